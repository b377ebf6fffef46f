package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Moves a list of files in one direction per call, either on the caller's connection or across up
 * to threadCount worker threads. Outcomes are recorded into the caller's list, and combined
 * progress is reported to the listener.
 */
public class FileTransferManager
{

	/**
	 * Sizes every per-worker array. configureBuffers must not return more workers than this.
	 */
	private final int threadCount = 5;
	private Thread [] threads;                                          // 传输文件的线程
	private NotificationPacketList currentSendItems            = null;  // 当前发送文件列表，传输结果会填进去
	private ItemList currentRecvItems            = null;                // 当前接收文件列表，传输结果会填进去
	private int sessionId;
	public StringList allowedNames;

	public int completedCount                   = 0;
	public byte [] checksum = new byte[16];

	/**
	 * Percent window, 0 to 100, into which the whole transfer's progress is mapped.
	 */
	public int progressStart = 0;                                       //设置整个过程传输进度的范围值
	public int progressEnd   = 100;

	public PacketReader [] workerStates = new PacketReader[threadCount];
	public PacketWriter [] workerLimits = new PacketWriter[threadCount];

	public ConnectionManager [] workerControls = new ConnectionManager[threadCount];

	public SocketClient listener;                                 	//接收传输进度和结果的对象

	public long totalBytes;                                         //表示要传输的数据的总字节数
	/**
	 * Latest running byte count per worker; their sum is the overall amount done.
	 */
	public long[] bytesPerThread;                                   //表示每个线程已经完成的字节数

	public boolean cancelled;

	//使用个锁来保护对数据的访问。
	private final String SEND_RESULT_LOCK                       = "onSendFileTransferResult";
	private final String RECV_RESULT_LOCK                       = "onRecvFileTransferResult";
	private final String LENGTH_LOCK            = "onFileLengthTransfered";
	private final String OPERATE_LOCK           = "onOperateResultSend";

	// Construction
	public FileTransferManager()
	{
		// Every slot gets a fresh reader, writer and manager, so stopAll, retryStalled and
		// flushAll can call them before any transfer.
		currentSendItems = null;
		currentRecvItems = null;
		completedCount = 0;

		progressStart = 0;
		progressEnd = 100;

		listener = null;
		workerStates = new PacketReader[this.threadCount];
		workerLimits = new PacketWriter[this.threadCount];
		workerControls = new ConnectionManager[this.threadCount];
		bytesPerThread = new long[this.threadCount];
		threads = new Thread[this.threadCount];
		sessionId = 0;
		allowedNames = new StringList();

		// 初始化信息传输线程执行类
		for (int i = 0; i < this.threadCount; i++)
		{
			// 初始化数组内容
			bytesPerThread[i] = 0;
			workerStates[i] = new PacketReader();
			workerLimits[i] = new PacketWriter();
			workerControls[i] = new ConnectionManager();
			threads[i] = null;
		}
		cancelled = false;
	}

	// Set the result as error
	public  void markRecvErrors(ItemList items)
	{
		for (int idx = 0; idx < items.size(); idx++)
		{
			items.get(idx).hasWarning       = false;
			items.get(idx).source = "Error transfering file";
		}
	}

	public void markSendErrors(NotificationPacketList items)
	{
		for (int idx = 0; idx < items.size(); idx++)
		{
			items.get(idx).isCompressed      = false;
			items.get(idx).mimeType = "Error transfering file";
		}
	}

	// 设置每个并发传输线程的读写对象
	void setWorkerState( PacketReader workerState, PacketWriter workerLimit, int idx)
	{
		workerStates[idx] = workerState;
		workerLimits[idx] = workerLimit;
	}

