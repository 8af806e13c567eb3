/*
 * Static holder of the Spring ApplicationContext, so code outside Spring, such as the tests, can
 * look up beans; it is null until set.
 */
package com.cybezo.cnaf.spring.contextProvider;

import org.springframework.context.ApplicationContext;

public class AppContext {

  private static ApplicationContext ctx;

  public static void setApplicationContext(ApplicationContext applicationContext) {
      ctx = applicationContext;
  }

  public static ApplicationContext getApplicationContext() {
      return ctx;
  }
}
