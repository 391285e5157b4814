// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.common.extension.interaction;

public class InteractorEvent {
  private final byte[] message;

  public InteractorEvent(byte[] message) {
    this.message = message;
  }

  public byte[] getMessage() {
    return message;
  }
}
