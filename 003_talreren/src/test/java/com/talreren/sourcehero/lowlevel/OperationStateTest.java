package com.talreren.sourcehero.lowlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OperationStateTest {

	@Test
	void eachResultKeepsItsOwnState() {
		OperationState failed = new OperationState();
		failed.setSocketError();
		OperationState canceled = new OperationState();
		canceled.setCanceled();
		new OperationState();

		assertEquals(OperationState.SOCKET_ERROR, failed.getState());
		assertTrue(canceled.isCanceled());
	}
}
