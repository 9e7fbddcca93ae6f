// Stand-in for the platform's stream helper.
package com.zenvotro.util.io;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
  public static byte[] inputStreamToBytes(InputStream in) throws IOException {
    if (in == null) {
      throw new IOException("no stream to read");
    }
    try {
      return in.readAllBytes();
    } finally {
      in.close();
    }
  }
}
