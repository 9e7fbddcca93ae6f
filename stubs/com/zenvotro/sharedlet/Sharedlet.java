// Stand-in for the platform's sharedlet: what the platform asks a loaded sharedlet for.
package com.zenvotro.sharedlet;

public interface Sharedlet {
  SharedletView getView(String viewID);

  SharedletSessionLogic getSessionLogic(String logicID);
}
