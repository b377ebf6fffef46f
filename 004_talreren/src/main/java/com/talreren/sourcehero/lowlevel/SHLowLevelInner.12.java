package com.talreren.sourcehero.lowlevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVFileToBranch;
import com.talreren.sourcehero.common.operate.SSVFileToShare;
import com.talreren.sourcehero.common.operate.SSVGetFileCommonInfo;
import com.talreren.sourcehero.common.operate.SSVItemToDelete;
import com.talreren.sourcehero.common.operate.SSVItemToRecover;
import com.talreren.sourcehero.common.operate.SVFileToBranchArray;
import com.talreren.sourcehero.common.operate.SVFileToShareArray;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.common.operate.SVItemToDeleteArray;
import com.talreren.sourcehero.common.operate.SVItemToRecoverArray;
import java.nio.BufferUnderflowException;

/**
 * Client side of five request/response calls that share one socket and one pair of send and
 * receive buffers. Only one call may be in progress at a time, and m_bBusy enforces this.
 */
public class SHLowLevelInner {
    /**
     * Set only after keepConnection succeeds, and cleared on every later exit, including buffer
     * underflow. An early busy or connection failure therefore leaves it untouched.
     */
    private boolean m_bBusy;
    private SyncCancelableSocket m_sktClient;
    private SocketRecvBuffer m_buffRecv;
    private SocketSendBuffer m_buffSend;

