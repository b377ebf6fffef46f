/*
 * Uploads local files over a socket connection and then asks the server to commit them, either as
 * a check-in of project settings or as an add/delete under a parent path. Each public flow refuses
 * to start while busy is set, connects, and sets busy. It then streams file bodies through
 * transferClient and copies each file's transfer result back into its own per-file records. Next
 * it writes one request with requestWriter and parses the reply with responseReader, clearing busy
 * on every exit. Progress goes out through onProgressUpdate and human-readable log lines through
 * dispatchResult.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ItemEntry;
import com.talreren.sourcehero.common.ItemEntryList;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TransferItem;
import com.talreren.sourcehero.common.TransferItemList;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.common.operate.FileEntry2;
import com.talreren.sourcehero.common.operate.FileEntry2List;
import com.talreren.sourcehero.common.operate.FileRecord2;
import com.talreren.sourcehero.common.operate.FileRecordList;
import com.talreren.sourcehero.common.operate.ProjectSetting;
import com.talreren.sourcehero.common.operate.ProjectSettingList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.keyword.KeywordSearch;
import com.talreren.sourcehero.keyword.SearchConfig;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

public class SHLowLevelInner {
    
    public String statusText = "";

    private int flags;
    private int chunkSize;
    private String certPath;
    private String checkoutPath;
    private boolean skipExisting;
    private boolean overwrite;
    private SocketConnector connection;
    private PacketWriter requestWriter;
    private PacketReader responseReader;
    private MultiThreadFileTransferClient transferClient;
    
    private boolean connected2;
    private boolean connected;
    private ConnectionSettings settings;
    private boolean compressed;
    private String domain;
    private String connectedServer;
    /**
     * Guards against overlapping transfers: set after a successful connect and cleared on every
     * return path that follows, including the buffer-underflow handler.
     */
    private boolean busy;
    private StringList cachedItems;
    private int sequence;
    private StringList fallbackHosts;

    private static final int DEFAULT_SSL_PORT = 443;

    /**
     * Returns 0 on success or when settings is empty, 12006 when busy, 12007 when canceled after
     * the upload phase, otherwise the connect code, a failed status byte or the server's nonzero
     * result code. Results are written back into settings and checkinFiles, and the server time
     * goes into updated.
     */
    protected int sendAndCheckInFiles(ProjectSettingList settings, int projectId, String comment,
            boolean refresh, PrimitiveHolder disconnect, StringList checkinFiles, Calendar updated,
            PrimitiveHolder canceled, PrimitiveHolder check) {
        int check1;
        Endpoint endpoint;
        
        try {
    
            assert settings != null;
            assert checkinFiles != null;
    
            // An empty list returns before any holder is reset or any connection is made.
            if (settings.size() == 0) {
                return 0;
            }
    
            // cb holds one SessionRecord per setting at the same index, so every later lookup by
            // index, and the final write-back into settings, relies on the two lists staying
            // parallel. The setting's server value is used as the local file name, and
            // lastAccessTime starts as that file's length.
            RList cb = new RList();
            SessionRecord rec;
    
            int size = settings.size();
            for (int i = 0; i < size; ++i) {
                rec = new SessionRecord();
    
                rec.token = ((ProjectSetting) settings.get(i)).path;  
                rec.expiryTime = ((ProjectSetting) settings.get(i)).time;  
                rec.expired = ((ProjectSetting) settings.get(i)).enabled;  
                rec.userName = ((ProjectSetting) settings.get(i)).server;  
                rec.active = ((ProjectSetting) settings.get(i)).autoSync;  
                rec.lastAccessTime = getFileLength(rec.userName);      
                
                cb.add(rec);
            }
    
            // Reset before the busy check so the caller never sees stale flags from an earlier
            // call.
            canceled.setBooleanValue(false);
            disconnect.setBooleanValue(false);
            
            assert !busy;
    
            if (busy) {
                check.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
    
            // A failed connect returns before busy is set, so no cleanup is needed here.
            if ((check1 = connect(canceled, check)) != 0) {
                return check1;
            }
    
            busy = true;
    
            ItemEntryList log = new ItemEntryList();
            ItemEntry itemEntry1 = new ItemEntry();
            itemEntry1.isFolder = true;
            itemEntry1.path = "Begin sending files to server...";
            log.add(itemEntry1);
            dispatchResult(log);
    
            endpoint = new Endpoint();
            new String();
            
            int i, j, k;
            // Every record starts with errorCode 0. Records that are not uploaded below keep that
            // 0 and are therefore always included in the check-in request.
            for (i = 0; i < size; ++i) {
                rec = (SessionRecord) cb.get(i);
                rec.errorCode = 0;
            }
    
            PrimitiveHolder certificateReset = new PrimitiveHolder();
            PrimitiveHolder enableRefresh = new PrimitiveHolder();
            PrimitiveHolder endDate = new PrimitiveHolder();
            PrimitiveHolder startDate = new PrimitiveHolder();
            PrimitiveHolder pm = new PrimitiveHolder();
            // configureBuffers fills the holders; startDate's boolean and endDate's long drive the
            // selection right below.
            configureBuffers(certificateReset, enableRefresh, endDate, startDate, pm);
            TransferItemList output = new TransferItemList();
    
            // When enabled together with skipExisting, each record whose file length exceeds
            // endDate's long is listed with its cb index stored in retries.
            if (startDate.getBooleanValue() && skipExisting) {
                for (j = 0; j < size; ++j) {
                    rec = (SessionRecord) cb.get(j);
                    if( rec.lastAccessTime > endDate.getLongValue() ){
                        TransferItem item = new TransferItem();
                        item.path = rec.token;
                        item.size =rec.expiryTime;
                        item.done = rec.expired;
                        item.retries = j;
                        output.add(item);    
                    }
                }
            }
            
            // The writer is reset so the buffer holds only this request.
            requestWriter.reset();
            requestWriter.writeInt(39);
            setStatusFlags();
            requestWriter.writeInt(flags);
            requestWriter.writeInt(0);

            // The first status byte is returned by flush and the second by a separate receive;
            // each must pass handleResultCode, and busy is cleared on either failure so the next
            // call is not rejected with 12006.
            int ret2 = requestWriter.flush(connection).readByte();
            if (!handleResultCode(ret2, canceled, check)) {
                busy = false;
                return ret2;
            }

            ret2 = responseReader.receive(connection).readByte();
            if (!handleResultCode(ret2, canceled, check)) {
                busy = false;
                return ret2;
            }
            
            // Here port carries a result code and host a message. handleResponse decides whether
            // to stop, and the nonzero code is what the method returns.
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            if (isCanceled()) {
                canceled.setBooleanValue(true);
            }
            if (handleResponse(endpoint, check) != 0) {
                busy = false;
                return endpoint.port;
            }
            onProgressUpdate(5);

            UList fileList = new UList();
            FileMetadata file;
            // Records with active false are queued for upload with id set to their cb index.
            // Example: active flags false, true, false queue ids 0 and 2. Active records skip the
            // upload; their locked flag comes from containsKeyword and their createdAt from
            // readFileTime.
            for (i = 0; i < size; ++i) {
                rec = (SessionRecord) cb.get(i);
                if (!rec.active) {
                    file = new FileMetadata();
                    file.id = i;
                    file.fileName = rec.userName;
                    file.fileSize = rec.lastAccessTime;
                    file.checksum = new StringBuffer("Sending ")
                        .append(rec.userName).append(" to server")
                        .toString();
                    fileList.add(file);
                } else {
                    KeywordSearch ks = new KeywordSearch();
                    rec.locked = ks.containsKeyword(rec.userName);

                    rec.createdAt = Calendar.getInstance();
                    readFileTime(rec.userName, rec.createdAt);
                }
            }
    
            if (fileList.size() > 0) {
                // Uploads report progress between 5 and 75, fitting between the 5 sent above and
                // the 80 sent after the transfer.
                transferClient.setProgressRange(5, 75);
                transferClient.startSend(fileList, overwrite, skipExisting, flags, chunkSize,
                        checkoutPath, createSnapshot(), cachedItems, this);
            }
    
            // Maps each transfer result back to its record through id. A FileMetadata whose
            // cancelled flag is set gets errorCode 0; otherwise it gets 19000 and is left out of
            // the check-in request.
            for (k = 0; k < fileList.size(); ++k) {
                if (((FileMetadata) fileList.get(k)).cancelled) {
                    ((SessionRecord) cb.get(((FileMetadata) fileList.get(k)).id)).errorCode = 0;
                }
                else{
                    ((SessionRecord) cb.get(((FileMetadata) fileList
                            .get(k)).id)).errorCode = 19000;
                }
                    
                ((SessionRecord) cb.get(((FileMetadata) fileList.get(k)).id)).host 
                    = ((FileMetadata) fileList.get(k)).location;
                ((SessionRecord) cb.get(((FileMetadata) fileList.get(k)).id)).lastAccessTime 
                    = ((FileMetadata) fileList.get(k)).fileSize;
                // Copies the 16 key bytes that are later sent with writeBytes(rec.key, 16).
                for (i = 0; i < 16; ++i) {
                    ((SessionRecord) cb.get(((FileMetadata) fileList.get(k)).id)).key[i]
                        = ((FileMetadata) fileList.get(k)).key[i];
                }

                ((SessionRecord) cb.get(((FileMetadata) fileList.get(k)).id)).createdAt
                    = ((FileMetadata) fileList.get(k)).timestamp;
                ((SessionRecord) cb.get(((FileMetadata) fileList.get(k)).id)).locked
                    = ((FileMetadata) fileList.get(k)).complete;
            }
    
            // A cancel during upload closes the connection and stops the transfer workers before
            // returning 12007. resetCancelState runs so the next call does not start already
            // canceled.
            if (isCanceled()) {
                connection.close();
                transferClient.stopWorkers();
                canceled.setBooleanValue(true);
                resetCancelState();
                busy = false;
                check.setStringValue("Canceled");
                return 12007;
            }
    
            onProgressUpdate(80);
            log = new ItemEntryList();
            ItemEntry tmp = new ItemEntry();
            tmp.isFolder = true;
            tmp.path = "Sending files to server completed";
            log.add(tmp);
            dispatchResult(log);
    
            log = new ItemEntryList();
            tmp = new ItemEntry();
            tmp.isFolder = true;
            tmp.path = "Begin checking in files on server...";
            log.add(tmp);
    
            dispatchResult(log);
    
            // The check-in request body is: refresh, comment, a count, then per record its path,
            // time, enabled, active, its cb index, 16 key bytes, length, timestamp and locked
            // flag.
            requestWriter.reset();
            requestWriter.writeInt(40);
            setStatusFlags();
            requestWriter.writeBoolean(refresh);
            requestWriter.writeString(comment);
            
            // only files without an upload error are checked in
            IntegerList entryIDs = new IntegerList();
            for (k = 0; k < size; ++k) {
                rec = (SessionRecord) cb.get(k);

                // Example: record 0 uploaded with errorCode 19000, record 1 active and left at 0,
                // record 2 uploaded with 0; entryIDs becomes [1, 2] and n is 2.
                if (rec.errorCode != 0) {
                } else {
                    entryIDs.add(new Integer(k));
                }
            }
    
            int m, n;
            n = entryIDs.size();
            requestWriter.writeInt(n);
            for (m = 0; m < n; ++m) {
                k = ((Integer) entryIDs.get(m)).intValue();
                rec = (SessionRecord) cb.get(k);
                requestWriter.writeString(rec.token);
                requestWriter.writeLong(rec.expiryTime);
                requestWriter.writeBoolean(rec.expired);
                requestWriter.writeBoolean(rec.active);
                // The cb index travels with each entry so the reply can name its record (k2 below)
                // regardless of the order results arrive in.
                requestWriter.writeInt(k);
                requestWriter.writeBytes(rec.key, 16);
                requestWriter.writeLong(rec.lastAccessTime);

                requestWriter.writeTimestamp(rec.createdAt);
                requestWriter.writeBoolean(rec.locked);
            }
            
            int ret3 = requestWriter.flush(connection).readByte();
            if (!handleResultCode(ret3, canceled, check)) {
                busy = false;
                return ret3;
            }

            // Set only once the check-in request has been accepted, before the reply is read, so
            // the caller can tell a failure before sending from one after.
            disconnect.setBooleanValue(true);

            int i2 = responseReader.receive(connection).readByte();
            if (!handleResultCode(i2, canceled, check)) {
                busy = false;
                return i2;
            }
            
            endpoint.port = responseReader.readInt();
            endpoint.host = responseReader.readString();
            // A zero result code means the body that follows is: server timestamp, n per-record
            // results, the file list, then a list of longs.
            if (endpoint.port == 0) {

                // The server time becomes updated, which also serves as the end time of each
                // keyword search below.
                updated.setTimeInMillis(responseReader.readTimestamp()
                        .getTimeInMillis());
                
                int c, k2;
                for (int p = 0; p < n; ++p) {
                    c = 0;
 
                    // n results are read, one per entry sent. k2 is the cb index the server echoes
                    // back, and it selects which record receives the values.
                    k2 = responseReader.readInt();
                    ((SessionRecord) cb.get(k2)).nonce = responseReader.readLong();
                    ((SessionRecord) cb.get(k2)).state = responseReader.readInt();
                    ((SessionRecord) cb.get(k2)).message = responseReader.readString();
                    ((SessionRecord) cb.get(k2)).errorCode= responseReader.readInt();
                    ((SessionRecord) cb.get(k2)).host = responseReader.readString();

                    // The search runs only for records that succeeded on the server and whose
                    // locked flag is set, either from the upload result or from containsKeyword
                    // for active records.
                    if (((SessionRecord) cb.get(k2)).errorCode == 0
                            && ((SessionRecord) cb.get(k2)).locked) {
                        KeywordSearch ks = new KeywordSearch();
                        SearchConfig config = new SearchConfig();
                        config.sourcePath = ((SessionRecord) cb.get(k2)).token;
                        config.keyword = certPath;
                        config.startTime = ((SessionRecord) cb.get(k2)).createdAt;
                        config.endTime = updated;
                        config.maxSize = ((SessionRecord) cb.get(k2)).nonce;

                        ks.searchDirectory(((SessionRecord) cb.get(k2)).userName, checkoutPath, config);
                    }
                }
    
                int p1;
                // checkinFiles is replaced, not appended to, by the server's list.
                checkinFiles.clear();
                n = responseReader.readInt();
                for (p1 = 0; p1 < n; ++p1) {
                    checkinFiles.add(responseReader.readString());
                }
    
                // Reads the trailing long list so the reader consumes the whole reply layout.
                LongList lst = new LongList();
                n = responseReader.readInt();
                for (p1 = 0; p1 < n; ++p1) {
                    lst.add(new Long(responseReader.readLong()));
                }

                // Writes each record's server result back into the setting at the same index;
                // settings and cb have equal size because cb was built from settings.
                for (i2 = 0; i2 < cb.size(); ++i2) {
                    ((ProjectSetting) settings.get(i2)).interval = ((SessionRecord) cb.get(i2)).nonce;
                    ((ProjectSetting) settings.get(i2)).mode = ((SessionRecord) cb.get(i2)).state;
                    ((ProjectSetting) settings.get(i2)).user = ((SessionRecord) cb.get(i2)).message;
                    ((ProjectSetting) settings.get(i2)).retries = ((SessionRecord) cb.get(i2)).errorCode;
                    ((ProjectSetting) settings.get(i2)).password = ((SessionRecord) cb.get(i2)).host;
                }
                
                ItemEntryList entryList = new ItemEntryList();
                for (p1 = 0; p1 < entryIDs.size(); ++p1) {
                    ItemEntry item1 = new ItemEntry();
                    i2 = ((Integer) entryIDs.get(p1)).intValue();
                    // isFolder carries the entry's success flag here: true when the server
                    // returned 0 for that file.
                    item1.isFolder = ((ProjectSetting) settings.get(i2)).retries == 0;
                    item1.path = new StringBuffer("Checking in ").
                        append(((ProjectSetting) settings.get(i2)).path).append(" : ").append(((ProjectSetting) settings.get(i2)).password).toString();
                    entryList.add(item1);
                }
    
                dispatchResult(entryList);
    
                busy = false;
                onProgressUpdate(100);
    
                // A cancel noticed after the commit only sets the holder and message; the method
                // still returns 0 because the server has already applied the check-in.
                if (isCanceled()) {
                    canceled.setBooleanValue(true);
                    check.setStringValue("Canceled");
                }
    
                log = new ItemEntryList();
                tmp = new ItemEntry();
                tmp.isFolder = true;
                tmp.path = "Checking in files on server completed";
                log.add(tmp);
                dispatchResult(log);
    
                return 0;
            }
            else{
                 // On a nonzero result code the server's message goes to check and the code is
                 // returned.
                 check.setStringValue((endpoint.host));
                 busy = false;
                 return endpoint.port;
            }
        } catch (BufferUnderflowException e) {
            busy = false;
            endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, check);
        }
    }
    
    /**
     * Uploads addedFiles, then asks the server to add the ones that uploaded and delete
     * deletedFiles under parent. Returns 0 when both lists are empty or nothing remains to send,
     * 12006 when busy, 12007 when canceled during upload, otherwise a failure code or the server's
     * result code. canceled2 carries cancellation, while canceled is set once the add request has
     * been accepted.
     */
    protected int sendAndAddFiles(String parent, long projectId, boolean refresh,
            StringList deletedFiles, FileEntry2List addedFiles, String comment, Calendar updated,
            PrimitiveHolder canceled, LongList newItems, PrimitiveHolder canceled2,
            PrimitiveHolder check) {
        int check1;
        try {
            assert addedFiles != null;
    
            // An empty call returns before any holder is touched or any connection is made.
            if ((addedFiles.size() == 0) && (deletedFiles.size() == 0))
                return 0;
    
            FileEntry2 fe;
            FileRecord2 fileRecord;
    
            int i, j;
    
            canceled2.setBooleanValue(false);
            canceled.setBooleanValue(false);
            
            assert !busy;
    
            if (busy) {
                check.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            
            if ((check1 = connect(canceled2, check)) != 0) {
                return check1;
            }
    
            busy = true;
    
            ItemEntryList log = new ItemEntryList();
            ItemEntry item = new ItemEntry();
            item.isFolder = true;
            item.path = "Begin sending files to server...";
            log.add(item);
            dispatchResult(log);

            int k = 0, n = 0;
            FileRecordList fileRecords = new FileRecordList();

            UList fileList2 = new UList();
            FileMetadata file;
            // Every added file is queued, with id equal to its index, so fileList2 and addedFiles
            // have the same length and are read together by index below.
            for (i = 0; i < addedFiles.size(); ++i) {
                file = new FileMetadata();
                file.id = i;
                file.fileName = ((FileEntry2) addedFiles.get(i)).path;
                file.fileSize = getFileLength(file.fileName);
                file.checksum = new StringBuffer("Sending ")
                    .append(((FileEntry2) addedFiles.get(i)).path)
                    .append(" to server").toString();
                fileList2.add(file);
            }
    
            if (!(fileList2.size() <= 0)) {
                // Uploads report progress from 0 to 80, followed directly by the 80 sent after the
                // transfer.
                transferClient.setProgressRange(0, 80);
                transferClient.startSend(fileList2, overwrite, skipExisting, flags, chunkSize,
                        checkoutPath, createSnapshot(), cachedItems, this);
    
                for (k = 0; k < addedFiles.size(); ++k) {
                    // Same convention as the check-in flow: an entry gets flags 0 when the
                    // transfer's cancelled flag is set and 19000 otherwise, and only flags 0
                    // entries go on to the add request.
                    if (((FileMetadata) fileList2.get(k)).cancelled) {
                        ((FileEntry2) addedFiles.get(k)).flags = 0;
                    }
                    else{
                        ((FileEntry2) addedFiles.get(k)).flags = 19000;
                    }
                        
                    ((FileEntry2) addedFiles.get(k)).owner = ((FileMetadata) fileList2.get(k)).location;
                    for (i = 0; i < 16; ++i) {
                        ((FileEntry2) addedFiles.get(k)).digest[i] = ((FileMetadata) fileList2
                                .get(k)).key[i];
                    }
                    ((FileEntry2) addedFiles.get(k)).size = ((FileMetadata) fileList2
                            .get(k)).fileSize;
                    ((FileEntry2) addedFiles.get(k)).modifiedTime = ((FileMetadata) fileList2
                            .get(k)).timestamp;
                    ((FileEntry2) addedFiles.get(k)).isDirectory = ((FileMetadata) fileList2
                            .get(k)).complete;
                }
            }
    
            if (isCanceled()) {
                connection.close();
                transferClient.stopWorkers();
                canceled2.setBooleanValue(true);
                resetCancelState();
                busy = false;
                check.setStringValue("Canceled");
                return 12007;
            }
    
            log = new ItemEntryList();
            item = new ItemEntry();
            item.isFolder = true;
            item.path = "Send files to server completed";
            log.add(item);
            dispatchResult(log);
    
            onProgressUpdate(80);
            // Each entry with flags 0 becomes a FileRecord2 whose type holds its index in
            // addedFiles. flags and message start as 19001 and "Error occured", so any record the
            // server reply does not cover keeps a failure result.
            for (i = 0; i < addedFiles.size(); ++i) {
                if (((FileEntry2) addedFiles.get(i)).flags == 0) {
                    fileRecord = new FileRecord2();
                    fileRecord.flags = 19001;
                    fileRecord.message = "Error occured";
                    fileRecord.type = i;
                    fileRecord.name = ((FileEntry2) addedFiles.get(i)).name;
                    fileRecord.isDeleted = ((FileEntry2) addedFiles.get(i)).isDeleted;
                    for (j = 0; j < 16; ++j) {
                        fileRecord.digest[j] = ((FileEntry2) addedFiles.get(i)).digest[j];
                    }
                    fileRecord.size = ((FileEntry2) addedFiles.get(i)).size;
                    fileRecord.modifiedTime = ((FileEntry2) addedFiles.get(i)).modifiedTime;
                    fileRecord.isDirectory = ((FileEntry2) addedFiles.get(i)).isDirectory;
                    fileRecords.add(fileRecord);
                }
            }
    
            Endpoint endpoint;
            // When no upload succeeded and nothing is to be deleted, no request is sent and the
            // method reports "Completed" with 0.
            if (!((fileRecords.size() == 0) && (deletedFiles.size() == 0))) {
                log = new ItemEntryList();
                item = new ItemEntry();
                item.isFolder = true;
                item.path = "Begin adding files on server...";
                log.add(item);
                dispatchResult(log);
    
                requestWriter.reset();
                // The add request body is: parent, projectId, refresh, comment, flags, the deleted
                // names with their count, then per record its index, name, deleted flag, 16 digest
                // bytes, size, timestamp and directory flag.
                requestWriter.writeInt(36);
                setStatusFlags();

                requestWriter.writeString(parent);
                requestWriter.writeLong(projectId);
                requestWriter.writeBoolean(refresh);
                requestWriter.writeString(comment);
                requestWriter.writeInt(flags);
                requestWriter.writeInt(deletedFiles.size());
                for (k = 0; k < deletedFiles.size(); ++k) {
                    requestWriter.writeString((String) (deletedFiles.get(k)));
                }

                n = fileRecords.size();
                requestWriter.writeInt(n);
                for (k = 0; k < n; ++k) {
                    requestWriter.writeInt(((FileRecord2) fileRecords.get(k)).type);
                    requestWriter.writeString(((FileRecord2) fileRecords.get(k)).name);
                    requestWriter.writeBoolean(((FileRecord2) fileRecords.get(k)).isDeleted);
                    requestWriter.writeBytes(((FileRecord2) fileRecords.get(k)).digest, 16);
                    requestWriter.writeLong(((FileRecord2) fileRecords.get(k)).size);
                    requestWriter.writeTimestamp(((FileRecord2) fileRecords.get(k)).modifiedTime);
                    requestWriter.writeBoolean(((FileRecord2) fileRecords.get(k)).isDirectory);
                }
    
                // The send-side status byte is checked against canceled2. The caller's canceled
                // holder is set only after it passes, meaning the server has the request.
                int ret3 = requestWriter.flush(connection).readByte();
                if (!handleResultCode(ret3, canceled2, check)) {
                    busy = false;
                    return ret3;
                }
    
                canceled.setBooleanValue(true);
                int i2 = responseReader.receive(connection).readByte();
                if (!handleResultCode(i2, canceled2, check)) {
                    busy = false;
                    return i2;
                }
    
                endpoint = new Endpoint();
                endpoint.port = responseReader.readInt();
                endpoint.host = responseReader.readString();
                // A zero result code means the body is: timestamp, one long, the new item ids,
                // then per-record results in the order the records were sent.
                if (endpoint.port == 0) {

                    updated.setTimeInMillis(responseReader.readTimestamp()
                            .getTimeInMillis());

                    // value not used here
                    responseReader.readLong();
    
                    // Each new item id from the server is appended to newItems; the list is not
                    // cleared first.
                    k = responseReader.readInt();
                    for (i2 = 0; i2 < k; i2++) {
                        Long p = new Long(responseReader.readLong());
                        newItems.add(p);
                    }
    
                    k = responseReader.readInt();
                    for (i2 = 0; i2 < k; i2++) {
                        // Results are matched by position, so the i-th result updates the i-th
                        // FileRecord2 sent, not an index echoed by the server.
                        fileRecord = (FileRecord2) fileRecords.get(i2);
                        fileRecord.state = responseReader.readLong();
                        fileRecord.flags = responseReader.readInt();
                        fileRecord.message = responseReader.readString();
                    }
    
                    n = fileRecords.size();
                    int p;
                    // Copies each result to the addedFiles entry named by type. A record the
                    // server reported nothing for still carries 19001 and "Error occured".
                    for (p = 0; p < n; ++p) {
                        fileRecord = ((FileRecord2) fileRecords.get(p));
                        j = fileRecord.type;
                        fe = ((FileEntry2) addedFiles.get(j));
                        fe.version = fileRecord.state;
                        fe.flags = fileRecord.flags;
                        fe.owner = fileRecord.message;
    
                        if (fe.flags == 0 && fe.isDirectory) {
                            KeywordSearch ks = new KeywordSearch();
                            SearchConfig config = new SearchConfig();

                            // Joins parent and name with exactly one slash. Example: "/src/" and
                            // "/a.txt" become "/src" and "a.txt", giving "/src/a.txt"; "/src" and
                            // "a.txt" give the same result.
                            String file1 = parent;
                            String file2 = fe.name;
                            if (file1.endsWith("/")) {
                                file1 = file1.substring(0, file1.length() - 1);
                            }
                            if (file2.startsWith("/")) {
                                file2 = file2.substring(1);
                            }
                            file1 = (new StringBuffer(String.valueOf(file1))).append("/").append(
                                    file2).toString();
                            
                            config.sourcePath = file1;
                            config.keyword = certPath;
                            config.startTime = fe.modifiedTime;
                            config.endTime = updated;
                            // For added files the search limit is fixed at 1, where the check-in
                            // flow passes the server's per-file value.
                            config.maxSize = 1L;
                            // An empty checkoutPath is replaced by the product data path and kept
                            // in the field, so later calls, including their uploads, use it too.
                            if (checkoutPath.compareTo("") == 0) {
                                checkoutPath = ProductInfo.getDataPath();
                            }
                            ks.searchDirectory(fe.path, checkoutPath, config);
                        }
                    }
    
                    ItemEntryList log1 = new ItemEntryList();
                    for (k = 0; k < n; ++k) {

                        ItemEntry item1 = new ItemEntry();
                        j = ((FileRecord2) fileRecords.get(k)).type;

                        // As in the check-in flow, isFolder marks whether the server accepted this
                        // file.
                        item1.isFolder = ((FileEntry2) addedFiles.get(j)).flags == 0;
                        item1.path = new StringBuffer("Adding ")
                                .append(((FileEntry2) addedFiles.get(j)).path).append(" : ")
                                .append(((FileEntry2) addedFiles.get(j)).owner).toString();
                        log1.add(item1);
                    }
                    dispatchResult(log1);
                }
    
                // A late cancel only updates the holder and message; the server's result code is
                // still what gets returned.
                if (isCanceled()) {
                    canceled2.setBooleanValue(true);
                    check.setStringValue("Canceled");
                }
    
                onProgressUpdate(100);
                busy = false;
                // busy is cleared before handleResponse runs, and the completion line is logged
                // only when handleResponse reports 0. The returned value is the server's code,
                // which is 0 on success.
                if (handleResponse(endpoint, check) == 0) {
                    log = new ItemEntryList();
                    item = new ItemEntry();
                    item.isFolder = true;
                    item.path = "Adding files on server completed";
                    log.add(item);
                    dispatchResult(log);
                }
    
                return endpoint.port;
            }
    
            busy = false;
            check.setStringValue("Completed");
            return 0;
        } catch (BufferUnderflowException e) {
            busy = false;
            Endpoint endpoint = new Endpoint();
            endpoint.port = -10001;
            endpoint.host = "Socket buffer error.";
            return handleResponse(endpoint, check);
        }
    }

}
