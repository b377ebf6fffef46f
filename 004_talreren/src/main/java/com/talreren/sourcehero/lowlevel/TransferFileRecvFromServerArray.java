/*
 * A list of STransferFileRecvFromServer entries that adds nothing to ArrayList.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.ArrayList;

public class TransferFileRecvFromServerArray extends ArrayList<STransferFileRecvFromServer>{

	private static final long serialVersionUID = 6208416314385765585L;

}
