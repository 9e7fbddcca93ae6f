/*
 * Hands out view and session-logic instances by ID. Each ID is matched against the view and logic
 * infos that the sharedlet manager holds for this sharedlet, and the view or logic manager creates
 * the instance. The managers are looked up from the initial naming context on first use. If that
 * lookup fails, both getters return null and the lookup is tried again on the next call.
 */
package com.zenvotro.auditoriumsharedlet;

import com.zenvotro.naming.Context;
import com.zenvotro.naming.ContextManager;
import com.zenvotro.naming.NamingException;
import com.zenvotro.sharedlet.Sharedlet;
import com.zenvotro.sharedlet.SharedletInfo;
import com.zenvotro.sharedlet.SharedletLogicManager;
import com.zenvotro.sharedlet.SharedletManager;
import com.zenvotro.sharedlet.SharedletSessionLogic;
import com.zenvotro.sharedlet.SharedletSessionLogicInfo;
import com.zenvotro.sharedlet.SharedletView;
import com.zenvotro.sharedlet.SharedletViewInfo;
import com.zenvotro.sharedlet.SharedletViewManager;
import com.zenvotro.util.misc.LogManager;

import java.net.URL;
import java.util.Enumeration;

public class AuditoriumSharedlet implements Sharedlet{
  private SharedletManager sharedletManager;
  private SharedletViewManager viewManager;
  private SharedletLogicManager logicManager;
  /**
   * Used only as the log tag in loadDocument; it has the same value as
   * AuditoriumSharedletInfo.g_sharedletMIME.
   */
  private String mimeType = "application/x-sharedlet-auditorium";


  public SharedletView getView(String viewID){
    if(sharedletManager == null) lookupManagers();
    if(sharedletManager == null) return null;
    // Get the info for ourselves
    SharedletInfo info = sharedletManager.getInfo(this);
    // Get the vector of all the views we support
    Enumeration views = info.getViewInfos().elements();
    while(views.hasMoreElements()){
      SharedletViewInfo vinfo = (SharedletViewInfo) views.nextElement();
      // IDs are compared exactly, case included; the first match wins, and an unknown ID gives
      // null.
      if(vinfo.getID().equals(viewID)){
        return viewManager.getView(vinfo);
      }
    }
    return null;
  }

  public SharedletSessionLogic getSessionLogic(String logicID){
    if(sharedletManager == null) lookupManagers();
    if(sharedletManager == null) return null;
    // Get the info for ourselves
    SharedletInfo info = sharedletManager.getInfo(this);
    // Get the vector of all the session logics we support
    Enumeration logics = info.getLogicInfos().elements();
    while(logics.hasMoreElements()){
      SharedletSessionLogicInfo linfo = (SharedletSessionLogicInfo) logics.nextElement();
      if(linfo.getID().equals(logicID)){
        return logicManager.getLogic(linfo);
      }
    }
    return null;
  }

  /**
   * No document types are supported, so every URL is only logged as an error.
   */
  public void loadDocument(URL document) {
    LogManager.err(mimeType, "Trying to load " + document + " but doesn't support the document type");
  }

  private void lookupManagers(){
    Context context = ContextManager.getInitialContext();
    try{
      sharedletManager = (SharedletManager)
        context.lookup("services/SharedletManager");
      viewManager = sharedletManager.getViewManager();
      logicManager = sharedletManager.getLogicManager();
    }catch(NamingException e){
      LogManager.err("SharedletImpl", "Unable to get handle to sharedlet manager", e);
    }
  }
}
