/*
 * Decodes one received packet. receive fills the shared header, allocates a buffer of bytesSent
 * bytes, reads the body into it, and unzips it when the header marks it compressed. The read
 * methods then consume the buffer in the order and types the sender wrote, and throw
 * BufferUnderflowException when it runs short.
 */
package com.talreren.sourcehero.lowlevel;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class PacketReader extends PacketCodec {

  private final static boolean ENABLED = true;
  protected ByteBuffer buffer = null;

  public byte readByte() {
    return buffer.get();
  }

  public boolean readBoolean() {
    // Any non-zero int counts as true; PacketWriter.writeBoolean sends 1.
    int val = readInt();
    if (val == 0) {
      return false;
    }
    return true;
  }

  public short readShort() {
    return buffer.getShort();
  }

  public int readInt() {
    return buffer.getInt();
  }

  public long readLong() {
    // Example: 5,000,000,000 arrives as low 705,032,704 and high 2. The int product 2 *
    // Integer.MAX_VALUE wraps to -2, the difference gives 705,032,706, and 4,294,967,294 plus that
    // restores the value.
    int low = buffer.getInt();
    int high = buffer.getInt();
    // The writer sends the low 32 bits and value / Integer.MAX_VALUE; the int difference below
    // wraps to the remainder.
    return (long) high * Integer.MAX_VALUE + (low - high * Integer.MAX_VALUE);
  }

  public float readFloat() {
    return buffer.getFloat();
  }

  public double readDouble() {
    return buffer.getDouble();
  }

  public Calendar readDate() {
    int days = buffer.getInt();
    int milisecs = buffer.getInt();
    Calendar date = Calendar.getInstance();

    // The two ints are whole days since the epoch and the milliseconds into that day. The 24l
    // keeps the product in long so large day counts do not overflow int.
    long milliseconds = days * 24l * 60 * 60 * 1000;

    milliseconds += milisecs;

    date.setTimeInMillis(milliseconds);

    return date;
  }

  public String readString() {
    int offset = 0;
    int len = buffer.getInt();
    if (len < 0 || len > buffer.remaining()) {
      throw new BufferUnderflowException();
    }
    byte data[] = new byte[len];
    buffer.get(data);

    // The length prefix counts bytes, two per character. Swapping each pair turns the
    // little-endian bytes into the big-endian order asCharBuffer reads, so 41 00 becomes 00 41,
    // the character A. An odd trailing byte is consumed but dropped.
    int nChars = len / 2;

    // Switch bytes;
    for (int i = 0; i < nChars; ++i) {
      byte tmp = data[i * 2];
      data[i * 2] = data[i * 2 + 1];
      data[2 * i + 1] = tmp;
    }

    ByteBuffer unicodeBuffer = ByteBuffer.wrap(data);

    unicodeBuffer.position(offset);
    char[] retArr = new char[nChars];
    unicodeBuffer.asCharBuffer().get(retArr);
    return new String(retArr);
  }

  public byte[] readBytes(int size) {
    if (size < 0 || size > buffer.remaining()) {
      throw new BufferUnderflowException();
    }
    byte[] val = new byte[size];
    buffer.get(val, 0, size);
    return val;
  }

  public Calendar readDateTime() {
    Calendar c = Calendar.getInstance();
    // eight shorts: year, month, day of week, day, hour, minute, second, ms
    short year = readShort();
    // Calendar months are zero-based while the wire month is one-based, so 1 for January becomes
    // 0.
    int month = readShort() - 1;
    int dayOfWeek = readShort() - 1;
    short day = readShort();
    short hour = readShort();
    short minute = readShort();
    short second = readShort();
    short ms = readShort();
    c.set(year, month, day, hour, minute, second);
    // set keeps the millisecond field from the current time, so that field is cleared here before
    // the received ms is added.
    c.add(Calendar.MILLISECOND,
        c.get(Calendar.MILLISECOND) * (-1));
    c.add(Calendar.MILLISECOND,ms);
    // The fields are taken as UTC and shifted to local time by the default zone's offset and the
    // DST offset in effect now, not at that date.
    c.add(Calendar.MILLISECOND, Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar
        .getInstance().get(Calendar.DST_OFFSET));
    return c;
  }

  /* Caller: receive */
  public OperationState receiveHeader(SocketConnection connMgr) {
    RecordConfig pakHeader = header;
    OperationState state = new OperationState();
    state.reset();

    state = connMgr.readPacket(pakHeader);

    if (!state.isSuccess()) {
      return state;
    }

    // If the server didn't have any data to send back
    if (pakHeader.bytesSent == 0) {
      buffer = ByteBuffer.allocate(0);
      state.reset();
      return state;
    }

    if (pakHeader.bytesSent < 0) {
      state.setSocketError();
      return state;
    }

    if (buffer != null) {
      buffer = null;
    }

    buffer = ByteBuffer.allocate(pakHeader.bytesSent);

    return state;
  }

  public OperationState receive(SocketConnection connMgr) {
    OperationState state = receiveHeader(connMgr);
    if (!state.isSuccess()) {
      return state;
    }

    state = receiveBody(connMgr);
    if (!state.isSuccess()) {
      return state;
    }

    return decompressIfNeeded(connMgr);
  }

  public OperationState decompressIfNeeded(SocketConnection connMgr) {
    RecordConfig pakHeader = header;
    OperationState state = new OperationState();
    state.reset();

    if (pakHeader.compressed) {
      byte[] temp = unzip(buffer, pakHeader.bytesSent);
      // The unzipped length must equal bytesBeforeCompression from the header; a mismatch or a
      // failed unzip is reported as a socket error.
      if (temp == null || temp.length != pakHeader.bytesBeforeCompression) {
        state.setSocketError();
        return state;
      }

      buffer = null;
      buffer = ByteBuffer.allocate(temp.length);

      buffer.put(temp);
      // put left the position at the end, so position 0 makes the following reads start at the
      // first unzipped byte.
      buffer.position(0);
    }

    return state;
  }

  public OperationState receiveBody(SocketConnection connMgr) {
    return connMgr.readBytes(buffer.array(), buffer.capacity());
  }
}
