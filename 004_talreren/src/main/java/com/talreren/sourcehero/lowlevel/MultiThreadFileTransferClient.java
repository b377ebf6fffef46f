/*
 * Moves a batch of files to or from a server, either through one worker run on the caller's thread
 * over the main connection or by splitting the batch across up to five worker objects, each on its
 * own thread and its own slot socket and buffers. The public send and receive entry points pick
 * the path from the file count and total length, sort files by size and build a fresh list of
 * entries for each worker. Workers report back through the synchronized callbacks: per-file
 * results are merged into the caller's array by file index, and byte counts per slot are summed
 * into a progress percentage forwarded to the low-level object. The percent range and the zone
 * offset should be set before a transfer starts, because both are read while it runs.
 * cancelRequest and clearCancelRequest act on the slot sockets held here.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.operate.EnumConnectionType;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.StringArray;

/**
 * Holds the per-slot sockets and buffers for the whole life of the object, plus the per-run state
 * (target result array, totals, threads) that each transfer resets on entry and clears on exit.
 */
public class MultiThreadFileTransferClient
{
	/************************/
	/****public variables****/
	/************************/
	public StringArray m_aryKeywordExpansionFileType;//include the following extend name for keyword expansion
	/**
	 * Set to 0 by the constructor; nothing else in this class reads or writes it.
	 */
	public int m_ienumEncryptType;
	public byte[] m_byteAryBlowFishKey = new byte[16];
	
	/*****************************/
	/****SyncFileTransfer part****/
	/*****************************/
	public int m_iHaveFinishedPercentBeforeFileTransfer;
	/**
	 * Together with m_iHaveFinishedPercentBeforeFileTransfer this maps transfer progress onto a
	 * sub-range of the overall operation: reported = p * (this - finished) / 100 + finished, so
	 * finished = 20 and this = 80 turn a transfer at 50% into 50 * 0.6 + 20 = 50.
	 */
	public int m_iPercentLeftForFileTransfer;
	/********************************/
	/****end of SyncFileTransfer part****/
	/********************************/
	
	/****for multi-thread transfer****/
	private final int MAX_THREAD_FILETRANSFER = 5;
	/**
	 * Indexed by socket slot 0..4, parallel to m_buffSendFile and m_sktFileTransferClient; the
	 * slot index handed to a worker selects its entry here.
	 */
	public SocketRecvBuffer[] m_buffRecvFile;
	public SocketSendBuffer[] m_buffSendFile;
	public SyncCancelableSocket[] m_sktFileTransferClient;
	/**
	 * Target of progress and operate-result callbacks; each transfer method sets it before any
	 * worker runs, so onFileLengthTransfered relies on it being non-null.
	 */
	public SHLowLevelInner m_shLowLevel;
	/**
	 * Denominator of the progress percentage; recomputed at the start of each transfer and set
	 * back to 0 when the transfer returns.
	 */
	public long m_lTotalFileLengthAllThreads; // total file length, all threads
	/**
	 * Latest cumulative byte count reported by the worker on each slot; summed in
	 * onFileLengthTransfered.
	 */
	public long[] m_lFileTransferedLengthInThread; // the file transfered length in all threads
	/**
	 * Threads of the current multi-thread run; null slots are skipped by waitForThreadsEnd, which
	 * is why the run methods null every slot before starting new threads.
	 */
	private Thread[] m_threadAryForFileTransfer;
	/**
	 * Points at the caller's array during a send so setFileTransferResult can write results
	 * straight into it; set to null once the send method finishes.
	 */
	private SVTransferFileSendToServerArray m_arySendFiles; // the files to send
	private TransferFileRecvFromServerArray m_aryRecvFiles; // the files to recv
	/**
	 * Set to false in the constructor; not read anywhere in this class.
	 */
	public boolean m_bNeedToSendPackageBeforeOperation;

	/**
	 * Handed unchanged to every worker; changed only through setZoneOffSetWithServer.
	 */
	private int m_iZoneOffSetWithServer;
	/*****************************************/
	/****end of for multi-thread transfer****/
	/***************************************/
	
	/*****************************/
	/****private part****/
	/*******************/
	private static final int TOTAL_FILE_LENGTH_LIMITED = 2*1024*1024;
	
	/**
	 * Allocates all five slots once (buffers, sockets, zeroed counters), so later transfers reuse
	 * the same socket objects rather than creating new ones per run.
	 */
	public MultiThreadFileTransferClient()
	{
		m_arySendFiles = null;
		m_aryRecvFiles = null;
		m_ienumEncryptType = 0;
		m_iHaveFinishedPercentBeforeFileTransfer = 0;
		m_iPercentLeftForFileTransfer = 100;
		m_shLowLevel = null;

		m_buffRecvFile = new SocketRecvBuffer[MAX_THREAD_FILETRANSFER];
		m_buffSendFile = new SocketSendBuffer[MAX_THREAD_FILETRANSFER];
		m_sktFileTransferClient = new SyncCancelableSocket[MAX_THREAD_FILETRANSFER];
		m_lFileTransferedLengthInThread = new long[MAX_THREAD_FILETRANSFER];
		m_threadAryForFileTransfer = new Thread[MAX_THREAD_FILETRANSFER];
		
		m_iZoneOffSetWithServer = 0;

		m_aryKeywordExpansionFileType = new StringArray();
		
		for( int iIndex = 0; iIndex < MAX_THREAD_FILETRANSFER; iIndex ++ )
		{
			m_lFileTransferedLengthInThread[iIndex] = 0;
			m_buffRecvFile[iIndex] = new SocketRecvBuffer();
			m_buffSendFile[iIndex] = new SocketSendBuffer();
			m_sktFileTransferClient[iIndex] = new SyncCancelableSocket();
			m_threadAryForFileTransfer[iIndex] = null;
		}
		m_bNeedToSendPackageBeforeOperation = false;
	}
	
	/**
	 * Marks every entry failed before the workers start, so a file for which no worker ever calls
	 * setFileTransferResult is left reporting failure.
	 */
	public void initTheTransferResultToError(TransferFileRecvFromServerArray aryFileToRecv)
	{
		for( int iFileIndex = 0; iFileIndex < aryFileToRecv.size(); iFileIndex ++ )
		{
			aryFileToRecv.get(iFileIndex).m_bSuccessful = false;
            aryFileToRecv.get(iFileIndex).m_strDescription = "Error transfering file";
		}
	}
	
	/**
	 * Send-side twin of the method above; applied to the caller's array before any worker is
	 * created.
	 */
	public void initTheTransferResultToError(SVTransferFileSendToServerArray aryFileToSend)
	{
		for( int iFileIndex = 0; iFileIndex < aryFileToSend.size(); iFileIndex ++ )
		{
			aryFileToSend.get(iFileIndex).m_bSuccessful = false;
            aryFileToSend.get(iFileIndex).m_strDescription = "Error transfering file";
		}
	}
	
