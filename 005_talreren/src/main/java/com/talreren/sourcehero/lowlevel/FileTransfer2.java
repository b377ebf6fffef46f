/*
 * Moves a whole file over an AsyncSocketClient in packets. receiveFile reads a 64-bit total length
 * from the first packet and then writes payload bytes to disk until that many have arrived.
 * sendFile builds the same framing: the length and the first chunk go in one packet, and each
 * later chunk goes in its own. After each chunk, both methods pass a rounded-down percentage to
 * reportProgress. On failure they return false and store a message in the caller's errorMessage
 * object instead of throwing.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileTransfer2 {
  private final int BUFFER_SIZE = 65536;

  /**
   * A packet must be received through reader before readLong and readBytes can see its payload. A
   * cancel and a socket error differ only in the text put into errorMessage.
   */
  public boolean receiveFile(String path, AsyncSocketClient client, ResponseReader reader, BaseDataObject errorMessage) {
    BufferedOutputStream output = null;
    File file = null;
    // Files that had to be created or replaced are marked read-only afterwards.
    boolean makeReadOnly = true;

    try {
      file = new File(path);
      // A missing file is created, and a write-protected one is deleted and recreated so
      // FileOutputStream can open it. Only a file that was already writable keeps its permissions
      // afterwards.
      if (!file.exists()) {
        file.createNewFile();
        makeReadOnly = true;
      } else if (file.canWrite()) {
        makeReadOnly = false;
      } else {
        makeReadOnly = true;
        file.delete();
        file.createNewFile();
      }

      output = new BufferedOutputStream(new FileOutputStream(file));
      OperationResult2 result = reader.receivePacket(client);
      if (!result.isSuccess()) {
        if (result.isCanceled()) {
          errorMessage.setStringValue("Canceled");
        } else {
          errorMessage.setStringValue("Socket error occurred while receiving file");
        }

        output.close();
        if (makeReadOnly) {
          this.setFileReadOnly(file);
        }

        return false;
      } else {
        long total = reader.readLong();
        // A zero length means the first packet carries no data, so the empty file is closed and
        // the call succeeds without reporting progress.
        if (total == 0L) {
          output.close();
          if (makeReadOnly) {
            this.setFileReadOnly(file);
          }

          return true;
        } else {
          long received = 0L;
          // The first chunk carries at most 65532 bytes, later ones up to 65536.
          long chunkSize = Math.min(65532L, total);
          byte[] chunk = new byte[65536];
          chunk = reader.readBytes((int)chunkSize);
          output.write(chunk, 0, (int)chunkSize);
          output.flush();
          received += chunkSize;
          // With total 100000, the first chunk is 65532 bytes, giving (int)65.532 = 65 percent.
          // The loop then reads min(65536, 34468) = 34468 bytes and reaches 100.
          this.reportProgress((int)((double)received / (double)total * 100.0D));

          while(received < total) {
            result = reader.receivePacket(client);
            if (!result.isSuccess()) {
              if (result.isCanceled()) {
                errorMessage.setStringValue("Canceled");
              } else {
                errorMessage.setStringValue("Socket error occurred while receiving file");
              }

              output.close();
              if (makeReadOnly) {
                this.setFileReadOnly(file);
              }

              return false;
            }

            chunkSize = Math.min(65536L, total - received);
            chunk = reader.readBytes((int)chunkSize);
            output.write(chunk, 0, (int)chunkSize);
            output.flush();
            received += chunkSize;
            this.reportProgress((int)((double)received / (double)total * 100.0D));
          }

          // A failing close is rethrown into the outer catch, which records its message. The
          // finally clears output first, so that handler does not close the stream a second time.
          try {
            output.close();
          } catch (IOException closeError) {
            throw closeError;
          } finally {
            output = null;
          }

          if (makeReadOnly) {
            this.setFileReadOnly(file);
          }

          return true;
        }
      }
    } catch (IOException e) {
      errorMessage.setStringValue(e.getMessage());
      if (output != null) {
        try {
          output.close();
        } catch (IOException closeError) {
          ;
        } finally {
          output = null;
        }
      }

      if (makeReadOnly) {
        this.setFileReadOnly(file);
      }

      return false;
    }
  }

  /**
   * The first packet is sent even for an empty file, because it carries the length the receiver
   * reads first. writer.reset clears the previous packet before each chunk is written.
   */
  public boolean sendFile(String path, AsyncSocketClient client, RequestWriter writer, BaseDataObject errorMessage) {
    BufferedInputStream input = null;
    writer.reset();

    try {
      File file = new File(path);
      if (!file.exists()) {
        errorMessage.setStringValue("Error reading file while sending file");
        return false;
      } else {
        long length = file.length();
        writer.writeLong(length);
        byte[] buffer = new byte[65536];
        input = new BufferedInputStream(new FileInputStream(file));
        long sent = 0L;
        // The first chunk carries at most 65532 bytes, later ones up to 65536.
        long chunkSize = Math.min(65532L, length - sent);
        input.read(buffer, 0, (int)chunkSize);
        writer.writeBytes(buffer, (int)chunkSize);
        OperationResult2 result = writer.sendPacket(client, true);
        if (!result.isSuccess()) {
          if (result.isCanceled()) {
            errorMessage.setStringValue("Canceled");
          } else {
            errorMessage.setStringValue("Socket Error occurred while sending file");
          }

          input.close();
          return false;
        }

        sent += chunkSize;
        // For an empty file, 0.0/0.0 gives NaN, which casts to 0, so 100 is reported directly.
        if (length == 0L) {
          this.reportProgress(100);
        } else {
          this.reportProgress((int)((double)sent / (double)length * 100.0D));
        }

        while(sent < length) {
          writer.reset();
          // Each read asks for at most 65536 bytes and never more than remain, and sent advances
          // by the count actually read.
          long bytesRead = (long)input.read(buffer, 0, (int)Math.min(65536L, length - sent));
          writer.writeBytes(buffer, (int)bytesRead);
          result = writer.sendPacket(client, true);
          if (!result.isSuccess()) {
            if (result.isCanceled()) {
              errorMessage.setStringValue("Canceled");
            } else {
              errorMessage.setStringValue("Socket Error occurred while sending file");
            }

            input.close();
            return false;
          }

          sent += bytesRead;
          this.reportProgress((int)((double)sent / (double)length * 100.0D));
        }

        try {
          input.close();
        } catch (IOException closeError) {
          ;
        } finally {
          input = null;
        }

        return true;
      }
    } catch (IOException e) {
      errorMessage.setStringValue(e.getMessage());
      if (input == null) {
        return false;
      }

      try {
        input.close();
      } catch (IOException closeError) {
        ;
      } finally {
        input = null;
      }

      return false;
    }
  }

  /**
   * Catches SecurityException so a refused permission change cannot escape as an exception from
   * any of receiveFile's return paths.
   */
  private boolean setFileReadOnly(File file) {
    try {
      file.setReadOnly();
      return true;
    } catch (SecurityException e) {
      return false;
    }
  }

  /**
   * Empty here. Because it is public and not final, a subclass can override it to receive the 0 to
   * 100 values computed by both transfers.
   */
  public void reportProgress(int percent) {
  }
}
