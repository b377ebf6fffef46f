/*
 * Splits a batch of file uploads or downloads across worker threads, or runs it on the caller's
 * thread when the batch is small. startSend and startRecv choose the path from the file count and
 * the summed size. Each path then marks every item failed, loads chunk and split sizes from
 * loadTransferConfig, sorts the items by size and hands copies to
 * MultiThreadFileTransferThreadClient instances, blocking until they end. Each client is given
 * this instance, whose public callbacks (onFileLengthTransfered, updateSendResults,
 * updateRecvResults and onOperateResultSend) fold reports into shared progress and result state,
 * each under its own lock. sendList, recvList, totalBytes and listener describe the current
 * transfer and are reset when a transfer call returns.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.MessageList;
import com.talreren.sourcehero.common.StringArray;

public class MultiThreadFileTransferClient
{
    /**
     * Sizes every per-slot array; the thread count from loadTransferConfig indexes those arrays,
     * so it must never exceed this value.
     */
    private final int THREAD_COUNT = 5;
    /**
     * One slot per worker thread; waitForThreads treats a null slot or an ended thread as done.
     */
    private Thread[] threads;

    /**
     * Holds the caller's list itself, not a copy, so outcomes written by updateSendResults are
     * visible to the caller; it is set to null when the transfer call returns.
     */
    private SendItemList sendList;
    private ReceiveItemList recvList;
    private int transferId;
    /**
     * Filled from the caller's relative names in the send paths, and this same object is passed to
     * every client of that transfer.
     */
    public StringArray fileNames;

    public int status;
    public byte[] digest = new byte[16];
    /**
     * Progress window: onFileLengthTransfered maps 0 to 100 percent of the transfer onto
     * startPercent through endPercent, so a transfer that is one stage of a larger job can report,
     * for example, only 20 to 60.
     */
    public int startPercent, endPercent;

    /**
     * Slot k of uploadHelpers, downloadHelpers and workers is handed to thread k in the
     * multi-thread paths; setHelpers can replace the first two.
     */
    public ResponseReader[] uploadHelpers;
    public RequestWriter[] downloadHelpers;
    public AsyncSocketClient[] workers;

    public SHLowLevelInner listener;
    /**
     * Sum of item sizes for the current transfer and the denominator of progress; it is reset to 0
     * when a transfer finishes.
     */
    public long totalBytes;
    /**
     * Latest byte count reported for each slot; each report replaces the value rather than adding
     * to it.
     */
    public long[] bytesPerThread;
    public boolean finished;

    /**
     * 2 MiB; a batch of ten files or fewer whose sizes total at most this stays on the caller's
     * thread.
     */
    private static final int SINGLE_THREAD_LIMIT = 2 * 1024 * 1024;

    /**
     * Starts with the full 0 to 100 progress window and fresh reader, writer and socket objects in
     * every slot, so the multi-thread paths can use any slot without a null check.
     */
    public MultiThreadFileTransferClient()
    {
        sendList = null;
        recvList = null;

        status = 0;
        startPercent = 0;
        endPercent = 100;

        listener = null;

        uploadHelpers = new ResponseReader[THREAD_COUNT];
        downloadHelpers = new RequestWriter[THREAD_COUNT];
        workers = new AsyncSocketClient[THREAD_COUNT];

        bytesPerThread = new long[THREAD_COUNT];
        threads = new Thread[THREAD_COUNT];
        transferId = 0;
        fileNames = new StringArray();

        for (int k = 0; k < THREAD_COUNT; k++)
        {
            bytesPerThread[k] = 0;
            this.uploadHelpers[k] = new ResponseReader();
            this.downloadHelpers[k] = new RequestWriter();
            this.workers[k] = new AsyncSocketClient();
            this.threads[k] = null;
        }

        this.finished = false;
    }

    /**
     * Presets every item to failed with a generic message before a transfer starts; only items
     * later matched by id in updateRecvResults get a real outcome, so an item with no report stays
     * failed.
     */
    public void markRecvFailed(ReceiveItemList items)
    {
        for (int k = 0; k < items.size(); k++)
        {
            ((ReceiveItem) items.get(k)).succeeded = false;
            ((ReceiveItem) items.get(k)).message = "Error transfering file";
        }
    }

    /**
     * Same preset for uploads; updateSendResults overwrites it for items that get a report.
     */
    public void markSendFailed(SendItemList items)
    {
        for (int k = 0; k < items.size(); k++)
        {
            ((SendItem) items.get(k)).succeeded = false;
            ((SendItem) items.get(k)).message = "Error transfering file";
        }
    }

    /**
     * Sets each worker's cancel flag first, then closes whichever workers are still connected.
     */
    public void pauseWorkers()
    {
        for (int k = 0; k < this.THREAD_COUNT; k++)
        {
            this.workers[k].cancel();
        }
        this.disconnectWorkers();
    }

    /**
     * Only clears the cancel flags; it does not reconnect the workers that pauseWorkers
     * disconnected.
     */
    public void resumeWorkers()
    {
        for (int k = 0; k < this.THREAD_COUNT; k++)
        {
            this.workers[k].clearCancel();
        }
    }

    /**
     * Affects only transfers started afterwards, because the multi-thread paths read slot k when
     * each client is configured.
     */
    void setHelpers(ResponseReader inRaw, RequestWriter outRaw, int k)
    {
        this.uploadHelpers[k] = inRaw;
        this.downloadHelpers[k] = outRaw;
    }

    public void setTransferId(int id)
    {
        this.transferId = id;
    }

    /**
     * Records one slot's byte count and reports overall progress mapped into the window. Example:
     * with totalBytes 1000 and slot counts summing to 250, the percent is 25; with a window of 20
     * to 60 that becomes (int)(25 × 0.40) + 20 = 30.
     */
    public void onFileLengthTransfered(long size, int index)
    {
        // Assertions run only when enabled with -ea; the clamp on negative sizes below covers the
        // case where they are off.
        assert (index >= 0 && index <= 100);
        assert (index < this.THREAD_COUNT);
        assert (size >= 0);

        // Holding lengthLock keeps the slot write and the summing together when several threads
        // report at the same time.
        synchronized (this.lengthLock)
        {
            if (size < 0)
            {
                size = 0;
            }

            // Overwrites the slot, so a report must carry that slot's cumulative count, not the
            // bytes since the previous report.
            this.bytesPerThread[index] = size;

            long totalSize = 0;

            for (int k = 0; k < this.THREAD_COUNT; k++)
            {
                totalSize = totalSize + this.bytesPerThread[k];
            }

            // nothing to transfer: report completion
            if (this.totalBytes == 0)
            {
                this.listener.onProgress(100);
            }
            else
            {
                // The double cast avoids integer division, and the final cast truncates toward
                // zero.
                int percent = (int) ((double) totalSize / this.totalBytes * 100.0);
                // listener must be non-null here; every transfer path assigns it before
                // configuring a client.
                this.listener.onProgress((int) ((percent) * ((this.endPercent - this.startPercent) / 100.0)) + this.startPercent);
            }
        }
    }

    /**
     * Takes effect for every report that follows, since onFileLengthTransfered reads both fields
     * each time it runs.
     */
    public void setPercentRange(int start, int end)
    {
        assert (start >= 0 && start <= 100);
        assert (end >= 0 && end <= 100);

        if (this.startPercent > 100 || this.startPercent < 0)
        {
            this.startPercent = 0;
        }
        else
        {
            this.startPercent = start;
        }

        if (this.endPercent > 100 || this.endPercent < 0)
        {
            this.endPercent = 100;
        }
        else
        {
            this.endPercent = end;
        }
    }

    /**
     * Picks the single-thread or multi-thread upload path and blocks until it ends, always
     * returning true. Example: three files of 1 MiB each total 3 MiB, which is over the limit, so
     * they go multi-thread; three files totalling 1.5 MiB, or one file of any size, stay
     * single-thread.
     */
    public boolean startSend(SendItemList sendItems, boolean useCompression, boolean useEncryption, int uTimeout, int transferConfig, String encPassword, ConnectionInfo details, StringArray fileNamesRel, SHLowLevelInner listener)
    {
        assert (sendItems != null);
        assert (uTimeout >= 0);

        this.totalBytes = 0;

        // If number of files > 10, then use multithreading
        if (sendItems.size() > 10)
        {
            // Above ten files the sizes are not summed here; the threaded path sums them itself.
            this.transferSendMultiThread(sendItems, useCompression, useEncryption, uTimeout, transferConfig, encPassword, details, fileNamesRel, listener);

            return true;
        }

        for (int k = 0; k < sendItems.size(); k++)
        {
            SendItem recv = (SendItem) sendItems.get(k);
            this.totalBytes = this.totalBytes + ((SendItem) sendItems.get(k)).size;
        }

        // If total size <= SINGLE_THREAD_LIMIT or only one file, then no multithreading.
        if (this.totalBytes <= MultiThreadFileTransferClient.SINGLE_THREAD_LIMIT || sendItems.size() == 1)
        {
            this.transferSendSingle(sendItems, useCompression, useEncryption, uTimeout, transferConfig, encPassword, details, fileNamesRel, listener);
        }
        else
        {
            this.transferSendMultiThread(sendItems, useCompression, useEncryption, uTimeout, transferConfig, encPassword, details, fileNamesRel, listener);
        }

        return true;
    }

    /**
     * Same routing as startSend but for downloads, using recvItems sizes; it blocks until the
     * chosen path ends and always returns true.
     */
    public boolean startRecv(ReceiveItemList recvItems, boolean useCompression, boolean useEncryption, int uTimeout, int transferConfig, String encPassword, ConnectionInfo details, SHLowLevelInner listener)
    {
        assert (recvItems != null);
        assert (uTimeout >= 0);

        this.totalBytes = 0;

        // If number of files > 10, then use multithreading
        if (recvItems.size() > 10)
        {
            this.transferRecvMultiThread(recvItems, useCompression, useEncryption, uTimeout, transferConfig, encPassword, details, listener);

            return true;
        }

        for (int k = 0; k < recvItems.size(); k++)
        {
            this.totalBytes = this.totalBytes + ((ReceiveItem) recvItems.get(k)).size;
        }

        // If total size <= SINGLE_THREAD_LIMIT or only one file, then no multithreading.
        if (this.totalBytes <= MultiThreadFileTransferClient.SINGLE_THREAD_LIMIT || recvItems.size() == 1)
        {
            this.transferRecvSingle(recvItems, useCompression, useEncryption, uTimeout, transferConfig, encPassword, details, listener);
        }
        else
        {
            this.transferRecvMultiThread(recvItems, useCompression, useEncryption, uTimeout, transferConfig, encPassword, details, listener);
        }

        return true;
    }

    /**
     * Runs the whole batch on the caller's thread through one client built on the listener's
     * session, storage and protocol, with slot index 0.
     */
    private void transferSendSingle(SendItemList sendItems, boolean useCompression, boolean useEncryption, int uTimeout, int transferConfig, String encPassword, ConnectionInfo details, StringArray fileNamesRel, SHLowLevelInner listener)
    {
        this.listener = listener;

        this.sendList = sendItems;
        this.fileNames.clear();

        for (int k = 0; k < fileNamesRel.size(); k++)
        {
            this.fileNames.add(fileNamesRel.get(k));
        }

        // Presets every item to failed before the client runs.
        this.markSendFailed(sendItems);

        // get/set transfer configurations
        BaseDataObject threadCount = new BaseDataObject();
        BaseDataObject chunkSize = new BaseDataObject();
        BaseDataObject splitSize = new BaseDataObject();
        BaseDataObject overwrite = new BaseDataObject();
        BaseDataObject transferConfigCompression = new BaseDataObject();

        this.loadTransferConfig(transferConfig, threadCount, chunkSize, splitSize, overwrite, transferConfigCompression);

        int TC = threadCount.getIntValue();
        int CS = chunkSize.getIntValue();
        int SS = splitSize.getIntValue();
        boolean OVR = overwrite.getBooleanValue();
        boolean CP = transferConfigCompression.getBooleanValue();

        boolean encrypt = false;
        boolean compress = false;

        // whether preferences and caller both allow compression
        if (CP && useCompression)
        {
            compress = true;
        }

        // Clears the per-slot counts so bytes from an earlier transfer are not added into this
        // one's progress.
        for (int k = 0; k < this.THREAD_COUNT; k++)
        {
            this.bytesPerThread[k] = 0;
        }

        this.totalBytes = 0;
        for (int k = 0; k < sendItems.size(); k++)
        {
            this.totalBytes = this.totalBytes + ((SendItem) sendItems.get(k)).size;
        }

        // Receives item positions ordered from smallest to largest size.
        int[] sizeIndices = new int[sendItems.size()];
        this.sortIndicesBySize(sendItems, sizeIndices);

        IntegerArray li = new IntegerArray();

        for (int z = 0; z < sizeIndices.length; z++)
        {
            li.add(sizeIndices[z]);
        }

        // An empty batch returns here, before any client is created.
        if (li.size() == 0)
        {
            return;
        }

        SendItemList newSendItems = new SendItemList();

        for (int z = 0; z < li.size(); z++)
        {
            SendItem msi = new SendItem();
            int index = (Integer) li.get(z);

            msi.id = ((SendItem) sendItems.get(index)).id;
            msi.localPath = ((SendItem) sendItems.get(index)).localPath;
            msi.size = ((SendItem) sendItems.get(index)).size;
            msi.remotePath = ((SendItem) sendItems.get(index)).remotePath;
            msi.message = ((SendItem) sendItems.get(index)).message;

            newSendItems.add(msi);
        }

        // establish transfer
        MultiThreadFileTransferThreadClient client = new MultiThreadFileTransferThreadClient();
        // The boolean argument after fileNames is true in this single path and false in the
        // threaded one.
        client.configure(true, listener.getSession(), listener.getStorage(), listener.getProtocol(), details, sendItems, encPassword, useCompression, encrypt, CS, SS, uTimeout, 0, this.transferId, this.fileNames, true, this);

        // run transfer
        client.send();

        // Runs only after send() has returned; it resets the per-transfer state.
        this.totalBytes = 0;
        this.sendList = null;
    }

    /**
     * Distributes the size-sorted items round-robin over TC threads, starts them all and blocks
     * until every one has ended.
     */
    private void transferSendMultiThread(SendItemList sendItems, boolean useCompression, boolean useEncryption, int uTimeout, int transferConfig, String encPassword, ConnectionInfo details, StringArray fileNamesRel, SHLowLevelInner listener)
    {
        this.listener = listener;

        this.sendList = sendItems;
        this.fileNames.clear();

        for (int k = 0; k < fileNamesRel.size(); k++)
        {
            this.fileNames.add(fileNamesRel.get(k));
        }

        // Drops thread references from an earlier transfer so waitForThreads only tracks threads
        // started by this call.
        for (int k = 0; k < this.THREAD_COUNT; k++)
        {
            this.threads[k] = null;
        }

        this.markSendFailed(sendItems);

        // get/set transfer configurations
        BaseDataObject threadCount = new BaseDataObject();
        BaseDataObject chunkSize = new BaseDataObject();
        BaseDataObject splitSize = new BaseDataObject();
        BaseDataObject overwrite = new BaseDataObject();
        BaseDataObject transferConfigCompression = new BaseDataObject();

        this.loadTransferConfig(transferConfig, threadCount, chunkSize, splitSize, overwrite, transferConfigCompression);

        int TC = threadCount.getIntValue();
        int CS = chunkSize.getIntValue();
        int SS = splitSize.getIntValue();
        boolean OVR = overwrite.getBooleanValue();
        boolean CP = transferConfigCompression.getBooleanValue();

        boolean encrypt = false;
        boolean compress = false;

        // whether preferences and caller both allow compression
        if (CP && useCompression)
        {
            compress = true;
        }

        // Clears the per-slot counts so progress starts from zero for this transfer.
        for (int k = 0; k < this.THREAD_COUNT; k++)
        {
            this.bytesPerThread[k] = 0;
        }

        // get total file size
        this.totalBytes = 0;

        for (int k = 0; k < sendItems.size(); k++)
        {
            this.totalBytes = this.totalBytes + ((SendItem) sendItems.get(k)).size;
        }

        int[] sizeIndices = new int[sendItems.size()];
        this.sortIndicesBySize(sendItems, sizeIndices);

        // spawn one transfer thread per bucket of files
        for (int k = 0; k < TC; k++)
        {
            IntegerArray li = new IntegerArray();

            for (int z = 0; z < sizeIndices.length; z++)
            {
                if (z % TC != k)
                {
                    continue;
                }

                li.add(sizeIndices[z]);
            }

            // Buckets fill in order, so the first empty one means all later ones are empty too;
            // with 3 files only threads 0 to 2 start.
            if (li.size() == 0)
            {
                break;
            }

            // Each thread gets fresh item objects copying id, paths, size and message, so no item
            // object is shared between threads; outcomes reach the caller's list only through
            // updateSendResults matching on id.
            SendItemList newSendItems = new SendItemList();

            for (int z = 0; z < li.size(); z++)
            {
                SendItem msi = new SendItem();
                int index = (Integer) li.get(z);

                msi.id = ((SendItem) sendItems.get(index)).id;
                msi.localPath = ((SendItem) sendItems.get(index)).localPath;
                msi.size = ((SendItem) sendItems.get(index)).size;
                msi.remotePath = ((SendItem) sendItems.get(index)).remotePath;
                msi.message = ((SendItem) sendItems.get(index)).message;

                newSendItems.add(msi);
            }

            // establish transfer thread
            MultiThreadFileTransferThreadClient client = new MultiThreadFileTransferThreadClient();
            // Passes slot k's own socket, reader and writer, plus k as the client's slot index, so
            // no two threads share connection objects.
            client.configure(true, this.workers[k], this.uploadHelpers[k], this.downloadHelpers[k], details, newSendItems, encPassword, useCompression, encrypt, CS, SS, uTimeout, k, this.transferId, this.fileNames, false, this);

            // launch transfer thread
            this.threads[k] = new Thread(client);
            // Each thread starts as soon as its bucket is built, so all buckets run concurrently.
            this.threads[k].start();
        }

        // wait for threads to finish
        this.waitForThreads();

        this.totalBytes = 0;
        this.sendList = null;
    }

    /**
     * Returns only when every slot is null or holds a thread that has ended. It checks again after
     * each wait(200), which returns after about 200 ms or earlier if something notifies this
     * object. Interrupts are swallowed, so the loop keeps waiting.
     */
    public void waitForThreads()
    {
        // wait for all to finish
        boolean alive;
        do
        {
            alive = true;

            for (int k = 0; k < this.THREAD_COUNT; k++)
            {
                if (this.threads[k] == null || !this.threads[k].isAlive())
                {
                    continue;
                }

                // Despite its name, alive is false while any thread is still running and true once
                // none is.
                alive = false;
                break;
            }

            if (alive)
            {
                break;
            }

            try
            {
                synchronized (this)
                {
                    this.wait(200);
                }
            }
            catch (InterruptedException e)
            {
            }
        }
        while (true);
    }

    /**
     * Copies outcomes from one thread's items into the caller's sendList by matching id. Every
     * entry with a matching id is updated, and ids with no match are ignored. Result id, time and
     * the 16-byte digest are copied only on success, so a failed entry keeps its earlier values.
     * sendList must be set, which holds only while a transfer call is running.
     */
    public void updateSendResults(SendItemList messages)
    {
        synchronized (this.sendLock)
        {
            for (int k = 0; k < messages.size(); k++)
            {
                int id = ((SendItem) messages.get(k)).id;

                for (int z = 0; z < this.sendList.size(); z++)
                {
                    if (id != ((SendItem) this.sendList.get(z)).id)
                    {
                        continue;
                    }

                    ((SendItem) this.sendList.get(z)).succeeded = ((SendItem) messages.get(k)).succeeded;
                    ((SendItem) this.sendList.get(z)).message = ((SendItem) messages.get(k)).message;

                    if (((SendItem) this.sendList.get(z)).succeeded)
                    {
                        ((SendItem) this.sendList.get(z)).resultId = ((SendItem) messages.get(k)).resultId;
                        ((SendItem) this.sendList.get(z)).resultTime = ((SendItem) messages.get(k)).resultTime;

                        for (int t = 0; t < 16; t++)
                        {
                            ((SendItem) this.sendList.get(z)).digest[t] = ((SendItem) messages.get(k)).digest[t];
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills indices with item positions ordered by ascending size, bubble-sorting a parallel copy
     * of the sizes. The strict comparison keeps equal sizes in their original order. Example:
     * sizes [30, 10, 20] give indices [1, 2, 0]. indices must hold at least sendMessages.size()
     * entries.
     */
    private void sortIndicesBySize(SendItemList sendMessages, int[] indices)
    {
        long[] tmp = new long[sendMessages.size()];

        for (int k = 0; k < sendMessages.size(); k++)
        {
            tmp[k] = ((SendItem) sendMessages.get(k)).size;
        }

        // initialize
        for (int k = 0; k < sendMessages.size(); k++)
        {
            indices[k] = k;
        }

        // bubble sort

        for (int k = 0; k < sendMessages.size(); k++)
        {
            // Each pass walks from the end toward k, carrying the smallest remaining size down to
            // position k.
            for (int z = sendMessages.size() - 2; z >= k; z--)
            {
                if (tmp[z] > tmp[z + 1])
                {
                    int i = indices[z];
                    indices[z] = indices[z + 1];
                    indices[z + 1] = i;

                    long l = tmp[z];
                    tmp[z] = tmp[z + 1];
                    tmp[z + 1] = l;
                }
            }
        }
    }

    /**
     * Same ascending, stable bubble sort as sortIndicesBySize, applied to download items.
     */
    private void sortRecvIndicesBySize(ReceiveItemList recvMessages, int[] indices)
    {
        long[] tmp = new long[recvMessages.size()];

        for (int k = 0; k < recvMessages.size(); k++)
        {
            tmp[k] = ((ReceiveItem) recvMessages.get(k)).size;
        }

        // initialize
        for (int k = 0; k < recvMessages.size(); k++)
        {
            indices[k] = k;
        }

        // bubble sort

        for (int k = 0; k < recvMessages.size(); k++)
        {
            for (int z = recvMessages.size() - 2; z >= k; z--)
            {
                if (tmp[z] > tmp[z + 1])
                {
                    int i = indices[z];
                    indices[z] = indices[z + 1];
                    indices[z + 1] = i;

                    long l = tmp[z];
                    tmp[z] = tmp[z + 1];
                    tmp[z + 1] = l;
                }
            }
        }
    }

    /**
     * Download counterpart of updateSendResults: matches items by id under recvLock but copies
     * only the success flag and message. recvList must be set.
     */
    public void updateRecvResults(ReceiveItemList messages)
    {
        synchronized (this.recvLock)
        {
            for (int k = 0; k < messages.size(); k++)
            {
                int id = ((ReceiveItem) messages.get(k)).id;

                for (int z = 0; z < this.recvList.size(); z++)
                {
                    if (id != ((ReceiveItem) this.recvList.get(z)).id)
                    {
                        continue;
                    }

                    ((ReceiveItem) this.recvList.get(z)).succeeded = ((ReceiveItem) messages.get(k)).succeeded;
                    ((ReceiveItem) this.recvList.get(z)).message = ((ReceiveItem) messages.get(k)).message;
                }
            }
        }
    }

    /**
     * Writes five settings into the out-parameters. Types 1 and 2 turn compression on and set the
     * split size to half the chunk size: 1 MiB and 512 KiB for type 1, 256 KiB and 128 KiB for
     * type 2. Type 0 and any unknown value get the same settings: 1 MiB chunks, split size 0 and
     * compression off. The thread count is 5 and overwrite is false in every case.
     */
    public void loadTransferConfig(int configType, BaseDataObject oTC, BaseDataObject oCS, BaseDataObject oSS, BaseDataObject oOV, BaseDataObject oCP)
    {
        switch (configType)
        {
            case 1:
                oTC.setIntValue(5);
                oCS.setIntValue(1048576);
                oSS.setIntValue(oCS.getIntValue() / 2);
                oOV.setBooleanValue(false);
                oCP.setBooleanValue(true);

                break;

            case 2:
                oTC.setIntValue(5);
                oCS.setIntValue(262144);
                oSS.setIntValue(oCS.getIntValue() / 2);
                oOV.setBooleanValue(false);
                oCP.setBooleanValue(true);

                break;

            case 0:
                oTC.setIntValue(5);
                oCS.setIntValue(1048576);
                oSS.setIntValue(0);
                oOV.setBooleanValue(false);
                oCP.setBooleanValue(false);

                break;

            default:
                oTC.setIntValue(5);
                oCS.setIntValue(1048576);
                oSS.setIntValue(0);
                oOV.setBooleanValue(false);
                oCP.setBooleanValue(false);

                break;
        }
    }

    /**
     * Forwards results unless there is no listener or the listener reports it is canceled; the
     * lock makes concurrent forwards run one at a time.
     */
    public void onOperateResultSend(MessageList messages)
    {
        synchronized (this.operateLock)
        {
            if (this.listener == null || this.listener.isCanceled())
            {
                return;
            }

            this.listener.onOperateResultSend(messages);
        }
    }

    /**
     * Skips workers that are not connected and disconnects the rest.
     */
    public void disconnectWorkers()
    {
        for (int k = 0; k < this.THREAD_COUNT; k++)
        {
            if (!this.workers[k].isConnected())
            {
                continue;
            }

            this.workers[k].disconnect();
        }
    }

    /**
     * Download counterpart of transferSendMultiThread: the same round-robin buckets over
     * size-sorted items, one thread per non-empty bucket, blocking until all end. It always
     * returns true.
     */
    private boolean transferRecvMultiThread(ReceiveItemList recvItems, boolean useCompression, boolean useEncryption, int uTimeout, int transferConfig, String encPassword, ConnectionInfo details, SHLowLevelInner listener)
    {
        this.listener = listener;

        this.recvList = recvItems;

        for (int k = 0; k < this.THREAD_COUNT; k++)
        {
            // Clears every slot that holds a thread, so waitForThreads only sees threads started
            // by this call.
            if (this.threads[k] != null && (threads[k] != null || threads[k].isAlive()))
            {
                this.threads[k] = null;
            }
        }

        this.markRecvFailed(recvItems);

        // get/set transfer configurations
        BaseDataObject threadCount = new BaseDataObject();
        BaseDataObject chunkSize = new BaseDataObject();
        BaseDataObject splitSize = new BaseDataObject();
        BaseDataObject overwrite = new BaseDataObject();
        BaseDataObject transferConfigCompression = new BaseDataObject();

        this.loadTransferConfig(transferConfig, threadCount, chunkSize, splitSize, overwrite, transferConfigCompression);

        int TC = threadCount.getIntValue();
        int CS = chunkSize.getIntValue();
        int SS = splitSize.getIntValue();
        boolean OVR = overwrite.getBooleanValue();
        boolean CP = transferConfigCompression.getBooleanValue();

        boolean encrypt = false;
        boolean compress = false;

        // whether preferences and caller both allow compression
        if (CP && useCompression)
        {
            compress = true;
        }

        for (int k = 0; k < this.THREAD_COUNT; k++)
        {
            this.bytesPerThread[k] = 0;
        }

        // get total file size
        this.totalBytes = 0;

        for (int k = 0; k < recvItems.size(); k++)
        {
            this.totalBytes = this.totalBytes + ((ReceiveItem) recvItems.get(k)).size;
        }

        int[] sizeIndices = new int[recvItems.size()];
        this.sortRecvIndicesBySize(recvItems, sizeIndices);

        // spawn one transfer thread per bucket of files
        for (int k = 0; k < TC; k++)
        {
            IntegerArray li = new IntegerArray();

            for (int z = 0; z < sizeIndices.length; z++)
            {
                if (z % TC != k)
                {
                    continue;
                }

                li.add(sizeIndices[z]);
            }

            if (li.size() == 0)
            {
                break;
            }

            // Download copies also carry modifiedTime, version and attributes alongside id, paths,
            // size and message.
            ReceiveItemList newRecvItems = new ReceiveItemList();

            for (int z = 0; z < li.size(); z++)
            {
                ReceiveItem msi = new ReceiveItem();
                int index = (Integer) li.get(z);

                msi.id = ((ReceiveItem) recvItems.get(index)).id;
                msi.remotePath = ((ReceiveItem) recvItems.get(index)).remotePath;
                msi.size = ((ReceiveItem) recvItems.get(index)).size;
                msi.modifiedTime = ((ReceiveItem) recvItems.get(index)).modifiedTime;
                msi.message = ((ReceiveItem) recvItems.get(index)).message;
                msi.localPath = ((ReceiveItem) recvItems.get(index)).localPath;
                msi.version = ((ReceiveItem) recvItems.get(index)).version;
                msi.attributes = ((ReceiveItem) recvItems.get(index)).attributes;

                newRecvItems.add(msi);
            }

            // establish transfer thread
            MultiThreadFileTransferThreadClient client = new MultiThreadFileTransferThreadClient();
            // Uses configureReceive with slot k's socket, reader and writer, and false where the
            // single path passes true.
            client.configureReceive(false, this.workers[k], this.uploadHelpers[k], this.downloadHelpers[k], details, newRecvItems, encPassword, useCompression, encrypt, CS, SS, uTimeout, k, this.transferId, false, this);

            // launch transfer thread
            this.threads[k] = new Thread(client);
            this.threads[k].start();
        }

        // wait for threads to finish
        this.waitForThreads();

        this.totalBytes = 0;
        this.recvList = null;

        return true;
    }

    /**
     * Runs the whole download batch on the caller's thread through one client built on the
     * listener's session, storage and protocol. The client gets the size-sorted copies, smallest
     * first.
     */
    private void transferRecvSingle(ReceiveItemList recvItems, boolean useCompression, boolean useEncryption, int uTimeout, int transferConfig, String encPassword, ConnectionInfo details, SHLowLevelInner listener)
    {
        this.listener = listener;

        this.recvList = recvItems;

        for (int k = 0; k < this.THREAD_COUNT; k++)
        {
            this.threads[k] = null;
        }

        this.markRecvFailed(recvItems);

        // get/set transfer configurations
        BaseDataObject threadCount = new BaseDataObject();
        BaseDataObject chunkSize = new BaseDataObject();
        BaseDataObject splitSize = new BaseDataObject();
        BaseDataObject overwrite = new BaseDataObject();
        BaseDataObject transferConfigCompression = new BaseDataObject();

        this.loadTransferConfig(transferConfig, threadCount, chunkSize, splitSize, overwrite, transferConfigCompression);

        int TC = threadCount.getIntValue();
        int CS = chunkSize.getIntValue();
        int SS = splitSize.getIntValue();
        boolean OVR = overwrite.getBooleanValue();
        boolean CP = transferConfigCompression.getBooleanValue();

        boolean encrypt = false;
        boolean compress = false;

        // whether preferences and caller both allow compression
        if (CP && useCompression)
        {
            compress = true;
        }

        for (int k = 0; k < this.THREAD_COUNT; k++)
        {
            this.bytesPerThread[k] = 0;
        }

        // get total file size
        this.totalBytes = 0;

        for (int k = 0; k < recvItems.size(); k++)
        {
            this.totalBytes = this.totalBytes + ((ReceiveItem) recvItems.get(k)).size;
        }

        int[] sizeIndices = new int[recvItems.size()];
        this.sortRecvIndicesBySize(recvItems, sizeIndices);

        {
            IntegerArray li = new IntegerArray();

            for (int z = 0; z < sizeIndices.length; z++)
            {
                li.add(sizeIndices[z]);
            }

            // An empty batch returns here, before any client is created.
            if (li.size() == 0)
            {
                return;
            }

            ReceiveItemList newRecvItems = new ReceiveItemList();

            for (int z = 0; z < li.size(); z++)
            {
                ReceiveItem msi = new ReceiveItem();
                int index = (Integer) li.get(z);

                msi.id = ((ReceiveItem) recvItems.get(index)).id;
                msi.remotePath = ((ReceiveItem) recvItems.get(index)).remotePath;
                msi.size = ((ReceiveItem) recvItems.get(index)).size;
                msi.modifiedTime = ((ReceiveItem) recvItems.get(index)).modifiedTime;
                msi.message = ((ReceiveItem) recvItems.get(index)).message;
                msi.localPath = ((ReceiveItem) recvItems.get(index)).localPath;
                msi.version = ((ReceiveItem) recvItems.get(index)).version;
                msi.attributes = ((ReceiveItem) recvItems.get(index)).attributes;

                newRecvItems.add(msi);
            }

            // establish transfer
            MultiThreadFileTransferThreadClient client = new MultiThreadFileTransferThreadClient();
            client.configureReceive(false, listener.getSession(), listener.getStorage(), listener.getProtocol(), details, newRecvItems, encPassword, useCompression, encrypt, CS, SS, uTimeout, 0, this.transferId, true, this);

            // run transfer
            client.receive();
        }

        // Runs only after receive() has returned; it resets the per-transfer state.
        this.totalBytes = 0;
        this.recvList = null;
    }

    /**
     * Each lock object guards one callback, so a progress report, a send-result update and a
     * receive-result update can run at the same time as each other. Only calls to the same
     * callback are serialized.
     */
    private final String sendLock = "onSendFileTransferResult";
    private final String recvLock = "onRecvFileTransferResult";
    private final String lengthLock = "onFileLengthTransfered";
    private final String operateLock = "onOperateResultSend";
}
