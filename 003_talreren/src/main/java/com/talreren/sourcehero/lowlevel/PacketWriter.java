/*
 * Builds one outgoing packet in a growable buffer and sends it. The write methods append
 * big-endian values at the buffer's position. send optionally zips the written bytes, writes the
 * shared header through the connection, then writes the payload. send does not clear the buffer;
 * reset starts the next packet with a fresh 5120-byte buffer.
 */
package com.talreren.sourcehero.lowlevel;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class PacketWriter extends PacketCodec
{

	private final static boolean ENABLED = true;
	private static final int DEFAULT_BUFFER_SIZE = 5120;

	protected ByteBuffer buffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);

	protected void ensureCapacity(int needed)
	{
		if (buffer.remaining() >= needed)
		{
			return;
		}

		// The buffer grows by the shortfall or 5120 bytes, whichever is larger, and the written
		// bytes are copied over. At capacity 5120 and position 5000, needing 200 gives a capacity
		// of 10240.
		int incrementSize = Math.max(needed - buffer.remaining(),
				DEFAULT_BUFFER_SIZE);
		ByteBuffer tmpBuffer = ByteBuffer.allocate(buffer.capacity()
				+ incrementSize);
		if (buffer != null)
		{
			tmpBuffer.put(buffer.array(), 0, buffer.position());
		}
		buffer = tmpBuffer;
		tmpBuffer = null;

		return;

	}

	public void writeByte(byte val)
	{

		ensureCapacity(1);
		buffer.put(val);
	}

	public void writeShort(short val)
	{
		ensureCapacity(2);
		buffer.putShort(val);
	}

	public void writeInt(int val)
	{
		ensureCapacity(4);
		buffer.putInt(val);
	}

	public void writeBoolean(boolean val)
	{
		if (val)
			writeInt(1);
		else
			writeInt(0);
	}

	// Written as two 32 bit ints: the low part, then the value divided by Integer.MAX_VALUE
	public void writeLong(long val)
	{
		int low = (int) val;
		int high = (int) (val / Integer.MAX_VALUE);
		writeInt(low);
		writeInt(high);
	}

	public void writeFloat(float val)
	{
		ensureCapacity(4);
		buffer.putFloat(val);
	}

	public void writeDouble(double val)
	{
		ensureCapacity(8);
		buffer.putDouble(val);
	}

	public void writeDate(Calendar date)
	{
		long days = 0;
		int minutes = 0;

		long milliseconds = date.getTimeInMillis();

		// Splits the epoch time into whole days and the milliseconds left in that day, which are
		// held in minutes: 90,000,000 gives days 1 and 3,600,000.
		days = milliseconds / (24 * 60 * 60 * 1000);
		milliseconds %= (24 * 60 * 60 * 1000);

		minutes = (int) milliseconds;

		writeInt((int) days);
		writeInt(minutes);
	}

	public void writeDateTime(Calendar c)
	{
		Calendar utc = Calendar.getInstance();
		utc.setTimeInMillis(c.getTimeInMillis());
		// Subtracting the default zone's offset and the DST offset in effect now turns the local
		// time into UTC fields before they are split.
		utc.add(Calendar.MILLISECOND, (-1)
				* (Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar
						.getInstance().get(Calendar.DST_OFFSET)));
		// eight shorts: year, month, day of week, day, hour, minute, second, ms
		int year = utc.get(Calendar.YEAR);
		// Calendar months are zero-based, so adding 1 makes the wire month one-based, with January
		// sent as 1.
		int month = utc.get(Calendar.MONTH) + 1;
		int dow = utc.get(Calendar.DAY_OF_WEEK) + 1;
		int day = utc.get(Calendar.DAY_OF_MONTH);
		int hour = utc.get(Calendar.HOUR_OF_DAY);
		int minute = utc.get(Calendar.MINUTE);
		int second = utc.get(Calendar.SECOND);
		int ms = utc.get(Calendar.MILLISECOND);
		this.writeShort((short) year);
		this.writeShort((short) month);
		this.writeShort((short) dow);
		this.writeShort((short) day);
		this.writeShort((short) hour);
		this.writeShort((short) minute);
		this.writeShort((short) second);
		this.writeShort((short) ms);

	}

	public void writeString(String val)
	{

		// Each char goes in big-endian, and the pair swap below makes it little-endian. For
		// example, Hi becomes 48 00 69 00 with a byte-count prefix of 4, the form
		// PacketReader.readString expects.
		ByteBuffer tempBuffer = ByteBuffer.allocate(val.length() * 2);

		char[] carr = val.toCharArray();
		for (int i = 0; i < carr.length; i++)
			tempBuffer.putChar(carr[i]);

		// Now switch the bytes.
		byte[] tempArr = tempBuffer.array();
		int nChars = tempArr.length / 2;
		for (int i = 0; i < nChars; ++i)
		{
			byte tmp = tempArr[i * 2];
			tempArr[i * 2] = tempArr[i * 2 + 1];
			tempArr[2 * i + 1] = tmp;
		}

		writeInt(tempArr.length);
		writeBytes(tempArr, tempArr.length);

	}

	public void writeBytes(byte[] val, int size)
	{
		ensureCapacity(size);
		buffer.put(val, 0, size);
	}

	public OperationState send(SocketConnection connMgr)
	{
		return send(connMgr, false);
	}

	public OperationState send(SocketConnection connMgr, boolean blockEncrypted)
	{

		compressIfNeeded(connMgr, blockEncrypted);

		return (sendBuffer(connMgr));
	}

	public void compressIfNeeded(SocketConnection connMgr,
			boolean blockEncrypted)
	{

		RecordConfig pakHeader = header;
		// Capacity minus remaining equals the position, which is the number of bytes written since
		// the last reset.
		int dataSize = buffer.capacity() - buffer.remaining();

		pakHeader.bytesBeforeCompression = dataSize;
		pakHeader.bytesSent = dataSize;
		// Packets sent with blockEncrypted set are never compressed; otherwise compression follows
		// configure.
		pakHeader.compressed = blockEncrypted ? false : compressEnabled;
		if (pakHeader.compressed)
		{
			byte[] temp = null;
			temp = zip(buffer, dataSize);
			if (temp != null)
			{
				// The zipped form is kept only when it is shorter. bytesSent then becomes its
				// length, while bytesBeforeCompression keeps the original size for the receiver's
				// check.
				if (temp.length < dataSize)
				{
					this.buffer = null;
					this.buffer = ByteBuffer.allocate(temp.length);
					this.buffer.put(temp);
					pakHeader.bytesSent = temp.length;
				}
				else
				

				{
					temp = null;
					pakHeader.compressed = false;
				}
			}
			else

			{
				pakHeader.compressed = false;
			}
		}

	}

	public OperationState sendBuffer(SocketConnection connMgr)
	{
		OperationState state = connMgr.writePacket(header);
		if (!state.isSuccess())
		{
			return state;
		}

		// bytesSent, not the capacity, bounds the write, so the unused tail of the buffer is never
		// sent.
		return connMgr.writeBytes(buffer.array(), header.bytesSent);
	}

	public void reset()
	{
		this.buffer = null;
		this.buffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
	}
}
