// Stand-in for the platform's role-based control helper: keeps the capabilities and roles declared.
package com.zenvotro.sharedlet;

import java.util.Hashtable;
import java.util.Vector;

public class SharedletRCUtil {
  private String capabilities;
  // role name -> its capabilities, view ID and the last argument
  private Hashtable roles = new Hashtable();
  private Vector roleNames = new Vector();

  public void setCapabilities(String capabilities) {
    this.capabilities = capabilities;
  }

  public void setRole(String role, String capabilities, String viewID, String extra) {
    roles.put(role, new String[] {capabilities, viewID, extra});
    roleNames.addElement(role);
  }

  /** The roles' names, in the order they were declared. */
  public Vector getRoles() {
    return roleNames;
  }
}
