/*
 * Runs one worker thread of a multi-threaded file transfer: it opens or reuses a socket to the
 * server, groups its file list into size-bounded batches and moves each batch as one stream. For
 * uploads, a batch with several files is joined into a temp file before FileTransfer sends it. For
 * downloads, the received temp file is split back into the local files. run chooses the direction
 * from the state set by initForUpload or initForDownload, so one of them must be called first. The
 * connect path depends on ProductInfo.edition and may replace the packet buffers, which are then
 * handed to the shared MultiThreadFileTransferClient; that client also receives progress, per-file
 * results and a notify on its monitor when this worker is done.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.security.FileDigester;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.ItemEntry;
import com.talreren.sourcehero.common.ItemEntryList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.eol.EolConverter;
import com.talreren.sourcehero.keyword.KeywordSearch;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Worker that owns one connection and one file list for a single direction; reportProgress reads
 * the public byte counters, and the transfer client is notified through its monitor when the list
 * is finished.
 */
class MultiThreadFileTransferThreadClient implements Runnable
{
	/**
	 * Chunk size for copying file bytes between streams in appendFileBytes and saveReceivedFiles.
	 */
	private final int BUFFER_SIZE = 65536;
	public int threadId = 0;
	/**
	 * Shared coordinator; the default instance is replaced by the one passed to either init
	 * method, and it receives progress, per-file results and the final notify.
	 */
	public MultiThreadFileTransferClient transferClient = new MultiThreadFileTransferClient();
	private String tempDirectory = "";
	private int state = 0;
	private SocketConnector connection = null;
	/**
	 * Reader and writer for framed messages on the connection; connectToServer may replace both
	 * with new instances, so code must read these fields again rather than keep earlier
	 * references.
	 */
	private PacketReader recvBuffer = null;
	private PacketWriter sendBuffer = null;
	/**
	 * Used only by the upload path; downloadList is used only by the download path.
	 */
	private UList fileList = null;
	private VList downloadList = null;
	/**
	 * Directory for the batch temp files and for EolConverter.
	 */
	private String tempDir = "";
	private boolean useEncryption = false;
	private final boolean verbose = false;
	private int sessionId = -1;
	/**
	 * Upper bound passed to splitIntoBatches: a batch keeps taking files while its running total
	 * stays below this value.
	 */
	private int maxChunkSize = 0;
	/**
	 * Compared in splitIntoBatches only when allowSeparateFile is true.
	 */
	private int maxBatchSize = 0;
	private boolean isUpload = false;

	/**
	 * Hours between server and local time, used by toLocalTime and toServerTime.
	 */
	private int timeZoneOffset = 0;

	/**
	 * Host, proxy, key and session settings; replaced by the instance passed to the init methods.
	 */
	private ConnectionParams connectionInfo = new ConnectionParams();

	/**
	 * Byte count of the batch now in flight; reportProgress scales it by the percent passed in.
	 */
	public long currentFileBytes = 0;
	/**
	 * Sum of the batches already finished, increased after each batch's 100 percent report.
	 */
	public long completedBytes = 0;
	/**
	 * Sum of the entry sizes of the whole list, computed at the start of uploadFiles or
	 * downloadFiles.
	 */
	public long totalBytes = 0;

	/**
	 * Extensions, compared without case, whose files are scanned for keywords before upload.
	 */
	public StringList extensionFilter = new StringList();
	
	/**
	 * When true, sendKeepAlive does nothing and, in edition 0, establishConnection skips
	 * negotiateTransfer.
	 */
	public boolean skipHandshake = false;

	public MultiThreadFileTransferThreadClient()
	{
	}

	/**
	 * Stores the upload state used by run and must be called before the thread starts. The
	 * extension list is copied entry by entry, so later changes to the caller's list do not reach
	 * this worker.
	 */
	public void initForUpload(boolean isUpload2, SocketConnector connection2, PacketReader recvBuffer2,
			PacketWriter sendBuffer2, ConnectionParams info, UList fileList2, String tempDir2, boolean needEncrpt,
			boolean verbose2, int sliceSize, int bufferSize, int threadId2, int useTimeZone, int sessionId2, StringList extensions, boolean skipHandshake, MultiThreadFileTransferClient client)
	{
		this.isUpload = isUpload2;
		this.connection = connection2;
		this.recvBuffer = recvBuffer2;
		this.sendBuffer = sendBuffer2;
		this.fileList = fileList2;
		this.tempDir = tempDir2;
		this.useEncryption = needEncrpt;
		this.maxChunkSize = sliceSize;
		this.maxBatchSize = bufferSize;
		this.sessionId = threadId2;
		this.threadId = useTimeZone;
		this.timeZoneOffset = sessionId2;
		this.connectionInfo = info;
		
		// Cleared first so a reused worker does not keep extensions from an earlier call.
		this.extensionFilter.clear();
		for (int i = 0; i < extensions.size(); i++)
		{
			extensionFilter.add(extensions.get(i));
		}
		
		this.transferClient = client;
		
		this.skipHandshake = skipHandshake;
	}

	/**
	 * Same as initForUpload but for a download list; extensionFilter is left as is, since keyword
	 * checks happen only on upload.
	 */
	public void initForDownload(boolean isUpload2, SocketConnector connection2, PacketReader recvBuffer2,
			PacketWriter sendBuffer2, ConnectionParams info, VList downloadList2, String tempDir2, boolean needEncrpt,
			boolean verbose2, int sliceSize, int bufferSize, int threadId2, int useTimeZone, int sessionId2, boolean skipHandshake, MultiThreadFileTransferClient client)
	{
		this.isUpload = isUpload2;
		this.connection = connection2;
		this.recvBuffer = recvBuffer2;
		this.sendBuffer = sendBuffer2;
		this.downloadList = downloadList2;

		this.tempDir = tempDir2;
		this.useEncryption = needEncrpt;
		this.maxChunkSize = sliceSize;
		this.maxBatchSize = bufferSize;
		this.sessionId = threadId2;
		this.threadId = useTimeZone;
		this.timeZoneOffset = sessionId2;
		this.connectionInfo = info;
		
		this.transferClient = client;
		
		this.skipHandshake = skipHandshake;
	}
	
	/**
	 * The boolean results of the transfer methods are dropped here; results reach the transfer
	 * client through updateSendResults or updateRecvResults instead.
	 */
	public void run()
	{
		if (isUpload)
		{
			uploadFiles();
		}
		else
		{
			downloadFiles();
		}

	}
	
	/**
	 * Probes an existing connection with a request holding the value 8 plus the mode bytes, then
	 * waits for any reply. It only does this when skipHandshake is false and the transfer client's
	 * finished flag is set. On a failed send or receive it closes the connection, which makes the
	 * caller's following isConnected check open a new one.
	 */
	private void sendKeepAlive()
	{
		if (skipHandshake)
		{
			return;
		}
		
		if (transferClient.finished == false)
		{
			return;
		}
		
		sendBuffer.reset();
		sendBuffer.writeInt(8);

		sendSocketMode();

		if (!sendBuffer.send(connection).isSuccess())
		{
			connection.close();
			return;
		}

		if (!recvBuffer.receive(connection).isSuccess())
		{
			connection.close();
			return;
		}
		return;
	}

	/**
	 * Entry point for uploads: sums the sizes for progress, reuses or opens the connection, then
	 * splits the list into batches and sends them. If connecting fails, every file is marked
	 * failed with the handshake message and progress is driven to the total. The transfer client
	 * then gets the results and a notify, so a waiting thread wakes up.
	 */
	public boolean uploadFiles()
	{
		assert (threadId >= 0);
		assert (transferClient != null);
		assert (sessionId >= 0);
		assert(maxChunkSize > 0);
		assert(isUpload);
		assert(connection != null);

		final PrimitiveHolder handshakeMsg = new PrimitiveHolder();
		
		totalBytes = 0;
		currentFileBytes = 0;
		completedBytes = 0;

		// These sizes come from the list entries; sendFiles later overwrites each with the on-disk
		// length before sending.
		for (int i = 0; i < fileList.size(); i++)
		{
			totalBytes += ((FileEntry) fileList.get(i)).size;
		}

		// Runs before the isConnected test, so a dead connection found by the probe is replaced
		// below.
		sendKeepAlive();
		if (!connection.isConnected())
		{
			if (establishConnection(handshakeMsg) == false)
			{
				for (int i = 0; i < fileList.size(); i++)
				{
					((FileEntry) fileList.get(i)).succeeded = false;
					((FileEntry) fileList.get(i)).statusMessage = handshakeMsg.getStringValue();
				}
				// With completedBytes at 0 and currentFileBytes set to the total,
				// reportProgress(100) reports about totalBytes, so the progress display ends at
				// full.
				completedBytes = 0;
				currentFileBytes = totalBytes;
				reportProgress(100);
				ItemEntryList entryList = new ItemEntryList();
				for (int i = 0; i < fileList.size(); i++)
				{
					ItemEntry itemEntry = new ItemEntry();
					itemEntry.isFolder = false;
					itemEntry.path = fileList.get(i).displayName + " : " + handshakeMsg.getStringValue();
					entryList.add(itemEntry);
				}
				onOperateResultSend(entryList);
				transferClient.updateSendResults(fileList);
				
				// notify requires holding the monitor of transferClient; this wakes one thread
				// waiting on it.
				synchronized (transferClient)
				{
					transferClient.notify();
				}

				return false;
			}
		}

		//Organize files to batches by size
		IntegerList bigFileIndices = new IntegerList();
		// allowSeparateFile is passed as false, so batches are bounded only by maxChunkSize.
		buildUploadBatches(fileList, bigFileIndices, maxChunkSize, false, maxBatchSize);

		return sendFiles(fileList, bigFileIndices);

	}

