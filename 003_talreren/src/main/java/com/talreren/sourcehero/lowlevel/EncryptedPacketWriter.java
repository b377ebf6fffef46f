/*
 * Sends packets whose body is encrypted with BlowFish under a 16-byte key. The shared compression
 * step runs first, then the buffered bytes are encoded into a new array and sent after the header.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.security.BlowFish;

public class EncryptedPacketWriter extends PacketWriter
{
	private byte[] key = null;

	private static int keySize = 16;

	public EncryptedPacketWriter()
	{
		key = new byte[keySize];
	}

	@Override
	public OperationState send(SocketConnection connMgr)
	{
		return this.send(connMgr, false);
	}

	@Override
	public OperationState send(SocketConnection connMgr, boolean blockEncrypted)
	{

		super.compressIfNeeded(connMgr, blockEncrypted);

		return this.encryptAndSend(connMgr);
	}

	public OperationState encryptAndSend(SocketConnection connMgr)
	{
		assert (connMgr != null);

		BlowFish sc = new BlowFish();
		sc.initialize(key, keySize);
		RecordConfig pakHeader = header;

		int dataSize = this.buffer.capacity() - this.buffer.remaining();

		// temp leaves 8 bytes of room beyond the data for encode's output. The length encode
		// returns, not dataSize, becomes bytesSent, so the receiver reads the encoded size.
		byte[] temp = new byte[dataSize + 8];
		int finalSize = sc.encode(this.buffer.array(), temp, dataSize);
		pakHeader.bytesSent = finalSize;

		OperationState state = new OperationState();
		state = connMgr.writePacket(pakHeader);
		if (!state.isSuccess())
		{
			return state;
		}

		return connMgr.writeBytes(temp, finalSize);
	}

	public void setKey(byte[] thekey)
	{
		assert (thekey.length == keySize);

		for (int i = 0; i < keySize; i++)
		{
			key[i] = thekey[i];
		}
	}
}
