// Stand-in for the platform's view manager of one client: one view a view info.
package com.zenvotro.sharedlet;

import java.util.Hashtable;

public class SharedletViewManager {
  private Hashtable views = new Hashtable();

  public SharedletView getView(SharedletViewInfo info) {
    if (!views.containsKey(info.getID())) {
      views.put(info.getID(), SharedletManager.createDescribed(info));
    }
    return (SharedletView) views.get(info.getID());
  }
}
