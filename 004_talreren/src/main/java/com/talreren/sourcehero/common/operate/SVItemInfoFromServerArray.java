/*
 * Holds a batch of server-side file or project records as one list.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVItemInfoFromServerArray extends ArrayList<SSVItemInfoFromServer> {
	private static final long serialVersionUID = 6351514586842023587L;
}
