// Stand-in for the platform's session event: its source is the user who joined or left.
package com.zenvotro.sharedlet;

import com.zenvotro.concepts.User;

import java.util.EventObject;

public class SessionEvent extends EventObject {
  public SessionEvent(User user) {
    super(user);
  }
}
