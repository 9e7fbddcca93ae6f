// Stand-in for the platform's listener of a client's capability changes.
package com.zenvotro.sharedlet;

public interface CapabilityListener {
  void roleChanged(String role);
}
