// Stand-in for the host application's tree renderer (not the real one, which is not rebuilt): plain drawing only.
package com.spss.modelviewer.treeviewer.core.external;

import java.awt.Color;
import java.awt.Font;

/** View type 1 table, 2 graph, 3 both; orientation 1 top-down, 2 right-to-left, 3 left-to-right. */
public interface ITreeDisplaySettings {
  interface NodeDisplayItems {
    void showNodeLabel(boolean show);
  }

  interface CustomSettings {
    void showMean(boolean show);

    void showStdDev(boolean show);

    NodeDisplayItems getNodeDisplayItems();
  }

  void setFont(Font font);

  void setLegendFont(Font font);

  CustomSettings getCustomSettings();

  byte getViewType();

  void setViewType(byte viewType);

  byte getOrientation();

  void setOrientation(byte orientation);

  int getZoomFactor();

  void setZoomFactor(int zoomFactor);

  void setCatPaint(String category, Color color);

  Color getCatPaint(String category);

  void setGraphPaint(Color color);

  Color getGraphPaint();
}
