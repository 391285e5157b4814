/*
 * Tests the model browser against a per-test copy of an example catalog file. It covers listing
 * and removing models through the dialog opened from a builder's connection control, declining a
 * removal, empty lists, unknown data sources and an unreachable server. It also checks error-reply
 * parsing, including a reply sent after its request has already failed.
 */
package com.obvezo.netezza.indb.ui;

import static com.obvezo.netezza.indb.SwingDriver.all;
import static com.obvezo.netezza.indb.SwingDriver.answer;
import static com.obvezo.netezza.indb.SwingDriver.button;
import static com.obvezo.netezza.indb.SwingDriver.dialog;
import static com.obvezo.netezza.indb.SwingDriver.later;
import static com.obvezo.netezza.indb.SwingDriver.onEdt;
import static com.obvezo.netezza.indb.SwingDriver.sleep;
import static com.obvezo.netezza.indb.SwingDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;

import com.obvezo.netezza.indb.DBDescriptor;
import com.obvezo.netezza.indb.HostTest;
import com.obvezo.netezza.indb.interaction.InteractionException;
import com.obvezo.netezza.indb.interaction.NetezzaInteractor;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;

public class ModelBrowserTest extends HostTest {
  private File catalog;

  @Before
  public void catalog() throws Exception {
    // The example is copied into the temporary folder so removals change only the copy; clear()
    // drops the netezza.catalog property after the test.
    catalog = write("catalog.csv", new String(Files.readAllBytes(example("catalog.csv").toPath()), "UTF-8"));
    System.setProperty("netezza.catalog", catalog.getPath());
  }

  private ModelBrowserPanel panel(String dataSource) {
    ModelBrowserPanel panel = new ModelBrowserPanel(host.resources);
    panel.setDBDescriptor(new DBDescriptor(new DBDescriptor().changeAttributeValue(1, dataSource)));
    return panel;
  }

  private static String messages(JComponent panel) {
    return all(panel, JTextArea.class).get(0).getText();
  }

  @Test
  public void theManageButtonListsTheModelsAndRemovesTheChosenOne() throws Exception {
    SwingFeatureUI ui = ConnectionControlTest.dialog(host.builder("dectree", example("fields.xml")));
    JComponent control = ui.getPropertyControl(ConnectionControlTest.CONNECTION).getUIComponent();
    connection("SALESDB", "admin", "pw");
    button(control, "Edit...").doClick();
    // Manage Models opens a modal dialog, so it is clicked later on the event thread while this
    // thread polls for the dialog by its title.
    later(() -> button(control, "Manage Models...").doClick());
    JDialog browser = dialog("Model Management");
    JTable table = all(browser, JTable.class).get(0);
    // Waits for the refresh on the event thread so the rows are in place when read.
    onEdt(() -> button(browser, "Refresh").doClick());
    assertEquals(2, table.getRowCount());
    // Columns run name, owner, algorithm, status and time, as read from the copied catalog.
    assertEquals("DECTREE_20260101000000UTC_abc", table.getValueAt(0, 0));
    assertEquals("admin", table.getValueAt(0, 1));
    assertEquals("Decision Tree", table.getValueAt(0, 2));
    assertEquals("complete", table.getValueAt(0, 3));
    assertEquals("2026-01-01 10:00:00", table.getValueAt(0, 4));
    assertTrue(messages(browser.getRootPane()).contains("Model list refreshed."));

    onEdt(() -> table.setRowSelectionInterval(0, 0));
    assertTrue(button(browser, "Remove").isEnabled());
    // Remove opens a modal confirmation; answer() clicks Yes on the event thread and waits until
    // that dialog closes.
    later(() -> button(browser, "Remove").doClick());
    answer("Remove Model", d -> button(d, "Yes").doClick());
    // waitFor gives up after ten seconds without failing; the assertion after it is what fails if
    // the row remains.
    waitFor(() -> table.getRowCount() == 1);
    assertEquals("KMEANS_20260102000000UTC_xyz", table.getValueAt(0, 0));
    assertFalse(new String(Files.readAllBytes(catalog.toPath()), "UTF-8").contains("DECTREE_"));
    waitFor(() -> messages(browser.getRootPane()).contains("removed"));
    assertTrue(messages(browser.getRootPane()).contains("Model \"DECTREE_20260101000000UTC_abc\" removed."));
    // OK hides the dialog, which lets the Manage Models click started with later() return.
    onEdt(() -> button(browser, "OK").doClick());
  }

