// Stand-in for the platform's message: string-keyed properties; delivered as a copy.
package com.zenvotro.gxo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class GMS_Message implements Serializable {
  private Hashtable properties = new Hashtable();

  public Object getProperty(String name) throws GXO_Exception {
    return properties.get(name);
  }

  public void setProperty(String name, Object value) throws GXO_Exception {
    properties.put(name, value);
  }

  public Enumeration getPropertyNames() throws GXO_Exception {
    return properties.keys();
  }

  /** The message serialized and read back, as it arrives after crossing a network. */
  GMS_Message copy() throws GXO_Exception {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(this);
      out.close();
      return (GMS_Message) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    } catch (Exception e) {
      throw new GXO_Exception("message cannot be sent", e);
    }
  }
}
