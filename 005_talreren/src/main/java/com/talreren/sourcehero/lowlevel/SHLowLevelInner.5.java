/*
 * Runs one client session against a server over a socket: connecting to a host list directly or
 * through a proxy, logging in either in plain text or with an encrypted password, and then issuing
 * item and deleted-item requests. Every request follows the same order on the shared requestWriter
 * and reader: reset, write the request code, resetProtocol, write the payload, send, receive, then
 * read a status int and message, followed by a payload only when the status is 0. The busy flag
 * keeps two operations from overlapping on the one connection. Results reach the caller through
 * BaseDataObject holders, and a reply that ends early becomes code -10001.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.security.BlowFish;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.MessageList;
import com.talreren.sourcehero.common.SSVRepositoryInfo;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StatusMessage;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVDeletedItemGeneralInfo;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;
import com.talreren.sourcehero.define.AppPaths;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class SHLowLevelInner {

	public final static int ERROR_CODE_12008 = 12008;

	/**
	 * Login mode: 0 or 2 sends the password in plain text, 1 encrypts it, and any other value
	 * makes login return 12004. In mode 1 this value is also sent inside the login request.
	 */
	private int bufferSize;

	/** The error message. */
	private String errorMessage = "";

	/** The server port. */
	private int serverPort;
	/**
	 * Reused for every request. In encrypted mode login casts it to SocketSendEncryptedBuffer, so
	 * in that mode it must be that type.
	 */
	private RequestWriter requestWriter;
	/**
	 * Read strictly in sequence, so each method must read reply fields in exactly the order the
	 * server writes them. In encrypted mode it must be a SocketRecvEncryptedBuffer.
	 */
	private ResponseReader reader;

	private String authToken;
	private String userName;
	private String userName2;
	private String userName3;

	private String password2;
	private String password;

	private String serverHost;
	private boolean allowMultipleCheckout;
	private boolean open;
	private boolean enabled;
	private int proxyPort;
	private boolean anonymous;
	/**
	 * Receives a copy of the login key after an encrypted login and is then given to both
	 * encrypted buffers; it must be at least as long as that key.
	 */
	private byte buffer[];
	/**
	 * Set from the fourth field of a successful login reply.
	 */
	private int chunkSize;
	private StringArray serverNames;

	/**
	 * Set once an operation has passed fetchInfo, and cleared on each return after that point and
	 * in the underflow handler.
	 */
	private boolean busy = false;
	/**
	 * Cleared at the start of login and set only when login succeeds.
	 */
	private boolean connected = false;
	private AsyncSocketClient connection;
	private int pendingCount;

	/**
	 * Opens the transport first if the socket is down, then sends the login request for the
	 * current mode and parses the repository list from the reply. It returns a nonzero
	 * executeRequest or transport code unchanged, otherwise the server status, 12004 for an
	 * unknown mode, or the handleOperateStatus result for a short reply.
	 */
	protected int login(String userName, String password, byte arySeqKey[],
			BaseDataObject bAllowMultipleCheckout,
			BaseDataObject ulReposotoryVersion,
			SVRepositoryInfoArray pRepositoryArray,BaseDataObject canceled,
			BaseDataObject errorMassge) {
		assert userName != "";
		assert pRepositoryArray != null;
		try{
		// Reset first so that any failed or aborted login leaves the session marked as not
		// connected.
		connected = false;
		OperationResult op = new OperationResult();
		canceled.setBooleanValue(false);
		// The handshake runs only when the socket is down. A nonzero result is returned before
		// anything else is sent.
		if (!connection.isConnected()) {
			BaseDataObject bufferSize = new BaseDataObject();
			BaseDataObject serverName = new BaseDataObject();
			BaseDataObject applicationVersion = new BaseDataObject();
			BaseDataObject connectType = new BaseDataObject();
			BaseDataObject lastUser = new BaseDataObject();
			BaseDataObject lastLogin = new BaseDataObject();
			int result = this.executeRequest(this.serverHost, serverPort, bufferSize,serverName,applicationVersion,lastLogin,connectType,lastUser,canceled,errorMassge,
					this.allowMultipleCheckout,
					this.authToken,this.pendingCount,this.userName2,this.proxyPort,this.anonymous,this.userName3,this.password2);
			if (result != 0) {
				return result;
			}
			// Inside this block bufferSize is the local holder, which shadows the field.
			assert bufferSize.getIntValue() == this.bufferSize;
		}
		// Here bufferSize is the field again, because the local holder is scoped to the block
		// above.
		if (bufferSize == 0 || bufferSize == 2)
		{
			// Plain text
			this.requestWriter.reset();
			// The request code is written after reset and before resetProtocol. The other requests
			// keep the same order.
			this.requestWriter.writeInt(2);
			this.resetProtocol();
			
			// Login data
			this.requestWriter.writeString(userName);
			this.requestWriter.writeString(password);
			// A send failure returns the transport code before any reply is read. handleResultCode
			// has already received the cancel and message holders.
			int operateResult = this.requestWriter.send(this.connection).getCode();
			if(!handleResultCode(operateResult,canceled,errorMassge)){
				return operateResult;
			}
			operateResult = this.reader.receive(this.connection).getCode();
			if(!handleResultCode(operateResult,canceled,errorMassge)){
				return operateResult;
			}
			// The status and message always come first. The payload below is present only when the
			// status is 0.
			op.code = this.reader.readInt();
			op.message = this.reader.readString();
			
			boolean bAllowAutoRegister = false;
			short ulRepositoryVersion = -1;
			int ulAPSKeyLength = 0;
			
			if (op.code == 0) {
				bAllowAutoRegister = this.reader.readBoolean();
				ulRepositoryVersion = this.reader.readShort();
				// Read and discarded so that the following fields stay aligned.
				this.reader.readInt();
				ulAPSKeyLength = this.reader.readInt();
				// Cleared only on success, so after a failed login the caller's array keeps its
				// old contents.
				pRepositoryArray.clear();
				
				int uiCount = 0;
				// Each entry takes 14 fields in a fixed order. A count of 0 or less adds nothing.
				int ulSize = this.reader.readInt();
				for (uiCount = 0; uiCount < ulSize; uiCount++) {
					SSVRepositoryInfo pRepositoryInfo=new SSVRepositoryInfo();
	
					pRepositoryInfo.m_strRepositoryName = this.reader.readString();
					pRepositoryInfo.m_ulRepositoryID = this.reader.readInt();
					pRepositoryInfo.m_strDescription = this.reader.readString();
					pRepositoryInfo.m_bAllowMultipleCheckout = this.reader.readBoolean();
					pRepositoryInfo.m_bCommentRequiredForCheckin = this.reader.readBoolean();
					pRepositoryInfo.m_bCheckoutReuireqdBeforeCheckin = this.reader.readBoolean();
					pRepositoryInfo.m_bEnableFolderSecurity = this.reader.readBoolean();
					pRepositoryInfo.m_bStoreLatestVersionInZipFormat = this.reader.readBoolean();
					pRepositoryInfo.m_bHost = this.reader.readBoolean();
					pRepositoryInfo.m_strServerName = this.reader.readString();
					pRepositoryInfo.m_bWindowsAuthentication = this.reader.readBoolean();
					pRepositoryInfo.m_strDatabaseName = this.reader.readString();
					pRepositoryInfo.m_strServerUserName = this.reader.readString();
					pRepositoryInfo.m_strPassword = this.reader.readString();
					pRepositoryArray.add(pRepositoryInfo);
				}
			}
			// The cancel state is copied to the caller whether or not the server reported success.
			if (this.isCanceled()) {
				canceled.setBooleanValue(true);
			}
			// On success the credentials and the chunk size are kept for the session. The caller's
			// holders get the first boolean and the short from the reply. The server status is
			// returned in both branches.
			if (handleOperateStatus(op,errorMassge) == 0) {
				
				this.userName = userName;
				this.password = password;
				bAllowMultipleCheckout.setBooleanValue(bAllowAutoRegister);
				ulReposotoryVersion.setShortValue(ulRepositoryVersion);
				this.chunkSize = ulAPSKeyLength;
				connected = true;
				return op.code;
			} else {
				return op.code;
			}
			
		}
		else if(bufferSize == 1) {
			// Encrypted data
			byte scramble_data[] = new byte[16];
	
			// putChar writes big-endian UTF-16, two bytes per char. For 'A' (0x0041) the buffer
			// holds 00 41, and the swap below turns that into 41 00, which is little-endian order.
			ByteBuffer strPwdLenUnicode = ByteBuffer
					.allocate(2 * password.length());
			for (int i = 0; i < password.length(); i++) {
				strPwdLenUnicode.putChar(password.charAt(i));
			}
			// Swap each character to little-endian byte order
			for (int i = 0; i < password.length(); i++) {
				byte temp = strPwdLenUnicode.get(2 * i);
				strPwdLenUnicode.put(2 * i, strPwdLenUnicode.get(2 * i + 1));
				strPwdLenUnicode.put(2 * i + 1, temp);
			}
	
			BlowFish blowFish = new BlowFish();
			// The cipher is sized from the byte count, so a 3-character password gives 6 input
			// bytes.
			int encryptedLen = blowFish
					.getOutputLength(2 * password.length());
			byte encryptedData[] = new byte[encryptedLen];
			// Both initialize calls use the first 16 bytes of arySeqKey, so the key needs at least
			// 16 bytes.
			blowFish.initialize(arySeqKey, 16);
			blowFish.encrypt(strPwdLenUnicode.array(), encryptedData,
					2 * password.length());
	
			// A fresh instance with the same key encrypts the key's own first 16 bytes into
			// scramble_data, which is sent after the password.
			blowFish = new BlowFish();
			blowFish.initialize(arySeqKey, 16);
			blowFish.encrypt(arySeqKey, scramble_data, scramble_data.length);
	
			this.requestWriter.reset();
			// The payload order is user name, server host, mode, unencrypted password byte length,
			// encrypted password, then 16 scramble bytes.
			this.requestWriter.writeInt(48);
			this.resetProtocol();
			this.requestWriter.writeString(userName);
			this.requestWriter.writeString(this.serverHost);
			this.requestWriter.writeInt(this.bufferSize);
			this.requestWriter.writeInt(2 * password.length());
			this.requestWriter.writeBytes(encryptedData, encryptedLen);
			this.requestWriter.writeBytes(scramble_data,  scramble_data.length);
	
			int operateResult = this.requestWriter.send(this.connection).getCode();
			if(!handleResultCode(operateResult,canceled,errorMassge)){
				return operateResult;
			}
			operateResult = this.reader.receive(this.connection).getCode();
			if(!handleResultCode(operateResult,canceled,errorMassge)){
				return operateResult;
			}
			op.code = this.reader.readInt();
			op.message = this.reader.readString();
			
			boolean bAllowAutoRegister = false;
			short ulRepositoryVersion = -1;
			int ulAPSKeyLength = 0;
			
			if (op.code == 0) {
				bAllowAutoRegister = this.reader.readBoolean();
				ulRepositoryVersion = this.reader.readShort();
				this.reader.readInt();
				ulAPSKeyLength = this.reader.readInt();
				pRepositoryArray.clear();
				
				int uiCount = 0;
				int ulSize = this.reader.readInt();
				for (uiCount = 0; uiCount < ulSize; uiCount++) {
					SSVRepositoryInfo pRepositoryInfo = new SSVRepositoryInfo();
					
					pRepositoryInfo.m_strRepositoryName = this.reader.readString();
					pRepositoryInfo.m_ulRepositoryID = this.reader.readInt();
					pRepositoryInfo.m_strDescription = this.reader.readString();
					pRepositoryInfo.m_bAllowMultipleCheckout = this.reader.readBoolean();
					pRepositoryInfo.m_bCommentRequiredForCheckin = this.reader.readBoolean();
					pRepositoryInfo.m_bCheckoutReuireqdBeforeCheckin = this.reader.readBoolean();
					pRepositoryInfo.m_bEnableFolderSecurity = this.reader.readBoolean();
					pRepositoryInfo.m_bStoreLatestVersionInZipFormat = this.reader.readBoolean();
					pRepositoryInfo.m_bHost = this.reader.readBoolean();
					pRepositoryInfo.m_strServerName = this.reader.readString();
					pRepositoryInfo.m_bWindowsAuthentication = this.reader.readBoolean();
					pRepositoryInfo.m_strDatabaseName = this.reader.readString();
					pRepositoryInfo.m_strServerUserName = this.reader.readString();
					pRepositoryInfo.m_strPassword = this.reader.readString();
					pRepositoryArray.add(pRepositoryInfo);
					
				}
			}
			if (this.isCanceled()) {
				canceled.setBooleanValue(true);
			}
			if (handleOperateStatus(op,errorMassge) == 0) {
				this.userName = userName;
				this.password = password;
				bAllowMultipleCheckout.setBooleanValue(bAllowAutoRegister);
				ulReposotoryVersion.setShortValue(ulRepositoryVersion);
				this.chunkSize = ulAPSKeyLength;
				// The key is copied and installed on both encrypted buffers only after a
				// successful login, so only later traffic uses it.
				for(int i = 0;i < arySeqKey.length;i++){
					buffer[i] = arySeqKey[i];
				}
				((SocketRecvEncryptedBuffer)this.reader).setKey(buffer);
				((SocketSendEncryptedBuffer)this.requestWriter).setKey(buffer);
				connected = true;
				return op.code;
			} else {
				return op.code;
			}
		}
			else {
				// Unknown mode: nothing is sent, and connected stays false.
				return 12004;
			}
		} catch (BufferUnderflowException e) {
			busy = false;
			OperationResult op = new OperationResult();
			op.code = -10001;
			op.message = "Socket buffer error.";
			return handleOperateStatus(op,errorMassge);
		}
	}

	/**
	 * Sends request 514 with the names, the path, the item-name and item-id lists, and the two
	 * flags with their texts. The server may stream batches of per-item results. Each batch is
	 * passed to onOperateResultSend as it arrives, and the final status goes through
	 * handleOperateStatus.
	 */
	protected int executeItemOperation(String szName, String szPath, StringArray itemNames,
			LongList itemIds, boolean bOption, String szText, String szExtra, boolean bExtraOption,
			MessageList resultList, BaseDataObject canceled, BaseDataObject errorMassge) {
		assert resultList != null;
		assert canceled != null;
		assert errorMassge != null;
		try {
			canceled.setBooleanValue(false);
			// The runtime check still applies when assertions are off: a busy session gets 12006
			// and a message.
			assert !busy;
			if (busy) {
				errorMassge.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			// Runs before busy is set, so a failure here needs no reset of the flag.
			int result = fetchInfo(canceled, errorMassge);
			if (result != 0) {
				return result;
			}
			busy = true;
			OperationResult op = new OperationResult();
			this.requestWriter.reset();
			this.requestWriter.writeInt(514);
			this.resetProtocol();
			this.requestWriter.writeString(szName);
			this.requestWriter.writeString(szPath);
			// Each list goes out as its count followed by its elements. Two names write 2, then
			// both strings.
			int nameCount = itemNames.size();
			this.requestWriter.writeInt(nameCount);
			for (int i = 0; i < nameCount; i++) {
				this.requestWriter.writeString((String) itemNames.get(i));
			}
			int idCount = itemIds.size();
			this.requestWriter.writeInt(idCount);
			for (int i = 0; i < idCount; i++) {
				// Each entry must be a non-null Long, because it is unboxed for writeLong.
				Long itemId = (Long) itemIds.get(i);
				this.requestWriter.writeLong(itemId);
			}
			this.requestWriter.writeBoolean(bOption);
			this.requestWriter.writeString(szText);
			this.requestWriter.writeString(szExtra);
			this.requestWriter.writeBoolean(bExtraOption);
			int operateResult = this.requestWriter.send(this.connection).getCode();
			if (!handleResultCode(operateResult, canceled, errorMassge)) {
				busy = false;
				return operateResult;
			}
			operateResult = this.reader.receive(this.connection).getCode();
			if (!handleResultCode(operateResult, canceled, errorMassge)) {
				busy = false;
				return operateResult;
			}
			int code = this.reader.readInt();
			// 46: a batch of partial results, another response follows
			while (code == 46) {
				int count = this.reader.readInt();
				MessageList messages = new MessageList();
				for (int i = 0; i < count; i++) {
					StatusMessage message = new StatusMessage();
					message.success = this.reader.readInt() == 0;
					message.message = this.reader.readString();
					messages.add(message);
				}
				onOperateResultSend(messages);
				operateResult = this.reader.receive(this.connection).getCode();
				if (!handleResultCode(operateResult, canceled, errorMassge)) {
					busy = false;
					return operateResult;
				}
				code = this.reader.readInt();
			}
			// Only the final reply carries a message string; batch replies go straight to their
			// count.
			op.code = code;
			op.message = this.reader.readString();
			// A successful final reply carries one more batch, in the same layout.
			if (code == 0) {
				int count = this.reader.readInt();
				MessageList messages = new MessageList();
				for (int i = 0; i < count; i++) {
					StatusMessage message = new StatusMessage();
					message.success = this.reader.readInt() == 0;
					message.message = this.reader.readString();
					messages.add(message);
				}
				onOperateResultSend(messages);
			}
			if (this.isCanceled()) {
				canceled.setBooleanValue(true);
			}
			// Cleared before the status is handled, so the caller can start the next request even
			// if handleOperateStatus fails.
			busy = false;
			return handleOperateStatus(op, errorMassge);
		} catch (BufferUnderflowException e) {
			busy = false;
			OperationResult op = new OperationResult();
			op.code = -10001;
			op.message = "Socket buffer error.";
			return handleOperateStatus(op, errorMassge);
		}
	}

	/**
	 * Sends request 19 with an item name, an id and a flag. When the status is 0 it fills the
	 * holders in reply order: a boolean, four ints, a long, a timestamp, a string, then the
	 * deleted-item list, where each entry is a full name, an id and a project flag.
	 */
	protected int getDeletedItems(String szItemName, long itemId, boolean bOption,
			BaseDataObject boolInfo, BaseDataObject firstInt, BaseDataObject secondInt,
			BaseDataObject thirdInt, BaseDataObject fourthInt, BaseDataObject longInfo,
			Calendar calendar, BaseDataObject stringInfo, SVDeletedItemGeneralInfoArray deletedItems,
			BaseDataObject canceled, BaseDataObject errorMassge) {
		assert boolInfo != null;
		assert firstInt != null;
		assert secondInt != null;
		assert thirdInt != null;
		assert fourthInt != null;
		assert longInfo != null;
		assert calendar != null;
		assert stringInfo != null;
		assert deletedItems != null;
		try {
			canceled.setBooleanValue(false);
			assert !busy;
			if (busy) {
				errorMassge.setStringValue("The system is busy. Please try it later.");
				// Returned before fetchInfo and before busy is set, so the running operation keeps
				// the flag.
				return 12006;
			}
			int result = fetchInfo(canceled, errorMassge);
			if (result != 0) {
				return result;
			}
			busy = true;
			OperationResult op = new OperationResult();
			this.requestWriter.reset();
			this.requestWriter.writeInt(19);
			this.resetProtocol();
			this.requestWriter.writeString(szItemName);
			this.requestWriter.writeLong(itemId);
			this.requestWriter.writeBoolean(bOption);
			int operateResult = this.requestWriter.send(this.connection).getCode();
			if (!handleResultCode(operateResult, canceled, errorMassge)) {
				busy = false;
				return operateResult;
			}
			operateResult = this.reader.receive(this.connection).getCode();
			if (!handleResultCode(operateResult, canceled, errorMassge)) {
				busy = false;
				return operateResult;
			}
			op.code = this.reader.readInt();
			op.message = this.reader.readString();
			if (op.code == 0) {
				boolInfo.setBooleanValue(this.reader.readBoolean());
				firstInt.setIntValue(this.reader.readInt());
				secondInt.setIntValue(this.reader.readInt());
				thirdInt.setIntValue(this.reader.readInt());
				fourthInt.setIntValue(this.reader.readInt());
				longInfo.setLongValue(this.reader.readLong());
				// Only the instant is copied, so the caller's Calendar keeps its own time zone and
				// settings.
				calendar.setTimeInMillis(this.reader.readCalendar().getTimeInMillis());
				stringInfo.setStringValue(this.reader.readString());
				// Replaced only on success. On failure the caller's list is untouched.
				deletedItems.clear();
				int count = this.reader.readInt();
				for (int i = 0; i < count; i++) {
					SSVDeletedItemGeneralInfo info = new SSVDeletedItemGeneralInfo();
					info.m_strItemFullName = this.reader.readString();
					info.m_lItemID = this.reader.readLong();
					info.m_bProject = this.reader.readBoolean();
					deletedItems.add(info);
				}
			}
			if (this.isCanceled()) {
				canceled.setBooleanValue(true);
			}
			busy = false;
			return handleOperateStatus(op, errorMassge);
		} catch (BufferUnderflowException e) {
			busy = false;
			OperationResult op = new OperationResult();
			op.code = -10001;
			op.message = "Socket buffer error.";
			return handleOperateStatus(op, errorMassge);
		}
	}

	/**
	 * Tries each host in list order, directly when nProxy is 0 or otherwise through ProxyClient,
	 * where 1, 2 and 3 are SOCKS4, SOCKS5 and HTTP. On success it stores the host and port in the
	 * session and in nHostIp and returns 0. On failure it disconnects, sets a message and returns
	 * the last code.
	 */
	private int connectServer(StringArray nameAAyy, int nPort, int nProxy,
			String szUserName, int nPasswordLength, boolean bAndLogin,
			String szProxyUserName, String szProxyPassword,
			BaseDataObject nHostIp, BaseDataObject bCanceled, BaseDataObject szErrorMsg) {
		try {
			assert nameAAyy.size() != 0;

			OperationResult2 op = null;
			if (nProxy == 0) {
				// Direct connection: try the servers in turn until one connects or further tries are pointless
				int nHostNum = 0;
				while (nHostNum < nameAAyy.size()) {
					// Stops at the first success, or at once when the result says that further
					// hosts are pointless.
					op = connection.connect((String) nameAAyy.get(nHostNum), nPort);
					if (op.isSuccess()) {
						break;
					}
					if (op.shouldStop()) {
						break;
					}
					nHostNum++;
				}

				if (op.isSuccess()) {
					// nHostNum still points at the host that connected, because break leaves it
					// unchanged.
					serverHost = (String) nameAAyy.get(nHostNum);
					serverPort = nPort;
					nHostIp.setStringValue((String) nameAAyy.get(nHostNum));
					return 0;
				}
				String str = "Error connecting to ";
				str += AppPaths.ProductName;
				str += " server.";
				szErrorMsg.setStringValue(str);
				connection.disconnect();
				// This is the code of the last attempt, which may be an earlier host's if
				// shouldStop ended the loop.
				return op.getCode();
			}

			String proxyType = "";
			// The name appears only in the 11303 message.
			switch (nProxy) {
			case 1:
				proxyType = "SOCKS4";
				break;
			case 2:
				proxyType = "SOCKS5";
				break;
			case 3:
				proxyType = "HTTP";
				break;
			default:
				assert false;
			}

			int nReturnCode = 0;
			ProxyClient proxyClient = new ProxyClient();
			int nHostNum = 0;
			String szHost = "";
			while (nHostNum < nameAAyy.size()) {
				szHost = (String) nameAAyy.get(nHostNum);
				nReturnCode = proxyClient.connect(connection,
						szUserName, nPasswordLength, szHost, nPort, nProxy,
						bAndLogin, szProxyUserName, szProxyPassword);

				// Any code other than 0 or 11302 moves on to the next host.
				if (nReturnCode == 0) {
					break;
				}
				// Canceled: no further servers are tried
				if (nReturnCode == 11302) {
					break;
				}
				nHostNum++;
			}
			if (nReturnCode == 0) {
				serverHost = (String) nameAAyy.get(nHostNum);
				serverPort = nPort;
				nHostIp.setStringValue((String) nameAAyy.get(nHostNum));
				return 0;
			}
			// Each failure code disconnects before returning it with a message, and 11302 also
			// sets the cancel holder.
			switch (nReturnCode) {
			case 11301:
				connection.disconnect();
				szErrorMsg.setStringValue("Error connecting to proxy server");
				return nReturnCode;
			case 11302:
				connection.disconnect();
				szErrorMsg.setStringValue("Canceled");
				bCanceled.setBooleanValue(true);
				return nReturnCode;
			case 11303:
				connection.disconnect();
				szErrorMsg.setStringValue(new StringBuffer("Error connecting to ").append(proxyType)
						.append(" proxy server ").append(szUserName).append(":").append(nPasswordLength).toString());
				return nReturnCode;
			case 11304:
				connection.disconnect();
				szErrorMsg.setStringValue("Proxy server authentication failed");
				return nReturnCode;
			case 11305:
				connection.disconnect();
				// szHost is the last host tried, which is the one the proxy could not reach.
				szErrorMsg.setStringValue(new StringBuffer("Connected to proxy server successfully, but failure connecting to remote server ")
						.append(szHost).append(":").append(nPort).toString());
				return nReturnCode;
			case 11306:
				connection.disconnect();
				szErrorMsg.setStringValue("Error getting response from proxy server");
				return nReturnCode;
			case 11307:
				connection.disconnect();
				szErrorMsg.setStringValue("Out of memory");
				return nReturnCode;
			default:
				assert false;
				szErrorMsg.setStringValue("Error connecting to proxy server");
				return nReturnCode;
			}
		} catch (Throwable thrown) {
			// Any Throwable, checked or not, is passed to rethrowUnchecked, and whatever that
			// returns is thrown.
			throw rethrowUnchecked(thrown);
		}
	}
}
