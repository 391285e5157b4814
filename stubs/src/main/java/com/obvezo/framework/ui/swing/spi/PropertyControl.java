// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.PropertyControlContext;

import javax.swing.JComponent;

public interface PropertyControl extends UIElement {
  void initControl(String propertyName, Properties properties, PropertyControlContext context);

  JComponent getUIComponent();

  void dataModelUpdated(DataModel dataModel);

  Object getControlValue();

  void setControlValue(Object value);

  boolean isControlEnabled();

  void setControlEnabled(boolean enabled);

  void disposeControl();
}