	/**
	 * Replaces the buffers of one slot with ones supplied by a worker; iSocketIndex must be 0..4
	 * or the array store throws.
	 */
	void setBufferFromThreadClient(SocketRecvBuffer buffRecvFile, SocketSendBuffer buffSendFile, int iSocketIndex)
	{
		m_buffRecvFile[iSocketIndex] = buffRecvFile;
		m_buffSendFile[iSocketIndex] = buffSendFile;
	}
	
	/******************************/
	/****operate on send file****/
	/****************************/
	public boolean sendFilesToServer(SVTransferFileSendToServerArray aryFilesToSend, boolean bCompression, boolean bDeltaTransfer, int iServerThreadID, int ienumConnectionType, String strTempDir, SVParametersToConnect sParametersToConnect, StringArray aryKeywordExpansionFileType, SHLowLevelInner shLowLevel)
	{
		// The decision below only chooses the path; the chosen method recomputes
		// m_lTotalFileLengthAllThreads itself, and this method returns true on every path, so
		// per-file outcomes must be read from the entries' m_bSuccessful and m_strDescription.
		assert(null != aryFilesToSend);
		assert(iServerThreadID >= 0);
		
		m_lTotalFileLengthAllThreads = 0;
		// Main thread is used when there are at most 10 files and either the total is at most
		// 2*1024*1024 = 2097152 bytes or there is exactly one file. Example: three files of
		// 1048576 bytes give 3145728 > 2097152 with size 3, so threads are used; a single 50 MB
		// file stays on the main thread; eleven tiny files always go to threads.
		if( aryFilesToSend.size() <= 10 )
		{
			boolean bSendInMainThread = true;
			for( int iFileIndex = 0; iFileIndex < aryFilesToSend.size(); iFileIndex ++ )
			{
				SSVTransferFileSendToServer aSVTransferFileSendToServer = aryFilesToSend.get(iFileIndex);
				m_lTotalFileLengthAllThreads += aryFilesToSend.get(iFileIndex).m_lFileLength;
			}
			// The size check keeps a lone large file on the main connection, since splitting one
			// file across threads gives no parallelism.
			if( m_lTotalFileLengthAllThreads > TOTAL_FILE_LENGTH_LIMITED   &&  aryFilesToSend.size() != 1 )
			{
				bSendInMainThread = false;
			}
			
			if( bSendInMainThread )
			{
				sendFilesToServerInMainThread( aryFilesToSend,  bCompression,  bDeltaTransfer,  iServerThreadID, ienumConnectionType, strTempDir,  sParametersToConnect, aryKeywordExpansionFileType, shLowLevel);
			}
			else
			{
				sendFilesToServerInNewThread( aryFilesToSend,  bCompression,  bDeltaTransfer,  iServerThreadID, ienumConnectionType, strTempDir,  sParametersToConnect, aryKeywordExpansionFileType, shLowLevel);
			}
		}
		else
		{
			sendFilesToServerInNewThread( aryFilesToSend,  bCompression,  bDeltaTransfer,  iServerThreadID, ienumConnectionType, strTempDir,  sParametersToConnect, aryKeywordExpansionFileType, shLowLevel);
		}
		return true;
	}
	
	/**
	 * Runs one worker synchronously on the calling thread, using the main socket and buffers from
	 * shLowLevel instead of a slot socket, and merges results into aryFilesToSend through
	 * setFileTransferResult while the worker runs.
	 */
	private void sendFilesToServerInMainThread(SVTransferFileSendToServerArray aryFilesToSend, boolean bCompression, boolean bDeltaTransfer, int iServerThreadID, int ienumConnectionType, String strTempDir, SVParametersToConnect parametersToConnect, StringArray aryKeywordExpansionFileType, SHLowLevelInner shLowLevel)
	{
		m_shLowLevel = shLowLevel;
		m_arySendFiles = aryFilesToSend;
		// Copies the extension list into the member list, which is the list handed to the worker.
		m_aryKeywordExpansionFileType.clear();
		for( int iIndex = 0; iIndex < aryKeywordExpansionFileType.size(); iIndex ++ )
		{
			m_aryKeywordExpansionFileType.add(aryKeywordExpansionFileType.get(iIndex));
		}
		initTheTransferResultToError(aryFilesToSend);
		
		// set the setting of compression, delta transfer, according to the parameter and system setting
		BaseDataObject bdoIMaxSocketNumbers = new BaseDataObject();
		BaseDataObject bdoIMaxBigFileLength = new BaseDataObject();
		BaseDataObject bdoIDeltaTransferMinFileLength = new BaseDataObject();
		BaseDataObject bdoBCanUseDeltaTransfer = new BaseDataObject();
		BaseDataObject bdoBCanUseCompress = new BaseDataObject();
		// Fills the five holders by connection type; every branch of getConnectionSetting writes
		// all of them, so no holder is read unset.
		getConnectionSetting(ienumConnectionType,
				bdoIMaxSocketNumbers,
				bdoIMaxBigFileLength,
				bdoIDeltaTransferMinFileLength,
				bdoBCanUseDeltaTransfer,
				bdoBCanUseCompress);	

		int iMaxSocketNumbers = bdoIMaxSocketNumbers.getIntValue();
		int iMaxBigFileLength = bdoIMaxBigFileLength.getIntValue();
		int iDeltaTransferMinFileLength = bdoIDeltaTransferMinFileLength.getIntValue();
		
		boolean bCanUseDeltaTransfer = bdoBCanUseDeltaTransfer.getBooleanValue();
		boolean bCanUseCompress = bdoBCanUseCompress.getBooleanValue();
		
		// Delta transfer is switched off here whatever the connection setting says, and
		// compression needs both the connection setting and the caller's flag.
		bCanUseDeltaTransfer = false;
		bCanUseCompress = ( (bCanUseCompress==true) && (bCompression==true) );
		
		// Zeroes every slot counter so stale values from an earlier run do not inflate the
		// progress sum.
		for( int iSocketIndex = 0; iSocketIndex<MAX_THREAD_FILETRANSFER; iSocketIndex++ )    // init, all thread, file transfered length is zero
		{
			m_lFileTransferedLengthInThread[iSocketIndex] = 0;
		}
		
		//compute the total file length of all threads
		m_lTotalFileLengthAllThreads = 0;
		for( int iFileIndex = 0; iFileIndex < aryFilesToSend.size(); iFileIndex ++ )
		{
			m_lTotalFileLengthAllThreads += aryFilesToSend.get(iFileIndex).m_lFileLength;
		}
		
		// aryFileIDSorted ends up holding original positions ordered by ascending length;
		// sortFileByLength fills it in place.
		int[]      aryFileIDSorted = new int[aryFilesToSend.size()]; 
		sortFileByLength( aryFilesToSend, aryFileIDSorted);
		
		IntegerArray aryThreadFileID = new IntegerArray(); 
		for( int iFileIndex = 0; iFileIndex < aryFileIDSorted.length; iFileIndex ++ )
		{
			aryThreadFileID.add(aryFileIDSorted[iFileIndex]);
		}
		// An empty batch returns here before a worker is built, after the entries (none) were
		// marked failed.
		if (aryThreadFileID.size() == 0)
			return;
		
		// allocate the files to send in this thread
		SVTransferFileSendToServerArray arySendFiles = new SVTransferFileSendToServerArray();
		// Builds fresh entries carrying only index, local name, length, pump message and
		// description; results return to the caller's entries by m_iFileIndex, not by position,
		// because this list is in sorted order.
		for( int iFileIndex = 0; iFileIndex < aryThreadFileID.size(); iFileIndex ++ )
		{
			SSVTransferFileSendToServer sSendFile = new SSVTransferFileSendToServer();
			int iSendFileIndex = aryThreadFileID.get(iFileIndex);
			sSendFile.m_iFileIndex = aryFilesToSend.get(iSendFileIndex).m_iFileIndex;
			sSendFile.m_strLocalFileName = aryFilesToSend.get(iSendFileIndex).m_strLocalFileName;
			sSendFile.m_lFileLength = aryFilesToSend.get(iSendFileIndex).m_lFileLength;
			sSendFile.m_strMessageForPump = aryFilesToSend.get(iSendFileIndex).m_strMessageForPump;
			sSendFile.m_strDescription = aryFilesToSend.get(iSendFileIndex).m_strDescription;
			arySendFiles.add(sSendFile);
		}
		
		// sendFilesToServer on this worker is called directly below, not through a Thread, so this
		// method blocks until the worker returns.
		MultiThreadFileTransferThreadClient threadToSendFile = new MultiThreadFileTransferThreadClient();
		boolean bSendFile = true;
		// Slot 0 receives all progress reports from this path, which is enough because every other
		// slot counter was zeroed above.
		int iSocketIndex = 0;
		threadToSendFile.setSendThreadParameters(bSendFile,
											 	shLowLevel.GetMainSocket(), 
											 	shLowLevel.GetMainRecvBuff(), 
											 	shLowLevel.GetMainSendBuff(), 
											 	parametersToConnect, 
											 	arySendFiles, 
											 	strTempDir, 
											 	bCanUseCompress, 
											 	bCanUseDeltaTransfer, 
											 	iMaxBigFileLength, 
											 	iDeltaTransferMinFileLength, 											 	
											 	iServerThreadID, 
											 	iSocketIndex, 
											 	m_iZoneOffSetWithServer,
											 	m_aryKeywordExpansionFileType, 
											 	true,
											 	this);
		
		// run the thread			
		threadToSendFile.sendFilesToServer(); 

		//we must reset the total file length of all threads
		m_lTotalFileLengthAllThreads = 0;
		// Detaches the merge target; the results already written remain in the caller's array.
		m_arySendFiles = null;
	}
	
