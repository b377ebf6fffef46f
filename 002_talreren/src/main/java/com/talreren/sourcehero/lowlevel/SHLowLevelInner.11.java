/*
 * Sends numbered commands to a server over one socket connection and turns each reply into an int
 * status plus a text message, returned through PrimitiveHolder outputs. The command methods share
 * one order: return 12006 while busy, connect (selectCurrentPath uses startSession instead), set
 * busy, reset requestWriter, write the command number, call setStatusFlags, write the arguments,
 * flush and check a first result code, then receive the reply and check a second code. After that
 * they read a status int and a string into an Endpoint, read extra fields on a zero status for
 * some commands, clear busy and finish through handleResponse. The busy flag, connection,
 * requestWriter and responseReader are shared, so a call made while another holds busy returns
 * 12006. reconnect replaces the connection and picks the port passed to syncPageNames.
 */
package com.talreren.sourcehero.lowlevel;
import com.talreren.sourcehero.common.NetworkAddress;
import com.talreren.sourcehero.common.NetworkAddressCollector;
import com.talreren.sourcehero.common.NetworkAddressList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.OperationRequest;
import com.talreren.sourcehero.common.operate.OperationRequestList;
import java.nio.BufferUnderflowException;

/**
 * The Source Hero Low Level class in Java
 */
public class SHLowLevelInner {

	/**
	 * Socket behind every request: flush sends on it and receive reads from it. handleResultCode
	 * closes it on any non-zero code, and reconnect replaces it with a new SocketConnector.
	 */
	private SocketConnector connection;
	/**
	 * Holds the received reply, read strictly in order; queryWithCredentials reads and discards a
	 * long just to reach the field after it, so every read must match the order the reply was
	 * written in.
	 */
	private PacketReader responseReader;
	/**
	 * Shared request buffer: each command calls reset first, then writes its command number,
	 * whatever setStatusFlags adds, and its arguments in a fixed order.
	 */
	private PacketWriter requestWriter;
	/**
	 * Cancelled on every non-zero result code in handleResultCode and before reconnect closes the
	 * old socket.
	 */
	private MultiThreadFileTransferClient transferClient;
    /**
     * Host list handed to syncPageNames by reconnect when no single host is requested.
     */
    private StringList hostList;
    private int timeout;
    private String userName;
    private int options;
    private boolean secure;
    /**
     * Read only by configureBuffers: values 0, 1 and 2 have cases; any other value reaches
     * assert(false) and writes no outputs.
     */
    private int chunkSize;
    /**
     * Written by selectCurrentPath, and only when handleResponse returns 0 for the path it sent.
     */
    private String currentPath2;
	private boolean connected;
	/**
	 * Set by a command only after connect succeeds, then cleared on each of its later returns and
	 * in its BufferUnderflowException handler; reconnect refuses with 12006 while it is true.
	 */
	private boolean busy;
    private String currentPath="";