	/**
	 * Choice of path. More than 10 items always go to the threaded path. With 10 or fewer, the
	 * threaded path is used only when the combined size exceeds 2 MB and there is more than one
	 * item. Example: three 1 MB files total 3145728 bytes, which is over 2097152, so they go
	 * threaded. A single file of any size stays on the caller's connection. Returns true on every
	 * path.
	 */
	public boolean startSend(
			NotificationPacketList items, boolean isFast,               // OUT
			boolean isMultiPart,                                        // IN
			int tableId, int fileFlags, String bindAddr,                // IN
			TransferParams xlp,                                         // IN
			StringList files,											// IN
			SocketClient listener)
	{
		assert (items != null);
		assert (tableId >= 0);



		// This sum only picks the path; sendSmall and sendLarge recompute it themselves.
		totalBytes = 0;

		// 传输文件总数量<=10
		if(items.size()<= 10)
		{
			// 计算要传送的总字节数
			for (int idx = 0; idx < items.size(); idx++)
			{
				CacheEntryHeader temp = items.get(idx);
				totalBytes += items.get(idx).length;
			}

			if (totalBytes > LARGE_FILE_THRESHOLD && items.size() != 1)
			{
				sendLarge(items, isFast, isMultiPart, tableId, fileFlags, bindAddr, xlp,files,listener);
				return true;
			}
			else
			{
				sendSmall(items, isFast, isMultiPart, tableId, fileFlags, bindAddr, xlp,files,listener);
				return true;

			}
		}

		else
		{
			sendLarge(items, isFast, isMultiPart, tableId, fileFlags, bindAddr, xlp,files,listener);
			return true;
		}
	}

	private static final int LARGE_FILE_THRESHOLD = 2 * 1024 * 1024;   // 2 MB  //大文件的最小值

	/**
	 * Runs one task synchronously on the calling thread, over the listener's own channel, reader
	 * and writer, as worker 0.
	 */
	private void sendSmall(
			NotificationPacketList items, boolean isFast,               // OUT
			boolean isMultiPart,                                        // IN
			int tableId, int fileFlags,                                 // IN
			String bindAddr,                                            // IN
			TransferParams xlp,                                         // IN
			StringList fileNames,
			SocketClient listener)
	{
		this.listener = listener;//初始化这个类的SocketClient属性

		currentSendItems            = items;

		// The same list object is handed to every task, so all workers see the names set here.
		allowedNames.clear();
		for (int i = 0; i < fileNames.size(); i++)
		{
			allowedNames.add(fileNames.get(i));
		}

		// Every item starts as failed. Only items that a worker reports back through
		// updateSendResults are overwritten, so a file that is never reached keeps the error.
		markSendErrors(items);
		int maxListSize             = 0;
		int fileSplitSize           = 0;
		int fileReadSize            = 0;
		boolean fileReadAll         = false;
		boolean isUnicode           = false;

		// 根据fileFlags配置参数
		ValueHolder temp1 = new ValueHolder();
		ValueHolder temp2 = new ValueHolder();
		ValueHolder temp3 = new ValueHolder();
		ValueHolder temp4 = new ValueHolder();
		ValueHolder temp5 = new ValueHolder();
		configureBuffers(fileFlags,
				temp1,		// out maxThreads
				temp2,	// out fileSplitSize
				temp3,		// out fileReadSize
				temp4,	// out fileReadAll
				temp5     // out isUnicode
		);
		maxListSize = temp1.getIntValue();
		fileSplitSize = temp2.getIntValue();
		fileReadSize = temp3.getIntValue();
		fileReadAll = temp4.getBooleanValue();
		isUnicode = temp5.getBooleanValue();

		boolean isAll = false;
		if (isUnicode && isFast)
		{
			isAll = true;
		}
		else
		{
			isAll = false;
		}


		// 对每个线程进行初始化的设置
		for (int threadIdx = 0; threadIdx < threadCount; threadIdx++)
		{
			// Cleared before the new total is computed, so progress never mixes in counts from the
			// previous transfer.
			bytesPerThread[threadIdx] = 0L;//初始化每个线程已传输的字节数为0
		}

		//totalBytes标志的是需要传送的文件的所有字节数
		totalBytes                  = 0;
		for (int itemIdx = 0; itemIdx < items.size(); itemIdx++)
		{
			totalBytes += items.get(itemIdx).length;
		}


		int[] indices               = new int[items.size()];

		sortSendIndices(items,              // IN
				indices);                   // OUT
		IntegerList all = new IntegerList();
		for (int index = 0; index < indices.length; index++)
		{
			all.add(new Integer(indices[index]));
		}

		if (all.size() == 0)
		{
			return;
		}

		NotificationPacketList multipartItems        = new NotificationPacketList();
		for (int multipartIdx = 0; multipartIdx < all.size(); multipartIdx++)
		{
			CacheEntryHeader item = new CacheEntryHeader();

			int index           = ((Integer)all.get(multipartIdx)).intValue();

			item.kind       = items.get(index).kind;
			item.name   = items.get(index).name;
			item.length         = items.get(index).length;
			item.remark      = items.get(index).remark;
			item.mimeType = items.get(index).mimeType;
			multipartItems.add(item);
		}

		FileTransferTask task = new FileTransferTask();
		task.configureFileListWithExtensions(
				true,                                                   // file send
				listener.getChannel(),	 					            // socket channel
				listener.getReader(),			            		    // packet reader
				listener.getWriter(),	             					// packet writer
				xlp,                                                    // connect layer params
				items,                                                  // IN file list
				bindAddr,                                               // socket bind address
				isFast,                                                 // precheck before transfer
				false,
				fileSplitSize,
				fileReadSize,
				tableId,
				0,                                                      // thread number
				sessionId,
				allowedNames,
				true,
				this
		);
		task.uploadFiles();
		// Zeroing the total makes any later progress report show 100.
		totalBytes                      = (long)0;

		currentSendItems            = null;

	}

