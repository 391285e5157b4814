// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.ui.swing.common;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DoubleSpinner extends JSpinner {
  /** columns wide, showing up to the given number of decimals. */
  public DoubleSpinner(double value, double minimum, double maximum, double step, int columns, int decimals) {
    super(new SpinnerNumberModel(value, minimum, maximum, step));
    JSpinner.NumberEditor editor = new JSpinner.NumberEditor(this, "0." + "0".repeat(decimals));
    editor.getTextField().setColumns(columns);
    setEditor(editor);
  }
}
