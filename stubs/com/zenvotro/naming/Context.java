// Stand-in for the platform's naming context: one a client, binding service names to services.
package com.zenvotro.naming;

import java.util.Hashtable;

public class Context {
  private Hashtable bindings = new Hashtable();

  public void bind(String name, Object service) {
    bindings.put(name, service);
  }

  public Object lookup(String name) throws NamingException {
    Object service = bindings.get(name);
    if (service == null) {
      throw new NamingException(name + " is not bound");
    }
    return service;
  }
}