	/**
	 * Walks the index list batch by batch. A batch of one file is sent straight from its local
	 * path; a larger batch is packed into one temp file first. Each batch sends a header (opcode
	 * 80, mode bytes, flags, session token and id, then id, size and remote path per file),
	 * streams the data with FileTransfer, and reads back one success flag and message per file in
	 * header order. Any network failure closes the connection, reports the batch and stops the
	 * whole list.
	 */
	private boolean sendFiles(UList fileList, IntegerList indices)
	{

		assert (fileList != null);
		assert (indices != null);
		
		// batchIndex is advanced only by the inner loop, which also steps past the -1 separator.
		for (int batchIndex = 0; batchIndex < indices.size();)
		{
			currentFileBytes = 0;

			String tempFullPath = "";
			IntegerList batchIndices = new IntegerList();

			boolean needCompress = false;

			//-1 in the index list ends a batch
			for (; batchIndex < indices.size(); batchIndex++)
			{
				// With indices [0,1,-1,2], the first pass collects 0 and 1 and leaves batchIndex
				// at 3; the second pass collects 2 and stops at the list end, since the last batch
				// has no separator.
				if (indices.get(batchIndex) == -1)
				{
					batchIndex++;
					break;
				}
				else
				{
					int currentIndex = indices.get(batchIndex);
					batchIndices.add(currentIndex);
					currentFileBytes += fileList.get(currentIndex).size;
				}

			}

			if (batchIndices.size() == 1)
			{
				//only one file in batch, transfer this file directly
				needCompress = false;

				// The single file is checked, measured, hashed, timestamped and keyword-scanned
				// here, the same per-file work packFiles does for larger batches.
				int bigFileIndex = batchIndices.get(0);
				tempFullPath = fileList.get(bigFileIndex).localPath;

				File fileToSend = new File(tempFullPath);
				if (!fileToSend.exists() || !fileToSend.canRead())
				{
					fileList.get(bigFileIndex).succeeded = false;
					fileList.get(bigFileIndex).statusMessage = "Error opening local file";
					// The file is marked failed and the batch is skipped without sending anything
					// or advancing progress.
					continue;
				}
				long localFileSize = fileToSend.length();
				// The size sent in the header is the on-disk length at this moment, narrowed to
				// int.
				fileList.get(bigFileIndex).size = (int)localFileSize;
				FileDigester digester = new FileDigester();
				fileList.get(bigFileIndex).checksum = digester.digest(tempFullPath);
				try
				{
					long lastModified = fileToSend.lastModified();
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(lastModified);
					fileList.get(bigFileIndex).modifiedTime = calendar;
				}
				catch (Exception e)
				{
					fileList.get(bigFileIndex).succeeded = false;
					fileList.get(bigFileIndex).statusMessage = "Error opening local file";
					continue;
				}

				// Files whose extension is not in extensionFilter are not scanned and report no
				// keyword.
				if (!isAllowedExtension(tempFullPath, extensionFilter))
				{
					fileList.get(bigFileIndex).hasKeyword = false;
				}
				else
				{
					KeywordSearch keywordSearch = new KeywordSearch();
					fileList.get(bigFileIndex).hasKeyword = keywordSearch.containsKeyword(tempFullPath);
				}
			}
			else
			{
				//Need to make a temp big file
				tempFullPath = createTempFilePath(tempDir, "SendBig", threadId, sessionId); //keep it in temp Dir
				ItemEntryList entryList = new ItemEntryList();
				boolean okToContinue = packFiles(tempFullPath, fileList, batchIndices, entryList, extensionFilter);
				
				// packFiles returned false on a temp-file or copy failure. The batch still counts
				// as done for progress, each file is reported with its current status message, and
				// the temp file is removed.
				if (okToContinue == false)
				{
					reportProgress(100);
					completedBytes += currentFileBytes;
					for (int i = 0; i < batchIndices.size(); i++)
					{
						ItemEntry itemEntry = new ItemEntry();
						itemEntry.isFolder = false;
						itemEntry.path = fileList.get(batchIndices.get(i)).displayName + " : "
								+ fileList.get(batchIndices.get(i)).statusMessage;
						entryList.add(itemEntry);
					}
					onOperateResultSend(entryList);
					File fileToDelete = new File(tempFullPath);
					fileToDelete.delete();
					fileToDelete = null;
					continue;
				}

				// Reports the files packFiles dropped as unreadable; their indices are already
				// gone from batchIndices.
				onOperateResultSend(entryList);

				// Every file in the batch was unreadable, so nothing is sent; progress still
				// advances by the batch size.
				if (batchIndices.size() == 0)
				{
					reportProgress(100);
					completedBytes += currentFileBytes;
					File fileToDelete = new File(tempFullPath);
					fileToDelete.delete();
					fileToDelete = null;
					continue;
				}

				// Marks the data file as a temp file that must be deleted once the batch ends, on
				// both success and failure.
				needCompress = true;
			}

			sendBuffer.reset();
			sendBuffer.writeInt(80);

			// The mode bytes follow the opcode in every request built by this worker.
			sendSocketMode();

			sendBuffer.writeBoolean(useEncryption);
			sendBuffer.writeBoolean(false);
			sendBuffer.writeString(connectionInfo.sessionToken);
			sendBuffer.writeInt(sessionId);
			// A count and then one id, size and path group per file; this order fixes the order of
			// the per-file reply read after the data.
			sendBuffer.writeInt(batchIndices.size());
			for (int i = 0; i < batchIndices.size(); i++)
			{
				sendBuffer.writeInt(fileList.get(batchIndices.get(i)).id);
				sendBuffer.writeFileSize(fileList.get(batchIndices.get(i)).size);
				sendBuffer.writeString(fileList.get(batchIndices.get(i)).remotePath);
			}

			Status uploadHdrStatus = sendBuffer.send(connection);
			PrimitiveHolder errMessage = new PrimitiveHolder();
			// checkResult turns the status into the message attached to each file entry.
			if (!checkResult(uploadHdrStatus, errMessage))
			{
				connection.close();
				completedBytes = 0;
				currentFileBytes = totalBytes;
				reportProgress(100);
				ItemEntryList entryList = new ItemEntryList();
				for (int i = 0; i < batchIndices.size(); i++)
				{
					ItemEntry itemEntry = new ItemEntry();
					itemEntry.isFolder = false;
					itemEntry.path = fileList.get(batchIndices.get(i)).displayName + " : " + errMessage.getStringValue();
					entryList.add(itemEntry);
				}
				onOperateResultSend(entryList);
				if (needCompress)
				{
					File fileToDelete = new File(tempFullPath);
					fileToDelete.delete();
					fileToDelete = null;
				}
				transferClient.updateSendResults(fileList);
				synchronized(transferClient)
				{
					transferClient.notify();
				}
				
				return false;
			}

			//Send file now
			FileTransfer transfer = new FileTransfer();
			transfer.setClient(this);
			if (!transfer.sendFile(tempFullPath, this.threadId, sessionId, connection, recvBuffer, sendBuffer, tempDir,
					errMessage, useEncryption))
			{
				connection.close();
				completedBytes = 0;
				currentFileBytes = totalBytes;
				reportProgress(100);
				ItemEntryList entryList = new ItemEntryList();
				for (int i = 0; i < batchIndices.size(); i++)
				{
					ItemEntry itemEntry = new ItemEntry();
					itemEntry.isFolder = false;
					itemEntry.path = fileList.get(batchIndices.get(i)).displayName + " : " + errMessage.getStringValue();
					entryList.add(itemEntry);
				}
				onOperateResultSend(entryList);
				if (needCompress)
				{
					File fileToDelete = new File(tempFullPath);
					fileToDelete.delete();
					fileToDelete = null;
				}
				transferClient.updateSendResults(fileList);
				synchronized(transferClient)
				{
					transferClient.notify();
				}
				return false;
			}

			//Read file details from server
			uploadHdrStatus = recvBuffer.receive(connection);
			// Reads the server's verdict for the batch after the data has been streamed.
			if (!checkResult(uploadHdrStatus, errMessage))
			{
				connection.close();
				completedBytes = 0;
				currentFileBytes = totalBytes;
				reportProgress(100);
				ItemEntryList entryList = new ItemEntryList();
				for (int i = 0; i < batchIndices.size(); i++)
				{
					ItemEntry itemEntry = new ItemEntry();
					itemEntry.isFolder = false;
					itemEntry.path = fileList.get(batchIndices.get(i)).displayName + " : " + errMessage.getStringValue();
					entryList.add(itemEntry);
				}
				onOperateResultSend(entryList);
				if (needCompress)
				{
					File fileToDelete = new File(tempFullPath);
					fileToDelete.delete();
					fileToDelete = null;
				}
				transferClient.updateSendResults(fileList);
				synchronized(transferClient)
				{
					transferClient.notify();
				}
				
				return false;	
			}
			// One boolean and one string per file, read in the same order the ids were written in
			// the header.
			for (int i = 0; i < batchIndices.size(); i++)
			{
				fileList.get(batchIndices.get(i)).succeeded = recvBuffer.readBoolean();
				fileList.get(batchIndices.get(i)).statusMessage = recvBuffer.readString();
			}

			if (needCompress)
			{
				File fileToDelete = new File(tempFullPath);
				fileToDelete.delete();
				fileToDelete = null;
			}

			// Reporting 100 percent before adding currentFileBytes to completedBytes makes the
			// callback show the end of this batch, and the next batch then starts from the new
			// completedBytes.
			reportProgress(100);
			completedBytes += currentFileBytes;

			ItemEntryList entryList = new ItemEntryList();
			for (int i = 0; i < batchIndices.size(); i++)
			{
				ItemEntry itemEntry = new ItemEntry();
				// isFolder carries the per-file success flag in these result entries, and path
				// holds "name : message".
				itemEntry.isFolder = fileList.get(batchIndices.get(i)).succeeded;
				itemEntry.path = fileList.get(batchIndices.get(i)).displayName + " : "
						+ fileList.get(batchIndices.get(i)).statusMessage;
				entryList.add(itemEntry);
			}
			onOperateResultSend(entryList);

		}

		// Reached after the last batch; the results of all files, including skipped ones, go to
		// the transfer client.
		transferClient.updateSendResults(fileList);
		
		synchronized(transferClient)
		{
			transferClient.notify();
		}
		
		return true;
	}

