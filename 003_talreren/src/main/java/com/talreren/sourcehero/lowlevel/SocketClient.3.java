package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.ResultInfo;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.KeyRecord;
import com.talreren.sourcehero.common.operate.KeyRecordList;
import com.talreren.sourcehero.common.operate.Level;
import com.talreren.sourcehero.common.operate.LevelList;
import com.talreren.sourcehero.common.operate.ShortcutEntry;
import com.talreren.sourcehero.common.operate.ShortcutEntryList;
import com.talreren.sourcehero.common.operate.UserRecord;
import com.talreren.sourcehero.common.operate.UserRecordList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.keyword.FileRevision;
import com.talreren.sourcehero.keyword.KeywordExpansion;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * Client side of the request/response exchange with the server. The busy flag allows only one
 * request at a time, and every path that sets it clears it again before returning, including the
 * BufferUnderflowException handlers.
 */
public class SocketClient
{
  // Constant definitions
  public final static int SUCCESS                     = 0;
  public final static int ERROR_BUSY_CODE             = 0x4A39;
  public final static int ERROR_CONNECTION            = 0x2EE0;
  public final static int CODE_BASE_B                 = 0x2EE4;
  public final static int CODE_BASE_C                 = 0x2EE8;


  // private data members
  private boolean connected;
  private   PacketWriter writer;
  private   PacketReader reader;
  private   ConnectionManager connection;
  private   FileTransferManager fileSender;

  private String hostName;
  private int serverPort;

  private String clientName;
  private String certificateAlias;
  private String savePath;
  private String errorMessage = "";

  private int threadCount;
  private boolean compressed3;
  private StringList extensions;
  private boolean busy;
  private boolean closed;


