package com.talreren.security;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish in 8-byte blocks (ECB) on the JDK cipher. The input is padded with zero bytes up to a
 * whole block, so the output is getOutputSize(length) bytes long; decrypt works in place.
 */
public class SimpleCipher
{
	private static final int BLOCK_SIZE = 8;

	private SecretKeySpec secretKey;

	public void init(byte[] key, int keyLength)
	{
		byte[] material = new byte[keyLength];
		System.arraycopy(key, 0, material, 0, keyLength);
		secretKey = new SecretKeySpec(material, "Blowfish");
	}

	public void setKey(byte[] key, int keyLength)
	{
		init(key, keyLength);
	}

	public int getOutputSize(int length)
	{
		return (length + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE;
	}

	public int encrypt(byte[] input, byte[] output, int length)
	{
		int size = getOutputSize(length);
		byte[] padded = new byte[size];
		System.arraycopy(input, 0, padded, 0, length);
		return run(Cipher.ENCRYPT_MODE, padded, size, output);
	}

	public int decrypt(byte[] input, byte[] output, int length)
	{
		return run(Cipher.DECRYPT_MODE, input, length - length % BLOCK_SIZE, output);
	}

	private int run(int mode, byte[] input, int length, byte[] output)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(mode, secretKey);
			return cipher.doFinal(input, 0, length, output, 0);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
