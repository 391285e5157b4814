// Stand-in for the host application's tree renderer (not the real one, which is not rebuilt): plain drawing only.
package com.spss.modelviewer.treeviewer.panel.external;

import com.spss.modelviewer.treeviewer.core.exceptions.TreeViewerException;

public class ATreePanelRendererFactory {
  public static ATreePanelRenderer createTreePanelRenderer() throws TreeViewerException {
    return new ATreePanelRenderer();
  }
}
