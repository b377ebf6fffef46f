package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVItemInfo;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import java.nio.BufferUnderflowException;

/**
 * Runs one request at a time over a shared socket and shared buffers; m_bBusy stops a second
 * request from starting while one is in flight. Each request follows the same order: reset the
 * send buffer, append the command, the action version and the arguments, send, receive, then read
 * the error code and description before any body.
 */
public class SHLowLevelInner {

    /**
     * The switch to indicate that a request is working.
     */
    private boolean m_bBusy;

    /**
     * The socket to communicate with SourceHero.
     */
    private SyncCancelableSocket m_sktClient;

    /**
     * The buffer to receive data from server.
     */
    private SocketRecvBuffer m_buffRecv;
    /**
     * The buffer to send data to server.
     */
    private SocketSendBuffer m_buffSend;

    /**
     * Creates a new project under the project with the specified full name and ID.
     * <p/>
     * Example:
     * strParentProjectFullName = "SourceHeroRepo"<br/>
     * lParentProjectID = 35264<br/>
     * strNewProjectName = "Go"<br/>
     * -> Create project "Go" under the project "SourceHeroRepo".<br/>
     *
     * @param strParentProjectFullName The full name of the parent project.
     * @param lParentProjectID         The ID of the parent project.
     * @param bByProjectID             Indicate using strParentProjectFullName or using lParentProjectID to search the parent project.
     * @param strNewProjectName        The name of the new project.
     * @param strComment               The comment of the new project.
     * @param bdoLNewProjectID         The ID of the new created project.
     * @param bdoBExistedBeforeCreate  Indicate whether the project already existed before the request.
     * @param bdoBCanceled             Set to true if a cancel was requested.
     * @param bdoStrError              The detailed error description.
     * @return The error code.
     */
    protected int createProject(String strParentProjectFullName, long lParentProjectID, boolean bByProjectID, String strNewProjectName, String strComment, BaseDataObject bdoLNewProjectID, BaseDataObject bdoBExistedBeforeCreate, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {

        try {
            /** Reset the cancel flag. */
            bdoBCanceled.setBooleanValue(false);

            /** Create project cannot start if other operations are processing. */
            assert !m_bBusy;
            // The assert only fires with assertions enabled; this check is what rejects an
            // overlapping request at run time.
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            /** Try to keep connection. */
            int iResult;
            // Runs before the busy flag is set, so a failed connection leaves the object free for
            // the next request.
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0) {
                return iResult;
            }

            /** Set busy flag. */
            m_bBusy = true;

            // One error holder per request; the code stays 0 unless the reply sets it.
            SV_ERR errSV = new SV_ERR();

            /** Send command: create project. */
            /** Reset send buffer. */
            m_buffSend.reset();

            /** Append command. */
            m_buffSend.appendInt(5);

            /** Append action version and reserve data. */
            appendActionVersionReserve();

            /** Append parent project name. */
            m_buffSend.appendString(strParentProjectFullName);
            // The ID and the flag are always sent together with the name; bByProjectID decides
            // which one the server uses.
            m_buffSend.appendLong(lParentProjectID);
            m_buffSend.appendBOOL(bByProjectID);

            /** Append project name. */
            m_buffSend.appendString(strNewProjectName);

            /** Append project comment. */
            m_buffSend.appendString(strComment);

            /** Send request. */
            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            // On a socket failure the raw socket error code becomes the return value, and the busy
            // flag is reset first.
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            /** Receive reply. */
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            // The same handling as the send: clear busy, then return the socket error.
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            /** Process reply. */
            errSV.m_iSVErrCode = m_buffRecv.getInt();  // SV error code
            // The description is always present in the reply, whether or not the code is zero.
            errSV.m_strDescription = m_buffRecv.getString();

            /** Process data in body. */
            if (errSV.m_iSVErrCode == 0) {
                // Reads must follow the server's reply layout exactly (flag, parent ID, new ID);
                // reordering shifts every later value.
                bdoBExistedBeforeCreate.setBooleanValue(m_buffRecv.getBOOL());
                // The reply carries the parent ID before the new project ID, so it must be read to
                // reach the next field. The assignment only changes the local parameter, so the
                // caller does not see it.
                lParentProjectID = m_buffRecv.getLong();
                bdoLNewProjectID.setLongValue(m_buffRecv.getLong());
            }

            /** Last check cancel flag. */
            if (isCancelRequested()) {
                // Cancellation is reported even when the reply was read in full. The return value
                // still comes from the server's error code.
                bdoBCanceled.setBooleanValue(true);
            }

            /** Reset busy flag. */
            m_bBusy = false;

            /** Process error. */
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException be) {
            // Thrown when a reply is shorter than the fields read from it. The busy flag must be
            // cleared here, or every later request would fail with 12006.
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            // The buffer error is reported through processSVError like a server error, so the
            // caller gets one error path.
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }

    }

