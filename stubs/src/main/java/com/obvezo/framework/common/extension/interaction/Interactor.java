// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.common.extension.interaction;

import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.core.Properties;

public interface Interactor {
  void initInteractor() throws PaswException;

  byte[] request(String requestName, Properties properties, byte[] data) throws PaswException;
}
