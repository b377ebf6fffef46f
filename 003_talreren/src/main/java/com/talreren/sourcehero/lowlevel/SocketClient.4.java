package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ResultInfo;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.CheckOutEntry;
import com.talreren.sourcehero.common.operate.DispatchEntry;
import com.talreren.sourcehero.lowlevel.FileEntry;
import com.talreren.sourcehero.common.operate.PhaseList;
import com.talreren.sourcehero.common.operate.ResultList;
import com.talreren.sourcehero.common.operate.TypedArrayList;
import com.talreren.sourcehero.define.ProductInfo;
import java.nio.BufferUnderflowException;

/**
 * Client side of the socket protocol. The busy flag lets only one request run at a time. Each
 * request writes a command code, writeProtocolHeader(), then a command-specific body. Each reply
 * starts with two status words, one from send and one from receive, before any payload.
 */
public class SocketClient {
    public final static int SUCCESS = 0;
    public final static int ERROR_BUSY_CODE = 19001;
    public final static int ERROR_CONNECTION = 12000;
    public final static int CODE_BASE_B = 12004;
    public final static int CODE_BASE_C = 12008;
    public final static int ERROR_FILE_CHECK_IN = 19004;

    private String savePath;
    private boolean busy;
    private int serverPort;
    private ConnectionManager connection;
    private FileTransferManager fileSender;
    private PacketReader reader;
    private PacketWriter writer;
    private byte[] key;
    private StringList addressList;
    private String errorMessage = "";
    private boolean connected;
    private boolean compressed3;
    private int mode;
    private String password;
    private boolean closed;

