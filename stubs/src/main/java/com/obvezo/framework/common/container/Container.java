// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.common.container;

import java.io.IOException;
import java.io.InputStream;

public interface Container {
  InputStream getContentFromInputStream() throws IOException;
}
