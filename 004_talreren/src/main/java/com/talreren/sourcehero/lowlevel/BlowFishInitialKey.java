package com.talreren.sourcehero.lowlevel;

/**
 * The 16-byte Blowfish key that both sides use on a Blowfish (encrypt type 1) connection from
 * the handshake until login switches to the user key. The product's own key bytes are in none of
 * the sources; until its owner supplies them, the key is 16 zero bytes, and a server on the
 * Blowfish port must use the same key.
 */
class BlowFishInitialKey {
	static final byte[] BLOWFISH_INITIAL_KEY = new byte[16];
}
