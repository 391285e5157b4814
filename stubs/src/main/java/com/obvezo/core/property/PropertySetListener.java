// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.property;

public interface PropertySetListener {
  void propertySetChanged(PropertySetEvent event);
}
