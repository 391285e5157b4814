// Stand-in for the host application's runtime (not the real host): the example's settings.
package com.obvezo.standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the stand-in host: a system property of the same name wins, else the properties file
 * named by the system property netezza.settings, else the default.
 */
public class HostSettings {
  public static String get(String key, String defaultValue) {
    String value = System.getProperty(key);
    if (value == null && System.getProperty("netezza.settings") != null) {
      Properties file = new Properties();
      try (InputStream in = new FileInputStream(System.getProperty("netezza.settings"))) {
        file.load(in);
      } catch (IOException e) {
        System.err.println("Settings file not read: " + e.getMessage());
      }
      value = file.getProperty(key);
    }
    return value == null || value.isEmpty() ? defaultValue : value;
  }
}