	 /**
	  * Sends command 115 with a path, a long and a boolean. When the reply status is zero the
	  * server adds a boolean, stored in bulkOperation; otherwise bulkOperation keeps its old
	  * value. The result is whatever handleResponse returns for the status and text.
	  */
	 protected int executeStringLongBoolCommand(String path, long value, boolean option, PrimitiveHolder bulkOperation, PrimitiveHolder canceled, PrimitiveHolder message) {
		 int result;
		 try {
			    // Checked only when assertions are enabled; bulkOperation is dereferenced only on
			    // a zero status.
			    assert (bulkOperation != null);
			    // Cleared first so a true left over from an earlier call is not reported again.
			    canceled.setBooleanValue (false);

			    // With assertions on, a busy call stops here; with them off, the check below
			    // returns 12006 without touching busy or the connection.
			    assert (!busy);
			    if (busy) {
			    	message.setStringValue("The system is busy. Please try it later.");
			    	return 12006;
			    }

	            // A connect failure is returned unchanged before busy is set, so the flag stays
	            // false.
	            if ((result = connect(canceled, message)) != 0)
	            {
	                return result;
	            }
	            // From here on every return path, including the underflow handler, must clear busy
	            // again.
	            busy = true;
		    	Endpoint ep= new Endpoint();
		    	int code, ret;

		        requestWriter.reset();
		        requestWriter.writeInt(115);

		        // Called between the command number and the arguments, so anything it writes lands
		        // right after the command number in the request.
		        setStatusFlags();

		        requestWriter.writeString(path);
		        requestWriter.writeLong(value);
		        requestWriter.writeBoolean(option);
		        // flush sends the request; the byte read back is the first result code, checked
		        // before waiting for the full reply.
		        code = requestWriter.flush(connection).readByte ();
		        if (! handleResultCode(code, canceled, message))
		        {
		        	busy = false;
		            return code;
		        }

		        // Check the result of the execution.
		        code = responseReader.receive (connection).readByte ();
		        // A non-zero code means handleResultCode has already closed the connection and set
		        // message, so only busy is cleared before returning the raw code.
		        if (! handleResultCode(code, canceled, message))
		        {
		        	busy = false;
		            return code;
		        }

		        // The Endpoint carries the reply status in port and its text in host; the
		        // underflow handler below mimics this with port -10001 and an error text.
		        ep.port = responseReader.readInt(); ep.host = responseReader.readString();
		        // Only a zero status is followed by the extra boolean, so bulkOperation is left
		        // alone on any other status.
		        if(ep.port==0) {
			        boolean bBulkOperation;
		            bBulkOperation = responseReader.readBoolean();
		            bulkOperation.setBooleanValue(bBulkOperation);
		        }

		        // isCanceled is polled after the reply, and a true result is passed to the caller
		        // through canceled.
		        if (isCanceled())
		            canceled.setBooleanValue(true);
		        // Cleared before handleResponse, so busy is already false while the final status
		        // is produced.
		        busy = false;
		        ret = handleResponse(ep, message);
			 	return ret;
	        }
	        catch (final BufferUnderflowException e) {
	        	// Raised when a read runs past the received data, for example a zero status with
	        	// the expected boolean missing; the fault becomes status -10001 and goes through
	        	// handleResponse like a normal reply.
	        	busy = false;
	        	Endpoint ep= new Endpoint();
            	ep.port = -10001; ep.host = "Socket buffer error.";
            	return this.handleResponse(ep, message);
	        }
	 }
	 /**
	  * Sends command 119 with source and target strings. On a zero status the reply carries a long
	  * that is stored in fileCount; on any other status fileCount keeps its previous value.
	  */
	 protected int executeTwoStringCommand(String source, String target, PrimitiveHolder fileCount, PrimitiveHolder canceled, PrimitiveHolder message) {
		 int result;
		 try {
			    assert (fileCount != null);
			    canceled.setBooleanValue (false);

			    assert (!busy);
			    if (busy) {
			    	message.setStringValue("The system is busy. Please try it later.");
			    	return 12006;
			    }

	            if ((result = connect(canceled, message)) != 0)
	            {
	                return result;
	            }
	            busy = true;
		    	Endpoint ep= new Endpoint();
		    	int code, ret;

		        requestWriter.reset();
		        requestWriter.writeInt(119);

		        setStatusFlags();

		        requestWriter.writeString(source);
		        requestWriter.writeString(target);

		        code = requestWriter.flush(connection).readByte ();
		        if (! handleResultCode(code, canceled, message))
		        {
		        	busy = false;
		            return code;
		        }

		        // Second code, from the full reply; the status int and text come right after it.
		        code = responseReader.receive (connection).readByte ();
		        if (! handleResultCode(code, canceled, message))
		        {
		        	busy = false;
		            return code;
		        }

		        ep.port = responseReader.readInt(); ep.host = responseReader.readString();
		        // The long count is read only for a zero status, matching where this reply has it.
		        if(ep.port==0) {
			        long file_count;
		            file_count = responseReader.readLong();
		            fileCount.setLongValue(file_count);
		        }

		        if (isCanceled())
		            canceled.setBooleanValue(true);
		        busy = false;
		        ret = handleResponse(ep, message);
			 	return ret;
	        }
	        catch (final BufferUnderflowException e) {
	        	busy = false;
	        	Endpoint ep= new Endpoint();
            	ep.port = -10001; ep.host = "Socket buffer error.";
            	return this.handleResponse(ep, message);
	        }
	 }

