// Stand-in for the platform's messaging error.
package com.zenvotro.gxo;

public class GXO_Exception extends Exception {
  public GXO_Exception(String message, Throwable cause) {
    super(message, cause);
  }
}
