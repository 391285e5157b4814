// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.ui.common.UISession;

import java.net.URL;

public interface SwingResourceProvider {
  String getLabel(String key);

  String getString(String key);

  String getTooltip(String key);

  Integer getAccessKey(String key);

  URL getImageURL(String key);

  UISession getUISession();
}
