package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVGetItemLatestVersionNumber;
import com.talreren.sourcehero.common.operate.SVGetItemLatestVersionNumberArray;
import com.talreren.sourcehero.define.ProductInfo;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * Runs one request at a time over a single socket. Every request takes the same steps: reset the
 * cancel output, refuse with 12006 while busy, make sure of the login, send, receive, read the
 * error code and description, read the payload only on success, then map the result through
 * processSVError.
 */
public class SHLowLevelInner {
    private boolean m_bBusy;
    private SyncCancelableSocket m_sktClient;
    private MultiThreadFileTransferClient m_fileTransfer;

    private SocketRecvBuffer m_buffRecv;
    private SocketSendBuffer m_buffSend;
    private int m_ienumEncryptType;

    // about connection
    private String m_strServer;
    private int m_iPort;
    private boolean m_bHosting; // hosted or not
    private String m_strCompanyName;
    private int m_ienumProxyType;
    private String m_strProxyServer;
    private int m_iProxyPort;
    private boolean m_bProxyNeedAuthentication;
    private String m_strProxyUserName;
    private String m_strProxyPassword;

    // about login
    private String m_strRepository;
    private String m_strPassword;
    private String m_strUserName;
    /**
     * Must hold at least 16 bytes, since getParametersOfConnection copies exactly that many.
     */
    private byte m_byteAryUserKey[];
    private boolean m_bLogined; // only means "socket connection is established
                                // and logined successfully". does not mean
                                // "password is not expired".
    private int m_iOrganizationID; // stored so that a new connection can be
                                   // started with the same parameters.

    // about cache server

    private StringArray m_aryCacheServerDNS;
    private String m_strCacheServer;
    private int m_iCacheServerPort;
    private boolean m_bUseCacheServer;
    private boolean m_bUseSSL;
    private int m_iEnumClientType;

    private String m_strPublicCAFileFullPath;

    /**
     * Out parameters are written only when the server reports success. The return is 0, a socket
     * code, a server code, 12006 or -10001.
     */
    protected int pinByLabel(long lLabelID, long lHistoryID, BaseDataObject bdoStrItemFullName,
            Calendar timeModification, Calendar timeCheckin, BaseDataObject bdoLItemSize,
            BaseDataObject bdoIenumItemStatus, BaseDataObject bdoLVersionNumber, BaseDataObject bdoBCanceled,
            BaseDataObject bdoStrError) {
        try {
            assert (bdoStrItemFullName != null);
            assert (timeModification != null);
            assert (timeCheckin != null);
            assert (bdoLItemSize != null);
            assert (bdoIenumItemStatus != null);
            assert (bdoLVersionNumber != null);

            bdoBCanceled.setBooleanValue(false); // set default value

            // Assertions run only with -ea. Without them the check below is the real guard, and it
            // returns 12006 before touching the connection.
            assert (!m_bBusy); // defensive programming. only allows
                               // one thread to access this function at the same
                               // time.
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) {
                return iResult;
            }

            // Set only after keepConnection, so the early return on a failed connection never
            // leaves the flag stuck at true.
            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();
            m_buffSend.reset();
            // The first int selects the request on the server and is followed by
            // appendActionVersionReserve. The arguments after it must match the server's layout in
            // order and type.
            m_buffSend.appendInt(109);
            appendActionVersionReserve();
            m_buffSend.appendLong(lLabelID);
            m_buffSend.appendLong(lHistoryID);
            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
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
                // Fields must be read in exactly the server's order: name, modification time,
                // check-in time, size, status, version. The outputs stay unchanged when the server
                // returns an error.
                bdoStrItemFullName.setStringValue(m_buffRecv.getString());
                // Only the instant is copied; the caller's Calendar keeps its own time zone.
                timeModification.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());

