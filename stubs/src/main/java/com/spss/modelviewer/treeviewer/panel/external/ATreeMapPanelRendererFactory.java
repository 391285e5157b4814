// Stand-in for the host application's tree renderer (not the real one, which is not rebuilt): plain drawing only.
package com.spss.modelviewer.treeviewer.panel.external;

import com.spss.modelviewer.treeviewer.core.exceptions.TreeViewerException;

import java.awt.Dimension;

public class ATreeMapPanelRendererFactory {
  public static ATreeMapPanelRenderer createTreePanelRenderer(Dimension size) throws TreeViewerException {
    return new ATreeMapPanelRenderer(size);
  }
}
