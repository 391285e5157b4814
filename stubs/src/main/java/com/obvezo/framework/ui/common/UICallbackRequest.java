// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.ui.common;

import com.obvezo.core.property.DefaultProperties;

/** A request from the extension's UI to the application: an action name, a parameter and properties. */
public class UICallbackRequest extends DefaultProperties {
  private final String actionName;
  private final String parameter;

  public UICallbackRequest(String actionName, String parameter) {
    this.actionName = actionName;
    this.parameter = parameter;
  }

  public String getActionName() {
    return actionName;
  }

  public String getParameter() {
    return parameter;
  }

  public void setProperty(String name, Object value) {
    addProperty(name, value);
  }
}