                timeCheckin.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
                bdoLItemSize.setLongValue(m_buffRecv.getLong());
                bdoIenumItemStatus.setIntValue(m_buffRecv.getInt());
                bdoLVersionNumber.setLongValue(m_buffRecv.getLong());
            }

            // processSocketError cleared the cancel flag after the receive, so this only sees a
            // cancel raised while the reply was parsed. The outputs may already hold server data,
            // yet processSVError will still turn the result into 11003.
            if (isCancelRequested()) {
                bdoBCanceled.setBooleanValue(true);
            }

            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException exp) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }

    protected int rollBackFile(String strFileFullName, long lFileID, boolean bByFileID, long lVersionNumber,
            String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        try {
            assert (aryShare != null);
            bdoBCanceled.setBooleanValue(false); // set default value

            assert (!m_bBusy); // defensive programming. only allows
                               // one thread to access this function at the same
                               // time.
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) {
                return iResult;
            }

            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();
            m_buffSend.reset();
            m_buffSend.appendInt(93);
            appendActionVersionReserve();
            m_buffSend.appendString(strFileFullName);
            m_buffSend.appendLong(lFileID);
            m_buffSend.appendBOOL(bByFileID);
            m_buffSend.appendLong(lVersionNumber);
            m_buffSend.appendString(strComment);
            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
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
                // The list is cleared only on success, so on any error it keeps what the caller
                // passed in. The count comes from the server: zero or a negative count leaves it
                // empty, and a count larger than the data throws partway through, leaving it
                // partly filled.
                aryShare.clear();
                int iItemNumbers = m_buffRecv.getInt();
                for (int iItemIndex = 0; iItemIndex < iItemNumbers; iItemIndex++) {
                    aryShare.add(m_buffRecv.getString());
                }
            }

            if (isCancelRequested()) {
                bdoBCanceled.setBooleanValue(true);
            }

            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException exp) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }

    protected int getItemLatestVersionNumber(SVGetItemLatestVersionNumberArray aryGetItemLatestVersionNumber,
            BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        try {
            assert (aryGetItemLatestVersionNumber != null);
            bdoBCanceled.setBooleanValue(false); // set default value

            assert (!m_bBusy); // defensive programming. only allows
                               // one thread to access this function at the same
                               // time.
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) {
                return iResult;
            }

            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();
            m_buffSend.reset();
            m_buffSend.appendInt(114);
            appendActionVersionReserve();
            // The count goes first, then name, ID and by-ID flag per item. The reply is read back
            // against this same array.
            m_buffSend.appendInt(aryGetItemLatestVersionNumber.size());
            for (int iItemIndex = 0; iItemIndex < aryGetItemLatestVersionNumber.size(); iItemIndex++) {
                m_buffSend.appendString(((SSVGetItemLatestVersionNumber) aryGetItemLatestVersionNumber
                        .get(iItemIndex)).m_strItemFullName);
                m_buffSend.appendLong(((SSVGetItemLatestVersionNumber) aryGetItemLatestVersionNumber
                        .get(iItemIndex)).m_lItemID);
                m_buffSend.appendBOOL(((SSVGetItemLatestVersionNumber) aryGetItemLatestVersionNumber
                        .get(iItemIndex)).m_bByItemID);
            }

            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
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
                // The reply carries no item count. The server sends one version, result and
                // description per requested item, in request order, so the array must not change
                // between sending and reading. A short reply throws BufferUnderflowException after
                // the earlier entries have already been filled in.
                for (int iItemIndex = 0; iItemIndex < aryGetItemLatestVersionNumber.size(); iItemIndex++) {
                    ((SSVGetItemLatestVersionNumber) aryGetItemLatestVersionNumber.get(iItemIndex)).m_lVersionNumber = m_buffRecv
                            .getLong();
                    ((SSVGetItemLatestVersionNumber) aryGetItemLatestVersionNumber.get(iItemIndex)).m_iResult = m_buffRecv
                            .getInt();
                    ((SSVGetItemLatestVersionNumber) aryGetItemLatestVersionNumber.get(iItemIndex)).m_strDescription = m_buffRecv
                            .getString();
                }
            }

            if (isCancelRequested()) {
                bdoBCanceled.setBooleanValue(true);
            }

            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException exp) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }

    protected int isProjectExistsOnServer(String strProjectFullName, long lProjectID, boolean bByProjectID, BaseDataObject bdoBExistOnServer,
                                          BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        try {
            assert (bdoBExistOnServer != null);
            bdoBCanceled.setBooleanValue(false); // set default value

            assert(!m_bBusy); // defensive programming. only allows one thread to access this function at the same time.
            if (m_bBusy)
            {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0)
            {
                return iResult;
            }

            m_bBusy = true;			

            SV_ERR errSV = new SV_ERR();
            m_buffSend.reset();
            m_buffSend.appendInt(115);
            appendActionVersionReserve();
            m_buffSend.appendString(strProjectFullName);
            m_buffSend.appendLong(lProjectID);
            m_buffSend.appendBOOL(bByProjectID);
            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }

            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if (errSV.m_iSVErrCode == 0)
            {
                // Left unchanged on any error, so callers must check the result before reading it.
                bdoBExistOnServer.setBooleanValue(m_buffRecv.getBOOL());
            }

            if (isCancelRequested())
            {
                bdoBCanceled.setBooleanValue(true);
            }

            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        }
        catch (BufferUnderflowException exp)
        {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }

    /**
     * Returns true only for 0. Any other code closes the main socket and all file transfer
     * sockets, so the next keepConnection sees an invalid socket and logs in again. Callers return
     * errSocket itself, and 11003 also sets bdoBCanceled.
     */
    private boolean processSocketError(int errSocket, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        if (errSocket == 0) {
            bdoStrError.setStringValue("Completed");
            clearCancelRequest(); // after processSocketError, cancellation
                                  // request flag need to be cleared!!!,
                                  // otherwise the next socket access is
                                  // expected to be fail.
            return true;
        }

        switch (errSocket) {
            case 11001:
                bdoStrError.setStringValue("Socket is closed by server");
                break;
            case 11002:
                bdoStrError.setStringValue("Socket error occurred");
                break;
            case 11003:
                bdoBCanceled.setBooleanValue(true);
                bdoStrError.setStringValue("Canceled");
                break;
            default:
                bdoStrError.setStringValue("Socket error occurred");
                break;
        }

        m_sktClient.close(); // to prevent some other functions can continue
                             // their works.
        m_fileTransfer.closeAllSocket();
        clearCancelRequest(); // after processSocketError, cancellation request
                              // flag need to be cleared!!!,
                              // otherwise the next socket access is expected to
                              // be fail.
        return false;
    }

    // low level function form of processing SV error messages.
    // and it is designed to allow all low level functions have same mechanism
    // of processing errors.
    private int processSVError(SV_ERR errSV, BaseDataObject bdoStrError) {
        bdoStrError.setStringValue(errSV.m_strDescription);

        // Server-reported codes 11001 to 11003 are treated like local socket failures and drop the
        // connection. Other codes, including -10001, keep it open.
        if ((errSV.m_iSVErrCode == 11002)
                || (errSV.m_iSVErrCode == 11003)
                || (errSV.m_iSVErrCode == 11001)) {
            m_sktClient.close();
            m_fileTransfer.closeAllSocket();
        }

        // A pending cancel overrides any server result, success included. It is consumed here so
        // the next call starts clean.
        if (isCancelRequested()) {
            bdoStrError.setStringValue("Canceled");
            errSV.m_iSVErrCode = 11003;
            clearCancelRequest();
        }

        return errSV.m_iSVErrCode;
    }

    /*********************** about connection ***************************/
    // make a copy for current connection, for the creation of connection object
    // to use.
    SVParametersToConnect getParametersOfConnection() {
        SVParametersToConnect sParametersToConnect = new SVParametersToConnect();

        sParametersToConnect.m_strServer = m_strServer;
        sParametersToConnect.m_iPort = m_iPort;
        sParametersToConnect.m_ienumProxyType = m_ienumProxyType;
        sParametersToConnect.m_strProxyServer = m_strProxyServer;
        sParametersToConnect.m_iProxyPort = m_iProxyPort;
        sParametersToConnect.m_bProxyNeedAuthentication = m_bProxyNeedAuthentication;
        sParametersToConnect.m_strProxyUserName = m_strProxyUserName;
        sParametersToConnect.m_strProxyPassword = m_strProxyPassword;
        sParametersToConnect.m_bHosting = m_bHosting;
        sParametersToConnect.m_strCompanyName = m_strCompanyName;
        sParametersToConnect.m_ienumEncryptType = m_ienumEncryptType;

        // Copies exactly 16 bytes, so both key arrays must hold at least 16, or
        // ArrayIndexOutOfBoundsException is thrown. The bytes are copied, unlike
        // m_aryCacheServerDNS.
        for (int iKeyIndex = 0; iKeyIndex < 16; iKeyIndex++) {
            sParametersToConnect.m_byteAryUserKey[iKeyIndex] = m_byteAryUserKey[iKeyIndex];
        }

        sParametersToConnect.m_bUseCacheServer = m_bUseCacheServer;
        sParametersToConnect.m_bUseSSL = m_bUseSSL;
        sParametersToConnect.m_strCacheServer = m_strCacheServer;
        sParametersToConnect.m_iCacheServerPort = m_iCacheServerPort;
        sParametersToConnect.m_iOrganizationID = m_iOrganizationID;
        sParametersToConnect.m_strPublicCAFileFullPath = m_strPublicCAFileFullPath;

        // Only the reference is copied, so the returned parameters and this object share one cache
        // server list.
        sParametersToConnect.m_aryCacheServerDNS = m_aryCacheServerDNS;
        sParametersToConnect.m_iEnumClientType = m_iEnumClientType;

        // The password and repository are not part of the returned parameters; only the user name
        // is.
        sParametersToConnect.m_strUserName = m_strUserName;
        return sParametersToConnect;
    }



    /**
     * Logs in and selects m_strRepository when the connection is not usable.
     */
    int keepConnection(BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        return keepConnection(bdoBCanceled, bdoStrError, false);
    }

    int keepConnection(BaseDataObject bdoBCanceled, BaseDataObject bdoStrError,
                       boolean bIgnoreRepository) {
        // Only a valid socket plus a completed login skips the round trip. A socket closed by
        // processSocketError or processSVError forces a full login with the stored credentials.
        if ((m_sktClient.isSocketValid()) && (m_bLogined)) {
            return 0; // connection is valid. no
                      // necessary to reconnect.
        } else {
            int iRet = 0;
            // in this situation the following out parameters are meaningless.
            BaseDataObject bdoBMustChangePassword = new BaseDataObject();
            BaseDataObject bdoSHowManyDaysLaterWillPasswordExpire = new BaseDataObject();
            StringArray aryMergableFileTypes = new StringArray();
            StringArray aryExcludedFileTypes = new StringArray();

            // The hosted branch returns straight away, so setRepository and bIgnoreRepository
            // apply only to the other branch.
            if (ProductInfo.edition == 0) {// hosted
                return lowLevelLoginHostedInner(m_strUserName, m_strPassword,
                        m_strRepository, aryMergableFileTypes,
                        aryExcludedFileTypes, bdoBMustChangePassword,
                        bdoSHowManyDaysLaterWillPasswordExpire, bdoBCanceled,
                        bdoStrError);
            } else {
                SVRepositoryInfoArray paryAllRepository = new SVRepositoryInfoArray();
                iRet = lowLevelLogin(m_strUserName, m_strPassword,
                        m_byteAryUserKey, bdoBMustChangePassword,
                        bdoSHowManyDaysLaterWillPasswordExpire,
                        paryAllRepository, bdoBCanceled, bdoStrError);
            }

            // A failed login skips setRepository, and its code is returned as is.
            if ((iRet == 0) && (bIgnoreRepository == false)) {
                iRet = setRepository(m_strRepository, false, aryMergableFileTypes,
                        aryExcludedFileTypes, bdoBCanceled, bdoStrError);
            }

            return iRet;

        }
    }

    protected int getItemIDFromItemFullName(SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName,
            BaseDataObject bdoBCanceled, BaseDataObject bdoStrError) {
        try {
            bdoBCanceled.setBooleanValue(false); // set default value

            assert (!m_bBusy); // defensive programming. only allows
                               // one thread to access this function at the same
                               // time.
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) {
                return iResult;
            }

            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();
            m_buffSend.reset();
            m_buffSend.appendInt(116);
            appendActionVersionReserve();
            // The count goes first, then name and deleted flag per item. The reply is matched to
            // entries by position only.
            m_buffSend.appendInt(aryItemIDFromItemFullName.size());
            for (int iItemIndex = 0; iItemIndex < aryItemIDFromItemFullName.size(); iItemIndex++) {
                m_buffSend.appendString(((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(iItemIndex)).m_strItemFullName);
                m_buffSend.appendBOOL(((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(iItemIndex)).m_bDeleted);
            }

            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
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
                // Same layout rule as the request: one ID, result and description per entry with
                // no count in front. A shorter reply leaves the later entries unchanged and ends
                // in -10001.
                for (int iItemIndex = 0; iItemIndex < aryItemIDFromItemFullName.size(); iItemIndex++) {
                    ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(iItemIndex)).m_lItemID = m_buffRecv.getLong();
                    ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(iItemIndex)).m_iResult = m_buffRecv.getInt();
                    ((SSVGetItemIDFromItemFullName) aryItemIDFromItemFullName.get(iItemIndex)).m_strDescription = m_buffRecv.getString();
                }
            }

            if (isCancelRequested()) {
                bdoBCanceled.setBooleanValue(true);
            }

            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        } catch (BufferUnderflowException exp) {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }

}
