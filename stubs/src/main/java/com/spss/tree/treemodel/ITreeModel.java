// Stand-in for the host application's tree-model library (not the real one): only what the extension uses.
package com.spss.tree.treemodel;

public interface ITreeModel {
  ITreeNode getRoot();

  ITreeNode getTreeNode(int id);

  ITreeMetadata getMetadata();

  String getTreeModelName();
}
