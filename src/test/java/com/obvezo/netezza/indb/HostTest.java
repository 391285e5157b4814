/*
 * Gives each test its own preferences path, a temporary folder and a fresh host. Afterwards it
 * clears every netezza. system property and removes the preferences node, so no setting carries
 * into the next test.
 */
package com.obvezo.netezza.indb;

import com.obvezo.standin.Example;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Each test gets its own preferences node, settings and files, and the extension loaded by the stand-in host. */
public abstract class HostTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * JUnit builds a new instance for each test method, so each test uses a different nanoTime path.
   */
  protected final String prefsPath = "/test/netezza/" + System.nanoTime();
  protected Example host;

  @Before
  public void loadExtension() {
    System.setProperty("netezza.prefsPath", prefsPath);
    host = new Example();
  }

  @After
  public void clear() throws Exception {
    // stringPropertyNames returns a set not backed by the system properties, so clearing keys
    // inside this loop is allowed.
    for (String key : System.getProperties().stringPropertyNames()) {
      if (key.startsWith("netezza.")) {
        System.clearProperty(key);
      }
    }
    Preferences.userRoot().node(prefsPath).removeNode();
  }

  protected File write(String name, String content) throws IOException {
    File file = new File(folder.getRoot(), name);
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  protected static File example(String name) {
    return new File("stubs/example", name);
  }

  /**
   * The catalog is always CAT, so a call with "SALESDB" and "admin" yields the connection string
   * admin@SALESDB/CAT.
   */
  protected static void connection(String dataSource, String user, String password) {
    System.setProperty("netezza.datasource", dataSource);
    System.setProperty("netezza.user", user);
    System.setProperty("netezza.catalogName", "CAT");
    System.setProperty("netezza.password", password);
  }
}