	/**
	 * Download counterpart of uploadFiles, using downloadList sizes for progress and
	 * updateRecvResults for results. On a failed connect it reports each entry with the handshake
	 * message but leaves the entries' own succeeded fields as they were.
	 */
	public boolean downloadFiles()
	{
		assert (threadId >= 0);
		assert (transferClient != null);
		assert (sessionId >= 0);
		assert(maxChunkSize > 0);
		assert(!isUpload);
		assert(connection != null);

		final PrimitiveHolder handshakeMsg = new PrimitiveHolder();

		totalBytes = 0;
		currentFileBytes = 0;
		completedBytes = 0;

		for (int i = 0; i < downloadList.size(); i++)
		{
			totalBytes += ((ErrorInfo) downloadList.get(i)).size;
		}
		
		sendKeepAlive();
		if (!connection.isConnected())
		{
			if (establishConnection(handshakeMsg) == false)
			{
				completedBytes = 0;
				currentFileBytes = totalBytes;
				reportProgress(100);
				ItemEntryList entryList = new ItemEntryList();
				for (int i = 0; i < downloadList.size(); i++)
				{
					ItemEntry itemEntry = new ItemEntry();
					itemEntry.isFolder = false;
					itemEntry.path = downloadList.get(i).displayName + " : " + handshakeMsg.getStringValue();
					entryList.add(itemEntry);
				}
				onOperateResultSend(entryList);
				transferClient.updateRecvResults(downloadList);
				
				synchronized (transferClient)
				{
					transferClient.notify();
				}

				return false;
			}
		}
		//Organize files to batches by size
		IntegerList bigFileIndices = new IntegerList();
		buildDownloadBatches(downloadList, bigFileIndices, maxChunkSize, false, maxBatchSize);

		return receiveFiles(downloadList, bigFileIndices);

	}

	/**
	 * For each batch it sends opcode 81 with the session details and each file's id and remote
	 * path. It then receives all of the batch's data into one temp file and splits that file into
	 * the local files with saveReceivedFiles. Once created, the temp file is deleted on the
	 * failure paths and the success path alike. A failure at any step closes the connection,
	 * reports the batch, sends results for the whole list and ends the loop.
	 */
	private boolean receiveFiles(VList downloadList, IntegerList indices)
	{
		assert (downloadList != null);
		assert (indices != null);
		PrimitiveHolder handshakeMsg = new PrimitiveHolder();

		for (int batchIndex = 0; batchIndex < indices.size();)
		{
			String tempFullPath = "";
			IntegerList batchIndices = new IntegerList();

			currentFileBytes = 0;

			//-1 in the index list ends a batch
			for (; batchIndex < indices.size(); batchIndex++)
			{
				if (indices.get(batchIndex) == -1)
				{
					batchIndex++;
					break;
				}
				else
				{
					int currentIndex = indices.get(batchIndex);
					batchIndices.add(currentIndex);
					currentFileBytes += downloadList.get(currentIndex).size;
				}

			}

			sendBuffer.reset();
			sendBuffer.writeInt(81);

			sendSocketMode();

			sendBuffer.writeBoolean(useEncryption);
			sendBuffer.writeBoolean(false);
			sendBuffer.writeString(connectionInfo.sessionToken);
			sendBuffer.writeInt(sessionId);
			// Unlike the upload header, no sizes are sent; the sizes already in downloadList are
			// what saveReceivedFiles checks the received data against.
			sendBuffer.writeInt(batchIndices.size());
			for (int i = 0; i < batchIndices.size(); i++)
			{
				sendBuffer.writeInt(downloadList.get(batchIndices.get(i)).id);
				sendBuffer.writeString(downloadList.get(batchIndices.get(i)).remotePath);
			}

			Status downloadHdrStatus = sendBuffer.send(connection);
			if (!checkResult(downloadHdrStatus, handshakeMsg))
			{
				connection.close();
				completedBytes = 0;
				currentFileBytes = totalBytes;
				reportProgress(100);
				ItemEntryList entryList = new ItemEntryList();
				for (int i = 0; i < batchIndices.size(); i++)
				{
					ItemEntry itemEntry = new ItemEntry();
					itemEntry.isFolder = false;
					itemEntry.path = downloadList.get(batchIndices.get(i)).displayName + " : " + handshakeMsg.getStringValue();
					entryList.add(itemEntry);
				}
				onOperateResultSend(entryList);
				transferClient.updateRecvResults(this.downloadList);
				synchronized(transferClient)
				{
					transferClient.notify();
				}

				return false;
			}

			//Recieve file now
			FileTransfer transfer = new FileTransfer();
			transfer.setClient(this);
			//Need to make a temp big file
			tempFullPath = createTempFilePath(tempDir, "GetFile", threadId, sessionId); //keep it in temp Dir
			if (!transfer.receiveFile(tempFullPath, this.threadId, sessionId, connection, recvBuffer, sendBuffer, tempDir,
					handshakeMsg, useEncryption))
			{
				connection.close();
				completedBytes = 0;
				currentFileBytes = totalBytes;
				reportProgress(100);
				ItemEntryList entryList = new ItemEntryList();
				for (int i = 0; i < batchIndices.size(); i++)
				{
					ItemEntry itemEntry = new ItemEntry();
					itemEntry.isFolder = false;
					itemEntry.path = downloadList.get(batchIndices.get(i)).displayName + " : " + handshakeMsg.getStringValue();
					entryList.add(itemEntry);
				}

				File deleteFile = new File(tempFullPath);
				deleteFile.delete();
				deleteFile = null;

				onOperateResultSend(entryList);

				transferClient.updateRecvResults(this.downloadList);
				synchronized(transferClient)
				{
					transferClient.notify();
				}

				return false;
			}

			//Split the received temp file into the local files
			if (!saveReceivedFiles(downloadList, tempFullPath, batchIndices))
			{
				// Reached when saveReceivedFiles stops early, for example on a size mismatch, a
				// read or write error or a failed EOL conversion; every file of the batch is then
				// reported with one fixed message.
				connection.close();
				completedBytes = 0;
				currentFileBytes = totalBytes;
				reportProgress(100);
				ItemEntryList entryList = new ItemEntryList();
				for (int i = 0; i < batchIndices.size(); i++)
				{
					ItemEntry itemEntry = new ItemEntry();
					itemEntry.isFolder = false;
					itemEntry.path = downloadList.get(batchIndices.get(i)).displayName + " : " + "Error receiving file.";
					entryList.add(itemEntry);
				}

				File deleteFile = new File(tempFullPath);
				deleteFile.delete();
				deleteFile = null;

				onOperateResultSend(entryList);

				transferClient.updateRecvResults(this.downloadList);
				synchronized(transferClient)
				{
					transferClient.notify();
				}
				return false;
			}

			File deleteFile = new File(tempFullPath);
			deleteFile.delete();
			deleteFile = null;

			// Same report-then-add order as in sendFiles, so progress moves on by exactly this
			// batch.
			reportProgress(100);
			completedBytes += currentFileBytes;

			ItemEntryList entryList = new ItemEntryList();
			for (int i = 0; i < batchIndices.size(); i++)
			{
				ItemEntry itemEntry = new ItemEntry();
				itemEntry.isFolder = downloadList.get(batchIndices.get(i)).succeeded;
				itemEntry.path = downloadList.get(batchIndices.get(i)).displayName + " : "
						+ downloadList.get(batchIndices.get(i)).statusMessage;
				entryList.add(itemEntry);
			}
			onOperateResultSend(entryList);

		}

		transferClient.updateRecvResults(this.downloadList);
		
		synchronized(transferClient)
		{
			transferClient.notify();
		}
		
		return true;
	}

