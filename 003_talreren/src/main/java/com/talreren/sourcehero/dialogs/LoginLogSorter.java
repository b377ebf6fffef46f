/*
 * Holds login NoteItems and compares them by date in reverse order, so sorting the list puts the
 * newest entry first.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.operate.NoteItem;

import java.util.ArrayList;
import java.util.Comparator;

class LoginLogSorter extends ArrayList implements Comparator {
    
final LoginLogDialog owner;

LoginLogSorter(LoginLogDialog owner)
    {
      this.owner = owner;
    }
    
public int compare(Object obj1, Object obj2)
    {
      if((obj1 != null) && (obj2 != null)) {
        NoteItem loginItem1 = (NoteItem)obj1;
        NoteItem loginItem2 = (NoteItem)obj2;
        // Swapping the operands reverses the date order; for example, a later date sorts before an
        // earlier one.
        return loginItem2.date.compareTo(loginItem1.date);
      } else {
        assert false; 
        return -1;
      }
    }
    
}
