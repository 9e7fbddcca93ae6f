// Stand-in for the platform's publisher: delivers at once, and always a copy, to the listeners.
package com.zenvotro.gxo;

public class GMS_StreamPublisher {
  private GMS_Stream stream;

  GMS_StreamPublisher(GMS_Stream stream) {
    this.stream = stream;
  }

  /** The second argument is the kind: 1 a text message, 3 an object message. */
  public GMS_Message createMessage(short priority, short kind) throws GXO_Exception {
    if (kind == 1) {
      return new GMS_TextMessage();
    }
    if (kind == 3) {
      return new GMS_ObjectMessage();
    }
    throw new GXO_Exception("no message of kind " + kind, null);
  }

  public GMS_MulticastDestinationSelector createDestinationSelector(String name) throws GXO_Exception {
    if (name.equals("GMS_UserDestinationSelector")) {
      return new GMS_UserDestinationSelector();
    }
    if (name.equals("GMS_MulticastDestinationSelector")) {
      return new GMS_MulticastDestinationSelector();
    }
    throw new GXO_Exception("no destination selector " + name, null);
  }

  /** Every subscriber of the stream that has a listener gets it, the sender's own included. */
  public void broadcast(GMS_Message message) throws GXO_Exception {
    for (Object subscriber : stream.getSubscribers().toArray()) {
      GMS_MessageListener listener = ((GMS_StreamSubscriber) subscriber).getMessageListener();
      if (listener != null) {
        listener.onMessage(message.copy());
      }
    }
  }

  /** The first reply of the destination's subscribers, or null where none replies; nothing waits. */
  public GMS_Message request(GMS_Message message, GMS_Destination destination, long timeout) throws GXO_Exception {
    final GMS_Message[] replies = new GMS_Message[1];
    GMS_MessageReplyer replyer = new GMS_MessageReplyer() {
      public void reply(GMS_Message request, GMS_Message reply) throws GXO_Exception {
        if (replies[0] == null) {
          replies[0] = reply.copy();
        }
      }
    };
    for (Object subscriber : destination.getSubscribers()) {
      GMS_MessageListener listener = ((GMS_StreamSubscriber) subscriber).getMessageListener();
      if (listener != null && replies[0] == null) {
        listener.onRequest(message.copy(), replyer);
      }
    }
    return replies[0];
  }
}
