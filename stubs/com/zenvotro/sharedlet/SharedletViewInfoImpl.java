// Stand-in for the platform's plain view description: an ID and the view's constraints.
package com.zenvotro.sharedlet;

public class SharedletViewInfoImpl implements SharedletViewInfo {
  private String id;
  private JavaViewConstraints constraints;

  public SharedletViewInfoImpl(String id, JavaViewConstraints constraints) {
    this.id = id;
    this.constraints = constraints;
  }

  public String getID() {
    return id;
  }
}
