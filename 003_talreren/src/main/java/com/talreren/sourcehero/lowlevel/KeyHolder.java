package com.talreren.sourcehero.lowlevel;

/**
 * The 16-byte Blowfish key that encrypts a mode 1 session until the login hands over the user's
 * key. Client and server must hold the same bytes; servers running in mode 0 or 2 never use it.
 */
class KeyHolder
{
	static final byte[] key = new byte[16];
}
