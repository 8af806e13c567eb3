/*
 * Reads a gridmap file line by line into a set of raw lines, using a path held in a static field
 * that any instance's setter writes, so the path must be set before getUserSet is called. Open or
 * read errors are only logged, and the lines read so far are returned, so a missing file yields an
 * empty set.
 */
package com.cybezo.cnaf.security.gridmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GridmapFileRetriever {

	private static String gridmapfile_path;

	/**
	 * Synchronized on the class so concurrent refreshes read the file one at a time; duplicate
	 * lines collapse into one set entry.
	 */
	public synchronized static HashSet<String> getUserSet() {
		Log logger = LogFactory.getLog(GridmapFileRetriever.class);
		HashSet<String> userSet = new HashSet<String>();
		try {
			File gridmapFile = new File(gridmapfile_path);
			FileReader fr = new FileReader(gridmapFile);
			try (BufferedReader br = new BufferedReader(fr)) {
				String line = br.readLine();
				while (line != null) {
					userSet.add(line);
					line = br.readLine();
				}
			} catch (IOException e2) {
				logger.error(e2, e2.getCause());
			}

		} catch (FileNotFoundException e) {
			logger.error(e, e.getCause());
		}
		logger.info("[getuserset]: added entries number: " + userSet.size());
		return userSet;
	} // getUserSet

	public String getGridmapfile_path() {
		return gridmapfile_path;
	}

	public void setGridmapfile_path(String gridmapfile_path) {
		GridmapFileRetriever.gridmapfile_path = gridmapfile_path;
	} // setGridmapfile_path

} // class
