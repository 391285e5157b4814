/*
 * Checks what a nugget's display elements show for different model files; element builds a nugget
 * and returns either the build-output element or the tree-display element. Build output uses the
 * model viewer for PMML that parses and a text area for anything else. The tree display pairs a
 * tree renderer with ten toolbar buttons that change zoom, view type and orientation, toggle a
 * tree-map dialog and copy an image. The renderer's key and mouse listeners are driven directly to
 * move the active node, add to the selection and collapse a node.
 */
package com.obvezo.netezza.indb.ui.peer;

import static com.obvezo.netezza.indb.SwingDriver.all;
import static com.obvezo.netezza.indb.SwingDriver.dialog;
import static com.obvezo.netezza.indb.SwingDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvezo.netezza.indb.HostTest;
import com.obvezo.standin.StandInFeature;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.spss.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.spss.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.spss.modelviewer.treeviewer.panel.external.ATreePanelRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

import org.junit.Test;

public class NuggetViewTest extends HostTest {
  /**
   * The tree flag picks both the nugget mode passed to host.nugget and the element id that is read
   * back.
   */
  private Object element(File model, boolean tree) {
    SwingFeatureUI ui = host.nugget(model, tree, new JMenuBar());
    return ui.getControlManager().getUIElement(tree ? "treeModelDisplay" : "buildOutputDisplay");
  }

  @Test
  public void theBuildOutputShowsPmmlInTheViewerAndAnythingElseAsText() throws Exception {
    assertTrue(element(example("tree.xml"), false) instanceof ManagedBuildOutputModelViewer);
    ManagedBuildOutputTextArea text = (ManagedBuildOutputTextArea) element(example("model.txt"), false);
    // A model that is not PMML is shown as its text in a text area.
    assertTrue(text.getText().startsWith("Model KMEANS_"));
    String broken = "<?xml version=\"1.0\"?><PMML><TreeModel>";
    // Unclosed PMML does not parse, and the text area shows its raw text exactly.
    assertEquals(broken, ((ManagedBuildOutputTextArea) element(write("broken.xml", broken), false)).getText());

    // A managed panel on a feature with no model shows empty text.
    SwingFeatureUI empty = host.newUI(new StandInFeature("netezza_nugget"));
    empty.addManagedPanel("buildOutputPanel", new ManagedBuildOutputPanel(), "buildOutputDisplay");
    assertEquals("", ((ManagedBuildOutputTextArea) empty.getControlManager().getUIElement("buildOutputDisplay")).getText());
  }