	/**
	 * Splits the sorted batch round-robin over up to iMaxSocketNumbers slots, starts one Thread
	 * per non-empty slot, then blocks in waitForThreadsEnd until all of them finish.
	 */
	private void sendFilesToServerInNewThread(SVTransferFileSendToServerArray aryFilesToSend, boolean bCompression, boolean bDeltaTransfer, int iServerThreadID, int ienumConnectionType, String strTempDir, SVParametersToConnect parametersToConnect, StringArray aryKeywordExpansionFileType, SHLowLevelInner shLowLevel)
	{
		m_shLowLevel = shLowLevel;
		m_arySendFiles = aryFilesToSend;
		m_aryKeywordExpansionFileType.clear();
		for( int iIndex = 0; iIndex < aryKeywordExpansionFileType.size(); iIndex ++ )
		{
			m_aryKeywordExpansionFileType.add(aryKeywordExpansionFileType.get(iIndex));
		}
		// Clears thread slots from any earlier run so waitForThreadsEnd only waits on threads
		// started here.
		for( int iSocketIndex = 0; iSocketIndex < MAX_THREAD_FILETRANSFER; iSocketIndex ++ )
		{
			m_threadAryForFileTransfer[iSocketIndex] = null;
		}
		
		initTheTransferResultToError(aryFilesToSend);

		// set the setting of compression, delta transfer, according to the parameter and system setting
		BaseDataObject bdoIMaxSocketNumbers = new BaseDataObject();
		BaseDataObject bdoIMaxBigFileLength = new BaseDataObject();
		BaseDataObject bdoIDeltaTransferMinFileLength = new BaseDataObject();
		BaseDataObject bdoBCanUseDeltaTransfer = new BaseDataObject();
		BaseDataObject bdoBCanUseCompress = new BaseDataObject();
		getConnectionSetting(ienumConnectionType,
				bdoIMaxSocketNumbers,
				bdoIMaxBigFileLength,
				bdoIDeltaTransferMinFileLength,
				bdoBCanUseDeltaTransfer,
				bdoBCanUseCompress);	

		// getConnectionSetting gives 5 in every branch, matching the five slot arrays; a larger
		// value would index past them.
		int iMaxSocketNumbers = bdoIMaxSocketNumbers.getIntValue();
		int iMaxBigFileLength = bdoIMaxBigFileLength.getIntValue();
		int iDeltaTransferMinFileLength = bdoIDeltaTransferMinFileLength.getIntValue();
		
		boolean bCanUseDeltaTransfer = bdoBCanUseDeltaTransfer.getBooleanValue();
		boolean bCanUseCompress = bdoBCanUseCompress.getBooleanValue();
		
		bCanUseDeltaTransfer = false;
		bCanUseCompress = ( (bCanUseCompress==true) && (bCompression==true) );
		
		for( int iSocketIndex = 0; iSocketIndex<MAX_THREAD_FILETRANSFER; iSocketIndex++ )    // init, all thread, file transfered length is zero
		{
			m_lFileTransferedLengthInThread[iSocketIndex] = 0;
		}
		
		//compute the total file length of all threads
		m_lTotalFileLengthAllThreads = 0;
		for( int iFileIndex = 0; iFileIndex < aryFilesToSend.size(); iFileIndex ++ )
		{
			m_lTotalFileLengthAllThreads += aryFilesToSend.get(iFileIndex).m_lFileLength;
		}
		
		// sort the file by length
		int[]      aryFileIDSorted = new int[aryFilesToSend.size()]; // sorted arr[0] is the fileid which have least file length 
		sortFileByLength( aryFilesToSend, aryFileIDSorted);
		
		// Sorted position j goes to slot j % n. With 7 files and n = 5, slot 0 gets sorted
		// positions 0 and 5, slot 1 gets 1 and 6, slots 2 to 4 one each, spreading large and small
		// files across threads.
		for( int iSocketIndex = 0; iSocketIndex < iMaxSocketNumbers; iSocketIndex ++ )
		{
			// allocate file to one send thread
			IntegerArray aryThreadFileID = new IntegerArray(); 
			for( int iFileIndex = 0; iFileIndex < aryFileIDSorted.length; iFileIndex ++ )
			{
				boolean bFileForThisThread = false;
				// iFileIndex is a position in the sorted order, not an index into aryFilesToSend;
				// the value stored is the original index.
				if( iFileIndex % iMaxSocketNumbers == iSocketIndex )
				{
					bFileForThisThread = true;
				}
				if( bFileForThisThread )
				{
					aryThreadFileID.add(aryFileIDSorted[iFileIndex]);
				}
			}
			
			// Slots fill in order, so the first empty slot means all later ones are empty too;
			// with 3 files slot 3 is empty and the loop stops after three threads.
			if( aryThreadFileID.size() == 0 )
			{
				break;
			}
			
			// allocate the files to send in this thread
			SVTransferFileSendToServerArray arySendFiles = new SVTransferFileSendToServerArray();
			for( int iFileIndex = 0; iFileIndex < aryThreadFileID.size(); iFileIndex ++ )
			{
				SSVTransferFileSendToServer sSendFile = new SSVTransferFileSendToServer();
				int iSendFileIndex = aryThreadFileID.get(iFileIndex);
				sSendFile.m_iFileIndex = aryFilesToSend.get(iSendFileIndex).m_iFileIndex;
				sSendFile.m_strLocalFileName = aryFilesToSend.get(iSendFileIndex).m_strLocalFileName;
				sSendFile.m_lFileLength = aryFilesToSend.get(iSendFileIndex).m_lFileLength;
				sSendFile.m_strMessageForPump = aryFilesToSend.get(iSendFileIndex).m_strMessageForPump;
				sSendFile.m_strDescription = aryFilesToSend.get(iSendFileIndex).m_strDescription;
				arySendFiles.add(sSendFile);
			}
			
			MultiThreadFileTransferThreadClient threadToSendFile = new MultiThreadFileTransferThreadClient();
			boolean bSendFile = true;
			// Each thread gets its own slot socket and buffers; iSocketIndex also tells the worker
			// which counter in m_lFileTransferedLengthInThread it reports into.
			threadToSendFile.setSendThreadParameters(bSendFile,
												 	m_sktFileTransferClient[iSocketIndex],
												 	m_buffRecvFile[iSocketIndex], 
												 	m_buffSendFile[iSocketIndex], 
												 	parametersToConnect, 
												 	arySendFiles, 
												 	strTempDir, 
												 	bCanUseCompress, 
												 	bCanUseDeltaTransfer, 
												 	iMaxBigFileLength, 
												 	iDeltaTransferMinFileLength, 
												 	iServerThreadID, 
												 	iSocketIndex, 
												 	m_iZoneOffSetWithServer,
												 	m_aryKeywordExpansionFileType,
												 	false, 
												 	this);
			
			// Start the thread
			m_threadAryForFileTransfer[iSocketIndex] = new Thread(threadToSendFile);
			// The thread is stored before start so waitForThreadsEnd sees it even if it finishes
			// at once.
			m_threadAryForFileTransfer[iSocketIndex].start();
		}
		
		// Callbacks from the workers keep touching m_arySendFiles and the counters until here, so
		// the reset below must come after this wait.
		waitForThreadsEnd();
		
		//we must reset the total file length of all threads
		m_lTotalFileLengthAllThreads = 0;
		m_arySendFiles = null;
	}
	
	
	/******************************/
	/****operate on recv file****/
	/****************************/
	public boolean recvFilesFromServer(TransferFileRecvFromServerArray aryFilesToRecv, boolean bCompression, boolean bDeltaTransfer, int iServerThreadID, int ienumConnectionType, String strTempDir, SVParametersToConnect parametersToConnect, SHLowLevelInner shLowLevel)
	{
		// Same dispatch as the send side: at most 10 files and either at most 2097152 bytes in
		// total or a single file run on the main thread; anything else goes to threads, and the
		// method returns true on every path.
		assert(null != aryFilesToRecv);
		assert(iServerThreadID >= 0);
		
		m_lTotalFileLengthAllThreads = 0;
		// Example: two files of 1500000 bytes total 3000000 > 2097152, so they are received on two
		// threads.
		if( aryFilesToRecv.size() <= 10 )
		{
			boolean bRecvInMainThread = true;
			for( int iFileIndex = 0; iFileIndex < aryFilesToRecv.size(); iFileIndex ++ )
			{
				m_lTotalFileLengthAllThreads += aryFilesToRecv.get(iFileIndex).m_lFileLength;
			}
			if( m_lTotalFileLengthAllThreads > TOTAL_FILE_LENGTH_LIMITED   &&  aryFilesToRecv.size() != 1 )
			{
				bRecvInMainThread = false;
			}
			
			if( bRecvInMainThread )
			{
				recvFilesFromServerInMainThread(aryFilesToRecv, bCompression, bDeltaTransfer, iServerThreadID, ienumConnectionType,  strTempDir, parametersToConnect, shLowLevel);
			}
			else
			{
				recvFilesFromServerInNewThread (aryFilesToRecv, bCompression, bDeltaTransfer, iServerThreadID, ienumConnectionType,  strTempDir, parametersToConnect, shLowLevel);
			}
		}
		else
		{
			recvFilesFromServerInNewThread (aryFilesToRecv, bCompression, bDeltaTransfer, iServerThreadID, ienumConnectionType,  strTempDir, parametersToConnect, shLowLevel);
		}
		return true;
	}

