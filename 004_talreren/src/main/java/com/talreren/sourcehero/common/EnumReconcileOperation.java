/*
 * Actions that can be chosen when reconciling items, as plain codes 0 to 5, with zero meaning
 * ignore the item.
 */
package com.talreren.sourcehero.common;

public interface EnumReconcileOperation {
	static final int enumReconcileIgnore = 0x00000000;
	static final int enumReconcileAddtoProject = 0x00000001;
	static final int enumReconcileDeletefromFolder = 0x00000002;
	static final int enumReconcileGet = 0x00000003;
	static final int enumReconcileCheckIn = 0x00000004;
	static final int enumReconcileUndoCheckOut = 0x00000005;
}
