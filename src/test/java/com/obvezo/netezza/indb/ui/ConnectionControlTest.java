/*
 * Exercises a builder window's connection control: editing with a prompted password, cancelling,
 * and red text for a connection still lacking a password. It also checks how a descriptor's
 * connection string is formed from the parts that are set.
 */
package com.obvezo.netezza.indb.ui;

import static com.obvezo.netezza.indb.SwingDriver.all;
import static com.obvezo.netezza.indb.SwingDriver.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.netezza.indb.DBDescriptor;
import com.obvezo.netezza.indb.HostTest;
import com.obvezo.netezza.indb.ui.peer.ManagedConnectionTextBox;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

public class ConnectionControlTest extends HostTest {
  static final String CONNECTION = "dectreebuilder.DBDescriptor";

  /** A dectree builder's window, inside a dialog as the host shows it. */
  static SwingFeatureUI dialog(SwingFeatureUI ui) {
    // The dialog is never shown; it only gives the root component a window ancestor.
    new JDialog().add(ui.getRootComponent());
    return ui;
  }

  static JTextField text(JComponent control) {
    return all(control, JTextField.class).get(0);
  }

  @Test
  public void editShowsTheConnectionAndCachesThePasswordItAskedFor() throws Exception {
    SwingFeatureUI ui = dialog(host.builder("dectree", example("fields.xml")));
    JComponent control = ui.getPropertyControl(CONNECTION).getUIComponent();
    // An empty password makes the edit ask for one, answered here through the
    // netezza.prompt.password property, and that answer must become the stored password.
    connection("SALESDB", "cached", "");
    System.setProperty("netezza.prompt.password", "secret");
    button(control, "Edit...").doClick();

    assertEquals("cached@SALESDB/CAT", text(control).getText());
    assertEquals(Color.black, text(control).getForeground());
    assertTrue(button(control, "Manage Models...").isEnabled());
    DBDescriptor stored = new DBDescriptor((Structure) ui.getExtensionObject().getProperty(CONNECTION));
    assertEquals("secret", stored.getPassword());

    System.clearProperty("netezza.prompt.password");
    // With no prompt answer left, a second edit must still show black text and add exactly one
    // application request, so the first answer must be reused.
    int before = host.application.requests.size();
    button(control, "Edit...").doClick();
    assertEquals(Color.black, text(control).getForeground());
    assertEquals(before + 1, host.application.requests.size());
  }

  @Test
  public void aCancelledPromptOrEditorLeavesTheControlAsItWas() throws Exception {
    SwingFeatureUI ui = dialog(host.builder("dectree", example("fields.xml")));
    JComponent control = ui.getPropertyControl(CONNECTION).getUIComponent();
    connection("SALESDB", "nopassword", "");
    // No prompt answer is set, so this edit's password prompt is cancelled; the next edit, with
    // the data source cleared, is cancelled as well.
    button(control, "Edit...").doClick();
    System.clearProperty("netezza.datasource");
    button(control, "Edit...").doClick();
    // After both cancelled edits the text stays empty and Manage Models stays disabled, as before
    // either edit.
    assertEquals("", text(control).getText());
    assertFalse(button(control, "Manage Models...").isEnabled());
  }

  @Test
  public void theTextBoxShowsAConnectionThatStillNeedsAPasswordInRed() throws Exception {
    SwingFeatureUI ui = host.builder("kmeans", example("fields.xml"));
    // The text box is added under a new key; its empty password must show in red while the
    // descriptor is still stored.
    ui.addPropertyControl("kmeansbuilder.connection", new ManagedConnectionTextBox());
    JComponent control = ui.getPropertyControl("kmeansbuilder.connection").getUIComponent();
    connection("SALESDB", "red", "");
    button(control, "Edit...").doClick();
    assertEquals("red@SALESDB/CAT", text(control).getText());
    assertEquals(Color.red, text(control).getForeground());
    assertEquals("red@SALESDB/CAT", new DBDescriptor(
        (Structure) ui.getExtensionObject().getProperty("kmeansbuilder.connection")).getConnectionString());
  }

  @Test
  public void aConnectionStringDropsTheMissingParts() {
    DBDescriptor d = new DBDescriptor();
    assertEquals("", d.getConnectionString());
    // Indices 1, 2 and 4 hold data source, user and catalog. changeAttributeValue leaves d
    // unchanged: each line starts from d, and "u@d" carries no catalog.
    assertEquals("/c", new DBDescriptor(d.changeAttributeValue(4, "c")).getConnectionString());
    assertEquals("d/c", new DBDescriptor(d.changeAttributeValue(4, "c").changeAttributeValue(1, "d")).getConnectionString());
    // "@" follows the user and "/" precedes the catalog only when that part is set: catalog c
    // alone gives "/c", and user u with data source d gives "u@d".
    assertEquals("u@d", new DBDescriptor(d.changeAttributeValue(2, "u").changeAttributeValue(1, "d")).getConnectionString());
  }
}
