package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * The latest action on one item in a change set: which item and version, when, by which user,
 * under which label, and with what comment.
 */
public class SSVChangeSetIDInfo {
	   public String m_strItemFullName; // Item Name
       public long m_lItemID; // Item ID
       public long m_lItemVersion; // Item version

       public Calendar m_timeAction; // The last action time for this item
    
       public String m_strUser; 
      
       public String m_strLabelName; 

       /**
        * An int, not a Java enum, so it must match the numbers listed below. For example, 12 is a
        * label action, 16 a branch and 18 an unpin.
        */
       public int m_ienumActionType; // The last action for this item
                              // 
                              // enumAdd2Repository  0// Add the project/ file to repository 
  							  //enumCheckin         1// Checkin the project/ file
  							  //enumCheckout        2// Checkout the project/ file
  							  //enumUndoCheckout    3// UndoCheckout the project/ file
  							  //enumCreate          4// Create the project
  							  //enumDestroy         5// Destroy the project/ file
  							  //enumRollBack        6// The file is rolled back to an earlier version 
  							  //enumRollForward     7// The file is rolled forward to a later version
  							  //enumGetLatestVersion 8// The latest version of the file is got from the repository
  							  //enumRename          9// The file / project has been renamed
  							  //enumMove            10// The file / project had been moved from one folder to
  							 //  							// another
  							//enumGetVersion      11// The old or same version of the file is got from the
  							  //							// repository without checkout
  							  //enumLabel           12// The item (project or file) has been labelled 
  							 // enumMerge           13// The file has been merged
  							  //enumDestroyVersion  14// A specific old version of the file has been destroyed
  							 // enumShare           15// File has been shared
  							  //enumBranch          16// File has been branched
  							  //enumPin             17// item (file or project) has been pinned
  							  //enumUnpin           18// item (file or project) has been unpinned

     
       public String m_strActionDescription;

       public String m_strComment;
}