	/**
	 * Opens the connection for edition 0, first closing any open one. The hosts are the alternate
	 * host with its port when useAlternateServer is set, otherwise the whole host list or the
	 * single remote host, with remotePort. Through a proxy, each host is tried in turn until one
	 * succeeds or the attempt is canceled (11302), and the last result is mapped to a message.
	 * Without a proxy, each host is tried directly until one connects or the connect is canceled.
	 */
	private boolean connectRemote(PrimitiveHolder message)
	{
		if (connection.isConnected())
		{
			connection.close();
		}

		Status connStatus = null;

		int remotePort = 0;

		StringList remoteHosts = new StringList();
		if (connectionInfo.useAlternateServer)
		{
			remoteHosts.add(connectionInfo.alternateHost);
			remotePort = connectionInfo.alternatePort;
		}
		else
		{
			if (connectionInfo.useHostList)
			{
				remoteHosts = connectionInfo.hostList;
				remotePort = connectionInfo.remotePort;
			}
			else
			{
				remoteHosts.add(connectionInfo.remoteHost);
				remotePort = connectionInfo.remotePort;
			}
		}

		// proxyTypeString is only used in the message for result 11303.
		if (connectionInfo.proxyType != 0)
		{
			String proxyTypeString = "";
			switch (connectionInfo.proxyType)
			{
			case 1:
				proxyTypeString = "SOCKS4";
				break;
			case 2:
				proxyTypeString = "SOCKS5";
				break;
			case 3:
				proxyTypeString = "HTTP";
				break;
			default:
				assert (false);
			}

			ProxyClient proxyClient = new ProxyClient();
			int proxyResult = 0;
			// A failure for one host moves on to the next. Only success and cancel stop the loop
			// early, so for 11305 the message names the last host in the list, which was the last
			// one tried.
			for (int j = 0; j < remoteHosts.size(); j++)
			{
				proxyResult = proxyClient.connect(connection, connectionInfo.proxyHost, connectionInfo.proxyPort, remoteHosts.get(j),
						remotePort, connectionInfo.proxyType, connectionInfo.proxyAuthRequired, connectionInfo.proxyUser, connectionInfo.proxyPassword);
				if (proxyResult == 0)
				{
					break;
				}
				else if (proxyResult == 11302)
				{
					break;
				}
			}

			switch (proxyResult)
			{
			case 0:
				break;
			case 11301:
				connection.close();
				message.setStringValue("Socket error occurred");
				return false;
			case 11302:
				connection.close();
				message.setStringValue("Canceled");
				return false;
			case 11303:
				connection.close();
				message.setStringValue("Error connecting to " + proxyTypeString + "proxy server " + connectionInfo.proxyHost + ":"
						+ connectionInfo.proxyPort);
				return false;
			case 11304:
				connection.close();
				message.setStringValue("Proxy server authentication failed");
				return false;
			case 11305:
				connection.close();
				message.setStringValue("Connected to proxy server successfully, but failure connecting to remote server "
						+ remoteHosts.get(remoteHosts.size() - 1) + ":" + remotePort);
				return false;

			case 11306:
				connection.close();
				message.setStringValue("Error getting response from proxy server");
				return false;

			case 11307:
				connection.close();
				message.setStringValue("Out of memory");
				return false;

			default:
				assert (false);
				message.setStringValue("Error connecting to proxy server");
				return false;
			}

			message.setStringValue("Completed");
			return true;
		}

		for (int j = 0; j < remoteHosts.size(); j++)
		{
			connStatus = connection.connect(remoteHosts.get(j), remotePort);
			// Cancel stops the loop so no further hosts are tried after the user canceled.
			if (connStatus.isSuccess() || connStatus.isCanceled())
			{
				break;
			}
		}

		if (!connStatus.isSuccess())
		{
			if (connStatus.getErrorCode() == 11003)
			{
				message.setStringValue("Canceled");
			}
			else
			{
				message.setStringValue("Error connecting to " + ProductInfo.fullProductName + " server.");
			}
			return false;
		}

		return true;
	}

	/**
	 * Edition 0 handshake after connectRemote. An int and the string "4" are written straight to
	 * the socket, then one packet with the transfer mode, options and host list. The reply holds a
	 * port, a host and a channel number. A non-zero port ends the method with false, and channel 2
	 * also sets up the tunnel. The packet buffers are not replaced here.
	 */
	private boolean negotiateTransfer(PrimitiveHolder szError)
	{
		if (!connectRemote(szError))
		{
			return false;
		}

		Status sendControlStatus = connection.writeInt(-1275730626);
		if (sendControlStatus.isSuccess())
		{
			sendControlStatus = connection.writeString("4");
		}
		// Covers a failure of either write, since the second is skipped when the first fails.
		if (!sendControlStatus.isSuccess())
		{
			int errCode = sendControlStatus.getErrorCode();
			connection.close();
			switch (errCode)
			{
			case 11001:
				szError.setStringValue("Peer closed down the SOCKET connection");
				break;
			case 11002:
				szError.setStringValue("Error connecting to server");
				break;
			case 11003:
				szError.setStringValue("Canceled");
				break;
			default:
				assert (false);
				szError.setStringValue("Error connecting to server");
			}
			return false;
		}

		sendBuffer.reset();
		sendBuffer.writeBoolean(true);
		sendBuffer.writeBoolean(false);
		sendBuffer.writeInt(0);

		sendBuffer.writeInt(connectionInfo.transferMode);
		sendBuffer.writeInt(connectionInfo.transferOptions);

		// Count first, then each host, so the reader learns the list length before the entries.
		sendBuffer.writeInt(connectionInfo.hostList.size());
		for (int i = 0; i < connectionInfo.hostList.size(); i++)
		{
			sendBuffer.writeString(connectionInfo.hostList.get(i));
		}
		sendBuffer.writeString("");

		sendBuffer.writeBoolean(false);
		sendBuffer.writeBoolean(true);
		Status connStatus = sendBuffer.send(connection);

		if (!checkResult(connStatus, szError))
		{
			return false;
		}

		if (!checkResult(recvBuffer.receive(connection), szError))
		{
			return false;
		}

		Endpoint remoteEndPoint = new Endpoint();
		remoteEndPoint.port = recvBuffer.readInt();
		remoteEndPoint.host = recvBuffer.readString();

		// Set before the port check, so when the port is non-zero the message handed back to the
		// caller is the returned host.
		szError.setStringValue(remoteEndPoint.host);

		if (remoteEndPoint.port != 0)
		{
			return false;
		}

		PrimitiveHolder channelNumber = new PrimitiveHolder();
		channelNumber.setIntValue(recvBuffer.readInt());

		if (channelNumber.getIntValue() == 2)
		{
			if (connection.setupTunnel(connectionInfo.tunnelSettings, szError) == false)
			{
				connection.close();
				return false;
			}
		}

		szError.setStringValue("Completed");
		return true;
	}

