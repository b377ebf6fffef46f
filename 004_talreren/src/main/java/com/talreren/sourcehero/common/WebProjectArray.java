/*
 * Named ArrayList of SWebProject; its only member is serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class WebProjectArray extends ArrayList<SWebProject> {

	private static final long serialVersionUID = 1194815179307891531L;

}
