// Stand-in for the host application's runtime (not the real host): the Swing side of one node's
// window, which registers its controls and panels and passes events and callbacks on.
package com.obvezo.ui.swing.common;

import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.SystemPanelType;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SwingFeatureUI implements ExtensionObjectSwingUI, PropertyControlContext, ManagedPanelContext,
    ExtensionObjectSwingUIContext {
  private final ExtensionObject extensionObject;
  private final SwingResourceProvider resources;
  private final Function<UICallbackRequest, UICallbackResponse> application;
  private final ControlManager controlManager = new ControlManager();
  private final Map<String, PropertyControl> controls = new LinkedHashMap<String, PropertyControl>();
  private final Map<String, ManagedPanel> panels = new LinkedHashMap<String, ManagedPanel>();
  private final Map<String, DisplayPanel> displayPanels = new LinkedHashMap<String, DisplayPanel>();
  private final Map<SystemPanelType, DisplayPanel> systemPanels = new EnumMap<SystemPanelType, DisplayPanel>(SystemPanelType.class);
  private final JPanel root = new JPanel(new GridBagLayout());
  private ExtensionObjectSwingUIPeer peer;
  private List<String> held;
  private boolean storing;
  private int row;

  public SwingFeatureUI(ExtensionObject extensionObject, SwingResourceProvider resources,
      Function<UICallbackRequest, UICallbackResponse> application) {
    this.extensionObject = extensionObject;
    this.resources = resources;
    this.application = application;
  }

  /** Initialises the peer on this window, then sets every control from its property, as the host does. */
  public void setPeer(ExtensionObjectSwingUIPeer peer) {
    this.peer = peer;
    peer.initSwingUI(this, new DefaultProperties(), this);
    refreshFromExtensionObject();
  }

  public ControlManager getControlManager() {
    return controlManager;
  }

  private void addRow(String label, Component component) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = row++;
    c.insets = new Insets(4, 6, 4, 6);
    c.anchor = GridBagConstraints.LINE_START;
    if (label != null) {
      root.add(new JLabel(label), c);
    }
    c.gridx = 1;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    root.add(component, c);
  }

  public void addPropertyControl(String id, PropertyControl control) {
    control.initControl(id, new DefaultProperties(), this);
    controls.put(id, control);
    controlManager.addUIElement(id, control);
    addRow(resources.getLabel(id), control.getUIComponent());
  }

  /** Initialises the panel and lays out the elements it creates for the given ids. */
  public void addManagedPanel(String id, ManagedPanel panel, String... elementIds) {
    panel.initManagedPanel(id, new DefaultProperties(), this);
    panels.put(id, panel);
    for (String elementId : elementIds) {
      ManagedUIElement element = panel.createManagedUIElement(elementId);
      if (element != null) {
        controlManager.addUIElement(elementId, element);
        addRow(null, element.getLayoutComponent());
      }
    }
  }

  public void addDisplayPanel(String id, DisplayPanel panel) {
    displayPanels.put(id, panel);
    controlManager.addUIElement(id, panel);
    addRow(null, (Component) panel);
  }

  public void setSystemDisplayPanel(SystemPanelType type, DisplayPanel panel) {
    systemPanels.put(type, panel);
  }

  /** Called with a control's id when the user changes a value in the property. */
  public void propertyChanged(String id) {
    PropertyControl control = controls.get(id);
    if (!storing && control != null && !Objects.equals(control.getControlValue(), extensionObject.getProperty(id))) {
      control.setControlValue(extensionObject.getProperty(id));
    }
  }

  private void store(String controlId) {
    Object value = controls.get(controlId).getControlValue();
    if (value != null) {
      storing = true;
      try {
        extensionObject.setProperty(controlId, value);
      } finally {
        storing = false;
      }
    }
  }

  public void notifyControlValueChanged(String controlId) {
    store(controlId);
    if (held != null) {
      held.add(controlId);
    } else if (peer != null) {
      peer.onSwingUIEvent(new SwingUIEvent(SwingUIEvent.EventType.controlValueChanged, controlId));
    }
  }

  /** The OK button: stores every control's value in its property and sends apply to the peer. */
  public void apply() {
    controls.keySet().forEach(this::store);
    peer.onSwingUIEvent(new SwingUIEvent(SwingUIEvent.EventType.apply, null));
  }

  public ExtensionObjectSwingUI getExtensionObjectUI() {
    return this;
  }

  public ExtensionObject getExtensionObject() {
    return extensionObject;
  }

  public SwingResourceProvider getSwingResourceProvider() {
    return resources;
  }

  public Object getControlValue(String controlId) {
    PropertyControl control = controls.get(controlId);
    return control != null ? control.getControlValue() : extensionObject.getProperty(controlId);
  }

  public PropertyControl getPropertyControl(String controlId) {
    return controls.get(controlId);
  }

  public ManagedPanel getManagedPanel(String panelId) {
    return panels.get(panelId);
  }

  public DisplayPanel getDisplayPanel(String panelId) {
    return displayPanels.get(panelId);
  }

  public DisplayPanel getSystemDisplayPanel(SystemPanelType type) {
    return systemPanels.get(type);
  }

  public JComponent getRootComponent() {
    return root;
  }

  public UICallbackRequest newUICallbackRequest(String actionName, String parameter) {
    return new UICallbackRequest(actionName, parameter);
  }

  public UICallbackResponse invokeUICallback(UICallbackRequest request) {
    return application.apply(request);
  }

  /** Sets every control from its property; the peer hears of the changes only once all controls are set. */
  public void refreshFromExtensionObject() {
    held = new ArrayList<String>();
    try {
      for (Map.Entry<String, PropertyControl> entry : controls.entrySet()) {
        Object value = extensionObject.getProperty(entry.getKey());
        if (value != null) {
          entry.getValue().setControlValue(value);
        }
      }
    } finally {
      List<String> changed = held;
      held = null;
      changed.forEach(this::notifyControlValueChanged);
    }
  }
}
