// Stand-in for the platform's user ID: the ID string, by which IDs are equal and hashed.
package com.zenvotro.concepts;

import java.io.Serializable;

public class UserID implements Serializable {
  private String id;

  public UserID(String id) {
    this.id = id;
  }

  public String getID() {
    return id;
  }

  public boolean equals(Object other) {
    return other instanceof UserID && ((UserID) other).id.equals(id);
  }

  public int hashCode() {
    return id.hashCode();
  }

  public String toString() {
    return id;
  }
}
