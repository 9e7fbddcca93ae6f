// Stand-in for the platform's destination: the subscribers that a selector chose.
package com.zenvotro.gxo;

import java.util.Vector;

public class GMS_Destination {
  private Vector subscribers;

  GMS_Destination(Vector subscribers) {
    this.subscribers = subscribers;
  }

  Vector getSubscribers() {
    return subscribers;
  }
}
