package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.IndexedFlag;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.LicenseInfo;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ClusterList;
import com.talreren.sourcehero.common.operate.CommitRecord;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.common.operate.LogEntry;
import com.talreren.sourcehero.common.operate.LogEntryList;
import com.talreren.sourcehero.common.operate.SessionState;
import com.talreren.sourcehero.common.operate.SessionStateList;
import com.talreren.sourcehero.common.operate.SettingsRecord;
import com.talreren.sourcehero.common.operate.SettingsRecordList;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * Client side of the request protocol: each request is written, sent over the connection,
 * and its reply is read back.
 */
public class SocketClient {

	public static final int ERROR_CONNECTION = 12000;
	public static final int CODE_12004 = 12004;
	public static final int CODE_12008 = 12008;

	/**
	 * busy marks a request in progress. writer and reader are single buffers shared by all
	 * requests, so a second request started before the first ends would overwrite them. Every
	 * return after busy is set to true clears it again.
	 */
	private boolean busy, connected;
	private ConnectionManager connection;
	private PacketReader reader;
	private PacketWriter writer;
	private String errorMessage = "";
	private boolean closed;
	private int bufferSize;
	private LabelOperations cipher;
	private int pageSize;


	/**
	 * Sends request 32 with the query options and, on success, fills the total count and the record list.
	 *
	 * @return the resulting status code.
	 */
	protected int queryRecords(String start, long lastId, boolean isOpen,
					StringList selection, int sortId, boolean includeClosed, String tag,
					IndexedFlagList tags, int maxRecords,
					ValueHolder recordCountCache, LicenseInfoList recordDataCache, ValueHolder doneCache,
					ValueHolder errorCache, Calendar startTime, Calendar since) {
		int errorCode;

		try {
			assert recordDataCache != null && recordCountCache != null;
			doneCache.set(false);
			// Assertions can be disabled at run time, so the busy check below still has to run and
			// report code 12006.
			assert !busy;

			if (busy) {
				errorCache.set("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(doneCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			// busy is set only after connect succeeds, so a failed connect leaves it false and the
			// next call can go ahead.
			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(32);
			// Every request writes its number first, then the protocol header, then its own
			// fields.
			writeProtocolHeader();
			writer.writeString(start);
			writer.writeLong(lastId);
			writer.writeBoolean(isOpen);
			writer.writeInt(selection.size());
			for (int i = 0; i < selection.size(); ++ i) {
				writer.writeString((String) selection.get(i));
			}
			writer.writeInt(sortId);
			writer.writeBoolean(includeClosed);
			writer.writeString(tag);
			writer.writeInt(tags.size());
			for (int i = 0; i < tags.size(); ++ i) {
				writer.writeInt(((IndexedFlag) tags.get(i)).index);
				writer.writeBoolean(((IndexedFlag) tags.get(i)).flag);
			}
			writer.writeDateTime(startTime);
			writer.writeDateTime(since);
			writer.writeInt(maxRecords);
			// The writes above are the wire format of request 32, and the server reads the fields
			// in exactly this order. Adding, removing or reordering a field here needs the same
			// change on the server. Each count comes before its list: selection strings, then tags
			// as index and flag pairs.
			errorCode = writer.send(connection).readInt();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			// Two status codes are checked: the one returned by the send, then the first int of
			// the received reply. The response code and message are read only when both pass.
			errorCode = reader.receive(connection).readInt();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			// The list is cleared only when the reply code is 0, so on any error the caller's
			// previous records stay in place.
			if (response.code == 0) {
				recordCountCache.set(reader.readInt());
				recordDataCache.clear();
				int count = reader.readInt();
				// Each record is read field by field in wire order, and hash is always exactly 16
				// bytes. If the reply ends early, the list has already been cleared and holds only
				// the records read so far.
				for (int i = 0; i < count; ++ i) {
					LicenseInfo newInfo = new LicenseInfo();
					newInfo.startTime = reader.readLong();
					newInfo.licenseKey = reader.readString();
					newInfo.issueDate = reader.readDateTime();
					newInfo.expiryDate = reader.readDateTime();
					newInfo.duration = reader.readLong();
					newInfo.hash = reader.readBytes(16);
					newInfo.active = reader.readBoolean();
					newInfo.trial = reader.readBoolean();
					newInfo.lastCheck = reader.readLong();
					newInfo.usageCount = reader.readLong();
					newInfo.maxUsage = reader.readLong();
					newInfo.lastUsedDate = reader.readDateTime();
					newInfo.seats = reader.readInt();
					newInfo.licensee = reader.readString();
					newInfo.product = reader.readString();
					newInfo.edition = reader.readString();
					newInfo.contact = reader.readString();
					newInfo.expired = reader.readBoolean();
					recordDataCache.add(newInfo);
				}
			}

			// doneCache was set to false on entry and becomes true only when isRunning() holds
			// here. Every early return therefore leaves it false.
			if (isRunning()) {
				doneCache.set(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

	/**
	 * Sends request 43 and, on success, replaces the content of the given list with the received strings.
	 *
	 * @return the resulting status code.
	 */
	protected int fetchIdList(StringList idCache, ValueHolder doneCache, ValueHolder errorCache) {
		int errorCode;

		try {
			assert idCache != null;
			assert !busy;

			if (busy) {
				errorCache.set("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(doneCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(43);
			writeProtocolHeader();
			errorCode = writer.send(connection).readInt();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).readInt();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			// On a nonzero reply code the previous ids stay in idCache.
			if (response.code == 0) {
				idCache.clear();
				int count = reader.readInt();
				for (int i = 0; i < count; ++ i) {
					// The count comes from the reply, so a count of 0 leaves idCache empty after
					// the clear.
					idCache.add(reader.readString());
				}
			}

			if (isRunning()) {
				doneCache.set(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

	/**
	 * Sends request 82 with a path, a number and two flags.
	 *
	 * @return the resulting status code.
	 */
	protected int sendFlagUpdate(String filePath, long mtimeValue, boolean flagValue,
							  boolean selectionValue,
							  ValueHolder reasonCache, ValueHolder messageCache) {
		int errorCode;

		try {
			// reasonCache is cleared before the busy check, so a busy or failed call leaves it
			// false. In this request it plays the part that doneCache plays elsewhere.
			reasonCache.set(false);
			assert !busy;

			if (busy) {
				messageCache.set("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(reasonCache, messageCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(82);
			writeProtocolHeader();
			writer.writeString(filePath);
			writer.writeLong(mtimeValue);
			writer.writeBoolean(flagValue);
			writer.writeBoolean(selectionValue);
			errorCode = writer.send(connection).readInt();

			if (!handleErrorCode(errorCode, reasonCache, messageCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).readInt();

			if (!handleErrorCode(errorCode, reasonCache, messageCache)) {
				busy = false;
				return errorCode;
			}

			// This reply carries only the code and message, with no further payload. messageCache
			// receives the error text.
			response.code = reader.readInt();
			response.message = reader.readString();

			if (isRunning()) {
				reasonCache.set(true);
			}
			busy = false;
			return finishRequest(response, messageCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, messageCache);
		}
	}

	/**
	 * Sends request 83 and, on success, fills a string, two dates, a long and an int from the reply.
	 *
	 * @return the resulting status code.
	 */
	protected int queryInfo(String startPath, long lastId, boolean recurse,
							  long startTime, ValueHolder since, Calendar codeCache,
							  Calendar recordDataCache, ValueHolder recordCountCache, ValueHolder content,
							  ValueHolder doneCache, ValueHolder errorCache1) {
		int errorCode;

		try {
			assert since != null && codeCache != null && recordDataCache != null;
			assert recordCountCache != null && content != null;
			doneCache.set(false);
			assert !busy;

			if (busy) {
				errorCache1.set("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(doneCache, errorCache1);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(83);
			writeProtocolHeader();
			writer.writeString(startPath);
			writer.writeLong(lastId);
			writer.writeBoolean(recurse);
			writer.writeLong(startTime);
			errorCode = writer.send(connection).readInt();

			if (!handleErrorCode(errorCode, doneCache, errorCache1)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).readInt();

			if (!handleErrorCode(errorCode, doneCache, errorCache1)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			if (response.code == 0) {
				since.set(reader.readString());
				// The caller's Calendar objects are updated in place with setTimeInMillis.
				// Assigning a new Calendar to the parameter would not reach the caller.
				codeCache.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				recordDataCache.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				recordCountCache.set(reader.readLong());
				content.set(reader.readInt());
			}

			if (isRunning()) {
				doneCache.set(true);
			}
			busy = false;
			return finishRequest(response, errorCache1);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache1);
		}
	}

	/**
	 * Sends request 84 and, on success, fills the detail values and the string list from the reply.
	 *
	 * @return the resulting status code.
	 */
	protected int queryDetails(String targetPath, long idValue, boolean existsFlag,
							 ValueHolder nameCache, ValueHolder storedID, Calendar codeCache,
							 Calendar recordDataCache, ValueHolder offsetCache, ValueHolder sizeCache,
							 ValueHolder levelCache, StringList nodeLabels, ValueHolder doneCache,
							 ValueHolder errorCache) {
		int errorCode;

		try {
			assert nameCache != null && storedID != null && codeCache != null;
			assert recordDataCache != null && offsetCache != null && sizeCache != null;
			assert levelCache != null && nodeLabels != null;
			doneCache.set(false);
			assert !busy;

			if (busy) {
				errorCache.set("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(doneCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(84);
			writeProtocolHeader();
			writer.writeString(targetPath);
			writer.writeLong(idValue);
			writer.writeBoolean(existsFlag);
			errorCode = writer.send(connection).readInt();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).readInt();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			if (response.code == 0) {
				nameCache.set(reader.readLong());
				storedID.set(reader.readString());
				codeCache.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				recordDataCache.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				offsetCache.set(reader.readLong());
				sizeCache.set(reader.readInt());
				levelCache.set(reader.readString());
				// nodeLabels is cleared only when the code is 0, after the scalar fields above
				// have been read.
				nodeLabels.clear();
				int count = reader.readInt();
				for (int i = 0; i < count; ++ i) {
					nodeLabels.add(reader.readString());
				}
			}

			if (isRunning()) {
				doneCache.set(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

	/**
	 * Sends request 85 for every item of the list and, on success, fills each item from the reply.
	 *
	 * @return the resulting status code.
	 */
	protected int updateItems(SettingsRecordList settingsCache, ValueHolder doneCache,
							   ValueHolder errorCache) {
		int errorCode;

		try {
			assert settingsCache != null;
			doneCache.set(false);
			assert !busy;

			if (busy) {
				errorCache.set("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(doneCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(85);
			writeProtocolHeader();
			// size is taken once and used both to write the request and to read the reply. The
			// reply must hold exactly one result per item, in the order sent, and the list must
			// not change size while the request runs.
			int size = settingsCache.size();
			writer.writeInt(size);
			for (int i = 0; i < size; ++ i) {
				writer.writeString(((SettingsRecord) settingsCache.get(i)).name);
				writer.writeLong(((SettingsRecord) settingsCache.get(i)).size);
				writer.writeBoolean(((SettingsRecord) settingsCache.get(i)).enabled);
			}
			errorCode = writer.send(connection).readInt();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).readInt();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			if (response.code == 0) {
				// Results are written back into the same items that were sent, matched by
				// position. Fields absent from the reply keep their previous values.
				for (int i = 0; i < size; ++ i) {
					((SettingsRecord) settingsCache.get(i)).hidden = reader.readBoolean();
					((SettingsRecord) settingsCache.get(i)).level = reader.readInt();
					((SettingsRecord) settingsCache.get(i)).label = reader.readString();
				}
			}

			if (isRunning()) {
				doneCache.set(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

	/**
	 * Sends request 87 for every session state of the list and, on success, fills each one from the reply.
	 *
	 * @return the resulting status code.
	 */
	protected int updateEntries(SessionStateList stateCache, ValueHolder doneCache,
										ValueHolder errorCache) {
		int errorCode;

		try {
			assert stateCache != null;
			doneCache.set(false);
			assert !busy;

			if (busy) {
				errorCache.set("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(doneCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(87);
			writeProtocolHeader();
			int size = stateCache.size();
			writer.writeInt(size);
			for (int i = 0; i < size; ++ i) {
				writer.writeString(((SessionState) stateCache.get(i)).title);
				writer.writeLong(((SessionState) stateCache.get(i)).size);
				writer.writeBoolean(((SessionState) stateCache.get(i)).readOnly);
			}
			errorCode = writer.send(connection).readInt();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).readInt();

			if (!handleErrorCode(errorCode, doneCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			if (response.code == 0) {
				// Nine fields are read per state, in wire order. The read sequence must match the
				// server's write sequence exactly, or every later state is misread.
				for (int i = 0; i < size; ++ i) {
					((SessionState) stateCache.get(i)).hidden = reader.readBoolean();
					((SessionState) stateCache.get(i)).start = reader.readDateTime();
					((SessionState) stateCache.get(i)).end = reader.readDateTime();
					((SessionState) stateCache.get(i)).duration = reader.readLong();
					((SessionState) stateCache.get(i)).index = reader.readInt();
					((SessionState) stateCache.get(i)).position = reader.readLong();
					((SessionState) stateCache.get(i)).label = reader.readString();
					((SessionState) stateCache.get(i)).count = reader.readInt();
					((SessionState) stateCache.get(i)).tag = reader.readString();
				}
			}

			if (isRunning()) {
				doneCache.set(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

	/**
	 * Sends request 86 with a flag and every log entry of the list and, on success, fills each entry from the reply.
	 *
	 * @return the resulting status code.
	 */
	protected int uploadItems(LogEntryList uploadCache, boolean selectionFlag,
						   ValueHolder flagCache, ValueHolder errorCache) {
		int errorCode;

		try {
			assert uploadCache != null;
			flagCache.set(false);
			assert !busy;

			if (busy) {
				errorCache.set("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(flagCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(86);
			writeProtocolHeader();
			// The flag comes first, before the item count and the items, as part of the wire
			// format of request 86.
			writer.writeBoolean(selectionFlag);
			int size = uploadCache.size();
			writer.writeInt(size);
			for (int i = 0; i < size; ++i) {
				writer.writeString(((LogEntry) uploadCache.get(i)).name);
				writer.writeLong(((LogEntry) uploadCache.get(i)).size);
				writer.writeBoolean(((LogEntry) uploadCache.get(i)).enabled);
			}
			errorCode = writer.send(connection).readInt();

			if (!handleErrorCode(errorCode, flagCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).readInt();

			if (!handleErrorCode(errorCode, flagCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			if (response.code == 0) {
				// Only priority and note are filled from the reply. The name, size and enabled
				// values sent above are left unchanged.
				for (int i = 0; i < size; ++i) {
					((LogEntry) uploadCache.get(i)).priority = reader.readInt();
					((LogEntry) uploadCache.get(i)).note = reader.readString();
				}
			}

			if (isRunning()) {
				flagCache.set(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

	/**
	 * Sends request 88 for every record of the list and, on success, fills each record from the reply.
	 *
	 * @return the resulting status code.
	 */
	protected int fetchItemDetails(ClusterList itemList, ValueHolder flagCache, ValueHolder errorCache) {
		int errorCode;

		try {
			assert itemList != null;
			flagCache.set(false);
			assert !busy;

			if (busy) {
				errorCache.set("The system is busy. Please try it later.");
				return 12006;
			}

			errorCode = connect(flagCache, errorCache);

			if (errorCode != 0) {
				return errorCode;
			}

			busy = true;
			ResultInfo response = new ResultInfo();
			writer.reset();
			writer.writeInt(88);
			writeProtocolHeader();
			int size = itemList.size();
			writer.writeInt(size);
			for (int i = 0; i < size; ++i) {
				writer.writeString(((CommitRecord) itemList.get(i)).name);
				writer.writeLong(((CommitRecord) itemList.get(i)).size);
				writer.writeLong(((CommitRecord) itemList.get(i)).offset);
			}
			errorCode = writer.send(connection).readInt();

			if (!handleErrorCode(errorCode, flagCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			errorCode = reader.receive(connection).readInt();

			if (!handleErrorCode(errorCode, flagCache, errorCache)) {
				busy = false;
				return errorCode;
			}

			response.code = reader.readInt();
			response.message = reader.readString();

			if (response.code == 0) {
				// Each item's size and offset, sent above, are overwritten with the values from
				// the reply. data is always 16 bytes.
				for (int i = 0; i < size; ++i) {
					((CommitRecord) itemList.get(i)).size = reader.readLong();
					((CommitRecord) itemList.get(i)).offset = reader.readLong();
					((CommitRecord) itemList.get(i)).hash = reader.readString();
					((CommitRecord) itemList.get(i)).deleted = reader.readBoolean();
					((CommitRecord) itemList.get(i)).kind = reader.readInt();
					((CommitRecord) itemList.get(i)).createdDate = reader.readDateTime();
					((CommitRecord) itemList.get(i)).modifiedDate = reader.readDateTime();
					((CommitRecord) itemList.get(i)).data = reader.readBytes(16);
					((CommitRecord) itemList.get(i)).checksum = reader.readLong();
					((CommitRecord) itemList.get(i)).path = reader.readString();
					((CommitRecord) itemList.get(i)).mimeType = reader.readString();
					((CommitRecord) itemList.get(i)).encoding = reader.readString();
					((CommitRecord) itemList.get(i)).mode = reader.readInt();
					((CommitRecord) itemList.get(i)).link = reader.readString();
				}
			}

			if (isRunning()) {
				flagCache.set(true);
			}
			busy = false;
			return finishRequest(response, errorCache);

		} catch (BufferUnderflowException e) {
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, errorCache);
		}
	}

}
