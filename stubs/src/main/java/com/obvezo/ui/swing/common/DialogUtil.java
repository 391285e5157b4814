// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.ui.swing.common;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

public class DialogUtil {
  /** Adds comp to a GridBagLayout panel at the given cell, span, anchor and insets. */
  public static void addUsingGBL(JPanel panel, Component comp, GridBagConstraints gbc, int x, int y,
      int width, int height, int anchor, Insets insets) {
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = width;
    gbc.gridheight = height;
    gbc.anchor = anchor;
    gbc.insets = insets;
    panel.add(comp, gbc);
  }
}
