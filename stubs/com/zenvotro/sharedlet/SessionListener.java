// Stand-in for the platform's listener of users joining and leaving the session.
package com.zenvotro.sharedlet;

public interface SessionListener {
  void userJoined(SessionEvent event);

  void userLeft(SessionEvent event);
}
