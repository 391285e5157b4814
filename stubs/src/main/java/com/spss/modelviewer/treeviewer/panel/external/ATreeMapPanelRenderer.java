// Stand-in for the host application's tree renderer (not the real one, which is not rebuilt): plain drawing only.
package com.spss.modelviewer.treeviewer.panel.external;

import com.spss.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.spss.tree.treemodel.ITreeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/** The whole tree drawn small, with the main view's rectangle on it; the rectangle can be dragged. */
public class ATreeMapPanelRenderer extends JPanel {
  private Map<Integer, Rectangle> coordinates = new HashMap<Integer, Rectangle>();
  private ITreeStateInfo state;
  private Rectangle view = new Rectangle();
  private final Dimension delta = new Dimension();
  private boolean drawView;

  protected ATreeMapPanelRenderer(Dimension size) {
    setPreferredSize(size);
    setBackground(Color.white);
  }

  public void updateTree(Map<Integer, Rectangle> coordinates, ITreeModel model, ITreeStateInfo state) {
    this.coordinates = coordinates;
    this.state = state;
  }

  /** Tree coordinates per map pixel. */
  private double scale() {
    int w = 1;
    int h = 1;
    for (Rectangle r : coordinates.values()) {
      w = Math.max(w, r.x + r.width);
      h = Math.max(h, r.y + r.height);
    }
    return Math.max(Math.max(1.0, (double) w / Math.max(1, getWidth())), (double) h / Math.max(1, getHeight()));
  }

  public void setViewCoordinates(Rectangle view) {
    this.view = new Rectangle(view);
  }

  public void setDrawViewRectangle(boolean drawView) {
    this.drawView = drawView;
  }

  private Rectangle mapView() {
    double s = scale();
    return new Rectangle((int) (view.x / s) + delta.width, (int) (view.y / s) + delta.height,
        (int) (view.width / s), (int) (view.height / s));
  }

  public boolean checkInsideViewRectangle(Point p) {
    return mapView().contains(p);
  }

  public void setViewDelta(Dimension d) {
    delta.setSize(d);
  }

  public void keepViewDelta(Dimension d) {
    double s = scale();
    view.translate((int) (d.width * s), (int) (d.height * s));
    delta.setSize(0, 0);
  }

  public Point getViewCoordinatesPosition() {
    return view.getLocation();
  }

  public void redraw() {
    repaint();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    double s = scale();
    for (Map.Entry<Integer, Rectangle> e : coordinates.entrySet()) {
      Rectangle r = e.getValue();
      g.setColor(state != null && state.getActiveNode() == e.getKey() ? Color.red : Color.darkGray);
      g.drawRect((int) (r.x / s), (int) (r.y / s), Math.max(1, (int) (r.width / s)), Math.max(1, (int) (r.height / s)));
    }
    if (drawView) {
      Rectangle v = mapView();
      g.setColor(Color.blue);
      g.drawRect(v.x, v.y, v.width, v.height);
    }
  }
}
