// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.application.callback;

/** The path that the application's file chooser answered with. */
public class FileSystemChooserResponse {
  private String selectedPath;

  public String getSelectedPath() {
    return selectedPath;
  }

  public void setSelectedPath(String selectedPath) {
    this.selectedPath = selectedPath;
  }
}
