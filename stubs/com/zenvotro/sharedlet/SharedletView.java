// Stand-in for the platform's sharedlet view.
package com.zenvotro.sharedlet;

public interface SharedletView {
  SharedletViewRenderer getRenderer(String type);

  void activate();

  void deactivate();
}