	/**
	 * Spreads the files over up to maxThreads workers, each running on its own thread. Position p
	 * of the size-sorted order goes to worker p % maxThreads. For example, 7 files and 5 workers
	 * give worker 0 positions 0 and 5, worker 1 positions 1 and 6, and workers 2 to 4 one file
	 * each. The order is ascending, so each worker's list is also ascending by size.
	 */
	private void sendLarge(
			NotificationPacketList items, boolean isFast,       // OUT
			boolean isMultiPart,                                // IN
			int tableId, int fileFlags,                         // IN
			String bindAddr,                                    // IN
			TransferParams xlp,                                 // IN
			StringList fileNames,								// IN
			SocketClient listener)
	{
		this.listener = listener;

		currentSendItems            = items;
		allowedNames.clear();
		for (int i = 0; i < fileNames.size(); i++)
		{
			allowedNames.add(fileNames.get(i));
		}
		// Clearing the slots lets waitForThreads ignore threads left from an earlier transfer in
		// slots this call does not fill.
		for (int threadIdx = 0; threadIdx < threadCount; threadIdx++)
		{
			threads[threadIdx] = null;
		}


		markSendErrors(items);

		int maxThreads              = 0;
		int fileSplitSize           = 0;
		int fileReadSize            = 0;
		boolean fileReadAll         = false;
		boolean isUnicode           = false;

		//根据fileFlags配置参数
		ValueHolder temp1 = new ValueHolder();
		ValueHolder temp2 = new ValueHolder();
		ValueHolder temp3 = new ValueHolder();
		ValueHolder temp4 = new ValueHolder();
		ValueHolder temp5 = new ValueHolder();
		configureBuffers(fileFlags,
				temp1,		// out maxThreads
				temp2,	// out fileSplitSize
				temp3,		// out fileReadSize
				temp4,	// out fileReadAll
				temp5     // out isUnicode
		);
		maxThreads = temp1.getIntValue();
		fileSplitSize = temp2.getIntValue();
		fileReadSize = temp3.getIntValue();
		fileReadAll = temp4.getBooleanValue();
		isUnicode = temp5.getBooleanValue();

		boolean isAll = false;
		if (isUnicode && isFast)
		{
			isAll = true;
		}
		else
		{
			isAll = false;
		}


		// 对每个线程进行初始化的设置
		for (int threadIdx = 0; threadIdx < threadCount; threadIdx++)
		{
			bytesPerThread[threadIdx] = 0L;//初始化每个线程已传输的字节数为0
		}

		//totalBytes标志的是需要传送的文件的所有字节数
		totalBytes                  = 0;
		for (int itemIdx = 0; itemIdx < items.size(); itemIdx++)
		{
			totalBytes += items.get(itemIdx).length;
		}


		int[] indices               = new int[items.size()];

		sortSendIndices(items,              // IN
				indices);                   // OUT



		for (int threadIdx = 0; threadIdx < maxThreads; threadIdx++)
		{
			IntegerList all = new IntegerList();
			// 按序号轮流把文件分配给各线程
			for (int itemIdx = 0; itemIdx < indices.length; itemIdx++)
			{
				if (itemIdx % maxThreads == threadIdx)
				{
					all.add(new Integer(indices[itemIdx]));
				}
			}

			// Worker t has no files only when there are fewer files than t, and then every later
			// worker has none either. So stopping here starts exactly min(files, maxThreads)
			// threads, and the remaining slots stay null.
			if (all.size() == 0)
			{
				break;
			}


			NotificationPacketList multipartItems        = new NotificationPacketList();
			for (int multipartIdx = 0; multipartIdx < all.size(); multipartIdx++)
			{
				CacheEntryHeader item = new CacheEntryHeader();

				int index           = ((Integer)all.get(multipartIdx)).intValue();

				item.kind       = items.get(index).kind;
				item.name   = items.get(index).name;
				item.length         = items.get(index).length;
				item.remark      = items.get(index).remark;
				item.mimeType = items.get(index).mimeType;
				multipartItems.add(item);
			}

			FileTransferTask task = new FileTransferTask();
				// Each worker gets the reader, writer and connection manager of its own slot. Its
				// index is where its progress lands in bytesPerThread.
				task.configureFileListWithExtensions(
					true,                                               // file send
					workerControls[threadIdx],		                    // connection manager
					workerStates[threadIdx],                            // packet reader
					workerLimits[threadIdx],                            // packet writer
					xlp,                                                // connect layer params
					multipartItems,                                     // IN file list
					bindAddr,                                           // socket bind address
					isFast,	                                            // precheck before transfer
					false,
					fileSplitSize,
					fileReadSize,
					tableId,
					threadIdx,
					sessionId,
					allowedNames,
					false,
					this    //FileTransferManager
				);
			threads[threadIdx] = new Thread(task);
			threads[threadIdx].start();
		}

		// Blocks until every started worker ends; only then are the shared total and result list
		// released.
		waitForThreads();
		totalBytes                      = (long)0;
		currentSendItems            = null;

	}

