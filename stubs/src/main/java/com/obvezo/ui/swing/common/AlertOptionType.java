// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.ui.swing.common;

public enum AlertOptionType {
  OK_CANCEL_OPTION
}
