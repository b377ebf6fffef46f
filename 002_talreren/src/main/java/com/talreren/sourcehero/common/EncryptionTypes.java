/*
 * Codes naming the encryption kind: none, Blowfish or SSL.
 */
package com.talreren.sourcehero.common;

public interface EncryptionTypes {
	int enumUnencrypted = 0;
	int enumBlowFishEncrypted = 1;
	int enumSSLEncrypted = 2;
}
