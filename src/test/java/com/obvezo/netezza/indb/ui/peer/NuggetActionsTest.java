/*
 * Drives the menu actions of a model nugget. open builds a nugget for a model file on the shared
 * menu bar and keeps its UI; item finds a menu item by its text in the bar's last menu; last reads
 * the newest callback request the application recorded. Most tests click items and compare that
 * request's action name and properties. The export test compares written files, and the final test
 * calls the menu's listeners directly to check which items are enabled or visible.
 */
package com.obvezo.netezza.indb.ui.peer;

import static com.obvezo.netezza.indb.SwingDriver.all;
import static com.obvezo.netezza.indb.SwingDriver.answer;
import static com.obvezo.netezza.indb.SwingDriver.button;
import static com.obvezo.netezza.indb.SwingDriver.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.netezza.indb.HostTest;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.ModelViewerPanel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.junit.Test;

public class NuggetActionsTest extends HostTest {
  /**
   * Kept for the whole test so every open uses the same bar; item and selectMenu look only at its
   * last menu.
   */
  private final JMenuBar menus = new JMenuBar();
  private SwingFeatureUI ui;

  private ModelViewerPanel open(File model) {
    // The field is replaced on each call, so later ui.apply and getDisplayPanel calls act on the
    // newest nugget.
    ui = host.nugget(model, false, menus);
    return (ModelViewerPanel) ui.getDisplayPanel("modelViewer");
  }

  /**
   * Matching is on exact item text; a missing action ends the test with an AssertionError that
   * names it.
   */
  private JMenuItem item(String action) {
    JMenu menu = menus.getMenu(menus.getMenuCount() - 1);
    for (int i = 0; i < menu.getItemCount(); i++) {
      if (menu.getItem(i).getText().equals(action)) {
        return menu.getItem(i);
      }
    }
    throw new AssertionError(action);
  }

  private UICallbackRequest last() {
    // With no request recorded yet the index is -1 and get throws.
    return host.application.requests.get(host.application.requests.size() - 1);
  }

  private String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void exportsWriteTheViewerContentToTheChosenFile() throws Exception {
    ModelViewerPanel viewer = open(example("tree.xml"));
    File out = new File(folder.getRoot(), "out");
    // With the application chooser on, the file comes from netezza.chooser.path and no dialog
    // opens, so each export below overwrites the same file.
    System.setProperty("netezza.applicationChooser", "true");
    System.setProperty("netezza.chooser.path", out.getPath());
    item("exportText").doClick();
    assertEquals(viewer.getExportText(), read(out));
    item("exportHTML").doClick();
    assertEquals(viewer.getExportHTML(), read(out));
    item("exportPMML").doClick();
    // The PMML export writes the model file's own text, not text the viewer builds.
    assertEquals(read(example("tree.xml")), read(out));

    // With it off, a Swing file chooser in an "Export" dialog picks the file, so the test waits
    // until the file exists before reading it.
    System.setProperty("netezza.applicationChooser", "false");
    File chosen = new File(folder.getRoot(), "chosen.txt");
    later(() -> item("exportText").doClick());
    answer("Export", d -> {
      JFileChooser chooser = all(d.getContentPane(), JFileChooser.class).get(0);
      chooser.setSelectedFile(chosen);
      chooser.approveSelection();
    });
    com.obvezo.netezza.indb.SwingDriver.waitFor(chosen::exists);
    assertEquals(viewer.getExportText(), read(chosen));
  }

  @Test
  public void printSendsTheScopeThatPrintViewKeeps() throws Exception {
    ModelViewerPanel viewer = open(example("tree.xml"));
    item("print").doClick();
    // Before Print View is used the scope sent is 3, and the viewer itself is passed as what
    // prints.
    assertEquals(3, last().getProperty("scope"));
    assertSame(viewer, last().getProperty("printableProvider"));
    later(() -> item("printView").doClick());
    answer("Print View", d -> {
      button(d, "All").doClick();
      button(d, "OK").doClick();
    });
    later(() -> item("printView").doClick());
    answer("Print View", d -> {
      button(d, "Visible part").doClick();
      button(d, "Cancel").doClick();
    });
    // Choosing All with OK set the scope to 1, and Cancel dropped the later Visible part choice,
    // so print now sends 1.
    item("print").doClick();
    assertEquals(1, last().getProperty("scope"));
  }