	public boolean startRecv(
			ItemList items,                 // IN/OUT
			boolean isFast,                  // IN
			boolean isMultiPart,                     // IN
			int tableId, int fileFlags,                        // IN
			String bindAddr,                        // IN
			TransferParams xlp ,                              // IN
			SocketClient listener
	)
	{
		assert (items != null);
		assert (tableId >= 0);

		totalBytes                  = 0;
		if(items.size()<= 10)
		{
			for (int idx = 0; idx < items.size(); idx++)
			{
				totalBytes += items.get(idx).elapsed;//长整型的"容量 "字段
			}

			if (totalBytes > LARGE_FILE_THRESHOLD && items.size() != 1)
			{
				return recvLarge(items, isFast, isMultiPart, tableId, fileFlags, bindAddr, xlp,listener);
			}
			else
			{
				recvSmall(items, isFast, isMultiPart, tableId, fileFlags, bindAddr, xlp,listener);
				return true;
			}
		}
		else
		{
			return recvLarge(items, isFast, isMultiPart, tableId, fileFlags, bindAddr, xlp,listener);
		}

	}

	// 如何进行接收文件的准备
	private void recvSmall(
			ItemList items,                                     // IN/OUT
			boolean isFast,                                      // IN
			boolean isMultiPart,                                        // IN
			int tableId, int fileFlags,                           // IN
			String bindAddr,                                   // IN
			TransferParams xlp,
					SocketClient listener
	)
	{
		this.listener =listener;
		currentRecvItems            = items;

		for (int i =0;i<threadCount;i++)
		{
			threads[i] = null;
		}

		// Same pre-marking as on send. Items never reported through updateRecvResults keep the
		// error.
		markRecvErrors(items);

		int maxListSize             = 0;
		int fileSplitSize           = 0;
		int fileReadSize            = 0;
		boolean fileReadAll         = false;
		boolean isUnicode           = false;

		ValueHolder temp1 = new ValueHolder();
		ValueHolder temp2 = new ValueHolder();
		ValueHolder temp3 = new ValueHolder();
		ValueHolder temp4 = new ValueHolder();
		ValueHolder temp5 = new ValueHolder();
		configureBuffers(fileFlags,
				temp1,		// out maxThreads
				temp2,	// out fileSplitSize
				temp3,		// out fileReadSize
				temp4,	// out fileReadAll
				temp5);   // out isUnicode
		maxListSize = temp1.getIntValue();
		fileSplitSize = temp2.getIntValue();
		fileReadSize = temp3.getIntValue();
		fileReadAll = temp4.getBooleanValue();
		isUnicode = temp5.getBooleanValue();

		boolean isAll = false;
		if (isUnicode && isFast)
		{
			isAll = true;
		}
		else
		{
			isAll = false;
		}


		for (int threadIdx = 0; threadIdx < threadCount; threadIdx++)
		{
			bytesPerThread[threadIdx] = 0L;
		}

		totalBytes                  = 0;
		for (int itemIdx = 0; itemIdx < items.size(); itemIdx++)
		{
			totalBytes += items.get(itemIdx).elapsed;
		}

		// The single task reports its progress into slot 0.
		int threadIdx               = 0;
		int[] indices               = new int[items.size()];
		sortRecvIndices(items,              // IN
				indices);                   // OUT
		IntegerList all = new IntegerList();
		for (int itemIdx = 0; itemIdx < indices.length; itemIdx++)
		{
			all.add(new Integer(indices[itemIdx]));
		}
		if (all.size() == 0)
		{
			return;
		}

		ItemList multipartItems        = new ItemList();
		for (int multipartIdx = 0; multipartIdx < all.size(); multipartIdx++)
		{
			ResultInfo2 item = new ResultInfo2();

			int index           = ((Integer)all.get(multipartIdx)).intValue();

			item.code       = items.get(index).code;
			item.detail   = items.get(index).detail;
			item.elapsed         = items.get(index).elapsed;
			item.message       = items.get(index).message;
			item.source    = items.get(index).source;
			item.warning       = items.get(index).warning;
			item.pageCount    = items.get(index).pageCount;

			item.succeeded      = items.get(index).succeeded;
			multipartItems.add(item);
		}

		FileTransferTask task = new FileTransferTask();
		boolean isSend = false;
		task.configureFileList(
				isSend,//是否为发送，true是发送，false是接收文件
				listener.getChannel(),    // socket channel
				listener.getReader(),            // reader
				listener.getWriter(),            // writer
				xlp,                                                    // connect layer params
				multipartItems,                                         // IN file list
				bindAddr,                                               // socket bind address
				isFast,	                                                // precheck before transfer
				false,
				fileSplitSize,
				fileReadSize,
				tableId,
				threadIdx,
				sessionId,
				true,
				this
		);
		task.downloadFiles();
		totalBytes                      = (long)0;
		currentRecvItems            = null;

	}

