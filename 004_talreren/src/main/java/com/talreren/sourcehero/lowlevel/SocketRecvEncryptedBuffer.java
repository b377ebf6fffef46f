/*
 * Receives packages like SocketRecvBuffer, but Blowfish-decrypts the body in place as soon as it
 * arrives and before decompression. It uses the 16-byte key given to setEncryptKey, which must be
 * called before receiving.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.security.BlowFish;

public class SocketRecvEncryptedBuffer extends SocketRecvBuffer {
	private static final int BLOWFISHKEY_LENGTH = 16;

	public SocketRecvEncryptedBuffer() {
		m_aryByteKeyBuffer = new byte[BLOWFISHKEY_LENGTH];
	}

	@Override
	public SocketOperateResult recvPackage(SyncSocket socketToRecv) {
		SocketOperateResult socketOperateResult;

		socketOperateResult = super.recvPackageStep1(socketToRecv);
		if (!socketOperateResult.isSucceed())
			return socketOperateResult;

		socketOperateResult = RecvBuffer(socketToRecv);
		if (!socketOperateResult.isSucceed())
			return socketOperateResult;

		return super.recvPackageStep2(socketToRecv);
	}

	@Override
	public SocketOperateResult RecvBuffer(SyncSocket socketToRecv) {
		assert socketToRecv != null;
		// A new cipher is keyed on every call, so a key change takes effect with the next package.
		BlowFish blowFish = new BlowFish();
		blowFish.initialize(m_aryByteKeyBuffer, BLOWFISHKEY_LENGTH);

		SocketOperateResult socketOperateResult = socketToRecv
				.recvByteArray(m_byteBuffer.array(), m_byteBuffer.capacity());

		if (!socketOperateResult.isSucceed())
			return socketOperateResult;

		// Decodes in place over the head's ulBytesSend bytes, which is the full size of the
		// buffer.
		blowFish.decode(m_byteBuffer.array(), m_byteBuffer.array(),m_sPackageHead.ulBytesSend);

		return socketOperateResult;
	}

	public void setEncryptKey(byte[] aryByteKeyBuffer) {
		assert aryByteKeyBuffer.length == BLOWFISHKEY_LENGTH;
		// Copies exactly 16 bytes; the assert above only runs when assertions are enabled.
		for (int i = 0; i < BLOWFISHKEY_LENGTH; i++) {
			m_aryByteKeyBuffer[i] = aryByteKeyBuffer[i];
		}

	}

	private byte[] m_aryByteKeyBuffer = null;// for decode
}
