// Stand-in for the platform's placement constraints of a Java view.
package com.zenvotro.sharedlet;

public class JavaViewConstraints {
  private String placement;

  public JavaViewConstraints(String placement) {
    this.placement = placement;
  }
}