  @Test
  public void removeAnsweredNoKeepsTheModel() throws Exception {
    ModelBrowserPanel panel = panel("HRDB");
    // The panel is not in a window, so Refresh is clicked straight from the test thread.
    button(panel, "Refresh").doClick();
    JTable table = all(panel, JTable.class).get(0);
    table.setRowSelectionInterval(0, 0);
    later(() -> button(panel, "Remove").doClick());
    answer("Remove Model", d -> button(d, "No").doClick());
    assertEquals(1, table.getRowCount());
    assertTrue(new String(Files.readAllBytes(catalog.toPath()), "UTF-8").contains("GLM_"));
  }

  @Test
  public void noModelsAServerErrorOrNoServerClearTheList() throws Exception {
    // Adds an EMPTYDB line to the catalog; the test expects that data source to list no models.
    Files.write(catalog.toPath(), "EMPTYDB\n".getBytes("UTF-8"), java.nio.file.StandardOpenOption.APPEND);
    ModelBrowserPanel panel = panel("SALESDB");
    button(panel, "Refresh").doClick();
    JTable table = all(panel, JTable.class).get(0);
    assertEquals(2, table.getRowCount());
    panel.setDBDescriptor(new DBDescriptor(new DBDescriptor().changeAttributeValue(1, "EMPTYDB")));
    // Each refresh replaces the rows: SALESDB gives 2, EMPTYDB 0, SALESDB 2 again, then the
    // unknown NODB 0 with an E-coded message.
    button(panel, "Refresh").doClick();
    assertEquals(0, table.getRowCount());
    panel.setDBDescriptor(new DBDescriptor(new DBDescriptor().changeAttributeValue(1, "SALESDB")));
    button(panel, "Refresh").doClick();
    assertEquals(2, table.getRowCount());
    panel.setDBDescriptor(new DBDescriptor(new DBDescriptor().changeAttributeValue(1, "NODB")));
    button(panel, "Refresh").doClick();
    assertEquals(0, table.getRowCount());
    assertTrue(messages(panel).contains("E1(08001): Unknown data source NODB"));
    // Without the catalog property the server cannot be reached, and that message must be the last
    // line.
    System.clearProperty("netezza.catalog");
    button(panel, "Refresh").doClick();
    assertTrue(messages(panel).endsWith("The database server cannot be reached." + System.lineSeparator()));
  }

  @Test
  public void anErrorReplyGivesOneMessagePerRecord() {
    NetezzaErrorRequest request = new NetezzaErrorRequest();
    // Each OdbcMsg becomes a letter, its code, its state in parentheses and its text. fatal 'TRUE'
    // gives E and 'no' gives W, and in the test below 'true' also gives E.
    assertEquals(java.util.Arrays.asList("E101(HY000): bad", "W7(01000): careful"), request.parseErrorXml(
        "<Reply><OdbcMsg code='101' state='HY000' fatal='TRUE'>bad</OdbcMsg>"
            + "<OdbcMsg code='7' state='01000' fatal='no'>careful</OdbcMsg></Reply>"));
    // Input that is not XML yields an empty list rather than an exception.
    assertTrue(request.parseErrorXml("not xml").isEmpty());
  }

  @Test
  public void anErrorReplyThatComesDuringTheLastWaitIsParsed() throws Exception {
    // Every Feature method on this proxy returns the same Interactor. Its request fails at once,
    // yet 450 ms later it sends an error reply to the listener passed as the proxied call's second
    // argument.
    Feature feature = (Feature) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Feature.class},
        (proxy, method, args) -> new Interactor() {
          public void initInteractor() {
          }

          public byte[] request(String name, Properties properties, byte[] data) throws PaswException {
            new Thread(() -> {
              sleep(450);
              ((InteractorListener) args[1]).onInteractorEvent(new InteractorEvent(
                  "<Reply><OdbcMsg code='1' state='08001' fatal='true'>late</OdbcMsg></Reply>".getBytes()));
            }).start();
            throw new PaswException("no reply");
          }
        });
    NetezzaErrorRequest request = new NetezzaErrorRequest();
    try {
      new NetezzaInteractor(feature).request(request);
      fail();
    } catch (InteractionException e) {
      // The failure must not count as a lost server connection, and the late reply must still be
      // parsed into the request's messages.
      assertFalse(e.IsServerConnectionLost());
    }
    assertEquals(java.util.Arrays.asList("E1(08001): late"), request.getErrorMessages());
  }

  static class NetezzaErrorRequest extends com.obvezo.netezza.indb.interaction.NetezzaInteractionRequest {
    NetezzaErrorRequest() {
      super(new DBDescriptor());
    }

    public String getRequestName() {
      return "check";
    }
  }
}
