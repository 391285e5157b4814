// Stand-in for the host application's runtime (not the real host): the example's settings.
package com.obvezo.standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the stand-in host: a system property of the same name wins, else the properties file
 * named by the system property netezza.settings (read once), else the default.
 */
public class HostSettings {
  private static String filePath;
  private static Properties file = new Properties();

  private static synchronized Properties file(String path) {
    if (!path.equals(filePath)) {
      filePath = path;
      file = new Properties();
      try (InputStream in = new FileInputStream(path)) {
        file.load(in);
      } catch (IOException e) {
        System.err.println("Settings file not read: " + e.getMessage());
      }
    }
    return file;
  }

  public static String get(String key, String defaultValue) {
    String value = System.getProperty(key);
    if (value == null && System.getProperty("netezza.settings") != null) {
      value = file(System.getProperty("netezza.settings")).getProperty(key);
    }
    return value == null || value.isEmpty() ? defaultValue : value;
  }
}