	/**
	 * Receive-side twin of the main-thread send: one worker on the main connection, called
	 * synchronously, reporting into slot 0 and merging results into aryFilesToRecv.
	 */
	private void recvFilesFromServerInMainThread(TransferFileRecvFromServerArray aryFilesToRecv, boolean bCompression, boolean bDeltaTransfer, int iServerThreadID, int ienumConnectionType, String strTempDir, SVParametersToConnect parametersToConnect, SHLowLevelInner shLowLevel)
	{
		m_shLowLevel = shLowLevel;
		m_aryRecvFiles = aryFilesToRecv;		
		
		// No thread is started on this path; the slots are cleared so a later wait does not see
		// threads of an earlier run.
		for( int iSocketIndex = 0; iSocketIndex < MAX_THREAD_FILETRANSFER; iSocketIndex ++ )
		{
			m_threadAryForFileTransfer[iSocketIndex] = null;
		}
		
		initTheTransferResultToError(aryFilesToRecv);
		
		// set the setting of compression, delta transfer, according to the parameter and system setting
		BaseDataObject bdoIMaxSocketNumbers = new BaseDataObject();
		BaseDataObject bdoIMaxBigFileLength = new BaseDataObject();
		BaseDataObject bdoIDeltaTransferMinFileLength = new BaseDataObject();
		BaseDataObject bdoBCanUseDeltaTransfer = new BaseDataObject();
		BaseDataObject bdoBCanUseCompression = new BaseDataObject();
		getConnectionSetting(ienumConnectionType,
				bdoIMaxSocketNumbers,
				bdoIMaxBigFileLength,
				bdoIDeltaTransferMinFileLength,
				bdoBCanUseDeltaTransfer,
				bdoBCanUseCompression);
		
		int iMaxSocketNumbers = bdoIMaxSocketNumbers.getIntValue();
		int iMaxBigFileLength = bdoIMaxBigFileLength.getIntValue();
		int iDeltaTransferMinFileLength = bdoIDeltaTransferMinFileLength.getIntValue();		
		boolean bCanUseDeltaTransfer = bdoBCanUseDeltaTransfer.getBooleanValue();
		boolean bCanUseCompression = bdoBCanUseCompression.getBooleanValue();
		
		// As on the send side, delta transfer is forced off and compression needs both the
		// connection setting and the caller's flag.
		bCanUseDeltaTransfer = false;
		bCanUseCompression = ( (bCanUseCompression==true) && (bCompression==true) );
		
		for( int iSocketIndex = 0; iSocketIndex < MAX_THREAD_FILETRANSFER; iSocketIndex ++ ) // init, all thread, file transfered length is zero
		{
			m_lFileTransferedLengthInThread[iSocketIndex] = 0;
		}
		
		//compute the total file length of all threads
		m_lTotalFileLengthAllThreads = 0;
		for( int iFileIndex = 0; iFileIndex < aryFilesToRecv.size(); iFileIndex ++ )
		{
			m_lTotalFileLengthAllThreads += aryFilesToRecv.get(iFileIndex).m_lFileLength;
		}
		
		// sort the file by length
		int[]      aryFileIDSorted;// sorted arr[0] is the fileid which have least file length 
		aryFileIDSorted = new int[aryFilesToRecv.size()];
		// After this call aryFileIDSorted[0] is the original index of the shortest file.
		sortFileByLength( aryFilesToRecv, aryFileIDSorted);
		
		// allocate file to one recv thread
		IntegerArray aryThreadFileID = new IntegerArray();
		for( int j = 0; j < aryFileIDSorted.length; j ++ )
		{
			aryThreadFileID.add(aryFileIDSorted[j]);
		}
		
		// An empty batch returns before a worker is built; the entries (none) were already marked
		// failed.
		if( aryThreadFileID.size() == 0 )
		{
			return;
		}
		
		int iSocketIndex = 0;
		
		// allocate the files to recv in this thread
		TransferFileRecvFromServerArray aryRecvFiles = new TransferFileRecvFromServerArray();
		for( int iFileIndex = 0; iFileIndex < aryThreadFileID.size(); iFileIndex ++ )
		{
			STransferFileRecvFromServer sRecvFile = new STransferFileRecvFromServer();			
			int iRecvFileIndex = aryThreadFileID.get(iFileIndex);	
			sRecvFile.m_iFileIndex = aryFilesToRecv.get(iRecvFileIndex).m_iFileIndex;
			sRecvFile.m_strLocalFileName = aryFilesToRecv.get(iRecvFileIndex).m_strLocalFileName;
			sRecvFile.m_lFileLength = aryFilesToRecv.get(iRecvFileIndex).m_lFileLength;
			sRecvFile.m_strMessageForPump = aryFilesToRecv.get(iRecvFileIndex).m_strMessageForPump;
			sRecvFile.m_strDescription = aryFilesToRecv.get(iRecvFileIndex).m_strDescription;
			// Receive entries also carry the line-ending mode, merge flag and full server name,
			// which the send entries lack.
			sRecvFile.m_ienumEOL = aryFilesToRecv.get(iRecvFileIndex).m_ienumEOL;
			sRecvFile.m_bMergable = aryFilesToRecv.get(iRecvFileIndex).m_bMergable;
			sRecvFile.m_strGetFileFullNameOnServer = aryFilesToRecv.get(iRecvFileIndex).m_strGetFileFullNameOnServer;
			aryRecvFiles.add(sRecvFile);
		}
		
		MultiThreadFileTransferThreadClient threadToRecvFile = new MultiThreadFileTransferThreadClient();
		boolean bSendFile = false;
		// Unlike the send call, no keyword extension list is passed to the receive worker.
		threadToRecvFile.setRecvThreadParameters(bSendFile,
											     shLowLevel.GetMainSocket(), 
											     shLowLevel.GetMainRecvBuff(), 
											     shLowLevel.GetMainSendBuff(), 
											     parametersToConnect, 
											     aryRecvFiles, 
											     strTempDir, 
											     bCanUseCompression, 
											     bCanUseDeltaTransfer, 
											     iMaxBigFileLength, 
											     iDeltaTransferMinFileLength, 											 	
											     iServerThreadID,
											     iSocketIndex,
											     m_iZoneOffSetWithServer,
											     true,
											     this);
		
		// run the thread			
		threadToRecvFile.recvFilesFromServer(); 
		
		//we must reset the total file length of all threads
		m_lTotalFileLengthAllThreads = 0;
		// Detaches the merge target once the worker has returned; results stay in the caller's
		// array.
		m_aryRecvFiles = null;
	}
	
	
	/**
	 * Same round-robin split and one-thread-per-slot pattern as sendFilesToServerInNewThread, for
	 * downloads; returns true whatever the per-file outcome.
	 */
	private boolean recvFilesFromServerInNewThread(TransferFileRecvFromServerArray aryFilesToRecv, boolean bCompression, boolean bDeltaTransfer, int iServerThreadID, int ienumConnectionType, String strTempDir, SVParametersToConnect parametersToConnect, SHLowLevelInner shLowLevel)
	{
		m_shLowLevel = shLowLevel;
		m_aryRecvFiles = aryFilesToRecv;
		for( int iSocketIndex = 0; iSocketIndex < MAX_THREAD_FILETRANSFER; iSocketIndex ++ )
		{
			m_threadAryForFileTransfer[iSocketIndex] = null;
		}
		
		initTheTransferResultToError(aryFilesToRecv);
				
		// set the setting of compression, delta transfer, according to the parameter and system setting
		BaseDataObject bdoIMaxSocketNumbers = new BaseDataObject();
		BaseDataObject bdoIMaxBigFileLength = new BaseDataObject();
		BaseDataObject bdoIDeltaTransferMinFileLength = new BaseDataObject();
		BaseDataObject bdoBCanUseDeltaTransfer = new BaseDataObject();
		BaseDataObject bdoBCanUseCompression = new BaseDataObject();
		getConnectionSetting(ienumConnectionType,
				bdoIMaxSocketNumbers,
				bdoIMaxBigFileLength,
				bdoIDeltaTransferMinFileLength,
				bdoBCanUseDeltaTransfer,
				bdoBCanUseCompression);
		
		int iMaxSocketNumbers = bdoIMaxSocketNumbers.getIntValue();
		int iMaxBigFileLength = bdoIMaxBigFileLength.getIntValue();
		int iDeltaTransferMinFileLength = bdoIDeltaTransferMinFileLength.getIntValue();		
		boolean bCanUseDeltaTransfer = bdoBCanUseDeltaTransfer.getBooleanValue();
		boolean bCanUseCompression = bdoBCanUseCompression.getBooleanValue();
		
		bCanUseDeltaTransfer = false;
		bCanUseCompression = ( (bCanUseCompression==true) && (bCompression==true) );
		
		for( int iSocketIndex = 0; iSocketIndex < MAX_THREAD_FILETRANSFER; iSocketIndex ++ ) // init, all thread, file transfered length is zero
		{
			m_lFileTransferedLengthInThread[iSocketIndex] = 0;
		}
		
		//compute the total file length of all threads
		m_lTotalFileLengthAllThreads = 0;
		for( int iFileIndex = 0; iFileIndex < aryFilesToRecv.size(); iFileIndex ++ )
		{
			m_lTotalFileLengthAllThreads += aryFilesToRecv.get(iFileIndex).m_lFileLength;
		}
		
		// sort the file by length
		int[] aryFileIDSorted = new int[aryFilesToRecv.size()]; // sorted arr[0] is the fileid which have least file length 		
		sortFileByLength( aryFilesToRecv, aryFileIDSorted);
		
		for( int iSocketIndex = 0; iSocketIndex < iMaxSocketNumbers; iSocketIndex ++ )
		{
			// allocate file to one recv thread
			IntegerArray aryThreadFileID = new IntegerArray();
			for( int j = 0; j < aryFileIDSorted.length; j ++ )
			{
				// Example: 8 files over 5 slots give slots 0 to 2 two files each and slots 3 and 4
				// one each.
				if( j % iMaxSocketNumbers == iSocketIndex )
				{
					aryThreadFileID.add(aryFileIDSorted[j]);
				}
			}
			
			// The first empty slot ends the loop, so no thread is made for slots with no files.
			if( aryThreadFileID.size() == 0 )
			{
				break;
			}
			
			// allocate the files to recv in this thread
			TransferFileRecvFromServerArray aryRecvFiles = new TransferFileRecvFromServerArray();
			for( int iFileIndex = 0; iFileIndex < aryThreadFileID.size(); iFileIndex ++ )
			{
				STransferFileRecvFromServer sRecvFile = new STransferFileRecvFromServer();			
				int iRecvFileIndex = aryThreadFileID.get(iFileIndex);	
				sRecvFile.m_iFileIndex = aryFilesToRecv.get(iRecvFileIndex).m_iFileIndex;
				sRecvFile.m_strLocalFileName = aryFilesToRecv.get(iRecvFileIndex).m_strLocalFileName;
				sRecvFile.m_lFileLength = aryFilesToRecv.get(iRecvFileIndex).m_lFileLength;
				sRecvFile.m_strMessageForPump = aryFilesToRecv.get(iRecvFileIndex).m_strMessageForPump;
				sRecvFile.m_strDescription = aryFilesToRecv.get(iRecvFileIndex).m_strDescription;
				sRecvFile.m_ienumEOL = aryFilesToRecv.get(iRecvFileIndex).m_ienumEOL;
				sRecvFile.m_bMergable = aryFilesToRecv.get(iRecvFileIndex).m_bMergable;
				sRecvFile.m_strGetFileFullNameOnServer = aryFilesToRecv.get(iRecvFileIndex).m_strGetFileFullNameOnServer;
				aryRecvFiles.add(sRecvFile);
			}
			
			MultiThreadFileTransferThreadClient threadToRecvFile = new MultiThreadFileTransferThreadClient();
			boolean bSendFile = false;
			threadToRecvFile.setRecvThreadParameters(bSendFile,
												 	m_sktFileTransferClient[iSocketIndex],
												 	m_buffRecvFile[iSocketIndex], 
												 	m_buffSendFile[iSocketIndex], 
												 	parametersToConnect, 
												 	aryRecvFiles, 
												 	strTempDir, 
												 	bCanUseCompression, 
												 	bCanUseDeltaTransfer, 
												 	iMaxBigFileLength, 
												 	iDeltaTransferMinFileLength, 											 	
												 	iServerThreadID,
												 	iSocketIndex,
												 	m_iZoneOffSetWithServer,
												 	false,
												 	this);
			
			// Start the thread		
			m_threadAryForFileTransfer[iSocketIndex] = new Thread(threadToRecvFile);
			// Each worker runs concurrently and calls setFileTransferResult and
			// onFileLengthTransfered on this object from its own thread.
			m_threadAryForFileTransfer[iSocketIndex].start();
		}
		
		// m_aryRecvFiles must stay set until every worker has ended, because setFileTransferResult
		// dereferences it.
		waitForThreadsEnd();
		
		//we must reset the total file length of all threads
		m_lTotalFileLengthAllThreads = 0;		
		m_aryRecvFiles = null;
		
		return true;
	}
	