  @Test
  public void theTreeViewShowsTheTreeAndItsToolbarChangesTheView() throws Exception {
    ManagedTreeModelViewer viewer = (ManagedTreeModelViewer) element(example("tree.xml"), true);
    // In this copied list the first ten entries are the toolbar buttons and the last is the
    // renderer, which the tests below reach at index 10.
    List<java.awt.Component> focus = new java.util.ArrayList<java.awt.Component>(viewer.getFocusComponents());
    ATreePanelRenderer renderer = (ATreePanelRenderer) focus.get(focus.size() - 1);
    ITreeDisplaySettings settings = renderer.getTreeDisplaySettings();
    assertEquals(new Color(140, 185, 208), settings.getCatPaint("yes"));
    assertEquals(new Color(191, 76, 81), settings.getCatPaint("no"));
    assertEquals(120, settings.getZoomFactor());
    // The example tree has five nodes, each with a rectangle in the coordinate map.
    assertEquals(5, renderer.getCoordinateMap().size());

    // Buttons 1 and 2 step the zoom, 4 and 5 set the view type, 7 and 8 set the orientation, 9
    // toggles the tree map and 0 copies an image; zoom goes from 120 to 180 with button 1, then to
    // 90 after two clicks of button 2.
    List<?> buttons = focus.subList(0, 10);
    ((AbstractButton) buttons.get(1)).doClick();
    assertEquals(180, settings.getZoomFactor());
    ((AbstractButton) buttons.get(2)).doClick();
    ((AbstractButton) buttons.get(2)).doClick();
    assertEquals(90, settings.getZoomFactor());
    ((AbstractButton) buttons.get(4)).doClick();
    assertEquals(2, settings.getViewType());
    ((AbstractButton) buttons.get(5)).doClick();
    assertEquals(3, settings.getViewType());
    ((AbstractButton) buttons.get(7)).doClick();
    assertEquals(3, settings.getOrientation());
    ((AbstractButton) buttons.get(8)).doClick();
    assertEquals(2, settings.getOrientation());

    ((AbstractButton) buttons.get(9)).doClick();
    // The first click opens a dialog titled after the tree and the second closes it; waitFor gives
    // the close time to finish.
    JDialog map = dialog("Tree Map - ChurnTree");
    ((AbstractButton) buttons.get(9)).doClick();
    waitFor(() -> !map.isShowing());
    assertFalse(map.isShowing());

    ((AbstractButton) buttons.get(0)).doClick();
    // Button 0 leaves an image on the system clipboard.
    assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));

    // A viewer with no model must open no tree-map dialog, so every window is checked after the
    // click.
    ManagedTreeModelViewer empty = new ManagedTreeModelViewer();
    empty.initUIElement("treeModelDisplay", host.resources);
    ((AbstractButton) empty.getFocusComponents().get(9)).doClick();
    for (java.awt.Window w : java.awt.Window.getWindows()) {
      assertFalse(w.isShowing() && w instanceof JDialog && ((JDialog) w).getTitle().startsWith("Tree Map"));
    }
  }

  @Test
  public void keysMoveTheActiveNodeAndClicksSelectAndCollapse() throws Exception {
    ManagedTreeModelViewer viewer = (ManagedTreeModelViewer) element(example("tree.xml"), true);
    // The renderer is the focus component after the ten toolbar buttons.
    ATreePanelRenderer renderer = (ATreePanelRenderer) viewer.getFocusComponents().get(10);
    ITreeStateInfo state = renderer.getTreeStateInfo();
    assertEquals(0, state.getActiveNode());
    // Down, right, right, left and up move the active node from 0 to 1, 4, 4, 1 and 0; the second
    // right leaves it at 4.
    int[] keys = {KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, KeyEvent.VK_UP};
    int[] active = {1, 4, 4, 1, 0};
    for (int i = 0; i < keys.length; i++) {
      // The listeners are called directly, so the renderer needs no focus.
      for (java.awt.event.KeyListener l : renderer.getKeyListeners()) {
        l.keyPressed(new KeyEvent(renderer, KeyEvent.KEY_PRESSED, 0, 0, keys[i], KeyEvent.CHAR_UNDEFINED));
      }
      assertEquals(active[i], state.getActiveNode());
    }

    // Mouse presses go to the view inside the scroll pane that is the renderer's first child, at
    // points taken from the coordinate map.
    Component canvas = ((JScrollPane) renderer.getComponent(0)).getViewport().getView();
    Rectangle node = renderer.getCoordinateMap().get(2);
    // A plain press near the top middle of node 2 makes node 2 active.
    press(canvas, node.x + node.width / 2, node.y + 5, 0);
    assertEquals(2, state.getActiveNode());
    // A press with Ctrl held on node 3 adds it to the selection, giving two selected ids.
    press(canvas, renderer.getCoordinateMap().get(3).x + 50, renderer.getCoordinateMap().get(3).y + 5, MouseEvent.CTRL_DOWN_MASK);
    assertEquals(2, state.getSelectedNodeIds().length);
    Rectangle parent = renderer.getCoordinateMap().get(1);
    // A press two pixels inside the bottom-left corner of node 1 collapses it, and the map drops
    // from five rectangles to three because the nodes under node 1 are no longer drawn.
    press(canvas, parent.x + 2, parent.y + parent.height - 2, 0);
    assertTrue(state.isNodeCollapsed(1));
    assertEquals(3, renderer.getCoordinateMap().size());
  }

  private static void press(Component canvas, int x, int y, int modifiers) {
    // Only a MOUSE_PRESSED event is sent, with button 1 and a click count of one, and no release
    // follows.
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void aRegressionTreeIsDrawnInOneColourAndOtherContentGetsTheWarning() throws Exception {
    ManagedTreeModelViewer viewer = (ManagedTreeModelViewer) element(example("regression.xml"), true);
    ATreePanelRenderer renderer = (ATreePanelRenderer) viewer.getFocusComponents().get(10);
    // A regression tree's graph paint is the colour the category "yes" has in the classification
    // example.
    assertEquals(new Color(140, 185, 208), renderer.getTreeDisplaySettings().getGraphPaint());
    ManagedBuildOutputTextArea text = (ManagedBuildOutputTextArea) element(example("model.txt"), true);
    // In tree mode a model that is not PMML gets this fixed message instead of its text.
    assertEquals("There is no tree information to show for this model.", text.getText());
    // PMML without a tree model also falls back to the text area.
    assertTrue(element(write("notree.xml", "<?xml version=\"1.0\"?><PMML><ClusteringModel/></PMML>"), true)
        instanceof ManagedBuildOutputTextArea);
  }
}
