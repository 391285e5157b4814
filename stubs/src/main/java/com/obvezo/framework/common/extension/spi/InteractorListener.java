// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.extension.interaction.InteractorEvent;

public interface InteractorListener {
  void onInteractorEvent(InteractorEvent event);
}
