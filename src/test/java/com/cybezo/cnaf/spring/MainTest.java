/*
 * Runs Main in a child JVM, reads its merged output until a log line reports one gridmap entry
 * added, and requires the process to still be running.
 */
package com.cybezo.cnaf.spring;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Main, in a JVM of its own, starts the Spring context alone and reads the gridmap file. */
public class MainTest {

	@Test(timeout = 120000)
	public void mainStartsTheContextAndRefreshesTheGridmap() throws Exception {
		// Merging stderr into stdout lets one reader see every log line.
		Process main = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				Main.class.getName()).redirectErrorStream(true).start();
		boolean refreshed = false;
		try (BufferedReader log = new BufferedReader(new InputStreamReader(main.getInputStream()))) {
			// readLine blocks, so a child that stops writing without exiting is cut off only by
			// the 120000 ms timeout.
			for (String line; !refreshed && (line = log.readLine()) != null;) {
				refreshed = line.contains("[getuserset]: added entries number: 1");
			}
			assertTrue("Main stopped instead of staying up", main.isAlive());
		} finally {
			// Destroying and then waiting keeps the child from outliving the test.
			main.destroy();
			main.waitFor(30, TimeUnit.SECONDS);
		}
		assertTrue("no gridmap refresh in the log", refreshed);
	}
}
