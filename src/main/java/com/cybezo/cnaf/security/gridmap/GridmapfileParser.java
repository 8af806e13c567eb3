/*
 * Parses a gridmap file into a map from DN to uid when constructed, then answers lookups against
 * that map. Each line is split at its last quote: for "/CN=a b" user01 written with its quotes,
 * the closing quote is at index 8, so the DN is substring(1, 8), giving /CN=a b, and the uid
 * starts at index 10, giving user01.
 */
package com.cybezo.cnaf.security.gridmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GridmapfileParser {

	private static Log logger = LogFactory.getLog(GridmapfileParser.class);
	private File gridmapfile = new File("/home/tomcat/grid-cloud/gridmapfile");
	private Map<String,String> associations;
	private Scanner scanner;

	/**
	 * Reads the gridmapfile into a map from DN to uid.
	 * 
	 * @throws FileNotFoundException
	 */
	private void parse() throws FileNotFoundException
	{
		scanner  = new Scanner(gridmapfile);
		// Each parse starts a fresh map, and when a DN repeats, the later line's uid replaces the
		// earlier one.
		associations = new ConcurrentHashMap<String,String>();

		// hasNext looks for a token, so whitespace-only lines at the end of the file stop the
		// loop.
		while(scanner.hasNext())
		{
			String line = scanner.nextLine();
			logger.info("line from gridmapfile: " + line);
			int DNdelimiter = line.lastIndexOf("\"");
			String DN = line.substring(1, DNdelimiter);
			String uid = line.substring(DNdelimiter + 2);
			associations.put(DN, uid);
		}
		scanner.close();
	}
	/**
	 * True only for an exact, case-sensitive match on a whole DN key.
	 */
	public boolean checkAuthz(String DN)
	{
		boolean flag = false;
		if( associations.containsKey(DN)) {
			flag=true;
		}
		return flag;
	}

	/**
	 * Returns null when the DN has no entry.
	 */
	public String getUID(String DN)
	{
		return associations.get(DN);
	}
	/**
	 * Reads the fixed path from the field initializer.
	 */
	public GridmapfileParser() throws FileNotFoundException
	{
		parse();
	}

	public GridmapfileParser(File gridmapfile) throws FileNotFoundException
	{
		this.gridmapfile = gridmapfile;
		parse();
	}
	public File getGridmapfile()
	{
		return gridmapfile;
	}

	public void setGridmapfile(File gridmapfile) {
		this.gridmapfile = gridmapfile;
	}
	public Map<String, String> getAssociations() {
		return associations;
	}
	public void setAssociations(Map<String, String> associations) {
		this.associations = associations;
	}
	public Scanner getScanner() {
		return scanner;
	}
	public void setScanner(Scanner scanner) {
		this.scanner = scanner;
	}
}
