package com.talreren.security;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish over 8-byte blocks (ECB) on the JDK's cipher. encode pads the last block with zero
 * bytes, so its output is getOutputLength(input length) long; decode works on whole blocks.
 */
public class BlowFish {
	private static final int BLOCK_SIZE = 8;

	private SecretKeySpec m_key;

	public void initialize(byte[] aryKey, int iKeyLength) {
		m_key = new SecretKeySpec(aryKey, 0, iKeyLength, "Blowfish");
	}

	public int getOutputLength(int iInputLength) {
		return (iInputLength + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE;
	}

	public int encode(byte[] aryInput, byte[] aryOutput, int iLength) {
		int iOutputLength = getOutputLength(iLength);
		byte[] aryPadded = new byte[iOutputLength];
		System.arraycopy(aryInput, 0, aryPadded, 0, iLength);
		run(Cipher.ENCRYPT_MODE, aryPadded, iOutputLength, aryOutput);
		return iOutputLength;
	}

	public void decode(byte[] aryInput, byte[] aryOutput, int iLength) {
		run(Cipher.DECRYPT_MODE, aryInput, iLength - iLength % BLOCK_SIZE, aryOutput);
	}

	private void run(int iMode, byte[] aryInput, int iLength, byte[] aryOutput) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(iMode, m_key);
			cipher.doFinal(aryInput, 0, iLength, aryOutput, 0);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