	 /**
	  * Sends command 120 with a path, a long and a string. On a zero status a long from the reply
	  * goes into foldersAdded; otherwise that holder is untouched.
	  */
	 protected int executeStringLongStringCommand(String path, long value, String text, PrimitiveHolder foldersAdded, PrimitiveHolder canceled, PrimitiveHolder message) {
		 int result;
		 try {
			    assert (foldersAdded != null);
			    canceled.setBooleanValue (false);
			    // Same guard as the other commands: with assertions off, the if below returns
			    // 12006.
			    assert (!busy);

			    if (busy) {
			    	message.setStringValue("The system is busy. Please try it later.");
			    	return 12006;
			    }

	            if ((result = connect(canceled, message)) != 0)
	            {
	                return result;
	            }
	            busy = true;
		    	Endpoint ep= new Endpoint();
		    	int code, ret;

		        requestWriter.reset();
		        requestWriter.writeInt(120);

		        setStatusFlags();

		        requestWriter.writeString(path);
		        requestWriter.writeLong(value);
		        requestWriter.writeString(text);

		        code = requestWriter.flush(connection).readByte ();
		        if (! handleResultCode(code, canceled, message))
		        {
		        	busy = false;
		            return code;
		        }

		        code = responseReader.receive (connection).readByte ();
		        if (! handleResultCode(code, canceled, message))
		        {
		        	busy = false;
		            return code;
		        }

		        ep.port = responseReader.readInt(); ep.host = responseReader.readString();
		        // Reading the long only for status 0 keeps the read order aligned with the reply.
		        if(ep.port==0) {
			        long folder_added;
		            folder_added = responseReader.readLong();
		            foldersAdded.setLongValue(folder_added);
		        }

		        if (isCanceled())
		            canceled.setBooleanValue(true);
		        busy = false;
		        ret = handleResponse(ep, message);
			 	return ret;
	        }
	        catch (final BufferUnderflowException e) {
	        	busy = false;
	        	Endpoint ep= new Endpoint();
            	ep.port = -10001; ep.host = "Socket buffer error.";
            	return this.handleResponse(ep, message);
	        }
	 }

	 /**
	  * Sends command 121 with no arguments and, when handleResponse returns 0, reads a count
	  * followed by that many entries, appending each to fileDetailsList. The list is not cleared
	  * first, so entries from earlier calls remain. Unlike most command methods it returns the raw
	  * reply status, not handleResponse's value.
	  */
	 public int fetchEntries(OperationRequestList fileDetailsList, PrimitiveHolder flag, PrimitiveHolder messageResult) {
		 int result;
		  try {
		        // Here flag plays the role that canceled plays in the other commands.
		        flag.setBooleanValue (false);
		        assert (!busy);
		        if (busy) {
		        	messageResult.setStringValue("The system is busy. Please try it later.");
			    	return 12006;
			    }

	            if ((result = connect(flag, messageResult)) != 0)
	            {
	                return result;
	            }
	            busy = true;

		    	Endpoint activity_result= new Endpoint();
		    	int code;

		        requestWriter.reset();
		        requestWriter.writeInt(121);

		        setStatusFlags();

		        code = requestWriter.flush(connection).readByte ();
		        if (! handleResultCode(code, flag, messageResult))
		        {
		        	busy = false;
		            return code;
		        }

		        // Check the result of the execution.
		        code = responseReader.receive (connection).readByte ();
		        if (! handleResultCode(code, flag, messageResult))
		        {
		        	busy = false;
		            return code;
		        }

		        activity_result.port = responseReader.readInt(); activity_result.host = responseReader.readString();

		        if (isCanceled())
		            flag.setBooleanValue(true);

		        busy= false;
		        // The entry list is read after busy is already false, and only when handleResponse
		        // reports 0 for the status.
		        if(handleResponse(activity_result, messageResult) == 0) {
			        int lCount;
		            int czList;

			        // A count of 0 adds nothing, and a negative count also skips the loop.
			        lCount= responseReader.readInt();
			        for(czList = 0; czList < lCount; czList++)
			        {
			        	OperationRequest fd= new OperationRequest();

			        	// Per entry the order is boolean, int, string, string, timestamp; changing
			        	// it shifts every later read for this and the following entries.
			        	fd.valuable = responseReader.readBoolean(); fd.index = responseReader.readInt();
			        	fd.binaryHash = responseReader.readString();
			        	fd.textData = responseReader.readString();

				        // Only the millisecond value is copied into the entry's existing
				        // createdTime object; the object from readTimestamp is not kept.
				        fd.createdTime.setTimeInMillis(responseReader.readTimestamp().getTimeInMillis());

				        fileDetailsList.add(fd);
			        }
		        }

		    	// If a read underflows partway through the entries, those already appended stay in
		    	// the list and the method returns through the -10001 path instead.
		    	return activity_result.port;

	        }

	        catch (final BufferUnderflowException e) {
	        	busy= false;
	        	Endpoint ep= new Endpoint();
            	ep.port = -10001; ep.host = "Socket buffer error.";
            	return this.handleResponse(ep, messageResult);
	        }
	 }

