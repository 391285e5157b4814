// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.ui.swing.common.actions;

import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A menu action of the extension: performing it calls the UI peer's handleAction. */
public class ExtensionAction extends AbstractAction {
  private final ActionDescriptor descriptor;
  private final String parameter;
  private final ExtensionObjectSwingUIPeer peer;

  public ExtensionAction(String id, String label, String parameter, ExtensionObjectSwingUIPeer peer) {
    super(label);
    this.descriptor = new ActionDescriptor(id);
    this.parameter = parameter;
    this.peer = peer;
  }

  public ActionDescriptor getActionDescriptor() {
    return descriptor;
  }

  public void actionPerformed(ActionEvent e) {
    peer.handleAction(descriptor.getID(), parameter, null);
  }
}