	private boolean recvLarge(
			ItemList items,                                     // IN/OUT
			boolean isFast,                                      // IN
			boolean isMultiPart,                                        // IN
			int tableId, int fileFlags,                           // IN
			String bindAddr,                                   // IN
			TransferParams xlp,
				SocketClient listener
	)
	{
		this.listener = listener;

		currentRecvItems            = items;


		for (int i =0;i<threadCount;i++)
		{
			threads[i] = null;
		}

		markRecvErrors(items);

		int maxListSize             = 0;
		int fileSplitSize           = 0;
		int fileReadSize            = 0;
		boolean fileReadAll         = false;
		boolean isUnicode           = false;

		// 根据fileFlags 配置参数
		ValueHolder temp1 = new ValueHolder();
		ValueHolder temp2 = new ValueHolder();
		ValueHolder temp3 = new ValueHolder();
		ValueHolder temp4 = new ValueHolder();
		ValueHolder temp5 = new ValueHolder();
		configureBuffers(fileFlags,
				temp1,		// out maxThreads
				temp2,	// out fileSplitSize
				temp3,		// out fileReadSize
				temp4,	// out fileReadAll
				temp5);   // out isUnicode
		maxListSize = temp1.getIntValue();
		fileSplitSize = temp2.getIntValue();
		fileReadSize = temp3.getIntValue();
		fileReadAll = temp4.getBooleanValue();
		isUnicode = temp5.getBooleanValue();

		boolean isAll = false;
		if (isUnicode && isFast)
		{
			isAll = true;
		}
		else
		{
			isAll = false;
		}


		for (int threadIdx = 0; threadIdx < threadCount; threadIdx++)
		{
			bytesPerThread[threadIdx] = 0L;
		}

		totalBytes                  = 0;
		for (int itemIdx = 0; itemIdx < items.size(); itemIdx++)
		{
			totalBytes += items.get(itemIdx).elapsed;
		}

		int[] indices               = new int[items.size()];
		sortRecvIndices(items,              // IN
				indices);                   // OUT

		// maxListSize is the worker count from configureBuffers. Assignment follows the same
		// round-robin rule as sendLarge: sorted position j goes to worker j % maxListSize.
		for (int i = 0; i < maxListSize; i++)
		{
			IntegerList all = new IntegerList();
			// 按序号轮流把文件分配给各线程
			{
				for (int j = 0; j < indices.length; j++)
				{
					if (j % maxListSize == i)
					{
						all.add(new Integer(indices[j]));
					}
				}
			}
			if (all.size() == 0)
			{
				break;
			}

			ItemList multipartItems        = new ItemList();
			for (int multipartIdx = 0; multipartIdx < all.size(); multipartIdx++)
			{
				ResultInfo2 item = new ResultInfo2();
				int index           = ((Integer)all.get(multipartIdx)).intValue();

				item.code       = items.get(index).code;
				item.detail   = items.get(index).detail;
				item.elapsed         = items.get(index).elapsed;
				item.message       = items.get(index).message;
				item.source    = items.get(index).source;
				item.warning       = items.get(index).warning;
				item.pageCount    = items.get(index).pageCount;
				item.succeeded      = items.get(index).succeeded;
				multipartItems.add(item);
			}

			FileTransferTask task = new FileTransferTask();
			boolean isSend = false;
			task.configureFileList(
					isSend,//是否为发送，true是发送，false是接收文件
					workerControls[i],	                                // connection manager
					workerStates[i],                                    // packet reader
					workerLimits[i],                                    // packet writer
					xlp,                                                // connect layer params
					multipartItems,                                     // IN file list
					bindAddr,                                           // socket bind address
					isFast,	                                            // precheck before transfer
					false,
					fileSplitSize,
					fileReadSize,
					tableId,
					i,
					sessionId,
					false,
					this    //FileTransferManager
			);
			threads[i] = new Thread(task);
			threads[i].start();
		}

		waitForThreads();
		totalBytes                      = (long)0;
		currentRecvItems            = null;

		return true;
	}