	 /**
	  * Sends command 4 with a path after opening the session through startSession(…, true) rather
	  * than connect. currentPath2 is updated only when handleResponse returns 0, and the method
	  * returns the raw reply status rather than that result.
	  */
	 protected int selectCurrentPath(String path, PrimitiveHolder canceled, PrimitiveHolder message) {
		 int result;
		  try {
			    canceled.setBooleanValue (false);
			    assert (!busy);
			    if (busy) {
			    	message.setStringValue("The system is busy. Please try it later.");
			    	return 12006;
			    }

	            // A session failure is returned before busy is set.
	            if ((result = startSession(canceled, message, true)) != 0)
	            {
	            	return result;
	            }
	            busy = true;

		    	Endpoint ep= new Endpoint();
		    	int code, ret;

		        requestWriter.reset();
		        requestWriter.writeInt(4);

		        setStatusFlags();

		        requestWriter.writeString(path);

		        code = requestWriter.flush(connection).readByte ();
		        if (! handleResultCode(code, canceled, message))
		        {
		        	busy = false;
		            return code;
		        }

		        // Check the result of the execution.
		        code = responseReader.receive (connection).readByte ();
		        if (! handleResultCode(code, canceled, message))
		        {
		        	busy = false;
		            return code;
		        }

		        ep.port = responseReader.readInt(); ep.host = responseReader.readString();

		        if (isCanceled())
		            canceled.setBooleanValue(true);
		        busy = false;

		        ret = handleResponse(ep, message);
		        // With a non-zero result currentPath2 keeps the previous path.
		        if(ret == 0){
		        	this.currentPath2 = path;
		        }

			 	// The caller sees the server's status even when handleResponse maps it to another
			 	// value.
			 	return ep.port;
		  }
		  catch (final BufferUnderflowException e) {
			  busy= false;
			  Endpoint ep= new Endpoint();
			  ep.port = -10001; ep.host = "Socket buffer error.";
			  return this.handleResponse(ep, message);
		  }
	 }

	 /**
	  * Sends command 5 with a name, a long, a boolean, an account and a password. On a zero status
	  * the reply holds a boolean, a long that is skipped, and a second long; the boolean goes to
	  * resultFlag and the second long to resultValue. The result comes from handleResponse.
	  */
	 protected int queryWithCredentials(final String name, long value, final boolean option, String account, String password, final PrimitiveHolder resultValue, final PrimitiveHolder resultFlag, final PrimitiveHolder canceled, final PrimitiveHolder message) {
		 int result;
	        try {
	            canceled.setBooleanValue (false);

	            assert (!busy);
				if (busy) {
					message.setStringValue("The system is busy. Please try it later.");
					return 12006;
				}

	            if ((result = connect(canceled, message)) != 0)
	            {
	                return result;
	            }
				busy = true;
				Endpoint result2 = new Endpoint();

	            requestWriter.reset();
	            requestWriter.writeInt(5);
	            setStatusFlags();

	            requestWriter.writeString(name);
	            requestWriter.writeLong(value);
	            requestWriter.writeBoolean(option);
	            requestWriter.writeString(account);
	            requestWriter.writeString(password);

	            // Get the result of the execution.
	            final int code = requestWriter.flush (this.connection).readByte();
	            if (! handleResultCode(code, canceled, message))
	            {
	                busy = false;
	                return code;
	            }

	            // Check the result of the execution.
	            int code2 = responseReader.receive (this.connection).readByte ();
	            if (! handleResultCode(code2, canceled, message))
	            {
	                busy = false;
	                return code2;
	            }

	            // Status and text arrive as two reads; the optional fields follow only for status
	            // 0.
	            result2.port = responseReader.readInt ();
	            result2.host = responseReader.readString();
	            if(result2.port == 0) {
	            	resultFlag.setBooleanValue(responseReader.readBoolean());
	            	// Read only to step past this field, so the next readLong gets the value
	            	// stored in resultValue.
	            	responseReader.readLong();
	            	resultValue.setLongValue(responseReader.readLong());
	            }
	            if (isCanceled())
	                canceled.setBooleanValue(true);

	            busy = false;

	            return this.handleResponse(result2, message);
	        }
	        catch (final BufferUnderflowException e) {
	            busy = false;
	            Endpoint result2 = new Endpoint();
	            result2.port = -10001; result2.host = "Socket buffer error.";
	            return this.handleResponse(result2, message);
	        }
	 }

