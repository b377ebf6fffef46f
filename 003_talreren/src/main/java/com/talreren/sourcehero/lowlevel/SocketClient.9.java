package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ArchiveRecord;
import com.talreren.sourcehero.common.operate.CapabilityList;
import com.talreren.sourcehero.common.operate.ChoiceList;
import com.talreren.sourcehero.common.operate.FileRecord;
import com.talreren.sourcehero.common.operate.LogEntry2;
import com.talreren.sourcehero.common.operate.NamedItem;
import com.talreren.sourcehero.common.operate.NamedItemList;
import com.talreren.sourcehero.common.operate.TagList;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * Runs one request at a time over a shared connection. Every request method follows the same
 * pattern: check busy, connect, write the opcode and protocol header, send, check two status ints,
 * then read the result code, message and payload. The status text goes into the last ValueHolder.
 */
public class SocketClient {
	/**
	 * SUCCESS is the only status that lets a request go on to read its result.
	 */
	public static final int SUCCESS = 0;
	public static final int ERROR_CANCELED = 11003;
	public static final int ERROR_SOCKET = 11002;
	public static final int ERROR_CLOSED = 11001;
	public static final int ERROR_CONNECTION = 12000;
	public static final int ERROR_BUSY_CODE = 19001;
	public static final int CODE_BASE_B = 12004;
	public static final int CODE_BASE_C = 12008;
	
	/**
	 * Status text set when a call is refused because a request is already running.
	 */
	private static final String FORBIDDEN = "The system is busy. Please try it later.";
	
	private FileTransferManager fileSender;
	
	private PacketReader reader;
	private PacketWriter writer;
	private ConnectionManager connection;
	private boolean busy;
	private boolean connected;
	
	private String activeHost;
	private int activePort;
	private int connectTimeout;
	private int mode;
	private boolean autoReconnect;
	private int checkCount;
	private boolean closed;
	private boolean compressed;
	private byte[] key;
	private StringList callback;
	private String appKey;
	private String certificateAlias;
	private String clientName;
	private StringList clientInfo;
	
	private String label;
	private String description;
	private String deviceId;
	private int maxSize;
	private int imageSize;
	private int pageCount;
	private int bufferSize;
	private String errorMessage = "";
	private boolean active;
	private String extraInfo;

	protected int updateBatch(long eventId, long taskId, TagList records, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != records);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			// A call made while another request is in flight returns 12006 with FORBIDDEN as the
			// status text and sends nothing. With assertions enabled, the assert above fails
			// first.
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			// A failed connect returns before busy is set, so busy needs no reset on this path.
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			// busy stays true from here until the method returns, and every exit below clears it
			// first.
			busy = true;
			result = new ResultInfo();
			writer.reset();
			// Each request begins with its own opcode, then the protocol header, then its
			// arguments in a fixed order.
			writer.writeInt(102);
			writeProtocolHeader();
			writer.writeLong(eventId);
			writer.writeLong(taskId);
			// The count is taken once and reused to read the reply, so records must not change
			// size between sending and reading.
			int iCount = records.size();
			writer.writeInt(iCount);
			for (int index = 0; index < iCount; index++) {
				writer.writeString(((FileRecord) records.get(index)).fileName);
				writer.writeLong(((FileRecord) records.get(index)).fileSize);
				writer.writeBoolean(((FileRecord) records.get(index)).readOnly);
				writer.writeLong(((FileRecord) records.get(index)).modifiedTime);
			}
	