	/**
	 * Interned string literal used only as the lock for merging send results.
	 */
	private final String m_strUserForSendFileTransferResult = "onSendFileTransferResult";
	/**
	 * Set transfer file result to m_arySendFiles, function will be shared with multithread
	 * 
	 * @param aryFileTransferResult transfer file results from one thread
	 */
	public void setFileTransferResult(SVTransferFileSendToServerArray aryFileTransferResult)
	{
		// results come from several threads, so update m_arySendFiles under a lock
		synchronized(m_strUserForSendFileTransferResult)
		{
			// For each result, scans all of m_arySendFiles for entries with the same m_iFileIndex,
			// so cost is results times files, and every entry sharing that index is updated.
			for( int iTransferResultID = 0; iTransferResultID < aryFileTransferResult.size(); iTransferResultID ++ )
			{
				int iFileIndex = aryFileTransferResult.get(iTransferResultID).m_iFileIndex;
				
				for( int i = 0; i < m_arySendFiles.size(); i ++ )
				{
					if( iFileIndex ==  m_arySendFiles.get(i).m_iFileIndex )
					{
						m_arySendFiles.get(i).m_bSuccessful = aryFileTransferResult.get(iTransferResultID).m_bSuccessful;
						m_arySendFiles.get(i).m_strDescription = aryFileTransferResult.get(iTransferResultID).m_strDescription;
						// transfer the md5 and time modification
						if( m_arySendFiles.get(i).m_bSuccessful )
						{
							m_arySendFiles.get(i).m_timeModification = aryFileTransferResult.get(iTransferResultID).m_timeModification;
							m_arySendFiles.get(i).m_bIncludeKeywordExpansion = aryFileTransferResult.get(iTransferResultID).m_bIncludeKeywordExpansion;
							for( int iMD5Index = 0; iMD5Index < 16; iMD5Index ++ )
							{
								m_arySendFiles.get(i).m_strMD5[iMD5Index] = aryFileTransferResult.get(iTransferResultID).m_strMD5[iMD5Index];
							}
						}
					}
				}
			}
		}
	}

	
	/**
	 * Interned string literal used only as the lock for merging receive results.
	 */
	private final String m_strUserForRecvFileTransferResult = "onRecvFileTransferResult";
	/**
	 * Set transfer file result to m_aryRecvFiles, function will be shared with multithread
	 * 
	 * @param aryFileTransferResult transfer file results from one thread
	 */
	public void setFileTransferResult(TransferFileRecvFromServerArray aryFileTransferResult)
	{
		// results come from several threads, so update m_aryRecvFiles under a lock
		synchronized(m_strUserForRecvFileTransferResult)
		{
			// Matches by m_iFileIndex like the send side but copies only the success flag and
			// description.
			for( int iTransferResultID = 0; iTransferResultID < aryFileTransferResult.size(); iTransferResultID ++ )
			{
				int iFileIndex = aryFileTransferResult.get(iTransferResultID).m_iFileIndex;
				
				for( int i = 0; i < m_aryRecvFiles.size(); i ++ )
				{
					if( iFileIndex ==  m_aryRecvFiles.get(i).m_iFileIndex )
					{
						m_aryRecvFiles.get(i).m_bSuccessful = aryFileTransferResult.get(iTransferResultID).m_bSuccessful;
						m_aryRecvFiles.get(i).m_strDescription = aryFileTransferResult.get(iTransferResultID).m_strDescription;
					}
				}
			}
		}
	}
	