	 /**
	  * Sends command 513 with the addresses from NetworkAddressCollector: a count, then an ip
	  * string and a mac string per address. It neither checks nor sets busy and does not call
	  * connect, so it uses the current connection as it stands. The reply text is copied into
	  * message and the raw status returned.
	  */
	 int sendKeyValuePairs(final PrimitiveHolder canceled, final PrimitiveHolder message)
	 {
		 assert(canceled != null);
		 assert (message != null);

		Endpoint result3= new Endpoint();
		int code;

	    requestWriter.reset();
	    requestWriter.writeInt(513);

	    setStatusFlags();
	    NetworkAddressList networkAddresses = new NetworkAddressList();
        // The collector also receives message; if the call gets as far as reading the reply, that
        // text overwrites anything the collector set.
        NetworkAddressCollector.collectAddresses(networkAddresses, message);

        // An empty list sends a count of 0 and no pairs.
        int addressCount = networkAddresses.size();
	    requestWriter.writeInt(addressCount);

	    for (int i = 0; i < addressCount; ++i)
        {
			NetworkAddress address = networkAddresses.get(i);
            requestWriter.writeString(address.ipAddress);
            requestWriter.writeString(address.macAddress);
        }

	    code= requestWriter.flush(connection).readByte ();
	    // Failure codes return directly: busy is not changed here, unlike in the command methods.
	    if(! handleResultCode(code, canceled, message)) return code;

	    // Check the result of the execution.
		code= responseReader.receive (connection).readByte ();
		if(! handleResultCode(code, canceled, message)) return code;

		result3.port = this.responseReader.readInt(); result3.host = this.responseReader.readString();
		// The text is passed straight to the caller instead of going through handleResponse.
		message.setStringValue(result3.host);

		return result3.port;
	 }

	 /**
	  * Sends command 82 with a path, a long and two booleans in that order; no fields follow the
	  * status and text, so the result is only handleResponse's value.
	  */
	 protected int executeStringLongBoolsCommand(String path, long value, boolean firstOption, boolean secondOption, PrimitiveHolder canceled, PrimitiveHolder message) {
		 	int result;
		 	try {
		        canceled.setBooleanValue(false);

		        assert (!busy);
		        if (busy)
		        {
		            message.setStringValue("The system is busy. Please try it later.");
		            return 12006;
		        }

	            if ((result = connect(canceled, message)) != 0)
	            {
	                return result;
	            }
				busy = true;

				Endpoint result2 = new Endpoint();
				requestWriter.reset();
				requestWriter.writeInt(82);
				setStatusFlags();
				requestWriter.writeString(path);
				requestWriter.writeLong(value);
				requestWriter.writeBoolean(firstOption);
				requestWriter.writeBoolean(secondOption);

	            // Get the result of the execution.
	            int code = requestWriter.flush(this.connection).readByte();

	            if (! handleResultCode(code, canceled, message))
	            {
	                busy = false;
	                return code;
	            }

	            // Check the result of the execution.
	            int code2 = this.responseReader.receive(this.connection).readByte();

	            if (! handleResultCode(code2, canceled, message))
	            {
	                busy = false;
	                return code2;
	            }

	            result2.port = responseReader.readInt();
	            result2.host = responseReader.readString();
	            if (isCanceled())
	                canceled.setBooleanValue(true);

	            busy = false;
	            return this.handleResponse(result2, message);

		 	}
		 	catch (final BufferUnderflowException e) {
		 		busy = false;
		 	    Endpoint endpoint2= new Endpoint();
		 	    endpoint2.port = -10001; endpoint2.host = "Socket buffer error.";
		 	    return this.handleResponse(endpoint2, message);
		 	}
	 }

