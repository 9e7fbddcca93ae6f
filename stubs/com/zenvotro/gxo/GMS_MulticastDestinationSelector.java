// Stand-in for the platform's selector of every subscriber of a stream.
package com.zenvotro.gxo;

import com.zenvotro.concepts.UserID;

public class GMS_MulticastDestinationSelector {
  boolean selects(UserID client) {
    return true;
  }
}
