// Stand-in for the platform's user: ID, names and named properties; equal and hashed by the ID.
package com.zenvotro.concepts;

import java.io.Serializable;
import java.util.Hashtable;

public class User implements Serializable {
  private UserID userID;
  private String firstName;
  private String lastName;
  private Hashtable properties = new Hashtable();

  public User(UserID userID, String firstName, String lastName) {
    this.userID = userID;
    this.firstName = firstName;
    this.lastName = lastName;
  }

  public UserID getUserID() {
    return userID;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public Object getProperty(String name) {
    return properties.get(name);
  }

  public void setProperty(String name, Object value) {
    properties.put(name, value);
  }

  public boolean equals(Object other) {
    return other instanceof User && ((User) other).userID.equals(userID);
  }

  public int hashCode() {
    return userID.hashCode();
  }

  public String toString() {
    return firstName + " " + lastName + " (" + userID + ")";
  }
}
