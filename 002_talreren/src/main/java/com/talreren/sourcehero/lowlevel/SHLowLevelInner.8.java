/*
 * Builds numbered request operations, sends them over a shared socket and reads the typed replies
 * back into caller-supplied lists and holders. Every method resets requestWriter, writes an
 * operation code, calls setStatusFlags and appends its own parameters. It then flushes to
 * connection and reads a first result byte, receives the reply through responseReader and reads a
 * second result byte, and handleResultCode checks both bytes. The reply then opens with an int and
 * a string kept in an Endpoint; only a zero int lets the operation's payload be read, and the
 * Endpoint and error holder go to handleResponse, whose result is returned. The busy field is
 * shared state: all methods but listRepositories refuse to start while it is set, raise it after
 * connect succeeds and clear it on each return path after that, including the buffer-underflow
 * handler.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.FilteredObjectList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.Repository;
import com.talreren.sourcehero.common.operate.ActionList;
import com.talreren.sourcehero.common.operate.AttributeItem;
import com.talreren.sourcehero.common.operate.AttributeList;
import com.talreren.sourcehero.common.operate.CatalogItem;
import com.talreren.sourcehero.common.operate.CatalogList;
import com.talreren.sourcehero.common.operate.EntryItem;
import com.talreren.sourcehero.common.operate.EntryList;
import com.talreren.sourcehero.common.operate.FileRecord;
import com.talreren.sourcehero.common.operate.FlagItem;
import com.talreren.sourcehero.common.operate.FlagList;
import com.talreren.sourcehero.common.operate.ItemSetting;
import com.talreren.sourcehero.common.operate.ItemSettingList;
import com.talreren.sourcehero.common.operate.OperateItem;
import com.talreren.sourcehero.common.operate.OperateList;
import com.talreren.sourcehero.common.operate.TimestampItem;
import com.talreren.sourcehero.common.operate.TimestampList;
import com.talreren.sourcehero.define.Defines;
import java.nio.BufferUnderflowException;

public class SHLowLevelInner {
    public String text = "";
    /**
     * Keeps requests from overlapping on the shared writer, reader and connection. The guarded
     * methods set it only after connect succeeds and clear it before each of their later returns;
     * listRepositories neither checks nor raises it, but clears it in its underflow handler.
     */
    private boolean busy;
    /**
     * One socket shared by every request: listRepositories checks isConnected on it, and every
     * method hands it to flush and receive.
     */
    private SocketConnector connection;
    /**
     * Reply fields are read one after another with no tags, so each method must read them in
     * exactly the order the server writes them.
     */
    private PacketReader responseReader;
    private PacketWriter requestWriter;
    private int version;
    private String host;
    private int serverPort;
    private boolean secure;
    private String userName;
    private int cipherMode;
    private String accountName;
    private int language;
    private boolean enabled;
    private String clientId;
    private String lastError;
    private int timeout;
    private String proxyHost;
    private int proxyPort;
    private boolean useProxy;
    private boolean useCompression;
    private boolean connected;
    private int sequence;

	/**
	 * Fetches the repository list with operation 112. When the socket is down it logs in by itself
	 * through logon or reconnect instead of calling connect. The caller's list is cleared and
	 * refilled only on a zero leading int, so any early return or non-zero value leaves its
	 * previous contents in place.
	 */
	protected int listRepositories(FilteredObjectList repositories, PrimitiveHolder compressed,
		PrimitiveHolder error)
	{
		// These holders only receive values from logon; nothing here reads them afterwards.
		PrimitiveHolder detailA, detailB, detailC, detailD, detailE;
		int mode;
		int control;

		try {
			assert(repositories != null);

			Endpoint rp = new Endpoint();

			// Reset first, so the holder reads true only when isCanceled() is seen at the end of
			// this call.
			compressed.setBooleanValue(false);

			// Only a dropped socket takes the login path; an open connection is reused as it is.
			if (!connection.isConnected())
			{
				// A connectionMode of 1 takes the logon path, whose non-zero result is
				// returned directly. Any other mode uses reconnect().
				boolean isSingle = Defines.connectionMode == 1;
				// Filled by logon or reconnect and compared with the version field below.
				PrimitiveHolder detailAnotherCompressed = new PrimitiveHolder();

				if (isSingle)
				{
					detailA = new PrimitiveHolder();
					detailB = new PrimitiveHolder();
					detailC = new PrimitiveHolder();
					detailD = new PrimitiveHolder();
					detailE = new PrimitiveHolder();

					mode = logon(host, serverPort, detailAnotherCompressed, detailA, detailB, detailE,
					detailC, detailD, compressed, error, secure, userName, cipherMode, accountName, language,
					enabled, clientId, lastError);

					if (mode != 0)
						return mode;
				}
				else
				{
					// Execution goes on to the request whatever reconnect returns.
					reconnect(useProxy, proxyHost, proxyPort, version, accountName, language,
						enabled, clientId, lastError, timeout, useCompression, sequence, true,
						detailAnotherCompressed, compressed, error);
				}

				// Only evaluated when the JVM runs with assertions enabled; without them this line
				// has no effect.
				assert(detailAnotherCompressed.getIntValue() == version);
			}

			requestWriter.reset();
			requestWriter.writeInt(112); // Operation code
			// Called after the operation code and before any parameters, in the same position in
			// every method.
			setStatusFlags();
			// The object returned by flush supplies the first result byte, which is checked before
			// the full reply is received.
			int mode2 = requestWriter.flush(connection).readByte();

			// When handleResultCode rejects the byte, that byte itself becomes the method's result
			// and no payload is read.
			if (!handleResultCode(mode2, compressed, error))
				return mode2;

			// A second result byte heads the reply received into responseReader and is checked the
			// same way.
			control = responseReader.receive(connection).readByte();
			if (!handleResultCode(control, compressed, error))
				return control;

			// The Endpoint carries only the reply's leading int and string here: the int decides
			// whether a payload follows, and both go to handleResponse.
			rp.port = responseReader.readInt();
			rp.host = responseReader.readString();

			if (rp.port == 0)
			{
				// The list is cleared only here and refilled with as many entries as the count
				// that follows; a count of 0 leaves it empty.
				repositories.clear();
				int flag = responseReader.readInt();
				for (int i = 0; i < flag; i++)
				{
					// Fourteen fields per repository are read in wire order; changing their order
					// or count would misalign every later read.
					Repository r = new Repository();
					r.name = responseReader.readString();
					r.revision = responseReader.readInt();
					r.label = responseReader.readString();
					r.enabled = responseReader.readBoolean();
					r.readOnly = responseReader.readBoolean();
					r.hidden = responseReader.readBoolean();
					r.locked = responseReader.readBoolean();
					r.archived = responseReader.readBoolean();
					r.deleted = responseReader.readBoolean();
					r.owner = responseReader.readString();
					r.encrypted = responseReader.readBoolean();
					r.description = responseReader.readString();
					r.comment = responseReader.readString();
					r.icon = responseReader.readString();
					repositories.add(r);
				}
			}
			// Checked after the payload, so a cancel still lets the call finish and return the
			// server's result, with the cancel reported through the holder.
			if (isCanceled())
				compressed.setBooleanValue(true);

			return handleResponse(rp, error);
		}
		catch (BufferUnderflowException e)
		{
			busy = false;

			// A reply shorter than the fields read ends here; the fixed -10001 code and message
			// take the same handleResponse route as a server reply.
			Endpoint rp = new Endpoint();
			rp.port = -10001;
			rp.host = "Socket buffer error.";

			return handleResponse(rp, error);
		}
	}

	/**
	 * Sends operation 21 with a path string, two longs and four booleans; on a zero leading int it
	 * fills actions with FileRecord entries.
	 */
	protected int sendStreamRequest(String dir, long step, boolean readOnly, long serverOffsetSave, boolean writer,
			boolean encrypt, boolean force, ActionList actions, PrimitiveHolder serverOffsetReturn, PrimitiveHolder compressed,
			PrimitiveHolder error)
	{
		Endpoint rp;
		int mode;
		
		int control;

		try
		{
			assert(actions != null);
			assert(serverOffsetReturn != null);

			compressed.setBooleanValue(false);
			// With assertions enabled, a call made while busy stops here with an AssertionError;
			// without them the check below returns 12006 and sets the error text.
			assert(!busy);
			if (this.busy)
			{
				error.setStringValue("The system is busy. Please try it later.");
				// Returned before any bytes are written, so the request in progress is left
				// undisturbed.
				return 12006;
			}

			// connect runs before busy is raised, so a non-zero connect result returns with busy
			// still false.
			mode = connect(compressed, error);
			if (mode != 0)
				return mode;

			// From here on every return in this method must clear busy again, including the
			// underflow handler.
			busy = true;

			rp = new Endpoint();
			requestWriter.reset();
			requestWriter.writeInt(21); // Operation code
			setStatusFlags();
			requestWriter.writeString(dir);
			requestWriter.writeLong(step);
			requestWriter.writeBoolean(readOnly);
			requestWriter.writeLong(serverOffsetSave);
			requestWriter.writeBoolean(writer);
			requestWriter.writeBoolean(encrypt);
			requestWriter.writeBoolean(force);
			int mode2 = requestWriter.flush(connection).readByte();

			if (!handleResultCode(mode2, compressed, error))
			{
				busy = false;
				return mode2;
			}

			control = responseReader.receive(connection).readByte();
			if (!handleResultCode(control, compressed, error))
			{
				busy = false;
				return control;
			}

			rp.port = responseReader.readInt();
			rp.host = responseReader.readString();

			if (rp.port == 0)
			{
				// This string comes first in the payload, ahead of the record count, and is stored
				// through setStringValue.
				serverOffsetReturn.setStringValue(responseReader.readString());
				// Cleared only on a zero leading int; otherwise the caller's previous actions stay
				// intact.
				actions.clear();
				int flag = responseReader.readInt();
				for (int i = 0; i < flag; i++)
				{
					// Each record holds 16 positional fields; hash and digest go through
					// readTimestamp and data is a fixed 16-byte read.
					FileRecord r = new FileRecord();
					r.id = responseReader.readLong();
					r.enabled = responseReader.readBoolean();
					r.name = responseReader.readString();
					r.createdAt = responseReader.readLong();
					r.modifiedAt = responseReader.readLong();
					r.size = responseReader.readInt();
					r.owner = responseReader.readString();
					r.readOnly = responseReader.readBoolean();
					r.hash = responseReader.readTimestamp();
					r.digest = responseReader.readTimestamp();
					r.length = responseReader.readLong();
					r.data = responseReader.readBytes(16);
					r.mode = responseReader.readLong();
					r.rank = responseReader.readInt();
					r.level = responseReader.readInt();
					r.group = responseReader.readInt();
					actions.add(r);
				}
			}
			if (isCanceled())
				compressed.setBooleanValue(true);
			// Cleared before handleResponse, so busy is already down even if that call throws.
			busy = false;

			return handleResponse(rp, error);
		}
		catch (BufferUnderflowException e)
		{
			// The exception can come after busy was raised, so it is cleared before mapping to the
			// -10001 result.
			busy = false;

			rp = new Endpoint();
			rp.port = -10001;
			rp.host = "Socket buffer error.";

			return handleResponse(rp, error);
		}
	}

	/**
	 * Operation 7: sends group, first, force and status, then one name, size and enabled triple
	 * per attribute; on a zero leading int it copies count and value back into the same list items
	 * by position.
	 */
	protected int updateAttributes(String group, long first, boolean force, AttributeList attributes, String status,
			PrimitiveHolder compressed, PrimitiveHolder error)
	{
		Endpoint rp;
		int mode;
		
		int control;

		try
		{
			assert(attributes != null);

			compressed.setBooleanValue(false);
			assert(!busy);
			if (this.busy)
			{
				error.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			mode = connect(compressed, error);
			if (mode != 0)
				return mode;

			busy = true;

			rp = new Endpoint();
			requestWriter.reset();
			requestWriter.writeInt(7); // Operation code
			setStatusFlags();
			requestWriter.writeString(group);
			requestWriter.writeLong(first);
			requestWriter.writeBoolean(force);
			requestWriter.writeString(status);
			// The count goes ahead of the items so the server knows how many triples follow; an
			// empty list sends 0 and no items.
			int controll = attributes.size();
			requestWriter.writeInt(controll);
			for (int i = 0; i < controll; i++)
			{
				requestWriter.writeString(((AttributeItem) attributes.get(i)).name);
				requestWriter.writeLong(((AttributeItem) attributes.get(i)).size);
				requestWriter.writeBoolean(((AttributeItem) attributes.get(i)).enabled);
			}
			int mode2 = requestWriter.flush(connection).readByte();

			if (!handleResultCode(mode2, compressed, error))
			{
				busy = false;
				return mode2;
			}

			control = responseReader.receive(connection).readByte();
			if (!handleResultCode(control, compressed, error))
			{
				busy = false;
				return control;
			}

			rp.port = responseReader.readInt();
			rp.host = responseReader.readString();

			if (rp.port == 0)
			{
				// The leading long value of the reply is skipped
				responseReader.readLong();
				// The reply count is capped at the list size: a reply count of 5 against 3
				// attributes updates all 3 and leaves 2 records unread, while a reply count of 2
				// updates only the first 2.
				int count = Math.min(responseReader.readInt(), attributes.size());
				for (int i = 0; i < count; i++)
				{
					((AttributeItem) attributes.get(i)).count = responseReader.readInt();
					((AttributeItem) attributes.get(i)).value = responseReader.readString();
				}
			}
			if (isCanceled())
				compressed.setBooleanValue(true);
			busy = false;

			return handleResponse(rp, error);
		}
		catch (BufferUnderflowException e)
		{
			// Clears the busy flag raised above before mapping the short reply to -10001.
			busy = false;

			rp = new Endpoint();
			rp.port = -10001;
			rp.host = "Socket buffer error.";

			return handleResponse(rp, error);
		}
	}

	/**
	 * Operation 16: sends each item's createdTime, and on a zero leading int writes modifiedTime
	 * and accessedTime back into the items by position.
	 */
	protected int updateIndexes(TimestampList timestamps, PrimitiveHolder compressed, PrimitiveHolder error)
	{
		Endpoint rp;
		int mode;
		
		int control;

		try
		{
			assert(timestamps != null);

			compressed.setBooleanValue(false);
			assert(!busy);
			if (this.busy)
			{
				error.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			mode = connect(compressed, error);
			if (mode != 0)
				return mode;

			busy = true;

			rp = new Endpoint();
			requestWriter.reset();
			requestWriter.writeInt(16); // Operation code
			setStatusFlags();
			int controll = timestamps.size();
			requestWriter.writeInt(controll);
			for (int i = 0; i < controll; i++)
				requestWriter.writeLong(((TimestampItem) timestamps.get(i)).createdTime);
			int mode2 = requestWriter.flush(connection).readByte();

			if (!handleResultCode(mode2, compressed, error))
			{
				busy = false;
				return mode2;
			}

			control = responseReader.receive(connection).readByte();
			if (!handleResultCode(control, compressed, error))
			{
				busy = false;
				return control;
			}

			rp.port = responseReader.readInt();
			rp.host = responseReader.readString();

			if (rp.port == 0)
			{
				// Reuses controll for the reply count, capped as in updateAttributes: a reply
				// count of 4 with 6 timestamps fills items 0 to 3 and leaves 4 and 5 unchanged.
				controll = Math.min(responseReader.readInt(), timestamps.size());
				for (int i = 0; i < controll; i++)
				{
					((TimestampItem) timestamps.get(i)).modifiedTime = responseReader.readLong();
					((TimestampItem) timestamps.get(i)).accessedTime = responseReader.readLong();
				}
			}
			if (isCanceled())
				compressed.setBooleanValue(true);
			busy = false;

			return handleResponse(rp, error);
		}
		catch (BufferUnderflowException e)
		{
			busy = false;

			rp = new Endpoint();
			rp.port = -10001;
			rp.host = "Socket buffer error.";

			return handleResponse(rp, error);
		}
	}

	/**
	 * Operation 85: sends name, size and enabled for each entry, and on a zero leading int reads
	 * time, count and value back for each one.
	 */
	protected int updateEntries(EntryList entries, PrimitiveHolder compressed, PrimitiveHolder error)
	{
		Endpoint rp;
		int mode;
		
		int control;

		try
		{
			assert(entries != null);

			compressed.setBooleanValue(false);
			assert(!busy);
			if (this.busy)
			{
				error.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			mode = connect(compressed, error);
			if (mode != 0)
				return mode;

			busy = true;

			rp = new Endpoint();
			requestWriter.reset();
			requestWriter.writeInt(85); // Operation code
			setStatusFlags();
			int controll = entries.size();
			requestWriter.writeInt(controll);
			for (int i = 0; i < controll; i++)
			{
				requestWriter.writeString(((EntryItem) entries.get(i)).name);
				requestWriter.writeLong(((EntryItem) entries.get(i)).size);
				requestWriter.writeBoolean(((EntryItem) entries.get(i)).enabled);
			}
			int mode2 = requestWriter.flush(connection).readByte();

			if (!handleResultCode(mode2, compressed, error))
			{
				busy = false;
				return mode2;
			}

			control = responseReader.receive(connection).readByte();
			if (!handleResultCode(control, compressed, error))
			{
				busy = false;
				return control;
			}

			rp.port = responseReader.readInt();
			rp.host = responseReader.readString();

			if (rp.port == 0)
			{
				// No count is read here; the loop runs over the number of entries sent. The reply
				// must hold one record per entry, in the same order, and a shorter reply ends in
				// the underflow handler with the entries read so far already changed.
				for (int i = 0; i < controll; i++)
				{
					((EntryItem) entries.get(i)).time = responseReader.readBoolean();
					((EntryItem) entries.get(i)).count = responseReader.readInt();
					((EntryItem) entries.get(i)).value = responseReader.readString();
				}
			}
			if (isCanceled())
				compressed.setBooleanValue(true);
			busy = false;

			return handleResponse(rp, error);
		}
		catch (BufferUnderflowException e)
		{
			busy = false;

			rp = new Endpoint();
			rp.port = -10001;
			rp.host = "Socket buffer error.";

			return handleResponse(rp, error);
		}
	}

	/**
	 * Operation 87: same request layout as updateEntries; on a zero leading int it reads nine
	 * fields back into each catalog item.
	 */
	protected int updateCatalog(CatalogList catalog, PrimitiveHolder compressed, PrimitiveHolder error)
	{
		Endpoint rp;
		int mode;
		
		int control;

		try
		{
			assert(catalog != null);

			compressed.setBooleanValue(false);
			assert(!busy);
			if (this.busy)
			{
				error.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			mode = connect(compressed, error);
			if (mode != 0)
				return mode;

			busy = true;

			rp = new Endpoint();
			requestWriter.reset();
			requestWriter.writeInt(87); // Operation code
			setStatusFlags();
			int controll = catalog.size();
			requestWriter.writeInt(controll);
			for (int i = 0; i < controll; i++)
			{
				requestWriter.writeString(((CatalogItem) catalog.get(i)).name);
				requestWriter.writeLong(((CatalogItem) catalog.get(i)).size);
				requestWriter.writeBoolean(((CatalogItem) catalog.get(i)).enabled);
			}
			int mode2 = requestWriter.flush(connection).readByte();

			if (!handleResultCode(mode2, compressed, error))
			{
				busy = false;
				return mode2;
			}

			control = responseReader.receive(connection).readByte();
			if (!handleResultCode(control, compressed, error))
			{
				busy = false;
				return control;
			}

			rp.port = responseReader.readInt();
			rp.host = responseReader.readString();

			if (rp.port == 0)
			{
				// One nine-field record per item sent, in the order sent; missing records end in
				// the underflow handler with the earlier items already updated.
				for (int i = 0; i < controll; i++)
				{
					((CatalogItem) catalog.get(i)).hidden = responseReader.readBoolean();
					((CatalogItem) catalog.get(i)).created = responseReader.readTimestamp();
					((CatalogItem) catalog.get(i)).modified = responseReader.readTimestamp();
					((CatalogItem) catalog.get(i)).length = responseReader.readLong();
					((CatalogItem) catalog.get(i)).level = responseReader.readInt();
					((CatalogItem) catalog.get(i)).offset = responseReader.readLong();
					((CatalogItem) catalog.get(i)).path = responseReader.readString();
					((CatalogItem) catalog.get(i)).version = responseReader.readInt();
					((CatalogItem) catalog.get(i)).owner = responseReader.readString();
				}
			}
			if (isCanceled())
				compressed.setBooleanValue(true);
			busy = false;

			return handleResponse(rp, error);
		}
		catch (BufferUnderflowException e)
		{
			busy = false;

			rp = new Endpoint();
			rp.port = -10001;
			rp.host = "Socket buffer error.";

			return handleResponse(rp, error);
		}
	}

	/**
	 * Operation 86: the enabled argument is written ahead of the list count, then one name, size
	 * and enabled triple per flag.
	 */
	protected int updateFlags(FlagList flags, boolean enabled, PrimitiveHolder compressed, PrimitiveHolder error)
	{
		Endpoint rp;
		int mode;
		
		int control;

		try
		{
			assert(flags != null);

			compressed.setBooleanValue(false);
			assert(!busy);
			if (this.busy)
			{
				error.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			mode = connect(compressed, error);
			if (mode != 0)
				return mode;

			busy = true;

			rp = new Endpoint();
			requestWriter.reset();
			requestWriter.writeInt(86); // Operation code
			setStatusFlags();
			requestWriter.writeBoolean(enabled);
			int controll = flags.size();
			requestWriter.writeInt(controll);
			for (int i = 0; i < controll; i++)
			{
				requestWriter.writeString(((FlagItem) flags.get(i)).name);
				requestWriter.writeLong(((FlagItem) flags.get(i)).size);
				requestWriter.writeBoolean(((FlagItem) flags.get(i)).enabled);
			}
			int mode2 = requestWriter.flush(connection).readByte();

			if (!handleResultCode(mode2, compressed, error))
			{
				busy = false;
				return mode2;
			}

			control = responseReader.receive(connection).readByte();
			if (!handleResultCode(control, compressed, error))
			{
				busy = false;
				return control;
			}

			rp.port = responseReader.readInt();
			rp.host = responseReader.readString();

			if (rp.port == 0)
			{
				// Records are matched to the flags sent, with no count read first, so the reply
				// needs one count and value pair per flag.
				for (int i = 0; i < controll; i++)
				{
					((FlagItem) flags.get(i)).count = responseReader.readInt();
					((FlagItem) flags.get(i)).value = responseReader.readString();
				}
			}
			if (isCanceled())
				compressed.setBooleanValue(true);
			busy = false;

			return handleResponse(rp, error);
		}
		catch (BufferUnderflowException e)
		{
			busy = false;

			rp = new Endpoint();
			rp.port = -10001;
			rp.host = "Socket buffer error.";

			return handleResponse(rp, error);
		}
	}

	/**
	 * Operation 88: sends name, size and time for each item; on a zero leading int it reads
	 * fourteen fields back into each item.
	 */
	protected int updateRecords(OperateList operations, PrimitiveHolder compressed, PrimitiveHolder error)
	{
		Endpoint rp;
		int mode;
		
		int control;

		try
		{
			assert(operations != null);

			compressed.setBooleanValue(false);
			assert(!busy);
			if (this.busy)
			{
				error.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			mode = connect(compressed, error);
			if (mode != 0)
				return mode;

			busy = true;

			rp = new Endpoint();
			requestWriter.reset();
			requestWriter.writeInt(88); // Operation code
			setStatusFlags();
			int controll = operations.size();
			requestWriter.writeInt(controll);
			for (int i = 0; i < controll; i++)
			{
				requestWriter.writeString(((OperateItem) operations.get(i)).name);
				requestWriter.writeLong(((OperateItem) operations.get(i)).size);
				requestWriter.writeLong(((OperateItem) operations.get(i)).time);
			}
			int mode2 = requestWriter.flush(connection).readByte();

			if (!handleResultCode(mode2, compressed, error))
			{
				busy = false;
				return mode2;
			}

			control = responseReader.receive(connection).readByte();
			if (!handleResultCode(control, compressed, error))
			{
				busy = false;
				return control;
			}

			rp.port = responseReader.readInt();
			rp.host = responseReader.readString();

			if (rp.port == 0)
			{
				// size and time are overwritten with the server's values, so after a zero leading
				// int they no longer hold what was sent.
				for (int i = 0; i < controll; i++)
				{
					((OperateItem) operations.get(i)).size = responseReader.readLong();
					((OperateItem) operations.get(i)).time = responseReader.readLong();
					((OperateItem) operations.get(i)).path = responseReader.readString();
					((OperateItem) operations.get(i)).isDirectory = responseReader.readBoolean();
					((OperateItem) operations.get(i)).status = responseReader.readInt();
					((OperateItem) operations.get(i)).createdDate = responseReader.readTimestamp();
					((OperateItem) operations.get(i)).modifiedDate = responseReader.readTimestamp();
					((OperateItem) operations.get(i)).digest = responseReader.readBytes(16);
					((OperateItem) operations.get(i)).version = responseReader.readLong();
					((OperateItem) operations.get(i)).owner = responseReader.readString();
					((OperateItem) operations.get(i)).comment = responseReader.readString();
					((OperateItem) operations.get(i)).url = responseReader.readString();
					((OperateItem) operations.get(i)).revision = responseReader.readInt();
					((OperateItem) operations.get(i)).label = responseReader.readString();
				}
			}
			if (isCanceled())
				compressed.setBooleanValue(true);
			busy = false;

			return handleResponse(rp, error);
		}
		catch (BufferUnderflowException e)
		{
			busy = false;

			rp = new Endpoint();
			rp.port = -10001;
			rp.host = "Socket buffer error.";

			return handleResponse(rp, error);
		}
	}

	/**
	 * Operation 102: key and block come before a list of settings, each written as name, size,
	 * enabled and time; on a zero leading int each setting gets a count and value back by
	 * position.
	 */
	protected int updateOffsets(long key, long block, ItemSettingList attributes, PrimitiveHolder compressed, PrimitiveHolder error)
	{
		Endpoint rp;
		int mode;
		
		int control;

		try
		{
			assert(attributes != null);

			compressed.setBooleanValue(false);
			assert(!busy);
			if (this.busy)
			{
				error.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			mode = connect(compressed, error);
			if (mode != 0)
				return mode;

			busy = true;

			rp = new Endpoint();
			requestWriter.reset();
			requestWriter.writeInt(102); // Operation code
			setStatusFlags();
			requestWriter.writeLong(key);
			requestWriter.writeLong(block);
			int controll = attributes.size();
			requestWriter.writeInt(controll);
			for (int i = 0; i < controll; i++)
			{
				requestWriter.writeString(((ItemSetting) attributes.get(i)).name);
				requestWriter.writeLong(((ItemSetting) attributes.get(i)).size);
				requestWriter.writeBoolean(((ItemSetting) attributes.get(i)).enabled);
				requestWriter.writeLong(((ItemSetting) attributes.get(i)).time);
			}
			int mode2 = requestWriter.flush(connection).readByte();

			if (!handleResultCode(mode2, compressed, error))
			{
				busy = false;
				return mode2;
			}

			control = responseReader.receive(connection).readByte();
			if (!handleResultCode(control, compressed, error))
			{
				busy = false;
				return control;
			}

			rp.port = responseReader.readInt();
			rp.host = responseReader.readString();

			if (rp.port == 0)
			{
				// Iterates over the number of settings sent, so the reply must carry one count and
				// value pair per setting, in the order sent.
				for (int i = 0; i < controll; i++)
				{
					((ItemSetting) attributes.get(i)).count = responseReader.readInt();
					((ItemSetting) attributes.get(i)).value = responseReader.readString();
				}
			}
			if (isCanceled())
				compressed.setBooleanValue(true);
			busy = false;

			return handleResponse(rp, error);
		}
		catch (BufferUnderflowException e)
		{
			// Clears the busy flag raised above before mapping the short reply to -10001.
			busy = false;

			rp = new Endpoint();
			rp.port = -10001;
			rp.host = "Socket buffer error.";

			return handleResponse(rp, error);
		}
	}
}
