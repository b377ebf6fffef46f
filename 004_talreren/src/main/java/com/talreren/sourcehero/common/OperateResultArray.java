/*
 * ArrayList of SOperateResult under its own name; adds only a serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class OperateResultArray extends ArrayList<SOperateResult>{

	private static final long serialVersionUID = 7770202219242127466L;

}