	/**
	 * Sends command 104 with three longs written in argument order; the reply has nothing past the
	 * status and text.
	 */
	protected int executeThreeLongCommand(long first, long second, long third, PrimitiveHolder canceled, PrimitiveHolder message) {
		int result;
		try {
			canceled.setBooleanValue(false);

		    assert (!busy);
		    if (busy)
		    {
		        message.setStringValue("The system is busy. Please try it later.");
		        return 12006;
		    }

            if ((result = connect(canceled, message)) != 0)
            {
                return result;
            }
			busy = true;

			Endpoint result2= new Endpoint();
			requestWriter.reset();
		    requestWriter.writeInt(104);
		    setStatusFlags();
		    requestWriter.writeLong(first);
		    requestWriter.writeLong(second);
		    requestWriter.writeLong(third);

		    // Get the result of the execution.
		    int code = requestWriter.flush (connection).readByte();

	        if (! handleResultCode(code, canceled, message))
		    {
	        	busy= false;
		        return code;
		    }

	        // Check the result of the execution.
		    int code2 = responseReader.receive (this.connection).readByte();

	        if (! handleResultCode(code2, canceled, message))
		    {
	        	busy= false;
		        return code2;
		    }

		    result2.port = responseReader.readInt();
		    result2.host = responseReader.readString();

		    if (isCanceled())
		        canceled.setBooleanValue(true);

		    busy= false;
		    return this.handleResponse(result2, message);

		}
		catch (final BufferUnderflowException e) {
			busy= false;
		    Endpoint endpoint2= new Endpoint();
		    endpoint2.port = -10001; endpoint2.host = "Socket buffer error.";
		    return this.handleResponse(endpoint2, message);
		}
	 }

	/**
	 * Sends command 106 with one long and reports only the status and text through handleResponse.
	 */
	protected int executeLongCommand(long value, PrimitiveHolder canceled, PrimitiveHolder message) {
		int result;
		try {
			canceled.setBooleanValue(false);
		    assert (!busy);
		    if (busy)
		    {
		        message.setStringValue("The system is busy. Please try it later.");
		        return 12006;
		    }

		    if ((result = connect(canceled, message)) != 0)
		    {
		        return result;
		    }
		    busy= true;

		    Endpoint result2= new Endpoint();

		    requestWriter.reset();
		    requestWriter.writeInt(106);
		    setStatusFlags();
		    requestWriter.writeLong(value);

		    int code = requestWriter.flush (connection).readByte();

		    if (! handleResultCode(code, canceled, message))
		    {
		    	busy= false;
		        return code;
		    }

		    // Check the result of the execution.
		    int code2 = responseReader.receive (connection).readByte();

		    if (! handleResultCode(code2, canceled, message))
		    {
		    	busy= false;
		        return code2;
		    }

		    result2.port = responseReader.readInt();
		    result2.host = responseReader.readString();

		    if (isCanceled())
		        canceled.setBooleanValue(true);

		    busy= false;
		    return this.handleResponse(result2, message);
		}
		catch (final BufferUnderflowException e) {
			busy= false;
		    Endpoint endpoint2= new Endpoint();
		    endpoint2.port = -10001; endpoint2.host = "Socket buffer error.";
		    return this.handleResponse(endpoint2, message);
		}
	}

