// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.ui.swing.common.actions;

public class ActionDescriptor {
  private final String id;

  public ActionDescriptor(String id) {
    this.id = id;
  }

  public String getID() {
    return id;
  }
}
