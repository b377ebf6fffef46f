/*
 * Client side of a request and response protocol with a file server: each operation writes an
 * integer command code and its arguments through requestWriter, flushes them over connection,
 * checks the returned status int, then reads a status int, a code, a message and a body through
 * responseReader. authenticate stores the server flags that checkOutFiles later sends, and in
 * cipher mode 1 it installs the key that both streams use afterwards. checkOutFiles runs a
 * three-step exchange: a check-out request, a parallel download through transferClient, and a
 * per-file acknowledgement. A reply shorter than the fields read raises BufferUnderflowException,
 * which each method turns into code -10001 with the text "Socket buffer error.".
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.security.BlowFish;
import com.talreren.sourcehero.common.FilteredObjectList;
import com.talreren.sourcehero.common.ItemEntry;
import com.talreren.sourcehero.common.ItemEntryList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.Repository;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.CacheOptions;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.lowlevel.Endpoint;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class SHLowLevelInner {

	/**
	 * Target directory handed to transferClient.startRecv when checked-out files are downloaded.
	 */
	private String checkoutPath;

	/**
	 * Indicate if an operation is in progress.
	 */
	private boolean busy;

	/**
	 * Passed unchanged to transferClient.startRecv in checkOutFiles, as are skipExisting and
	 * chunkSize.
	 */
	private boolean overwrite;

	private boolean skipExisting;

	private int chunkSize;

	/**
	 * Socket that requests are flushed to and replies received from; authenticate calls logon when
	 * it is not connected, and the cancel path of checkOutFiles closes it.
	 */
	private SocketConnector connection;

	/**
	 * Performs the download in checkOutFiles, with its progress mapped into the 15 to 80 range set
	 * just before startRecv.
	 */
	private MultiThreadFileTransferClient transferClient;

	/**
	 * Every reply body is read from here in the exact order the server wrote it; in cipher mode 1
	 * it must be a SocketRecvEncryptedBuffer, because authenticate casts it to install the key.
	 */
	private PacketReader responseReader;

	/**
	 * Reset before each request; in cipher mode 1 it must be a SocketSendEncryptedBuffer, because
	 * authenticate casts it to install the key.
	 */
	private PacketWriter requestWriter;

	/**
	 * The cipher mode to connect the server.
	 */
	private int cipherMode;

	/**
	 * Passed as the first argument to logon when authenticate finds the connection closed; the
	 * encrypted authentication request also carries it.
	 */
	private String currentHost;

	private int port;

	private boolean secure;

	private String host;

	private int sequence;

	private String userName;

	private int proxyPort;

	private boolean compressed2;

	private String clientId;

	private String accountName;

	/**
	 * Set to the password after a successful authenticate, in any cipher mode.
	 */
	private String currentPath;

	/**
	 * Set to the user name after a successful authenticate.
	 */
	private String certPath;

	/**
	 * Server flags taken from the authenticate reply; checkOutFiles writes them into its request
	 * after the workspace and passes them to startRecv.
	 */
	private int flags;

	/**
	 * The buffer to store encryption key.
	 */
	private byte[] buffer;

	/**
	 * Indicate if the user has logged in.
	 */
	private boolean connected;

	private boolean active;

	private StringList hostList;

	private String connectedServer;

	private boolean started;

	private String lastError;

	private ConnectionSettings settings;

	/**
	 * Checks out the files described by params on the server, downloads the ready ones, then
	 * reports each file's final status back. Each params entry is updated in place, first from the
	 * server reply and then from the download result, and serverNames is replaced by the server's
	 * list. Returns 0 for an empty params list without connecting, 12006 when busy and 12007 when
	 * canceled during the download; otherwise it returns a transport or server code.
	 */
	private int checkOutFiles(TransferStatsList params, String workspace, int workspaceType,
			StringList serverNames, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {

		try {
			assert params != null;
			assert serverNames != null;

			if(params.size() == 0){
				return 0;
			}
			
			// Reset before any work, so a true value left from an earlier call is not reported.
			canceled.setBooleanValue(false);

			// With assertions enabled a reentrant call fails here; otherwise the check below
			// returns 12006.
			assert !this.busy;
			if(this.busy){
				errorMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			// Connect runs before busy is set, so a failed connect returns without touching the
			// flag; after that point each return clears busy first.
			int ret = this.connect(canceled, errorMessage);
			if(ret != 0){
				return ret;
			}
			this.busy = true;
			
			/* 
			 * Show log items about checking out files before sending request to server.
			 */
			ItemEntryList entries = new ItemEntryList();
			ItemEntry item = new ItemEntry();
			item.isFolder = true;
			item.path = "Begin checking out files on server...";
			entries.add(item);
			this.dispatchResult(entries);
			
			OperationResult result = new OperationResult();
			
			/*
			 * Write request data.
			 */				
			this.requestWriter.reset();
			this.requestWriter.writeInt(37); // check out files
			// setStatusFlags runs between the command code and the first argument in every request
			// of this class.
			this.setStatusFlags();
			this.requestWriter.writeString(workspace);
			this.requestWriter.writeInt(this.flags);
			int count = params.size();
			this.requestWriter.writeInt(count);
			// Seven fields per entry in a fixed order; the server reads them in the same order, so
			// reordering or adding a field breaks the exchange.
			for(int i = 0; i < count; i++){
				this.requestWriter.writeString(((TransferStats)params.get(i)).serverName);
				this.requestWriter.writeLong(((TransferStats)params.get(i)).timeoutMillis);
				this.requestWriter.writeBoolean(((TransferStats)params.get(i)).secure);
				this.requestWriter.writeBoolean(((TransferStats)params.get(i)).ready);
				this.requestWriter.writeBoolean(((TransferStats)params.get(i)).closed);
				this.requestWriter.writeString(((TransferStats)params.get(i)).path);
				this.requestWriter.writeString(((TransferStats)params.get(i)).password);
			}
			
			/*
			 * Send request message.
			 */
			ret = this.requestWriter.flush(this.connection).readInt();
			// Check if canceled or fail to send entire message.
			if(handleResultCode(ret, canceled, errorMessage) == false){
				this.busy = false;
				return ret;
			}
			
			/*
			 * Receive response message.
			 */
			ret = this.responseReader.receive(this.connection).readInt();
			// Check if canceled or receving failure. 
			if(handleResultCode(ret, canceled, errorMessage) == false){
				this.busy = false;
				return ret;
			}			
			// Code and message come before the body, and the body is present only when the code is
			// 0.
			result.code = this.responseReader.readInt();
			result.message = this.responseReader.readString();
			if (result.code == 0) {
				// One record per requested entry comes back in request order, so index i writes
				// the reply onto the same params element; a shorter reply raises
				// BufferUnderflowException, which the catch at the end handles.
				for(int i=0; i<count; i++){
					((TransferStats)params.get(i)).label = this.responseReader.readString();
					((TransferStats)params.get(i)).startTime = this.responseReader.readLong();
					((TransferStats)params.get(i)).endTime = this.responseReader.readLong();
					((TransferStats)params.get(i)).count = this.responseReader.readInt();
					((TransferStats)params.get(i)).protocol = this.responseReader.readString();
					((TransferStats)params.get(i)).startCalendar = this.responseReader.readTimestamp();
					((TransferStats)params.get(i)).endCalendar = this.responseReader.readTimestamp();
					((TransferStats)params.get(i)).connected = this.responseReader.readBoolean();
					((TransferStats)params.get(i)).status = this.responseReader.readInt();
					((TransferStats)params.get(i)).comment = this.responseReader.readString();
				}
				
				/*
				 * Read returned server name array.
				 */
				serverNames.clear();				
				// serverNames was cleared just before, so afterwards it holds only the server's
				// names; a count of 0 leaves it empty.
				int nameCount = this.responseReader.readInt();
				for (int i = 0; i < nameCount; i++){
					serverNames.add(this.responseReader.readString());
				}				

			}

			// Server-side error: pass the message back directly.
			if(result.code != 0){
				// The server's message replaces the caller's error text and its code is returned
				// unchanged, before any progress is reported.
				errorMessage.setStringValue(result.message);
				this.busy = false;
				return result.code;
			}

			// Check if canceled or server-side error.
			if(this.isCanceled()){
				canceled.setBooleanValue(true);
			}
			if(handleResponse(result, errorMessage) != 0){
				this.busy = false;
				return result.code;
			}

			// Overall progress is 15 after the check-out reply, 15 to 80 during the download, 95
			// before the acknowledgement and 100 after it.
			this.onProgressUpdate(15);
			
			/* 
			 * Show the check-out result of each file.
			 */			
			ItemEntryList entries2 = new ItemEntryList();
			for(int i = 0; i < count; i++){
				item = new ItemEntry();
				// isFolder is true exactly when the server gave this entry status 0.
				item.isFolder = (((TransferStats)params.get(i)).status == 0) ? true : false;
				item.path = "Checking out " + ((TransferStats)params.get(i)).serverName + " : " + ((TransferStats)params.get(i)).comment;
				entries2.add(item);
			}
			this.dispatchResult(entries2);

			/*
			 * Show log items about checking out files after receiving response from server.
			 */
			ItemEntryList entries3 = new ItemEntryList();
			item = new ItemEntry();
			item.isFolder = true;
			item.path = "Checking out files on server completed";
			entries3.add(item);
			this.dispatchResult(entries3);
			
			/*
			 * Pass parameter to receive files from server.
			 */
			ErrorInfoList files = new ErrorInfoList();
			// Only entries with status 0 that were sent with ready true are downloaded.
			// ErrorInfo.code keeps the params index so results can be written back after the
			// transfer; for example, if entries 0 and 2 qualify, files holds codes 0 and 2.
			for(int i = 0; i < count; i++){
				if((((TransferStats)params.get(i)).status == 0) 
					&& (((TransferStats)params.get(i)).ready)){
					
					ErrorInfo file = new ErrorInfo();
					file.code = i;
					file.reason = ((TransferStats)params.get(i)).startTime;
					file.message = ((TransferStats)params.get(i)).password;
					file.success = ((TransferStats)params.get(i)).success;
					file.connected = ((TransferStats)params.get(i)).connected;
					file.label = "Receiving " 
						+ ((TransferStats)params.get(i)).serverName 
						+ " from server to client";
					file.serverLabel = ((TransferStats)params.get(i)).label;
					files.add(file);
				}
			}
			
			// With no qualifying entries the download and its log lines are skipped, but the
			// acknowledgement is still sent.
			if(files.size() > 0){
				/* 
				 * Show log items about getting files before receiving them from server.
				 */
				ItemEntryList entries4 = new ItemEntryList();
				item = new ItemEntry();
				item.isFolder = true;
				item.path = "Begin getting files from server...";
				entries4.add(item);
				this.dispatchResult(entries4);
				
				// The range is set before startRecv so that transfer progress fills 15 to 80 of
				// the overall bar.
				this.transferClient.setProgressRange(15, 80);
				// The loop after this reads retryable and detail from each ErrorInfo in files, so
				// those fields carry the per-file outcome of startRecv.
				this.transferClient.startRecv(files, this.overwrite, this.skipExisting, this.flags, this.chunkSize,
						this.checkoutPath,
						this.createSnapshot(), this);
				
				/*
				 * Show log items about getting files after receiving them from server.
				 */
				entries4.clear();
				// The item object already dispatched above is reused after the list is cleared.
				item.isFolder = true;
				item.path = "Getting files from server completed";
				entries4.add(item);
				this.dispatchResult(entries4);
			}
			
			/*
			 * Process send back results.
			 */
			int count2 = files.size();
			// retryable true maps back to status 0 and false maps to 19000; entries that were not
			// downloaded keep the status the server returned.
			for(int i = 0; i < count2; i++){
				((TransferStats)params.get(((ErrorInfo)files.get(i)).code)).status = 
					(((ErrorInfo)files.get(i)).retryable == true) ? 0 : 19000;
				((TransferStats)params.get(((ErrorInfo)files.get(i)).code)).comment = ((ErrorInfo)files.get(i)).detail;				
			}
			
			// On cancel the connection is closed before any acknowledgement is written, then the
			// transfer is canceled and cleanUp runs, so the server receives no per-file result.
			if(this.isCanceled()){
				this.connection.close();
				this.transferClient.cancel();
				canceled.setBooleanValue(true);
				this.cleanUp();
				this.busy = false;
				errorMessage.setStringValue("Canceled");
				return 12007;
			}
			this.onProgressUpdate(95);
			/*
			 * Send local results to server and get acknowledge.
			 */				
			this.requestWriter.reset();
			// The acknowledgement starts with 0 instead of a command code and carries one boolean
			// per params entry, in request order, true when that entry's status is 0.
			this.requestWriter.writeInt(0);
			for(int i = 0; i < count; i++){
				this.requestWriter.writeBoolean(
						(((TransferStats)params.get(i)).status == 0) ? true : false);
			}
			/*
			 * Send request message.
			 */
			ret = this.requestWriter.flush(this.connection).readInt();
			// Check if canceled or fail to send entire message.
			if(handleResultCode(ret, canceled, errorMessage) == false){
				this.busy = false;
				return ret;
			}
			
			/*
			 * Receive response message.
			 */
			ret = this.responseReader.receive(this.connection).readInt();
			// Check if canceled or receving failure. 
			if(handleResultCode(ret, canceled, errorMessage) == false){
				this.busy = false;
				return ret;
			}			
			// Only the transport status of the acknowledgement reply is checked; its body is not
			// read.
			this.onProgressUpdate(100);
			if(this.isCanceled()){
				canceled.setBooleanValue(true);
			}
			this.busy = false;
			// result still holds the code and message of the check-out reply, so those are what
			// handleResponse reports.
			return handleResponse(result, errorMessage);
		} catch (BufferUnderflowException e) {
			this.busy = false;
			OperationResult result = new OperationResult();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return handleResponse(result, errorMessage);
		}
	
	}
	
	/**
	 * Logs in to the server, connecting to it first if needed.
	 * 
	 * @param userName the user name to login
	 * @param password the password
	 * @param keyData the key to encrypt the subsequent communication
	 * @param compressed receives the flag returned by the server
	 * @param version receives the version level returned by the server
	 * @param repositories receives the repositories
	 * @param canceled receives whether the operation was canceled
	 * @param errorMessage the final error message to return
	 * @return 0 on success, otherwise the error code
	 */
	protected int authenticate(String userName,
			String password, byte[] keyData, 
			PrimitiveHolder compressed,
			PrimitiveHolder version, FilteredObjectList repositories,
			PrimitiveHolder canceled, PrimitiveHolder errorMessage){
		// The authenticate processing
		try{
			assert userName != "";
			assert repositories != null;
			// connected stays false unless the server accepts the credentials below, so a failed
			// attempt leaves the client logged out.
			this.connected = false;
			
			OperationResult result = new OperationResult();

			canceled.setBooleanValue(false);
			
			// logon runs only when the connection is closed, and cipherMode is refreshed only
			// then; an open connection keeps the mode from the previous logon.
			if(this.connection.isConnected() == false){
				// Connect the server in the first time
				PrimitiveHolder currentHost1 = new PrimitiveHolder();
				PrimitiveHolder cipherMode1 = new PrimitiveHolder();
				PrimitiveHolder compressed3 = new PrimitiveHolder();
				PrimitiveHolder version2 = new PrimitiveHolder();
				PrimitiveHolder id = new PrimitiveHolder();
				PrimitiveHolder policyFlags = new PrimitiveHolder();
				
				// logon fills several holders, but only the cipher mode is kept from them here.
				int ret = this.logon(this.currentHost, this.port, currentHost1,
						cipherMode1, compressed3, policyFlags, version2, id,
						canceled, errorMessage, this.secure, this.host,
						this.sequence, this.userName, this.proxyPort, this.compressed2,
						this.clientId, this.accountName);
				if(ret != 0){
					return ret;
				}
				
				this.cipherMode = cipherMode1.getIntValue();
			}
			
			// Modes 0 and 2 send the password as a plain string with command 2, mode 1 sends it
			// encrypted with command 48, and any other mode returns 12004 without sending
			// anything.
			switch(this.cipherMode){
			case 0:
			case 2: {
				/*
				 * Write request data.
				 */				
				this.requestWriter.reset();
				this.requestWriter.writeInt(2); // authenticate
				this.setStatusFlags();
				this.requestWriter.writeString(userName);
				this.requestWriter.writeString(password);
				/*
				 * Send request message.
				 */
				int sendResult = this.requestWriter.flush(this.connection).readInt();
				// Check if canceled or fail to send entire message.
				if(handleResultCode(sendResult, canceled, errorMessage) == false){
					return sendResult;
				}
				
				/*
				 * Receive response message.
				 */
				int reason = this.responseReader.receive(this.connection).readInt();
				// Check if canceled or receving failure. 
				if(handleResultCode(reason, canceled, errorMessage) == false){
					return reason;
				}			
				// The body after code and message is read only when the code is 0; one int between
				// the version and the flags is read and discarded so that the later reads stay
				// aligned.
				result.code = this.responseReader.readInt();
				result.message = this.responseReader.readString();
				// These locals hold the reply until handleResponse accepts it, so a rejected login
				// changes no field and no output holder.
				boolean compressed2 = false;
				// The return version level
				short version2 = -1;
				int flags = 0;
				if (result.code == 0) {
					compressed2 = this.responseReader.readBoolean();
					version2 = this.responseReader.readShort();
					// Skip a value that is not used
					this.responseReader.readInt();
					flags = this.responseReader.readInt();

					repositories.clear();
					int readableCount = 0;
					int count0 = this.responseReader.readInt();
					// Each repository record has fourteen fields in a fixed order; repositories
					// was cleared first, so it holds only this reply.
					for(int i=0; i<count0; i++){
						Repository item = new Repository();
						item.name = this.responseReader.readString();
						item.type = this.responseReader.readInt();
						item.path = this.responseReader.readString();
						item.readable = this.responseReader.readBoolean();
						item.writable = this.responseReader.readBoolean();
						item.hidden = this.responseReader.readBoolean();
						item.system = this.responseReader.readBoolean();
						item.archived = this.responseReader.readBoolean();
						item.deleted = this.responseReader.readBoolean();
						item.owner = this.responseReader.readString();
						item.shared = this.responseReader.readBoolean();
						item.label = this.responseReader.readString();
						item.description = this.responseReader.readString();
						item.comment = this.responseReader.readString();
						
						repositories.add(item);
					}
				}

				// Check if canceled or server-side error.
				if(this.isCanceled()){
					canceled.setBooleanValue(true);
				}
				// State is committed only when handleResponse returns 0, but the method still
				// returns result.code.
				if(handleResponse(result, errorMessage) == 0){
					this.certPath = userName;
					this.currentPath = password;
					compressed.setBooleanValue(compressed2);
					version.setShortValue(version2);
					this.flags = flags;
					this.connected = true;
				}
				return result.code;
			}
			case 1: {
				// Prepair encryption key and acknowlege key
				byte aes[] = new byte[16];
				// Prepair buffer to encrypt
				ByteBuffer encryptedData = ByteBuffer.allocate(password.length() * 2);
				// putChar writes each char high byte first, so for the password "ab" the buffer
				// becomes 00 61 00 62.
				for(int i=0; i<password.length(); i++){
					encryptedData.putChar(password.charAt(i));
				}
				
				// Swap the two bytes of each character
				for(int i=0; i<password.length(); i++){
					// Swapping each pair puts the low byte first, so 00 61 00 62 becomes 61 00 62
					// 00; length below counts these bytes, 4 for "ab".
					byte temp = encryptedData.get(i * 2);
					encryptedData.put(i * 2, encryptedData.get(i * 2 + 1));
					encryptedData.put(i * 2 + 1, temp);
				}
				
				// Get encrypted data
				int length = password.length() * 2;
				BlowFish blowFish = new BlowFish();
				// The output array is sized by getOutputLength, while length, the byte count
				// before encryption, is written to the request ahead of the encrypted bytes.
				int encryptedLength = blowFish.getOutputLength(length);
				byte[] encrypted = new byte[encryptedLength];
				
				blowFish.initialize(keyData, 16);
				blowFish.encrypt(encryptedData.array(), encrypted, length);
				
				BlowFish blowFish2 = new BlowFish();
				blowFish2.initialize(keyData, 16);
				// A second cipher with the same keyData encrypts keyData itself, with length 16,
				// into the 16-byte aes array, which is sent after the encrypted password.
				blowFish2.encrypt(keyData, aes, 16);				
				
				/*
				 * Write request data.
				 */				
				this.requestWriter.reset();
				this.requestWriter.writeInt(48); // authenticate with encrypted password
				this.setStatusFlags();
				this.requestWriter.writeString(userName);
				// The encrypted request also carries currentHost and the cipher mode, ahead of the
				// byte count and the two encrypted blocks.
				this.requestWriter.writeString(this.currentHost);
				this.requestWriter.writeInt(this.cipherMode);
				this.requestWriter.writeInt(length);
				this.requestWriter.writeBytes(encrypted, encryptedLength);
				this.requestWriter.writeBytes(aes, 16);
				/*
				 * Send request message.
				 */
				int sendResult = this.requestWriter.flush(this.connection).readInt();
				// Check if canceled or fail to send entire message.
				if(handleResultCode(sendResult, canceled, errorMessage) == false){
					return sendResult;
				}
				
				/*
				 * Receive response message.
				 */
				int reason = this.responseReader.receive(this.connection).readInt();
				// Check if canceled or receving failure. 
				if(handleResultCode(reason, canceled, errorMessage) == false){
					return reason;
				}			
				result.code = this.responseReader.readInt();
				result.message = this.responseReader.readString();
				boolean compressed2 = false;
				// The return version level
				short version2 = -1;
				int flags = 0;
				if (result.code == 0) {
					compressed2 = this.responseReader.readBoolean();
					version2 = this.responseReader.readShort();
					// Skip a value that is not used
					this.responseReader.readInt();
					flags = this.responseReader.readInt();

					repositories.clear();
					int readableCount = 0;
					int count0 = this.responseReader.readInt();
					for(int i=0; i<count0; i++){
						Repository item = new Repository();
						item.name = this.responseReader.readString();
						item.type = this.responseReader.readInt();
						item.path = this.responseReader.readString();
						item.readable = this.responseReader.readBoolean();
						item.writable = this.responseReader.readBoolean();
						item.hidden = this.responseReader.readBoolean();
						item.system = this.responseReader.readBoolean();
						item.archived = this.responseReader.readBoolean();
						item.deleted = this.responseReader.readBoolean();
						item.owner = this.responseReader.readString();
						item.shared = this.responseReader.readBoolean();
						item.label = this.responseReader.readString();
						item.description = this.responseReader.readString();
						item.comment = this.responseReader.readString();
						
						repositories.add(item);
					}
				}
				
				// Check if canceled or server-side error.
				if(this.isCanceled()){
					canceled.setBooleanValue(true);
				}
				if(handleResponse(result, errorMessage) == 0){
					this.certPath = userName;
					this.currentPath = password;
					compressed.setBooleanValue(compressed2);
					version.setShortValue(version2);
					this.flags = flags;
					// A new copy of keyData becomes the key of both streams. The casts below
					// require the reader and writer to be the encrypted buffer types; otherwise a
					// ClassCastException is thrown.
					this.buffer = new byte[keyData.length];
					for(int i=0; i<keyData.length; i++){
						this.buffer[i] = keyData[i];
					}
					((SocketRecvEncryptedBuffer)this.responseReader).setKey(this.buffer);
					((SocketSendEncryptedBuffer)this.requestWriter).setKey(this.buffer);
					this.connected = true;
				}
				return result.code;
			}
		default:
			return 12004;				
			}
		} catch (BufferUnderflowException e) {
			// A reply shorter than expected is reported as -10001 through handleResponse.
			this.busy = false;
			OperationResult result = new OperationResult();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return handleResponse(result, errorMessage);
		}
	}
		
	/**
	 * Sends command 514 with a command name, a workspace, string and long parameters and four
	 * options, then passes each batch of returned entries to onOperateResultSend as it arrives.
	 * Returns 12006 when busy or a transport code on send or receive failure; otherwise it returns
	 * the result of handleResponse.
	 */
	protected int sendFileOperation(String commandName, String workspace,
			StringList parameters, LongList lParameters, boolean overwrite, 
			String filePath, String screenCode, boolean dialogEnabled,
			ItemEntryList results, PrimitiveHolder canceled, PrimitiveHolder errorMessage) {

		try {
			assert results != null;
			assert canceled != null;
			assert errorMessage != null;

			canceled.setBooleanValue(false);

			assert !this.busy;
			if(this.busy){
				errorMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			// As in checkOutFiles, busy is set only after connect succeeds, and every later return
			// clears it.
			int ret = this.connect(canceled, errorMessage);
			if(ret != 0){
				return ret;
			}
			this.busy = true;
			
			OperationResult result = new OperationResult();
			
			/*
			 * Write request data.
			 */				
			this.requestWriter.reset();
			this.requestWriter.writeInt(514); // send operation
			this.setStatusFlags();
			this.requestWriter.writeString(commandName);
			this.requestWriter.writeString(workspace);
			// Both lists are length-prefixed, the count and then that many values, so an empty
			// list writes just a 0.
			int count = parameters.size();
			this.requestWriter.writeInt(count);
			for(int i = 0; i < count; i++){
				this.requestWriter.writeString((String) parameters.get(i));
			}
			
			count = lParameters.size();
			this.requestWriter.writeInt(count);
			for(int i = 0; i < count; i++){
				this.requestWriter.writeLong((Long) lParameters.get(i));
			}
			
			this.requestWriter.writeBoolean(overwrite);
			this.requestWriter.writeString(filePath);
			this.requestWriter.writeString(screenCode);
			this.requestWriter.writeBoolean(dialogEnabled);
			
			/*
			 * Send request message.
			 */
			ret = this.requestWriter.flush(this.connection).readInt();
			// Check if canceled or fail to send entire message.
			if(handleResultCode(ret, canceled, errorMessage) == false){
				this.busy = false;				
				return ret;
			}
			
			/*
			 * Receive response message.
			 */
			ret = this.responseReader.receive(this.connection).readInt();
			// Check if canceled or receving failure. 
			if(handleResultCode(ret, canceled, errorMessage) == false){
				this.busy = false;				
				return ret;
			}
			
			// Code 46 marks an intermediate batch of results; another message follows.
			while(true){
				result.code = this.responseReader.readInt();
					
				if(result.code != 46){
					break;
				}
				
				count = this.responseReader.readInt();
				ItemEntryList entries = new ItemEntryList();
				for(int i = 0; i < count; i++){
					ItemEntry item = new ItemEntry();
					// isFolder is true when the entry's leading int is 0.
					item.isFolder = (this.responseReader.readInt() == 0) ? true : false;
					item.path = this.responseReader.readString();
					entries.add(item);
				}
				this.onOperateResultSend(entries);	
					
				// Each intermediate batch is followed by a new message whose status int is checked
				// before the next code is read.
				int reason = this.responseReader.receive(this.connection).readInt();
				if(handleResultCode(reason, canceled, errorMessage) == false){
					this.busy = false;					
					return reason;
				}
			}
			// The message string is read only from the final reply; intermediate replies carry
			// none in this layout.
			result.message = this.responseReader.readString();
			
			// The final batch also goes to onOperateResultSend, and only when the code is 0.
			if (result.code == 0) {
				count = this.responseReader.readInt();
				ItemEntryList results2 = new ItemEntryList();
				for(int i = 0; i < count; i++){
					ItemEntry item = new ItemEntry();
					item.isFolder = (this.responseReader.readInt() == 0) ? true : false;
					item.path = this.responseReader.readString();
					results2.add(item);
				}
				
				onOperateResultSend(results2);
			}

			// Check if canceled or server-side error.
			if(this.isCanceled()){
				canceled.setBooleanValue(true);
			}
			this.busy = false;			
			return handleResponse(result, errorMessage);
		} catch (BufferUnderflowException e) {
			this.busy = false;
			OperationResult result = new OperationResult();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return handleResponse(result, errorMessage);
		}

	}

	/**
	 * Sends command 19 with commandName, lParameter and enabled, and on success fills the output
	 * holders, calendar and endpoints from the reply in a fixed order. Busy, transport and server
	 * errors are reported through message, while errorMessage receives an int from the reply.
	 */
	protected int queryServerStatus(String commandName, long lParameter, boolean enabled,
			PrimitiveHolder id, PrimitiveHolder progress, PrimitiveHolder errorCode,
			PrimitiveHolder errorMessage, PrimitiveHolder stringValue, PrimitiveHolder version, 
			Calendar calendar, PrimitiveHolder statusText,
			CacheOptions endpoints, PrimitiveHolder canceled, PrimitiveHolder message) {
		
		try {
			assert id != null;
			assert progress != null;
			assert errorCode != null;
			assert errorMessage != null;							
			assert stringValue != null;
			assert version != null;
			assert calendar != null;
			assert statusText != null;
			assert endpoints != null;

			canceled.setBooleanValue(false);

			assert !this.busy;
			if(this.busy){
				message.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int ret = this.connect(canceled, message);
			if(ret != 0){
				return ret;
			}
			this.busy = true;
			
			OperationResult result = new OperationResult();
			
			/*
			 * Write request data.
			 */				
			this.requestWriter.reset();
			this.requestWriter.writeInt(19); // query status
			this.setStatusFlags();
			this.requestWriter.writeString(commandName);
			this.requestWriter.writeLong(lParameter);
			this.requestWriter.writeBoolean(enabled);
			
			/*
			 * Send request message.
			 */
			ret = this.requestWriter.flush(this.connection).readInt();
			// Check if canceled or fail to send entire message.
			if(handleResultCode(ret, canceled, message) == false){
				this.busy = false;
				return ret;
			}
			
			/*
			 * Receive response message.
			 */
			ret = this.responseReader.receive(this.connection).readInt();
			// Check if canceled or receving failure. 
			if(handleResultCode(ret, canceled, message) == false){
				this.busy = false;
				return ret;
			}			
			result.code = this.responseReader.readInt();
			result.message = this.responseReader.readString();
			if (result.code == 0) {
				// Fields are read in reply order: a boolean, four ints, a long, a timestamp, a
				// string, then the endpoint list; reordering any read misaligns every read after
				// it.
				id.setBooleanValue(this.responseReader.readBoolean());
				progress.setIntValue(this.responseReader.readInt());
				errorCode.setIntValue(this.responseReader.readInt());
				errorMessage.setIntValue(this.responseReader.readInt());
				stringValue.setIntValue(this.responseReader.readInt());
				version.setLongValue(this.responseReader.readLong());
				// Only the time in milliseconds is copied into the caller's Calendar, so the
				// caller keeps its own instance and settings such as its time zone.
				calendar.setTimeInMillis(this.responseReader.readTimestamp().getTimeInMillis());
				statusText.setStringValue(this.responseReader.readString());
				// endpoints is cleared before filling, so it holds only this reply's entries, each
				// a name, a long time and a flag.
				endpoints.clear();
				int count0 = this.responseReader.readInt();
				for(int i=0; i<count0; i++){
					Endpoint item = new Endpoint();
					item.name = this.responseReader.readString();
					item.time = this.responseReader.readLong();
					item.enabled = this.responseReader.readBoolean();
					endpoints.add(item);
				}
			}

			// Check if canceled or server-side error.
			if(this.isCanceled()){
				canceled.setBooleanValue(true);
			}
			this.busy = false;
			return handleResponse(result, message);
		} catch (BufferUnderflowException e) {
			this.busy = false;
			OperationResult result = new OperationResult();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return handleResponse(result, message);
		}

	}

}
