// Stand-in for the platform's description of a sharedlet.
package com.zenvotro.sharedlet;

import java.util.Vector;

public interface SharedletInfo {
  String getMIMEType();

  Vector getViewInfos();

  Vector getLogicInfos();
}
