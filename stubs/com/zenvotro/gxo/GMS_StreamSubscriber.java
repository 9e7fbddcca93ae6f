// Stand-in for the platform's stream subscriber: it belongs to the client that made it.
package com.zenvotro.gxo;

import com.zenvotro.concepts.UserID;

public class GMS_StreamSubscriber {
  private UserID client;
  private GMS_MessageListener listener;

  GMS_StreamSubscriber(UserID client) {
    this.client = client;
  }

  public void setMessageListener(GMS_MessageListener listener) {
    this.listener = listener;
  }

  GMS_MessageListener getMessageListener() {
    return listener;
  }

  UserID getClient() {
    return client;
  }
}
