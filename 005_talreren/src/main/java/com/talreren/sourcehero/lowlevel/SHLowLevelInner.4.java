/*
 * Runs two client operations against a file server over one shared connection: adding local files
 * to a destination path, and checking out remote files and downloading them. Each operation
 * refuses to start while busy is set, calls fetchInfo, writes one request through requestWriter,
 * sends it on connection, and reads the reply through reader field by field in a fixed order. File
 * contents move through transferClient, which is given a percent slice so its progress fits
 * between the explicit onProgress calls. Status lines go out through sendResultIfActive between
 * phases, and a BufferUnderflowException while reading becomes code -10001.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.MessageList;
import com.talreren.sourcehero.common.StatusMessage;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.FileEntryList;
import com.talreren.sourcehero.common.operate.FileErrorList;
import com.talreren.sourcehero.common.operate.FileErrorRecord;
import com.talreren.sourcehero.define.AppPaths;
import com.talreren.sourcehero.keyword.ExpansionContext;
import com.talreren.sourcehero.keyword.KeywordIndexer;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

public class SHLowLevelInner {

    /**
     * Each reply is read from here in sequence after receive, so every read below must match the
     * field layout the server sends; one skipped or extra read shifts every later value.
     */
    private ResponseReader reader;
    /**
     * A request is assembled here. reset clears it before each new request, and send transmits it
     * on connection and returns an object whose code goes through handleResultCode.
     */
    private RequestWriter requestWriter;

    private int pendingCount;

    private boolean active;

    private int retryCount;
    private boolean compressed;
    private String certPath;

    private String userName;

    private String host;

    /**
     * Passed only to startSend in the shown code.
     */
    private StringArray fileList;
    /**
     * Recorded as the user in the indexing context of each text file registered by addFiles.
     */
    private String userName4;
    /**
     * Handed to both transfer calls and to KeywordIndexer; addFiles replaces an empty value with
     * AppPaths.defaultServerHost().
     */
    private String serverHost;
    private int serverPort;
    private boolean secure;
    /**
     * Written into both requests and passed to the transfer client, so the server and the transfer
     * both use the same value.
     */
    private int chunkSize;
    private int bufferSize;

    private AsyncSocketClient connection;
    private MultiThreadFileTransferClient transferClient;

    // set while an operation is running
    private boolean busy;

    private boolean connected;
    private boolean closed2;
    private boolean open;


    // 添加文件到站点。
    protected int addFiles(String destPath, long options, boolean autoCreateFolder, StringArray files, FileEntryList fileInfo, String memo, Calendar fileDate, BaseDataObject busy2, LongList fileIDs, BaseDataObject isCanceled, BaseDataObject operateMsg) {
        // Returns 0 on success or empty input, 12006 when busy, 12007 on cancel, and otherwise a
        // transport or server code. Results go back through fileInfo, fileDate, fileIDs and the
        // BaseDataObject holders, so the caller must pass all of them non-null.
        try {
            assert (fileInfo != null);
            // With both lists empty there is nothing to upload or register, so it returns before
            // touching any holder or the connection.
            if (fileInfo.size() == 0 && files.size() == 0) return 0;
            isCanceled.setBooleanValue(false);
            // busy2 becomes true only once the registration request has been sent, which lets the
            // caller tell whether the server may have acted.
            busy2.setBooleanValue(false);
            assert (busy == false);
            if (busy) {
                operateMsg.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            // fetchInfo runs before busy is set, so an early return here leaves the object free
            // for the next call.
            int ret = fetchInfo(isCanceled, operateMsg);
            if (ret != 0) return ret;
            // Every later return path, the catch included, clears busy again; a new return added
            // below must do the same, or every later call gets 12006.
            busy = true;

            MessageList messageList = new MessageList();
            StatusMessage statusMessage = new StatusMessage();
            statusMessage.success = true;
            statusMessage.text = "Begin sending files to server...";
            messageList.add(statusMessage);

            sendResultIfActive(messageList);

            SendItemList sendItems = new SendItemList();

            // 调用该函数，首先，发送文件。

            // 发送文件
            if (fileInfo.size() > 0) {
                // One SendItem per fileInfo entry; index i links each item back to its entry, and
                // the size is read from the local file before sending.
                for (int i = 0; i < fileInfo.size(); i++) {
                    SendItem item = new SendItem();
                    item.index = i;
                    item.localPath = fileInfo.get(i).localPath;
                    item.size = getFileSize(item.localPath);
                    item.description = "Sending " + fileInfo.get(i).localPath + " to server";
                    sendItems.add(item);
                }

                // The upload is reported within 0 to 80 percent; registration on the server fills
                // the rest.
                transferClient.setPercentRange(0, 80);
                // 发送文件，伴随进度 。
                transferClient.startSend(sendItems, secure, active, chunkSize, retryCount, serverHost, buildConfigSnapshot(), fileList, this);
                // Results are read from sendItems right after startSend. A sent file gets 0 and a
                // failed one 19000; only entries left at 0 go on to registration.
                for (int i = 0; i < fileInfo.size(); i++) {
                    if (sendItems.get(i).succeeded)
                        fileInfo.get(i).errorCode = 0;
                    else
                        fileInfo.get(i).errorCode = 19000;

                    fileInfo.get(i).message = sendItems.get(i).resultMessage;
                    // Copies exactly 16 bytes, the length of an MD5 digest, so both arrays must
                    // hold at least 16.
                    for (int j = 0; j < 16; j++) {
                        fileInfo.get(i).md5[j] = sendItems.get(i).md5[j];
                    }
                    fileInfo.get(i).size = sendItems.get(i).size;
                    fileInfo.get(i).modifiedTime = sendItems.get(i).modifiedTime;
                    fileInfo.get(i).textFile = sendItems.get(i).textFile;
                }
            }

            // Checked after the upload phase; on cancel the connection is aborted, transfers are
            // cancelled and resetSession runs before 12007 is returned, and nothing is registered
            // on the server.
            if (isCanceled()) {
                connection.abort();
                transferClient.cancel();

                isCanceled.setBooleanValue(true);
                resetSession();
                busy = false;
                operateMsg.setStringValue("Canceled");
                return 12007;
            }

            MessageList messageList2 = new MessageList();
            StatusMessage statusMessage2 = new StatusMessage();
            statusMessage2.success = true;
            statusMessage2.text = "Send files to server completed";
            messageList2.add(statusMessage2);
            sendResultIfActive(messageList2);

            onProgress(80);

            // construct fileErrorList after sending the files.
            FileErrorList fileErrorList = new FileErrorList();
            // Only files sent successfully become records, each keeping index i into fileInfo. For
            // three files where the second failed, records carry indexes 0 and 2 and errorNumber
            // is 2. The preset 19001 and its message stay on any record the server reply does not
            // reach.
            for (int i = 0; i < fileInfo.size(); i++) {
                // files sent successfully are registered on the server
                if (fileInfo.get(i).errorCode == 0) {
                    FileErrorRecord item = new FileErrorRecord();
                    item.errorCode = 19001;
                    item.message = "Error occured";

                    item.index = i;
                    item.relativePath = fileInfo.get(i).relativePath;
                    item.directory = fileInfo.get(i).directory;
                    for (int j = 0; j < 16; j++) {
                        item.md5[j] = fileInfo.get(i).md5[j];
                    }
                    item.size = fileInfo.get(i).size;
                    item.modifiedTime = fileInfo.get(i).modifiedTime;
                    item.textFile = fileInfo.get(i).textFile;
                    fileErrorList.add(item);

                }
            }

            // 如果没有出错，也没有文件，则添加结束。
            if (fileErrorList.size() == 0 && files.size() == 0) {
                busy = false;
                operateMsg.setStringValue("Completed");
                return 0;
            }

            // 向服务器发送，将客户端上传的文件在上服务器上。
            MessageList messageList4 = new MessageList();
            StatusMessage statusMessage4 = new StatusMessage();
            statusMessage4.success = true;
            statusMessage4.text = "Begin adding files on server...";
            messageList4.add(statusMessage4);
            sendResultIfActive(messageList4);

            // Request layout: leading int 36, destPath, options, autoCreateFolder, memo,
            // chunkSize, a count and each name from files, then a count and seven fields per
            // record. Changing the order changes what the server reads.
            requestWriter.reset();
            requestWriter.writeInt(36);
            // resetProtocol sits between the leading int and the body here and in checkOutFiles;
            // moving it changes what ends up in the request.
            resetProtocol();
            requestWriter.writeString(destPath);
            requestWriter.writeLong(options);   // option
            requestWriter.writeBoolean(autoCreateFolder);
            requestWriter.writeString(memo);  // memo
            requestWriter.writeInt(chunkSize);

            requestWriter.writeInt(files.size()); // new file count
            for (int i = 0; i < files.size(); i++) {
                requestWriter.writeString(files.get(i)); // new file list
            }

            int errorNumber = fileErrorList.size();
            requestWriter.writeInt(errorNumber);    // error file count
            for (int i = 0; i < errorNumber; i++) {
                requestWriter.writeInt(fileErrorList.get(i).index); // the number in the list
                requestWriter.writeString(fileErrorList.get(i).relativePath);
                requestWriter.writeBoolean(fileErrorList.get(i).directory); // is directory
                requestWriter.writeBytes(fileErrorList.get(i).md5, 16); //MD5
                requestWriter.writeLong(fileErrorList.get(i).size); // file size
                requestWriter.writeDate(fileErrorList.get(i).modifiedTime); // file date
                requestWriter.writeBoolean(fileErrorList.get(i).textFile);
            }
            OperationResult result = new OperationResult();
            // A false result from handleResultCode ends the call and returns the send code
            // unchanged.
            result.code = requestWriter.send(connection).getCode();
            boolean handle = handleResultCode(result.code, isCanceled, operateMsg);
            if (!handle) {
                busy = false;
                return result.code;
            }

            // Set once the request has gone out, even if receiving the reply fails afterwards.
            busy2.setBooleanValue(true);

            // 接收服务器的结果
            result.code = reader.receive(connection).getCode();
            handle = handleResultCode(result.code, isCanceled, operateMsg);
            if (!handle) {
                busy = false;
                return result.code;
            }

            // fill result struct
            result.code = reader.readInt();
            result.message = reader.readString();

            // 服务器添加过后，返回的信息。
            if (result.code == 0) {
                // Copies the time into the caller's Calendar instead of replacing the reference,
                // so the caller's object and cx.addedDate below both carry the server date.
                fileDate.setTimeInMillis(reader.readDate().getTimeInMillis());
                // Read and discarded only to keep reader aligned with the file ID count that
                // follows.
                reader.readLong();
                // get the fileID list
                int size = reader.readInt();
                for (int i = 0; i < size; i++) {
                    Long tmp = new Long(reader.readLong());
                    fileIDs.add(tmp);  //new file id list
                }
                // get fileErrList
                size = reader.readInt();
                // Server entries match records by position, not by index. Entries beyond the list
                // size are still read so reader stays aligned, then dropped: with 2 records and 3
                // entries, the third is consumed and ignored.
                for (int i = 0; i < size; i++) {
                    long fileId = reader.readLong();
                    int errorCode = reader.readInt();
                    String message = reader.readString();
                    if (i < fileErrorList.size()) {
                        fileErrorList.get(i).fileId = fileId;
                        fileErrorList.get(i).errorCode = errorCode;
                        fileErrorList.get(i).message = message;
                    }
                }
                //构建索引信息
                // fill fileInfo
                size = fileErrorList.size();
                // Each record is mapped back to fileInfo through its index; only text files whose
                // final code is 0 are passed to KeywordIndexer.
                for (int i = 0; i < size; i++) {
                    int n = fileErrorList.get(i).index;
                    // fileInfo,文件自己的id和状态
                    fileInfo.get(n).fileId = fileErrorList.get(i).fileId;
                    fileInfo.get(n).errorCode = fileErrorList.get(i).errorCode;
                    fileInfo.get(n).message = fileErrorList.get(i).message;
                    if (fileInfo.get(n).errorCode == 0 && fileInfo.get(n).textFile == true) {
                        KeywordIndexer ix = new KeywordIndexer();
                        ExpansionContext cx = new ExpansionContext();
                        // destPath, sub fileName
                        String ddest = destPath;
                        String ffile = fileInfo.get(n).relativePath;
                        // Joins the two parts with one slash: "/docs/" and "/a.txt" become
                        // "/docs/a.txt". Only one trailing and one leading slash are stripped.
                        if (ddest.endsWith("/")) {
                            ddest = ddest.substring(0, ddest.length() - 1);
                        }
                        if (ffile.startsWith("/")) {
                            ffile = ffile.substring(1);
                        }
                        cx.path = ddest + "/" + ffile;
                        cx.userName = userName4;
                        cx.modifiedTime = fileInfo.get(n).modifiedTime;
                        cx.addedDate = fileDate;
                        // Fixed at 1 for every file indexed here.
                        cx.version = 1L;
                        // The empty host is replaced in the field itself, so later transfers by
                        // this object also use the default.
                        if (serverHost.compareTo("") == 0) {
                            serverHost = AppPaths.defaultServerHost();
                        }
                        ix.addFile(fileInfo.get(n).localPath, serverHost, cx);
                    }
                }

                // message for user
                MessageList pushMessage = new MessageList();
                // One status line per registered record, marked successful when its final fileInfo
                // code is 0.
                for (int i = 0; i < size; i++) {
                    StatusMessage statusMessage3 = new StatusMessage();
                    int n = fileErrorList.get(i).index;
                    statusMessage3.success = fileInfo.get(n).errorCode == 0;
                    statusMessage3.text = "Adding " + fileInfo.get(n).localPath + " : " + fileInfo.get(n).message;
                    pushMessage.add(statusMessage3);
                }
                sendResultIfActive(pushMessage);
            }

            // A cancel noticed after registration does not undo it; it only sets the flag and
            // message, and the server result is still returned.
            if (isCanceled()) {
                isCanceled.setBooleanValue(true);
                operateMsg.setStringValue("Canceled");
            }

            onProgress(100);
            busy = false;

            // The status decides only whether the completion message is sent; the method returns
            // result.code either way.
            int status = handleOperateStatus(result, operateMsg);
            if (status == 0) {
                MessageList messageList3 = new MessageList();
                StatusMessage statusMessage3 = new StatusMessage();
                statusMessage3.success = true;
                statusMessage3.text = "Adding files on server completed";
                messageList3.add(statusMessage3);
                sendResultIfActive(messageList3);
            }

            return result.code;
        } catch(BufferUnderflowException e) {
            busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return handleOperateStatus(result, operateMsg);
        }
    }

    // this function will download remote files to local
    private int checkOutFiles(CheckOutItemList checkOutItems, String suffix, int compressFlag, StringArray filesRecved, BaseDataObject isCanceled, BaseDataObject operateMsg) {
        // The server is first asked to check out the items, then the accepted files are received,
        // and finally one acknowledgement tells the server which items arrived. The return is 0
        // for an empty list, 12006 when busy, 12007 on cancel, or a transport or server code.
        try {


            assert (checkOutItems != null);
            assert (filesRecved != null);

            // no need to send any data
            if (checkOutItems.size() == 0) return 0;
            // Only isCanceled is reset here; this operation has no busy2 holder.
            isCanceled.setBooleanValue(false);

            assert (busy == false);
            if (busy) {
                operateMsg.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            // Same precondition as in addFiles: fetchInfo runs before the lock is taken.
            int ret = fetchInfo(isCanceled, operateMsg);
            if (ret != 0) return ret;

            // lock the class
            busy = true;

            MessageList messageList = new MessageList();
            StatusMessage statusMessage = new StatusMessage();
            statusMessage.success = true;
            statusMessage.text = "Begin checking out files on server...";
            messageList.add(statusMessage);

            sendResultIfActive(messageList);

            // checkout command send
            OperationResult result = new OperationResult();
            requestWriter.reset();
            // Layout: leading int 37, suffix, chunkSize, item count, then seven fields per item in
            // list order.
            requestWriter.writeInt(37);
            resetProtocol();
            requestWriter.writeString(suffix);
            requestWriter.writeInt(chunkSize);
            int snum = checkOutItems.size();    // file number
            requestWriter.writeInt(snum);
            for (int i = 0; i < snum; i++) {
                requestWriter.writeString(checkOutItems.get(i).remotePath);
                requestWriter.writeLong(checkOutItems.get(i).requestedVersion);
                requestWriter.writeBoolean(checkOutItems.get(i).exclusive);
                requestWriter.writeBoolean(checkOutItems.get(i).download);
                requestWriter.writeBoolean(checkOutItems.get(i).overwrite);
                requestWriter.writeString(checkOutItems.get(i).comment);
                requestWriter.writeString(checkOutItems.get(i).localPath);
            }

            result.code = requestWriter.send(connection).getCode();
            boolean handle = handleResultCode(result.code, isCanceled, operateMsg);
            if (!handle) {
                busy = false;
                return result.code;
            }

            result.code = reader.receive(connection).getCode();
            handle = handleResultCode(result.code, isCanceled, operateMsg);
            if (!handle) {
                busy = false;
                return result.code;
            }

            // fill result struct
            result.code = reader.readInt();
            result.message = reader.readString();

            // A nonzero status skips the transfer entirely and returns the server code with its
            // message.
            if (result.code == 0) {
                // The reply holds one fixed block per requested item in request order, so exactly
                // snum blocks are read without a count from the server. md5 receives the array
                // from readBytes instead of a copy into an existing one.
                for (int i = 0; i < snum; i++) {
                    checkOutItems.get(i).serverFileName = reader.readString();
                    checkOutItems.get(i).size = reader.readLong();
                    checkOutItems.get(i).version = reader.readLong();
                    checkOutItems.get(i).status = reader.readInt();
                    checkOutItems.get(i).checkedOutBy = reader.readString();
                    checkOutItems.get(i).modifiedDate = reader.readDate();
                    checkOutItems.get(i).checkOutDate = reader.readDate();
                    checkOutItems.get(i).md5 = reader.readBytes();
                    checkOutItems.get(i).errorCode = reader.readInt();
                    checkOutItems.get(i).message = reader.readString();
                }

                // filesRecved is emptied first, so it holds only names from this reply, read from
                // a counted list.
                filesRecved.clear();    // init
                int rnum = reader.readInt();
                for (int i = 0; i < rnum; i++) {
                    String f = reader.readString();
                    filesRecved.add(f);
                }


                // A cancel here only records the flag; the status check and download still follow.
                if (isCanceled()) {
                    isCanceled.setBooleanValue(true);
                }

                // A nonzero status from handleOperateStatus ends the call before any download and
                // releases busy.
                int ss = handleOperateStatus(result, operateMsg);
                if (ss != 0) {
                    busy = false;
                    // 出错，结束
                    return result.code;
                }

                onProgress(15);

                MessageList messageList3 = new MessageList();
                for (int i = 0; i < snum; i++) {
                    StatusMessage smsg = new StatusMessage();
                    smsg.success = checkOutItems.get(i).errorCode == 0;
                    smsg.text = "Checking out " + checkOutItems.get(i).remotePath + " : " + checkOutItems.get(i).message;
                    messageList3.add(smsg);
                }

                sendResultIfActive(messageList3);

                MessageList messageList4 = new MessageList();
                StatusMessage statusMessage4 = new StatusMessage();
                statusMessage4.success = true;
                statusMessage4.text = "Checking out files on server completed";
                messageList4.add(statusMessage4);
                sendResultIfActive(messageList4);

                // 获取文件部分，用checkoutItems;
                ReceiveItemList recvItems = new ReceiveItemList();
                // Only items the server accepted and marked for download go to the transfer; index
                // i maps results back. With three items where item 1 failed, recvItems carries
                // indexes 0 and 2.
                for (int i = 0; i < snum; i++) {
                    if (checkOutItems.get(i).errorCode == 0 && checkOutItems.get(i).download) {
                        ReceiveItem recvItem = new ReceiveItem();
                        recvItem.index = i;
                        recvItem.size = checkOutItems.get(i).size;
                        recvItem.localPath = checkOutItems.get(i).localPath;
                        recvItem.fileDate = checkOutItems.get(i).fileDate;
                        recvItem.md5 = checkOutItems.get(i).md5;
                        recvItem.description = "Receiving " + checkOutItems.get(i).remotePath + " from server to client";
                        recvItem.serverFileName = checkOutItems.get(i).serverFileName;
                        recvItems.add(recvItem);
                    }
                }


                if (recvItems.size() > 0) {
                    MessageList messageList5 = new MessageList();
                    StatusMessage statusMessage5 = new StatusMessage();
                    statusMessage5.success = true;
                    statusMessage5.text = "Begin getting files from server...";
                    messageList5.add(statusMessage5);

                    sendResultIfActive(messageList5);

                    // The download is reported within 15 to 80 percent, after the checkout step at
                    // 15.
                    transferClient.setPercentRange(15, 80);
                    transferClient.startRecv(recvItems, secure, active, chunkSize, retryCount, serverHost, buildConfigSnapshot(), this);


                    // The same list and message object are reused for the completion line.
                    messageList5.clear();
                    statusMessage5.success = true;
                    statusMessage5.text = "Getting files from server completed";
                    messageList5.add(statusMessage5);
                    sendResultIfActive(messageList5);

                }

                // update checkoutItems
                int n = recvItems.size();
                // Only downloaded items are overwritten: 0 on success or 19000 on failure. Items
                // not downloaded keep the code the server returned.
                for (int i = 0; i < n; i++) {
                    int j = recvItems.get(i).index; // the order in checkOutItems
                    checkOutItems.get(j).errorCode = recvItems.get(i).succeeded ? 0 : 19000;
                    checkOutItems.get(j).message = recvItems.get(i).resultMessage;
                }


                // A cancel during download aborts like addFiles and returns 12007 without sending
                // the acknowledgement.
                if (isCanceled()) {
                    connection.abort();
                    transferClient.cancel();

                    isCanceled.setBooleanValue(true);
                    resetSession();
                    busy = false;
                    operateMsg.setStringValue("Canceled");
                    return 12007;
                }

                onProgress(95);

                // tell the server which items were received
                requestWriter.reset();
                // The acknowledgement is a leading 0 and one boolean per item in original order,
                // true when the code is 0. An item checked out without download also reports true;
                // resetProtocol is not called for this message.
                requestWriter.writeInt(0);
                for (int i = 0; i < snum; i++) {
                    requestWriter.writeBoolean(checkOutItems.get(i).errorCode == 0);
                }
                int sendCode = requestWriter.send(connection).getCode();
                handle = handleResultCode(sendCode, isCanceled, operateMsg);
                if (!handle) {
                    busy = false;
                    return sendCode;
                }

                // Only the transport code of the server's answer is checked; none of its content
                // is read.
                int recvCode = reader.receive(connection).getCode();
                handle = handleResultCode(recvCode, isCanceled, operateMsg);
                if (!handle) {
                    busy = false;
                    return recvCode;
                }

                onProgress(100);
                if (isCanceled()) {
                    isCanceled.setBooleanValue(true);
                }
                busy = false;

                // The final code comes from the original checkout result, not from the
                // acknowledgement exchange.
                return handleOperateStatus(result, operateMsg);
            }

            // Reached only when the server status was nonzero; its message goes to the caller
            // unchanged.
            operateMsg.setStringValue(result.message);
            busy = false;
            return result.code;
        } catch (BufferUnderflowException e) {
            busy = false;
            OperationResult result = new OperationResult();
            result.code = -10001;
            result.message = "Socket buffer error.";
            return handleOperateStatus(result, operateMsg);
        }
    }

}