	/**
	 * Connect path for editions other than 0. connectToServer opens the socket, runs the
	 * handshake, installs fresh buffers and reports the channel number in port. For channel 1,
	 * opcode 53 is sent with the session id and both halves of the configured 16-byte key, and
	 * both buffers are then switched to that key. The buffers in use at the end are handed to the
	 * transfer client for this thread id.
	 */
	private boolean performKeyExchange(PrimitiveHolder szError)
	{
		final PrimitiveHolder port = new PrimitiveHolder();
		if (connectToServer(port, szError) == false)
		{
			return false;
		}

		//Mode 1: tell the server the session key, then switch both buffers to it
		if (port.getIntValue() == 1)
		{
			sendBuffer.reset();
			sendBuffer.writeInt(53);
			sendSocketMode();
			sendBuffer.writeInt((int) (Math.random() * 0x7fffffff));
			sendBuffer.writeInt(sessionId);

			byte[] sessionKey = new byte[8];
			byte[] passPhrase = new byte[8];

			// Bytes 0 to 7 of encryptionKey become passPhrase and bytes 8 to 15 become sessionKey;
			// sessionKey is written first.
			for (int i = 0; i < 8; i++)
			{
				passPhrase[i] = connectionInfo.encryptionKey[i];
				sessionKey[i] = connectionInfo.encryptionKey[i + 8];
			}
			sendBuffer.writeBytes(sessionKey, 8);
			sendBuffer.writeBytes(passPhrase, 8);
			sendBuffer.writeInt((int) (Math.random() * 0x7fffffff));
			
			Status handshakeStatus = new Status();
			// The buffers are switched to the new key only after this message is sent. The casts
			// that follow hold because connectToServer created encrypted buffers when the channel
			// number is 1.
			if (!checkResult(sendBuffer.send(connection), szError))
			{
				
				return false;
			}
			
			((SocketRecvEncryptedBuffer)recvBuffer).setKey(connectionInfo.encryptionKey);
			((SocketSendEncryptedBuffer)sendBuffer).setKey(connectionInfo.encryptionKey);
		}
		
		// Needed because connectToServer replaced recvBuffer and sendBuffer with new objects the
		// transfer client has not seen yet.
		transferClient.setWorkerHandlers(recvBuffer, sendBuffer, threadId);
		
		return true;

	}
	
	/**
	 * Chooses the handshake by edition. Edition 0 uses negotiateTransfer unless skipHandshake is
	 * set, in which case it returns true without connecting; other editions use performKeyExchange
	 * whatever skipHandshake is. On failure the message is copied into szErrMsg.
	 */
	private boolean establishConnection(PrimitiveHolder szErrMsg)
	{
		if (ProductInfo.edition == 0)
		{
			if (skipHandshake == false)
			{
				PrimitiveHolder szError = new PrimitiveHolder();
				if (!negotiateTransfer(szError))
				{
					szErrMsg.setStringValue(szError.getStringValue());
					return false;
				}
			}
		}
		else
		{
			PrimitiveHolder szError = new PrimitiveHolder();
			if (!this.performKeyExchange(szError))
			{
				szErrMsg.setStringValue(szError.getStringValue());
				return false;
			}
		}

		return true;
	}


	//Splits the sizes into batches of indices; -1 separates the batches
	private void splitIntoBatches(LongList sourceList, IntegerList indices,
			long maxChunkSize2, boolean allowSeparateFile, long maxBufferSize)
	{
		// batchRemaining is the running byte total of the open batch. Example with maxChunkSize2
		// 100 and sizes 30, 50, 40, 200, 10: 30 and 50 fit (80); 40 would make 120, so -1 then 2;
		// 200 and 10 each start new batches. The result is [0,1,-1,2,-1,3,-1,4]. The list may or
		// may not end with -1, and readers treat its end as the end of the last batch.
		long batchRemaining = 0;

		for (int i = 0; i < sourceList.size(); i++)
		{
			long value = sourceList.get(i);
			// With allowSeparateFile, a file larger than maxBufferSize gets a batch of its own. A
			// separator is added first only when the open batch holds something, so no empty batch
			// is produced.
			if (allowSeparateFile && value > maxBufferSize)
			{
				//close the current batch first
				if (batchRemaining != 0 || (indices.size() > 0 && indices.get(indices.size() - 1) != -1))
				{
					indices.add(-1);
				}

				//Wrap the big file inside its own batch
				indices.add(i);
				indices.add(-1);
				batchRemaining = 0;

				continue;
			}

			// Strict less-than: a file that would bring the total to exactly maxChunkSize2 starts
			// a new batch.
			if (value + batchRemaining < maxChunkSize2)
			{
				//continue in current batch
				indices.add(i);
				batchRemaining += value;
			}
			else
			{
				// A file at least maxChunkSize2 in size that arrives on an empty batch is closed
				// into a batch of its own at once.
				if (batchRemaining == 0)
				{
					indices.add(i);
					indices.add(-1);
					batchRemaining = 0;
				}
				else
				{
					//current batch is over, need new batch
					indices.add(-1);
					indices.add(i);
					// The file opens the new batch, so its size becomes the running total.
					batchRemaining = value;
				}
			}
		}
	}

	/**
	 * Collects the entry sizes in list order, so each index in the result points back into
	 * fileList2.
	 */
	private void buildUploadBatches(UList fileList2, IntegerList indices, long maxChunkSize2,
			boolean allowSeparateFile, long maxBufferSize)
	{

		LongList sourceList = new LongList();
		for (int i = 0; i < fileList2.size(); i++)
		{
			long value = fileList2.get(i).size;
			sourceList.add(new Long(value));
		}

		splitIntoBatches(sourceList, indices, maxChunkSize2, allowSeparateFile, maxBufferSize);
	}

	/**
	 * Same as buildUploadBatches, for a download list.
	 */
	private void buildDownloadBatches(VList downloadList2, IntegerList indices, long maxChunkSize2,
			boolean allowSeparateFile, long maxBufferSize)
	{
		LongList sourceList = new LongList();
		for (int i = 0; i < downloadList2.size(); i++)
		{
			sourceList.add(downloadList2.get(i).size);
		}
		splitIntoBatches(sourceList, indices, maxChunkSize2, allowSeparateFile, maxBufferSize);

		return;
	}

	/**
	 * Copies exactly fileSize bytes of tempFile to the end of outputStream. A zero size returns
	 * true without opening the file. It returns false if the file can't be opened, a read or write
	 * fails, or the file ends before fileSize bytes. If the file has grown since its size was
	 * taken, the extra bytes are not copied.
	 */
	private boolean appendFileBytes(File tempFile, BufferedOutputStream outputStream, long fileSize)
	{
		if (fileSize == 0)
		{
			return true;
		}
		FileInputStream inputStream = null;
		try
		{
			inputStream = new FileInputStream(tempFile);
		}
		catch (FileNotFoundException e2)
		{
			return false;
		}

		byte[] buffer = new byte[BUFFER_SIZE];

		long sizeRead = 0;
		long totalRead = 0;
		try
		{
			while ((sizeRead = inputStream.read(buffer)) != -1)
			{
				// Example: fileSize 100000 with a 65536-byte buffer writes 65536 bytes, then at
				// most 34464, after which totalRead equals fileSize and the loop stops.
				long sizeNeedWrite = Math.min(sizeRead, (int) (fileSize - totalRead));
				outputStream.write(buffer, 0, (int)sizeNeedWrite);
				outputStream.flush();
				totalRead += sizeNeedWrite;
				if (totalRead == fileSize)
				{
					break;
				}
			}
		}
		catch (IOException e)
		{
			try
			{
				inputStream.close();
			}
			catch (IOException ioException)
			{
				//this is ok
			}
			return false;
		}

		try
		{
			inputStream.close();
		}
		catch (IOException e)
		{

		}

		// Smaller only when the file was shorter than fileSize, in which case the packed data
		// would not match the size recorded for the file.
		if (totalRead != fileSize)
		{
			return false;
		}
		else
		{
			return true;
		}

	}

