/*
 * Checks the model-name Check button of a decision-tree builder dialog that
 * ConnectionControlTest.dialog builds. Each test sets the table-name property and calls check,
 * which clicks Check, waits until the "Model Check" progress dialog shows a new status and its bar
 * is no longer indeterminate, closes the dialog with OK and returns that status. The @Before step
 * points the "netezza.catalog" system property at an example catalog, and the check reads that
 * catalog. The progress field carries the last dialog from one check call to the next, so each
 * call can tell a fresh status from the previous one.
 */
package com.obvezo.netezza.indb.ui;

import static com.obvezo.netezza.indb.SwingDriver.all;
import static com.obvezo.netezza.indb.SwingDriver.button;
import static com.obvezo.netezza.indb.SwingDriver.dialog;
import static com.obvezo.netezza.indb.SwingDriver.later;
import static com.obvezo.netezza.indb.SwingDriver.onEdt;
import static com.obvezo.netezza.indb.SwingDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.netezza.indb.DBDescriptor;
import com.obvezo.netezza.indb.HostTest;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class ModelValidatorTest extends HostTest {
  private SwingFeatureUI ui;
  /**
   * The dialog found by the last check call, null before the first call; its label text is the
   * baseline the next call waits to see change.
   */
  private JDialog progress;

  @Before
  public void builder() throws Exception {
    // Set before the dialog is built; clearing it later is what makes the check report that the
    // server cannot be reached.
    System.setProperty("netezza.catalog", example("catalog.csv").getPath());
    ui = ConnectionControlTest.dialog(host.builder("dectree", example("fields.xml")));
  }

  /** Clicks Check for the model name and returns what the progress dialog shows once the check has run. */
  private String check(String model) {
    ui.getExtensionObject().setProperty("dectreebuilder.tableName", model);
    JComponent control = ui.getPropertyControl("dectreebuilder.tableName").getUIComponent();
    // With no earlier dialog a single space is the old text; without a baseline the wait below
    // could return at once on the previous status.
    String before = progress == null ? " " : all(progress.getContentPane(), StatusLabel.class).get(0).getText();
    // Clicked through later, while OK below goes through onEdt; the test thread then looks up the
    // dialog the click opens with dialog(...).
    later(() -> button(control, "Check").doClick());
    progress = dialog("Model Check");
    JProgressBar bar = all(progress.getContentPane(), JProgressBar.class).get(0);
    StatusLabel label = all(progress.getContentPane(), StatusLabel.class).get(0);
    // The worker queues the bar's start, each status and then the bar's end on the event thread.
    waitFor(() -> !label.getText().equals(before) && !bar.isIndeterminate());
    String status = label.getText();
    // Waiting until the dialog is hidden keeps the next check from reading this dialog's
    // components before it has closed.
    onEdt(() -> button(progress, "OK").doClick());
    waitFor(() -> !progress.isShowing());
    return status;
  }

  @Test
  public void checkSaysWhetherTheModelExists() {
    connection("SALESDB", "admin", "pw");
    assertEquals("The model exists.", check("DECTREE_20260101000000UTC_abc"));
    // Gathers the names of label and bar property changes made off the event thread; the listeners
    // are added only after the first check, so only the second check counts, and the list must
    // stay empty.
    List<String> offEventThread = new ArrayList<String>();
    for (JComponent shown : Arrays.asList(all(progress.getContentPane(), StatusLabel.class).get(0),
        all(progress.getContentPane(), JProgressBar.class).get(0))) {
      shown.addPropertyChangeListener(e -> {
        if (!SwingUtilities.isEventDispatchThread()) {
          offEventThread.add(e.getPropertyName());
        }
      });
    }
    assertEquals("The model does not exist.", check("GLM_20260103000000UTC_q1"));
    assertEquals(Arrays.asList(), offEventThread);
  }

  @Test
  public void anErrorReplyOrNoReplyIsShown() {
    // NODB makes the server reply with an error, and check returns that reply text unchanged as
    // the status.
    connection("NODB", "admin", "pw");
    assertEquals("E1(08001): Unknown data source NODB", check("X"));
    System.clearProperty("netezza.catalog");
    // The model name is the same, but with the catalog property cleared no reply arrives and the
    // fixed unreachable message is shown.
    assertEquals("The database server cannot be reached.", check("X"));
  }

  @Test
  public void movedDataIsCheckedOnTheNodeConnectionWithItsPasswordAsked() {
    // With moving turned on, the check uses the descriptor set next, built from an empty one with
    // attributes 1, 2 and 6 changed; its password is read from the netezza.prompt.password
    // property.
    ui.getExtensionObject().setProperty("dectreebuilder.moveDatatoConnection", true);
    ui.getExtensionObject().setProperty("dectreebuilder.DBDescriptor", new DBDescriptor(new DBDescriptor()
        .changeAttributeValue(1, "HRDB").changeAttributeValue(2, "moved").changeAttributeValue(6, true)));
    System.setProperty("netezza.prompt.password", "pw");
    assertEquals("The model exists.", check("GLM_20260103000000UTC_q1"));
    // The newest request the application received is named after DBDescriptor, so the check asked
    // for that connection's details through the application's callback.
    UICallbackRequest last = host.application.requests.get(host.application.requests.size() - 1);
    assertEquals(DBDescriptor.class.getName(), last.getActionName());
  }
}
