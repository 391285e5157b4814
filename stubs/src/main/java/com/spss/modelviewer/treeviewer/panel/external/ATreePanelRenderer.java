// Stand-in for the host application's tree renderer (not the real one, which is not rebuilt): plain drawing only.
package com.spss.modelviewer.treeviewer.panel.external;

import com.spss.modelviewer.treeviewer.core.exceptions.TreeViewerException;
import com.spss.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.spss.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.spss.tree.treemodel.ITreeModel;
import com.spss.tree.treemodel.ITreeNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

/** Draws the tree as boxes joined by lines, in a scroll pane, and keeps the display settings and state. */
public class ATreePanelRenderer extends JPanel {
  static final int TOGGLE = 10;

  private final Settings settings = new Settings();
  private final State state = new State();
  private final Map<Integer, Rectangle> coordinates = new LinkedHashMap<Integer, Rectangle>();
  private final JPanel canvas = new JPanel() {
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      paintTree(g);
    }
  };
  private final JScrollPane scroll = new JScrollPane(canvas);
  private ITreeModel model;

  protected ATreePanelRenderer() {
    super(new BorderLayout());
    canvas.setBackground(Color.white);
    add(scroll, BorderLayout.CENTER);
    canvas.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        int id = -1;
        int type = 0;
        for (Map.Entry<Integer, Rectangle> entry : coordinates.entrySet()) {
          Rectangle r = entry.getValue();
          if (r.contains(e.getPoint())) {
            id = entry.getKey();
            type = e.getY() >= r.y + r.height - TOGGLE && e.getX() < r.x + TOGGLE ? 4 : 1;
          }
        }
        ATVMouseEvent event = new ATVMouseEvent(ATreePanelRenderer.this, e, id, type);
        for (MouseListener l : ATreePanelRenderer.this.getMouseListeners()) {
          l.mousePressed(event);
        }
      }
    });
  }

  public void setTreeModel(ITreeModel model) throws TreeViewerException {
    if (model.getRoot() == null) {
      throw new TreeViewerException("The tree has no root");
    }
    this.model = model;
    state.clear();
    redraw();
  }

  public ITreeModel getTreeModel() {
    return model;
  }

  public ITreeStateInfo getTreeStateInfo() {
    return state;
  }

  public ITreeDisplaySettings getTreeDisplaySettings() {
    return settings;
  }

  public Map<Integer, Rectangle> getCoordinateMap() {
    return coordinates;
  }

  public void addScrollListener(ChangeListener listener) {
    scroll.getViewport().addChangeListener(listener);
  }

  public Rectangle getViewRectangle() {
    return scroll.getViewport().getViewRect();
  }

  public void setViewPosition(Point position) {
    scroll.getViewport().setViewPosition(position);
  }

  public void ensureVisible(int nodeId, boolean centre) {
    Rectangle r = coordinates.get(nodeId);
    if (r != null) {
      canvas.scrollRectToVisible(r);
    }
  }

  /** Lays the visible nodes out again for the current settings and state, and repaints. */
  public void redraw() {
    coordinates.clear();
    if (model != null) {
      layout(model.getRoot(), 0, new int[] {0});
    }
    int w = 0;
    int h = 0;
    for (Rectangle r : coordinates.values()) {
      w = Math.max(w, r.x + r.width);
      h = Math.max(h, r.y + r.height);
    }
    if (settings.orientation == 2) {
      for (Rectangle r : coordinates.values()) {
        r.x = w - r.x - r.width;
      }
    }
    canvas.setPreferredSize(new Dimension(w + 20, h + 20));
    canvas.revalidate();
    canvas.repaint();
  }

  private void layout(ITreeNode node, int depth, int[] leaf) {
    int zoom = settings.zoomFactor;
    int width = 160 * zoom / 100;
    int height = (settings.viewType == 3 ? 60 : 36) * zoom / 100;
    boolean open = !state.collapsed.contains(node.getId());
    int first = leaf[0];
    if (open && node.getNumChildren() > 0) {
      for (int i = 0; i < node.getNumChildren(); i++) {
        layout(node.getChild(i), depth + 1, leaf);
      }
    } else {
      leaf[0]++;
    }
    double order = (first + leaf[0] - 1) / 2.0;
    Rectangle r = settings.orientation == 1
        ? new Rectangle(10 + (int) (order * (width + 20)), 10 + depth * (height + 40), width, height)
        : new Rectangle(10 + depth * (width + 40), 10 + (int) (order * (height + 20)), width, height);
    coordinates.put(node.getId(), r);
  }

  private void paintTree(Graphics g) {
    if (model == null) {
      return;
    }
    g.setFont(settings.font != null ? settings.font : g.getFont());
    for (Map.Entry<Integer, Rectangle> entry : coordinates.entrySet()) {
      ITreeNode parent = model.getTreeNode(entry.getKey()).getParent();
      Rectangle p = parent == null ? null : coordinates.get(parent.getId());
      if (p != null) {
        Rectangle r = entry.getValue();
        g.setColor(Color.gray);
        g.drawLine((int) p.getCenterX(), (int) p.getCenterY(), (int) r.getCenterX(), (int) r.getCenterY());
      }
    }
    for (Map.Entry<Integer, Rectangle> entry : coordinates.entrySet()) {
      ITreeNode node = model.getTreeNode(entry.getKey());
      Rectangle r = entry.getValue();
      g.setColor(state.selected.contains(node.getId()) ? new Color(255, 240, 170) : Color.white);
      g.fillRect(r.x, r.y, r.width, r.height);
      if (settings.viewType != 1) {
        String score = node.getLabel().split(" ")[0];
        Color paint = settings.categories.containsKey(score) ? settings.categories.get(score) : settings.graphPaint;
        g.setColor(paint != null ? paint : Color.lightGray);
        g.fillRect(r.x + TOGGLE + 2, r.y + r.height - 12, r.width / 2, 8);
      }
      g.setColor(Color.black);
      g.drawRect(r.x, r.y, r.width, r.height);
      if (node.getId() == state.active) {
        g.drawRect(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
      }
      if (settings.viewType != 2) {
        g.drawString("Node " + node.getId() + ": " + node.getLabel(), r.x + 4, r.y + 14);
      }
      if (node.getNumChildren() > 0) {
        g.drawString(state.collapsed.contains(node.getId()) ? "+" : "-", r.x + 2, r.y + r.height - 1);
      }
    }
  }

  /** Writes the tree's picture in the given ImageIO format. */
  public void export(String format, OutputStream out) {
    Dimension size = canvas.getPreferredSize();
    BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height),
        BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, size.width, size.height);
    paintTree(g);
    g.dispose();
    try {
      ImageIO.write(image, format, out);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  static class State implements ITreeStateInfo {
    int active = -1;
    final Set<Integer> selected = new HashSet<Integer>();
    final Set<Integer> collapsed = new HashSet<Integer>();

    void clear() {
      active = -1;
      selected.clear();
      collapsed.clear();
    }

    public int getActiveNode() {
      return active;
    }

    public void setActiveNode(int nodeId) {
      active = nodeId;
    }

    public boolean isNodeSelected(int nodeId) {
      return selected.contains(nodeId);
    }

    public void setNodeSelected(int nodeId, boolean select) {
      if (select) {
        selected.add(nodeId);
      } else {
        selected.remove(nodeId);
      }
    }

    public int[] getSelectedNodeIds() {
      return selected.stream().mapToInt(Integer::intValue).toArray();
    }

    public void setNodeListSelected(int[] nodeIds, boolean select) {
      for (int id : nodeIds) {
        setNodeSelected(id, select);
      }
    }

    public boolean isNodeCollapsed(int nodeId) {
      return collapsed.contains(nodeId);
    }

    public void setNodeCollapsed(int nodeId, boolean collapse) {
      if (collapse) {
        collapsed.add(nodeId);
      } else {
        collapsed.remove(nodeId);
      }
    }

    public ITreeNode getChild(ITreeNode parent, int index) {
      return parent.getChild(index);
    }
  }

  static class Settings implements ITreeDisplaySettings, ITreeDisplaySettings.CustomSettings,
      ITreeDisplaySettings.NodeDisplayItems {
    Font font;
    Font legendFont;
    byte viewType = 1;
    byte orientation = 1;
    int zoomFactor = 100;
    final Map<String, Color> categories = new HashMap<String, Color>();
    Color graphPaint;

    public void setFont(Font font) {
      this.font = font;
    }

    public void setLegendFont(Font font) {
      this.legendFont = font;
    }

    public CustomSettings getCustomSettings() {
      return this;
    }

    public void showMean(boolean show) {
    }

    public void showStdDev(boolean show) {
    }

    public NodeDisplayItems getNodeDisplayItems() {
      return this;
    }

    public void showNodeLabel(boolean show) {
    }

    public byte getViewType() {
      return viewType;
    }

    public void setViewType(byte viewType) {
      this.viewType = viewType;
    }

    public byte getOrientation() {
      return orientation;
    }

    public void setOrientation(byte orientation) {
      this.orientation = orientation;
    }

    public int getZoomFactor() {
      return zoomFactor;
    }

    public void setZoomFactor(int zoomFactor) {
      this.zoomFactor = zoomFactor;
    }

    public void setCatPaint(String category, Color color) {
      categories.put(category, color);
    }

    public Color getCatPaint(String category) {
      return categories.get(category);
    }

    public void setGraphPaint(Color color) {
      graphPaint = color;
    }

    public Color getGraphPaint() {
      return graphPaint;
    }
  }
}
