/*
 * Codes 0 to 2 for how data is encrypted, zero meaning unencrypted.
 */
package com.talreren.sourcehero.common;

public interface EnumEncryptType {
	static final int enumUnencrypted = 0x00000000;
	static final int enumBlowFishEncrypted = 0x00000001;
	static final int enumSSLEncrypted = 0x00000002;
}
