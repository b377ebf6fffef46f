/*
 * Named ArrayList of SSVItemLableInfo that adds only serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class SVItemLabelInfoArray extends ArrayList<SSVItemLableInfo> {

    private static final long serialVersionUID = -8769662826579374268L;

}
