// Stand-in for the host application's runtime (not the real host): the resource provider over the
// extension's own resource bundle.
package com.obvezo.standin;

import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.net.URL;
import java.util.ResourceBundle;

/** key gives a label or string, key.tooltip its tooltip, key.mnemonic its access key letter. */
public class StandInResources implements SwingResourceProvider {
  public static final String BUNDLE = "com.obvezo.netezza.indb.Resources";

  private final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE);
  private final UISession session;

  public StandInResources(UISession session) {
    this.session = session;
  }

  private String find(String key) {
    return bundle.containsKey(key) ? bundle.getString(key) : null;
  }

  /** A key the bundle lacks shows as itself. */
  public String getLabel(String key) {
    String text = find(key);
    return text == null ? key : text;
  }

  public String getString(String key) {
    return getLabel(key);
  }

  public String getTooltip(String key) {
    return find(key + ".tooltip");
  }

  public Integer getAccessKey(String key) {
    String letter = find(key + ".mnemonic");
    return letter == null ? 0 : (int) Character.toUpperCase(letter.charAt(0));
  }

  public URL getImageURL(String key) {
    return getClass().getResource("/com/obvezo/netezza/indb/images/" + key + ".png");
  }

  public UISession getUISession() {
    return session;
  }
}
