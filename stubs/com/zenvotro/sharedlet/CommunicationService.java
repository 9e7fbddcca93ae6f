// Stand-in for the platform's communication service: one in-memory bus, seen from one client.
package com.zenvotro.sharedlet;

import com.zenvotro.concepts.UserID;
import com.zenvotro.gxo.GMS_Stream;

import java.util.Hashtable;
import java.util.Vector;

public class CommunicationService {
  // stream name -> its subscribers, shared by all clients
  private Hashtable streams;
  private UserID client;

  /** A new bus, seen from the host itself, which has no user. */
  public CommunicationService() {
    this(new Hashtable(), null);
  }

  private CommunicationService(Hashtable streams, UserID client) {
    this.streams = streams;
    this.client = client;
  }

  /** The same bus, seen from the client of the given user. */
  public CommunicationService forClient(UserID client) {
    return new CommunicationService(streams, client);
  }

  public GMS_Stream findStream(String name) {
    Vector subscribers = (Vector) streams.get(name);
    return subscribers == null ? null : new GMS_Stream(subscribers, client);
  }

  public GMS_Stream createStream(String name) {
    streams.put(name, new Vector());
    return findStream(name);
  }
}
