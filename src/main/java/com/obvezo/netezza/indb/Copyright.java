package com.obvezo.netezza.indb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used as an annotation to add copyright notice to classes.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Copyright {
  /**
   * Retained in the class file but not readable through reflection at run time.
   */
  String value();
}
