// Stand-in for the host application's runtime (not the real host): the loaded extension.
package com.obvezo.standin;

import com.obvezo.framework.common.extension.Extension;

public class StandInExtension implements Extension {
  /** The user-preferences node of the extension; netezza.prefsPath moves it (tests use their own). */
  public String getDefaultPreferencesPath() {
    return HostSettings.get("netezza.prefsPath", "/com/obvezo/netezza/indb");
  }
}
