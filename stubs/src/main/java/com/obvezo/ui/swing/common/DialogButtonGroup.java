// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.ui.swing.common;

import javax.swing.ButtonGroup;

public class DialogButtonGroup extends ButtonGroup {
}
