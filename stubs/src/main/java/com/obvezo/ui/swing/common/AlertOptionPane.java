// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.ui.swing.common;

import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** The host's message boxes, over JOptionPane. */
public class AlertOptionPane {
  public static void showWarningMessageDialog(Component parent, String message, String title) {
    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
  }

  /** Shows the panel with OK and Cancel; 0 means OK. */
  public static int showSubDialog(Component parent, JPanel panel, String title, AlertOptionType type,
      SwingResourceProvider resources, Object icon, Object options, Object initialValue,
      String helpId, String extensionId, List<Object> focusableComponents) {
    return JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE);
  }
}
