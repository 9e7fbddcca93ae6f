// Stand-in for the platform's description of a sharedlet session logic.
package com.zenvotro.sharedlet;

public interface SharedletSessionLogicInfo {
  String getID();
}
