package com.cybezo.cnaf.security.gridmap;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * Checking if the caller is registered in WNoDeS.
 */
public class AuthUsersList {

	private Set<String> voSet = new HashSet<String>();

	private static Log logger = LogFactory.getLog(AuthUsersList.class);

	/**
	 * Reloads the entries from the gridmap file
	 */
	public void refreshEntries() {
		// Swaps in a whole new set rather than editing the old one. If the gridmap file is
		// missing, the new set is empty and every later check fails.
		voSet = GridmapFileRetriever.getUserSet();
	}

	/**
	 * Check if the DN and VO combination is authorized
	 *
	 * @param userDN DN of the authenticated user
	 * @param VO  VO of the vousable proxy, if provided
	 * @return boolean
	 */
	public boolean checkUser(String userDN, String VO) {
		logger.info("check DN " + userDN + " in VO " + VO);
		// With no VO there is no lookup at all, and the answer is always false.
		if (VO != null) {
			Iterator<String> itr = voSet.iterator();
			while (itr.hasNext()) {
				String entry = itr.next();
				int dnStart = entry.indexOf('"');
				int dnEnd = entry.lastIndexOf('"');
				// Entries without a quoted DN are skipped. The DN runs from the first to the last
				// double quote.
				if (dnStart < 0 || dnEnd <= dnStart) {
					continue;
				} // if
				String entryDN = entry.substring(dnStart + 1, dnEnd);
				String account = entry.substring(dnEnd + 1);
				// The DN must match exactly. The lowercased VO only has to appear somewhere after
				// the closing quote.
				if (entryDN.equals(userDN) && account.contains(VO.toLowerCase())) {
					logger.info("Matched: " + entry);
					return true;
				} // if
			} // while
			logger.info("No matching found");
			return false;
		} // if
		logger.error("No VO provided");
		return false;
	} // checkUser

	/**
	 * Check if the DN matches a whole entry of the gridmapfile
	 * 
	 * @param userDN the subject dn of the proxy
	 * @return true if an entry equals the DN
	 */
	public boolean checkUserFull(String userDN) {

		logger.info("[checkuserfull]: " + "check DN: " + userDN);

		// Compares against the raw line, so only a line holding exactly this DN, with no account
		// part, matches.
		if (voSet.contains(userDN)) {
			return true;
		} // if
		logger.error("DN " + userDN + " not found");
		return false;
	} // checkUserFull

	public Set<String> getVoSet() {
		return voSet;
	}

	public void setVoSet(Set<String> voSet) {
		this.voSet = voSet;
	}

}
