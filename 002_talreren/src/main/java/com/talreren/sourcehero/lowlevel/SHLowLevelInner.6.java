/*
 * Sends numbered request messages to a server over one connection and parses the replies into
 * caller-supplied lists and value holders. Each request method refuses to run while another
 * request holds the busy flag, then checks the connection and sets the flag. It writes an opcode,
 * the status flags and its parameters, checks one status byte after the flush and one after the
 * reply arrives, reads an int code and a message into an Endpoint, reads the payload only when the
 * code is 0, and passes the Endpoint to handleResponse. connect runs four setup steps in a fixed
 * order and records its parameters only when all of them succeed.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.FieldFlag;
import com.talreren.sourcehero.common.FieldFlagList;
import com.talreren.sourcehero.common.OperateResult;
import com.talreren.sourcehero.common.OperateResultList;
import com.talreren.sourcehero.common.RecordInfo;
import com.talreren.sourcehero.common.RecordList;
import com.talreren.sourcehero.common.SHValueCode;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.HostAddress;
import com.talreren.sourcehero.common.operate.ItemDetail;
import com.talreren.sourcehero.common.operate.ItemDetailList;
import com.talreren.sourcehero.common.operate.ServerSettings;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

// Request methods that send commands over the connection and read back their replies.
public class SHLowLevelInner {

	private static final int DEFAULT_PORT2 = 80;

	/**
	 * Transport that every request is flushed to and every reply is received from.
	 */
	private SocketConnector connection;
	private PacketReader responseReader;
	private PacketWriter  requestWriter;
	/**
	 * Guards against overlapping requests because the writer and reader are shared. Each method
	 * sets it after the connection check and clears it on each later return path and in the
	 * BufferUnderflowException handler.
	 */
	private boolean busy;

	private int version;

	private int sequence;

	private boolean enabled;

	private boolean compressed;

	private boolean compressed2;

	private boolean sessionFlag;

	private int cipherMode;

	private int language;

	/**
	 * Filled by connect from the host list that fetchSettings returns.
	 */
	private StringList hostList;

	private int serverPort ;

	private int proxyPort ;

	private String lastError;

	private String accountName;

	private String clientId;

	private String userName;

	private String domain;

	private String currentPath = "";

	private ServerSettings settings;

	/**
	 * Set by getLists only when handleResponse reports success for that path.
	 */
	private String lastDirectory;

	/**
	 * getLists appends to this list across calls and empties it only when refreshCache is true.
	 */
	private StringList cachedItems;

	/**
	 * Overwritten by each successful getLists reply.
	 */
	private int lastRevision;

	/**
	 * Set to true at the end of a fully successful connect.
	 */
	private boolean connected;

	/**
	 * Fetches group, user and cache-entry names under parentPath. It differs from the other
	 * requests by opening the connection through startSession. It returns the server's reply code
	 * from endpoint.port rather than handleResponse's value, which is used only to decide whether
	 * lastDirectory changes.
	 */
	protected int getLists(String parentPath, boolean refreshCache, StringList groups, StringList users, SHValueCode canceled, SHValueCode errorCode) {
		try {
			assert parentPath != null;
			assert groups != null &&
					users != null;
			canceled.setB(false);
			assert !busy;
			// The assert only fires when assertions are enabled; this check returns 12006 with a
			// message in either case.
			if (busy)
			{
				errorCode.setS("The system is busy. Please try it later.");
				return 12006;
			}

			int result;
			// A nonzero start result is returned before busy is set, so the flag stays false.
			if (((result = startSession(canceled, errorCode, true)) != 0))
			{
				return result;
			}

			busy = true;

			final Endpoint endpoint = new Endpoint();

			// Reset drops any earlier request bytes. The opcode, the status flags and the
			// parameters must be written in this order because the server reads them in sequence.
			requestWriter.reset();
			requestWriter.writeInt(213);
			setStatusFlags();
			requestWriter.writeString(parentPath);
			requestWriter.writeBoolean(refreshCache);
			// The flush yields an acknowledgment whose first byte is a status checked by
			// handleResultCode. A second status byte leads the actual reply below.
			result = requestWriter.flush(connection).readByte();
			if (!handleResultCode(result, canceled, errorCode))
			{
				busy = false;
				return result;
			}
			result = responseReader.receive(connection).readByte();
			if (!handleResultCode(result, canceled, errorCode))
			{
				busy = false;
				return result;
			}
			// Reply header: an int code, kept in port, and a string message, kept in host. The
			// payload after it is present only when the code is 0.
			endpoint.port = responseReader.readInt();
			endpoint.host = responseReader.readString();
			if (endpoint.port == 0)
			{
				// Each name list is length-prefixed: a count of 2 reads exactly two strings. Both
				// lists are cleared first, so they hold only this reply's names.
				int count = responseReader.readInt();
				groups.clear();
				for (int i = 0; i < count; ++i)
				{
					groups.add(responseReader.readString());
				}
				count = responseReader.readInt();
				users.clear();
				for (int i = 0; i < count; ++i)
				{
					users.add(responseReader.readString());
				}

				count = responseReader.readInt();

				// Without refreshCache the new names are appended after those left from earlier
				// calls.
				if (refreshCache)
				{
					cachedItems.clear();
				}

				for (int i = 0; i < count; ++i)
				{
					cachedItems.add(responseReader.readString());
				}

				lastRevision = responseReader.readInt();
			}
			// Cancellation is only reported through canceled once the reply has been read; it does
			// not cut the parsing short.
			if (isCanceled())
			{
				canceled.setB(true);
			}
			busy = false;
			// lastDirectory moves to parentPath only when handleResponse returns 0. The return
			// value below does not depend on this.
			if ((result = handleResponse(endpoint, errorCode)) == 0)
			{
				lastDirectory = parentPath;
			}
			return endpoint.port;
		}
		catch(BufferUnderflowException e1)
		{
			busy = false;
			final Endpoint endpoint5 = new Endpoint();
			endpoint5.port = -10001;
			endpoint5.host = "Socket buffer error.";
			return handleResponse(endpoint5, errorCode);

		}
	}

	/**
	 * Asks the server for records matching a path or id, name filters, field flags and a time
	 * range, and fills records on success. group, users, descs and fields are sized without
	 * checks, so none of them may be null even though only records is asserted.
	 */
	protected int queryRecords(String itemPath, long itemId,
								boolean useRegexp, boolean refreshCache,
								StringList group, StringList users,
								StringList descs,
								int fieldsCount,
								boolean reverse,
								String sortField,
								FieldFlagList fields,
								int maskRecordCount,
								RecordList records,
								SHValueCode canceled,
								SHValueCode errorCode,
								Calendar fromTime,
								Calendar toTime)
	{
		try {
			assert records != null;

			canceled.setB(false);
			assert !busy;
			if (busy)
			{
				errorCode.setS("The system is busy. Please try it later.");
				return 12006;
			}
			int ret;
			if (((ret = checkConnection(canceled, errorCode)) != 0))
			{
				return ret;
			}
			busy = true;
			final Endpoint endpoint = new Endpoint();
			requestWriter.reset();
			// Opcode 33 leads the request; the fields after it follow a fixed order that the
			// server parses positionally.
			requestWriter.writeInt(33);
			setStatusFlags();
			requestWriter.writeString(itemPath);
			requestWriter.writeLong(itemId);
			requestWriter.writeBoolean(useRegexp);
			requestWriter.writeBoolean(refreshCache);
			// Each string list is sent as its size followed by that many strings, so an empty list
			// is just a 0.
			requestWriter.writeInt(group.size());
			for (int i = 0; i < group.size(); ++i)
			{
				requestWriter.writeString((String)group.get(i));
			}
			requestWriter.writeInt(users.size());
			for (int i = 0; i < users.size(); ++i)
			{
				requestWriter.writeString((String) users.get(i));
			}
			requestWriter.writeInt(descs.size());
			for (int i = 0; i < descs.size(); ++i)
			{
				requestWriter.writeString((String)descs.get(i));
			}
			requestWriter.writeInt(fieldsCount);
			requestWriter.writeBoolean(reverse);
			requestWriter.writeString(sortField);
			requestWriter.writeInt(fields.size());
			// Each FieldFlag becomes an int field id followed by its boolean. For example, two
			// flags send a count of 2 and then four values.
			for (int i = 0; i < fields.size(); ++i)
			{
				requestWriter.writeInt(((FieldFlag)(fields.get(i))).field);
				requestWriter.writeBoolean(((FieldFlag)(fields.get(i))).value);
			}
			requestWriter.writeTimestamp(fromTime);
			requestWriter.writeTimestamp(toTime);
			requestWriter.writeInt(maskRecordCount);
			ret = requestWriter.flush(connection).readByte();
			if (!handleResultCode(ret, canceled, errorCode))
			{
				busy = false;
				return ret;
			}
			ret = responseReader.receive(connection).readByte();
			if (!handleResultCode(ret, canceled, errorCode))
			{
				busy = false;
				return ret;
			}
			endpoint.port = responseReader.readInt();
			endpoint.host = responseReader.readString();
			if (endpoint.port == 0)
			{
				// records is cleared only when the code is 0, so on an error reply the caller's
				// list keeps its previous contents.
				records.clear();
				int count = responseReader.readInt();
				for (int i = 0; i < count; ++i)
				{
					// Each record is a fixed sequence of reads, including a 16-byte checksum.
					// searchRecords parses the same layout, so a change here must be made there
					// too.
					RecordInfo record = new RecordInfo();
					record.id = responseReader.readLong();
					record.name = responseReader.readString();
					record.createdTime = responseReader.readTimestamp();
					record.modifiedTime = responseReader.readTimestamp();
					record.size = responseReader.readLong();
					record.checksum = responseReader.readBytes(16);
					record.checkedOut = responseReader.readBoolean();
					record.readOnly = responseReader.readBoolean();
					record.creatorId = responseReader.readLong();
					record.ownerId = responseReader.readLong();
					record.revisionId = responseReader.readLong();
					record.lastAccessTime = responseReader.readTimestamp();
					record.revisionCount = responseReader.readInt();
					record.path = responseReader.readString();
					record.comment = responseReader.readString();
					record.author = responseReader.readString();
					record.mimeType = responseReader.readString();
					record.hidden = responseReader.readBoolean();

					records.add(record);
				}
			}

			if (isCanceled())
			{
				canceled.setB(true);
			}

			busy = false;

			return handleResponse(endpoint, errorCode);
		}
		catch(BufferUnderflowException e1)
		{
			busy = false;

			final Endpoint endpoint1 = new Endpoint();
			endpoint1.port = -10001;
			endpoint1.host = "Socket buffer error.";

			return handleResponse(endpoint1, errorCode);
		}
	}

	/**
	 * Sends two client time values with opcode 109 and fills the server's time zone, times, chunk
	 * size, cipher mode and timestamp into the holders. The cipherMode parameter hides the field
	 * of the same name; only the holder is written here.
	 */
	protected int getServerTime(long clientBeginTime,
								 long clientToServerTime,
								 SHValueCode serverTimeZone,
								 Calendar serverBeginTime,
								 Calendar lastChangeTime,
								 SHValueCode serverMaxChunkSize,
								 SHValueCode cipherMode,
								 SHValueCode timestamp,
								 SHValueCode canceled,
								 SHValueCode errorCode) {
		try {

			assert serverTimeZone != null;
			assert serverBeginTime != null;
			assert lastChangeTime != null;
			assert serverMaxChunkSize != null;
			assert cipherMode != null;
			assert timestamp != null;
			canceled.setB(false);

			assert !busy;

			if (busy) {
				errorCode.setS("The system is busy. Please try it later.");
				return 12006;
			}

			int result;

			if (((result = checkConnection(canceled, errorCode)) != 0)) {
				return result;
			}

			busy = true;

			final Endpoint endpoint = new Endpoint();

			requestWriter.reset();
			requestWriter.writeInt(109);
			setStatusFlags();
			requestWriter.writeLong(clientBeginTime);
			requestWriter.writeLong(clientToServerTime);
			result = requestWriter.flush(connection).readByte();
			if (!handleResultCode(result, canceled, errorCode)) {
				busy = false;
				return result;
			}
			result = responseReader.receive(connection).readByte();
			if (!handleResultCode(result, canceled, errorCode)) {
				busy = false;
				return result;
			}
			endpoint.port = responseReader.readInt();
			endpoint.host = responseReader.readString();
			if (endpoint.port == 0) {
				serverTimeZone.setS(responseReader.readString());
				// The caller's Calendar objects are updated in place through setTimeInMillis,
				// because reassigning a parameter would not reach the caller.
				serverBeginTime.setTimeInMillis(responseReader.readTimestamp().getTimeInMillis());
				lastChangeTime.setTimeInMillis(responseReader.readTimestamp().getTimeInMillis());
				serverMaxChunkSize.setL(responseReader.readLong());
				cipherMode.setI(responseReader.readInt());
				timestamp.setL(responseReader.readLong());
			}
			if (isCanceled()) {
				canceled.setB(true);
			}

			busy = false;

			return result = handleResponse(endpoint, errorCode);

		} catch (BufferUnderflowException e1) {
			busy = false;
			final Endpoint endpoint1 = new Endpoint();
			endpoint1.port = -10001;
			endpoint1.host = "Socket buffer error.";
			return handleResponse(endpoint1, errorCode);
		}
	}

	/**
	 * Sets up a session in four steps: startTransfer, fetchSettings, sendKeyValuePairs, then
	 * reconnect. The first nonzero result is returned at once, and none of the later steps run.
	 * This method does not check or set busy.
	 */
	public int connect(int version, boolean dirtyMode, boolean firstConnection, String host, int port, int userNumber, String userId, int serverNumber, boolean cacheDetail, String orgId, String clientId,
					   int socketNumber, SHValueCode canceled, SHValueCode cipherMode, SHValueCode encrypType, HostAddress lastHost, ServerSettings settings, SHValueCode errorCode, SHValueCode errorMessage) {

		assert canceled != null;
		assert cipherMode != null;
		assert encrypType != null;
		assert lastHost != null;
		assert settings != null;
		assert errorCode != null;
		assert errorMessage != null;

		int resultCodeTmp;

		if ((resultCodeTmp = startTransfer(dirtyMode, host, port, userNumber, userId, serverNumber, cacheDetail, orgId, clientId, firstConnection, cipherMode, errorCode, errorMessage)) != 0) {
			return resultCodeTmp;
		}

		SHValueCode domain = new SHValueCode();
		StringList sessionHostList = new StringList();
		// The domain and host list arrive in fresh local holders and are copied into the fields
		// only after fetchSettings returns 0.
		if ((resultCodeTmp = fetchSettings(version, canceled, domain, encrypType, lastHost, settings, sessionHostList, errorCode, errorMessage)) != 0) {
			return resultCodeTmp;
		}

		// domain, hostList, settings and version are stored before the last two steps, so they
		// keep these values even if a later step fails.
		this.domain = domain.getS();
		this.hostList.clear();
		// Entries are copied into the existing hostList instead of replacing the reference, so
		// callers holding that list see the new hosts.
		for (int i = 0; i < sessionHostList.size(); ++i) {
			this.hostList.add((String) sessionHostList.get(i));
		}

		this.settings = settings;

		this.version = version;
		
		if ((resultCodeTmp = sendKeyValuePairs(errorCode,errorMessage)) != 0) {
			return resultCodeTmp;
		}

		resultCodeTmp = reconnect(dirtyMode, host, port, userNumber, userId, serverNumber, cacheDetail, orgId, clientId, version, firstConnection, socketNumber, false, cipherMode, errorCode, errorMessage);


        if (resultCodeTmp != 0) {
			return resultCodeTmp;
		}
		// On success the status text is reported through errorMessage, the same holder used for
		// failure messages.
		errorMessage.setS("Connected to server successfully");

		// All connection parameters are stored only after reconnect returns 0; a failed connect
		// leaves the previous values in place.
		this.version = version;
		this.enabled = dirtyMode;
		this.lastError = host;
		this.serverPort = port;
		// Reads the cipher mode from the holder after the handshake steps have had the chance to
		// fill it.
		this.cipherMode = cipherMode.getI();
		this.sequence = userNumber;
		this.userName = userId;
		this.proxyPort = serverNumber;
		this.compressed2 = cacheDetail;
		this.clientId = orgId;
		this.accountName = clientId;
		this.compressed = firstConnection;
		this.language = socketNumber;

		connected = true;

		return 0;
	}

	/**
	 * Asks for status details of several items in one request with opcode 38 and writes the
	 * results into those same ItemDetail objects, then fills targetList. An empty items list
	 * returns 0 at once without touching canceled, getCheckoutPath or the connection.
	 */
	protected int fetchItemDetails(ItemDetailList items,
									SHValueCode getCheckoutPath,
									StringList targetList,
									SHValueCode canceled,
									SHValueCode errorCode) {
		try {

			assert items != null;
			assert targetList != null;

			if (items.size() == 0) {
				return 0;
			}

			canceled.setB(false);
			
			// Starts false so the caller can tell whether the request got as far as the server's
			// acknowledgment.
			getCheckoutPath.setB(false);

			assert !busy;

			if (busy) {
				errorCode.setS("The system is busy. Please try it later.");
				return 12006;
			}

			int result;

			if ((result = checkConnection(canceled, errorCode)) != 0) {
				return result;
			}

			busy = true;

			final Endpoint endpoint = new Endpoint();
			String temppath = new String();

			requestWriter.reset();
			requestWriter.writeInt(38);
			setStatusFlags();
			int count = 0;
			count = items.size();
			requestWriter.writeInt(count);
			// Each item is sent as its path, subId and useRegexp flag, in list order.
			for (int i = 0; i < count; ++i) {
				requestWriter.writeString(((ItemDetail) (items.get(i))).path);
				requestWriter.writeLong(((ItemDetail) (items.get(i))).subId);
				requestWriter.writeBoolean(((ItemDetail) (items.get(i))).useRegexp);

			}
			result = requestWriter.flush(connection).readByte();
			if (!handleResultCode(result, canceled, errorCode)) {
				busy = false;
				return result;
			}

			// The request has reached the server.
			getCheckoutPath.setB(true);

			result = responseReader.receive(connection).readByte();
			if (!handleResultCode(result, canceled, errorCode)) {
				busy = false;
				return result;
			}

			endpoint.port = responseReader.readInt();
			endpoint.host = responseReader.readString();
			if (endpoint.port == 0) {
				// The reply holds one block per requested item, in the same order. The loop count
				// comes from the request rather than from the reply, so the server must answer
				// every item.
				for (int i = 0; i < count; ++i) {
					((ItemDetail) (items.get(i))).status = responseReader.readInt();
					((ItemDetail) (items.get(i))).revisionId = responseReader.readLong();
					((ItemDetail) (items.get(i))).createdTime = responseReader.readTimestamp();
					((ItemDetail) (items.get(i))).modifiedTime = responseReader.readTimestamp();
					((ItemDetail) (items.get(i))).size = responseReader.readLong();
					((ItemDetail) (items.get(i))).owner = responseReader.readString();
					((ItemDetail) (items.get(i))).revisionCount = responseReader.readInt();
					((ItemDetail) (items.get(i))).comment = responseReader.readString();
				}
				targetList.clear();
				// count is reused for the length-prefixed target list that follows the item
				// blocks.
				count = responseReader.readInt();
				for (int i = 0; i < count; ++i) {
					targetList.add(responseReader.readString());
				}
			}
			if (isCanceled()) {
				canceled.setB(true);
			}
			busy = false;
			return result = handleResponse(endpoint, errorCode);

		} catch (BufferUnderflowException e1) {
			busy = false;
			final Endpoint endpoint = new Endpoint();
			endpoint.port = -10001;
			endpoint.host = "Socket buffer error.";
			return handleResponse(endpoint, errorCode);
		}
	}

	/**
	 * Sends an operation with opcode 41 and reports per-item outcomes through onOperateResultSend,
	 * possibly in several batches. The renameRecords parameter is not read here.
	 */
	protected int sendCommand(
			String action,
			long subID,
			boolean useRegexp,
			String path,
			boolean keepPath,
			boolean lockFile,
			String lockFileName,
			String target,
			boolean overwrite,
			int numberSubdirectory,
			OperateResultList renameRecords,
			SHValueCode canceled,
			SHValueCode errorCode) {
		try {
			int result;
			canceled.setB(false);

			assert !busy;
			if (busy) {
				errorCode.setS("The system is busy. Please try it later.");
				return 12006;
			}

			if ((result = checkConnection(canceled, errorCode)) != 0) {
				return result;
			}

			busy = true;

			final Endpoint endpoint = new Endpoint();

			requestWriter.reset();
			requestWriter.writeInt(41);
			setStatusFlags();
			requestWriter.writeString(action);
			requestWriter.writeLong(subID);
			requestWriter.writeBoolean(useRegexp);
			// overwrite and numberSubdirectory go on the wire before path, which differs from the
			// parameter order; the server reads this sequence.
			requestWriter.writeBoolean(overwrite);
			requestWriter.writeInt(numberSubdirectory);
			requestWriter.writeString(path);
			requestWriter.writeBoolean(keepPath);
			requestWriter.writeBoolean(lockFile);
			requestWriter.writeString(lockFileName);
			requestWriter.writeString(target);
			result = requestWriter.flush(connection).readByte();
			if (!handleResultCode(result, canceled, errorCode)) {
				busy = false;
				return result;
			}
			result = responseReader.receive(connection).readByte();
			if (!handleResultCode(result, canceled, errorCode)) {
				busy = false;
				return result;
			}
			result = responseReader.readInt();
			// Code 46 carries intermediate results; another reply follows each of them.
			while (result == 46) {
				int count = responseReader.readInt();
				OperateResultList renameRes = new OperateResultList();


				// Each batch is a count followed by pairs of an int state and a message; state 0
				// means success, and any other value means failure.
				for (int i = 0; i < count; ++i) {

					OperateResult renameRe = new OperateResult();
					int state;
					state = responseReader.readInt();
					renameRe.success = state == 0;
					renameRe.message = responseReader.readString();
					renameRes.add(renameRe);
				}
				onOperateResultSend(renameRes);

				// Each intermediate batch is followed by a fresh reply with its own status byte. A
				// failing status here returns that byte and stops the loop.
				result = responseReader.receive(connection).readByte();
				if (!handleResultCode(result, canceled, errorCode)) {
					busy = false;
					return result;
				}
				result = responseReader.readInt();
			}
			// The first code other than 46 is the final reply code. For example, a reply of 46
			// with two results followed by a reply of 0 with one result calls onOperateResultSend
			// twice.
			endpoint.port = result;
			endpoint.host = responseReader.readString();
			if (endpoint.port == 0) {
				int count = responseReader.readInt();
				OperateResultList renameRes = new OperateResultList();
				for (int i = 0; i < count; ++i) {
					OperateResult renameRe = new OperateResult();
					int state;
					state = responseReader.readInt();
					renameRe.success = state == 0;
					renameRe.message = responseReader.readString();
					renameRes.add(renameRe);
				}
				onOperateResultSend(renameRes);
			}
			if (isCanceled()) {
				canceled.setB(true);
			}

			busy = false;

			return result = handleResponse(endpoint, errorCode);

		} catch (BufferUnderflowException e1) {
			busy = false;
			final Endpoint endpoint = new Endpoint();
			endpoint.port = -10001;
			endpoint.host = "Socket buffer error.";
			return handleResponse(endpoint, errorCode);
		}
	}

	/**
	 * Queries one item by path and subID with opcode 18 and fills its lock status, size,
	 * modification time, revision id and creator. The holders change only when the reply code is
	 * 0.
	 */
	protected int getServerInfo(String pathItem,
								 long subID,
								 boolean getCheckoutPath,
								 SHValueCode lockStatus,
								 SHValueCode size,
								 Calendar modifiedTime,
								 SHValueCode revisionId,
								 SHValueCode creator,
								 SHValueCode canceled,
								 SHValueCode errorCode) {
		try {

			assert lockStatus != null;
			assert size != null;
			assert modifiedTime != null;
			assert revisionId != null;
			assert creator != null;
			canceled.setB(false);

			assert !busy;

			if (busy) {
				errorCode.setS("The system is busy. Please try it later.");
				return 12006;
			}

			int result;

			if ((result = checkConnection(canceled, errorCode)) != 0) {
				return result;
			}

			busy = true;

			final Endpoint endpoint = new Endpoint();

			requestWriter.reset();
			requestWriter.writeInt(18);
			setStatusFlags();
			requestWriter.writeString(pathItem);
			requestWriter.writeLong(subID);
			requestWriter.writeBoolean(getCheckoutPath);
			result = requestWriter.flush(connection).readByte();
			if (!handleResultCode(result, canceled, errorCode)) {
				busy = false;
				return result;
			}
			result = responseReader.receive(connection).readByte();
			if (!handleResultCode(result, canceled, errorCode)) {
				busy = false;
				return result;
			}
			endpoint.port = responseReader.readInt();
			endpoint.host = responseReader.readString();
			if (endpoint.port == 0) {
				lockStatus.setB(responseReader.readBoolean());
				size.setL(responseReader.readLong());
				// The caller's Calendar is updated in place instead of being replaced.
				modifiedTime.setTimeInMillis(responseReader.readTimestamp().getTimeInMillis());
				revisionId.setL(responseReader.readLong());
				creator.setS(responseReader.readString());
			}
			if (isCanceled()) {
				canceled.setB(true);
			}

			busy = false;

			return result = handleResponse(endpoint, errorCode);

		} catch (BufferUnderflowException e1) {
			busy = false;
			final Endpoint endpoint = new Endpoint();
			endpoint.port = -10001;
			endpoint.host = "Socket buffer error.";
			return handleResponse(endpoint, errorCode);
		}
	}

	/**
	 * Pages through records under startPath with opcode 32, sending a limit, a sort order, field
	 * flags, a time range and a skip count. On success it fills totalCount and records.
	 */
	protected int searchRecords(String startPath,
								 long subID,
								 boolean retrieveLatestRevision,
								 StringList group,
								 int limit,
								 boolean reverse,
								 String sortBy,
								 FieldFlagList fields,
								 int skip,
								 SHValueCode totalCount,
								 RecordList records,
								 SHValueCode canceled,
								 SHValueCode errorCode,
								 Calendar from,
								 Calendar to) {
		try {


			assert records != null;
			assert totalCount != null;
			canceled.setB(false);

			assert !busy;

			if (busy) {
				errorCode.setS("The system is busy. Please try it later.");
				return 12006;
			}

			int result;

			if ((result = checkConnection(canceled, errorCode)) != 0) {
				return result;
			}

			busy = true;

			final Endpoint endpoint = new Endpoint();

			requestWriter.reset();
			requestWriter.writeInt(32);
			setStatusFlags();
			requestWriter.writeString(startPath);
			requestWriter.writeLong(subID);
			requestWriter.writeBoolean(retrieveLatestRevision);
			requestWriter.writeInt(group.size());
			for (int i = 0; i < group.size(); i++) {
				requestWriter.writeString((String) group.get(i));
			}
			requestWriter.writeInt(limit);
			requestWriter.writeBoolean(reverse);
			requestWriter.writeString(sortBy);
			requestWriter.writeInt(fields.size());
			for (int i = 0; i < fields.size(); ++i) {
				requestWriter.writeInt(((FieldFlag) (fields.get(i))).field);
				requestWriter.writeBoolean(((FieldFlag) (fields.get(i))).value);
			}
			requestWriter.writeTimestamp(from);
			requestWriter.writeTimestamp(to);
			// skip is the last field of the request, after the time range; the server reads the
			// fields in this order.
			requestWriter.writeInt(skip);
			result = requestWriter.flush(connection).readByte();
			if (!handleResultCode(result, canceled, errorCode)) {
				busy = false;
				return result;
			}
			result = responseReader.receive(connection).readByte();
			if (!handleResultCode(result, canceled, errorCode)) {
				busy = false;
				return result;
			}
			endpoint.port = responseReader.readInt();
			endpoint.host = responseReader.readString();
			if (endpoint.port == 0) {
				// The total is read before the record count and is a separate value from the
				// number of records in this reply.
				totalCount.setI(responseReader.readInt());
				records.clear();
				int count = responseReader.readInt();
				// Same per-record layout as queryRecords, 16-byte checksum included.
				for (int i = 0; i < count; ++i) {
					RecordInfo record = new RecordInfo();
					record.id = responseReader.readLong();
					record.name = responseReader.readString();
					record.createdTime = responseReader.readTimestamp();
					record.modifiedTime = responseReader.readTimestamp();
					record.size = responseReader.readLong();
					record.checksum = responseReader.readBytes(16);
					record.checkedOut = responseReader.readBoolean();
					record.readOnly = responseReader.readBoolean();
					record.creatorId = responseReader.readLong();
					record.ownerId = responseReader.readLong();
					record.revisionId = responseReader.readLong();
					record.lastAccessTime = responseReader.readTimestamp();
					record.revisionCount = responseReader.readInt();
					record.path = responseReader.readString();
					record.comment = responseReader.readString();
					record.author = responseReader.readString();
					record.mimeType = responseReader.readString();
					record.hidden = responseReader.readBoolean();
					records.add(record);
				}
			}
			if (isCanceled()) {
				canceled.setB(true);
			}

			busy = false;

			return handleResponse(endpoint, errorCode);

		} catch (BufferUnderflowException e1) {
			busy = false;
			final Endpoint endpoint = new Endpoint();
			endpoint.port = -10001;
			endpoint.host = "Socket buffer error.";
			return handleResponse(endpoint, errorCode);
		}
	}

}
