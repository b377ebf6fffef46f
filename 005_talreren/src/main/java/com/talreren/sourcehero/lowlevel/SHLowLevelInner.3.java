package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StatusMessage;
import com.talreren.sourcehero.common.StatusMessageList;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.SyncItem;
import com.talreren.sourcehero.common.SyncItemList;
import com.talreren.sourcehero.common.operate.AccessRights;
import com.talreren.sourcehero.common.operate.CheckinItem;
import com.talreren.sourcehero.common.operate.CheckinList;
import com.talreren.sourcehero.keyword.ExpansionContext;
import com.talreren.sourcehero.keyword.KeywordIndexer;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * Low level client that talks to the source hero server over a socket connection.
 */
public class SHLowLevelInner {
	public String lastMessage = "";
	private String serverHost;
	private boolean busy;
	private boolean secure;
	private boolean active;
	private int retryCount;
	private AsyncSocketClient connection;
	private MultiThreadFileTransferClient transferClient;
	private ResponseReader reader;
	private RequestWriter requestWriter;
	private int bufferSize;
	private String userName;
	private String password2;
	private String userName4;
	private int chunkSize;
	private StringArray fileList;
	private boolean connected;
	private boolean canceled;
	private StringArray defaultHosts;
	private boolean compressed;
	private boolean open;
	private AccessRights cancel;