	/*****************************/
	/****SyncFileTransfer part****/
	/*****************************/
	public void setFileTransferPercentRange(
    		int iHaveFinishedPercentBeforeFileTransfer,
    		int iPercentLeftForFileTransfer)
    {
		// With assertions disabled the checks below take over: an out-of-range start falls back to
		// 0 and an out-of-range end to 100, i.e. the full range.
		assert(iHaveFinishedPercentBeforeFileTransfer>=0 && iHaveFinishedPercentBeforeFileTransfer<=100);
		assert(iPercentLeftForFileTransfer>=0 && iPercentLeftForFileTransfer<=100);
		if( iHaveFinishedPercentBeforeFileTransfer <= 100 && iHaveFinishedPercentBeforeFileTransfer >= 0 )
		{
			m_iHaveFinishedPercentBeforeFileTransfer = iHaveFinishedPercentBeforeFileTransfer;
		}
		else
		{
			m_iHaveFinishedPercentBeforeFileTransfer = 0;
		}
		if( iPercentLeftForFileTransfer <= 100 && iPercentLeftForFileTransfer >= 0 )
		{
			m_iPercentLeftForFileTransfer = iPercentLeftForFileTransfer;
		}
		else
		{
			m_iPercentLeftForFileTransfer = 100;
		}
    }
	/*****************************/
	/*end of SyncFileTransfer part*/
	/*****************************/
	
