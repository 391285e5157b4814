// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.SystemPanelType;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

import javax.swing.JComponent;

public interface ExtensionObjectSwingUI {
  ExtensionObject getExtensionObject();

  SwingResourceProvider getSwingResourceProvider();

  Object getControlValue(String controlId);

  PropertyControl getPropertyControl(String controlId);

  ManagedPanel getManagedPanel(String panelId);

  DisplayPanel getDisplayPanel(String panelId);

  DisplayPanel getSystemDisplayPanel(SystemPanelType type);

  JComponent getRootComponent();

  UICallbackRequest newUICallbackRequest(String actionName, String parameter);

  UICallbackResponse invokeUICallback(UICallbackRequest request);

  void refreshFromExtensionObject();
}
