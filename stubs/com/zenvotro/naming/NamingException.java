// Stand-in for the platform's naming error: a name that is not bound.
package com.zenvotro.naming;

public class NamingException extends Exception {
  public NamingException(String message) {
    super(message);
  }
}
