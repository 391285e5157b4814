// Stand-in for the host application's tree-model library (not the real one): only what the extension uses.
package com.spss.tree.treemodel;

public interface ITreeNode {
  int getId();

  ITreeNode getParent();

  int getNumChildren();

  ITreeNode getChild(int index);

  /** The node's score and the condition that leads to it. */
  String getLabel();
}
