/*
 * Server mode codes: 0 hosting, 1 standalone.
 */
package com.talreren.sourcehero.common;

public interface ServerModes {
	int enumHosting = 0;
	int enumStandalone = 1;
}
