// Stand-in for the platform's log: log lines to standard output, errors to standard error.
package com.zenvotro.util.misc;

public class LogManager {
  public static void log(String source, String message) {
    System.out.println(source + ": " + message);
  }

  public static void err(String source, String message) {
    System.err.println(source + ": " + message);
  }

  public static void err(String source, String message, Throwable cause) {
    err(source, message);
    cause.printStackTrace();
  }
}
