// Stand-in for the platform's way to answer a request.
package com.zenvotro.gxo;

public interface GMS_MessageReplyer {
  void reply(GMS_Message request, GMS_Message reply) throws GXO_Exception;
}
