/*
 * Shared base for PacketReader and PacketWriter. It holds the one header object that each packet's
 * send or receive fills, plus the compression switch and threshold set by configure. Its zip and
 * unzip helpers wrap a payload in a single ZIP entry and unpack the first entry.
 */
package com.talreren.sourcehero.lowlevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class PacketCodec {
  protected int threshold;
  protected boolean compressEnabled = false;
  protected String tag = "";
  protected RecordConfig header = new RecordConfig();

  public PacketCodec() {
  }

  public void configure(boolean enabled, int threshold, String tag) {
    int DefaultCompressThreshold = 1024;

    compressEnabled = enabled;

    // A threshold of 0 selects the 1024-byte default, so configure(true, 0, tag) compresses
    // payloads of 1024 bytes and up.
    if (threshold == 0) {
      this.threshold = DefaultCompressThreshold;
    } else {
      this.threshold = threshold;
    }
  }

  byte[] zip(ByteBuffer buffer, int size) {
    // Payloads below the threshold are not compressed. Returning null tells compressIfNeeded to
    // send the bytes as they are, which also happens when an IOException occurs.
    if (size < threshold) {
      return null;
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ZipOutputStream compzip = new ZipOutputStream(baos);

    ZipEntry entry = new ZipEntry("sendpackage");
    entry.setSize(size);

    try {
      compzip.putNextEntry(entry);
      compzip.write(buffer.array(), 0, size);
      compzip.closeEntry();
      compzip.close();
    } catch (IOException ex) {
      ex.printStackTrace();
      try {
        compzip.closeEntry();
        compzip.close();
      } catch (IOException ex2) {
        ex2.printStackTrace();
      }
      return null;
    }

    // The result is a whole ZIP archive with its headers, so it can be longer than the input; the
    // writer keeps it only when it is shorter.
    return baos.toByteArray();
  }

  byte[] unzip(ByteBuffer buffer, int size) {
    int BUFFER_SIZE = 2048;

    ByteArrayInputStream bais = new ByteArrayInputStream(buffer.array());
    ZipInputStream dezip = new ZipInputStream(bais);
    ZipEntry entry;

    try {
      entry = dezip.getNextEntry();
      if (entry == null || entry.getSize() > Integer.MAX_VALUE) {
        dezip.close();
        return null;
      }
      // When the entry size is known, the data fills an exact-size array, and null is returned if
      // the data runs past it. An unknown size (-1) collects the bytes in a growing stream
      // instead.
      boolean sized = entry.getSize() >= 0;
      ByteArrayOutputStream unsized = new ByteArrayOutputStream();
      byte[] result = new byte[sized ? (int) entry.getSize() : 0];
      ByteBuffer staging = ByteBuffer.wrap(result);

      int read = 0;
      byte[] temp = new byte[BUFFER_SIZE];
      while ((read = dezip.read(temp, 0, BUFFER_SIZE)) != -1) {
        if (!sized) {
          unsized.write(temp, 0, read);
          continue;
        }
        if (read > staging.remaining()) {
          dezip.closeEntry();
          dezip.close();
          return null;
        }
        staging.put(temp, 0, read);
      }

      dezip.closeEntry();
      dezip.close();

      return sized ? result : unsized.toByteArray();

    } catch (IOException ex) {
      ex.printStackTrace();
      try {
        dezip.closeEntry();
        dezip.close();
      } catch (IOException ex2) {
        ex2.printStackTrace();
      }
      return null;
    }

  }
}
