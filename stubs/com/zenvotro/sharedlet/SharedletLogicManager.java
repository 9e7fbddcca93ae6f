// Stand-in for the platform's logic manager of one client: one session logic a logic info, started
// with the client's context.
package com.zenvotro.sharedlet;

import com.zenvotro.naming.Context;

import java.util.Hashtable;

public class SharedletLogicManager {
  private Context context;
  private Hashtable logics = new Hashtable();

  SharedletLogicManager(Context context) {
    this.context = context;
  }

  public SharedletSessionLogic getLogic(SharedletSessionLogicInfo info) {
    if (!logics.containsKey(info.getID())) {
      SharedletSessionLogic logic = (SharedletSessionLogic) SharedletManager.createDescribed(info);
      logic.init(context);
      logics.put(info.getID(), logic);
    }
    return (SharedletSessionLogic) logics.get(info.getID());
  }
}
