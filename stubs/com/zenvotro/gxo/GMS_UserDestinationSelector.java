// Stand-in for the platform's selector of one user's subscribers: a multicast narrowed to that user.
package com.zenvotro.gxo;

import com.zenvotro.concepts.UserID;

public class GMS_UserDestinationSelector extends GMS_MulticastDestinationSelector {
  private UserID userID;

  public void setUserID(UserID userID) throws GXO_Exception {
    this.userID = userID;
  }

  boolean selects(UserID client) {
    return userID.equals(client);
  }
}
