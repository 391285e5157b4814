// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.ui.common;

import com.obvezo.core.application.callback.FileSystemChooserRequest;
import com.obvezo.core.application.callback.FileSystemChooserResponse;
import com.obvezo.framework.common.application.Application;

public interface UISession {
  Application getApplication();

  Object getFrameworkUISupport();

  boolean handleCallback(FileSystemChooserRequest request, FileSystemChooserResponse response);
}
