package com.talreren.sourcehero.lowlevel;
import com.talreren.sourcehero.common.FileDetail;
import com.talreren.sourcehero.common.FileDetailList;
import com.talreren.sourcehero.common.IndexedFlag;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.LicenseInfo;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.LoginSettings;
import com.talreren.sourcehero.common.LoginSettingsList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.ResultItem;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.EntryRecord;
import com.talreren.sourcehero.common.operate.ModuleList;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * Client for a request/reply protocol over a single connection. Each request is an opcode, the
 * protocol header, then arguments in a fixed order. Each reply carries a status, then a result
 * code and message, and on success a counted list of records. The writer, reader and connection
 * are shared, so only one request may be in flight, tracked by busy.
 */
public class SocketClient {
    public static final int ERROR_CONNECTION = 12000;
    public static final int CODE_BASE_B = 12004;
    public static final int CODE_BASE_C = 12008;

    private boolean closed;
    private boolean connected;
    private String errorMessage = "";
    private ConnectionManager connection;
    private PacketWriter writer;
    private PacketReader reader;
    private boolean busy;
    private String sessionId;

    /**
     * Lists entries under path with opcode 0x16. Java picks this overload or the FileDetailList
     * one by the list type passed. The two differ only in opcode and record layout.
     */
    protected int fetchItems(String path, long rangeStart, boolean fullDetail, ModuleList entries, ValueHolder errorFlag, ValueHolder errorMessage) {
        try {
            assert entries != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            // The assert only fires with assertions enabled. This runtime check still refuses a
            // second request with 12006 rather than mixing its bytes into the one in progress.
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            // A connect failure is returned as is. busy is not set yet, so there is nothing to
            // undo.
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            // busy is set only after connect succeeds. From here every return path must clear it,
            // including the underflow handler.
            busy = true;
            result = new ResultInfo();

            // The writer is reused across requests, so reset drops the bytes of the previous one
            // before the opcode is written.
            writer.reset();
            writer.writeInt(0x16);
            // The header must come right after the opcode and before any argument.
            writeProtocolHeader();
            writer.writeString(path);
            writer.writeLong(rangeStart);
            writer.writeBoolean(fullDetail);
            // This first status comes back from send and is checked before the full reply is
            // received below. Either check can end the request.
            status = writer.send(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                // The list is cleared only on code 0, so on a failed request the caller's list
                // keeps its earlier contents. On success with a count of 0 it ends up empty.
                entries.clear();
                int count = reader.readInt();
                for (int i = 0; i < count; ++i) {
                    EntryRecord entry = new EntryRecord();
                    // Fields must be read in the server's record order. Reading one out of place
                    // misaligns every later field and record, and usually ends in an underflow.
                    entry.title = reader.readString();
                    entry.id = reader.readLong();
                    entry.checked = reader.readBoolean();
                    entries.add(entry);
                }
            }

            // The error flag is raised whenever isRunning() holds after the reply, even when the
            // result code is 0.
            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }

    /**
     * Same exchange as the ModuleList overload, with opcode 0x17 and a richer record: a string,
     * three longs, a boolean and two ints, read in that order.
     */
    protected int fetchItems(String path, long offset, boolean includeSubfolders, FileDetailList items, ValueHolder errorFlag, ValueHolder errorMessage) {
        try {
            assert items != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(0x17);
            writeProtocolHeader();
            writer.writeString(path);
            writer.writeLong(offset);
            writer.writeBoolean(includeSubfolders);
            status = writer.send(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                items.clear();
                int count = reader.readInt();
                for (int i = 0; i < count; ++i) {
                    FileDetail item = new FileDetail();
                    item.path = reader.readString();
                    item.size = reader.readLong();
                    item.lastModified = reader.readLong();
                    item.created = reader.readLong();
                    item.hidden = reader.readBoolean();
                    item.attributes = reader.readInt();
                    item.flags = reader.readInt();
                    items.add(item);
                }
            }

            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }

    /**
     * Opcode 0x22 sends nothing after the header. The reply is a counted list of LoginSettings.
     */
    protected int fetchEntries(LoginSettingsList entries, ValueHolder errorFlag, ValueHolder errorMessage) {
        try {
            assert entries != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(0x22);
            writeProtocolHeader();
            status = writer.send(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                entries.clear();
                int count = reader.readInt();
                for (int i = 0; i < count; ++i) {
                    LoginSettings entry = new LoginSettings();
                    entry.userName = reader.readString();
                    entry.rememberPassword = reader.readBoolean();
                    // The password slot is always present in the record and is read even when
                    // rememberPassword is false.
                    entry.password = reader.readString();
                    entry.useSsl = reader.readBoolean();
                    entries.add(entry);
                }
            }

            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }

    /**
     * Opcode 0x203. The reply has only a code and message, with no list. This method never sets
     * the error flag from isRunning().
     */
    protected int submitRequest(long id, String request, ValueHolder errorFlag, ValueHolder errorMessage) {
        try {
            assert errorFlag != null;
            assert errorMessage != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(0x203);
            writeProtocolHeader();
            writer.writeLong(id);
            writer.writeString(request);
            status = writer.send(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();

            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }

    /**
     * Opcode 0x202. The reply may arrive as several packets. Item results reach the caller only
     * through setCallback, one batch per packet.
     */
    protected int uploadFiles(String sourcePath, String destinationPath, StringList fileNames, LongList errorPages, boolean isFlatten, String pwspName, String pwspPassword, boolean isMerge, ResultInfoList results, ValueHolder errorFlag, ValueHolder errorMessage) {
        try {
            assert results != null;
            assert errorFlag != null;
            assert errorMessage != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(0x202);
            writeProtocolHeader();
            writer.writeString(sourcePath);
            writer.writeString(destinationPath);
                    
	        // Each list goes out as its count followed by its items. Two names give 2, "a", "b".
	        // An empty list sends 0 and no items.
	        int itemCount = fileNames.size();
	        writer.writeInt(itemCount);
            for (int i = 0; i < itemCount; ++i) {
                // The cast assumes every element is a String (at 310, a Long). Any other type
                // throws ClassCastException, which the handler below does not catch.
                String item = (String) fileNames.get(i);
                writer.writeString(item);
            }

            itemCount = errorPages.size();
            writer.writeInt(itemCount);
            for (int i = 0; i < itemCount; ++i) {
                Long item = (Long) errorPages.get(i);
                writer.writeLong(item.longValue());
            }

            writer.writeBoolean(isFlatten);
            writer.writeString(pwspName);
            writer.writeString(pwspPassword);
            writer.writeBoolean(isMerge);
            status = writer.send(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            // Status 0x2E carries intermediate results; keep reading until the final status arrives.
            int code = reader.readInt();
            // Each intermediate batch is handed to setCallback before the next packet is received.
            // Callbacks already made stand even if a later status fails and the method returns
            // early.
            while (code == 0x2E) {
            	int count = reader.readInt();
            	ResultInfoList items = new ResultInfoList();
            	for (int i = 0; i < count; ++i) {
            		ResultItem item = new ResultItem();
            		// A per-item code of 0 marks success. Any other value is a failure, and its
            		// message is kept.
            		item.success = (reader.readInt() == 0);
                    item.message = reader.readString();
                    items.add(item);
            	}
            	
            	setCallback(items);
            	
            	status = reader.receive(connection).readInt();
                if (!handleErrorCode(status, errorFlag, errorMessage)) {
                    busy = false;
                    return status;
                }
                
                code = reader.readInt();
            }

            result.code = code;
            result.message = reader.readString();
            // The final batch is read and delivered only when the closing code is 0. For any other
            // code only the message is read.
            if (code == 0) {
            	int count = reader.readInt();
            	ResultInfoList items = new ResultInfoList();
            	for (int i = 0; i < count; ++i) {
            		ResultItem item = new ResultItem();
            		item.success = (reader.readInt() == 0);
                    item.message = reader.readString();
                    items.add(item);
            	}
            	
            	setCallback(items);
            }

            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }

    /**
     * Opcode 0x29. Like uploadFiles, it reports progress through 0x2E packets and delivers item
     * results via setCallback.
     */
    protected int runTask(String taskName, long taskId, boolean save, String outputPath, boolean removePdfTags, boolean condenseImages, String fontMapping, String excludeFont, boolean removeAnnotations, int cutMargin, ResultInfoList results, ValueHolder errorFlag, ValueHolder errorMessage) {
        try {
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(0x29);
            writeProtocolHeader();
            writer.writeString(taskName);
            writer.writeLong(taskId);
            writer.writeBoolean(save);
            // The wire order differs from the parameter order. removeAnnotations and cutMargin
            // follow save and come before outputPath, so keep this sequence when adding or moving
            // arguments.
            writer.writeBoolean(removeAnnotations);
            writer.writeInt(cutMargin);
            writer.writeString(outputPath);
            writer.writeBoolean(removePdfTags);
            writer.writeBoolean(condenseImages);
            writer.writeString(fontMapping);
            writer.writeString(excludeFont);
            status = writer.send(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            int code = reader.readInt();
            while (code == 0x2E) {
            	int count = reader.readInt();
            	ResultInfoList items = new ResultInfoList();
            	for (int i = 0; i < count; ++i) {
            		ResultItem item = new ResultItem();
            		item.success = (reader.readInt() == 0);
                    item.message = reader.readString();
                    items.add(item);
            	}
            	
            	setCallback(items);

                status = reader.receive(connection).readInt();
                if (!handleErrorCode(status, errorFlag, errorMessage)) {
                    busy = false;
                    return status;
                }

                code = reader.readInt();
            }

            result.code = code;
            result.message = reader.readString();
            if (code == 0) {
            	int count = reader.readInt();
            	ResultInfoList items = new ResultInfoList();
            	for (int i = 0; i < count; ++i) {
            		ResultItem item = new ResultItem();
            		item.success = (reader.readInt() == 0);
                    item.message = reader.readString();
                    items.add(item);
            	}
            	
            	setCallback(items);
            }

            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }

    /**
     * Opcode 0x21. The reply records use the same layout as queryRecordsByDate, so a change to one
     * reader must be made in both.
     */
    protected int queryDocuments(String query, long session, boolean identifier, boolean startDate, StringList names, StringList fonts, StringList types, int imageSize, boolean scanMetadata, String customProperties, IndexedFlagList sorts, int appVersion, LicenseInfoList result, ValueHolder errorFlag, ValueHolder errorMessage, Calendar expirationDate, Calendar memberSince) {
        try {
            assert result != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo info;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            info = new ResultInfo();

            writer.reset();
            writer.writeInt(0x21);
            writeProtocolHeader();
            writer.writeString(query);
            writer.writeLong(session);
            writer.writeBoolean(identifier);
            writer.writeBoolean(startDate);
            writer.writeInt(names.size());
            // size() is called again on each pass. The list must not change while writing, or the
            // count sent at the line above no longer matches the strings that follow.
            for (int i = 0; i < names.size(); ++i) {
                writer.writeString((String) names.get(i));
            }
            writer.writeInt(fonts.size());
            for (int i = 0; i < fonts.size(); ++i) {
                writer.writeString((String) fonts.get(i));
            }
            writer.writeInt(types.size());
            for (int i = 0; i < types.size(); ++i) {
                writer.writeString((String) types.get(i));
            }
            writer.writeInt(imageSize);
            writer.writeBoolean(scanMetadata);
            writer.writeString(customProperties);
            writer.writeInt(sorts.size());
            for (int i = 0; i < sorts.size(); ++i) {
                // Each sort entry is an int index followed by a boolean flag, with no separator
                // between entries.
                writer.writeInt(((IndexedFlag) sorts.get(i)).index);
                writer.writeBoolean(((IndexedFlag) sorts.get(i)).flag);
            }
            // Both dates go before appVersion, not in parameter order.
            writer.writeDateTime(expirationDate);
            writer.writeDateTime(memberSince);
            writer.writeInt(appVersion);
            status = writer.send(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            info.code = reader.readInt();
            info.message = reader.readString();
            if (info.code == 0) {
                result.clear();
                int count = reader.readInt();
                for (int i = 0; i < count; ++i) {
                    LicenseInfo record = new LicenseInfo();
                    record.startTime = reader.readLong();
                    record.licenseKey = reader.readString();
                    record.issueDate = reader.readDateTime();
                    record.expiryDate = reader.readDateTime();
                    record.duration = reader.readLong();
                    // The hash is a fixed 16 bytes with no length prefix, unlike the strings
                    // around it. Reading any other length shifts every later field.
                    record.hash = reader.readBytes(16);
                    record.active = reader.readBoolean();
                    record.trial = reader.readBoolean();
                    record.lastCheck = reader.readLong();
                    record.usageCount = reader.readLong();
                    record.maxUsage = reader.readLong();
                    record.lastUsedDate = reader.readDateTime();
                    record.seats = reader.readInt();
                    record.licensee = reader.readString();
                    record.product = reader.readString();
                    record.edition = reader.readString();
                    record.contact = reader.readString();
                    record.expired = reader.readBoolean();
                    result.add(record);
                }
            }

            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(info, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo info = new ResultInfo();
            info.code = -10001;
            info.message = "Socket buffer error.";
            return finishRequest(info, errorMessage);
        }
    }

    /**
     * Opcode 0x2A. The record layout matches queryDocuments field for field.
     */
    protected int queryRecordsByDate(String params, long version, boolean useRegex, int recordsPerPage, LicenseInfoList results, ValueHolder errorFlag, ValueHolder errorMessage, Calendar startDate, Calendar endDate) {
        try {
            assert results != null;
            errorFlag.setBooleanValue(false);
            assert (!busy);
            if (busy) {
                errorMessage.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            ResultInfo result;
            int status = connect(errorFlag, errorMessage);
            if (status != 0) {
                return status;
            }
            busy = true;
            result = new ResultInfo();

            writer.reset();
            writer.writeInt(0x2A);
            writeProtocolHeader();
            writer.writeString(params);
            writer.writeLong(version);
            writer.writeBoolean(useRegex);
            // The two dates are written before recordsPerPage, though recordsPerPage comes earlier
            // in the parameter list.
            writer.writeDateTime(startDate);
            writer.writeDateTime(endDate);
            writer.writeInt(recordsPerPage);
            status = writer.send(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            status = reader.receive(connection).readInt();
            if (!handleErrorCode(status, errorFlag, errorMessage)) {
                busy = false;
                return status;
            }

            result.code = reader.readInt();
            result.message = reader.readString();
            if (result.code == 0) {
                results.clear();
                int count = reader.readInt();
                for (int i = 0; i < count; ++i) {
                    LicenseInfo item = new LicenseInfo();
                    item.startTime = reader.readLong();
                    item.licenseKey = reader.readString();
                    item.issueDate = reader.readDateTime();
                    item.expiryDate = reader.readDateTime();
                    item.duration = reader.readLong();
                    item.hash = reader.readBytes(16);
                    item.active = reader.readBoolean();
                    item.trial = reader.readBoolean();
                    item.lastCheck = reader.readLong();
                    item.usageCount = reader.readLong();
                    item.maxUsage = reader.readLong();
                    item.lastUsedDate = reader.readDateTime();
                    item.seats = reader.readInt();
                    item.licensee = reader.readString();
                    item.product = reader.readString();
                    item.edition = reader.readString();
                    item.contact = reader.readString();
                    item.expired = reader.readBoolean();
                    results.add(item);
                }
            }

            if (isRunning()) {
                errorFlag.setBooleanValue(true);
            }
            busy = false;
            return finishRequest(result, errorMessage);
        } catch (java.nio.BufferUnderflowException e) {
            busy = false;
            ResultInfo result = new ResultInfo();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return finishRequest(result, errorMessage);
        }
    }
}