	/**
	 * Called by workers to write their outcome back into the caller's list. Matching is by field
	 * a, and every entry sharing that key is updated. Fields e and f and the 16-byte digest d are
	 * copied only when i reports success. A failure keeps the earlier values, and the error text
	 * is still copied. currentSendItems must be set, and both d arrays must hold at least 16
	 * bytes.
	 */
	public void updateSendResults(NotificationPacketList items)
	{
		int itemKey;
		// 线程上锁，防止多个线程同时访问
		synchronized(SEND_RESULT_LOCK)
		{
			for (int itemIdx = 0; itemIdx < items.size(); itemIdx++)//依次扫描NotificationPacketList元素列表
			{
				itemKey = items.get(itemIdx).kind;
				for (int j=0;j<currentSendItems.size();j++)  //依次扫描currentSendItems元素列表
				{
					//找到匹配的键值
					if (itemKey == currentSendItems.get(j).kind)
					{
						currentSendItems.get(j).isCompressed                = items.get(itemIdx).isCompressed; //根据items的i值修改currentSendItems的i值
						currentSendItems.get(j).mimeType       = items.get(itemIdx).mimeType;
						if (currentSendItems.get(j).isCompressed)
						{
							currentSendItems.get(j).timestamp                  = items.get(itemIdx).timestamp;
							currentSendItems.get(j).isValid                  = items.get(itemIdx).isValid;
							// Copy the 16-byte digest
							for (int k = 0; k < 16; k++)
							{
								currentSendItems.get(j).digest[k] = items.get(itemIdx).digest[k];
							}
						}

					}

				}

			}
		}
	}

