// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.ui.common;

import com.obvezo.core.property.DefaultProperties;

/** The application's answer to a UICallbackRequest. */
public class UICallbackResponse extends DefaultProperties {
  public void setProperty(String name, Object value) {
    addProperty(name, value);
  }
}
