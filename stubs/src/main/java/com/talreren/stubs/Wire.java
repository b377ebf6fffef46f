package com.talreren.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in server's side of the client's wire codec (004 lowlevel SyncSocket, SPackageHead,
 * SocketSendBuffer, SocketRecvBuffer, SocketCompressBuffer): big-endian ints, booleans as ints,
 * strings as a byte count plus UTF-16LE, longs as two ints (low, then value / Integer.MAX_VALUE),
 * FILETIME as eight shorts in UTC, and packets behind a 12-byte head whose body may be one zip
 * entry named "sendpackage".
 */
class Wire {

	static final int MIN_SIZE_TO_ZIP = 1024;

	/** Raw (unframed) reads and writes, as used by the handshake. */
	static String readRawString(DataInputStream in) throws IOException {
		int n = in.readInt();
		if (n < 0 || n > (1 << 20)) throw new IOException("bad string length " + n);
		byte[] b = new byte[n];
		in.readFully(b);
		return utf16le(b);
	}

	static void writeRawString(DataOutputStream out, String s) throws IOException {
		byte[] b = utf16le(s);
		out.writeInt(b.length);
		out.write(b);
	}

	static String utf16le(byte[] b) {
		return new String(b, 0, b.length / 2 * 2, java.nio.charset.StandardCharsets.UTF_16LE);
	}

	static byte[] utf16le(String s) {
		return s.getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
	}

	/**
	 * Reads one packet: the head, the body, and unzips the body when the head says so. Returns
	 * null at the end of the stream before a head.
	 */
	static In readPacket(DataInputStream in) throws IOException {
		int sent;
		try {
			sent = in.readInt();
		} catch (java.io.EOFException e) {
			return null;
		}
		int before = in.readInt();
		boolean compressed = in.readInt() != 0;
		if (sent < 0) throw new IOException("bad packet length " + sent);
		byte[] body = new byte[sent];
		in.readFully(body);
		if (compressed && sent > 0) {
			try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(body))) {
				if (zis.getNextEntry() == null) throw new IOException("empty zipped packet");
				body = zis.readAllBytes();
			}
			if (body.length != before) throw new IOException("unzipped packet has the wrong length");
		}
		return new In(body);
	}

	/** Writes one packet; bodies of 1024 bytes and more go zipped when that makes them shorter. */
	static void writePacket(DataOutputStream out, byte[] body, boolean mayCompress) throws IOException {
		byte[] send = body;
		boolean compressed = false;
		if (mayCompress && body.length >= MIN_SIZE_TO_ZIP) {
			byte[] zipped = zip("sendpackage", body);
			if (zipped.length < body.length) {
				send = zipped;
				compressed = true;
			}
		}
		out.writeInt(send.length);
		out.writeInt(body.length);
		out.writeInt(compressed ? 1 : 0);
		out.write(send);
		out.flush();
	}

	/**
	 * One zip entry whose local header carries the sizes and CRC (no trailing data descriptor), as
	 * the stricter client decoders (002, 003 PacketCodec) read the size from that header.
	 */
	static byte[] zip(String name, byte[] data) throws IOException {
		Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
		deflater.setInput(data);
		deflater.finish();
		byte[] chunk = new byte[8192];
		long compressedSize = 0;
		while (!deflater.finished())
			compressedSize += deflater.deflate(chunk);
		deflater.end();
		CRC32 crc = new CRC32();
		crc.update(data);
		ZipEntry entry = new ZipEntry(name);
		entry.setSize(data.length);
		entry.setCompressedSize(compressedSize);
		entry.setCrc(crc.getValue());
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(zipped)) {
			zos.putNextEntry(entry);
			zos.write(data);
			zos.closeEntry();
		}
		return zipped.toByteArray();
	}

	/** A received packet body, read in the client's encodings. */
	static class In {
		final ByteBuffer buf;

		In(byte[] body) {
			buf = ByteBuffer.wrap(body);
		}

		int remaining() {
			return buf.remaining();
		}

		byte getByte() {
			return buf.get();
		}

		int getInt() {
			return buf.getInt();
		}

		boolean getBool() {
			return buf.getInt() != 0;
		}

		long getLong() {
			int low = buf.getInt();
			int high = buf.getInt();
			return (long) low + (long) Integer.MAX_VALUE * high;
		}

		String getString() {
			int n = buf.getInt();
			if (n < 0 || n > buf.remaining()) throw new java.nio.BufferUnderflowException();
			byte[] b = new byte[n];
			buf.get(b);
			return utf16le(b);
		}

		byte[] getBytes(int n) {
			byte[] b = new byte[n];
			buf.get(b);
			return b;
		}

		/** FILETIME: year, month 1-12, day of week, day, hour, minute, second, ms, all in UTC. */
		long getFileTime() {
			int year = buf.getShort(), month = buf.getShort();
			buf.getShort();
			int day = buf.getShort(), hour = buf.getShort(), minute = buf.getShort(), second = buf.getShort(), ms = buf.getShort();
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.clear();
			c.set(year, month - 1, day, hour, minute, second);
			return c.getTimeInMillis() + ms;
		}
	}

	/** A packet body being written in the client's encodings. */
	static class Out {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream data = new DataOutputStream(bytes);

		Out putInt(int v) {
			try {
				data.writeInt(v);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		Out putBool(boolean v) {
			return putInt(v ? 1 : 0);
		}

		Out putLong(long v) {
			putInt((int) v);
			return putInt((int) (v / Integer.MAX_VALUE));
		}

		Out putString(String s) {
			byte[] b = utf16le(s == null ? "" : s);
			putInt(b.length);
			return putBytes(b);
		}

		Out putBytes(byte[] b) {
			bytes.write(b, 0, b.length);
			return this;
		}

		Out putShort(int v) {
			try {
				data.writeShort(v);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		Out putFileTime(long millis) {
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.setTimeInMillis(millis);
			putShort(c.get(Calendar.YEAR));
			putShort(c.get(Calendar.MONTH) + 1);
			putShort(c.get(Calendar.DAY_OF_WEEK) + 1);
			putShort(c.get(Calendar.DATE));
			putShort(c.get(Calendar.HOUR_OF_DAY));
			putShort(c.get(Calendar.MINUTE));
			putShort(c.get(Calendar.SECOND));
			return putShort(c.get(Calendar.MILLISECOND));
		}

		byte[] toBytes() {
			return bytes.toByteArray();
		}
	}
}