  @Test
  public void generateFilterSendsTheFieldsToInclude() throws Exception {
    open(example("tree.xml"));
    later(() -> item("generateFilter").doClick());
    answer("Generate Filter", d -> button(d, "OK").doClick());
    // Accepting the dialog as it opens includes every field and sends default_include true.
    assertEquals("newFilter", last().getActionName());
    assertEquals(true, last().getProperty("default_include"));
    Map<String, Boolean> all = new HashMap<String, Boolean>();
    all.put("Age", true);
    all.put("Region", true);
    all.put("Income", true);
    assertEquals(all, last().getProperty("include"));

    later(() -> item("generateFilter").doClick());
    // Exclude with a threshold of 0.5 in the second spinner leaves only Age true and sets
    // default_include false.
    answer("Generate Filter", d -> {
      button(d, "Exclude").doClick();
      button(d, "Importance greater than:").doClick();
      all(d.getContentPane(), JSpinner.class).get(1).setValue(0.5);
      button(d, "OK").doClick();
    });
    assertEquals(false, last().getProperty("default_include"));
    all.put("Region", false);
    all.put("Income", false);
    assertEquals(all, last().getProperty("include"));

    // A new dialog accepted as it opens gives the first answer again, so Exclude and the threshold
    // are not carried over.
    later(() -> item("generateFilter").doClick());
    answer("Generate Filter", d -> button(d, "OK").doClick());
    assertEquals(true, last().getProperty("default_include"));
    all.put("Region", true);
    all.put("Income", true);
    assertEquals(all, last().getProperty("include"));

    // This item opens no dialog: default_include is false, Income is left out of the map, and Age
    // and Region are true.
    item("generateFilterInputsNotUsed").doClick();
    assertEquals(false, last().getProperty("default_include"));
    all.remove("Income");
    all.put("Region", true);
    assertEquals(all, last().getProperty("include"));
  }

  @Test
  public void selectNodeSendsTheSelectedExpressionOrWarns() throws Exception {
    ModelViewerPanel viewer = open(example("tree.xml"));
    int before = host.application.requests.size();
    // With no node selected a warning dialog shows and no request is added.
    later(() -> item("selectNode").doClick());
    answer("Stand-in host", d -> button(d, "OK").doClick());
    assertEquals(before, host.application.requests.size());
    viewer.getNodeList().setSelectedIndex(2);
    item("selectNode").doClick();
    assertEquals("selectNode", last().getActionName());
    assertEquals(1, last().getProperty("type"));
    assertEquals("Age lessThan 30 and Region equal north", last().getProperty("expression"));
  }

  @Test
  public void theOtherActionsReachTheHost() throws Exception {
    open(example("tree.xml"));
    item("saveNode").doClick();
    // For tree.xml the expected default name is tree.nod.
    assertEquals("tree.nod", last().getProperty("default_name"));
    // Each of these items sends a request whose action name is its own text.
    for (String action : new String[] {"pageSetup", "exportSQL", "generateModelingNode", "previewTable", "saveToProject"}) {
      item(action).doClick();
      assertEquals(action, last().getActionName());
    }
    item("helpButton").doClick();
    assertEquals(1, host.application.helpRequests);
    // apply on the nugget reaches the viewer panel exactly once.
    ui.apply();
    assertEquals(1, ((ModelViewerPanel) ui.getDisplayPanel("modelViewer")).getApplyCount());
  }

  /**
   * The menu is never shown, so menuSelected is called by hand on each listener; the checks after
   * each call depend on it for the enabled and visible states.
   */
  private void selectMenu() {
    JMenu menu = menus.getMenu(menus.getMenuCount() - 1);
    for (MenuListener l : menu.getMenuListeners()) {
      l.menuSelected(new MenuEvent(menu));
    }
  }

  @Test
  public void menuItemsAreEnabledOrHiddenByTheModel() throws Exception {
    ModelViewerPanel viewer = open(example("tree.xml"));
    selectMenu();
    // No node is selected yet, so selectNode starts disabled until a node is picked.
    assertFalse(item("selectNode").isEnabled());
    assertTrue(item("exportPMML").isEnabled());
    viewer.getNodeList().setSelectedIndex(1);
    selectMenu();
    assertTrue(item("selectNode").isEnabled());
    assertTrue(item("generateFilter").isVisible());

    // A text model has no PMML to export, so exportPMML is disabled and the panel returns null for
    // it.
    open(example("model.txt"));
    selectMenu();
    assertFalse(item("exportPMML").isEnabled());
    assertNull(((ModelViewerPanel) ui.getDisplayPanel("modelViewer")).getExportPMML());

    // A PMML mining model with a segmentation hides both filter items.
    open(write("split.xml", "<?xml version=\"1.0\"?><PMML><MiningModel><Segmentation/></MiningModel></PMML>"));
    selectMenu();
    assertFalse(item("generateFilter").isVisible());
    assertFalse(item("generateFilterInputsNotUsed").isVisible());
  }
}