	public void getConnectionSetting(int ienumConnectionType, 
			BaseDataObject bdoIMaxSocketNumbers,
			BaseDataObject bdoIMaxBigFileLength,
			BaseDataObject bdoIDeltaTransferMinFileLength,
			BaseDataObject bdoBCanUseDeltaTransfer,
			BaseDataObject bdoBCanUseCompression )
	{
		// Every branch yields 5 sockets and no delta transfer. Local and unknown types:
		// 1048576-byte big-file limit, delta minimum 0, no compression. Broadband: 1048576 and
		// minimum 524288 with compression. Narrow band: 262144 and minimum 131072 with
		// compression. The delta minimum is half the big-file value just written.
		switch( ienumConnectionType )
		{
		    case EnumConnectionType.enumLocalConnection:
		    	bdoIMaxSocketNumbers.setIntValue(5);
		    	bdoIMaxBigFileLength.setIntValue (1024*1024);
		    	bdoIDeltaTransferMinFileLength.setIntValue(0);
		    	bdoBCanUseDeltaTransfer.setBooleanValue(false);
		    	bdoBCanUseCompression.setBooleanValue(false);
		    	break;
		    case EnumConnectionType.enumBroadBandConnection:
		    	bdoIMaxSocketNumbers.setIntValue(5);
		    	bdoIMaxBigFileLength.setIntValue(1024*1024);
		    	bdoIDeltaTransferMinFileLength.setIntValue(bdoIMaxBigFileLength.getIntValue()/2);
		    	bdoBCanUseDeltaTransfer.setBooleanValue(false);
		    	bdoBCanUseCompression.setBooleanValue(true);
		    	break;
		    case EnumConnectionType.enumNarrowBandConnection:
		    	bdoIMaxSocketNumbers.setIntValue(5);
		    	bdoIMaxBigFileLength.setIntValue (256*1024);
		    	bdoIDeltaTransferMinFileLength.setIntValue(bdoIMaxBigFileLength.getIntValue()/2);
		    	bdoBCanUseDeltaTransfer.setBooleanValue(false);
		    	bdoBCanUseCompression.setBooleanValue(true);
		    	break;
		    default:
		    	bdoIMaxSocketNumbers.setIntValue(5);
		    	bdoIMaxBigFileLength.setIntValue (1024*1024);
		    	bdoIDeltaTransferMinFileLength.setIntValue(0);
		    	bdoBCanUseDeltaTransfer.setBooleanValue(false);
		    	bdoBCanUseCompression.setBooleanValue(false);
		    	break;
		}
	}
	
	/**
	 * Fills aryFileID with original positions ordered by ascending length; aryFileID must hold at
	 * least aryFile.size() elements. Lengths are sorted on a copy, so aryFile itself is not
	 * reordered.
	 */
	private void sortFileByLength(SVTransferFileSendToServerArray aryFile, int[]  aryFileID)
	{
		long[]   aryFileLength;
		int iFileIndex = 0;
		
		aryFileLength = new long[aryFile.size()];
		
		for( iFileIndex = 0; iFileIndex < aryFile.size(); iFileIndex ++ )
		{
			aryFileLength[iFileIndex] = aryFile.get(iFileIndex).m_lFileLength;			
		}
		
		for( int i = 0; i < aryFile.size(); i ++ )
		{
			aryFileID[i] = i;
		}
		
		// do sort
		for( int i = 0; i < aryFile.size(); i ++ )
		{
            // Each pass bubbles the smallest remaining length down to position i; strict > keeps
            // equal lengths in their original order. Example: lengths [30,10,20] give IDs [1,0,2]
            // after pass 0 and [1,2,0] after pass 1.
            for( int j = aryFile.size()-2; j >= i;  j --  )
            {
		        if( aryFileLength[j] > aryFileLength[j+1] ) // exchange the content
		    	{
		    		int iFileID = aryFileID[j];
		    		aryFileID[j]  = aryFileID[j+1];
		    		aryFileID[j+1] = iFileID;
		    		
		    		long lFileLength = aryFileLength[j];
		    		aryFileLength[j]  = aryFileLength[j+1];
		    		aryFileLength[j+1] = lFileLength;
		    	}
            }
		}
	}
	