	/**
	 * Copies only the success flag hasWarning and the message source for every entry whose key code matches.
	 * currentRecvItems must be set.
	 */
	public void updateRecvResults(ItemList items)
	{
		int itemKey;

		// 线程上锁，防止多个线程同时访问
		synchronized (RECV_RESULT_LOCK)
		{
			for (int itemIdx = 0; itemIdx < items.size(); itemIdx++)  //依次扫描items元素列表
			{
				itemKey = items.get(itemIdx).code;
				for (int j=0;j<currentRecvItems.size();j++)  //依次扫currentRecvItems元素列表
				{
					//找到匹配的键值
					if (itemKey == currentRecvItems.get(j).code)
					{
						currentRecvItems.get(j).hasWarning   = items.get(itemIdx).hasWarning;  //根据items的h
						currentRecvItems.get(j).source         = items.get(itemIdx).source;
					}
				}
			}
		}
	}

	/**
	 * Both values are expected within 0 to 100. The asserts enforce this only when assertions are
	 * enabled.
	 */
	public void setProgressRange(int startRange, int endRange)
	{
		assert(startRange >= 0 && startRange <= 100);
		assert(endRange >= 0 && endRange <= 100);
		if (progressStart <= 100 && progressStart >= 0)
			progressStart = startRange;
		else
			progressStart = 0;
		if (progressEnd <= 100 && progressEnd >= 0)
			progressEnd = endRange;
		else
			progressEnd = 100;
	}

	// 进一步配置文件读写相关的参数
	public void configureBuffers(int fileFlags, ValueHolder maxThreads, ValueHolder fileSplitSize, ValueHolder fileReadSize,
								 ValueHolder fileReadAll, ValueHolder isUnicode)
	{
		// maxThreads is always threadCount, and fileReadAll is always false. Flag 0 and any
		// unknown flag both give a 1 MB split, read size 0 and isUnicode false. Flag 1 gives a
		// 1048576-byte split with a 524288-byte read. Flag 2 gives a 262144-byte split with a
		// 131072-byte read.
		switch(fileFlags)
		{
			case 0:
				maxThreads.setIntValue(threadCount);
				fileSplitSize.setIntValue(1024 * 1024);
				fileReadSize.setIntValue(0);
				fileReadAll.setBooleanValue(false);
				isUnicode.setBooleanValue(false);
				break;
			case 1:
				maxThreads.setIntValue(threadCount);
				fileSplitSize.setIntValue(1024 * 1024);
				fileReadSize.setIntValue(fileSplitSize.getIntValue() / 2);
				fileReadAll.setBooleanValue(false);
				isUnicode.setBooleanValue(true);
				break;
			case 2:
				maxThreads.setIntValue(threadCount);
				fileSplitSize.setIntValue(256 * 1024);
				fileReadSize.setIntValue(fileSplitSize.getIntValue() / 2);
				fileReadAll.setBooleanValue(false);
				isUnicode.setBooleanValue(true);
				break;
			default:
				maxThreads.setIntValue(threadCount);
				fileSplitSize.setIntValue(1024 * 1024);
				fileReadSize.setIntValue(0);
				fileReadAll.setBooleanValue(false);
				isUnicode.setBooleanValue(false);
				break;
		}
	}

	//根据文件长度排序，找到较短的文件并将其排在前面。
	private void sortSendIndices(NotificationPacketList items, int[] indices)
	{
		long [] lengths = new long[items.size()];
		int i, j, k;

		// Read info
		for (i = 0; i < items.size(); i++)
		{
			lengths[i] = items.get(i).length ;  //就是文件的长度
		}
		for (i = 0; i < items.size(); i++)
		{
			indices[i] = i;
		}

		for (i = 0; i < items.size(); i++)
		{
			for (j = items.size() - 2; j >= i; j--)
			{
				if (lengths[j] > lengths[j + 1])
				{
					k               = indices[j];
					indices[j]      = indices[j + 1];
					indices[j + 1]  = k;
					long l          = lengths[j];
					lengths[j]      = lengths[j + 1];
					lengths[j + 1]  = l;
				}
			}
		}
	}

