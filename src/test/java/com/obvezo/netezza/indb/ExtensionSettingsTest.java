/*
 * Drives the help UI to enable the feature and pick a connection, then applies it. It checks that
 * the stored descriptor, a builder created afterwards, a second host and a freshly initialised
 * node all see those settings.
 */
package com.obvezo.netezza.indb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.netezza.indb.ui.peer.ModelManagerControl;
import com.obvezo.standin.Example;
import com.obvezo.standin.PlainControl;
import com.obvezo.standin.StandInFeature;
import com.obvezo.netezza.indb.peer.HelpAppProvider;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import javax.swing.JCheckBox;

import org.junit.Test;

public class ExtensionSettingsTest extends HostTest {
  @Test
  public void okStoresTheSettingsThatTheNextStartReadsAndNodesGet() throws Exception {
    connection("SALESDB", "admin", "pw");
    SwingFeatureUI ui = host.helpUI;
    ((JCheckBox) ((PlainControl) ui.getPropertyControl("featureEnabled")).getComponent()).doClick();
    ModelManagerControl connection = (ModelManagerControl) ui.getPropertyControl("DBDescriptor");
    // The control's action runs directly with a null event, not through a button click.
    connection.actionPerformed(null);
    ui.apply();

    Structure stored = host.extensionPeer.getDBDescriptor();
    assertEquals("admin@SALESDB/CAT", new DBDescriptor(stored).getConnectionString());
    // The stored structure must be a separate object from the UI property value, even though its
    // connection string matches.
    assertNotSame(ui.getExtensionObject().getProperty("DBDescriptor"), stored);

    SwingFeatureUI builder = host.builder("kmeans", example("fields.xml"));
    assertEquals("admin@SALESDB/CAT",
        new DBDescriptor((Structure) builder.getExtensionObject().getProperty("kmeansbuilder.DBDescriptor")).getConnectionString());

    Example next = new Example();
    assertTrue(next.extensionPeer.isFeatureEnabled());
    assertEquals(Boolean.TRUE, next.helpUI.getControlValue("featureEnabled"));
    StandInFeature node = new StandInFeature("netezza_kmeans");
    new HelpAppProvider().initExtensionObject(node, null, null);
    assertEquals(Boolean.TRUE, node.getProperty("featureEnabled"));

  }
}
