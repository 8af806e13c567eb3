/*
 * Passes the Spring application context to AppContext.setApplicationContext when Spring
 * initializes this bean.
 */
package com.cybezo.cnaf.spring.contextProvider;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ApplicationContextProvider implements ApplicationContextAware {
  
  /**
   * Spring invokes this callback while creating the bean, so this class must be declared in the
   * context.
   */
  public void setApplicationContext(ApplicationContext ctx) throws BeansException {
      AppContext.setApplicationContext(ctx);
  }
}
