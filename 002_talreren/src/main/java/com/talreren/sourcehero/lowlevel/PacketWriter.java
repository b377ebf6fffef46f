package com.talreren.sourcehero.lowlevel;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class PacketWriter extends PacketCodec  {
	private static final boolean VALIDATE = true;
	
	private static final int DEFAULT_CAPACITY = 5 * 1024;

	protected ByteBuffer buffer = ByteBuffer.allocate(DEFAULT_CAPACITY);

	///Fills in the packet header and compresses the buffer when compression is enabled
	///and not suppressed by the compress argument.
	public void prepare(TcpSocketClient connector, boolean compress) {
		//set buffer size
		info.bufferSize = buffer.capacity() - buffer.remaining();
		info.retryCount = buffer.capacity() - buffer.remaining();
		//set compress option
		info.enabled = (compress ? false : compressed);
		
		//set buffer
		if (info.enabled == true) {
			//set buffer
			byte[] zippedArray = null;
			
			zippedArray = compress(buffer, info.bufferSize);
			
			//set header
			
			if (zippedArray != null && zippedArray.length < info.bufferSize) {

				//set buffer
				buffer = null;
				buffer = ByteBuffer.allocate(zippedArray.length);
				buffer.put(zippedArray);


				//Set header
				info.retryCount = zippedArray.length;

			} else {
				zippedArray = null;
				info.enabled = false;
			}
			
		} else {
			info.enabled = false;
		}
	}

	///Writes a string to the buffer as UTF-16 little-endian characters, prefixed with its byte length.
	///@param str The string to send.
	public void writeString(String str) {
		ByteBuffer mback = ByteBuffer.allocate(str.length()*2);
		
		for (char value: str.toCharArray())
		{
			mback.putChar(value);
		}
		
		byte[] data = mback.array();
		for (int i = 0, count=data.length/2; i < count; i++) {
			byte b = data[2*i];
			data[2*i] = data[2*i+1];
			data[2*i+1] = b;
		}
		
		writeInt(data.length);
		writeBytes(data, data.length);
	}

	protected void ensureCapacity(int extraData) {
		if (buffer.remaining() >= extraData) return;
		
		int extra = Math.max(extraData - buffer.remaining(), DEFAULT_CAPACITY);
		ByteBuffer backupBuffer = ByteBuffer.allocate(buffer.capacity()+extra);
		
		if (buffer != null) {
			backupBuffer.put(buffer.array(), 0, buffer.position());
		}
		buffer = null;
		buffer = backupBuffer;
		backupBuffer = null;
	}

	///Writes a boolean to a stream.
	///@param value The value to write to a stream.
	public void writeBoolean(boolean value) {
		if (value) {
			writeInt(1);
		} else {
			writeInt(0);
		}
	}

	public void writeByte(byte value) {
		ensureCapacity(1);
		buffer.put(value);
	}

	public void writeShort(short value) {
		ensureCapacity(2);
		buffer.putShort(value);
	}
	
	///Writes an int to a stream.
	///@param value The value to write to a stream.
	public void writeInt(int value) {
		ensureCapacity(4);
		buffer.putInt(value);
	}

	///Writes a long to a stream.
	///@param value The value to write to a stream.
	public void writeLong(long value) {
		int lower = (int)value;
		int higher = (int)(value/Integer.MAX_VALUE);

		writeInt(lower);
		writeInt(higher);
	}

	///Writes a float to a stream.
	///@param value The value to write to a stream.
	public void writeFloat(float value) {
		ensureCapacity(4);
		buffer.putFloat(value);
	}

	///Writes a double to a stream.
	///@param value The value to write to a stream.
	public void writeDouble(double value) {
		ensureCapacity(8);
		buffer.putDouble(value);
	}

	///Writes a Date to a stream.
	///@param value The value to write to a stream.
	public void writeDate(Calendar value) {
		long vd = value.getTimeInMillis();
		int lower = (int)(vd / (24 * 60 * 60 * 1000));
		int higher = (int)(vd % (24 * 60 * 60 * 1000));
		writeInt(lower);
		writeInt(higher);
	}

	///Writes a timestamp to the transmission stream, as eight short values.
	///@param value The value to write to a stream.
	public void writeTimestamp(Calendar value) {
		Calendar date = Calendar.getInstance();

		date.setTimeInMillis(value.getTimeInMillis());

		date.add(Calendar.HOUR_OF_DAY, -1 * (Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET)) /3600000);

		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1;
		int dayOfWeek = date.get(Calendar.DAY_OF_WEEK) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		int hour = date.get(Calendar.HOUR_OF_DAY);
		int minute = date.get(Calendar.MINUTE);
		int second = date.get(Calendar.SECOND);
		int millisecond = date.get(Calendar.MILLISECOND);

		writeShort((short)year);
		writeShort((short)month);
		writeShort((short)dayOfWeek);
		writeShort((short)day);
	    writeShort((short)hour);
	    writeShort((short)minute);
	    writeShort((short)second);
	    writeShort((short)millisecond);
	}

	///Writes a specified number of bytes to a stream.
	///@param data The data to write to a stream.
	///@param count The number of bytes to write to the stream.
	public void writeBytes(byte[] data, int count) {
		ensureCapacity(count);
		buffer.put(data, 0, count);
	}
	

	///Prepares and sends the current data in the buffer to the network.
	public Status flush(TcpSocketClient connector) {
		return prepareAndSend(connector, false);
	}

	public Status prepareAndSend(TcpSocketClient connector, boolean compress) {
		prepare(connector, compress);
		
		return sendBuffer(connector);
	}

	///Sends the current data in the buffer to the network.
	public Status sendBuffer(TcpSocketClient connector) {
		Status error = connector.writeHeader(info);
		
		if (error.isSuccess() == false) {
			return error;
		}
		
		return connector.writeBytes(buffer.array(), info.retryCount);
	}

	public void reset() {
		buffer = null;
		buffer = ByteBuffer.allocate(DEFAULT_CAPACITY);
	}
	
}
