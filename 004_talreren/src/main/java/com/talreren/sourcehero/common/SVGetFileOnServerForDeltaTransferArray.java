/*
 * Named ArrayList of SSVGetFileOnServerForDeltaTransfer, adding only a serialVersionUID field.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class SVGetFileOnServerForDeltaTransferArray extends
		ArrayList<SSVGetFileOnServerForDeltaTransfer> {

	private static final long serialVersionUID = -5982109203091664306L;

}