    // Gets the listed files from the server.
    protected int getFiles(PhaseList items, int summaryMode, ValueHolder canceled, ValueHolder errorMessage) {
        // An empty list returns SUCCESS without connecting or touching the busy flag.
        assert (items != null);
        if (items.size() == 0)
            return SUCCESS;
        int result;
        ResponseStatus result2 = null;
        ResultInfoList results = null, results2;
        try {
            canceled.setBooleanValue(false);
            // The assert fires only with assertions enabled, so the check below still rejects a
            // second request with 12006 in normal runs.
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                result = 12006;
                return result;
            }
            // Connecting happens before busy is set, so a failed connect returns with busy still
            // false.
            result = this.connect(canceled, errorMessage);
            if (result != 0)
                return result;
            busy = true;
            // send command
            results = new ResultInfoList();
            ResultInfo info = new ResultInfo();
            info.success = true;
            info.message = "Begin getting files on server...";
            results.add(info);
            this.reportStatus(results);

            result2 = new ResponseStatus();
            String fileUrl = new String();
            String fileId = new String();
            writer.reset();
            // Request 35 layout: header, mode, item count, then for each item its url, id, limit
            // and its position in the list.
            writer.writeInt(35);
            writeProtocolHeader();
            writer.writeInt(mode);
            int itemCount = items.size();
            writer.writeInt(itemCount);
            int i;
            for (i = 0; i < itemCount; i++) {
                writer.writeString(((FileEntry) items.get(i)).url);
                writer.writeString(((FileEntry) items.get(i)).id);
                writer.writeLong(((FileEntry) items.get(i)).limit);
                writer.writeInt(i);
            }
            // Every early return after busy = true must clear busy, or all later requests fail
            // with 12006.
            result = writer.send(connection).readInt();
            if (!handleErrorCode(result, canceled, errorMessage)) {
                this.busy = false;
                return result;
            }

            result = reader.receive(connection).readInt();
            if (!handleErrorCode(result, canceled, errorMessage)) {
                this.busy = false;
                return result;
            }
            // read result info.
            result2.code = reader.readInt();
            result2.message = reader.readString();
            ResultInfo2 result3;
            ItemList downloadItems = new ItemList();
            long fileSize;
            if (result2.code == 0) {
                // Reads must match the request's item count and order. A reply shorter than this
                // throws BufferUnderflowException, which is handled in the catch below.
                for (i = 0; i < itemCount; i++) {
                    fileUrl = reader.readString();
                    fileSize = reader.readLong();
                    ((FileEntry) items.get(i)).limit = reader.readLong();
                    ((FileEntry) items.get(i)).startDate = reader.readDateTime();
                    ((FileEntry) items.get(i)).endDate = reader.readDateTime();
                    ((FileEntry) items.get(i)).status = reader.readInt();
                    ((FileEntry) items.get(i)).owner = reader.readString();
                    // Only items whose returned status is 0 are queued for download. code keeps
                    // the item's index so results can be written back to the right entry after the
                    // transfer.
                    if (((FileEntry) items.get(i)).status == 0) {
                        result3 = new ResultInfo2();
                        result3.code = i;
                        result3.elapsed = fileSize;
                        result3.message = ((FileEntry) items.get(i)).description;
                        result3.pageCount = ((FileEntry) items.get(i)).level;
                        result3.succeeded = ((FileEntry) items.get(i)).readOnly;
                        result3.detail = new StringBuffer("Getting ").append(((FileEntry) items.get(i)).url).append(" from server to client").toString();
                        result3.warning = fileUrl;
                        downloadItems.add(result3);
                    }
                }
            }
            // A cancel seen here only sets the flag. The transfer and acknowledgement below still
            // depend on the later isRunning check.
            if (this.isRunning())
                canceled.setBooleanValue(true);

            // report the server's result.
            result = this.finishRequest(result2, errorMessage);
            if (result != 0) {
                this.busy = false;
                // On failure this returns the server's code, not the value from finishRequest.
                return result2.code;
            }
            // 20 matches the lower bound passed to setProgressRange below.
            this.setRetryLimit(20);

            // show status.
            results2 = new ResultInfoList();
            for (int j = 0; j < itemCount; j++) {
                if (((FileEntry) items.get(j)).status != 0) {
                    ResultInfo temp = new ResultInfo();
                    temp.success = false;
                    temp.message = new StringBuffer("Getting ").append(((FileEntry) items.get(j)).url)
                            .append(" from ").append(ProductInfo.fullProductName).append(" server : ")
                            .append(((FileEntry) items.get(j)).owner).toString();
                    results2.add(temp);
                }
            }
            this.reportStatus(results2);
            results2 = new ResultInfoList();
            ResultInfo temp = new ResultInfo();
            temp.success = true;
            temp.message = "Getting files on server completed";
            results2.add(temp);
            this.reportStatus(results2);
            // receive files
            if (downloadItems.size() > 0) {
                results2 = new ResultInfoList();
                temp = new ResultInfo();
                temp.success = true;
                temp.message = "Begin getting files from server...";
                results2.add(temp);
                this.reportStatus(results2);
                fileSender.setProgressRange(20, 80);
                fileSender.startRecv(downloadItems, connected, compressed3, mode, serverPort, savePath, this.snapshot(), this);
                results2 = new ResultInfoList();
                temp = new ResultInfo();
                temp.success = true;
                temp.message = "Getting files from server completed";
                results2.add(temp);
                this.reportStatus(results2);
            }
            // Maps each transfer result back by the stored index. hasWarning set gives status 0,
            // otherwise 19000, and owner takes the transfer's source.
            for (i = 0; i < downloadItems.size(); i++) {
                result3 = (ResultInfo2) downloadItems.get(i);
                ((FileEntry) items.get(result3.code)).status = result3.hasWarning ? 0 : 19000;
                ((FileEntry) items.get(result3.code)).owner = result3.source;
            }
            // Cancel after the transfer: the connection is aborted, stalled transfers are retried
            // and the client disconnects. It returns 12007 without sending the acknowledgement.
            if (this.isRunning()) {
                this.connection.abort();
                this.fileSender.retryStalled();
                canceled.setBooleanValue(true);
                this.disconnect();
                this.busy = false;
                errorMessage.setStringValue("Canceled");
                result = 12007;
                return result;
            }
            this.setRetryLimit(100);

            // acknowledge.
            writer.reset();
            // The acknowledgement is a single int 0, and no reply is read for it.
            writer.writeInt(0);
            writer.send(connection);
            this.busy = false;
            return SUCCESS;
        } catch (BufferUnderflowException exception1) {
            this.busy = false;
            result2 = new ResponseStatus();
            result2.code = -10001;
            result2.message = "Socket buffer error.";
            result = finishRequest(result2, errorMessage);
            return result;
        }
    }

    // Checks the entries out on the server and copies the server's answers back into them.
    protected int checkOut(ResultList resultList, String baseDir, int summaryMode, StringList ownerList, ValueHolder canceled, ValueHolder errorMessage) {
        // Copies each CheckOutEntry into a ResultRecord at the same index, so answers can be
        // copied back by position.
        ResponsePacketList supplementList = new ResponsePacketList();
        for (int i = 0; i < resultList.size(); i++) {
            ResultRecord record = new ResultRecord();
            record.author = ((CheckOutEntry) resultList.get(i)).serverUrl;
            record.startTime = ((CheckOutEntry) resultList.get(i)).id;
            record.visible = ((CheckOutEntry) resultList.get(i)).enabled;
            record.description = ((CheckOutEntry) resultList.get(i)).description;
            record.active = ((CheckOutEntry) resultList.get(i)).hidden;
            record.priority = ((CheckOutEntry) resultList.get(i)).priority;
            record.hidden = ((CheckOutEntry) resultList.get(i)).locked;
            record.pinned = ((CheckOutEntry) resultList.get(i)).readOnly;
            record.tag = ((CheckOutEntry) resultList.get(i)).name;
            record.description = ((CheckOutEntry) resultList.get(i)).description;
            supplementList.add(record);
        }
        // The copy-back runs whatever the result is. It relies on checkOutFiles keeping the list's
        // size and order. On failure the entries receive whatever the records held.
        int result = this.checkOutFiles(supplementList, baseDir, summaryMode, ownerList, canceled, errorMessage);
        for (int i = 0; i < supplementList.size(); i++) {
            ((CheckOutEntry) resultList.get(i)).createdTime = ((ResultRecord) supplementList.get(i)).endTime;
            ((CheckOutEntry) resultList.get(i)).modifiedTime = ((ResultRecord) supplementList.get(i)).elapsed;
            ((CheckOutEntry) resultList.get(i)).version = ((ResultRecord) supplementList.get(i)).retries;
            ((CheckOutEntry) resultList.get(i)).owner = ((ResultRecord) supplementList.get(i)).source;
            ((CheckOutEntry) resultList.get(i)).startDate = ((ResultRecord) supplementList.get(i)).createdAt;
            ((CheckOutEntry) resultList.get(i)).endDate = ((ResultRecord) supplementList.get(i)).updatedAt;
            ((CheckOutEntry) resultList.get(i)).state = ((ResultRecord) supplementList.get(i)).version;
            ((CheckOutEntry) resultList.get(i)).path = ((ResultRecord) supplementList.get(i)).note;
        }
        return result;
    }

    // Checks the records out on the server and receives the checked-out files.
    private int checkOutFiles(ResponsePacketList downloadFiles, String baseDir, int mode, StringList ownerList, ValueHolder canceled, ValueHolder errorMessage) {
        assert (downloadFiles != null);
        assert (ownerList != null);
        // An empty list returns SUCCESS before the busy check or any connect.
        if (downloadFiles.size() == 0)
            return SUCCESS;
        ResponseStatus result2 = null;
        ResultInfoList results2 = null;
        ResultInfo result3;
        int result;
        try {
            canceled.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                result = 12006;
                return result;
            }
            // Connecting happens before busy is set, so a failed connect leaves busy false.
            result = this.connect(canceled, errorMessage);
            if (result != 0)
                return result;
            busy = true;
            // send command
            results2 = new ResultInfoList();
            ResultInfo temp2 = new ResultInfo();
            temp2.success = true;
            temp2.message = "Begin checking out files on server...";
            results2.add(temp2);
            this.reportStatus(results2);
            result2 = new ResponseStatus();
            int i;
            int itemCount;
            writer.reset();
            // Request 37 layout: header, baseDir, this.mode, record count, then per record author,
            // startTime, visible, active, hidden, tag and description.
            writer.writeInt(37);
            writeProtocolHeader();
            String basePath = baseDir;
            int itemMode = this.mode;
            writer.writeString(basePath);
            writer.writeInt(itemMode);
            itemCount = downloadFiles.size();
            writer.writeInt(itemCount);
            for (i = 0; i < itemCount; i++) {
                writer.writeString(((ResultRecord) downloadFiles.get(i)).author);
                writer.writeLong(((ResultRecord) downloadFiles.get(i)).startTime);
                writer.writeBoolean(((ResultRecord) downloadFiles.get(i)).visible);
                writer.writeBoolean(((ResultRecord) downloadFiles.get(i)).active);
                writer.writeBoolean(((ResultRecord) downloadFiles.get(i)).hidden);
                writer.writeString(((ResultRecord) downloadFiles.get(i)).tag);
                writer.writeString(((ResultRecord) downloadFiles.get(i)).description);
            }
            result = writer.send(connection).readInt();
            if (!handleErrorCode(result, canceled, errorMessage)) {
                this.busy = false;
                return result;
            }

            result = reader.receive(connection).readInt();
            if (!handleErrorCode(result, canceled, errorMessage)) {
                this.busy = false;
                return result;
            }
            // read result info.
            result2.code = reader.readInt();
            result2.message = reader.readString();
            // read the state of each file
            if (result2.code == 0) {
                // Eleven fields per record, in this exact order and for every record sent, before
                // the owner list.
                for (i = 0; i < itemCount; i++) {
                    ((ResultRecord) downloadFiles.get(i)).owner = reader.readString();
                    ((ResultRecord) downloadFiles.get(i)).endTime = reader.readLong();
                    ((ResultRecord) downloadFiles.get(i)).elapsed = reader.readLong();
                    ((ResultRecord) downloadFiles.get(i)).retries = reader.readInt();
                    ((ResultRecord) downloadFiles.get(i)).source = reader.readString();
                    ((ResultRecord) downloadFiles.get(i)).createdAt = reader.readDateTime();
                    ((ResultRecord) downloadFiles.get(i)).updatedAt = reader.readDateTime();
                    ((ResultRecord) downloadFiles.get(i)).pinned = reader.readBoolean();
                    ((ResultRecord) downloadFiles.get(i)).version = reader.readInt();
                    ((ResultRecord) downloadFiles.get(i)).note = reader.readString();
                }
                // ownerList is cleared only when the server answers with code 0. A count of 0
                // leaves it empty.
                ownerList.clear();
                int ownerCount;
                if ((ownerCount = reader.readInt()) != 0) {
                    for (i = 0; i < ownerCount; i++)
                        ownerList.add(reader.readString());
                }
                if (this.isRunning())
                    canceled.setBooleanValue(true);
                // report the server's result.
                result = this.finishRequest(result2, errorMessage);
                if (result != 0) {
                    this.busy = false;
                    return result2.code;
                }
                // 15 matches the lower bound passed to setProgressRange below.
                this.setRetryLimit(15);

                // show status.
                results2 = new ResultInfoList();
                for (int j = 0; j < itemCount; j++) {
                    result3 = new ResultInfo();
                    result3.success = ((ResultRecord) downloadFiles.get(j)).version == 0;
                    result3.message = new StringBuffer("Checking out ").append(((ResultRecord) downloadFiles.get(j)).author).
                            append(" : ").append(((ResultRecord) downloadFiles.get(j)).note).toString();
                    results2.add(result3);
                }
                this.reportStatus(results2);
                results2 = new ResultInfoList();
                ResultInfo temp = new ResultInfo();
                temp.success = true;
                temp.message = "Checking out files on server completed";
                results2.add(temp);
                this.reportStatus(results2);
                // receive files
                ItemList downloadItems = new ItemList();
                ResultInfo2 fileDetail;
                for (i = 0; i < itemCount; i++) {
                    // Only records the server reported with version 0 and that were sent as active
                    // are received. code keeps the record's index for the write-back below.
                    if (((ResultRecord) downloadFiles.get(i)).version == 0 && ((ResultRecord) downloadFiles.get(i)).active) {
                        fileDetail = new ResultInfo2();
                        fileDetail.code = i;
                        fileDetail.elapsed = ((ResultRecord) downloadFiles.get(i)).endTime;
                        fileDetail.message = ((ResultRecord) downloadFiles.get(i)).description;
                        fileDetail.pageCount = ((ResultRecord) downloadFiles.get(i)).priority;
                        fileDetail.succeeded = ((ResultRecord) downloadFiles.get(i)).pinned;
                        fileDetail.detail = new StringBuffer("Receiving ").append(((ResultRecord) downloadFiles.get(i)).author)
                                .append(" from server to client").toString();
                        fileDetail.warning = ((ResultRecord) downloadFiles.get(i)).owner;
                        downloadItems.add(fileDetail);
                    }
                }
                if (downloadItems.size() > 0) {
                    results2 = new ResultInfoList();
                    temp = new ResultInfo();
                    temp.success = true;
                    temp.message = "Begin getting files from server...";
                    results2.add(temp);
                    this.reportStatus(results2);
                    fileSender.setProgressRange(15, 80);
                    fileSender.startRecv(downloadItems, connected, compressed3, this.mode, this.serverPort, savePath, this.snapshot(), this);
                    // The cleared list is refilled with the same ResultInfo object that was
                    // already reported, now carrying the completion message.
                    results2.clear();
                    temp.success = true;
                    temp.message = "Getting files from server completed";
                    results2.add(temp);
                    this.reportStatus(results2);
                }
                for (i = 0; i < downloadItems.size(); i++) {
                    fileDetail = (ResultInfo2) downloadItems.get(i);
                    ResultRecord localItem = (ResultRecord) downloadFiles.get(fileDetail.code);
                    // version 0 marks a record as received; any other value counts as failed in
                    // the control status below.
                    localItem.version = fileDetail.hasWarning ? 0 : 19000;
                    localItem.note = fileDetail.source;
                }
                // Cancel after the transfer aborts and disconnects, then returns 12007 before the
                // control status is sent.
                if (this.isRunning()) {
                    this.connection.abort();
                    this.fileSender.retryStalled();
                    canceled.setBooleanValue(true);
                    this.disconnect();
                    this.busy = false;
                    errorMessage.setStringValue("Canceled");
                    result = 12007;
                    return result;
                }
                this.setRetryLimit(95);
                // send control file status
                writer.reset();
                writer.writeInt(0);
                for (i = 0; i < itemCount; i++)
                    writer.writeBoolean(((ResultRecord) downloadFiles.get(i)).version == 0);

                result = writer.send(connection).readInt();
                if (!handleErrorCode(result, canceled, errorMessage)) {
                    this.busy = false;
                    return result;
                }

                result = reader.receive(connection).readInt();
                if (!handleErrorCode(result, canceled, errorMessage)) {
                    this.busy = false;
                    return result;
                }
                this.setRetryLimit(100);

                if (this.isRunning())
                    canceled.setBooleanValue(true);
                this.busy = false;
                // finishRequest sees the status read before the transfer. The control-status reply
                // adds only its two status words.
                return this.finishRequest(result2, errorMessage);
            } else {
                // The server's message is passed on as is, and its code is returned.
                errorMessage.setStringValue(result2.message);
                this.busy = false;
                return result2.code;

            }
        } catch (BufferUnderflowException exception1) {
            this.busy = false;
            result2 = new ResponseStatus();
            result2.code = -10001;
            result2.message = "Socket buffer error.";
            result = finishRequest(result2, errorMessage);
            return result;
        }
    }

    // Sends the file list to the server and reads back the state of each file.
    protected int dispatchFiles(TypedArrayList filizeList, ValueHolder completed, StringList authorList, ValueHolder canceled, ValueHolder errorMessage) {
        assert (filizeList != null);
        assert (authorList != null);
        ResponseStatus result2 = null;
        int result;
        try {
            // The empty check runs inside the try, before the busy check or any connect.
            if (filizeList.size() == 0)
                return SUCCESS;
            canceled.setBooleanValue(false);
            completed.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                result = 12006;
                return result;
            }
            // Connecting happens before busy is set, so a failed connect leaves busy false.
            result = this.connect(canceled, errorMessage);
            if (result != 0) {
                return result;
            }
            busy = true;
            result2 = new ResponseStatus();
            String serverVersion = new String();
            // send command
            writer.reset();
            // Request 38 layout: header, entry count, then per entry name, size and flag. No mode
            // is sent.
            writer.writeInt(38);
            writeProtocolHeader();
            int k = 0;
            int i;
            int filesize = filizeList.size();
            writer.writeInt(filesize);
            for (i = 0; i < filesize; i++) {
                writer.writeString(((DispatchEntry) filizeList.get(i)).name);
                writer.writeLong(((DispatchEntry) filizeList.get(i)).size);
                writer.writeBoolean(((DispatchEntry) filizeList.get(i)).flag);
            }
            result = writer.send(connection).readInt();
            if (!handleErrorCode(result, canceled, errorMessage)) {
                this.busy = false;
                return result;
            }
            // completed turns true once the server has accepted the command. It stays true even if
            // the reply below fails.
            completed.setBooleanValue(true);
            result = reader.receive(connection).readInt();
            if (!handleErrorCode(result, canceled, errorMessage)) {
                this.busy = false;
                return result;
            }
            // read result info.
            result2.code = reader.readInt();
            result2.message = reader.readString();
            if (result2.code == 0) {
                // Eight fields per entry, in this order, before the author list.
                for (i = 0; i < filesize; i++) {

                    ((DispatchEntry) filizeList.get(i)).type = reader.readInt();
                    ((DispatchEntry) filizeList.get(i)).length = reader.readLong();
                    ((DispatchEntry) filizeList.get(i)).start = reader.readDateTime();
                    ((DispatchEntry) filizeList.get(i)).end = reader.readDateTime();
                    ((DispatchEntry) filizeList.get(i)).timestamp = reader.readLong();
                    ((DispatchEntry) filizeList.get(i)).label = reader.readString();
                    ((DispatchEntry) filizeList.get(i)).count = reader.readInt();
                    ((DispatchEntry) filizeList.get(i)).key = reader.readString();
                }
                authorList.clear();
                // filesize is reused as the author count, so the entry count is no longer
                // available after this line.
                if ((filesize = reader.readInt()) != 0) {
                    for (i = 0; i < filesize; i++) {
                        authorList.add(reader.readString());
                    }
                }
            }
            // Cancel only sets the flag here. Nothing is aborted, and finishRequest still reports
            // the server's status.
            if (this.isRunning())
                canceled.setBooleanValue(true);
            this.busy = false;
            return finishRequest(result2, errorMessage);
        } catch (BufferUnderflowException exception1) {
            this.busy = false;
            result2 = new ResponseStatus();
            result2.code = -10001;
            result2.message = "Socket buffer error.";
            result = finishRequest(result2, errorMessage);
            return result;
        }
    }
	
}
