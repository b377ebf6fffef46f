/*
 * Moves one local file over a connection as a series of packets. sendFile puts the file length as
 * a long and the first block of up to 65532 bytes into one packet, then sends the rest in packets
 * of up to 65536 bytes. receiveFile reads the same layout back into a local file. Both report
 * failure through stringValue and a false result, and call onProgress with a percentage after each
 * block.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ValueHolder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileTransfer2 {
  /**
   * This is the block size for every packet after the first; the first carries at most bufferSize
   * - 4 data bytes. Sender and receiver use the same caps, so each packet's length agrees on both
   * sides.
   */
  private final int bufferSize = 65536;

  public boolean receiveFile(String localPath, ConnectionManager connMgr,
      PacketReader reader, ValueHolder stringValue) {
    long totalBytes = 0;
    long readBytes;
    byte[] inBuffer;
    File file = null;
    BufferedOutputStream stream = null;
    // readOnly stays true unless the file already exists and is writable. When it is true, the
    // file is marked read-only on each return path below.
    boolean readOnly = true;

    try {
      file = new File(localPath);
      if (!file.exists()) {
        file.createNewFile();
        readOnly = true;
      } else {
        if (file.canWrite()) {
          readOnly = false;
        } else {
          readOnly = true;
          file.delete();
          file.createNewFile();
        }
      }
      // FileOutputStream truncates an existing file, so the received bytes replace its content.
      stream = new BufferedOutputStream(new FileOutputStream(file));

      // Receive the file size;
      OperationState state = reader.receive(connMgr);
      if (!state.isSuccess()) {
        if (state.isCanceled()) {
          stringValue.setStringValue("Canceled");
        } else {
          stringValue.setStringValue("Socket error occurred while receiving file");
        }

        stream.close();

        if (readOnly) {
          makeReadOnly(file);
        }

        return false;
      }

      // The first packet starts with the total size, and a size of 0 ends the transfer with an
      // empty file.
      totalBytes = reader.readLong();
      if (totalBytes == 0) {
        stream.close();

        if (readOnly) {
          makeReadOnly(file);
        }

        return true;
      }

      // Receive first block
      readBytes = 0;
      long remainingBytes = 0;
      // For example, with 100,000 bytes the first packet yields 65,532 bytes (progress 65), and
      // the loop then takes the remaining 34,468 from one more packet.
      remainingBytes = Math.min(bufferSize - 4, totalBytes);
      byte[] packData = reader.readBytes((int) remainingBytes);
      inBuffer = new byte[bufferSize];
      stream.write(packData, 0, (int) remainingBytes);
      stream.flush();

      readBytes += remainingBytes;

      onProgress((int) (readBytes / (double) totalBytes * 100));

      // Receive the remaining blocks
      while (readBytes < totalBytes) {
        state = reader.receive(connMgr);

        if (!state.isSuccess()) {
          if (state.isCanceled()) {
            stringValue.setStringValue("Canceled");
          } else {
            stringValue.setStringValue("Socket error occurred while receiving file");
          }

          stream.close();

          if (readOnly) {
            makeReadOnly(file);
          }

          return false;
        }

        remainingBytes = Math.min(bufferSize, totalBytes - readBytes);
        // If a packet holds fewer bytes than expected, readBytes throws BufferUnderflowException,
        // which the IOException handler below does not catch.
        packData = reader.readBytes((int) remainingBytes);
        stream.write(packData, 0, (int) remainingBytes);
        stream.flush();

        readBytes += remainingBytes;

        onProgress((int) (readBytes / (double) totalBytes * 100));

      }

      try {
        stream.close();
      } catch (IOException ex) {
        // The exception is rethrown to the outer handler, and the finally clears stream so that
        // handler does not close it a second time.
        throw ex;
      } finally {
        stream = null;
      }

      if (readOnly) {
        makeReadOnly(file);
      }

    } catch (IOException ex) {
      stringValue.setStringValue(ex.getMessage());

      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
        } finally {
          stream = null;
        }
      }

      if (readOnly) {
        makeReadOnly(file);
      }

      return false;
    }

    return true;
  }

  /**
   * Returns false only when setReadOnly throws a SecurityException.
   */
  private boolean makeReadOnly(File file) {
    try {
      file.setReadOnly();
    } catch (SecurityException ex) {
      return false;
    }

    return true;
  }

  /**
   * This empty hook is called with a percentage from 0 to 100 after each block; subclasses
   * override it to report progress.
   */
  public void onProgress(int progress) {
  };

  public boolean sendFile(String localPath, ConnectionManager connMgr,
      PacketWriter writer, ValueHolder stringValue) {
    long bytesSent = 0;
    long totalBytes = 0;
    byte[] outBuffer;
    File file = null;
    BufferedInputStream stream = null;

    // Clears the packet buffer so the first packet holds only the size and the first block.
    writer.reset();

    try {
      // Open file;
      file = new File(localPath);

      if (!file.exists()) {
        stringValue.setStringValue("Error reading file while sending file");
        return false;
      }

      totalBytes = file.length();
      writer.writeLong(totalBytes);

      outBuffer = new byte[bufferSize];

      stream = new BufferedInputStream(new FileInputStream(file));

      int readBytes = 0;
      bytesSent = 0;
      // read the first block

      int blockSize = (int) Math.min(bufferSize - 4, totalBytes - bytesSent);
      // readNBytes reads until it has blockSize bytes or reaches end of file, so a short count is
      // turned into an IOException carrying the send error message.
      if (stream.readNBytes(outBuffer, 0, blockSize) < blockSize)
        throw new IOException("Error reading file while sending file");
      writer.writeBytes(outBuffer, blockSize);

      // Passing true keeps compressIfNeeded from zipping file packets.
      OperationState state = writer.send(connMgr, true);

      if (!state.isSuccess()) {
        if (state.isCanceled()) {
          stringValue.setStringValue("Canceled");
        } else {
          stringValue.setStringValue("Socket Error occurred while sending file");
        }

        stream.close();

        return false;
      }

      bytesSent += blockSize;

      // An empty file is reported as complete.
      if (totalBytes == 0) {
        onProgress(100);
      } else {
        onProgress((int) (bytesSent / (double) totalBytes * 100));
      }

      // read the rest and send
      while (bytesSent < totalBytes) {
        // Each later packet starts from a fresh buffer and holds one block, without the size.
        writer.reset();

        readBytes = stream.read(outBuffer, 0, (int) Math.min(bufferSize, totalBytes - bytesSent));
        writer.writeBytes(outBuffer, readBytes);

        state = writer.send(connMgr, true);

        if (!state.isSuccess()) {
          if (state.isCanceled()) {
            stringValue.setStringValue("Canceled");
          } else {
            stringValue.setStringValue("Socket Error occurred while sending file");
          }

          stream.close();

          return false;
        }

        bytesSent += readBytes;
        // report current progress.
        onProgress((int) (bytesSent / (double) totalBytes * 100));
      }

      try {
        stream.close();
      } catch (IOException ex) {
      } finally {
        stream = null;
      }

    } catch (IOException ex) {
      stringValue.setStringValue(ex.getMessage());
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
        } finally {
          stream = null;
        }
      }

      return false;
    }

    return true;
  }
}
