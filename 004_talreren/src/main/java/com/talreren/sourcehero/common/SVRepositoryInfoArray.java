/*
 * Named ArrayList of SSVRepositoryInfo; its only member is serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class SVRepositoryInfoArray extends ArrayList<SSVRepositoryInfo> {

    private static final long serialVersionUID = 2410292809498268073L;

}
