// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.ui.swing.common;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntegerSpinner extends JSpinner {
  public IntegerSpinner(int value, int minimum, int maximum, int step) {
    super(new SpinnerNumberModel(value, minimum, maximum, step));
  }
}
