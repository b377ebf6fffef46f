/*
 * Builds an outgoing package by appending typed values to a growable big-endian ByteBuffer, in the
 * layout SocketRecvBuffer's getters read back. sendPackage calls sendPackagePrepare to fill the
 * package head from the bytes written and optionally compress them. It then calls SendBuffer to
 * send the head and then the body. Appends continue from the current position, so reset must be
 * called before building the next package.
 */
package com.talreren.sourcehero.lowlevel;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class SocketSendBuffer extends SocketCompressBuffer {

	public SocketSendBuffer() {
		m_byteBuffer = ByteBuffer.allocate(SOCKETBUFFER_STEPLENGTH);
	}

	// grow将保证添加了大小的Buffer至少还有一部分剩余空间
	protected void grow(int iPutLength) {

		if (m_byteBuffer.remaining() >= iPutLength)
			return;

		// Example: with capacity 5120, 5118 bytes written and a 4-byte put, the shortfall is 2.
		// The buffer therefore grows by the 5120 step to 10240, and the 5118 written bytes are
		// copied, leaving the position right after them.
		int iGrowLength = Math.max(iPutLength - m_byteBuffer.remaining(),
				SOCKETBUFFER_STEPLENGTH);
		ByteBuffer byteBufferTemp = ByteBuffer.allocate(m_byteBuffer
				.capacity() + iGrowLength);
		if (m_byteBuffer != null) {
			byteBufferTemp.put(m_byteBuffer.array(), 0, m_byteBuffer.position());
		}
		m_byteBuffer = byteBufferTemp;
		byteBufferTemp = null;
	}

	public void appendByte(byte byToSend) {
		grow(1);
		m_byteBuffer.put(byToSend);
	}

	public void appendShort(short sToSend) {
		grow(2);
		m_byteBuffer.putShort(sToSend);
	}

	public void appendInt(int iToSend) {
		grow(4);
		m_byteBuffer.putInt(iToSend);
	}

	public void appendBOOL(boolean bToSend) {
		// Encoded as a four-byte int, 1 or 0, to match getBOOL.
		if (bToSend)
			appendInt(1);
		else
			appendInt(0);
	}

	public void appendLong(long lToSend) {
		// Writes the low 32 bits, then the quotient by Integer.MAX_VALUE; getLong combines the two
		// again.
		int iTemp1 = (int) lToSend;
		int iTemp2 = (int) (lToSend / ((long) Integer.MAX_VALUE));
		appendInt(iTemp1);
		appendInt(iTemp2);
	}

	public void appendFolat(float fToSend) {
		grow(4);
		m_byteBuffer.putFloat(fToSend);
	}

	public void appendDouble(double dbToSend) {
		grow(8);
		m_byteBuffer.putDouble(dbToSend);
	}

	public void appendDATE(Calendar calendarToSend) {
		long lAllMilliSeconds = calendarToSend.getTimeInMillis();
		// Splits the epoch milliseconds into whole days and a remainder, so 86,400,500 becomes 1
		// and 500; getDATE adds them back.
		int iDay = (int) (lAllMilliSeconds / (24 * 60 * 60 * 1000));
		int iMilliSeconds = (int) (lAllMilliSeconds % (24 * 60 * 60 * 1000));
		appendInt(iDay);
		appendInt(iMilliSeconds);
	}

	public void appendFILETIME(Calendar calendarToSendNotChanged) {
		// 减去本地时区偏移后按字段写入时间
		Calendar calendarToSend = Calendar.getInstance();
		calendarToSend.setTimeInMillis(calendarToSendNotChanged
				.getTimeInMillis());
		calendarToSend.add(
				Calendar.MILLISECOND,
				-1 * (Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar
						.getInstance().get(Calendar.DST_OFFSET)));

		int iYear, iMonth, iDayOfWeek, iDate, iHour, iMinutes, iSeconds, iMilliSeconds;
		iYear = calendarToSend.get(Calendar.YEAR);
		// The month goes out 1-based, while Calendar counts from 0.
		iMonth = calendarToSend.get(Calendar.MONTH) + 1;
		// Calendar counts Sunday as 1, so the value written starts at 2; getFILETIME skips this
		// field.
		iDayOfWeek = calendarToSend.get(Calendar.DAY_OF_WEEK) + 1;
		iDate = calendarToSend.get(Calendar.DATE);
		iHour = calendarToSend.get(Calendar.HOUR_OF_DAY);
		iMinutes = calendarToSend.get(Calendar.MINUTE);
		iSeconds = calendarToSend.get(Calendar.SECOND);
		iMilliSeconds = calendarToSend.get(Calendar.MILLISECOND);

		appendShort((short) iYear);
		appendShort((short) iMonth);
		appendShort((short) iDayOfWeek);
		appendShort((short) iDate);
		appendShort((short) iHour);
		appendShort((short) iMinutes);
		appendShort((short) iSeconds);
		appendShort((short) iMilliSeconds);
	}

	public void appendString(String strToSend) {
		Boolean bUTF8 = false; // 现在目前仅能采用Unicode编码
		if (bUTF8) {
			byte[] byAryToSend = null;
			byAryToSend = strToSend.getBytes();
			appendInt(byAryToSend.length);
			appendByteArray(byAryToSend, byAryToSend.length);
		} else {
			// 手动生成byte[]
			ByteBuffer byteBuffer = ByteBuffer.allocate(strToSend.length() * 2);// Char是16位
			char[] charArray = strToSend.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				byteBuffer.putChar(charArray[i]);
			}

			byte[] byteArray = byteBuffer.array();
			int iHalfCount = byteArray.length / 2;
			byte byTemp;
			// 因为需要将unicode的char转出为byte，故两个一组置换顺序
			for (int i = 0; i < iHalfCount; i++) {
				byTemp = byteArray[i * 2];
				byteArray[i * 2] = byteArray[i * 2 + 1];
				byteArray[i * 2 + 1] = byTemp;
			}

			// The length prefix counts bytes, twice the char count, so "A" goes out as 2 followed
			// by 41 00.
			appendInt(byteArray.length);
			appendByteArray(byteArray, byteArray.length);
		}
	}

	public void appendByteArray(byte[] byAryToSend, int iBufLength) {
		// Only the first iBufLength bytes of the array are written.
		grow(iBufLength);
		m_byteBuffer.put(byAryToSend, 0, iBufLength);
	}

	// 发送和接收包处理
	public SocketOperateResult sendPackage(SyncSocket socketToSend) {
		// Compression follows m_bCompressPackage.
		return sendPackage(socketToSend, false);
	}

	public SocketOperateResult sendPackage(SyncSocket socketToSend,
			boolean bDontCompress) {
		// 处理发送数据包，可能压缩
		sendPackagePrepare(socketToSend, bDontCompress);

		// 发送Buffer
		return SendBuffer(socketToSend);
	}

	public void sendPackagePrepare(SyncSocket socketToSend,
			boolean bDontCompress) {
		// 装载包头信息
		// 设置未压缩前的数据长度
		int iBuffLen = m_byteBuffer.capacity() - m_byteBuffer.remaining();
		m_sPackageHead.ulBytesBeforeCompressed = iBuffLen;
		m_sPackageHead.ulBytesSend = iBuffLen;
		m_sPackageHead.bCompressed = bDontCompress ? false
				: m_bCompressPackage;

		if (m_sPackageHead.bCompressed) {
			// 压缩缓存1
			byte[] pCompressedBuf = Compress(m_byteBuffer, iBuffLen);
			// 压缩缓存2（可能会压缩失败）
			if (pCompressedBuf != null) {
				// 只有在压缩以后长度变短的情况下才采用压缩的包传送
				if (pCompressedBuf.length < iBuffLen) {
					// 发送压缩后的数据包
					if (m_byteBuffer != null) {
						m_byteBuffer = null;
					}
					m_byteBuffer = ByteBuffer.allocate(pCompressedBuf.length);
					// The new buffer's position ends at the compressed length, which is what
					// SocketSendEncryptedBuffer measures as the body size.
					m_byteBuffer.put(pCompressedBuf);
					m_sPackageHead.ulBytesSend = pCompressedBuf.length;
				} else // 压缩无效，发送原始数据包
				{
					pCompressedBuf = null;
					// ulBytesSend keeps the original length, so the uncompressed buffer is sent
					// unchanged.
					m_sPackageHead.bCompressed = false;
				}
			} else// 发送原始长度的包（压缩失败）
			{
				m_sPackageHead.bCompressed = false;
			}
		}
	}

	/**
	 * Must follow sendPackagePrepare, which sets the head's lengths; the body is sent from the
	 * array start for ulBytesSend bytes.
	 */
	public SocketOperateResult SendBuffer(SyncSocket socketSend) {
		SocketOperateResult socketOperateResult;

		// 发送包头
		socketOperateResult = socketSend.SendPackageHead(m_sPackageHead);
		if (!socketOperateResult.isSucceed())
			return socketOperateResult;

		// 发送实体包
		return socketSend.sendByteArray(m_byteBuffer.array(),
				m_sPackageHead.ulBytesSend);
	}

	public void reset() {
		// 此方法clean了byteBuffer，故采用此办法初始化
		m_byteBuffer = null;
		// Capacity returns to the step length and the position to 0, which drops the previous
		// content.
		m_byteBuffer = ByteBuffer.allocate(SOCKETBUFFER_STEPLENGTH);
	}

	/**
	 * Initial capacity, and the smallest amount grow adds.
	 */
	private static final int SOCKETBUFFER_STEPLENGTH = 5 * 1024;
	protected ByteBuffer m_byteBuffer;
}
