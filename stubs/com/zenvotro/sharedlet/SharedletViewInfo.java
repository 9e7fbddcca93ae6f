// Stand-in for the platform's description of a sharedlet view.
package com.zenvotro.sharedlet;

public interface SharedletViewInfo {
  String getID();
}
