// Stand-in for the platform's sharedlet session logic, started with the session's context.
package com.zenvotro.sharedlet;

import com.zenvotro.naming.Context;

public interface SharedletSessionLogic {
  void init(Context context);
}
