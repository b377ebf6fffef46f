/*
 * Named ArrayList of SSVFileBranchedLink; its only member is serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class SVFileBranchedLinkArray extends ArrayList<SSVFileBranchedLink> {

    private static final long serialVersionUID = 3501094784466189062L;

}
