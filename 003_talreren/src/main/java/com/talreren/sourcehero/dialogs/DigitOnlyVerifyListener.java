package com.talreren.sourcehero.dialogs;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class DigitOnlyVerifyListener implements VerifyListener {

	final OptionsDialog owner;

	DigitOnlyVerifyListener(final OptionsDialog owner) {
		this.owner = owner;
	}

	public void verifyText(VerifyEvent event) {
		// multi-character input such as pasted text must consist of digits only
		if (event.text.length() > 1) {
			event.doit = event.text.matches("[0-9]*");
			return;
		}

		// Deletions arrive as empty text, which indexOf finds at 0, so they are allowed.
		event.doit = "0123456789".indexOf(event.text) >= 0;
	}
}
