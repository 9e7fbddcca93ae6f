// Stand-in for the platform's message that carries one serializable object.
package com.zenvotro.gxo;

public class GMS_ObjectMessage extends GMS_Message {
  private Object object;

  public Object getObject() throws GXO_Exception {
    return object;
  }

  public void setObject(Object object) throws GXO_Exception {
    this.object = object;
  }
}
