/*
 * Orders SHistory records by a caller-supplied list of sort keys, for use as a Comparator. The
 * constructor stores the history entries, the key list, the file-history flag and an item name.
 * compare walks the keys in order and works out each record's display name through
 * Util.getItemDisplayNameInHistory from that flag and item name. It stops at the first key that
 * tells the two records apart, and negates each key's result when that key is not ascending.
 */
package com.talreren.saws.ant.sawsant;

import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.SHistory;
import com.talreren.sourcehero.common.SHistorySortOrderBy;

import java.util.ArrayList;
import java.util.Comparator;

public class HistoryResultSort extends ArrayList implements Comparator {
	private HistoryOrderByArray m_aryHistoryOrder = new HistoryOrderByArray ();
	private boolean m_bFileHistory = false;
	private String m_strItemName = "";
	private HistoryArray m_aryHistory = new HistoryArray ();

	public HistoryResultSort (HistoryArray aryHistory, HistoryOrderByArray aryHistoryOrder, boolean bFileHistory, String strItemName)	{
		m_aryHistory = aryHistory;
		m_aryHistoryOrder = aryHistoryOrder;
		m_bFileHistory = bFileHistory;
		m_strItemName = strItemName;
	}

	public int compare (Object arg0, Object arg1) {
		// A null on either side is treated as equal rather than raising an exception.
		if (arg0 == null || arg1 == null) {
			return 0;
		}

		int nSortOrderSize = m_aryHistoryOrder.size ();
		// An empty key list is a caller error: it trips the assertion when assertions are enabled,
		// and otherwise every pair compares equal.
		if (nSortOrderSize == 0) {
			assert (false);
			return 0;
		}

		SHistory sHistory1 = (SHistory) arg0;
		SHistory sHistory2 = (SHistory) arg1;

		int nComapreResut = 0;
		if (sHistory1 != null && sHistory2 != null) {
			// The loop ends at the first nonzero key. Example with keys [user ascending, time
			// descending]: equal user names give 0, so time is tried next; if the first record's
			// time is after the second's, 1 is negated to -1 and the newer record sorts first.
			for (int i = 0; i < nSortOrderSize && nComapreResut == 0 ; i ++) {
				SHistorySortOrderBy sHistorySortOrderBy = m_aryHistoryOrder.get (i); 
				int nCmpInner  = 0;

				String strItemDisplayNameA = Util.getItemDisplayNameInHistory (sHistory1.m_strItemFullName, m_bFileHistory,  m_strItemName);
				String strItemDisplayNameB = Util.getItemDisplayNameInHistory (sHistory2.m_strItemFullName, m_bFileHistory,  m_strItemName);

				// Keys 0 to 4 select display name, user name, action time, version number and
				// action description, with string keys compared ignoring case; any other value
				// leaves 0, so the next key decides.
				switch (sHistorySortOrderBy.m_enumHistorySortBy)                                              {
					case 0:            
						nCmpInner = strItemDisplayNameA.compareToIgnoreCase ( strItemDisplayNameB );
						break;
					case 1:            
						nCmpInner = sHistory1.m_strUserName.compareToIgnoreCase (sHistory2.m_strUserName);
						break;
					case 2:            
						if (sHistory1.m_timeAction.after (sHistory2.m_timeAction)) {
							nCmpInner = 1;
						}
						else if (sHistory1.m_timeAction.before (sHistory2.m_timeAction)) {
							nCmpInner = -1;
						}
						else { // ==
							nCmpInner = 0;
						}
						break;
					case 3:
            if (sHistory1.m_lVersionNumber == sHistory2.m_lVersionNumber) {
              nCmpInner = 0;
            }
            else {
              nCmpInner = (sHistory1.m_lVersionNumber > sHistory2.m_lVersionNumber) ? 1 : -1;
            }
						break;
					case 4:            
						nCmpInner = sHistory1.m_strActionDescription.compareToIgnoreCase (sHistory2.m_strActionDescription);
						break;
					default:
						break;
				}               

        // ascending or descending
				nComapreResut = (sHistorySortOrderBy.m_bOrderAscending) ? nCmpInner : -nCmpInner;
			}
			return nComapreResut;
		}
		assert (false);
		return 0;       
	}
}
