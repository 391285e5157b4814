// Stand-in for the host application's tree renderer (not the real one, which is not rebuilt): plain drawing only.
package com.spss.modelviewer.treeviewer.core.exceptions;

public class TreeViewerException extends Exception {
  public TreeViewerException(String message) {
    super(message);
  }
}
