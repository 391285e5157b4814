// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.extension.runtime;

public class DocumentContentException extends Exception {
  public DocumentContentException(String message) {
    super(message);
  }
}
