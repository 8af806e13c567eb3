/*
 * Starts the program by loading the Spring context from application-context-core.xml on the
 * classpath, which creates its configured beans.
 */
package com.cybezo.cnaf.spring;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Main {

    public static void main(String... args) throws Exception {
        new ClassPathXmlApplicationContext(new String[]
                { "application-context-core.xml" });
    }
}
