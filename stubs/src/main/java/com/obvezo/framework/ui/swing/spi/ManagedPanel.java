// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ManagedPanelContext;

public interface ManagedPanel {
  void initManagedPanel(String panelId, Properties properties, ManagedPanelContext context);

  ManagedUIElement createManagedUIElement(String elementId);

  void disposeManagedPanel();
}
