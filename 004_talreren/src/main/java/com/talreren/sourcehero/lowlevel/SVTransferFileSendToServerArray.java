/*
 * Typed list of SSVTransferFileSendToServer entries, adding nothing beyond ArrayList.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.ArrayList;

public class SVTransferFileSendToServerArray extends ArrayList<SSVTransferFileSendToServer>{

	private static final long serialVersionUID = -1146046158756711470L;

}
