// Stand-in for the platform's "application/java" renderer: hands the host the component to show.
package com.zenvotro.sharedlet;

import java.awt.Component;

public class JavaViewRenderer implements SharedletViewRenderer {
  private Component component;

  public JavaViewRenderer(SharedletView view, Component component) {
    this.component = component;
  }

  public Component getComponent() {
    return component;
  }
}
