// Stand-in for the platform's dialog: a plain non-modal JDialog.
package com.zenvotro.util.ui;

import javax.swing.JDialog;

public class ZenvotroJDialog extends JDialog {
}