	/**
	 * Uploads the files of the check-in list to the server and checks them in.
	 * @param checkinList the files to check in; the results are written back into its items.
	 * @param flags not used.
	 * @param note the text sent with the check-in request.
	 * @param overwrite the flag sent with the check-in request.
	 * @param completedFlag set to true once the check-in request has been sent.
	 * @param resultPaths receives the paths returned by the server.
	 * @param timestamp receives the server time of the check-in.
	 * @param canceledFlag set to true when the operation was canceled.
	 * @param message receives the error message.
	 * @return 0 on success, otherwise an error code.
	 */
	protected int uploadFiles(CheckinList checkinList,
			int flags, 
			String note,
			boolean overwrite,			
			BaseDataObject completedFlag,
			StringArray resultPaths,
			Calendar timestamp,
			BaseDataObject canceledFlag,
			BaseDataObject message)
	{
		int i,j;
		int n;
		int ret;
		FileEntryList files;
		int itemcount;		
		IntegerArray skipids;

		try {
			
			assert checkinList != null;
			assert resultPaths != null;

			// An empty list returns 0 before any flag is reset or the server is contacted.
			if ( checkinList.size() == 0)
				return 0;
			
			// copy the check-in items into local file entries.
			files = new FileEntryList();
			n = checkinList.size();
			for ( i = 0 ; i < n ; i ++)
			{
				FileEntry file = new FileEntry();
				file.name = ((CheckinItem) checkinList.get(i)).name;
				file.parentId = ((CheckinItem) checkinList.get(i)).parentId;
				file.fileFlag = ((CheckinItem) checkinList.get(i)).fileFlag;
				file.localPath = ((CheckinItem) checkinList.get(i)).localPath;
				file.skipUpload = ((CheckinItem) checkinList.get(i)).skipUpload;
				// This is the local size. For sent files it is replaced further down by the size
				// reported by the transfer.
				file.size = getFileSize(file.localPath);
				files.add( file);
			}

			// reset cancel and completed flags.
			canceledFlag.setBooleanValue(false);
			completedFlag.setBooleanValue(false);

			// check busy flag, disallow re-enter
			assert !busy;
			// This returns without touching busy. The cancel and completed flags were already
			// reset above.
			if ( busy)
			{
				message.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			ret = fetchInfo(canceledFlag,message);
			if ( ret != 0)
				return ret;

			// Busy is set only after the busy check and fetchInfo pass. Every return from here on,
			// including the catch, clears it first.
			busy = true; 

			// first of all, let's send files to the server.
			{
				StatusMessageList msgList = new StatusMessageList();
				StatusMessage status = new StatusMessage();
				status.success = true;
				status.text = "Begin sending files to server...";
				msgList.add(status);
				sendResultIfActive(msgList);
			}

			OperationResult upOperation = new OperationResult();

			String fileErrorPath = new String();

			// Every entry starts at 0, so files with skipUpload set count as received and are
			// still sent in the check-in request.
			for( i = 0 ; i < n ; i ++)
			{
				((FileEntry) files.get(i)).resultCode = 0;
			}

			// read the transfer settings.
			BaseDataObject encryptAlgorithm = new BaseDataObject();
			BaseDataObject encryptKeyLen = new BaseDataObject();
			BaseDataObject syncTimeStamp = new BaseDataObject();
			BaseDataObject syncSourceModifyStamp = new BaseDataObject();
			BaseDataObject extraOptions = new BaseDataObject();
			applyTransferConfig(encryptAlgorithm,encryptKeyLen,syncTimeStamp,syncSourceModifyStamp,extraOptions);

			// collect the files that are newer than the sync time stamp.
			SyncItemList skipSyncItems = new SyncItemList();

			if( syncSourceModifyStamp.getBooleanValue() && active)
			{
				for( i = 0 ; i < n ; i ++)
				{
					if( ((FileEntry) files.get(i)).size > syncTimeStamp.getLongValue() )
					{
						SyncItem item = new SyncItem();
						item.name = ((FileEntry) files.get(i)).name;
						item.parentId = ((FileEntry) files.get(i)).parentId;
						item.fileFlag = ((FileEntry) files.get(i)).fileFlag;
						item.index = i;
						skipSyncItems.add(item);
					}
				}
			}
					
			// announce the file transfer to the server.
			requestWriter.begin();
			// The request code is written before resetProtocol and the payload. The check-in
			// request below uses the same layout.
			requestWriter.writeInt(39);
			resetProtocol();
			requestWriter.writeInt(chunkSize);
			requestWriter.writeInt(0);  

			// The first code comes from sending the request and the second from the reply. Either
			// failure returns that code with busy cleared.
			ret = requestWriter.send(connection).readCode();
			if ( !handleResultCode(ret,canceledFlag,message))
			{
				busy = false;
				return ret;
			}

			ret = reader.send(connection).readCode();
			if ( !handleResultCode(ret,canceledFlag,message))
			{
				busy = false;
				return ret;
			}

			upOperation.code = reader.readInt();
			upOperation.message = reader.readString();

			// A cancel here only marks the flag. The status of the reply is still checked before
			// going on.
			if ( isCanceled())
			{
				canceledFlag.setBooleanValue(true);
			}

			ret = handleOperateStatus(upOperation,message);

			if ( ret != 0)
			{
				busy = false;				
				// This returns the server's operation code, not the value from
				// handleOperateStatus.
				return upOperation.code;
			}

			onProgress(5);

			SendItemList sendItems = new SendItemList();
			for ( i = 0 ; i < n ; i ++)
			{
				if ( ! ((FileEntry) files.get(i)).skipUpload)
				{
					SendItem item = new SendItem();
					item.index = i;
					item.localPath = ((FileEntry) files.get(i)).localPath;
					item.size = ((FileEntry) files.get(i)).size;
					item.description = new StringBuffer("Sending ").append(((FileEntry) files.get(i)).localPath).append(" to server").toString();
					sendItems.add(item);
				}
				else 
				{
					// check locally whether the file is a keyword file.
					KeywordIndexer keywordIndexer = new KeywordIndexer();
					((FileEntry) files.get(i)).keywordFile = keywordIndexer.isKeywordFile(((FileEntry) files.get(i)).localPath);

					// retrieve local timestamp.
					((FileEntry) files.get(i)).fileTime = Calendar.getInstance();
					// Files that are not sent get their keyword flag and file time here, because
					// only sent files have them filled in by the transfer.
					readFileTimestamp(((FileEntry) files.get(i)).localPath,((FileEntry) files.get(i)).fileTime);
				}
			}

			// only start the transfer when there are files to send.
			if ( sendItems.size() > 0)
			{
				// The transfer reports progress within 5 to 75 of the whole operation. Progress
				// then moves to 80 once it ends.
				transferClient.setPercentRange(5,75);
				transferClient.startSend(sendItems,secure,active,chunkSize,retryCount,serverHost, 
						buildConfigSnapshot(),fileList,this);
			}

			// Transfer results are mapped back through SendItem.index. A failed send gets 19000
			// and is left out of the check-in request below.
			for ( i = 0 , n = sendItems.size(); i < n ; i ++)
			{
				((FileEntry) files.get(((SendItem) sendItems.get(i)).index)).resultCode = ((SendItem) sendItems.get(i)).succeeded?0:19000;
				((FileEntry) files.get(((SendItem) sendItems.get(i)).index)).resultMessage = ((SendItem) sendItems.get(i)).resultMessage;
				// take the file size reported by the transfer.
				((FileEntry) files.get(((SendItem) sendItems.get(i)).index)).size = ((SendItem) sendItems.get(i)).size;
				// The checksum is 16 bytes, the same length written into the check-in request.
				for ( j = 0 ; j < 16 ; j ++)
				{
					((FileEntry) files.get(((SendItem) sendItems.get(i)).index)).checksum[j] = ((SendItem) sendItems.get(i)).checksum[j];
				}
				((FileEntry) files.get(((SendItem) sendItems.get(i)).index)).fileTime = ((SendItem) sendItems.get(i)).fileTime;
				((FileEntry) files.get(((SendItem) sendItems.get(i)).index)).keywordFile = ((SendItem) sendItems.get(i)).keywordFile;
			}

			// On cancel the connection is closed and the workers are stopped before the session
			// reset. No check-in request is sent, and 12007 is returned.
			if ( isCanceled() )
			{
				connection.closeConnection();
				transferClient.stopWorkers();
				canceledFlag.setBooleanValue(true);
				resetSession();
				busy = false;
				message.setStringValue("Canceled");
				return 12007;
			}

			onProgress(80);

			{
				StatusMessageList msgList = new StatusMessageList();
				StatusMessage status = new StatusMessage();
				status.success = true;
				status.text = "Sending files to server completed";
				msgList.add(status);
				sendResultIfActive(msgList);
			}

			// check in the sent files on the server.
			{
				StatusMessageList msgList = new StatusMessageList();
				StatusMessage status = new StatusMessage();
				status.success = true;
				status.text = "Begin checking in files on server...";
				msgList.add(status);
				sendResultIfActive(msgList);
			}

			// bulk file checkin.
			requestWriter.begin();
			requestWriter.writeInt(40);
			resetProtocol();
			requestWriter.writeBoolean(overwrite);
			requestWriter.writeString(note);

            // only select those files we have received on the server.
            skipids = new IntegerArray();
			for ( i  = 0 , n = files.size(); i < n ; i ++)
			{
				if ( ((FileEntry) files.get(i)).resultCode == 0)
				{
					skipids.add( new Integer(i));
				}
			}
			itemcount = skipids.size();
			// The reply carries one record per item written here, read back in the loop over
			// itemcount.
			requestWriter.writeInt(itemcount);
			for ( i = 0 ; i < itemcount ; i ++)
			{
				j = ((Integer) skipids.get(i)).intValue();
				requestWriter.writeString(((FileEntry) files.get(j)).name);
				requestWriter.writeLong(((FileEntry) files.get(j)).parentId);
    			requestWriter.writeBoolean(((FileEntry) files.get(j)).fileFlag);
    			requestWriter.writeBoolean(((FileEntry) files.get(j)).skipUpload);
                // the index lets the reply be matched to the file.
                requestWriter.writeInt (j);
				// checksum and file size.
				requestWriter.writeBytes(((FileEntry) files.get(j)).checksum, 16);
				requestWriter.writeLong(((FileEntry) files.get(j)).size);
				requestWriter.writeCalendar(((FileEntry) files.get(j)).fileTime);
				requestWriter.writeBoolean(((FileEntry) files.get(j)).keywordFile);
			}

			ret = requestWriter.send(connection).readCode();
			if ( !handleResultCode(ret,canceledFlag,message) )
			{
				busy = false;
				return ret;
			}

			// This is set once the check-in request is accepted, before the reply is read. A later
			// failure returns an error code with this flag already true.
			completedFlag.setBooleanValue(true);

			ret = reader.send(connection).readCode();
			if ( !handleResultCode(ret,canceledFlag,message))
			{
				busy = false;
				return ret;
			}

			upOperation.code = reader.readInt();
			upOperation.message = reader.readString();

			if ( upOperation.code == 0)
			{
				// The time is copied into the caller's Calendar instead of replacing the
				// reference.
				timestamp.setTimeInMillis(reader.readCalendar().getTimeInMillis()); 

				for ( i = 0 , n = itemcount ; i < n ; i ++)
				{
				    j = 0;
				    j = reader.readInt();
				    // An index outside the file list is thrown as a BufferUnderflowException, so
				    // it ends in the catch below and is reported as a socket buffer error (-10001)
				    // with busy cleared.
				    if ( j < 0 || j >= files.size())
				    {
				    	throw new BufferUnderflowException();
				    }
					// fill the corresponding fields 
					((FileEntry) files.get(j)).fileId = reader.readLong();
					((FileEntry) files.get(j)).version = reader.readInt();
					((FileEntry) files.get(j)).versionInfo = reader.readString();
					// result code and message of the file.
					((FileEntry) files.get(j)).resultCode = reader.readInt(); 
					((FileEntry) files.get(j)).resultMessage = reader.readString();
					// Keyword indexing runs only for files the server accepted. Its context shares
					// the timestamp object.
					if ( ((FileEntry) files.get(j)).resultCode == 0 )
					{
						// index the content of keyword files.
						if ( ((FileEntry) files.get(j)).keywordFile)
						{
							KeywordIndexer keywordIndexer = new KeywordIndexer();
							ExpansionContext context = new ExpansionContext();
							context.name = ((FileEntry) files.get(j)).name;
							context.userName = userName4;
							context.fileTime = ((FileEntry) files.get(j)).fileTime;
							context.checkinTime = timestamp;
							context.fileId = ((FileEntry) files.get(j)).fileId;
							keywordIndexer.indexFile(((FileEntry) files.get(j)).localPath,serverHost,context);							
						}
					}
				}

				// paths returned by the server.
				resultPaths.clear();
				// The returned paths replace whatever resultPaths held before.
				n = reader.readInt();
				for ( i = 0 ; i < n ; i ++)
				{
					resultPaths.add( reader.readString());
				}

				LongList majorVersions = new LongList ();
				itemcount = reader.readInt();

				for ( i = 0 , n = itemcount ; i < n ; i ++)
				{
					majorVersions.add(new Long(reader.readLong()));
				}
				
				// copy the results back to the check-in list.
				for ( i = 0 , n = files.size(); i < n ; i ++)
				{
					((CheckinItem) checkinList.get(i)).fileId = ((FileEntry) files.get(i)).fileId;
					((CheckinItem) checkinList.get(i)).version = ((FileEntry) files.get(i)).version;
					((CheckinItem) checkinList.get(i)).versionInfo = ((FileEntry) files.get(i)).versionInfo;
					((CheckinItem) checkinList.get(i)).resultCode = ((FileEntry) files.get(i)).resultCode;
					((CheckinItem) checkinList.get(i)).resultMessage = ((FileEntry) files.get(i)).resultMessage;
				}
				
				StatusMessageList msgList = new StatusMessageList();
			
				// Status lines are built only for files included in the request. files and
				// checkinList share positions, so j indexes both.
				for ( i = 0 ; i < skipids.size() ; i ++)
				{
					StatusMessage status = new StatusMessage();
					j = ((Integer) skipids.get(i)).intValue();
					status.success = (((CheckinItem) checkinList.get(j)).resultCode == 0);
					status.text = new StringBuffer("Checking in ").append(((CheckinItem) checkinList.get(j)).name).append(" : ").append(((CheckinItem) checkinList.get(j)).resultMessage).toString();
					msgList.add(status);
				}
				sendResultIfActive(msgList);

				busy = false;
				onProgress(100);
				// A cancel seen after a successful check-in still returns 0, but canceledFlag and
				// the message are set.
				if ( isCanceled())
				{
					canceledFlag.setBooleanValue(true);
					message.setStringValue("Canceled");
				}

				{
					StatusMessageList completedList = new StatusMessageList();
					StatusMessage completedStatus = new StatusMessage();
					completedStatus.success = true;
					completedStatus.text = "Checking in files on server completed";
					completedList.add(completedStatus);
					sendResultIfActive(completedList);
				}
				return 0;
			}
			// return the corresponding checkin error message. 
			message.setStringValue(upOperation.message);

			// A non-zero server code is returned with the server's message.
			busy = false;
			return upOperation.code;
		}
		catch ( BufferUnderflowException e)
		{
			busy = false;
			OperationResult upOperation = new OperationResult();
			upOperation.code = -10001;
			upOperation.message = "Socket buffer error.";
			// The catch returns what handleOperateStatus yields for -10001.
			ret = handleOperateStatus(upOperation,message);
			return ret;
		}
	}
}