    /**
     * Renames the item (project or file) with the specified name and the specified new name.<br/>
     * Example:<br/>
     * strOldItemFullName = "SourceHeroRepo/test.txt"<br/>
     * strNewItemName = "newname.txt"<br/>
     * -> Rename the file named "test.txt" under the project "SourceHeroRepo" to "newname.txt".<br/>
     *
     * @param strOldItemFullName The full name of the item you want to rename.
     * @param lItemID            The ID of the item you want to rename.
     * @param bByItemID          Indicate using strOldItemFullName or using lItemID to search the item.
     * @param strNewItemName     The new name of the item.
     * @param bdoLVersionNumber  The version number of the item after rename.
     * @param aryShare           The share strings returned for the item after rename.
     * @param bdoBCanceled       Set to true if a cancel was requested.
     * @param bdoStrError        The detailed error description.
     * @return The error code.
     */
    protected int renameItem(String strOldItemFullName, long lItemID, boolean bByItemID, String strNewItemName, BaseDataObject bdoLVersionNumber, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {

        try {
            /** Reset the cancel flag. */
            bdoBCanceled.setBooleanValue(false);

            /** Rename cannot start if other operations are processing. */
            assert !m_bBusy;
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            /** Try to keep connection. */
            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0) {
                return iResult;
            }

            /** Set busy flag. */
            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();

            /** Send command: rename item. */
            /** Reset send buffer. */
            m_buffSend.reset();

            /** Append command. */
            m_buffSend.appendInt(6);

            /** Append action version and reserve data. */
            appendActionVersionReserve();

            /** Append item name. */
            m_buffSend.appendString(strOldItemFullName);
            // As with the name, both the item ID and the flag are sent; bByItemID picks the lookup
            // key.
            m_buffSend.appendLong(lItemID);
            m_buffSend.appendBOOL(bByItemID);

            /** Append new item name. */
            m_buffSend.appendString(strNewItemName);

            /** Send request. */
            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            /** Receive reply. */
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            /** Process reply. */
            errSV.m_iSVErrCode = m_buffRecv.getInt();  // SV error code
            errSV.m_strDescription = m_buffRecv.getString();

            /** Process data in body. */
            if (errSV.m_iSVErrCode == 0) {
                // get item ID
                lItemID = m_buffRecv.getLong();
                // The item ID was read just above only to move past it; the version number follows
                // it in the reply.
                bdoLVersionNumber.setLongValue(m_buffRecv.getLong());
                // Cleared only on success; on a server error the caller's array keeps its old
                // contents.
                aryShare.clear();
                // A count of zero or less leaves the array empty, because it was cleared above.
                int iShareCount = m_buffRecv.getInt();
                for (int iShareIndex = 0; iShareIndex < iShareCount; iShareIndex++) {
                    aryShare.add(m_buffRecv.getString());
                }
            }

            /** Last check cancel flag. */
            if (isCancelRequested()) {
                bdoBCanceled.setBooleanValue(true);
            }

            /** Reset busy flag. */
            m_bBusy = false;

            /** Process error. */
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException be) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }

    }

    /**
     * Gets all items under the old version of the project with the specified full name and version number.
     * old version: a project's version whose number is less than the project's latest version number<br/>
     * <br/>
     * Example:<br/>
     * strParentProjectFullName = "SourceHeroRepo"<br/>
     * lVersionNumber = 35<br/>
     * -> Get all items in the 35th version of project "SourceHeroRepo".<br/>
     *
     * @param strParentProjectFullName The full name of the project where you want to get all the items.
     * @param lProjectID               The ID of the project where you want to get all the items.
     * @param bByProjectID             Indicate using strParentProjectFullName or using lProjectID to search the project.
     * @param lVersionNumber           The version number of the project where you want to get all the items.
     * @param bOnlyGetOneLevelSubFiles Whether to get only one level of sub files.
     * @param bRecursive               true to get the items recursively in the folder strParentProjectFullName.
     * @param bIncludeFilesInSubProjects Whether to include the files in sub projects.
     * @param arySubItems              The items you want to get.
     * @param bdoStrParentFullName     The full name of the project whose version is lVersionNumber.
     * @param bdoBCanceled             Set to true if a cancel was requested.
     * @param bdoStrError              The detailed error description.
     * @return The error code.
     */
    protected int getSubItemsFromOldParentProject(String strParentProjectFullName, long lProjectID, boolean bByProjectID, long lVersionNumber, boolean bOnlyGetOneLevelSubFiles, boolean bRecursive, boolean bIncludeFilesInSubProjects, SVItemInfoArray arySubItems, BaseDataObject bdoStrParentFullName, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {

        try {
            // Both outputs are written on success, so the caller must supply them.
            assert arySubItems != null;
            assert bdoStrParentFullName != null;

            /** Reset the cancel flag. */
            bdoBCanceled.setBooleanValue(false);

            /** The request cannot start if other operations are processing. */
            assert !m_bBusy;
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            /** Try to keep connection. */
            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0) {
                return iResult;
            }

            /** Set busy flag. */
            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();

            /** Send command: get sub items from old parent project. */
            /** Reset send buffer. */
            m_buffSend.reset();

            /** Append command. */
            m_buffSend.appendInt(21);

            /** Append action version and reserve data. */
            appendActionVersionReserve();

            /** Append project name. */
            m_buffSend.appendString(strParentProjectFullName);
            m_buffSend.appendLong(lProjectID);
            m_buffSend.appendBOOL(bByProjectID);

            /** Append version number and options. */
            m_buffSend.appendLong(lVersionNumber);
            // The three option flags must be sent in this order to match the request layout.
            m_buffSend.appendBOOL(bOnlyGetOneLevelSubFiles);
            m_buffSend.appendBOOL(bRecursive);
            m_buffSend.appendBOOL(bIncludeFilesInSubProjects);

            /** Send request. */
            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            /** Receive reply. */
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
                m_bBusy = false;
                return ierrSocket;
            }

            /** Process reply. */
            errSV.m_iSVErrCode = m_buffRecv.getInt();  // SV error code
            errSV.m_strDescription = m_buffRecv.getString();

            /** Process data in body. */
            if (errSV.m_iSVErrCode == 0) {
                // get parent full name
                bdoStrParentFullName.setStringValue(m_buffRecv.getString());
                // Cleared only on success; on a server error the caller's list is left as it was.
                arySubItems.clear();
                // The zero is overwritten at once by the count from the reply.
                int iItemNumbers = 0;
                iItemNumbers = m_buffRecv.getInt();
                for (int iItemIndex = 0; iItemIndex < iItemNumbers; iItemIndex++) {
                    SSVItemInfo sItemInfo = new SSVItemInfo();

                    // Field order and sizes must match the server's item record; one wrong read
                    // misaligns this and every following item.
                    sItemInfo.m_lItemID = m_buffRecv.getLong();
                    sItemInfo.m_bProject = m_buffRecv.getBOOL();
                    sItemInfo.m_strItemName = m_buffRecv.getString();
                    sItemInfo.m_lHistoryID = m_buffRecv.getLong();
                    sItemInfo.m_lItemIDBeforePin = m_buffRecv.getLong();
                    sItemInfo.m_enumItemStatus = m_buffRecv.getInt();
                    sItemInfo.m_strCheckoutUsers = m_buffRecv.getString();
                    sItemInfo.m_bMergable = m_buffRecv.getBOOL();
                    sItemInfo.m_timeModification = m_buffRecv.getFILETIME();
                    sItemInfo.m_timeCheckin = m_buffRecv.getFILETIME();
                    sItemInfo.m_lFileSize = m_buffRecv.getLong();
                    // The MD5 is a fixed 16 raw bytes with no length prefix.
                    sItemInfo.m_strMD5 = m_buffRecv.getByteArray(16);
                    sItemInfo.m_lVersionNumber = m_buffRecv.getLong();
                    // These three ints are the last fields of each item record and are read in
                    // this fixed order.
                    sItemInfo.m_iFirstFileChild = m_buffRecv.getInt();
                    sItemInfo.m_iFirstProjectChild = m_buffRecv.getInt();
                    sItemInfo.m_iNext = m_buffRecv.getInt();

                    arySubItems.add(sItemInfo);
                }
            }

            /** Last check cancel flag. */
            if (isCancelRequested()) {
                bdoBCanceled.setBooleanValue(true);
            }

            /** Reset busy flag. */
            m_bBusy = false;
            /** Process error. */
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException be) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }
}