	/**
	 * Same ordering rule as sortSendIndices, applied to receive items.
	 */
	private void sortRecvIndices(ItemList items, int[] indices)
	{
		long [] lengths = new long[items.size()];
		int i, j, k;

		// Read info
		for (i = 0; i < items.size(); i++)
		{
			lengths[i] = items.get(i).elapsed;
		}
		for (i = 0; i < items.size(); i++)
		{
			indices[i] = i;
		}

		for (i = 0; i < items.size(); i++)
		{
			for (j = items.size() - 2; j >= i; j--)
			{
				if (lengths[j] > lengths[j + 1])
				{
					k               = indices[j];
					indices[j]      = indices[j + 1];
					indices[j + 1]  = k;
					long l          = lengths[j];
					lengths[j]      = lengths[j + 1];
					lengths[j + 1]  = l;
				}
			}
		}
	}

	// 更新每个线程信息的传输进度
	public void reportFileProgress(long byteCount, int threadIdx)
	{
		// byteCount is this worker's running total, not an increment. It replaces the slot's
		// previous value, and the slots are summed. With assertions disabled, a threadIdx of
		// threadCount or more throws ArrayIndexOutOfBoundsException on the write.
		assert(threadIdx >= 0 && threadIdx <= 100);
		assert(threadIdx < threadCount);
		assert(byteCount >= 0);

		synchronized(LENGTH_LOCK)
		{
			if (byteCount < 0)
			{
				byteCount = 0;
			}
			bytesPerThread[threadIdx] = byteCount;//获取已经传输完成的字节数
			long totalDoneBytes = 0;
			for (int count = 0; count < threadCount; count++)
            {
                totalDoneBytes += bytesPerThread[count];
            }
			// A zero total reports 100. This covers an empty item list and also any report
			// arriving after a transfer has reset totalBytes.
			if (totalBytes == 0)
			{
				listener.setRetryLimit(100);
			}
			else
			{
			    // The overall percent is truncated, then scaled into the configured range and
			    // truncated again. Example: 333 of 1000 bytes gives 33; with range 20..60 that is
			    // 33 * 40 / 100 = 13.2, so 13, and 13 + 20 reports 33.
			    double a = totalDoneBytes;
                // 总的传输进度
			    int progress = (int)(a / totalBytes * 100);
                // 映射到设置的进度范围内
                int progressPercent = (int)((double)progress * ((double)(progressEnd - progressStart) / (double)100));
				listener.setRetryLimit(progressPercent + progressStart);
			}
		}
	}

	/**
	 * Forwards the result only when a listener is set and it reports isCancelRequested false.
	 */
	public void reportOperateResult(ResultInfoList info)
	{
		synchronized(OPERATE_LOCK)
		{
			if (listener != null && !listener.isCancelRequested())
			{
				listener.setCallback(info);
			}
		}
	}

	//判断多个线程是否都已结束运行
	public void waitForThreads()
	{
		boolean wait = true;
		while (wait)
		{
			boolean allFinished = true;
			for (int idx = 0; idx < threadCount; idx ++)
			{
				if (threads[idx] != null && (threads[idx] != null && threads[idx].isAlive()))
				{
					allFinished = false;
					break;
				}
			}
			if (allFinished == true)
			{
				wait = false;
			}
			else
			{
				try
				{
					synchronized (this)
					{
						this.wait(200);
					}
				}
				catch (InterruptedException ex)
				{
					Thread.currentThread().interrupt();
					wait = false;
				}
			}
		}
	}

	// 停止所有传输线程并重试受阻的文件传送
	public void stopAll()
	{
		for (int idx = 0; idx < threadCount; idx ++)
		{
			workerControls[idx].cancelRequest();
		}
		// Called after every slot has been signalled, so restart sees the state cancelRequest left.
		retryStalled();
	}

	// 重试传输受阻的线程
	public void retryStalled()
	{
		for (int idx = 0; idx < threadCount; idx ++)
		{
			if (workerControls[idx].isCancelRequested())
			{
				workerControls[idx].clearCancelRequest();
			}
		}
	}

	// 清空所有传输线程中的缓冲区
	public void flushAll()
	{
		for (int idx = 0; idx < threadCount; idx ++)
		{
			workerControls[idx].clearCancelRequest();
		}
	}

	/**
	 * Passed to each task started afterwards; tasks already running keep the value they received.
	 */
	public void setSessionId(int value)
	{
		sessionId = value;
	}
}
