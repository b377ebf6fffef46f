/*
 * Implements the client side of a request/reply exchange over a socket connection. Each protected
 * request method checks and sets the busy flag and calls fetchInfo. It then writes an integer
 * opcode and its parameters through requestWriter, sends them on connection, receives a reply
 * through reader, and decodes a result code, a message and, on success, a typed payload into
 * containers the caller supplies. Results go back through mutable BaseDataObject holders (info for
 * text, userCanceled for cancellation) and an int return code. The busy flag is the shared guard
 * for one exchange at a time. connectAndRequest runs the connect-and-handshake sequence and can
 * switch the link to TLS.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.FileEntry;
import com.talreren.sourcehero.common.FileEntryList;
import com.talreren.sourcehero.common.ItemFlagList;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.DirectoryNode;
import com.talreren.sourcehero.common.operate.DirectoryNodeArray;
import com.talreren.sourcehero.common.operate.ItemList;
import com.talreren.sourcehero.common.operate.ItemRecord;
import java.nio.BufferUnderflowException;

/**
 * Holds the per-connection state that every request method shares: the writer that builds one
 * outgoing message, the reader that decodes the latest reply, the connection both of them use, and
 * the busy flag that guards an exchange in progress.
 */
public class SHLowLevelInner {

   public static final int ERROR_CODE_12008 = 12008;
   public static final int DEFAULT_PORT = 12009;

   private String remotePath;

   private int chunkSize;

   /**
    * Decodes replies by position: every method reads the fields in one fixed order, so a reordered
    * or missing read shifts every later field.
    */
   private ResponseReader reader;
   /**
    * Builds one outgoing message between start() and send(). Every method here calls start()
    * before writing anything.
    */
   private RequestWriter requestWriter;
   /**
    * Used for both send and receive. connectAndRequest closes it when the status check,
    * certificate import or TLS start fails.
    */
   private AsyncSocketClient connection;

   /**
    * Set only after the busy check and fetchInfo both pass, and cleared before each later return.
    * A call made while it is set gets 12006 and the busy message in info.
    */
   private boolean busy;
   private boolean connected;
   private int clientId;
   private int pendingCount;
   /**
    * Passed to startTls when the handshake reply selects mode 2.
    */
   private String certPath;
   private String password2;

   private boolean open;
   private String errorMessage = "";

