// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.container.Container;

public interface ExtensionObject {
  String getExtensionID();

  String getExtensionObjectID();

  Object getProperty(String name);

  void setProperty(String name, Object value);

  Container getContainer(String name);

  Object getPropertyValueDescriptor(String name);
}
