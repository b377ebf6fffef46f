/*
 * Reads a received package into a byte buffer and decodes typed values from it in order, mirroring
 * the layout SocketSendBuffer writes. recvPackage runs recvPackageStep1 to read the package head
 * and size the buffer, then RecvBuffer to fill it, then recvPackageStep2 to decompress it when the
 * head says so. The getters then consume m_byteBuffer from position 0 onward. They must be called
 * in the same order and with the same types the sender appended, and reading past the end throws
 * BufferUnderflowException.
 */
package com.talreren.sourcehero.lowlevel;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class SocketRecvBuffer extends SocketCompressBuffer {

	public SocketRecvBuffer() {
	}

	public byte getByte() {
		return m_byteBuffer.get();
	}

	/**
	 * A boolean travels as a four-byte int, and any nonzero value reads as true.
	 */
	public boolean getBOOL() {
		int iTemp = 0;
		iTemp = m_byteBuffer.getInt();
		if (0 == iTemp)
			return false;
		else
			return true;
	}

	public short getShort() {
		return m_byteBuffer.getShort();
	}

	public int getInt() {
		return m_byteBuffer.getInt();
	}

	/**
	 * Reverses appendLong, which writes the low 32 bits and then the value divided by
	 * Integer.MAX_VALUE; for 5 the ints are 5 and 0, and the expression yields 0 + 5 = 5.
	 */
	public long getLong() {
		int iTemp1 = 0;
		int iTemp2 = 0;
		iTemp1 = m_byteBuffer.getInt();
		iTemp2 = m_byteBuffer.getInt();
		return (long) iTemp2 * Integer.MAX_VALUE + (iTemp1 - iTemp2 * Integer.MAX_VALUE);
	}

	public float getFloat() {
		return m_byteBuffer.getFloat();
	}

	public double getDouble() {
		return m_byteBuffer.getDouble();
	}

	/**
	 * Two ints hold the whole days since the epoch and the milliseconds within that day, so 1 and
	 * 500 give 86,400,500 ms.
	 */
	public Calendar getDATE() {
		Calendar calendarReturn = null;
		int iDay = 0;
		int iMilliSeconds = 0;
		iDay = m_byteBuffer.getInt();
		iMilliSeconds = m_byteBuffer.getInt();
		calendarReturn = Calendar.getInstance();
		calendarReturn
				.setTimeInMillis(1000 * ((long) iDay) * 24 * 60 * 60 + iMilliSeconds);
		return calendarReturn;
	}

	/**
	 * The int prefix is a byte count, checked against the remaining bytes before anything is
	 * allocated.
	 */
	public String getString() {
		int iStrLength = 0;
		iStrLength = m_byteBuffer.getInt();
		if (iStrLength < 0 || iStrLength > m_byteBuffer.remaining())
			throw new BufferUnderflowException();
		byte byBuffToRecv[] = new byte[iStrLength];
		this.m_byteBuffer.get(byBuffToRecv);

		Boolean bUTF8 = false; // 现在目前仅能采用Unicode编码
		if (bUTF8) {
			return new String(byBuffToRecv);
		} else {
			// The sender writes UTF-16 low byte first; swapping each pair lets the big-endian
			// CharBuffer decode it, so bytes 41 00 become 00 41, the char 'A'. An odd trailing
			// byte is consumed but not decoded.
			int iHalfCount = iStrLength / 2;
			byte byTemp;
			// 因为需要将byte转出为unicode的char，故两个一组置换顺序
			for (int i = 0; i < iHalfCount; i++) {
				byTemp = byBuffToRecv[i * 2];
				byBuffToRecv[i * 2] = byBuffToRecv[i * 2 + 1];
				byBuffToRecv[i * 2 + 1] = byTemp;
			}
			// 下面的代码以byte[]生成char[]，然后生成String（可能会有BOM头）
			ByteBuffer byteBuffer = ByteBuffer.wrap(byBuffToRecv);
			byteBuffer.position(0);
			char[] chBuffer = new char[iHalfCount];
			byteBuffer.asCharBuffer().get(chBuffer);
			return new String(chBuffer);
		}
	}

	public byte[] getByteArray(int iBufLength) {
		if (iBufLength < 0 || iBufLength > m_byteBuffer.remaining())
			throw new BufferUnderflowException();
		byte byBuffToRecv[] = new byte[iBufLength];
		m_byteBuffer.get(byBuffToRecv, 0, iBufLength);

		return byBuffToRecv;
	}

	/**
	 * Reads eight shorts: year, 1-based month, day of week (ignored), day, hour, minute, second
	 * and millisecond.
	 */
	public Calendar getFILETIME() {
		// 按字段读取时间，再加上本地时区偏移
		Calendar calendarReturn = Calendar.getInstance();
		int iYear, iMonth, iDay, iHour, iMinute, iSecond, iMilliseconds;
		iYear = getShort();
		iMonth = getShort() - 1;
		getShort(); // 该字段在win中为星期几，在写入数据时匹配了其他数据
		iDay = getShort();
		iHour = getShort();
		iMinute = getShort();
		iSecond = getShort();
		iMilliseconds = getShort();

		// setting
		calendarReturn.set(iYear, iMonth, iDay, iHour, iMinute, iSecond);
		// set() keeps the millisecond of the current time taken by getInstance(), so that
		// millisecond is subtracted before the received one is added.
		calendarReturn
				.add(Calendar.MILLISECOND, -1 * calendarReturn
						.get(Calendar.MILLISECOND));
		calendarReturn.add(Calendar.MILLISECOND, iMilliseconds);
		// The offsets are those of the current moment, and they undo the subtraction made in
		// appendFILETIME.
		calendarReturn
				.add(
						Calendar.MILLISECOND,
						Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar
								.getInstance().get(Calendar.DST_OFFSET));

		return calendarReturn;
	}

	// 发送和接收包处理
	public SocketOperateResult recvPackageStep1(SyncSocket socketToRecv) {
		SocketOperateResult socketOperateResult = new SocketOperateResult();
		socketOperateResult.setSocketSuccess();

		// 接受包头信息
		socketOperateResult = socketToRecv.RecvPackageHead(m_sPackageHead);
		if (!socketOperateResult.isSucceed())
			return socketOperateResult;

		// 接收不生效则成功并return
		if (m_sPackageHead.ulBytesSend == 0) {
			m_byteBuffer = ByteBuffer.allocate(0);
			socketOperateResult.setSocketSuccess();
			return socketOperateResult;
		}
		if (m_sPackageHead.ulBytesSend < 0) {
			socketOperateResult.setSocketGeneralError();
			return socketOperateResult;
		}

		// 按包头长度分配接收缓冲
		if (this.m_byteBuffer != null) {
			m_byteBuffer = null;
		}
		// The body is received straight into this buffer's backing array, so its position stays 0
		// for the getters.
		m_byteBuffer = ByteBuffer.allocate(m_sPackageHead.ulBytesSend);

		return socketOperateResult;
	}

	public SocketOperateResult recvPackage(SyncSocket socketToRecv) {
		SocketOperateResult socketOperateResult;
		// 接收包头，获取大小信息
		socketOperateResult = recvPackageStep1(socketToRecv);
		if (!socketOperateResult.isSucceed())
			return socketOperateResult;

		// 接收Buffer
		socketOperateResult = RecvBuffer(socketToRecv);
		if (!socketOperateResult.isSucceed())
			return socketOperateResult;

		// 处理得到数据包
		return recvPackageStep2(socketToRecv);
	}

	public SocketOperateResult recvPackageStep2(SyncSocket socketToRecv) {
		SocketOperateResult socketOperateResult = new SocketOperateResult();
		socketOperateResult.setSocketSuccess();
		if (m_sPackageHead.bCompressed) {
			// 解压缩包
			byte[] pUnCompressed = UnCompress(m_byteBuffer,m_sPackageHead.ulBytesSend);
			// The decompressed size must equal the pre-compression length in the head, or the
			// package is rejected.
			if (pUnCompressed == null
					|| pUnCompressed.length != m_sPackageHead.ulBytesBeforeCompressed) {
				socketOperateResult.setSocketGeneralError();
				return socketOperateResult;
			} else// 保存解压后的数据包
			{
				if (m_byteBuffer != null) {
					m_byteBuffer = null;
				}
				m_byteBuffer = ByteBuffer.allocate(pUnCompressed.length);
				m_byteBuffer.put(pUnCompressed);
				// put() leaves the position at the end, so rewinding to 0 makes the getters read
				// from the start.
				m_byteBuffer.position(0);
			}
		}

		return socketOperateResult;
	}

	/**
	 * Fills the whole backing array, whose capacity recvPackageStep1 set to the head's byte count.
	 */
	public SocketOperateResult RecvBuffer(SyncSocket socketToRecv) {
		return socketToRecv.recvByteArray(m_byteBuffer.array(),
				m_byteBuffer.capacity());
	}

	/**
	 * Replaced for each package; it holds the body and the read position.
	 */
	protected ByteBuffer m_byteBuffer = null;
}
