/*
 * Runs a batch upload or download in one of two ways: it splits the items across up to five worker
 * threads, or it runs a single worker on the caller's thread using the owner's session, sender and
 * protocol. startSend and startRecv choose the way from the item count and the summed size. Each
 * way marks every item failed, reads tuning values from configureParams, sorts the items by size,
 * hands copies to MultiThreadFileTransferThreadClient workers and blocks until they finish.
 * Workers call onFileLengthTransfered to report progress and call the result methods to merge
 * outcomes into the caller's list while sendList or recvList is set.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.ItemEntryList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;

public class MultiThreadFileTransferClient {
	/**
	 * Fixed pool size that sizes every per-slot array. Any thread index passed in, and the thread
	 * count from configureParams, must stay below it.
	 */
	private final int THREAD_COUNT = 5;

	/**
	 * Latest cumulative byte count each worker slot reported. onFileLengthTransfered overwrites
	 * one slot and sums all five.
	 */
	public long[] bytesPerThread;

	/**
	 * Summed size of the current batch, used as the progress denominator. Each transfer path
	 * resets it to 0 when it ends.
	 */
	public long totalBytes;

	/**
	 * 2 MiB, which is 2,097,152 bytes. A batch of ten items or fewer splits across threads only
	 * when its summed size is above this.
	 */
	private static final int BYTES_THRESHOLD = 2 * 1024 * 1024;

	/**
	 * Copy of the caller's pending list. Each send path clears and refills it, then hands it to
	 * its upload worker or workers.
	 */
	public StringList pendingFiles;

	public PacketReader[] sendHandlers;

	public PacketWriter[] recvHandlers;

	/**
	 * One connector per slot, reused by every distributed transfer. cancelTransfers, pauseWorkers
	 * and abortWorkers act only on these, not on the owner's session that the single-worker paths
	 * use.
	 */
	public SocketConnector[] workers;

	private Thread[]        threads; // worker threads

	public byte[]           digest = new byte[16];

	/**
	 * The caller's list for the transfer in progress. Result callbacks write into it, so results
	 * must arrive before the transfer path clears it.
	 */
	private UList           sendList;
	private VList           recvList;

	public int              errorCode;

	public  int       progressStart;

	public  int       progressEnd;

	public  SHLowLevelInner  owner;

	public  boolean finished;

	/**
	 * Passed unchanged to each worker's init call, so set it with setMode before starting a
	 * transfer.
	 */
	private int             mode;

	public MultiThreadFileTransferClient()
	{
		// Initializations
		sendList = null;
		recvList = null;
		errorCode = 0;
		progressStart = 0;
		progressEnd   = 100;
		owner = null;
		sendHandlers = new PacketReader[THREAD_COUNT];
		recvHandlers = new PacketWriter[THREAD_COUNT];
		workers = new SocketConnector[THREAD_COUNT];
		bytesPerThread = new long[THREAD_COUNT];
		threads = new Thread[THREAD_COUNT];
		mode = 0;
		pendingFiles = new StringList();

		// Every slot gets its own handlers and connector up front, so distributed transfers can
		// index them by worker number.
		for (int i=0; i<THREAD_COUNT; i++)
		{
			bytesPerThread[i] = 0;
			sendHandlers[i] = new PacketReader();
			recvHandlers[i] = new PacketWriter();
			workers[i] = new SocketConnector();
			threads[i] = null;
		}
		finished = false;
	}
	// start transfer of data list
	public boolean startSend(UList data, boolean server, boolean compatibility,
			int rate, int baudpreset, String address, ConnectionParams connParams, StringList pendingList, SHLowLevelInner owner)
	{
		assert data != null;
		assert rate >= 0;

		totalBytes = 0;
		int i;
		// Ten items or fewer run on one worker unless there is more than one item and the sizes
		// sum past 2 MiB; more than ten always split. Example: three 1 MiB files total 3,145,728
		// bytes, so they split. A single 50 MiB file stays on one worker. Either way the call
		// blocks until done.
		if (data.size() <= 10) {
			for (i=0; i<data.size(); i++)
			{
				totalBytes += ((FileMetadata) data.get(i)).fileSize;
			}

			// Small batches use a single worker unless they are large and hold several files
			if (totalBytes > BYTES_THRESHOLD && data.size() != 1) {
				distributeSend(data, server, compatibility, rate, baudpreset, address, connParams, pendingList, owner);
			}
			else {
				runSingleSend(data, server, compatibility, rate, baudpreset, address, connParams, pendingList, owner);
			}
		}
		else {
			distributeSend(data, server, compatibility, rate, baudpreset, address, connParams, pendingList, owner);
		}

		return true;
	}
	// start reception of data list
	public boolean startRecv(VList data, boolean server, boolean compatibility,
            int rate, int baudpreset, String address, ConnectionParams connParams, SHLowLevelInner owner)
	{
		assert data != null;
		assert rate >= 0;

		totalBytes = 0;
		int i;
		// Same rule as startSend. Each item's offset is summed as its byte count, the same measure
		// the receive sort uses.
		if (data.size() <= 10) {
			for (i=0; i<data.size(); i++)
			{
				totalBytes += ((ErrorInfo) data.get(i)).offset;
			}

			// Small batches use a single worker unless they are large and hold several files
			if (totalBytes > BYTES_THRESHOLD && data.size() != 1) {
				distributeRecv(data, server, compatibility, rate, baudpreset, address, connParams, owner);
			}
			else {
				runSingleRecv(data, server, compatibility, rate, baudpreset, address, connParams, owner);
			}
		}
		else {
			distributeRecv(data, server, compatibility, rate, baudpreset, address, connParams, owner);
		}

		return true;
	}

	private void distributeSend(UList data, boolean server, boolean compatibility,
								int rate, int baudpreset, String address, ConnectionParams connParams, StringList pendingList, SHLowLevelInner owner)
	{
		this.owner = owner;
		sendList = data;
		pendingFiles.clear();
		for (int i=0; i<pendingList.size(); i++) {
			pendingFiles.add(pendingList.get(i));
		}

		int i = 0;
		for (i=0; i<THREAD_COUNT; i++)
		{
			threads[i] = null;
		}

		// Every item starts out marked failed with an error message. Only items a worker reports
		// back through onSendFileTransferResult get overwritten, so any unreported file stays
		// failed.
		markSendFailed(data);

		PrimitiveHolder    nth  = new PrimitiveHolder();
		PrimitiveHolder    bp   = new PrimitiveHolder();
		PrimitiveHolder    cs   = new PrimitiveHolder();
		PrimitiveHolder    nd   = new PrimitiveHolder();
		PrimitiveHolder    uz   = new PrimitiveHolder();

		configureParams(baudpreset, nth, bp, cs, nd, uz);

		// Every preset yields 5. The loop below indexes the five-slot arrays with it, so a larger
		// value would run past them.
		int threadCount = nth.getIntValue();
		int blocksize = bp.getIntValue();
		int chunksize = cs.getIntValue();
		boolean reused = nd.getBooleanValue();
		boolean unzip = uz.getBooleanValue();

		// Unzipping on the server side is not used
		boolean unzipServer = false;

		// Compute full file length
		for (i=0; i<THREAD_COUNT; i++)
		{
			bytesPerThread[i] = 0;
		}
		totalBytes = 0;
		for (i=0; i<data.size(); i++)
		{
			totalBytes += ((FileMetadata) data.get(i)).fileSize;
		}

		// Split the files among the worker threads

		int[] indexes = new int[data.size()];
		// indexes ends up holding item positions in ascending size order. data itself is not
		// reordered.
		sortSendIndexesBySize(data, indexes);
		
		for (i = 0; i < threadCount; i = i + 1)
		{
			IntegerList ids = new IntegerList();
			for (int j = 0; j < indexes.length; j++ ) {
				// Keep the files assigned to this thread
				if ((j % threadCount) == i) {
					ids.add(new Integer(indexes[j]));
				}
			}
			// Positions are dealt in order, so once a thread gets nothing every later thread would
			// too. With three files only threads 0 to 2 start, and slots 3 and 4 stay null.
			if (ids.size() == 0)
				break;
			// Copy the files handled by the current thread
			UList share = new UList();
			int k;
			for (k = 0; k < ids.size(); k = k + 1)
			{
				// Each worker gets fresh FileMetadata copies holding only these five fields.
				// Outcomes come back by id through onSendFileTransferResult, not through these
				// objects.
				FileMetadata aux = new FileMetadata();
				aux.id = ((FileMetadata) data.get((Integer) ids.get(k))).id;
				aux.fileName = ((FileMetadata) data.get((Integer) ids.get(k))).fileName;
				aux.fileSize = ((FileMetadata) data.get((Integer) ids.get(k))).fileSize;
				aux.checksum = ((FileMetadata) data.get((Integer) ids.get(k))).checksum;
				aux.location = ((FileMetadata) data.get((Integer) ids.get(k))).location;
				share.add(aux);
			}

			// Instantiate thread worker
			final MultiThreadFileTransferThreadClient cli = new MultiThreadFileTransferThreadClient();
			// Passes slot i's connector and handlers, plus i as the thread number the worker uses
			// when it reports progress into bytesPerThread[i].
			cli.initForUpload(true, workers[i], sendHandlers[i], recvHandlers[i], connParams, share,
					address, server, unzipServer, blocksize, chunksize, rate, i, mode, pendingFiles, false, this);
			threads[i] = new Thread(cli);
			threads[i].start();
		}

		// Blocks until every started thread has ended. totalBytes and sendList are cleared only
		// after that, so callbacks from running workers still find the list.
		waitForThreads();
		totalBytes = 0;
		sendList = null;
	}

	private boolean distributeRecv(VList data, boolean server, boolean compatibility,
							   int rate, int baudpreset, String address, ConnectionParams connParams, SHLowLevelInner owner)
	{
		this.owner = owner;
		recvList = data;

		int i = 0;
		for (i=0; i<THREAD_COUNT; i++)
		{
			threads[i] = null;
		}

		// Same pre-marking as the send path: retryable is false and detail holds an error until
		// onRecvFileTransferResult reports the item.
		markRecvFailed(data);

		PrimitiveHolder    nth  = new PrimitiveHolder();
		PrimitiveHolder    bp   = new PrimitiveHolder();
		PrimitiveHolder    cs   = new PrimitiveHolder();
		PrimitiveHolder    nd   = new PrimitiveHolder();
		PrimitiveHolder    uz   = new PrimitiveHolder();

		configureParams(baudpreset, nth, bp, cs, nd, uz);

		int threadCount = nth.getIntValue();
		int blocksize = bp.getIntValue();
		int chunksize = cs.getIntValue();
		boolean reused = nd.getBooleanValue();
		boolean unzip = uz.getBooleanValue();

		// Unzipping on the server side is not used
		boolean unzipServer = false;

		// Compute full file length
		for (i=0; i<THREAD_COUNT; i++)
		{
			bytesPerThread[i] = 0;
		}
		totalBytes = 0;
		for (i=0; i<data.size(); i++)
		{
			totalBytes += ((ErrorInfo) data.get(i)).offset;
		}

		// Split the files among the worker threads

		int[] indexes = new int[data.size()];
		sortRecvIndexesBySize(data, indexes);

		for (i = 0; i < threadCount; i = i + 1)
		{
			IntegerList ids = new IntegerList();
			int j;
			for (j = 0; j < indexes.length; j = j + 1 ) {
				// Keep the files assigned to this thread
				if ((j % threadCount) == i) {
					ids.add(new Integer(indexes[j]));
				}
			}
			if (ids.size() == 0)
				break;
			// Set the split file to download with current thread
			VList share = new VList();
			int k;
			for (k = 0; k < ids.size(); k = k + 1)
			{
				// Copies eight fields into a fresh ErrorInfo per item. Reported results are
				// matched back by code.
				ErrorInfo aux = new ErrorInfo();
				aux.code = ((ErrorInfo) data.get((Integer) ids.get(k))).code;
				aux.reason = ((ErrorInfo) data.get((Integer) ids.get(k))).reason;
				aux.offset = ((ErrorInfo) data.get((Integer) ids.get(k))).offset;
				aux.message = ((ErrorInfo) data.get((Integer) ids.get(k))).message;
				aux.detail = ((ErrorInfo) data.get((Integer) ids.get(k))).detail;
				aux.retries = ((ErrorInfo) data.get((Integer) ids.get(k))).retries;
				aux.success = ((ErrorInfo) data.get((Integer) ids.get(k))).success;
				aux.label = ((ErrorInfo) data.get((Integer) ids.get(k))).label;
				share.add(aux);
			}

			// Instantiate thread worker
			final MultiThreadFileTransferThreadClient cli = new MultiThreadFileTransferThreadClient();
			// Download workers take no pending list. Otherwise the arguments mirror the upload
			// path, with i as the progress slot.
			cli.initForDownload(false, workers[i], sendHandlers[i], recvHandlers[i], connParams, share,
					address, server, unzipServer, blocksize, chunksize, rate, i, mode, false, this);
			threads[i] = new Thread(cli);
			threads[i].start();
		}

		waitForThreads();
		totalBytes = 0;
		recvList = null;
		return true;
	}

	private void runSingleSend(UList data, boolean server, boolean compatibility,
								int rate, int baudpreset, String address, ConnectionParams connParams, StringList pendingList, SHLowLevelInner owner)
	{
		this.owner = owner;
		sendList = data;
		pendingFiles.clear();
		for (int i=0; i<pendingList.size(); i++) {
			pendingFiles.add(pendingList.get(i));
		}

		markSendFailed(data);

		PrimitiveHolder    nth  = new PrimitiveHolder();
		PrimitiveHolder    bp   = new PrimitiveHolder();
		PrimitiveHolder    cs   = new PrimitiveHolder();
		PrimitiveHolder    nd   = new PrimitiveHolder();
		PrimitiveHolder    uz   = new PrimitiveHolder();

		configureParams(baudpreset, nth, bp, cs, nd, uz);

		nth.getIntValue();
		int blocksize = bp.getIntValue();
		int chunksize = cs.getIntValue();
		boolean reused = nd.getBooleanValue();
		boolean unzip = uz.getBooleanValue();

		// Unzipping on the server side is not used
		boolean unzipServer = false;

		// Compute full file length
		int i = 0;
		for (i=0; i<THREAD_COUNT; i++)
		{
			bytesPerThread[i] = 0;
		}
		totalBytes = 0;
		for (i=0; i<data.size(); i++)
		{
			totalBytes += ((FileMetadata) data.get(i)).fileSize;
		}

		// All files are handled by a single worker on the owner's connection

		int[] indexes = new int[data.size()];
		sortSendIndexesBySize(data, indexes);

		{
			IntegerList ids = new IntegerList();
			for (int j = 0; j < indexes.length; j++ ) {
				ids.add(new Integer(indexes[j]));
			}
			// An empty list starts no worker and returns here.
			if (ids.size() == 0)
				return;
			// Copy the files in size order
			UList share = new UList();
			int k;
			for (k = 0; k < ids.size(); k = k + 1)
			{
				FileMetadata aux = new FileMetadata();
				aux.id = ((FileMetadata) data.get((Integer) ids.get(k))).id;
				aux.fileName = ((FileMetadata) data.get((Integer) ids.get(k))).fileName;
				aux.fileSize = ((FileMetadata) data.get((Integer) ids.get(k))).fileSize;
				aux.checksum = ((FileMetadata) data.get((Integer) ids.get(k))).checksum;
				aux.location = ((FileMetadata) data.get((Integer) ids.get(k))).location;
				share.add(aux);
			}

			// Instantiate worker and run it on the current thread
			final MultiThreadFileTransferThreadClient cli = new MultiThreadFileTransferThreadClient();
			// Uses the owner's session, sender and protocol instead of slot 0's objects, and
			// reports progress as thread 0. The flag that the distributed call passes as false is
			// true here.
			cli.initForUpload(true, owner.getSession(), owner.getSender(), owner.getProtocol(), connParams, share,
					address, server, unzipServer, blocksize, chunksize, rate, 0, mode, pendingFiles, true, this);
			// uploadFiles runs on the calling thread, so no thread is started and this method
			// returns only after the whole batch is done.
			cli.uploadFiles();
		}

		totalBytes = 0;
		sendList = null;
	}

	private void runSingleRecv(VList data, boolean server, boolean compatibility,
								int rate, int baudpreset, String address, ConnectionParams connParams, SHLowLevelInner owner)
	{
		this.owner = owner;
		recvList = data;
		int i = 0;
		for (i=0; i<THREAD_COUNT; i++)
		{
			threads[i] = null;
		}

		markRecvFailed(data);

		PrimitiveHolder    nth  = new PrimitiveHolder();
		PrimitiveHolder    bp   = new PrimitiveHolder();
		PrimitiveHolder    cs   = new PrimitiveHolder();
		PrimitiveHolder    nd   = new PrimitiveHolder();
		PrimitiveHolder    uz   = new PrimitiveHolder();

		configureParams(baudpreset, nth, bp, cs, nd, uz);

		nth.getIntValue();
		int blocksize = bp.getIntValue();
		int chunksize = cs.getIntValue();
		boolean reused = nd.getBooleanValue();
		boolean unzip = uz.getBooleanValue();

		// Unzipping on the server side is not used
		boolean unzipServer = false;

		// Compute full file length
		for (i=0; i<THREAD_COUNT; i++)
		{
			bytesPerThread[i] = 0;
		}
		totalBytes = 0;
		for (i=0; i<data.size(); i++)
		{
			totalBytes += ((ErrorInfo) data.get(i)).offset;
		}

		// All files are handled by a single worker on the owner's connection

		int[] indexes = new int[data.size()];
		sortRecvIndexesBySize(data, indexes);

		{
			IntegerList ids = new IntegerList();
			int j;
			for (j = 0; j < indexes.length; j = j + 1 ) {
				ids.add(new Integer(indexes[j]));
			}
			if (ids.size() == 0)
				return;
			// Copy the files in size order
			VList share = new VList();
			int k;
			for (k = 0; k < ids.size(); k = k + 1)
			{
				ErrorInfo aux = new ErrorInfo();
				aux.code = ((ErrorInfo) data.get((Integer) ids.get(k))).code;
				aux.reason = ((ErrorInfo) data.get((Integer) ids.get(k))).reason;
				aux.offset = ((ErrorInfo) data.get((Integer) ids.get(k))).offset;
				aux.message = ((ErrorInfo) data.get((Integer) ids.get(k))).message;
				aux.detail = ((ErrorInfo) data.get((Integer) ids.get(k))).detail;
				aux.retries = ((ErrorInfo) data.get((Integer) ids.get(k))).retries;
				aux.success = ((ErrorInfo) data.get((Integer) ids.get(k))).success;
				aux.label = ((ErrorInfo) data.get((Integer) ids.get(k))).label;
				share.add(aux);
			}

			// Instantiate worker and run it on the current thread
			final MultiThreadFileTransferThreadClient cli = new MultiThreadFileTransferThreadClient();
			// Same as the single upload: the owner's connection objects, progress slot 0, and the
			// flag that the distributed call passes as false set to true.
			cli.initForDownload(false, owner.getSession(), owner.getSender(), owner.getProtocol(), connParams, share,
					address, server, unzipServer, blocksize, chunksize, rate, 0, mode, true, this);
			// downloadFiles runs inline, so the batch is finished by the time recvList is cleared
			// below.
			cli.downloadFiles();
		}
		totalBytes = 0;
		recvList = null;
	}

	/**
	 * Orders index positions by ascending size using an exchange sort on a copy of the sizes,
	 * leaving data untouched. Swaps happen only when a size is strictly greater, so equal sizes
	 * keep their list order. Example: sizes 30, 10, 20 give indexes 1, 2, 0. indexes needs at
	 * least data.size() slots.
	 */
	private void sortSendIndexesBySize(UList data, int[] indexes) {
		long[] sizes = new long[data.size()];

		int i = 0;
		for (i = 0; i<data.size(); i = i + 1) {
			sizes[i] = ((FileMetadata) data.get(i)).fileSize;
		}

		// Initialize indexes
		for (i = 0; i<data.size(); i = i + 1) {
			indexes[i] = i;
		}

		int a, b, tmp1;
		long tmp2;

		for (a = 1; a < data.size(); a++) {
			// Each pass walks from the end toward the front and carries the smallest remaining
			// size down to position a-1.
			for (b = data.size() - 2; b >= a - 1; b--) {
				if (sizes[b] > sizes[b + 1]) {
					tmp1 = indexes[b];
					indexes[b] = indexes[b+1];
					indexes[b+1] = tmp1;
					tmp2 = sizes[b];
					sizes[b] = sizes[b+1];
					sizes[b+1] = tmp2;
				}
			}
		}
	}

	/**
	 * Same ordering as sortSendIndexesBySize, keyed on each item's offset.
	 */
	private void sortRecvIndexesBySize(VList data, int[] indexes) {
		long[] sizes = new long[data.size()];

		int i = 0;
		for (i = 0; i<data.size(); i = i + 1) {
			sizes[i] = ((ErrorInfo) data.get(i)).offset;
		}

		// Initialize indexes
		for (i = 0; i<data.size(); i = i + 1) {
			indexes[i] = i;
		}

		int a, b, tmp1;
		long tmp2;

		for (a = 1; a < data.size(); a++) {
			for (b = data.size() - 2; b >= a - 1; b--) {
				if (sizes[b] > sizes[b + 1]) {
					tmp1 = indexes[b];
					indexes[b] = indexes[b+1];
					indexes[b+1] = tmp1;
					tmp2 = sizes[b];
					sizes[b] = sizes[b+1];
					sizes[b+1] = tmp2;
				}
			}
		}
	}

	/**
	 * Fills the five holders from a speed preset, and any unknown preset falls to case 0. Every
	 * preset gives 5 threads and no device reuse. Preset 1 gives 1,048,576-byte blocks,
	 * 524,288-byte chunks and unzip on. Preset 2 gives 262,144-byte blocks, 131,072-byte chunks
	 * and unzip on. Preset 0 gives 1 MiB blocks, chunk 0 and unzip off.
	 */
	public void configureParams(int preset, PrimitiveHolder pThreads,
							  PrimitiveHolder pBlockSize,
							  PrimitiveHolder pChunkSize,
							  PrimitiveHolder pReuseDevice,
							  PrimitiveHolder pUnzip)
	{
		switch(preset) {

			case 1:
				pThreads.setIntValue(5);
				pBlockSize.setIntValue(1024 * 1024);
				// The chunk size is half of the block size set just above, so the two lines must
				// stay in this order.
				pChunkSize.setIntValue(pBlockSize.getIntValue() / 2);
				pReuseDevice.setBooleanValue(false);
				pUnzip.setBooleanValue(true);
				break;


			case 2:
				pThreads.setIntValue(5);
				pBlockSize.setIntValue(256 * 1024);
				pChunkSize.setIntValue(pBlockSize.getIntValue() / 2);
				pReuseDevice.setBooleanValue(false);
				pUnzip.setBooleanValue(true);
				break;

			case 0:
			default:
				pThreads.setIntValue(5);
				pBlockSize.setIntValue(1024 * 1024);
				pChunkSize.setIntValue(0);
				pReuseDevice.setBooleanValue(false);
				pUnzip.setBooleanValue(false);
				break;

		}
	}

	/**
	 * Sets the slice of overall progress, in percent, that onFileLengthTransfered maps this
	 * transfer's 0 to 100 percent into.
	 */
	public void setProgressRange(int percentStart, int percentEnd)
	{
		assert percentStart >= 0 && percentStart <= 100;
		assert percentEnd >= 0 && percentEnd <= 100;
		if (progressStart > 100 || progressStart < 0)
			progressStart = 0;
		else
			progressStart = percentStart;
		if (progressEnd > 100 || progressEnd < 0)
			progressEnd = 100;
		else
			progressEnd = percentEnd;
	}

	/**
	 * Workers call this with the cumulative bytes done for their slot. It replaces the slot's
	 * value rather than adding to it, then reports scaled progress to owner.
	 */
	public void onFileLengthTransfered(long currentLength, int thread)
	{
	    assert thread >= 0 && thread <= 100;
	    assert thread < THREAD_COUNT;
	    assert currentLength >= 0;

		// String literals are interned, so this is the same object as LENGTH_LOCK. The lock is
		// shared by every instance of the class in the JVM and serializes the updates from all
		// workers.
		synchronized("onFileLengthTransfered") {
			if (currentLength < 0) currentLength = 0;

			bytesPerThread[thread] = currentLength;

			// Compute full percentage
			long acc = 0;
			int i;
			for (i=0; i<THREAD_COUNT; i++)
			{
				acc += bytesPerThread[i];
			}

			// An empty batch reports 100 directly, unscaled by the progress range, which also
			// avoids dividing by zero.
			if (totalBytes == 0) {
				// Notify progress
				owner.onProgressUpdate(100);
			}
			else {
				// Notify progress
				int percent = (int)((acc / (double)totalBytes) * 100);
				// The truncated percent is scaled into the range. Example: 1,000,000 of 4,000,000
				// bytes gives 25, and with a range of 20 to 60 the owner gets 20 + (int)(25 * 0.4)
				// = 30.
				owner.onProgressUpdate(progressStart + (int)(percent * ((double)(progressEnd-progressStart) / 100)));
			}
		}
	}

	/**
	 * Merges worker results into sendList by id. Every entry is checked, so all entries with a
	 * duplicate id are updated, and the cost is items reported times batch size.
	 */
	public void onSendFileTransferResult(UList data) {
		synchronized ("onSendFileTransferResult") {
			int i, j;
			for (i=0; i<data.size(); i++) {
				int id = ((FileMetadata) data.get(i)).id;
				for (j=0; j<sendList.size(); j++) {
					if (id == ((FileMetadata) sendList.get(j)).id) {
						((FileMetadata) sendList.get(j)).cancelled = ((FileMetadata) data.get(i)).cancelled;
						((FileMetadata) sendList.get(j)).location = ((FileMetadata) data.get(i)).location;
						// Only entries with cancelled true get timestamp, complete and the 16-byte
						// key, and both key arrays must hold at least 16 bytes.
						if (((FileMetadata) sendList.get(j)).cancelled == true) {
							((FileMetadata) sendList.get(j)).timestamp = ((FileMetadata) data.get(i)).timestamp;
							((FileMetadata) sendList.get(j)).complete = ((FileMetadata) data.get(i)).complete;
							for (int k=0; k<16; k++) {
								((FileMetadata) sendList.get(j)).key[k] = ((FileMetadata) data.get(i)).key[k];
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same merge for downloads. It matches on code, copies retryable and detail, and needs
	 * recvList set.
	 */
	public void onRecvFileTransferResult(VList data) {
		synchronized ("onRecvFileTransferResult") {
			int i, j;
			for (i = 0; i < data.size(); i++) {
				int id = ((ErrorInfo) data.get(i)).code;
				for (j = 0; j < recvList.size(); j++) {
					if (id == ((ErrorInfo) recvList.get(j)).code) {
						((ErrorInfo) recvList.get(j)).retryable = ((ErrorInfo) data.get(i)).retryable;
						((ErrorInfo) recvList.get(j)).detail = ((ErrorInfo) data.get(i)).detail;
					}
				}
			}
		}
	}

	/**
	 * These are compile-time constants, so they are interned as the same objects as the literals
	 * the synchronized blocks lock on.
	 */
	final private String SEND_RESULT_LOCK = "onSendFileTransferResult";
	final private String RECV_RESULT_LOCK = "onRecvFileTransferResult";

	// Wait until all threads are finished
	public void waitForThreads()
	{
		// Polls until no non-null slot holds a live thread, and a null slot from a thread never
		// started counts as done. This local flag shadows the finished field, which this method
		// leaves untouched.
		boolean finished = true;
		while (true)
		{
			// An InterruptedException is caught and ignored, so an interrupt does not end the wait
			// and the loop polls again.
			try
			{
				finished = true;

				for (int i=0; i<THREAD_COUNT; i++) {
					if (threads[i] != null) {
						if (threads[i] == null) {
							finished = true;
						}
						else if (threads[i].isAlive() == true) {
							finished = false;
							break;
						}
					}
				}
				if (finished)
					break;

				// Wait a while
				synchronized (this) {
					// wait releases this object's monitor. A notify on this instance ends the
					// pause early; otherwise it times out after 200 ms.
					wait(200);
				}
			}
			catch (InterruptedException e)
			{

			}
		}
	}

	private final String LENGTH_LOCK = "onFileLengthTransfered";

	public void cancelTransfers()
	{
		// Calls onDisconnected on all five slot connectors, then closes any still open through
		// abortWorkers.
		for (int i=0; i<THREAD_COUNT; i++)
		{
			workers[i].onDisconnected();
		}

		abortWorkers();
	}

	public void pauseWorkers()
	{
		// Calls onConnected on each slot connector. The owner's session used by the single-worker
		// paths is not touched.
		for (int i=0; i<THREAD_COUNT; i++)
		{
			workers[i].onConnected();
		}
	}

	private final String OPERATE_LOCK = "onOperateResultSend";

	public void onOperateResultSend(ItemEntryList result)
	{
		// Forwards one result at a time, and nothing is forwarded without an owner or after the
		// owner reports it is canceled.
		synchronized (OPERATE_LOCK) {
			if (owner != null && owner.isCanceled() == false)
				owner.onOperateResultSend(result);
		}
	}

	public void abortWorkers()
	{
		for (int i=0; i<THREAD_COUNT; i++)
		{
			// Only connections that report open are closed.
			if (workers[i].isOpen())
				workers[i].closeConnection();
		}
	}

	/**
	 * Sets the failure state every received item keeps unless a worker reports it.
	 */
	public void markRecvFailed(VList data) {
		int i = 0;
		while (i < data.size()) {
			((ErrorInfo) data.get(i)).retryable = false;
			((ErrorInfo) data.get(i)).detail = "Error transfering file";
			++i;
		}
	}

	/**
	 * Sets the failure state every sent item keeps unless a worker reports it.
	 */
	public void markSendFailed(UList data) {
		int i = 0;
		while (i < data.size()) {
			((FileMetadata) data.get(i)).cancelled = false;
			((FileMetadata) data.get(i)).location = "Error transfering file";
			++i;
		}
	}

	void setWorkerHandlers(PacketReader sendHandler,
			PacketWriter recvHandler, int thread) {
		// thread must be 0 to 4. Workers already started keep the handlers they were given, and
		// the new ones reach the next distributed transfer.
		sendHandlers[thread] = sendHandler;
		recvHandlers[thread] = recvHandler;
	}

	public void setMode(int mode) {
		// Read when workers are initialized, so a change affects only transfers started
		// afterwards.
		this.mode = mode;
	}
}