   /**
    * Sends opcode 97 with ten parameters in the order dir, snapshot, recursive, sortColumn,
    * filter, maxCount, removeAdded, getSample, removeDuplicates, advancedOptions. The reply is
    * read as a result int, a message string, then, on a zero result, a count and that many
    * strings. The return value is 12006 when busy, fetchInfo's nonzero code, a transport code, or
    * handleOperateStatus's verdict on the server result.
    */
   protected int requestStringList(String dir, long snapshot, boolean recursive, String sortColumn, String filter, long maxCount, boolean removeAdded, boolean getSample, boolean removeDuplicates, String advancedOptions, StringArray results, BaseDataObject userCanceled, BaseDataObject info) {
      try {
         assert results != null;
         // Reset first, so a true left over from an earlier call is never reported when this call
         // returns early.
         userCanceled.setBooleanValue(false);
         assert busy == false;
         // The assert above only fires when assertions are enabled. This check gives the same
         // guard without them and returns before any state changes.
         if (busy) {
            info.setStringValue("The system is busy. Please try it later.");
            return 12006;
         }
         // Runs before busy is set, so an early return here leaves the flag as it was.
         int code = fetchInfo(userCanceled, info);
         if (code != 0) {
            return code;
         }
         busy = true;
         OperationResult result = new OperationResult();

         // Every request method keeps the same order: start the message, write the opcode, call
         // resetProtocol, then write the parameters.
         requestWriter.start();
         requestWriter.writeInt(97);

         this.resetProtocol();
            requestWriter.writeString(dir);
            requestWriter.writeLong(snapshot);
            requestWriter.writeBoolean(recursive);
            requestWriter.writeString(sortColumn);
            requestWriter.writeString(filter);
            requestWriter.writeLong(maxCount);
            requestWriter.writeBoolean(removeAdded);
            requestWriter.writeBoolean(getSample);
            requestWriter.writeBoolean(removeDuplicates);
            requestWriter.writeString(advancedOptions);
         
         // A false answer from handleResultCode aborts with the send code after clearing busy. It
         // also receives userCanceled and info to fill.
         code = requestWriter.send(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }

         // The reply is only received after a successful send. The same handleResultCode check
         // guards the receive status.
         code = reader.receive(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }
         // The result code and message are read even when the result is nonzero, so
         // handleOperateStatus can pass the server's message on.
         result.resultCode = reader.readInt();
         result.message = reader.readString();
         // The payload is decoded only on a zero result. On failure, results keeps whatever the
         // caller passed in.
         if (result.resultCode == 0) {
         
               // Cleared before filling, so results holds only this reply's strings. For a count
               // of 3, the loop reads exactly three strings and results ends with three entries.
               results.clear();
               int microCount = reader.readInt();
               for (int i = 0; i < microCount; i++) {
                  results.add(reader.readString());
            }
            }
         
         // isCanceled is checked after the exchange. A cancel is reported in userCanceled while
         // the server result is still returned.
         if (isCanceled()) {
            userCanceled.setBooleanValue(true);
         }

         busy = false;
         return handleOperateStatus(result, info);
      } catch (java.nio.BufferUnderflowException e) {
         busy = false;
         OperationResult result = new OperationResult();
         result.resultCode = -10001;
         result.message = "Socket buffer error.";
         return handleOperateStatus(result, info);
      }
   }
   /**
    * Same exchange as requestStringList under opcode 98, with a smaller parameter set: dir,
    * snapshot, removeDuplicates, removeLegacy, advancedOptions. The returned strings replace the
    * contents of results.
    */
   protected int requestNameList(String dir, long snapshot, boolean removeDuplicates, boolean removeLegacy, String advancedOptions, StringArray results, BaseDataObject userCanceled, BaseDataObject info) {
      try {
         assert results != null;
         userCanceled.setBooleanValue(false);
         assert busy == false;
         if (busy) {
            info.setStringValue("The system is busy. Please try it later.");
            return 12006;
         }
         int code = fetchInfo(userCanceled, info);
         if (code != 0) {
            return code;
         }
         busy = true;
         OperationResult result = new OperationResult();

         requestWriter.start();
         requestWriter.writeInt(98);

         // resetProtocol comes after the opcode, matching the order in every other request method.
         this.resetProtocol();
            requestWriter.writeString(dir);
            requestWriter.writeLong(snapshot);
            requestWriter.writeBoolean(removeDuplicates);
            requestWriter.writeBoolean(removeLegacy);
            requestWriter.writeString(advancedOptions);
         
         code = requestWriter.send(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }

         code = reader.receive(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }
         result.resultCode = reader.readInt();
         result.message = reader.readString();
         if (result.resultCode == 0) {
         
               // A count of zero leaves results empty after this clear, not unchanged.
               results.clear();
               int microCount = reader.readInt();
               for (int i = 0; i < microCount; i++) {
                  results.add(reader.readString());
            }
            }
         
         // Only sets userCanceled to true; it was set to false at the start of the call.
         if (isCanceled()) {
            userCanceled.setBooleanValue(true);
         }

         busy = false;
         return handleOperateStatus(result, info);
      } catch (java.nio.BufferUnderflowException e) {
         busy = false;
         OperationResult result = new OperationResult();
         result.resultCode = -10001;
         result.message = "Socket buffer error.";
         return handleOperateStatus(result, info);
      }
   }
   /**
    * Sends opcode 99 with a from/to pair of longs. Each returned record is nine fields read into a
    * new ItemRecord, and the records replace the contents of results.
    */
   protected int requestRecordList(long from, long to, ItemList results, BaseDataObject userCanceled, BaseDataObject info) {
      try {
         assert results != null;
         userCanceled.setBooleanValue(false);
         assert busy == false;
         if (busy) {
            info.setStringValue("The system is busy. Please try it later.");
            return 12006;
         }
         int code = fetchInfo(userCanceled, info);
         if (code != 0) {
            return code;
         }
         busy = true;
         OperationResult result = new OperationResult();

         requestWriter.start();
         requestWriter.writeInt(99);

         this.resetProtocol();
            // from is written before to; swapping these writes would swap the range the reply
            // covers.
            requestWriter.writeLong(from);
            requestWriter.writeLong(to);
         
         code = requestWriter.send(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }

         code = reader.receive(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }
         result.resultCode = reader.readInt();
         result.message = reader.readString();
         if (result.resultCode == 0) {
         
               results.clear();
               int miniCount = 0;
               int microCount = reader.readInt();
               for (int i = 0; i < microCount; i++) {
                  // A new ItemRecord per iteration, so each list entry is a separate object.
                  ItemRecord structure = new ItemRecord();
                  // Reads path, version, itemId, folder, userName, comment, action, oldName,
                  // newName in that order. Moving any read misaligns every field after it and
                  // every later record.
                  structure.path = reader.readString();
                  structure.version = reader.readLong();
                  structure.itemId = reader.readLong();
                  structure.folder = reader.readBoolean();
                  structure.userName = reader.readString();
                  structure.comment = reader.readString();
                  structure.action = reader.readInt();
                  structure.oldName = reader.readString();
                  structure.newName = reader.readString();
                  results.add(structure);
            }
            }
         
         if (isCanceled()) {
            userCanceled.setBooleanValue(true);
         }

         busy = false;
         return handleOperateStatus(result, info);
      } catch (java.nio.BufferUnderflowException e) {
         busy = false;
         OperationResult result = new OperationResult();
         result.resultCode = -10001;
         result.message = "Socket buffer error.";
         return handleOperateStatus(result, info);
      }
   }
   /**
    * Sends opcode 100 with dir, snapshot and recursive. Each returned entry is decoded into a
    * FileEntry from eighteen fields, and the entries replace the contents of results.
    */
   protected int requestEntryList(String dir, long snapshot, boolean recursive, FileEntryList results, BaseDataObject userCanceled, BaseDataObject info) {
      try {
         assert results != null;
         userCanceled.setBooleanValue(false);
         assert busy == false;
         if (busy) {
            info.setStringValue("The system is busy. Please try it later.");
            return 12006;
         }
         int code = fetchInfo(userCanceled, info);
         if (code != 0) {
            return code;
         }
         busy = true;
         OperationResult result = new OperationResult();

         requestWriter.start();
         requestWriter.writeInt(100);

         this.resetProtocol();
            requestWriter.writeString(dir);
            requestWriter.writeLong(snapshot);
            requestWriter.writeBoolean(recursive);
         
         code = requestWriter.send(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }

         code = reader.receive(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }
         result.resultCode = reader.readInt();
         result.message = reader.readString();
         if (result.resultCode == 0) {
         
               results.clear();
               int miniCount = 0;
               int microCount = reader.readInt();
               for (int i = 0; i < microCount; i++) {
                  // One FileEntry per count; a count of 2 reads two blocks of eighteen fields back
                  // to back.
                  FileEntry structure = new FileEntry();
                  structure.id = reader.readLong();
                  structure.name = reader.readString();
                  structure.folder = reader.readBoolean();
                  structure.deleted = reader.readBoolean();
                  structure.size = reader.readLong();
                  // readBytes(16) takes exactly 16 bytes per entry, so this code fixes the
                  // checksum width.
                  structure.checksum = reader.readBytes(16);
                  // The time fields are read as float values throughout this decoder.
                  structure.createdTime = reader.readFloat();
                  structure.version = reader.readLong();
                  structure.modifiedTime = reader.readFloat();
                  structure.comment = reader.readString();
                  structure.parentId = reader.readLong();
                  structure.ownerId = reader.readLong();
                  structure.checkInTime = reader.readFloat();
                  structure.checkOutTime = reader.readFloat();
                  structure.checkedOutBy = reader.readString();
                  structure.checkOutComment = reader.readString();
                  structure.locked = reader.readBoolean();
                  structure.label = reader.readString();
                  results.add(structure);
            }
            }
         
         if (isCanceled()) {
            userCanceled.setBooleanValue(true);
         }

         busy = false;
         return handleOperateStatus(result, info);
      } catch (java.nio.BufferUnderflowException e) {
         busy = false;
         OperationResult result = new OperationResult();
         result.resultCode = -10001;
         result.message = "Socket buffer error.";
         return handleOperateStatus(result, info);
      }
   }
   /**
    * Sends opcode 113. It works like requestEntryList but adds filesIncluded, foldersIncluded and
    * suplimentaryNodes after recursive. The per-entry layout is the same eighteen fields, so a
    * change to FileEntry decoding has to be made in both methods.
    */
   protected int requestFilteredEntryList(String dir, long snapshot, boolean recursive, boolean filesIncluded, boolean foldersIncluded, boolean suplimentaryNodes, FileEntryList results, BaseDataObject userCanceled, BaseDataObject info) {
      try {
         assert results != null;
         userCanceled.setBooleanValue(false);
         assert busy == false;
         if (busy) {
            info.setStringValue("The system is busy. Please try it later.");
            return 12006;
         }
         int code = fetchInfo(userCanceled, info);
         if (code != 0) {
            return code;
         }
         busy = true;
         OperationResult result = new OperationResult();

         requestWriter.start();
         requestWriter.writeInt(113);

         this.resetProtocol();
            requestWriter.writeString(dir);
            requestWriter.writeLong(snapshot);
            requestWriter.writeBoolean(recursive);
            // The three extra booleans go after recursive and before the message is sent. Their
            // order is fixed by this write sequence.
            requestWriter.writeBoolean(filesIncluded);
            requestWriter.writeBoolean(foldersIncluded);
            requestWriter.writeBoolean(suplimentaryNodes);
         
         code = requestWriter.send(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }

         code = reader.receive(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }
         result.resultCode = reader.readInt();
         result.message = reader.readString();
         if (result.resultCode == 0) {
         
               results.clear();
               int miniCount = 0;
               int microCount = reader.readInt();
               for (int i = 0; i < microCount; i++) {
                  // Same field order as requestEntryList: id, name, folder, deleted, size,
                  // checksum, then the times, ids and check-out fields, then locked and label.
                  FileEntry structure = new FileEntry();
                  structure.id = reader.readLong();
                  structure.name = reader.readString();
                  structure.folder = reader.readBoolean();
                  structure.deleted = reader.readBoolean();
                  structure.size = reader.readLong();
                  structure.checksum = reader.readBytes(16);
                  structure.createdTime = reader.readFloat();
                  structure.version = reader.readLong();
                  structure.modifiedTime = reader.readFloat();
                  structure.comment = reader.readString();
                  structure.parentId = reader.readLong();
                  structure.ownerId = reader.readLong();
                  structure.checkInTime = reader.readFloat();
                  structure.checkOutTime = reader.readFloat();
                  structure.checkedOutBy = reader.readString();
                  structure.checkOutComment = reader.readString();
                  structure.locked = reader.readBoolean();
                  structure.label = reader.readString();
                  results.add(structure);
            }
            }
         
         if (isCanceled()) {
            userCanceled.setBooleanValue(true);
         }

         busy = false;
         return handleOperateStatus(result, info);
      } catch (java.nio.BufferUnderflowException e) {
         busy = false;
         OperationResult result = new OperationResult();
         result.resultCode = -10001;
         result.message = "Socket buffer error.";
         return handleOperateStatus(result, info);
      }
   }
   /**
    * Sends opcode 101 with snapshot and containerId. On success the reply gives a string for dir
    * ahead of the node count, then sixteen fields per DirectoryNode, which replace the contents of
    * results.
    */
   protected int requestDetailList(long snapshot, long containerId, DirectoryNodeArray results, BaseDataObject dir, BaseDataObject userCanceled, BaseDataObject info) {
      try {
         assert results != null;
         userCanceled.setBooleanValue(false);
         assert busy == false;
         if (busy) {
            info.setStringValue("The system is busy. Please try it later.");
            return 12006;
         }
         int code = fetchInfo(userCanceled, info);
         if (code != 0) {
            return code;
         }
         busy = true;
         OperationResult result = new OperationResult();

         requestWriter.start();
         requestWriter.writeInt(101);

         this.resetProtocol();
            // Only two longs form the request body here; no path string is sent.
            requestWriter.writeLong(snapshot);
            requestWriter.writeLong(containerId);
         
         code = requestWriter.send(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }

         code = reader.receive(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }
         result.resultCode = reader.readInt();
         result.message = reader.readString();
         if (result.resultCode == 0) {
         
               // dir is filled before the count is read, matching its position in the reply. It is
               // only set on a zero result.
               dir.setStringValue(reader.readString());
               results.clear();
               int miniCount = 0;
               int microCount = reader.readInt();
               for (int i = 0; i < microCount; i++) {
                  // The field order here differs from FileEntry, with createdTime second and type,
                  // status, fileCount and folderCount added, so the two decoders cannot share
                  // code.
                  DirectoryNode structure = new DirectoryNode();
                  structure.id = reader.readLong();
                  structure.createdTime = reader.readFloat();
                  structure.name = reader.readString();
                  structure.parentId = reader.readLong();
                  structure.size = reader.readLong();
                  structure.type = reader.readInt();
                  structure.comment = reader.readString();
                  structure.modifiedTime = reader.readFloat();
                  structure.folder = reader.readBoolean();
                  structure.deleted = reader.readBoolean();
                  structure.version = reader.readLong();
                  // The checksum is the same fixed 16 bytes as in the FileEntry decoders.
                  structure.checksum = reader.readBytes(16);
                  structure.ownerId = reader.readLong();
                  structure.status = reader.readInt();
                  structure.fileCount = reader.readInt();
                  structure.folderCount = reader.readInt();
                  results.add(structure);
            }
            }
         
         if (isCanceled()) {
            userCanceled.setBooleanValue(true);
         }

         busy = false;
         return handleOperateStatus(result, info);
      } catch (java.nio.BufferUnderflowException e) {
         busy = false;
         OperationResult result = new OperationResult();
         result.resultCode = -10001;
         result.message = "Socket buffer error.";
         return handleOperateStatus(result, info);
      }
   }
   /**
    * Sends opcode 93 with dir, snapshot, recursive, maxCount and advancedOptions. The returned
    * strings replace the contents of ids.
    */
   protected int requestIdList(String dir, long snapshot, boolean recursive, long maxCount, String advancedOptions, StringArray ids, BaseDataObject userCanceled, BaseDataObject info) {
      try {
         assert ids != null;
         userCanceled.setBooleanValue(false);
         assert busy == false;
         if (busy) {
            info.setStringValue("The system is busy. Please try it later.");
            return 12006;
         }
         int code = fetchInfo(userCanceled, info);
         if (code != 0) {
            return code;
         }
         busy = true;
         OperationResult result = new OperationResult();

         requestWriter.start();
         requestWriter.writeInt(93);

         this.resetProtocol();
            requestWriter.writeString(dir);
            requestWriter.writeLong(snapshot);
            requestWriter.writeBoolean(recursive);
            // maxCount goes as a long between recursive and advancedOptions; keep this position if
            // the parameters change.
            requestWriter.writeLong(maxCount);
            requestWriter.writeString(advancedOptions);
         
         code = requestWriter.send(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }

         code = reader.receive(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }
         result.resultCode = reader.readInt();
         result.message = reader.readString();
         if (result.resultCode == 0) {
         
               // ids is cleared only on a zero result; otherwise the caller's contents stay.
               ids.clear();
               int microCount = reader.readInt();
               for (int i = 0; i < microCount; i++) {
                  ids.add(reader.readString());
            }
            }
         
         if (isCanceled()) {
            userCanceled.setBooleanValue(true);
         }

         busy = false;
         return handleOperateStatus(result, info);
      } catch (java.nio.BufferUnderflowException e) {
         busy = false;
         OperationResult result = new OperationResult();
         result.resultCode = -10001;
         result.message = "Socket buffer error.";
         return handleOperateStatus(result, info);
      }
   }
   /**
    * Sends opcode 116 with a list of item flags. The outcome for each item is written back into
    * the same ItemFlagList objects, not into a new list.
    */
   protected int updateItemFlags(ItemFlagList values, BaseDataObject userCanceled, BaseDataObject info) {
      try {
         userCanceled.setBooleanValue(false);
         assert busy == false;
         if (busy) {
            info.setStringValue("The system is busy. Please try it later.");
            return 12006;
         }
         int code = fetchInfo(userCanceled, info);
         if (code != 0) {
            return code;
         }
         busy = true;
         OperationResult result = new OperationResult();

         requestWriter.start();
         requestWriter.writeInt(116);

         this.resetProtocol();
            // The count comes first, then one (itemId, flag) pair per entry. For two entries the
            // body is 2, id0, flag0, id1, flag1.
            requestWriter.writeInt(values.size());
            for (int i = 0; i < values.size(); i++) {
               requestWriter.writeString(values.get(i).itemId);
               requestWriter.writeBoolean(values.get(i).flag);
            }
         
         code = requestWriter.send(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }

         code = reader.receive(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }
         result.resultCode = reader.readInt();
         result.message = reader.readString();
         if (result.resultCode == 0) {
         
               // No count is read here. The loop reads one version, errorCode and errorMessage per
               // entry sent, matched by index, so values must keep its size and order between send
               // and receive.
               for (int i = 0; i < values.size(); i++) {
                  values.get(i).version = reader.readLong();
                  // A zero overall result can still carry a nonzero errorCode for an individual
                  // item, so callers should check each entry.
                  values.get(i).errorCode = reader.readInt();
                  values.get(i).errorMessage = reader.readString();
            }
            }
         
         if (isCanceled()) {
            userCanceled.setBooleanValue(true);
         }

         busy = false;
         return handleOperateStatus(result, info);
      } catch (java.nio.BufferUnderflowException e) {
         busy = false;
         OperationResult result = new OperationResult();
         result.resultCode = -10001;
         result.message = "Socket buffer error.";
         return handleOperateStatus(result, info);
      }
   }
   /**
    * Sends opcode 117 with snapshot and two id strings. On a zero result, two longs are stored
    * into from and to; otherwise both holders keep their earlier values.
    */
   protected int requestRange(long snapshot, String firstId, String lastId, BaseDataObject from, BaseDataObject to, BaseDataObject userCanceled, BaseDataObject info) {
      try {
         assert from != null;
         assert to != null;
         userCanceled.setBooleanValue(false);
         assert busy == false;
         if (busy) {
            info.setStringValue("The system is busy. Please try it later.");
            return 12006;
         }
         int code = fetchInfo(userCanceled, info);
         if (code != 0) {
            return code;
         }
         busy = true;
         OperationResult result = new OperationResult();

         requestWriter.start();
         requestWriter.writeInt(117);

         this.resetProtocol();
            requestWriter.writeLong(snapshot);
            // firstId is written before lastId; the request relies on this order.
            requestWriter.writeString(firstId);
            requestWriter.writeString(lastId);
         
         code = requestWriter.send(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }

         code = reader.receive(connection).getCode();
         if (!handleResultCode(code, userCanceled, info)) {
            busy = false;
            return code;
         }
         result.resultCode = reader.readInt();
         result.message = reader.readString();
         if (result.resultCode == 0) {
         
               // from is read before to, so the order of the reply decides which holder gets which
               // value.
               from.setLongValue(reader.readLong());
               to.setLongValue(reader.readLong());
         }
         
         if (isCanceled()) {
            userCanceled.setBooleanValue(true);
         }

         busy = false;
         return handleOperateStatus(result, info);
      } catch (java.nio.BufferUnderflowException e) {
         busy = false;
         OperationResult result = new OperationResult();
         result.resultCode = -10001;
         result.message = "Socket buffer error.";
         return handleOperateStatus(result, info);
      }
   }