	/**
	 * Sends command 107 with a long followed by a string; swapping the two writes changes the
	 * layout of the request.
	 */
	protected int executeLongStringCommand(long value, String text, PrimitiveHolder canceled, PrimitiveHolder message) {
		int result;
		try {
			canceled.setBooleanValue(false);
		    assert (!busy);
		    if (busy)
		    {
		        message.setStringValue("The system is busy. Please try it later.");
		        return 12006;
		    }

		    if ((result = connect(canceled, message)) != 0)
		    {
		        return result;
		    }
		    busy= true;

			Endpoint result2= new Endpoint();
		    requestWriter.reset();
		    requestWriter.writeInt(107);
		    setStatusFlags();
		    requestWriter.writeLong(value);
		    requestWriter.writeString(text);

		    int code = requestWriter.flush (connection).readByte();

		    if (! handleResultCode(code, canceled, message))
	        {
		    	busy= false;
		        return code;
		    }

		    // Check the result of the execution.
		    int code2 = responseReader.receive (connection).readByte();

		    if (! handleResultCode(code2, canceled, message))
	        {
	            busy= false;
	            return code2;
	        }

		    result2.port = responseReader.readInt();
		    result2.host = responseReader.readString();

		    if (isCanceled())
		        canceled.setBooleanValue(true);

		    busy= false;
		    return this.handleResponse(result2, message);
		}
		catch (final BufferUnderflowException e) {
			busy= false;
		    Endpoint endpoint2= new Endpoint();
		    endpoint2.port = -10001; endpoint2.host = "Socket buffer error.";
		    return this.handleResponse(endpoint2, message);
		}
	}
	/**
	 * Sends command 108 with seven arguments written in the fixed order id, size, name, text,
	 * label, enabled, extra. Reordering these writes changes the bytes sent. Only the status and
	 * text are read back.
	 */
	protected int executeComplexCommand(long id, long size, String name, String text, long label, boolean enabled, String extra, PrimitiveHolder canceled, PrimitiveHolder message) {
		int result;
		try {
			canceled.setBooleanValue(false);
		    assert (!busy);
		    if (busy)
		    {
		        message.setStringValue("The system is busy. Please try it later.");
		        return 12006;
		    }

			if ((result = connect(canceled, message)) != 0)
			{
		    	return result;
			}
			busy= true;

			Endpoint result2= new Endpoint();
			requestWriter.reset();
            requestWriter.writeInt(108);
            setStatusFlags();
            requestWriter.writeLong(id);
            requestWriter.writeLong(size);
            requestWriter.writeString(name);
            requestWriter.writeString(text);
            requestWriter.writeLong(label);
            requestWriter.writeBoolean(enabled);
            requestWriter.writeString(extra);

			int code= requestWriter.flush(connection).readByte();

			if (! handleResultCode(code, canceled, message))
	        {
	        	busy= false;
				return code;
	        }

			// Check the result of the execution.
			int code2= responseReader.receive(connection).readByte();

			if (! handleResultCode(code2, canceled, message))
	        {
	        	busy= false;
	            return code2;
	        }

			result2.port = responseReader.readInt();
		    result2.host = responseReader.readString();

			if (isCanceled())
				canceled.setBooleanValue(true);

			busy= false;
			return this.handleResponse(result2, message);
		}
		catch (final BufferUnderflowException e) {
			busy= false;
		    Endpoint endpoint2= new Endpoint();
		    endpoint2.port = -10001; endpoint2.host = "Socket buffer error.";
		    return this.handleResponse(endpoint2, message);
		}
	 }

	 /**
	  * Returns true when subText is one whole element of the comma-separated mainText: equal to
	  * it, at the start followed by a comma, at the end after a comma, or between two commas. With
	  * subText "ab": "ab,cd" matches head "ab,"; "cd,ab" matches the tail ",ab" taken from index
	  * 5-2-1=2; "x,ab,y" contains ",ab,"; "abc,d" fails all three.
	  */
	 private boolean isInCommaList(final String subText, final String mainText) {
		//consider whether string is "," separated string.
		 try {

			if( mainText.compareTo(subText) == 0) return true;

			// Guards both substring calls: head needs subText.length()+1 characters, and the tail
			// start index would be -1 when the lengths are equal.
			if(subText.length() < mainText.length()) {
				String head= mainText.substring(0, subText.length() + 1);
				if( head.compareTo(new StringBuffer(subText).append(",").toString()) == 0) return true;
				String tail= mainText.substring(mainText.length() - subText.length() - 1);
				if( tail.compareTo(new StringBuffer(",").append(subText).toString()) == 0 ) return true;
			}

			// Middle-element check; a subText longer than mainText can never be found, so it ends
			// in false.
			if((mainText.indexOf(new StringBuffer(",").append(subText).append(",").toString())) == -1) return false;
			else return true;
		 }
		 catch(final Exception e) {
			 // Rethrows unchanged, so a null argument surfaces as the NullPointerException raised
			 // by compareTo or length.
			 throw e;
		 }
	 }

	 /**
	  * Fills five outputs from chunkSize. For 0: type 1, zero sizes, both flags false. For 1: type
	  * 5 and 1024*1024 = 1048576, half 524288. For 2: type 5 and 256*1024 = 262144, half 131072.
	  * Both flags are true for 1 and 2.
	  */
	 private void configureBuffers(final PrimitiveHolder blockType, final PrimitiveHolder blockSize, final PrimitiveHolder halfBlockSize, final PrimitiveHolder firstEnabled, final PrimitiveHolder secondEnabled) {

		 try {
			    switch (chunkSize)
			    {
			        case 0:
			        	blockType.setIntValue (1);
			        	blockSize.setLongValue (0L);
			        	halfBlockSize.setLongValue (0L);
			        	firstEnabled.setBooleanValue (false);
			        	secondEnabled.setBooleanValue (false);
			        	break;

			        case 1:
			        	blockType.setIntValue (5);
			        	blockSize.setLongValue (1024*1024);
			        	// Half size is read back from blockSize, so it must come after the
			        	// blockSize write.
			        	halfBlockSize.setLongValue (blockSize.getLongValue() / 2);
			        	firstEnabled.setBooleanValue (true);
			        	secondEnabled.setBooleanValue (true);
			        	break;

			        case 2:
			        	blockType.setIntValue (5);
			            blockSize.setLongValue (256*1024);
			            halfBlockSize.setLongValue (blockSize.getLongValue() / 2);
			            firstEnabled.setBooleanValue (true);
			            secondEnabled.setBooleanValue(true);

			            break;

			        default:
			            // Trips only with assertions enabled; otherwise the holders keep whatever
			            // values they held before.
			            assert(false);
			            break;
			    }
		 }
		 catch (final Exception e) { throw e; }
	 }

