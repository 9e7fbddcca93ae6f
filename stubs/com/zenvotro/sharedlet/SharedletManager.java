// Stand-in for the platform's sharedlet manager of one client: infos, view and logic managers, and
// the types of the sharedlets loaded in the session.
package com.zenvotro.sharedlet;

import com.zenvotro.naming.Context;
import com.zenvotro.util.misc.LogManager;

import java.util.Vector;

public class SharedletManager {
  private Vector sharedletTypes;
  private SharedletViewManager viewManager = new SharedletViewManager();
  private SharedletLogicManager logicManager;

  /** sharedletTypes is the session's list, shared by every client; context is this client's. */
  public SharedletManager(Vector sharedletTypes, Context context) {
    this.sharedletTypes = sharedletTypes;
    this.logicManager = new SharedletLogicManager(context);
  }

  /** The info of a sharedlet class is the class named as it, plus "Info". */
  public SharedletInfo getInfo(Sharedlet sharedlet) {
    SharedletInfo info = (SharedletInfo) create(sharedlet.getClass().getName() + "Info");
    if (info != null && !sharedletTypes.contains(info.getMIMEType())) {
      sharedletTypes.addElement(info.getMIMEType());
    }
    return info;
  }

  public SharedletViewManager getViewManager() {
    return viewManager;
  }

  public SharedletLogicManager getLogicManager() {
    return logicManager;
  }

  public Vector getSharedletTypes() {
    return sharedletTypes;
  }

  /** A new object of the class that an info describes: the info's class, less "Info". */
  static Object createDescribed(Object info) {
    String name = info.getClass().getName();
    return create(name.substring(0, name.length() - "Info".length()));
  }

  private static Object create(String className) {
    try {
      return Class.forName(className).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      LogManager.err("SharedletManager", "Unable to create " + className, e);
      return null;
    }
  }
}
