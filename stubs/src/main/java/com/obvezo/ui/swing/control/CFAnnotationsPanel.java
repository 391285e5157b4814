// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.ui.swing.control;

import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/** The host's annotations tab of a node window. */
public class CFAnnotationsPanel extends JPanel implements DisplayPanel {
  public CFAnnotationsPanel() {
    add(new JTextArea(5, 40));
  }

  public void onSwingUIEvent(SwingUIEvent event) {
  }
}
