// Stand-in for the platform's message that carries a text.
package com.zenvotro.gxo;

public class GMS_TextMessage extends GMS_Message {
  private String text;

  public void setText(String text) throws GXO_Exception {
    this.text = text;
  }
}