			// The first int is the status of sending the request. Any value other than SUCCESS
			// makes handleErrorCode close the connection, and the method returns that value with
			// busy cleared.
			int ret = writer.send(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			// The reply is read only after the send succeeded. Its first int is a second status,
			// checked the same way before any result field is read.
			ret = reader.receive(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			// Every reply starts with a result code and a message. The payload follows only when
			// the code is 0, so the reads below are skipped for any other code.
			result.code = reader.readInt();
			result.message = reader.readString();
			if (0 == result.code) {
				// The reply holds exactly iCount entries in request order, each an int then a
				// string. A shorter reply throws BufferUnderflowException, and entries filled
				// before that keep their new values.
				for (int index = 0; index < iCount; index++) {
					((FileRecord) records.get(index)).revision = reader.readInt();
					((FileRecord) records.get(index)).path = reader.readString();
				}
			}
			
			// When isRunning() reports true, the caller's canceled flag is set. finishRequest then
			// turns the result into ERROR_CANCELED.
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			// A fresh ResultInfo replaces any partial code and message, so every buffer underrun
			// reports -10001 with a fixed text.
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int submitItems(long eventId, ChoiceList items, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != items);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(103);
			writeProtocolHeader();
			writer.writeLong(eventId);
			int iCount = items.size();
			writer.writeInt(iCount);
			for (int index = 0; index < iCount; index++) {
				writer.writeString(((LogEntry2) items.get(index)).name);
			}
	
			int ret = writer.send(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			if (0 == result.code) {
				// Reply entries are matched to items by position: an int, then a string.
				for (int index = 0; index < iCount; index++) {
					((LogEntry2) items.get(index)).size = reader.readInt();
					((LogEntry2) items.get(index)).type = reader.readString();
				}
			}
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int setRange(long taskId, long eventId, long archiveId, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(104);
			writeProtocolHeader();
			writer.writeLong(taskId);
			writer.writeLong(eventId);
			writer.writeLong(archiveId);
	
			int ret = writer.send(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int uploadRecords(NamedItemList items, String profileId, String runId, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != items);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(105);
			writeProtocolHeader();
			writer.writeString(profileId);
			writer.writeString(runId);

			int iCount = items.size();
			writer.writeInt(iCount);
			for (int index = 0; index < iCount; index++) {
				writer.writeString(((NamedItem) items.get(index)).name);
				writer.writeLong(((NamedItem) items.get(index)).size);
				writer.writeBoolean(((NamedItem) items.get(index)).enabled);
				writer.writeLong(((NamedItem) items.get(index)).timestamp);
				// Each entry carries six fields. The last two are always sent as false and 0.
				writer.writeBoolean(false);
				writer.writeLong(0);
			}
	
			int ret = writer.send(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (0 == result.code) {
				// Reply entries are matched to items by position: an int, then a string.
				for (int index = 0; index < iCount; index++) {
					((NamedItem) items.get(index)).rank = reader.readInt();
					((NamedItem) items.get(index)).path = reader.readString();
				}
			}
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int cancelTask(long taskId, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(106);
			writeProtocolHeader();
			writer.writeLong(taskId);
	
			int ret = writer.send(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int openFile(long archiveId, String fileId, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(107);
			writeProtocolHeader();
			writer.writeLong(archiveId);
			writer.writeString(fileId);
	
			int ret = writer.send(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int createEntry(long eventId, long logId, String skip, String size, long type, boolean time, String note, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(108);
			writeProtocolHeader();
			writer.writeLong(eventId);
			writer.writeLong(logId);
			writer.writeString(skip);
			writer.writeString(size);
			writer.writeLong(type);
			writer.writeBoolean(time);
			writer.writeString(note);
	
			int ret = writer.send(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int getTimeRange(long skip, long size, ValueHolder owner2, Calendar createdTime, Calendar modifiedTime, ValueHolder local, ValueHolder remote, ValueHolder fileId, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != owner2);
			assert (null != createdTime);
			assert (null != modifiedTime);
			assert (null != local);
			assert (null != remote);
			assert (null != fileId);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(109);
			writeProtocolHeader();
			writer.writeLong(skip);
			writer.writeLong(size);
	
			int ret = writer.send(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			// The payload order is fixed: a string, two date-times, a long, an int and a long. Any
			// change to this order misassigns every later field.
			if (0 == result.code) {
				owner2.setStringValue(reader.readString());
				// The caller's Calendar objects are updated in place through setTimeInMillis, so
				// references the caller holds see the new times.
				createdTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				modifiedTime.setTimeInMillis(reader.readDateTime().getTimeInMillis());
				local.setLongValue(reader.readLong());
				remote.setIntValue(reader.readInt());
				fileId.setLongValue(reader.readLong());
			}
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int fetchNames(String profileId, long eventId, boolean archiveId, long runId, String fileId, StringList names, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != names);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(93);
			writeProtocolHeader();
			writer.writeString(profileId);
			writer.writeLong(eventId);
			writer.writeBoolean(archiveId);
			writer.writeLong(runId);
			writer.writeString(fileId);
	
			int ret = writer.send(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			if (0 == result.code) {
				// names is cleared only when the code is 0, so on any other outcome the caller's
				// list keeps its old contents. A count of zero leaves it empty.
				names.clear();
				int iCount = reader.readInt();
				for (int index = 0; index < iCount; index++) {
					names.add(reader.readString());
				}
			}
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int sendBatchUpdate(CapabilityList records, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != records);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(114);
			writeProtocolHeader();
			writer.writeInt(records.size());
			// records.size() is read on every pass and again for the reply, so the list must keep
			// the same size for the whole call.
			for (int index1 = 0; index1 < records.size(); index1++) {
				writer.writeString(((ArchiveRecord) records.get(index1)).fileName);
				writer.writeLong(((ArchiveRecord) records.get(index1)).fileSize);
				writer.writeBoolean(((ArchiveRecord) records.get(index1)).readOnly);
			}
	
			int ret = writer.send(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			if (0 == result.code) {
				// Each reply entry is a long, an int and a string, matched to records by position.
				for (int index1 = 0; index1 < records.size(); index1++) {
					((ArchiveRecord) records.get(index1)).modifiedTime = reader.readLong();
					((ArchiveRecord) records.get(index1)).revision = reader.readInt();
					((ArchiveRecord) records.get(index1)).path = reader.readString();
				}
			}
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	protected int fetchStatus(String name, long owner2, boolean maxCount, ValueHolder pageCount, ValueHolder canceled, ValueHolder isAutoConnect) {
		ResultInfo result = null;

		try {
			assert (null != pageCount);
			canceled.setBooleanValue(false);
	
			assert (!busy);
			if (busy) {
				isAutoConnect.setStringValue(FORBIDDEN);
				return 12006;
			}
			// Connect to the server
			int code = -1;
			if ((code = connect(canceled, isAutoConnect)) != SUCCESS) {
				return code;
			}
	
			busy = true;
			result = new ResultInfo();
			writer.reset();
			writer.writeInt(115);
			writeProtocolHeader();
			writer.writeString(name);
			writer.writeLong(owner2);
			writer.writeBoolean(maxCount);
	
			int ret = writer.send(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			ret = reader.receive(connection).readInt();
			if (!handleErrorCode(ret, canceled, isAutoConnect)) {
				// The connection is closed.
				busy = false;
				return ret;
			}
	
			result.code = reader.readInt();
			result.message = reader.readString();
			if (0 == result.code) {
				// pageCount receives a boolean from the reply, not a number.
				pageCount.setBooleanValue(reader.readBoolean());
			}
			
			if (isRunning()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, isAutoConnect);
		} catch (BufferUnderflowException e) {
			// The read buffer ran out of data.
			busy = false;
			result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, isAutoConnect);
		}
	}

	/**
	 * Sets the status message for a socket result code.
	 * On failure the connection is closed and the file sender is reset.
	 */
	private boolean handleErrorCode(int errorCode, ValueHolder isRunning, ValueHolder isAutoConnect) {
		// A SUCCESS status records "Completed" and calls disconnect() before returning true. The
		// caller still goes on reading the result fields from reader afterwards.
		if (SUCCESS == errorCode) {
			isAutoConnect.setStringValue("Completed");
			disconnect();
			return true;
		}

		// Only ERROR_CANCELED sets the isRunning holder. Codes other than the three named
		// constants get the same text as ERROR_SOCKET.
		switch (errorCode) {
		case ERROR_SOCKET:
			isAutoConnect.setStringValue("Socket error occurred");
			break;
		case ERROR_CANCELED:
			isRunning.setBooleanValue(true);
			isAutoConnect.setStringValue("Canceled");
			break;
		case ERROR_CLOSED:
			isAutoConnect.setStringValue("Socket is closed by server");
			break;
		default:
			isAutoConnect.setStringValue("Socket error occurred");
			break;
		}
		// Every non-success path closes the connection, calls fileSender.retryStalled() and then
		// disconnect(), in that order, and returns false.
		connection.close();
		fileSender.retryStalled();
		disconnect();
		
		return false;
	}

	/**
	 * Passes the server's message on, closes the connection after socket errors
	 * and reports a cancel if one was requested.
	 */
	private int finishRequest(ResultInfo result, ValueHolder message) {
		// The server's message is stored first, so it stands unless the cancel check below
		// replaces it.
		message.setStringValue(result.message);
		
		// Result codes 11001 to 11003 arriving in the reply close the connection and retry stalled
		// transfers, as a failed status does, but without calling disconnect().
		if ((result.code == ERROR_SOCKET) || (result.code == ERROR_CANCELED)
				|| (result.code == ERROR_CLOSED)) {
			connection.close();
			fileSender.retryStalled();
		}
				
		// A pending cancel overrides any result, including 0, so the caller gets ERROR_CANCELED
		// and the text "Canceled" even when the server reported success.
		if(isRunning()) {
			message.setStringValue("Canceled");
			result.code = ERROR_CANCELED;
			disconnect();			
		}
		
		return result.code;
	}

	/**
	 * Copies the connection settings into a new TransferParams. The field names on the two sides
	 * differ, and the assignments below are the only mapping between them.
	 */
	TransferParams snapshot() {
		TransferParams parameter = new TransferParams();
		parameter.fileName = this.activeHost;
		parameter.blockSize = this.activePort;
		parameter.blockCount = this.checkCount;
		parameter.remoteName = this.deviceId;
		parameter.port = this.maxSize;
		parameter.secure= this.compressed;
		parameter.host = this.appKey;
		parameter.password = this.extraInfo;
		parameter.active= this.active;
		parameter.message = this.label;
		parameter.timeout = this.mode;
		// The first 16 bytes of key go into parameter.iv. key must hold at least 16 bytes and
		// parameter.iv at least 16 slots, or this throws.
		for(int i = 0; i < 16; i++) {
			parameter.iv[i] = this.key[i];
		}
		parameter.connected = this.autoReconnect;
		parameter.sent = this.closed;
		parameter.token = this.description;
		parameter.retries = this.connectTimeout;
		parameter.offset = this.imageSize;
		parameter.path = this.certificateAlias;
		// policy receives the same StringList object as callback, so changes made through either
		// are seen by both.
		parameter.policy = this.callback;
		parameter.total = this.bufferSize;
		parameter.label = this.clientName;
		
		return parameter;
	}
}
