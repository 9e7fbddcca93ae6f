// Stand-in for the platform's context manager: the host sets the context of the client it sets up.
package com.zenvotro.naming;

public class ContextManager {
  private static Context initialContext;

  public static Context getInitialContext() {
    return initialContext;
  }

  public static void setInitialContext(Context context) {
    initialContext = context;
  }
}
