// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.ui.swing.control;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A named panel whose components are laid out with GridBagLayout. */
public class DefaultControlPanel extends JPanel {
  public DefaultControlPanel(String name) {
    super(new GridBagLayout());
    setName(name);
  }

  public void addComponent(JComponent comp, int row, int column, int width, int height, double weightX,
      double weightY, int fill, int anchor, Insets insets) {
    add(comp, new GridBagConstraints(column, row, width, height, weightX, weightY, anchor, fill,
        (Insets) insets.clone(), 0, 0));
  }
}
