/*
 * Rewrites every line ending in a text file to one chosen style (CRLF, LF or CR) and keeps any
 * leading byte-order mark. convert checks its inputs, opens the source and a temp file, and calls
 * detectBom then writeBom. It then hands both files to one scanner: the UTF-16LE one, the UTF-16BE
 * one, or a byte-wise one for UTF-8 and unmarked files. The result is copied over the destination
 * by copyFile, which deletes the temp file. The BOM state is held in instance fields that
 * detectBom resets on each call and that convert and writeBom then read.
 */
package com.talreren.sourcehero.eol;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class EolConverter {

  /**
   * 128 KiB (131072 bytes) per read; the end-of-page carry logic only applies to reads that fill
   * the page exactly.
   */
  private static int bufferSize = 128 * 1024;

  /**
   * Directory for the intermediate file; convert refuses to run while it is the empty string.
   */
  private String tempDir = "";
  // 0: no BOM, 1: UTF-16LE, 2: UTF-16BE, 3: UTF-8
  private int bomType = 0;
  /**
   * Set by detectBom to 2 for a UTF-16 mark, 3 for a UTF-8 mark, 0 otherwise.
   */
  private int bomLength;

  public EolConverter(String tempfileDir) {
    this.tempDir = tempfileDir;
    bomType = 0;
    bomLength = 0;
  }

  /**
   * Returns true only after the converted text has reached dstPath; every false return first
   * stores a reason in message. Type must be CRLF, LF or CR, because NATIVE is turned away as a
   * no-op.
   */
  public boolean convert(String srcPath, String dstPath, int type,
      BaseDataObject message) {
    if (tempDir.compareToIgnoreCase("") == 0) {
      message.setStringValue("The temp path can not be null");
      return false;
    }
    if (srcPath.compareToIgnoreCase("") == 0
        || dstPath.compareToIgnoreCase("") == 0) {
      message.setStringValue("The original or destination file path is null.");
      return false;
    }
    // The bounds match the EolType codes 0..3; NATIVE is rejected next, so only 1..3 go on.
    if (type < 0 || type > 3) {
      message.setStringValue("Error EOL type.");
      return false;
    }

    if (type == EolType.NATIVE) {
      message.setStringValue("Native, not need to change EOL");
      return false;
    }

    RandomAccessFile srcRa = null;
    RandomAccessFile dstRa = null;

    String tmpFile = createTempFilePath();
    try {
      srcRa = new RandomAccessFile(srcPath, "r");
      // Mode "rw" creates the temp file if it does not exist.
      dstRa = new RandomAccessFile(tmpFile, "rw");
    } catch (FileNotFoundException e) {
      try {
        if (srcRa != null) {
          srcRa.close();
        }
      } catch (IOException e1) {

      }
      try {
        if (dstRa != null) {
          dstRa.close();
        }
      } catch (IOException e1) {

      }
      message.setStringValue("EOL ERROR");
      return false;
    }

    try {
      // Must precede writeBom and the dispatch below, since both read bomType; it also leaves the
      // source pointer just past any mark so the mark is not scanned as text.
      detectBom(srcRa);
      writeBom(dstRa);
    } catch (IOException e) {
      try {
        if (srcRa != null) {
          srcRa.close();
        }
      } catch (IOException e1) {

      }
      try {
        if (dstRa != null) {
          dstRa.close();
        }
      } catch (IOException e1) {

      }
      message.setStringValue("EOL ERROR");
      return false;
    }

    boolean res = false;
    // bomType 3 (UTF-8 with mark) and 0 (no mark) both fall to the byte-wise scanner in the else
    // branch.
    if (bomType == 1) {
      // UTF-16LE
      res = convertUtf16LeEol(srcRa, dstRa, type);
      if (res == false) {
        new File(tmpFile).delete();
        message.setStringValue("EOL ERROR");
        return false;
      }
    } else if (bomType == 2) {
      // UTF-16BE
      res = convertUtf16BeEol(srcRa, dstRa, type);
      if (res == false) {
        new File(tmpFile).delete();
        message.setStringValue("EOL ERROR");
        return false;
      }
    } else {
      res = convertUtf8Eol(srcRa, dstRa, type);
      if (res == false) {
        new File(tmpFile).delete();
        message.setStringValue("EOL ERROR");
        return false;
      }
    }

    // On success the scanners leave both files open, so they are closed here; on failure the
    // scanners close them themselves.
    try {
      if (srcRa != null) {
        srcRa.close();
      }
    } catch (IOException e) {
      message.setStringValue("EOL ERROR");
      return false;
    }
    try {
      if (dstRa != null) {
        dstRa.close();
      }
    } catch (IOException e) {
      message.setStringValue("EOL ERROR");
      return false;
    }

    // The destination is made to exist and be writable before the copy; an unwritable one is
    // deleted and recreated.
    File tempFileName = new File(tmpFile);
    File ofile = new File(dstPath);
    try {
      if (ofile.exists() == false)
        ofile.createNewFile();
      if (ofile.canWrite() == false) {
        ofile.delete();
        ofile.createNewFile();
      }
    } catch (IOException e) {
      tempFileName.delete();
      ofile.delete();
      message.setStringValue("EOL ERROR");
      return false;
    }
    // copyFile overwrites dstPath with the temp file's bytes and then removes the temp file.
    if (copyFile(tmpFile, dstPath) == false) {
      message.setStringValue("EOL ERROR");
      return false;
    }
    return true;
  }

  /**
   * Call this method after convert.
   * 
   */
  private boolean copyFile(String srcPath, String dstPath) {
    // Copies the temp file at srcPath to dstPath. On any failure it deletes both files, so neither
    // a temp file nor a partial destination is left.
    FileInputStream fin = null;
    FileOutputStream fout = null;
    try {
      fin = new FileInputStream(srcPath);
      fout = new FileOutputStream(dstPath);
    } catch (FileNotFoundException e) {
      try {
        if (fin != null) {
          fin.close();
        }
      } catch (IOException e1) {

      }
      try {
        if (fout != null) {
          fout.close();
        }
      } catch (IOException e1) {

      }
      File deleFile1 = new File(srcPath);
      if (deleFile1.exists()) {
        deleFile1.delete();
      }

      File deleFile2 = new File(dstPath);
      if (deleFile2.exists()) {
        deleFile2.delete();
      }
      return false;
    }

    boolean res = copyStream(fin, fout);
    if (res == false) {
      // some thing wrong, delete all
      File deleFile1 = new File(srcPath);
      if (deleFile1.exists()) {
        deleFile1.delete();
      }

      File deleFile2 = new File(dstPath);
      if (deleFile2.exists()) {
        deleFile2.delete();
      }
      return false;
    } else {
      // delete original temp file
      File deleFile = new File(srcPath);
      // The temp file is removed only after a complete copy.
      deleFile.delete();
      return true;
    }
  }

  /**
   * Builds a temp file name from the current millis and the thread's string form, inside tempDir.
   * A separator is added only when tempDir does not already end with one: tempDir "/tmp" with
   * separator "/" gives "/tmp/EOL_Modified_<millis><thread>.temp".
   */
  private String createTempFilePath() {
    int low = File.separator.length();
    int high = tempDir.length();
    String sub = "";
    String res = "";
    Calendar cal = Calendar.getInstance();
    String pattern = new StringBuffer("EOL_Modified_")
        .append(String.valueOf(cal.getTimeInMillis()))
        .append(Thread.currentThread().toString()).append(".temp")
        .toString();
    // Takes the last separator-length characters of tempDir; convert's empty check comes before
    // this call.
    sub = tempDir.substring(high - low);
    if (sub.compareToIgnoreCase(File.separator) == 0) {
      res = new StringBuffer(String.valueOf(tempDir)).append(pattern).toString();
    } else {
      res = new StringBuffer(String.valueOf(tempDir)).append(File.separator)
          .append(pattern).toString();
    }
    return res;
  }

  /**
   * Copies in 1 KiB chunks and writes only the count actually read. Both streams are closed on the
   * success path and on the error path; false means a read or write failed.
   */
  private boolean copyStream(FileInputStream is, FileOutputStream os) {
    byte[] buffer = new byte[1024];
    int count = 0;
    try {
      String str = "";
      while ((count = is.read(buffer, 0, 1024)) != -1) {
        // write the file
        str = new String(buffer);
        os.write(buffer, 0, count);
      }
    } catch (IOException e) {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException err1) {

      }
      try {
        if (os != null) {
          os.close();
        }
      } catch (IOException err1) {

      }
      return false;
    }
    try {
      if (is != null) {
        is.close();
      }
    } catch (IOException err1) {

    }
    try {
      if (os != null) {
        os.close();
      }
    } catch (IOException err1) {

    }
    return true;
  }

  /**
   * UTF-16LE puts the low byte first, so CRLF is 13,0,10,0 and LF is 10,0. Unknown types get the
   * CRLF form.
   */
  private byte[] encodeEolUtf16Le(int type) {
    switch (type) {
    case EolType.CRLF: {
      byte[] buffer = new byte[4];
      buffer[0] = 13;
      buffer[2] = 10;
      return buffer;
    }
    case EolType.LF: {
      byte[] buffer = new byte[2];
      buffer[0] = 10;
      return buffer;
    }
    case EolType.CR: {
      byte[] buffer = new byte[2];
      buffer[0] = 13;
      return buffer;
    }
    default: {
      byte[] buffer = new byte[4];
      buffer[0] = 13;
      buffer[2] = 10;
      return buffer;
    }
    }
  }

  /**
   * UTF-16BE puts the high byte first, so CRLF is 0,13,0,10 and CR is 0,13. Unknown types get the
   * CRLF form.
   */
  private byte[] encodeEolUtf16Be(int type) {
    switch (type) {
    case EolType.CRLF: {
      byte[] buffer = new byte[4];
      buffer[1] = 13;
      buffer[3] = 10;
      return buffer;
    }
    case EolType.LF: {
      byte[] buffer = new byte[2];
      buffer[1] = 10;
      return buffer;
    }
    case EolType.CR: {
      byte[] buffer = new byte[2];
      buffer[1] = 13;
      return buffer;
    }
    default: {
      byte[] buffer = new byte[4];
      buffer[1] = 13;
      buffer[3] = 10;
      return buffer;
    }
    }
  }

  /**
   * Single-byte forms: CRLF is 13,10, LF is 10, CR is 13. Unknown types get CRLF.
   */
  private byte[] encodeEolUtf8(int type) {
    switch (type) {
    case EolType.CRLF: {
      byte[] buffer = new byte[2];
      buffer[0] = 13;
      buffer[1] = 10;
      return buffer;
    }
    case EolType.LF: {
      byte[] buffer = new byte[1];
      buffer[0] = 10;
      return buffer;
    }
    case EolType.CR: {
      byte[] buffer = new byte[1];
      buffer[0] = 13;
      return buffer;
    }
    default: {
      byte[] buffer = new byte[2];
      buffer[0] = 13;
      buffer[1] = 10;
      return buffer;
    }
    }
  }

  /**
   * The pointer rewinds to 0 unless a full mark is found. After a UTF-16 mark, the pointer stays at 2, and after a
   * full UTF-8 mark at 3, so the mark is not converted as content.
   */
  private void detectBom(RandomAccessFile srcRa) throws IOException {
    // State is reset first, so a mark found in an earlier file is not carried over.
    bomType = 0;
    bomLength = 0;
    byte[] bom = new byte[2];
    srcRa.read(bom, 0, 2);
    if (bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
      bomType = 1;
      bomLength = 2;
    } else if (bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
      bomType = 2;
      bomLength = 2;
    } else if (bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB) {
      // The third byte is read only after EF BB has matched; any other third byte rewinds the
      // pointer to 0.
      if (srcRa.readByte() == (byte) 0xBF) {
        bomType = 3;
        bomLength = 3;
      } else {
        srcRa.seek(0);
      }
    } else {
      // No BOM
      srcRa.seek(0);
    }
  }

  /**
   * Writes the same mark that was detected, so the output keeps the input's encoding signature;
   * nothing is written for bomType 0.
   */
  private void writeBom(RandomAccessFile dstRa) throws IOException {
    if (bomType == 1) {
      dstRa.write(new byte[] { (byte) 0xFF, (byte) 0xFE }, 0, 2);
    } else if (bomType == 2) {
      dstRa.write(new byte[] { (byte) 0xFE, (byte) 0xFF }, 0, 2);
    } else if (bomType == 3) {
      dstRa.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, 0, 3);
    }
  }

  /**
   * originStart is the first byte of the page not yet copied. Each CR, LF or CRLF flushes the
   * bytes before it and writes eolBuffer instead. Example: the bytes a CR LF b converted to LF go
   * as follows. At i=1 "a" is written, originStart becomes 3 and i is bumped to 2, then LF is
   * written. At i=3 the tail "b" is flushed, which gives a LF b.
   */
  private boolean convertUtf8Eol(RandomAccessFile srcRa, RandomAccessFile dstRa,
      int type) {
    byte[] eolBuffer = encodeEolUtf8(type);
    int eolLength = eolBuffer.length;
    int bufferStart = 0;
    int bufferCount;
    byte[] page = new byte[bufferSize];
    int originStart = 0;
    try {
      while ((bufferCount = srcRa.read(page, 0, bufferSize)) > 0) {
        originStart = 0;
        for (int i = 0; i < bufferCount; ++i) {
          if (page[i] == '\r' || page[i] == '\n') {
            // The last byte of a full page may be a CR whose LF is in the next page. The text
            // before it is written, and the pointer steps back one byte so the next read starts at
            // that CR.
            if (i == bufferCount - 1 && bufferCount == bufferSize) {
              // an EOL byte at the end of a full buffer, it must be read
              // again with the next buffer
              dstRa.write(page, originStart, i - originStart);
              // file pointer shift
              srcRa.seek(srcRa.getFilePointer() - 1);
              // wait for the next turn
              break;
            }
            // write to the temp file
            if (page[i] == '\r') {
              if (page[i + 1] == '\n') {
                dstRa.write(page, originStart, i - originStart);
                originStart = i + 2;
                i = i + 1;
              } else {
                dstRa.write(page, originStart, i - originStart);
                originStart = i + 1;
              }
            } else {
              dstRa.write(page, originStart, i - originStart);
              originStart = i + 1;
            }
            dstRa.write(eolBuffer, 0, eolLength);
          }
          // The line ending used up the rest of the page, so there is nothing left to flush.
          if (originStart >= bufferCount) {
            break;
          }
          // At the page's last byte, any text not yet written since the last line ending is
          // flushed.
          if (i == bufferCount - 1) {
            // the buffer ends without any EOL type
            // just write straight
            dstRa.write(page, originStart, bufferCount - originStart);
          }
        }
      }
    } catch (IOException e) {
      // close files
      try {
        if (srcRa != null) {
          srcRa.close();
        }
      } catch (IOException e1) {

      }
      try {
        if (dstRa != null) {
          dstRa.close();
        }
      } catch (IOException e1) {

      }
      return false;
    }
    return true;
  }

  /**
   * Same scheme as convertUtf8Eol, stepping one 2-byte code unit at a time. A unit is a line
   * ending only when its low byte is CR or LF and its high byte is zero, so 0D 00 0A 00 counts as
   * one CRLF and is replaced by the 4- or 2-byte eolBuffer.
   */
  private boolean convertUtf16LeEol(RandomAccessFile srcRa,
      RandomAccessFile dstRa, int type) {
    byte[] eolBuffer = encodeEolUtf16Le(type);
    int eolLength = eolBuffer.length;
    int bufferStart = 0;
    int bufferCount;
    byte[] page = new byte[bufferSize];
    int originStart = 0;
    try {
      while ((bufferCount = srcRa.read(page, 0, bufferSize)) > 0) {
        originStart = 0;
        for (int i = 0; i < bufferCount; i = i + 2) {
          if ((page[i] == '\r' || page[i] == '\n') && page[i + 1] == '\0') {
            // A line-ending unit in the last two bytes of a full page is carried: the pointer
            // moves back two bytes and the unit is rescanned in the next page.
            if (i == bufferCount - 2 && bufferCount == bufferSize) {
              // back shift the file
              dstRa.write(page, originStart, i - originStart);
              // file pointer shift
              srcRa.seek(srcRa.getFilePointer() - 2);
              // quit and wait for the next turn
              break;
            }
            if (page[i] == '\r') {
              if (page[i + 2] == '\n' && page[i + 3] == '\0') {
                // \r\n
                dstRa.write(page, originStart, i - originStart);
                originStart = i + 4;
                i = i + 2;
              } else {
                // a lone \r
                dstRa.write(page, originStart, i - originStart);
                originStart = i + 2;
              }
            } else {
              dstRa.write(page, originStart, i - originStart);
              originStart = i + 2;
            }
            // write to the temp file
            // replace the orignal EOL type
            dstRa.write(eolBuffer, 0, eolLength);
          }
          if (originStart >= bufferCount) {
            break;
          }
          if (i == bufferCount - 2) {
            // the buffer ends without any EOL type
            // just write straight
            dstRa.write(page, originStart, bufferCount - originStart);
          }
        }
      }
    } catch (IOException e) {
      try {
        if (srcRa != null) {
          srcRa.close();
        }
      } catch (IOException e1) {

      }
      try {
        if (dstRa != null) {
          dstRa.close();
        }
      } catch (IOException e1) {

      }
      return false;
    }
    return true;
  }

  /**
   * Big-endian twin of convertUtf16LeEol: the zero high byte comes first, so a line ending is 00
   * 0D or 00 0A, and CRLF is 00 0D 00 0A.
   */
  private boolean convertUtf16BeEol(RandomAccessFile srcRa,
      RandomAccessFile dstRa, int type) {
    byte[] eolBuffer = encodeEolUtf16Be(type);
    int eolLength = eolBuffer.length;
    int bufferStart = 0;
    int bufferCount;
    byte[] page = new byte[bufferSize];
    int originStart = 0;
    try {
      while ((bufferCount = srcRa.read(page, 0, bufferSize)) > 0) {
        originStart = 0;
        for (int i = 0; i < bufferCount; i = i + 2) {
          if (page[i] == '\0'
              && (page[i + 1] == '\r' || page[i + 1] == '\n')) {
            if (i == bufferCount - 2 && bufferCount == bufferSize) {
              // back shift the file
              dstRa.write(page, originStart, i - originStart);
              // file pointer shift
              srcRa.seek(srcRa.getFilePointer() - 2);
              // quit and wait for the next turn
              break;
            }
            if (page[i + 1] == '\r') {
              if (page[i + 2] == '\0' && page[i + 3] == '\n') {
                // \r\n
                dstRa.write(page, originStart, i - originStart);
                originStart = i + 4;
                i = i + 2;
              } else {
                // a lone \r
                dstRa.write(page, originStart, i - originStart);
                originStart = i + 2;
              }
            } else {
              dstRa.write(page, originStart, i - originStart);
              originStart = i + 2;
            }
            // write to the temp file
            // replace the orignal EOL type
            dstRa.write(eolBuffer, 0, eolLength);
          }
          if (originStart >= bufferCount) {
            break;
          }
          if (i == bufferCount - 2) {
            // the buffer ends without any EOL type
            // just write straight
            dstRa.write(page, originStart, bufferCount - originStart);
          }
        }
      }
    } catch (IOException e) {
      try {
        if (srcRa != null) {
          srcRa.close();
        }
      } catch (IOException e1) {

      }
      try {
        if (dstRa != null) {
          dstRa.close();
        }
      } catch (IOException e1) {

      }
      return false;
    }
    return true;
  }

}
