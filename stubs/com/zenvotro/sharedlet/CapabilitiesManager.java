// Stand-in for the platform's capabilities manager: roles and moderatable elements a user, seen from
// one client. No permission rules.
package com.zenvotro.sharedlet;

import com.zenvotro.concepts.UserID;

import java.util.Hashtable;
import java.util.Vector;

public class CapabilitiesManager implements CapabilityListener {
  // All but the client's own user are shared by every client's manager.
  private Vector applicationRoles;
  private Hashtable roles;              // UserID -> role
  private Hashtable listeners;          // UserID -> Vector of CapabilityListener
  private Hashtable moderatableElements; // sharedlet type -> Vector of elements
  private Hashtable enabledElements;    // UserID -> Vector of "type element"
  private UserID me;

  /** A new session's capabilities, seen from the host, with the roles that the sharedlet declares. */
  public CapabilitiesManager(SharedletRCUtil sharedletInfo) {
    this(new Vector(), new Hashtable(), new Hashtable(), new Hashtable(), new Hashtable(), null);
    for (Object role : sharedletInfo.getRoles()) {
      applicationRoles.addElement(((String) role).toLowerCase());
    }
  }

  private CapabilitiesManager(Vector applicationRoles, Hashtable roles, Hashtable listeners,
                              Hashtable moderatableElements, Hashtable enabledElements, UserID me) {
    this.applicationRoles = applicationRoles;
    this.roles = roles;
    this.listeners = listeners;
    this.moderatableElements = moderatableElements;
    this.enabledElements = enabledElements;
    this.me = me;
  }

  /** The same capabilities, seen from the client of the given user. */
  public CapabilitiesManager forUser(UserID user) {
    return new CapabilitiesManager(applicationRoles, roles, listeners, moderatableElements, enabledElements, user);
  }

  public void addCapabilityListener(CapabilityListener listener) {
    listenersOf(me).addElement(listener);
  }

  public String getCurrentApplicationRole() {
    return (String) roles.get(me);
  }

  public Vector getApplicationRoles() {
    return applicationRoles;
  }

  public String getRemoteApplicationRole(UserID user) throws PermissionDeniedException {
    return (String) roles.get(user);
  }

  /** Sets the user's role and tells that user's capability listeners. */
  public void setRemoteApplicationRole(UserID user, String role) throws PermissionDeniedException {
    roles.put(user, role);
    for (Object listener : listenersOf(user).toArray()) {
      ((CapabilityListener) listener).roleChanged(role);
    }
  }

  /** Tells the session of a loaded sharedlet type and the elements that can be moderated in it. */
  public void setModeratableElements(String sharedletType, Vector elements) {
    moderatableElements.put(sharedletType, elements);
  }

  public Vector getModeratableElements(String sharedletType) {
    Vector elements = (Vector) moderatableElements.get(sharedletType);
    return elements == null ? new Vector() : elements;
  }

  public boolean isLocalModeratable(String sharedletType, String element) {
    return enabledOf(me).contains(sharedletType + " " + element);
  }

  public boolean isRemoteModeratable(String sharedletType, String element, UserID user)
      throws PermissionDeniedException {
    return enabledOf(user).contains(sharedletType + " " + element);
  }

  public void enableRemoteModeratable(String sharedletType, String element, UserID user)
      throws PermissionDeniedException {
    if (!isRemoteModeratable(sharedletType, element, user)) {
      enabledOf(user).addElement(sharedletType + " " + element);
    }
  }

  public void disableRemoteModeratable(String sharedletType, String element, UserID user)
      throws PermissionDeniedException {
    enabledOf(user).removeElement(sharedletType + " " + element);
  }

  /** The manager itself follows its client's role through the shared table: nothing to do here. */
  public void roleChanged(String role) {
  }

  private Vector listenersOf(UserID user) {
    if (!listeners.containsKey(user)) {
      listeners.put(user, new Vector());
    }
    return (Vector) listeners.get(user);
  }

  private Vector enabledOf(UserID user) {
    if (!enabledElements.containsKey(user)) {
      enabledElements.put(user, new Vector());
    }
    return (Vector) enabledElements.get(user);
  }
}
