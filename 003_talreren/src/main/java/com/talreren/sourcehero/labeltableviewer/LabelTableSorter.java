package com.talreren.sourcehero.labeltableviewer;

import com.talreren.sourcehero.common.SessionInfo;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Key names differ from the fields they compare: LABEL uses user, VERSION uses host, NUMBER uses
 * maxAge, USER uses address.
 */
public class LabelTableSorter extends ViewerSorter {
   
    public static int SORT_LABEL = 0;
    public static int SORT_NAME = 1;
    public static int SORT_VERSION = 2;
    public static int SORT_NUMBER = 3;
    public static int SORT_USER = 4;
    public static int SORT_DATE = 5;
    public static int SORT_COMMENT = 6;
 
    private boolean ascending = true;
    /**
     * Until a key is set, the sorter sorts by name, ascending.
     */
    private int sortKey = SORT_NAME;
    
    public LabelTableSorter() {
        super();
    }
    
    /**
     * Returns the key the table is sorted by
     * 
     * @return int The current sort key
     */
    public int getSortKey() {
        return sortKey;
    }
    
    /**
     * Sets the key the table is sorted by
     * 
     * @param key The new sort key
     */
    public void setSortKey(int key) {
        sortKey = key;
    }
    
    /**
     * The compare method compares the two session infos for position
     * in the sorter.
     * <p>
     * This method can be overriden to provide a different algorithm for sorting
     * </p>
     * 
     * @param viewer
     * @param e1
     * @param e2
     * @return int (leser, equal, greater)
     */
    public int compare(Viewer viewer, Object e1, Object e2) {
        // A null string or date in the compared field throws NullPointerException.
        SessionInfo pi1 = (SessionInfo)e1;
        SessionInfo pi2 = (SessionInfo)e2;
        int comp = 0;
        
        // Sort on label, just as we do on name.
        if (sortKey == SORT_LABEL) {
        	comp = pi1.user.compareToIgnoreCase(pi2.user);
        	if (comp != 0) {
				 // Descending negates the result, so a comparison of 5 becomes -5.
				 return ascending ? comp : -comp;
			 }
		} else if (sortKey == SORT_NAME) {
        	comp = pi1.name.compareToIgnoreCase(pi2.name);
        	if (comp != 0) {
				 return ascending ? comp : -comp;
			 }
        } else if (sortKey == SORT_VERSION) {
        	comp = pi1.host.compareToIgnoreCase(pi2.host);
        	if (comp != 0) {
				 return ascending ? comp : -comp;
			 }
        } else if (sortKey == SORT_DATE) {
        	if (pi1.lastUpdate.after(pi2.lastUpdate)) {
        		comp = 1;
        	} else if (pi1.lastUpdate.before(pi2.lastUpdate)) {
        		comp = -1;
        	} 
        	if (comp != 0){
				 return ascending ? comp : -comp;
        	}
        } else if (sortKey == SORT_USER) {
        	comp = pi1.address.compareToIgnoreCase(pi2.address);
        	if (comp != 0) {
				 return ascending ? comp : -comp;
			 }
        } else if (sortKey == SORT_NUMBER) {
        	// maxAge values of 3 and 7 give -1, or 1 when descending.
        	if (pi1.maxAge > pi2.maxAge) {
				comp = 1;
			}
			if (pi1.maxAge < pi2.maxAge) {
				comp = -1;
			}
			if (pi1.maxAge == pi2.maxAge) {
				comp = 0;
			}
        	if (comp != 0) {
				 return ascending ? comp : -comp;
			 }
        } else if (sortKey == SORT_COMMENT) {
        	comp = pi1.comment.compareToIgnoreCase(pi2.comment);
        	if (comp != 0) {
				 return ascending ? comp : -comp;
			 }
        }
        // Equal keys, or an unknown sort key, return 0, which keeps the viewer's existing order.
        return comp;
    }
    
    public void setAscending(boolean ascending){
    	this.ascending = ascending;
	}
	public boolean isAscending(){
		return this.ascending;
	}
}