	/**
	 * Same ascending, order-preserving sort as the send overload, reading m_lFileLength from
	 * receive entries.
	 */
	private void sortFileByLength(TransferFileRecvFromServerArray aryFile, int[]  aryFileID)
	{
		long[]   aryFileLength;
		int iFileIndex = 0;
		
		aryFileLength = new long[aryFile.size()];
		
		for( iFileIndex = 0; iFileIndex < aryFile.size(); iFileIndex ++ )
		{
			aryFileLength[iFileIndex] = aryFile.get(iFileIndex).m_lFileLength;			
		}
		for( int i = 0; i < aryFile.size(); i ++ )
		{
			aryFileID[i] = i;
		}
		
		// do sort
		for( int i = 0; i < aryFile.size(); i ++ )
		{
            // For an empty or one-element list the inner loop starts below i and never runs,
            // leaving the identity order.
            for( int j = aryFile.size()-2; j >= i;  j --  )
            {
		        
		        if( aryFileLength[j] > aryFileLength[j+1] ) // exchange the content
		    	{
		    		int iFileID = aryFileID[j];
		    		aryFileID[j]  = aryFileID[j+1];
		    		aryFileID[j+1] = iFileID;
		    		
		    		long lFileLength = aryFileLength[j];
		    		aryFileLength[j]  = aryFileLength[j+1];
		    		aryFileLength[j+1] = lFileLength;
		    	}
            }
		}
	}
	
    /**
     * Interned string literal used only as the lock for progress updates.
     */
    private final String m_strUserForFileLengthTransfered = "onFileLengthTransfered";
    /**
     * Each slot's value is replaced, not added to, so workers report their cumulative count. The
     * five slots are summed and scaled. Example: total 4000000, sum 1000000 gives 25; with range
     * 20..80 the value sent is (int)(25 * 0.6) + 20 = 35.
     */
    public  void onFileLengthTransfered (
    							long lFileLengthTransfered,
    							int  iFileTransferSocketIndex
    							)
    {
    	assert(iFileTransferSocketIndex>=0 && iFileTransferSocketIndex<=100);
		assert(iFileTransferSocketIndex<MAX_THREAD_FILETRANSFER);
    	assert(lFileLengthTransfered>=0);
    	
    	synchronized(m_strUserForFileLengthTransfered)
		{
    		// With assertions disabled a negative count is treated as 0 so it cannot lower the
    		// sum.
    		if( lFileLengthTransfered < 0 )
    		{
    			lFileLengthTransfered = 0;
    		}
	        m_lFileTransferedLengthInThread[iFileTransferSocketIndex] = lFileLengthTransfered;
	        // compute the transfered file percent by file length 
	        long lHaveTransferedFileLengthAllThread = 0;
	        for( int i = 0; i < MAX_THREAD_FILETRANSFER; i ++ )
	        {
	        	lHaveTransferedFileLengthAllThread += m_lFileTransferedLengthInThread[i];
	        }
	        
	        // Avoids dividing by zero when all files are empty; 100 is sent as is, not mapped into
	        // the configured range.
	        if( m_lTotalFileLengthAllThreads == 0 ) // the file length may be all zero, so set the percent to 100%
			{
	        	m_shLowLevel.onOperatePercentDone(100);
			}
	        else
	        {
		        // Truncation happens twice, once for the raw percent and once after scaling, so
		        // 99.9% raw is reported as 99 before mapping.
		        int iPercent = (int)((double)lHaveTransferedFileLengthAllThread/(double)m_lTotalFileLengthAllThreads*100);
		        m_shLowLevel.onOperatePercentDone((int)((double)iPercent*((double)(m_iPercentLeftForFileTransfer-m_iHaveFinishedPercentBeforeFileTransfer)/(double)100))+m_iHaveFinishedPercentBeforeFileTransfer);
	        }
		}
    }
    
    private final String m_strUserForOperateResultSend = "onOperateResultSend";
    /**
     * Forwards a worker's operation results, dropping them when no low-level object is set or a
     * cancel was requested on it; the lock keeps forwarding from several threads one at a time.
     */
    public void onOperateResultSend(OperateResultArray aryOperateResult)
    {
		synchronized(m_strUserForOperateResultSend)
		{
			if (null != m_shLowLevel && (!m_shLowLevel.isCancelRequested()))
			{
		    	m_shLowLevel.onOperateResultSend(aryOperateResult);
			}
		}
    }

	/**
	 * Polls every started thread and returns once none is alive; null slots count as finished.
	 * wait(200) releases this object's monitor and wakes after 200 ms or on a notify, and an
	 * interrupt is swallowed so the loop keeps waiting.
	 */
	public void waitForThreadsEnd()
	{
		while( true )
		{
			try 
			{
				while( true )
				{
					boolean bEnd = true;
					for( int i = 0; i < MAX_THREAD_FILETRANSFER; i ++ )
					{
						if( null != m_threadAryForFileTransfer[i] )
						{
							if( null == m_threadAryForFileTransfer[i] || m_threadAryForFileTransfer[i].isAlive() )
							{
								bEnd = false;
								break;
							}
						}
					}
					if ( bEnd ) 
						return;
					else 
						synchronized(this)
						{
							this.wait(200);	
						}
				}
			} 
			catch (InterruptedException e) 
			{
				// keep waiting for the transfer threads
			}
		}
	}
	
	/**
	 * Flags each slot socket as cancelled and then closes the open ones; the main socket used by
	 * the main-thread paths is not among these five.
	 */
	public void cancelRequest()
	{
		for( int i = 0; i < MAX_THREAD_FILETRANSFER; i ++ )
		{
			m_sktFileTransferClient[i].cancelRequest();
		}
		closeAllSocket();
	}
	
	/**
	 * Closes only sockets reporting a valid state, so sockets never opened are skipped.
	 */
	public void closeAllSocket()
	{
		for( int i = 0; i < MAX_THREAD_FILETRANSFER; i ++ )
		{
			if (m_sktFileTransferClient[i].isSocketValid())
			{
				m_sktFileTransferClient[i].close();
			}
		}
		
	}
	
	/**
	 * Resets the cancel flag on each of the five slot sockets; sockets closed by cancelRequest are
	 * not reopened here.
	 */
	public void clearCancelRequest()
	{
		for( int i = 0; i < MAX_THREAD_FILETRANSFER; i ++ )
		{
			m_sktFileTransferClient[i].clearCancelRequest();
		}
	
	}
	
	/**
	 * Read when workers are built, so a change takes effect from the next transfer, not one
	 * already running.
	 */
	public void setZoneOffSetWithServer(int iZoneOffSetWithServer)
	{
		m_iZoneOffSetWithServer = iZoneOffSetWithServer;
	}
	
}
