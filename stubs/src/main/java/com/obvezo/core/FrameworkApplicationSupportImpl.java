// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core;

import com.obvezo.framework.common.core.Properties;

/** The application's support object; holds the application properties. */
public class FrameworkApplicationSupportImpl {
  private final Properties applicationProperties;

  public FrameworkApplicationSupportImpl(Properties applicationProperties) {
    this.applicationProperties = applicationProperties;
  }

  public Properties getApplicationProperties() {
    return applicationProperties;
  }
}
