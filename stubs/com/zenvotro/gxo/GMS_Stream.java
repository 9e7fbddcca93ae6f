// Stand-in for the platform's stream: one client's handle on a named stream of the in-memory bus.
package com.zenvotro.gxo;

import com.zenvotro.concepts.UserID;

import java.util.Vector;

public class GMS_Stream {
  private Vector subscribers;
  private UserID client;

  /** subscribers is the bus's list for this stream, shared by every client's handle. */
  public GMS_Stream(Vector subscribers, UserID client) {
    this.subscribers = subscribers;
    this.client = client;
  }

  public GMS_StreamPublisher createPublisher() throws GXO_Exception {
    return new GMS_StreamPublisher(this);
  }

  public GMS_StreamSubscriber createSubscriber() throws GXO_Exception {
    GMS_StreamSubscriber subscriber = new GMS_StreamSubscriber(client);
    subscribers.addElement(subscriber);
    return subscriber;
  }

  public GMS_Destination findDestination(GMS_MulticastDestinationSelector selector) throws GXO_Exception {
    Vector selected = new Vector();
    for (Object subscriber : subscribers.toArray()) {
      if (selector.selects(((GMS_StreamSubscriber) subscriber).getClient())) {
        selected.addElement(subscriber);
      }
    }
    return new GMS_Destination(selected);
  }

  Vector getSubscribers() {
    return subscribers;
  }
}
