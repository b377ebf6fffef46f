package com.talreren.sourcehero.lowlevel;

import java.util.Base64;

/**
 * Base64 text of a byte array, for the proxy's Basic authentication header.
 */
class DynamicBase64 {
	public static String base64Encode(byte[] aryByte) {
		return Base64.getEncoder().encodeToString(aryByte);
	}
}
