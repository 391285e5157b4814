// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.ui.swing.component;

import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingUIEvent;

public interface DisplayPanel extends UIElement {
  void onSwingUIEvent(SwingUIEvent event);
}