	//Packs the readable files of the batch into tempFullPath; unreadable files are reported in entryList and removed from indices
	private boolean packFiles(String tempFullPath, UList fileList, IntegerList indices,
			ItemEntryList entryList, StringList extensionFilter)
	{
		// Files are appended in index order, so the packed file is their contents back to back
		// with no separators, and only the per-file sizes mark where each one ends. Each readable
		// file is measured, hashed, timestamped and keyword-checked before its bytes are copied.
		assert (tempFullPath != null && tempFullPath != "");
		assert (fileList != null);
		assert (indices != null);
		assert (entryList != null);

		IntegerList kickoffList = new IntegerList();

		//Overwrite the file
		File targetFile = new File(tempFullPath);
		// Any existing file at the path is replaced; a file that can't be deleted or recreated
		// ends the packing with false.
		if (targetFile.exists())
		{
			if (!targetFile.delete())
			{
				return false;
			}
		}

		try
		{
			if (!targetFile.createNewFile())
			{
				return false;
			}
		}
		catch (IOException e1)
		{
			return false;
		}

		BufferedOutputStream outputStream = null;

		try
		{
			outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
		}
		catch (FileNotFoundException e1)
		{
			return false;
		}

		int i = 0;
		for (; i < indices.size(); i++)
		{
			String tempFileName = fileList.get(indices.get(i)).localPath;
			int position = indices.get(i);
			File tempFile = new File(tempFileName);
			if (!tempFile.exists() || !tempFile.canRead())
			{
				//can't open this file
				fileList.get(position).succeeded = false;
				fileList.get(position).statusMessage = "Error opening local file";
				// Stores the position i within indices, not the file index, so the removal loop
				// below can drop it from indices.
				kickoffList.add(new Integer(i));
				continue;
			}

			long fileSize = tempFile.length();
			// The measured length is recorded in the entry and also bounds the copy below, keeping
			// the packed bytes in step with the sizes sent.
			fileList.get(position).size = (int)fileSize;

			FileDigester fileDigester = new FileDigester();

			fileList.get(position).checksum = fileDigester.digest(tempFileName);

			try
			{
				long lastModified = tempFile.lastModified();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(lastModified);
				fileList.get(position).modifiedTime = calendar;
			}
			catch (Exception e)
			{
				// A failure here or in the copy ends the whole batch with false; files already
				// appended stay in the temp file, which the caller deletes.
				try
				{
					outputStream.close();
				}
				catch (IOException e1)
				{
				}
				return false;
			}

			if (!isAllowedExtension(tempFileName, extensionFilter))
			{
				fileList.get(position).hasKeyword = false;
			}
			else
			{
				KeywordSearch keywordSearch = new KeywordSearch();
				boolean containsKeyword = keywordSearch.containsKeyword(tempFileName);
				fileList.get(position).hasKeyword = containsKeyword;
			}

			//Write the file to outputStream
			if (!appendFileBytes(tempFile, outputStream, fileSize))
			{
				try
				{
					outputStream.close();
				}
				catch (IOException e1)
				{
				}
				return false;
			}

		}

		try
		{
			outputStream.close();
		}
		catch (IOException e)
		{
		}

		// Entries for dropped files are reported while their positions in indices are still valid.
		for (i = 0; i < kickoffList.size(); i++)
		{
			int position = indices.get(kickoffList.get(i));
			ItemEntry itemEntry = new ItemEntry();
			itemEntry.isFolder = false;
			itemEntry.path = fileList.get(position).displayName + " : " + fileList.get(position).statusMessage;
			entryList.add(itemEntry);
		}

		//kickoffList holds positions in indices, remove from the end
		for (i = kickoffList.size() - 1; i >= 0; i--)
		{
			// Example: indices [4,7,9] with kickoffList [0,2] removes position 2 and then 0,
			// leaving [7]; removing 0 first would shift 9 to position 1.
			indices.remove(kickoffList.get(i).intValue());
		}

		return true;

	}

	private boolean saveReceivedFiles(VList errInfoList, String tempName, IntegerList batchIndices)
	{
		// Splits the received temp file, which holds the batch's files back to back in batch
		// order, into each entry's localPath. The sum of the entry sizes must equal the temp file
		// length, or nothing is written. Each entry is marked failed first and set to "Completed"
		// only after its bytes are written, any EOL conversion is done and the read-only flag is
		// applied. A file that can't be replaced or opened keeps the failed mark, and its bytes
		// are skipped so the next file starts at the right offset.
		long totalFileSize = 0;
		byte[] buffer = new byte[BUFFER_SIZE];

		File tempFile = new File(tempName);
		if (!tempFile.exists())
		{
			return false;
		}

		//Open temp File and write data to local files
		FileInputStream inputStream = null;
		try
		{
			inputStream = new FileInputStream(tempFile);
		}
		catch (FileNotFoundException e)
		{
			return false;
		}
		BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

		for (int i = 0; i < batchIndices.size(); i++)
		{
			totalFileSize += errInfoList.get(batchIndices.get(i)).size;
		}

		if (totalFileSize != tempFile.length())
		{
			try
			{
				bufferedInputStream.close();
			}
			catch (IOException e)
			{
			}
			return false;
		}

		long cumulateRead = 0;

		for (int i = 0; i < batchIndices.size(); i++)
		{
			String fileName = errInfoList.get(batchIndices.get(i)).localPath;
			long fileSize = errInfoList.get(batchIndices.get(i)).size;
			// cumulateRead is updated before the file is handled, so it holds the offset where
			// this file's data ends.
			cumulateRead += fileSize;
			errInfoList.get(batchIndices.get(i)).succeeded = false;
			errInfoList.get(batchIndices.get(i)).statusMessage = "Error opening local file";
			File localFile = new File(fileName);
			//new files end up read-only, existing files keep their write permission
			boolean isReadOnly = true;
			if (localFile.exists())
			{
				isReadOnly = !localFile.canWrite();
				try
				{
					if (!localFile.delete())
					{
						//File is being hold by someone, skip this file
						long cumulateNeedSkip = cumulateRead;
						// Relies on available() giving the bytes left in the file, so length minus
						// it is the current offset. Example: sizes 10, 20 and 30 with the second
						// file locked give cumulateRead 30 and offset 10, so 20 bytes are skipped.
						long cumulateSkipped = tempFile.length() - bufferedInputStream.available();
						if (cumulateSkipped != cumulateNeedSkip)
						{
							// Being past this file's end would mean bytes of a later file were
							// already consumed, so the batch is abandoned.
							if (cumulateNeedSkip < cumulateSkipped)
							{
								//this is not good
								assert (false);
								return false;
							}
							else
							{
								bufferedInputStream.skip(cumulateNeedSkip - cumulateSkipped);
							}
						}
						continue;
					}
				}
				catch (IOException e1)
				{
					return false;
				}
			}

			try
			{
				// createNewFile returns false if the path exists again; the file is then skipped
				// the same way.
				if (!localFile.createNewFile())
				{
					long cumulateNeedSkip = cumulateRead;
					long cumulateSkipped = tempFile.length() - bufferedInputStream.available();
					if (cumulateSkipped != cumulateNeedSkip)
					{
						if (cumulateNeedSkip < cumulateSkipped)
						{
							//this is not good
							assert (false);
							return false;
						}
						else
						{
							bufferedInputStream.skip(cumulateNeedSkip - cumulateSkipped);
						}
					}
					continue;
				}
			}
			catch (IOException e1)
			{
				try
				{
					long cumulateNeedSkip = cumulateRead;
					long cumulateSkipped = tempFile.length() - bufferedInputStream.available();
					if (cumulateSkipped != cumulateNeedSkip)
					{
						if (cumulateNeedSkip < cumulateSkipped)
						{
							//this is not good
							assert (false);
							return false;
						}
						else
						{
							bufferedInputStream.skip(cumulateNeedSkip - cumulateSkipped);
						}
					}
					continue;
				}
				catch (IOException e)
				{
					return false;
				}
			}

			BufferedOutputStream outputStream = null;

			try
			{
				outputStream = new BufferedOutputStream(new FileOutputStream(localFile));
			}
			catch (FileNotFoundException e)
			{
				try
				{
					long cumulateNeedSkip = cumulateRead;
					long cumulateSkipped = tempFile.length() - bufferedInputStream.available();
					if (cumulateSkipped != cumulateNeedSkip)
					{
						if (cumulateNeedSkip < cumulateSkipped)
						{
							//this is not good
							assert (false);
							return false;
						}
						else
						{
							bufferedInputStream.skip(cumulateNeedSkip - cumulateSkipped);
						}
					}
					continue;
				}
				catch (IOException ioException)
				{
					return false;
				}
			}

			// Copies fileSize bytes in pieces of at most 65536; when none are left, the file is
			// closed and finished before the next entry.
			long sizeToRead = fileSize;
			while (true)
			{
				if (sizeToRead <= 0)
				{
					try
					{
						outputStream.close();
					}
					catch (IOException e)
					{
						closeStreams(bufferedInputStream, null);
						return false;
					}

					// Conversion runs in place on the written file, and only when the entry has a
					// non-zero eolType and needEolConversion is set.
					if (errInfoList.get(batchIndices.get(i)).eolType != 0)
					{
						EolConverter eolConverter = new EolConverter(tempDir);
						if (errInfoList.get(batchIndices.get(i)).needEolConversion == true)
						{
							PrimitiveHolder conversionErr = new PrimitiveHolder();
							if (!eolConverter.convertEol(fileName, fileName,
									errInfoList.get(batchIndices.get(i)).eolType, conversionErr))
							{
								closeStreams(bufferedInputStream, null);
								return false;
							}
						}
					}

					if (isReadOnly == true)
					{
						localFile.setReadOnly();
					}
					errInfoList.get(batchIndices.get(i)).succeeded = true;
					errInfoList.get(batchIndices.get(i)).statusMessage = "Completed";
					break;
				}

				int memReadSize = 65536;
				memReadSize = (int) Math.min(memReadSize, sizeToRead);

				int bytesRead = 0;
				try
				{
					bytesRead = bufferedInputStream.read(buffer, 0, memReadSize);
				}
				catch (IOException e)
				{
					closeStreams(bufferedInputStream, outputStream);
					return false;
				}
				// The temp file ended early even though its total length matched; the file being
				// written stays incomplete and the method returns false.
				if (bytesRead == -1)
				{
					//End of stream, all left files bypassed
					try
					{
						bufferedInputStream.close();
					}
					catch (IOException e)
					{
					}
					try
					{
						outputStream.close();
					}
					catch (IOException e)
					{
					}

					return false;
				}

				try
				{
					outputStream.write(buffer, 0, bytesRead);
				}
				catch (IOException e)
				{
					closeStreams(bufferedInputStream, outputStream);
					return false;
				}

				sizeToRead -= bytesRead;
			}
		}

		try
		{
			bufferedInputStream.close();
		}
		catch (IOException e)
		{
		}
		return true;
	}

