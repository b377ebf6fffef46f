/*
 * Codes 0 to 5 for the action taken on a reconciled item, where 0 ignores it.
 */
package com.talreren.sourcehero.common;

public interface ReconcileActions {
	final static int enumReconcileIgnore = 0;
	final static int enumReconcileAddtoProject  = 1;
	final static int enumReconcileDeletefromFolder  =2;
	final static int enumReconcileGet  = 3;
	final static int enumReconcileCheckIn = 4;
	final static int enumReconcileUndoCheckOut = 5; 
}
