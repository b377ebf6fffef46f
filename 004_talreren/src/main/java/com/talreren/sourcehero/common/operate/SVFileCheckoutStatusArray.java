/*
 * A named list type for SSVFileCheckoutStatus entries, serializable through the ArrayList parent.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVFileCheckoutStatusArray extends ArrayList<SSVFileCheckoutStatus> 
{
    private static final long serialVersionUID = -4335867603309245589L;
}
