/*
 * Sends packages like SocketSendBuffer, but after the optional compression in sendPackagePrepare
 * it Blowfish-encrypts the body with the 16-byte key from setEncryptKey. Before the head goes out,
 * it rewrites the head's ulBytesSend to the cipher length.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.security.BlowFish;

public class SocketSendEncryptedBuffer extends SocketSendBuffer {
	private static int BLOWFISHKEY_LENGTH = 16;

	public SocketSendEncryptedBuffer() {
		m_aryByteKeyBuffer = new byte[BLOWFISHKEY_LENGTH];
	}

	// 发送和接收包处理
	@Override
	public SocketOperateResult sendPackage(SyncSocket socketToSend) {
		return sendPackage(socketToSend, false);
	}

	/**
	 * Routes to sendBuffer below rather than the inherited SendBuffer, so the body is encrypted
	 * before sending.
	 */
	@Override
	public SocketOperateResult sendPackage(SyncSocket socketToSend,
			boolean bDontCompress) {

		// 处理发送数据包，可能压缩
		super.sendPackagePrepare(socketToSend, bDontCompress);
		// 加密并发送Buffer
		return sendBuffer(socketToSend);
	}

	public SocketOperateResult sendBuffer(SyncSocket socketSend) {
		assert socketSend != null;
		BlowFish blowFish = new BlowFish();
		blowFish.initialize(m_aryByteKeyBuffer, BLOWFISHKEY_LENGTH);

		byte[] aryByteCipherBuffer;

		// Equals the bytes appended, or the compressed length when sendPackagePrepare compressed
		// the body.
		int iBufferLength = m_byteBuffer.capacity() - m_byteBuffer.remaining();
		// Eight extra bytes leave room for encode to pad the final block; its return value is the
		// actual cipher length.
		aryByteCipherBuffer = new byte[iBufferLength + 8];
		int iCipherLength = blowFish.encode(m_byteBuffer.array(),
				aryByteCipherBuffer, iBufferLength);
		m_sPackageHead.ulBytesSend = iCipherLength;

		SocketOperateResult socketOperateResult = new SocketOperateResult();
		// 发送包头
		socketOperateResult = socketSend.SendPackageHead(m_sPackageHead);
		if (!socketOperateResult.isSucceed())
			return socketOperateResult;

		// 装载实体包
		return socketSend.sendByteArray(aryByteCipherBuffer, iCipherLength);
	}

	public void setEncryptKey(byte[] aryByteKeyBuffer) {
		assert aryByteKeyBuffer.length == BLOWFISHKEY_LENGTH;
		for (int i = 0; i < BLOWFISHKEY_LENGTH; i++) {
			m_aryByteKeyBuffer[i] = aryByteKeyBuffer[i];
		}
	}

	private byte[] m_aryByteKeyBuffer = null;// for encode
}
