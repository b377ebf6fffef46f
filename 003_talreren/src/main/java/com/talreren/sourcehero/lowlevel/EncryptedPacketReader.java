/*
 * Receives packets whose body is encrypted with BlowFish under a 16-byte key. receive reads the
 * header through PacketReader, reads and decodes the body here, then decompresses it if the header
 * says so.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.security.BlowFish;

public class EncryptedPacketReader extends PacketReader
{
	private static final int KEY_SIZE = 16;

	private byte[] key = null;

	public EncryptedPacketReader()
	{
		key = new byte[KEY_SIZE];
	}

	/* Caller: receive */
	@Override
	public OperationState receive(SocketConnection connMgr)
	{
		OperationState state;

		state = super.receiveHeader(connMgr);
		if (!state.isSuccess())
		{
			return state;
		}

		state = receiveBody(connMgr);
		if (!state.isSuccess())
		{
			return state;
		}

		return super.decompressIfNeeded(connMgr);
	}

	@Override
	public OperationState receiveBody(SocketConnection connMgr)
	{
		assert (connMgr != null);
		BlowFish sc = new BlowFish();

		// Initialize the decryption
		sc.initialize(key, KEY_SIZE);

		OperationState state;

		// receiveHeader sized the buffer to header.bytesSent, so this reads exactly one packet
		// body, and the decode below works on that same count.
		state = connMgr.readBytes(buffer.array(), buffer.capacity());
		if (!state.isSuccess())
			return state;

		// Now decrypt current packet.
		sc.decode(buffer.array(), buffer.array(), header.bytesSent);

		return state;
	}

	public void setKey(byte[] thekey)
	{
		assert (thekey.length == KEY_SIZE);

		for (int i = 0; i < KEY_SIZE; i++)
		{
			key[i] = thekey[i];
		}
	}

}
