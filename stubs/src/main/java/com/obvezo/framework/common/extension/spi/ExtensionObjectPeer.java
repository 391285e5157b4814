// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;

public interface ExtensionObjectPeer {
  void initExtensionObject(ExtensionObject extensionObject, Properties properties, ExtensionObjectContext context);

  void disposeExtensionObject();

  void onExtensionObjectEvent(ExtensionObjectEvent event);
}