	/**
	 * Returns true only for code 0, which sets message to "Completed". Every path, success
	 * included, resets the cancel state.
	 */
	private boolean handleResultCode(final int code, final PrimitiveHolder canceled, final PrimitiveHolder message) {
		 try {
			    if (code == 0) {
			        message.setStringValue("Completed");
			        this.resetCancelState();

			        return true;
			    }
			    // Every non-zero code closes the connection and cancels transferClient, so the
			    // socket is unusable after any failed step; the branches differ only in message
			    // text, and 11003 also sets canceled.
			    switch (code) {
			        case 11002: {
			        	message.setStringValue("Socket error occurred");
			        	connection.close();
			        	this.transferClient.cancel();
				    	this.resetCancelState();
				    	return false;
			        }

			        // The only code that marks the call as canceled for the caller.
			        case 11003: {
			        	canceled.setBooleanValue(true);
			        	message.setStringValue("Canceled");
			            connection.close();
			            this.transferClient.cancel();
			            this.resetCancelState();
			            return false;
			        }

			        case 11001: {
			        	message.setStringValue("Socket is closed by server");
			            connection.close();
			            this.transferClient.cancel();
			            this.resetCancelState();
			            return false;
			        }

			        // Any code other than 11001, 11002 and 11003 gets the same text as 11002.
			        default: {
			        	message.setStringValue("Socket error occurred");
			            connection.close();
			            this.transferClient.cancel();
			            this.resetCancelState();
			            return false;
			        }
			    }
		 }
		 catch(final Exception e) { throw e; }
	 }

	 /**
	  * Returns 12006 while busy; otherwise it clears the cancel state, stops transferClient,
	  * closes an open socket and installs a new SocketConnector before handing off to
	  * syncPageNames. A single sHost uses nPort; otherwise hostList is passed with port 80 without
	  * SSL or 443 with it, so bUseHost=false with bSSL=true gives hostList and 443.
	  */
	 private int reconnect(boolean bUseHost, final String sHost, final int nPort, final int nTimeOut, final String sUserName, final int nCapability, final boolean bOption, final String sPassword, final String sT, final int nOptions, final boolean bSSL, final int nZoneOffset, final boolean bExtraOption, final PrimitiveHolder result, final PrimitiveHolder canceled, final PrimitiveHolder message) {
	        if (this.busy)
	        {
	            message.setStringValue("The system is busy. Please try it later.");
	            return 12006;
	        }

	        canceled.setBooleanValue(false);
	        this.resetCancelState();

	        // The old transfer and socket are stopped before the connector is replaced, so nothing
	        // runs on the discarded one.
	        if(this.transferClient != null) this.transferClient.cancel();
	        if(this.connection.isOpen()) this.connection.close();

	        this.connection= new SocketConnector();

	        // A single given host is used with the given port.
	        if (bUseHost)
	        {
	            StringList hosts = new StringList();
	            hosts.add(sHost);
	            // nPort is used only on this path, and bSSL is not consulted when a single host is
	            // given.
	            return syncPageNames(hosts, nPort, nTimeOut, sUserName, nCapability, bOption, sPassword, sT, nOptions, nZoneOffset, bExtraOption, result, canceled, message);
	        }

	        if (!bSSL)
	        {
	            // Without SSL the hosts from hostList get the fixed port 80, whatever nPort holds.
	            return syncPageNames(this.hostList, 80, nTimeOut, sUserName, nCapability, bOption, sPassword, sT, nOptions, nZoneOffset, bExtraOption, result, canceled, message);
	        }

	        return syncPageNames(this.hostList, 443, nTimeOut, sUserName, nCapability, bOption, sPassword, sT, nOptions, nZoneOffset, bExtraOption, result, canceled, message);
    }
}