  protected int sendAndAddFiles(String path, long idParent,
      boolean sweep, StringList nameList,
      UserRecordList userRecordList,
      String accessKey, Calendar timestamp,
      ValueHolder transferDone, LongList bufferSizes,
      ValueHolder cancelTransfer, ValueHolder msgHolder)
  {
    try {
    // Check parameter
    assert(userRecordList != null);

    /* If there is not any file, just return */
    if (userRecordList.size() == 0 && nameList.size() == 0)
      return SUCCESS;

    // Initialize transfer done
    cancelTransfer.setBooleanValue(false);
    transferDone.setBooleanValue(false);

    // Check whether busy
    assert(!busy);
    if (busy )
    {
      msgHolder.setStringValue("The system is busy. Please try it later.");
      return 12006;
    }

    int err;
    // This runs before busy is set, so a failed connect returns with busy still false.
    if ( (err = connect(cancelTransfer, msgHolder)) != 0 )
    {
      return err;
    }

    // Step 0: Begin
    busy = true;
    int i;
    ResultInfoList resultInfoList = new ResultInfoList();
    ResultInfo info = new ResultInfo();
    info.success = true;
    info.message = "Begin sending files to server...";
    resultInfoList.add(info);
    reportResult(resultInfoList);

    // Step 1: Create a cache header list
    CacheEntryHeaderList cacheEntryHeaderList = new CacheEntryHeaderList();
    // Only user records are uploaded here. Names in nameList go only into the add request, so a
    // call that has names but no records skips the upload.
    if (userRecordList.size() > 0)
    {
      for (i = 0; i < userRecordList.size(); ++i)
      {
        CacheEntryHeader cacheEntryHeader = new CacheEntryHeader();
        cacheEntryHeader.index = i;
        cacheEntryHeader.fileName = ((UserRecord) userRecordList.get(i)).displayName;
        cacheEntryHeader.fileSize = getFileLength(cacheEntryHeader.fileName);
        cacheEntryHeader.message = "Sending " + ((UserRecord) userRecordList.get(i)).displayName + " to server";
        cacheEntryHeaderList.add(cacheEntryHeader);
      }

      // Step 2: Send files to server
      fileSender.setProgressRange(0, 80);
      fileSender.startSend(cacheEntryHeaderList, connected, compressed3,
          threadCount, serverPort, savePath, snapshot(),
          extensions, this);

      // Step 3: Record pass or error message
      for (i = 0; i < userRecordList.size(); ++i)
      {
        // A loginCount of 0 marks a file that was sent, and 19000 marks one that failed. Step 5
        // builds key records only for entries with 0.
        if (((CacheEntryHeader) cacheEntryHeaderList.get(i)).sent == true)
        {
          ((UserRecord) userRecordList.get(i)).loginCount = 0;
        }
        else
        {
          ((UserRecord) userRecordList.get(i)).loginCount = 19000;
        }

        ((UserRecord) userRecordList.get(i)).token = ((CacheEntryHeader) cacheEntryHeaderList.get(i)).statusText;

        int j;
        // Exactly 16 digest bytes are copied, matching the 16 bytes written per key in the
        // request.
        for (j = 0; j < 16; ++j)
        {
          ((UserRecord) userRecordList.get(i)).passwordHash[j] = ((CacheEntryHeader) cacheEntryHeaderList.get(i)).digest[j];
        }

        ((UserRecord) userRecordList.get(i)).lastLoginTime = ((CacheEntryHeader) cacheEntryHeaderList.get(i)).fileSize;
        ((UserRecord) userRecordList.get(i)).expiryDate = ((CacheEntryHeader) cacheEntryHeaderList.get(i)).attributes;
        ((UserRecord) userRecordList.get(i)).locked = ((CacheEntryHeader) cacheEntryHeaderList.get(i)).expandKeywords;
      }
    }

    // Check whether the transfer was canceled
    if (isRunning())
    {
      connection.close();
      fileSender.retryStalled ();
      cancelTransfer.setBooleanValue(true);
      disconnect();
      busy = false;
      msgHolder.setStringValue("Canceled");
      // This path clears busy before returning, so a later call is not refused as busy.
      return 12007;
    }

    // Step 4: Finish sending thread
    resultInfoList = new ResultInfoList();
    info = new ResultInfo();
    info.success = true;
    info.message = "Send files to server completed";
    resultInfoList.add(info);
    reportResult(resultInfoList);

    setProgress(80);

    // Step 5: Create key records for add files request
    KeyRecordList keyRecordList = new KeyRecordList();
    for (i = 0; i < userRecordList.size(); ++i)
    {
      if (((UserRecord) userRecordList.get(i)).loginCount == 0)
      {
        KeyRecord keyRecord = new KeyRecord();
        // These failure defaults stay in place when the server returns fewer file entries than
        // there are keys. The copy-back then gives loginCount a nonzero value, and that file is
        // reported as failed.
        keyRecord.priority = ERROR_BUSY_CODE;
        keyRecord.value = "Error occured";
        // index is the position in userRecordList. Once unsent files are skipped, key i and user
        // record i no longer line up, so the copy-back uses this index.
        keyRecord.index = i;
        keyRecord.name = ((UserRecord) userRecordList.get(i)).userName;
        keyRecord.visible = ((UserRecord) userRecordList.get(i)).remembered;
        int j;
        for (j = 0; j < 16; ++j)
        {
          keyRecord.keyBytes[j] = ((UserRecord) userRecordList.get(i)).passwordHash[j];
        }
        keyRecord.length = ((UserRecord) userRecordList.get(i)).lastLoginTime;
        keyRecord.date = ((UserRecord) userRecordList.get(i)).expiryDate;
        keyRecord.flag = ((UserRecord) userRecordList.get(i)).locked;
        keyRecordList.add(keyRecord);
      }
    }

    // If there is no entry to add, just return.
    if (keyRecordList.size() == 0 && nameList.size() == 0)
    {
      // Set not busy, clean socket.
      busy = false;
      msgHolder.setStringValue("Completed");
      return SUCCESS;
    }

    // Step6: "Begin adding files on server..."
    resultInfoList = new ResultInfoList();
    info = new ResultInfo();
    info.success = true;
    info.message = "Begin adding files on server...";
    resultInfoList.add(info);
    reportResult(resultInfoList);

    // Step 7: Add files request
    int ret;
    // Fields are written in the order the server reads them, so the order and the field widths
    // must not change.
    writer.reset();
    writer.writeInt(36);
    writeProtocolHeader();
    writer.writeString(path);
    writer.writeLong(idParent);
    writer.writeBoolean(sweep);
    writer.writeString(accessKey);
    writer.writeInt(threadCount);

    writer.writeInt(nameList.size());
    for (i=0; i<nameList.size(); i++)
      writer.writeString((String) nameList.get(i));

    // Key List
    int keyCount = keyRecordList.size();
    writer.writeInt(keyCount);
    for (i = 0; i < keyCount; ++i)
    {
      writer.writeInt(((KeyRecord) keyRecordList.get(i)).index);
      writer.writeString(((KeyRecord) keyRecordList.get(i)).name);
      writer.writeBoolean(((KeyRecord) keyRecordList.get(i)).visible);
      writer.writeBytes(((KeyRecord) keyRecordList.get(i)).keyBytes, 16);
      writer.writeLong(((KeyRecord) keyRecordList.get(i)).length);
      writer.writeInt(((KeyRecord) keyRecordList.get(i)).date);
      writer.writeBoolean(((KeyRecord) keyRecordList.get(i)).flag);
    }

    // Step 8: Send add file request to server
    ret = writer.send(connection).getInt();
    if (handleErrorCode(ret, cancelTransfer, msgHolder))
    {
      // transferDone becomes true once the add request has been handed over, before any reply is
      // read.
      transferDone.setBooleanValue(true);
    }
    else
    {
      busy = false;
      return ret;
    }

    // Step 9: Get receive add files response information
    // Wait for response from server
    ret = reader.receive(connection).getInt();
    if (!handleErrorCode(ret, cancelTransfer, msgHolder))
    {
      busy = false;
      return ret;
    }

    ServerResult resultInfo = new ServerResult();
    resultInfo.code = reader.readInt();
    resultInfo.message = reader.readString();

    // On a nonzero code the rest of the reply is left unread, and only the code and message reach
    // finishRequest.
    if (resultInfo.code == SUCCESS)
    {
      // Get result time
      timestamp.setTimeInMillis(reader.readDateTime().getTimeInMillis());

      reader.readLong(); // Dummy date time

      int datCount = reader.readInt();

      for (i = 0; i < datCount; ++i)
      {
        // Sizes are appended, so entries already in the caller's list are kept.
        bufferSizes.add(new Long(reader.readLong()));
      }

      // Save file list got from server
      int fileInfoCount = reader.readInt();

      for (i = 0; i < fileInfoCount; ++i)
      {
        long offset = reader.readLong();
        int priority = reader.readInt();
        String value = reader.readString();
        // Every entry is read even when it has no matching key, so the reader stays aligned with
        // the reply.
        if (i < keyRecordList.size())
        {
          ((KeyRecord) keyRecordList.get(i)).offset = offset;
          ((KeyRecord) keyRecordList.get(i)).priority = priority;
          ((KeyRecord) keyRecordList.get(i)).value = value;
        }
      }

      int j;
      int size = keyRecordList.size();

      // Copy the file information
      for (i = 0; i < size; ++i)
      {
        j = ((KeyRecord) keyRecordList.get(i)).index;
        ((UserRecord) userRecordList.get(j)).sessionId = ((KeyRecord) keyRecordList.get(i)).offset;
        ((UserRecord) userRecordList.get(j)).loginCount = ((KeyRecord) keyRecordList.get(i)).priority;
        ((UserRecord) userRecordList.get(j)).token = ((KeyRecord) keyRecordList.get(i)).value;

        // Keywords are expanded only for files the server accepted (code 0) whose locked flag came
        // from the digest header's expandKeywords.
        if (((UserRecord) userRecordList.get(j)).loginCount == 0
          && ((UserRecord) userRecordList.get(j)).locked == true)
        {
          KeywordExpansion expansion = new KeywordExpansion();
          FileRevision fileInfo = new FileRevision();

          String p = path;
          String n = ((UserRecord) userRecordList.get(j)).userName;
          // One trailing slash is trimmed from the path and one leading slash from the name, so
          // the join has a single separator. For example, "/a/" and "/b.txt" give "/a/b.txt".
          if (p.endsWith("/"))
          {
            p = p.substring(0, p.length() - 1);
          }

          if (n.startsWith("/"))
          {
            n = n.substring(1);
          }

          fileInfo.path = new StringBuffer().append(p).append("/").append(n).toString();
          fileInfo.user = clientName;
          fileInfo.created = ((UserRecord) userRecordList.get(j)).expiryDate;
          fileInfo.modified = timestamp;
          fileInfo.revision = 1;

          // An empty savePath is replaced by the data directory. The field keeps the new value for
          // later calls.
          if (savePath.compareTo("") == 0)
          {
            savePath = ProductInfo.getDataDirectory();
          }

          expansion.expandKeywords(((UserRecord) userRecordList.get(j)).displayName,
            savePath, fileInfo);
        }
      }

      // Report progress
      resultInfoList = new ResultInfoList();
      for (i = 0; i < size; ++i)
      {
        ResultInfo result = new ResultInfo();
        j = ((KeyRecord) keyRecordList.get(i)).index;
        // A message is produced only for files that reached the add step. Files that failed to
        // upload were already reported by the upload step.
        result.success = (((UserRecord) userRecordList.get(j)).loginCount == 0);

        result.message = new StringBuffer().append("Adding ").append(((UserRecord) userRecordList.get(j)).displayName)
          .append(" : ").append(((UserRecord) userRecordList.get(j)).token).toString();
        resultInfoList.add(result);
      }

      reportResult(resultInfoList);
    }

    if (isRunning())
    {
      cancelTransfer.setBooleanValue(true);
      msgHolder.setStringValue("Canceled");
    }

    setProgress(100);

    // Set not busy, clean socket.
    busy = false;
    // The return value is the server's code. The result of finishRequest only decides whether the
    // completion message is reported.
    ret = finishRequest(resultInfo, msgHolder);

    if (ret == SUCCESS)
    {
      // Step 10: Add Files Completed
      resultInfoList = new ResultInfoList();
      info = new ResultInfo();
      info.success = true;
      info.message = "Adding files on server completed";
      resultInfoList.add(info);
      reportResult(resultInfoList);
    }

    return resultInfo.code;
    } catch (BufferUnderflowException e) {
    // The reply was shorter than the fields read from it. The call ends with code -10001 and the
    // message "Socket buffer error.".
    busy = false;
    ServerResult resultInfo = new ServerResult();
    resultInfo.code = -10001;
    resultInfo.message = "Socket buffer error.";
    return finishRequest(resultInfo, msgHolder);
    }
  }

  
  /**
   * This sends name, size and enabled flag per entry and uploads no file content. On success, each
   * entry's priority and note are filled from the reply in list order.
   */
  protected int sendAndAddFiles(String path, long idParent,
      boolean sweep, ShortcutEntryList fileList,
      String accessKey,
      ValueHolder transferDone, ValueHolder msgHolder)
  {
    try {
    // Check parameter
    assert(fileList != null);

    // Initialize transfer done
    transferDone.setBooleanValue(false);

    // Check busy flag
    assert(!busy);
    if (busy)
    {
      msgHolder.setStringValue("The system is busy. Please try it later.");
      return 12006;
    }

    int err;
    // Here transferDone is passed where the other overload passes its cancel holder, and it is set
    // true again below after isRunning().
    if ( (err = connect(transferDone, msgHolder)) != 0 )
    {
      return err;
    }

    // Step 0: Set busy flag to true
    busy = true;
    int i;
    ServerResult resultInfo = new ServerResult();
    writer.reset();
    writer.writeInt(7);
    writeProtocolHeader();
    writer.writeString(path);
    writer.writeLong(idParent);
    writer.writeBoolean(sweep);
    writer.writeString(accessKey);
    int fileCount = fileList.size();
    writer.writeInt(fileCount);
    for (i=0; i < fileCount; ++i)
    {
      writer.writeString(((ShortcutEntry) fileList.get(i)).name);
      writer.writeLong(((ShortcutEntry) fileList.get(i)).size);
      writer.writeBoolean(((ShortcutEntry) fileList.get(i)).enabled);
    }

    // Step 1: Send request information
    int ret = writer.send(connection).getInt();
    if (!handleErrorCode(ret, transferDone, msgHolder))
    {
      busy = false;
      return ret;
    }

    // Step 2: Get response information
    ret = reader.receive(connection).getInt();
    if (!handleErrorCode(ret, transferDone, msgHolder))
    {
      // Set busy flag to false;
      busy = false;
      return ret;
    }

    // Read the result information
    resultInfo.code = reader.readInt();
    resultInfo.message = reader.readString();

    if (resultInfo.code == SUCCESS)
    {
      reader.readLong(); // Dummy date time

      // Read the information of sweep files
      int fileInfoCount = reader.readInt();
      // Entries past the end of fileList are still read so the reader stays aligned, but they are
      // dropped.
      for (i = 0; i < fileInfoCount; ++i)
      {
        int priority = reader.readInt();
        String note = reader.readString();
        if (i < fileList.size())
        {
          ((ShortcutEntry) fileList.get(i)).priority = priority;
          ((ShortcutEntry) fileList.get(i)).note = note;
        }
      }
    }

    if (isRunning())
    {
      transferDone.setBooleanValue(true);
    }

    // Set not busy, clean socket.
    busy = false;
    return finishRequest(resultInfo, msgHolder);
    } catch (BufferUnderflowException e) {
    busy = false;
    ServerResult resultInfo = new ServerResult();
    resultInfo.code = -10001;
    resultInfo.message = "Socket buffer error.";
    return finishRequest(resultInfo, msgHolder);
    }
  }

  
  /**
   * This sends each level's start and fills in end and duration from the reply, matched by list
   * position. Levels the reply does not cover keep their old values.
   */
  protected int fetchFileInfos(LevelList levelList,
      ValueHolder transferDone, ValueHolder msgHolder)
  {
    try {
    // Check parameter
    assert(levelList != null);

    // Initialize transfer done
    transferDone.setBooleanValue(false);

    // Check busy flag
    assert(!busy);
    if (busy)
    {
      msgHolder.setStringValue("The system is busy. Please try it later.");
      return 12006;
    }

    int err;
    if ( (err = connect(transferDone, msgHolder)) != 0 )
    {
      return err;
    }

    // Step 0: Set busy flag to true
    busy = true;
    int i;
    ServerResult resultInfo = new ServerResult();

    // Step 1: Send request information to server
    writer.reset();
    writer.writeInt(16);
    writeProtocolHeader();
    int FileCount = levelList.size();
    writer.writeInt(FileCount);
    for (i=0; i<FileCount; i++)
      writer.writeLong(((Level) levelList.get(i)).start);

    int ret = writer.send(connection).getInt();
    if (!handleErrorCode(ret, transferDone, msgHolder))
    {
      busy = false;
      return ret;
    }

    // Step 2: Wait for response from server
    ret = reader.receive(connection).getInt();
    if (!handleErrorCode(ret, transferDone, msgHolder))
    {
      busy = false;
      return ret;
    }

    // Read information form socket
    resultInfo.code = reader.readInt();
    resultInfo.message = reader.readString();

    if (resultInfo.code == SUCCESS)
    {
      int fileInfoCount = reader.readInt();
      // Every reply entry is consumed even when the list is shorter, keeping the buffer position
      // correct.
      for (i = 0; i < fileInfoCount; ++i)
      {
        long end = reader.readLong();
        long duration = reader.readLong();
        if (i < levelList.size())
        {
          ((Level) levelList.get(i)).end = end;
          ((Level) levelList.get(i)).duration = duration;
        }
      }
    }

    if (isRunning())
    {
      transferDone.setBooleanValue(true);
    }

    // Set not busy, clean socket.
    busy = false;
    return finishRequest(resultInfo, msgHolder);
    } catch (BufferUnderflowException e) {
    busy = false;
    ServerResult resultInfo = new ServerResult();
    resultInfo.code = -10001;
    resultInfo.message = "Socket buffer error.";
    return finishRequest(resultInfo, msgHolder);
    }
  }

}
