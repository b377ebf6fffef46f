package com.talreren.sourcehero.dialogs;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class DigitOnlyVerifyListener implements VerifyListener {

	final OptionsDialog owner;

	DigitOnlyVerifyListener(final OptionsDialog owner) {
		this.owner = owner;
	}

	public void verifyText(VerifyEvent event) {
		// multi-character input such as pasted text is let through
		if (event.text.length() > 1) {
			return;
		}

		// Deletions arrive as empty text, which indexOf finds at 0, so they are allowed.
		event.doit = "0123456789".indexOf(event.text) >= 0;
	}
}
