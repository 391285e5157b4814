// Stand-in for the host application's tree-model library (not the real one): only what the extension uses.
package com.spss.tree.treemodel;

public interface ITreeTarget {
  /** The target's category names, or null for a continuous target. */
  String[] getValidValueNames(short kind);
}