    /**
     * Sends request 87 for every item in aryRecoverItems and writes the per-item result back into
     * those same objects. Each item is identified by its full name, its ID and a flag choosing
     * which one applies.
     */
    protected int recoverItems(SVItemToRecoverArray aryRecoverItems, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        try {
            assert(aryRecoverItems != null);
            bdoBCanceled.setBooleanValue(false);
            assert(!m_bBusy);
            // Assertions may be disabled at run time, so this check still refuses a second call
            // instead of mixing two requests in the shared buffers.
            if (m_bBusy){
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006; // busy error code
            }
            int iResult;
            // The connection is ensured before m_bBusy is set, so a failure here needs no flag
            // reset. Any nonzero result is passed straight to the caller.
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0)
                return iResult;
            m_bBusy = true;
            SV_ERR errSV = new SV_ERR();
            int ierrSocket, iItemCount, iItemIndex;
            // The send buffer is reused across calls, so it must be cleared before the request
            // code is written.
            m_buffSend.reset();
            m_buffSend.appendInt(87); // request code: recover items
            // Every request starts with its code followed by this header. The server reads fields
            // in exactly the order they are appended here.
            appendActionVersionReserve();
            // The item count is sent ahead of the items, and the response must hold exactly one
            // record per item in the same order. An empty array sends 0, and no item records are
            // read back.
            iItemCount = aryRecoverItems.size();
            m_buffSend.appendInt(iItemCount);
            for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                m_buffSend.appendString(((SSVItemToRecover) aryRecoverItems.get(iItemIndex)).m_strItemFullName);
                m_buffSend.appendLong(((SSVItemToRecover) aryRecoverItems.get(iItemIndex)).m_lItemID);
                m_buffSend.appendBOOL(((SSVItemToRecover) aryRecoverItems.get(iItemIndex)).m_bByItemID);
            }
            ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            // A send error skips the receive entirely. The flag is cleared and the socket error
            // code is returned as is.
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            // Every response begins with an error code and a description, and both are read even
            // when the code is nonzero.
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            // Per-item results follow only on success. On a server error the items keep their
            // input values.
            if (errSV.m_iSVErrCode == 0) {
                // Fields must be read in the server's order and count. Reading one field too many
                // or too few misaligns every later item and usually ends in a
                // BufferUnderflowException.
                for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                    ((SSVItemToRecover) aryRecoverItems.get(iItemIndex)).m_bProject = m_buffRecv.getBOOL();
                    ((SSVItemToRecover) aryRecoverItems.get(iItemIndex)).m_timeModification = m_buffRecv.getFILETIME();
                    ((SSVItemToRecover) aryRecoverItems.get(iItemIndex)).m_timeCheckin = m_buffRecv.getFILETIME();
                    ((SSVItemToRecover) aryRecoverItems.get(iItemIndex)).m_lFileSize = m_buffRecv.getLong();
                    ((SSVItemToRecover) aryRecoverItems.get(iItemIndex)).m_enumItemStatus = m_buffRecv.getInt();
                    ((SSVItemToRecover) aryRecoverItems.get(iItemIndex)).m_lVersionNumber = m_buffRecv.getLong();
                    ((SSVItemToRecover) aryRecoverItems.get(iItemIndex)).m_strCheckoutUsers = m_buffRecv.getString();
                    ((SSVItemToRecover) aryRecoverItems.get(iItemIndex)).m_iResult = m_buffRecv.getInt();
                    ((SSVItemToRecover) aryRecoverItems.get(iItemIndex)).m_strDescription = m_buffRecv.getString();
                }//for
            }
            // A cancel request does not discard the response. The items are already filled, and
            // the caller sees both the cancel flag and the server result.
            if (isCancelRequested())
                bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch(BufferUnderflowException e) {
            // The response was shorter than the fields read. Items before the failing one may
            // already hold new values. The error is reported as -10001 through the same path as
            // server errors.
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }//catch(BufferUnderflowException e)
    }

    /**
     * Sends request 86. The bDestoryPermanently flag applies to all items and is written before
     * the item count. Only the result code and description come back for each item.
     */
    protected int deleteItems(SVItemToDeleteArray aryDeleteItems, boolean bDestoryPermanently, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        try {
            assert(aryDeleteItems != null);
            bdoBCanceled.setBooleanValue(false);
            assert(!m_bBusy);
            if (m_bBusy){
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006; // busy error code
            }
            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0)
                return iResult;
            m_bBusy = true;
            SV_ERR errSV = new SV_ERR();
            int ierrSocket, iItemCount, iItemIndex;
            m_buffSend.reset();
            m_buffSend.appendInt(86); // request code: delete items
            appendActionVersionReserve();
            // Written before the count and items because the server expects it at this position.
            m_buffSend.appendBOOL(bDestoryPermanently);
            iItemCount = aryDeleteItems.size();
            m_buffSend.appendInt(iItemCount);
            for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                m_buffSend.appendString(((SSVItemToDelete) aryDeleteItems.get(iItemIndex)).m_strItemFullName);
                m_buffSend.appendLong(((SSVItemToDelete) aryDeleteItems.get(iItemIndex)).m_lItemID);
                m_buffSend.appendBOOL(((SSVItemToDelete) aryDeleteItems.get(iItemIndex)).m_bByItemID);
            }
            ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if (errSV.m_iSVErrCode == 0) {
                for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                    ((SSVItemToDelete) aryDeleteItems.get(iItemIndex)).m_iResult = m_buffRecv.getInt();
                    ((SSVItemToDelete) aryDeleteItems.get(iItemIndex)).m_strDescription = m_buffRecv.getString();
                }//for
            }
            if (isCancelRequested())
                bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch(BufferUnderflowException e) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }//catch(BufferUnderflowException e)
    }

    /**
     * Sends request 88. The ID and version number of each item are sent and then overwritten with
     * the values the server returns.
     */
    protected int getFilesCommonInfo(SVGetFileCommonInfoArray aryFileCommonInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        try {
            assert(aryFileCommonInfo != null);
            bdoBCanceled.setBooleanValue(false);
            assert(!m_bBusy);
            if (m_bBusy){
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006; // busy error code
            }
            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0)
                return iResult;
            m_bBusy = true;
            SV_ERR errSV = new SV_ERR();
            int ierrSocket, iItemCount, iItemIndex;
            m_buffSend.reset();
            m_buffSend.appendInt(88); // request code: get files common info
            appendActionVersionReserve();
            iItemCount = aryFileCommonInfo.size();
            m_buffSend.appendInt(iItemCount);
            for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                m_buffSend.appendString(((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_strFileFullName);
                m_buffSend.appendLong(((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_lFileID);
                m_buffSend.appendLong(((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_lVersionNumber);
            }
            ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if (errSV.m_iSVErrCode == 0) {
                // Each record ends with a 16-byte checksum read as raw bytes, matching the size of
                // an MD5 digest, followed by length, location strings and the result.
                for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_lFileID = m_buffRecv.getLong();
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_lVersionNumber = m_buffRecv.getLong();
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_strCheckoutUsers = m_buffRecv.getString();
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_bMergable = m_buffRecv.getBOOL();
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_enumItemStatus = m_buffRecv.getInt();
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_timeModification = m_buffRecv.getFILETIME();
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_timeCheckin = m_buffRecv.getFILETIME();
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_strFileMD5Checksum = m_buffRecv.getByteArray(16);
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_lFileLength = m_buffRecv.getLong();
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_strComputerName = m_buffRecv.getString();
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_strCheckedoutLocalPath = m_buffRecv.getString();
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_strCheckedoutProject = m_buffRecv.getString();
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_iResult = m_buffRecv.getInt();
                    ((SSVGetFileCommonInfo) aryFileCommonInfo.get(iItemIndex)).m_strDescription = m_buffRecv.getString();
                }//for
            }
            if (isCancelRequested())
                bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch(BufferUnderflowException e) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }//catch(BufferUnderflowException e)
    }

    /**
     * Sends request 89. The target project is given once, by full name and by ID, with
     * bByTargetProjectID choosing between them, ahead of the file list. On success aryShare is
     * refilled with strings the server lists after the per-item records.
     */
    protected int shareFiles(SVFileToShareArray aryFileToShare, String strTargetProjectFullName, long lTargetProjectID, boolean bByTargetProjectID, boolean bBranchAfterShare,
                          String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        try {
            assert(aryFileToShare != null);
            assert(aryShare != null);
            bdoBCanceled.setBooleanValue(false);
            assert(!m_bBusy);
            if (m_bBusy){
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006; // busy error code
            }
            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0)
                return iResult;
            m_bBusy = true;
            SV_ERR errSV = new SV_ERR();
            int ierrSocket, iItemCount, iItemIndex;
            m_buffSend.reset();
            m_buffSend.appendInt(89); // request code: share files
            appendActionVersionReserve();
            // The order is target name, target ID, selector flag, branch flag, comment, then
            // count. Any change must match the server.
            m_buffSend.appendString(strTargetProjectFullName);
            m_buffSend.appendLong(lTargetProjectID);
            m_buffSend.appendBOOL(bByTargetProjectID);
            m_buffSend.appendBOOL(bBranchAfterShare);
            m_buffSend.appendString(strComment);
            iItemCount = aryFileToShare.size();
            m_buffSend.appendInt(iItemCount);
            for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                m_buffSend.appendString(((SSVFileToShare) aryFileToShare.get(iItemIndex)).m_strFileFullName);
                m_buffSend.appendLong(((SSVFileToShare) aryFileToShare.get(iItemIndex)).m_lFileID);
                m_buffSend.appendBOOL(((SSVFileToShare) aryFileToShare.get(iItemIndex)).m_bByFileID);
            }
            ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if (errSV.m_iSVErrCode == 0) {
                // Each record includes the file ID the file has after sharing, which differs from
                // m_lFileID sent above.
                for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                    ((SSVFileToShare) aryFileToShare.get(iItemIndex)).m_enumItemStatus = m_buffRecv.getInt();
                    ((SSVFileToShare) aryFileToShare.get(iItemIndex)).m_timeModified = m_buffRecv.getFILETIME();
                    ((SSVFileToShare) aryFileToShare.get(iItemIndex)).m_lFileIDAfterShared = m_buffRecv.getLong();
                    ((SSVFileToShare) aryFileToShare.get(iItemIndex)).m_iResult = m_buffRecv.getInt();
                    ((SSVFileToShare) aryFileToShare.get(iItemIndex)).m_strDescription = m_buffRecv.getString();
                }//for
                // Cleared only on success, so on a server error or underflow aryShare keeps its
                // previous contents.
                aryShare.clear();
                int iItemNeedRefreshCount;
                // A second count follows the per-item records. It is read once, before the loop
                // starts, and is independent of iItemCount, so 3 files may yield any number of
                // strings, including 0.
                for (iItemIndex = 0, iItemNeedRefreshCount = m_buffRecv.getInt();
                        iItemIndex < iItemNeedRefreshCount; ++iItemIndex)
                    aryShare.add(m_buffRecv.getString());
            }//Share files.
            if (isCancelRequested())
                bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch(BufferUnderflowException e) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }//catch(BufferUnderflowException e)
    }

    /**
     * Sends request 90 with one comment for all files. It returns per-item status and the same
     * trailing list of strings as shareFiles, which replaces the contents of aryShare on success.
     */
    protected int branchFiles(SVFileToBranchArray aryFileToBranch, String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        try {
            assert(aryFileToBranch != null);
            assert(aryShare != null);
            bdoBCanceled.setBooleanValue(false);
            assert(!m_bBusy);
            if (m_bBusy){
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006; // busy error code
            }
            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0)
                return iResult;
            m_bBusy = true;
            SV_ERR errSV = new SV_ERR();
            int ierrSocket, iItemCount, iItemIndex;
            m_buffSend.reset();
            m_buffSend.appendInt(90); // request code: branch files
            appendActionVersionReserve();
            m_buffSend.appendString(strComment);
            iItemCount = aryFileToBranch.size();
            m_buffSend.appendInt(iItemCount);
            for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                m_buffSend.appendString(((SSVFileToBranch) aryFileToBranch.get(iItemIndex)).m_strFileFullName);
                m_buffSend.appendLong(((SSVFileToBranch) aryFileToBranch.get(iItemIndex)).m_lFileID);
                m_buffSend.appendBOOL(((SSVFileToBranch) aryFileToBranch.get(iItemIndex)).m_bByFileID);
            }
            ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if (errSV.m_iSVErrCode == 0) {
                for (iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex) {
                    ((SSVFileToBranch) aryFileToBranch.get(iItemIndex)).m_enumItemStatus = m_buffRecv.getInt();
                    ((SSVFileToBranch) aryFileToBranch.get(iItemIndex)).m_timeModified = m_buffRecv.getFILETIME();
                    ((SSVFileToBranch) aryFileToBranch.get(iItemIndex)).m_iResult = m_buffRecv.getInt();
                    ((SSVFileToBranch) aryFileToBranch.get(iItemIndex)).m_strDescription = m_buffRecv.getString();
                }//for
                // Same rule as in shareFiles: the list is replaced only when the server reports
                // success.
                aryShare.clear();
                int iItemNeedRefreshCount;
                for (iItemIndex = 0, iItemNeedRefreshCount = m_buffRecv.getInt();
                        iItemIndex < iItemNeedRefreshCount; ++iItemIndex)
                    aryShare.add(m_buffRecv.getString());
            }
            if (isCancelRequested())
                bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch(BufferUnderflowException e) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }//catch(BufferUnderflowException e)
    }

}
