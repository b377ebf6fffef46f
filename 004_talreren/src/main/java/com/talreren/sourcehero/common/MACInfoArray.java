/*
 * List that AdapterInfo.getAdapterInfos appends each MAC/IP pair it finds to.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class MACInfoArray extends ArrayList<MACInfo>{

	private static final long serialVersionUID = -8175152172010974148L;

}
