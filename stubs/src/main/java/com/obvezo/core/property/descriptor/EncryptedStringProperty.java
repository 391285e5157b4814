// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.property.descriptor;

/** A string attribute that the host stores encrypted; in memory it is plain. */
public class EncryptedStringProperty extends StringProperty {
  public EncryptedStringProperty(String name) {
    super(name);
  }
}
