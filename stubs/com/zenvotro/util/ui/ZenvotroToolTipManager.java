// Stand-in for the platform's tool tip manager: hands its components and delay on to Swing's.
package com.zenvotro.util.ui;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

public class ZenvotroToolTipManager {
  public void setInitialDelay(int milliseconds) {
    ToolTipManager.sharedInstance().setInitialDelay(milliseconds);
  }

  public void registerComponent(JComponent component) {
    ToolTipManager.sharedInstance().registerComponent(component);
  }
}
