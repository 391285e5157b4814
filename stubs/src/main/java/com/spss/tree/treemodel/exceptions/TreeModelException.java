// Stand-in for the host application's tree-model library (not the real one): only what the extension uses.
package com.spss.tree.treemodel.exceptions;

public class TreeModelException extends Exception {
  public TreeModelException(String message, Throwable cause) {
    super(message, cause);
  }
}
