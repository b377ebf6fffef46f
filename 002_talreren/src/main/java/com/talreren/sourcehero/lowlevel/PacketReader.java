package com.talreren.sourcehero.lowlevel;

import java.nio.ByteBuffer;
import java.util.Calendar;

/// <summary>
/// Represents a packet objects that can be used 
/// for reading data from the network.
/// </summary>

public class PacketReader extends PacketCodec {
	private static final boolean VALIDATE = true;

	/// Stores read data.
	protected ByteBuffer buffer = null;
	
	/// <summary>
	/// Reads the packet header and allocates the buffer for the packet data.
	/// </summary>

	public Status receiveHeader(TcpSocketClient connector) {
		Status error = new Status();
		error.reset();
		
		error = connector.readHeader(info);
		
		if (error.isSuccess() == false)
			return error;

		if (info.retryCount < 0) {
			error.setSocketError();
			return error;
		}

		if (info.retryCount == 0) {
			/// if there is no buffer data, return success status code
			buffer = ByteBuffer.allocate(0);
			error.reset();
			return error;
		}

		if(buffer != null) {
			buffer = null;
		}
		
		buffer = ByteBuffer.allocate(info.retryCount);

		return error;
	}

	public Status receiveBody(TcpSocketClient connector) {
		Status error = new Status();
		error.reset();

		if (info.enabled == false)
 			return error;

		byte[] decomp = decompress(buffer, info.retryCount);
		if (decomp == null || decomp.length != info.bufferSize) {
			error.setSocketError();
			return error;
		}
		buffer = null;
		
		buffer = ByteBuffer.allocate(decomp.length);
		buffer.put(decomp);
		buffer.position(0);
	
		return error;
	}

	/// <summary>Reads a string value from the network stream.</summary>

	public String readString() {
		byte[] data = null;
		int len = 0;

		len = buffer.getInt();
				
		data = new byte[len];
		buffer.get(data);
		
		for (int i = 0, count=len/2; i < count; i++) {
			byte b = data[2*i];
			data[2*i] = data[2*i+1];
			data[2*i+1] = b;
		}
		//The data arrives as UTF-16 little-endian; the byte pairs were swapped above
		//so that they can be read as big-endian chars.
		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.position(0);
		char[] Char8B = new char[data.length/2];
		dataBuffer.asCharBuffer().get(Char8B);
		return new String(Char8B);
		
	}

	///---------------------------------------------------------------------------------------------
	/// <summary>
	///     Receives a whole packet: the header, the raw data and, if it is
	///     compressed, decompresses it.
	/// </summary>
	///---------------------------------------------------------------------------------------------

	public Status receive(TcpSocketClient connector) {
		Status error = receiveHeader(connector);
		
		if (error.isSuccess() == false)
			return error;

		error = readRaw(connector);
		
		if (error.isSuccess() == false)
			return error;

		error = receiveBody(connector);
		if (error.isSuccess() == false)
			return error;

		return error;
	}

	/// <summary>Reads a boolean from the network stream and returns it.</summary>

	public boolean readBoolean() {
		int val;
		val = buffer.getInt();
		if (val != 0) return true;
		else return false;
	}

	/// <summary>Reads a byte from the network stream and returns it.</summary>
	
	public byte readByte() {
		return buffer.get();
	}

	public short readShort() {
		return buffer.getShort();
	}
	
	/// <summary>Reads a four-byte integer from the network stream and returns it.</summary>

	public int readInt() {
		return buffer.getInt();
	}

	/// <summary>Reads an eight-byte integer from the network stream and returns it.</summary>

	public long readLong() {
		long retVal = 0;

		// The writer sends the low 32 bits and value / Integer.MAX_VALUE; the int difference below
		// wraps to the remainder.
		int lower = buffer.getInt();
		int higher = buffer.getInt();
		retVal = (long) higher * Integer.MAX_VALUE + (lower - higher * Integer.MAX_VALUE);
		return retVal;
	}

	/// <summary>Reads an single-precision floating-point value from the network stream and returns it.</summary>

	public float readFloat() {
		return buffer.getFloat();
	}

	/// <summary>Reads an double-precision floating-point value from the network stream and returns it.</summary>

	public double readDouble() {

		return buffer.getDouble();
	}

	/// <summary>Reads a date-time value from the network stream and returns it.</summary>

	public Calendar readDate() {
		int dateValue = 0; // Day count since the epoch.
		int tickCount = 0;

		dateValue = buffer.getInt();
		tickCount = buffer.getInt();

		Calendar desValue = Calendar.getInstance();
		desValue.setTimeInMillis((long)dateValue * 24 * 60 * 60 *1000 + (long)tickCount);

		return desValue;
	}

	/// <summary>Reads specified bytes from the network stream.</summary>
	/// <param name="count">Number of bytes to read.</param>

	public byte[] readBytes(int count) {
		byte[] localBuffer = new byte[count];
		buffer.get(localBuffer, 0, count);
		return localBuffer;
	}

	/// <summary>Reads a time stamp from the network stream and returns it.</summary>

	public Calendar readTimestamp() {

		Calendar dt = Calendar.getInstance();

		int year = 0;
		int month = 0;
		int dayOfWeek = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;
		int millisecond = 0;

		year = readShort();
		month = readShort() - 1;
		dayOfWeek = readShort() - 1;
		day = readShort();
		hour = readShort();
		minute = readShort();
		second = readShort();
		millisecond = readShort();
		
		dt.set(year, month, day, hour, minute, second);
		dt.add(Calendar.MILLISECOND,dt.get(Calendar.MILLISECOND) * -1);
		dt.add(Calendar.MILLISECOND, millisecond);
		dt.add(Calendar.HOUR_OF_DAY, (Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET)) /3600000);
		
		return dt;
	}

	/// <summary>
	/// Reads the raw packet data from the connection into the buffer.
	/// </summary>
	public Status readRaw(TcpSocketClient connector) {
		
		return connector.readBytes(buffer.array(), buffer.capacity());
	}

}
