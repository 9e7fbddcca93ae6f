// Stand-in for the platform's session manager: one session a host, seen from one client.
package com.zenvotro.sharedlet;

import com.zenvotro.concepts.User;

import java.util.Vector;

public class SessionManager {
  private Vector listeners;
  private User myUser;

  /** A new session, seen from the host itself, which has no user. */
  public SessionManager() {
    this(new Vector(), null);
  }

  private SessionManager(Vector listeners, User myUser) {
    this.listeners = listeners;
    this.myUser = myUser;
  }

  /** The same session, seen from the client of the given user. */
  public SessionManager forUser(User user) {
    return new SessionManager(listeners, user);
  }

  public User getMyUser() {
    return myUser;
  }

  public void addSessionListener(SessionListener listener) {
    listeners.addElement(listener);
  }

  public void join(User user) {
    for (Object listener : listeners.toArray()) {
      ((SessionListener) listener).userJoined(new SessionEvent(user));
    }
  }

  public void leave(User user) {
    for (Object listener : listeners.toArray()) {
      ((SessionListener) listener).userLeft(new SessionEvent(user));
    }
  }
}