   /**
    * Connects to a single server, checks the connection status, then runs a handshake whose reply
    * decides whether the link switches to TLS. It returns 0 on success. Otherwise it returns
    * connectServer's code, a status code, a transport code, the server's result code,
    * importRootCertificate's code, or 18000. The snapshot holder receives the mode int from the
    * reply. Unlike the request methods, this one never touches busy.
    */
   private int connectAndRequest(String serverAddr, int serverPort, int port, String username, int connections, boolean userComputer, String password, String session, BaseDataObject snapshot, BaseDataObject userCanceled, BaseDataObject info) {
      // connectServer takes a list of servers, so the one address is wrapped in a one-element
      // StringArray.
      StringArray servers = new StringArray();
      servers.add(serverAddr);
      // A fresh BaseDataObject receives one output of connectServer that this method does not read
      // afterwards.
      int code = connectServer(servers, serverPort, port, username, connections, userComputer, password, session, new BaseDataObject(), userCanceled, info);
      if (code != 0) {
         return code;
      }

      // Any non-empty status from checkStatus, or from lookup when checkStatus gives none, ends
      // the attempt. The connection is closed and the code is turned into a message in info.
      ConnectionStatus result = connection.checkStatus(-1275730626);
      if (result.isEmpty()) {
         result = connection.lookup("4");
      }
      if (!result.isEmpty()) {
         code = result.getCode();
         connection.close();
         switch (code) {
            case 11001:
               info.setStringValue("Peer closed down the SOCKET connection");
               return code;
            case 11003:
               // Only 11003 marks the attempt as canceled in userCanceled.
               info.setStringValue("Canceled");
               userCanceled.setBooleanValue(true);
               return code;
            case 11002:
               info.setStringValue("Error connecting to server");
               return code;
            default:
               // Codes other than the three above are not expected. With assertions enabled this
               // throws AssertionError; otherwise it falls back to the same message as 11002.
               assert false;
               info.setStringValue("Error connecting to server");
               return code;
         }
      }

      requestWriter.start();
      // The handshake body is two true booleans with no opcode in front, unlike the request
      // methods.
      requestWriter.writeBoolean(true);
      requestWriter.writeBoolean(true);

      code = requestWriter.send(connection).getCode();
      // Transport failures return here without closing the connection; only the status, import and
      // TLS failures close it.
      if (!handleResultCode(code, userCanceled, info)) {
         return code;
      }

      code = reader.receive(connection).getCode();
      if (!handleResultCode(code, userCanceled, info)) {
         return code;
      }

      OperationResult ar = new OperationResult();
      ar.resultCode = reader.readInt();
      ar.message = reader.readString();
      // The server's message is copied into info whatever the result code, so callers see it on
      // both success and failure.
      info.setStringValue(ar.message);
      // A nonzero result returns before the mode is read, so snapshot keeps its earlier value.
      if (ar.resultCode != 0) {
         return ar.resultCode;
      }

      // Any mode other than 2 leaves the link as it is and returns 0.
      snapshot.setIntValue(reader.readInt());
      // mode 2: import the server's certificate and switch the connection to TLS
      if (snapshot.getIntValue() == 2) {
         String certificate = new String();
         {
            certificate = reader.readString();
         }
         // The certificate import has to succeed before startTls is tried. On failure the
         // connection is closed and importRootCertificate's code is returned.
         if ((ar.resultCode = importRootCertificate(certificate, info)) != 0) {
            connection.close();
            return ar.resultCode;
         }
         // startTls gets certPath and info. If it fails, the connection is closed and 18000 is
         // returned.
         if (!connection.startTls(certPath, info)) {
            connection.close();
            return 18000;
         }
      }

      return 0;
   }
}
