// Stand-in for the platform's listener of a stream subscriber.
package com.zenvotro.gxo;

public interface GMS_MessageListener {
  void onMessage(GMS_Message message);

  void onRequest(GMS_Message request, GMS_MessageReplyer replyer);
}
