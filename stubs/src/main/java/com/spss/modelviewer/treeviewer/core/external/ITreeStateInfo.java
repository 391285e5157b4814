// Stand-in for the host application's tree renderer (not the real one, which is not rebuilt): plain drawing only.
package com.spss.modelviewer.treeviewer.core.external;

import com.spss.tree.treemodel.ITreeNode;

public interface ITreeStateInfo {
  int getActiveNode();

  void setActiveNode(int nodeId);

  boolean isNodeSelected(int nodeId);

  void setNodeSelected(int nodeId, boolean selected);

  int[] getSelectedNodeIds();

  void setNodeListSelected(int[] nodeIds, boolean selected);

  boolean isNodeCollapsed(int nodeId);

  void setNodeCollapsed(int nodeId, boolean collapsed);

  ITreeNode getChild(ITreeNode parent, int index);
}