	/**
	 * Closes both streams, ignoring close errors; outputStream may be null when only the input is
	 * open.
	 */
	private void closeStreams(BufferedInputStream inputStream, BufferedOutputStream outputStream)
	{
		try
		{
			inputStream.close();
		}
		catch (IOException e)
		{
		}
		if (outputStream != null)
		{
			try
			{
				outputStream.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Maps a Status to a user message: success gives "Completed" and true, while 11001, 11002 and
	 * 11003 get their own messages and any other code gets "General Error", all with false. The
	 * holder is set on every outcome, so callers can use it either way.
	 */
	private boolean checkResult(Status status, PrimitiveHolder messageHolder)
	{
		if (status.isSuccess())
		{
			messageHolder.setStringValue("Completed");
			return true;
		}
		else 
		{
			int errorCode = status.getErrorCode();
			switch (errorCode)
			{
			case 11001:
				messageHolder.setStringValue("Socket is closed by server");
				break;
			case 11003:
				messageHolder.setStringValue("Canceled");
				break;
			case 11002:
				messageHolder.setStringValue("Socket error occurred");
				break;
			default:
				messageHolder.setStringValue("General Error");
			}
		}
		return false;
	}

	private String createTempFilePath(String dirName, String phrase, int threadId2,
			int sessionId2)
	{

		// Builds the prefix from the session id, phrase, thread id and the current day, 12-hour
		// hour, minute and second run together. Session 3, phrase "SendBig" and thread 1 on day 5
		// at 2:07:09 give "~_~_~_3SendBig1client5279". File.createTempFile adds a unique part and
		// ".tmp" and creates an empty file in dirName. If it throws, a bare relative name without
		// the unique part is returned and no file is created.
		Calendar calendar = Calendar.getInstance();

		String tempFullPath = "";
		String prefix = "~_~_~_" + sessionId2 + phrase + threadId2 + "client" + calendar.get(Calendar.DAY_OF_MONTH)
				+ calendar.get(Calendar.HOUR) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND);
		final String middlePart = ".tmp";
		try
		{
			File tempFile = File.createTempFile(prefix, middlePart, new File(dirName));
			tempFullPath = tempFile.getAbsolutePath();
		}
		catch (IOException e)
		{
			tempFullPath = prefix + middlePart;
		}

		return tempFullPath;
	}

	public boolean isAllowedExtension(String fileName, StringList extensionList)
	{
		// True when the text after the last dot equals an entry of extensionList ignoring case:
		// "Report.TXT" matches "txt", while "README" (no dot) and "name." (empty extension) never
		// match.
		int dotIndex = fileName.lastIndexOf('.');

		if (dotIndex == -1)
		{
			return false;
		}

		if (fileName.endsWith("."))
		{
			return false;
		}

		String extension = fileName.substring(dotIndex + 1);

		for (int i = 0; i < extensionList.size(); i++)
		{
			if (extensionList.get(i).compareToIgnoreCase(extension) == 0)
			{
				return true;
			}
		}
		return false;
	}

	private void sendSocketMode()
	{
		// Mode bytes written after every opcode: one byte 1 for edition 0, two zero bytes for
		// other editions.
		if (ProductInfo.edition == 0)
		{
			sendBuffer.writeByte((byte)1);
		}
		else
		{
	    	sendBuffer.writeByte((byte)0);
	    	sendBuffer.writeByte((byte)0);
		}		
	}

	public void reportProgress(int percent)
	{
		//send out notification
		long currentSize = 0;

		if (currentFileBytes > 100)
		{
			currentSize = percent * (currentFileBytes / 100);
		}
		else
		{
			currentSize = (percent * currentFileBytes / 100);
		}

		transferClient.onFileLengthTransfered(completedBytes + currentSize, threadId);
	}

	private void toLocalTime(Calendar serverTime)
	{
		// Converts a server timestamp to local time in place: it adds this machine's zone offset
		// and the DST offset in effect now, then subtracts timeZoneOffset hours. With a local
		// offset of +1 hour, no DST and timeZoneOffset 2, the time moves back one hour.
		serverTime.setTimeInMillis((serverTime.getTimeInMillis() + Calendar.getInstance().get(Calendar.ZONE_OFFSET)
				+ Calendar.getInstance().get(Calendar.DST_OFFSET)) - timeZoneOffset * 60 * 60 * 1000);
	}

	private void toServerTime(Calendar localTime)
	{
		// Inverse of toLocalTime, also using the DST offset in effect now: it subtracts the local
		// offsets and adds timeZoneOffset hours.
		localTime.setTimeInMillis((localTime.getTimeInMillis() - Calendar.getInstance().get(Calendar.ZONE_OFFSET)
				- Calendar.getInstance().get(Calendar.DST_OFFSET)) + timeZoneOffset * 60 * 60 * 1000);
	}

	private void onOperateResultSend(ItemEntryList entryList)
	{
		transferClient.onOperateResultSend(entryList);
	}
	
	private boolean isInCommaList(String item, String commaList)
	{
	          // Splits on commas and compares each part exactly and with case; spaces are not
	          // trimmed, so "b" is not found in "a, b".
	          String[] list = commaList.split(",");
	          for (int i = 0; i < list.length; i++)
	          {
	                if (item.compareTo(list[i]) == 0)
	                {
	                      return true;
	                }
	          }
	          return false;
	}
	
	/**
	 * Connect and handshake for editions other than 0. It connects directly or through the proxy,
	 * sends an int the server must echo, sends "4" and requires a true reply, then sends a
	 * redirect flag, useHostList and clientName. It then reads a boolean, the channel number, an
	 * int, two strings and a boolean, keeping only the channel number. Channel 0 gets plain
	 * buffers, 1 gets encrypted buffers keyed with KeyBytes.KEY, and 2 gets plain buffers plus a
	 * false flag and tunnel setup; the channel number is returned in socketMode.
	 */
	private boolean connectToServer(PrimitiveHolder socketMode, PrimitiveHolder szError)
	{
		if (connection.isConnected())
		{
			connection.close();
		}

		if (connectionInfo.proxyType == 0)
		{
			Status connStatus = connection.connect(connectionInfo.remoteHost, connectionInfo.remotePort);
			if (!connStatus.isSuccess())
			{
				if (connStatus.getErrorCode() == 11003)
				{
					szError.setStringValue("Canceled");
					return false;
				}
				szError.setStringValue("Error connecting to: " + connectionInfo.remoteHost + ":" + connectionInfo.remotePort);
				return false;
			}
		}
		else
		{
			String proxyTypeString = "";
			switch (connectionInfo.proxyType)
			{
			case 1:
				proxyTypeString = "SOCKS4";
				break;
			case 2:
				proxyTypeString = "SOCKS5";
				break;
			case 3:
				proxyTypeString = "HTTP";
				break;
			default:
				assert (false);
			}

			ProxyClient proxyClient = new ProxyClient();
			int proxyResult = proxyClient.connect(connection, connectionInfo.proxyHost, connectionInfo.proxyPort,
					connectionInfo.remoteHost, connectionInfo.remotePort, connectionInfo.proxyType,
					connectionInfo.proxyAuthRequired, connectionInfo.proxyUser, connectionInfo.proxyPassword);

			switch (proxyResult)
			{
			case 0:
				break;
			case 11301:
				connection.close();
				szError.setStringValue("Socket error occurred");
				return false;
			case 11302:
				connection.close();
				szError.setStringValue("Canceled");
				return false;
			case 11303:
				connection.close();
				szError.setStringValue("Error connecting to " + proxyTypeString + "proxy server " + connectionInfo.proxyHost + ":"
						+ connectionInfo.proxyPort);
				return false;
			case 11304:
				connection.close();
				szError.setStringValue("Proxy server authentication failed");
				return false;
			case 11305:
				connection.close();
				szError.setStringValue("Connected to proxy server successfully, but failure connecting to remote server "
						+ connectionInfo.remoteHost + ":" + connectionInfo.remotePort);
				return false;

			case 11306:
				connection.close();
				szError.setStringValue("Error getting response from proxy server");
				return false;

			case 11307:
				connection.close();
				szError.setStringValue("Out of memory");
				return false;

			default:
				assert (false);
				szError.setStringValue("Error connecting to proxy server");
				return false;
			}
		}

		boolean expectRedirect = false;

		final PrimitiveHolder result = new PrimitiveHolder();
		// Each step runs only when the previous one succeeded, so the single status check below
		// covers a failure anywhere in the chain.
		Status status = this.connection.writeInt(-1275730626);
		if (status.isSuccess())
		{
			status = connection.readInt(result);
			if (status.isSuccess())
			{
				// A different reply means the peer does not speak this protocol; the connection is
				// dropped with its own message.
				if (result.getIntValue() == -1275730626)
				{
					final PrimitiveHolder listId = new PrimitiveHolder();
					status = connection.writeString("4");
					if (status.isSuccess())
					{
						status = this.connection.readBoolean(listId);
						if (status.isSuccess())
						{
							if (!listId.getBooleanValue())
							{
								this.connection.close();
								szError.setStringValue("This client is not compatible with the server. Please contact your system administrator.");
								return false;
							}
							status = this.connection.writeBoolean(expectRedirect);
							if (status.isSuccess())
							{
								status = this.connection.writeBoolean(this.connectionInfo.useHostList);

								if (status.isSuccess())
								{
									status = this.connection.writeString(this.connectionInfo.clientName);
								}
							}
						}
					}
				}
				else
				{
					this.connection.close();
					szError.setStringValue("Connected to a non-" + ProductInfo.fullProductName);
					return false;
				}
			}
		}

		if (!status.isSuccess())
		{
			connection.close();
			int errCode = status.getErrorCode();
			switch (errCode)
			{
			case 11001:
				szError.setStringValue("Peer closed down the SOCKET connection");
				break;
			case 11002:
				szError.setStringValue("Socket error occurred");
				break;
			case 11003:
				szError.setStringValue("Canceled");
				break;
			default:
				assert (false);
				szError.setStringValue("Error connecting to server");
			}
			return false;
		}
		
		if (expectRedirect)
		{		
			final Endpoint redirect = new Endpoint();
			final PrimitiveHolder redirectHostHolder = new PrimitiveHolder();
			
			status = this.connection.readInt(result);
			redirect.port = result.getIntValue();
			if (status.isSuccess())
			{
				status = this.connection.readString(redirectHostHolder);
				redirect.host = redirectHostHolder.getStringValue();
			}
			
			if (!status.isSuccess())
			{
				final int errorCode = status.getErrorCode();
				connection.close();
				switch (errorCode)
				{
				case 11001:
					szError.setStringValue("Peer closed down the SOCKET connection");
					break;
				case 11002:
					szError.setStringValue("Socket error occurred");
					break;
				case 11003:
					szError.setStringValue("Canceled");
					break;
				default:
					assert (false);
					szError.setStringValue("Error connecting to server");
				}
				return false;
			}
			
			if (redirect.port != 0)
			{
				szError.setStringValue(redirect.host);
				return false;
			}
		}
		
		final PrimitiveHolder compatible = new PrimitiveHolder();
		final PrimitiveHolder channelNumber = new PrimitiveHolder();
		status = this.connection.readBoolean(compatible);
		if (status.isSuccess())
		{
			status = this.connection.readInt(channelNumber);
		}

		if (!status.isSuccess())
		{
			final int errorCode = status.getErrorCode();
			connection.close();
			switch (errorCode)
			{
			case 11001:
				szError.setStringValue("Peer closed down the SOCKET connection");
				return false;
			case 11002:
				szError.setStringValue("Socket error occurred");
				return false;
			case 11003:
				szError.setStringValue("Canceled");
				return false;
			default:
				assert (false);
				szError.setStringValue("Error connecting to server");
				return false;
			}
		}

		final PrimitiveHolder serverValue = new PrimitiveHolder();
		final PrimitiveHolder errMsg = new PrimitiveHolder();
		// serverValue and both strings are read only to move past them in the stream; errMsg is
		// overwritten by the second string.
		status = this.connection.readInt(serverValue);

		if (status.isSuccess())
		{
			status = this.connection.readString(errMsg);

			if (status.isSuccess())
			{
				status = this.connection.readString(errMsg);
			}
		}

		if (!status.isSuccess())
		{
			final int errorCode = status.getErrorCode();
			connection.close();
			switch(errorCode)
			{
			case 11001:
				szError.setStringValue("Peer closed down the SOCKET connection");
				return false;
			case 11002:
				szError.setStringValue("Socket error occurred");
				return false;
			case 11003:
				szError.setStringValue("Canceled");
				return false;
			default:
				assert(false);
				szError.setStringValue("Error connecting to server");
				return false;
			}
		}

		final PrimitiveHolder dummy = new PrimitiveHolder();
		// Read to keep the stream in step; its value is not used.
		status = this.connection.readBoolean(dummy);

		if (!status.isSuccess())
		{
			final int errorCode = status.getErrorCode();
			connection.close();
			switch(errorCode)
			{
			case 11001:
				szError.setStringValue("Peer closed down the SOCKET connection");
				return false;
			case 11002:
				szError.setStringValue("Socket error occurred");
				return false;
			case 11003:
				szError.setStringValue("Canceled");
				return false;
			default:
				assert(false);
				szError.setStringValue("Error connecting to server");
				return false;

			}
		}

		socketMode.setIntValue(channelNumber.getIntValue());
		// The buffers set by the init call are dropped here and replaced to match the channel, so
		// the new ones must be handed on, as performKeyExchange does.
		if (recvBuffer != null)
		{
			recvBuffer = null;
		}
		if (sendBuffer != null)
		{
			sendBuffer = null;
		}

		switch (channelNumber.getIntValue())
		{
		case 1:
			recvBuffer = new SocketRecvEncryptedBuffer();
			sendBuffer = new SocketSendEncryptedBuffer();
			SocketRecvEncryptedBuffer recv = (SocketRecvEncryptedBuffer)recvBuffer;
			recv.setKey(KeyBytes.KEY);
			SocketSendEncryptedBuffer send = (SocketSendEncryptedBuffer)sendBuffer;
			send.setKey(KeyBytes.KEY);

			break;

		case 0:
			recvBuffer = new PacketReader();
			sendBuffer = new PacketWriter();
			break;

		case 2:
			recvBuffer = new PacketReader();
			sendBuffer = new PacketWriter();
			// On channel 2 the client answers with a single false before the tunnel is set up.
			Status modeStatus = connection.writeBoolean(false);
			if (!modeStatus.isSuccess())
			{
				final int errorCode = modeStatus.getErrorCode();
				connection.close();
				switch (errorCode)
				{
				case 11001:
					szError.setStringValue("Peer closed down the SOCKET connection");
					return false;
				case 11002:
					szError.setStringValue("Error connecting to server");
					return false;
				case 11003:
					szError.setStringValue("Canceled");
					return false;
				default:
					assert (false);
					szError.setStringValue("Error connecting to server");
					return false;
				}
			}
			if (connection.setupTunnel(connectionInfo.tunnelSettings, szError) == false)
			{
				connection.close();
				return false;
			}
			break;

		default:
			assert (false);
			szError.setStringValue("Error connecting to server");
			return false;
		}

		// This message is overwritten right after onConnected, so callers see "Completed".
		szError.setStringValue("Connected to server successfully");
		transferClient.onConnected();
		szError.setStringValue("Completed");
		return true;
	}
}
