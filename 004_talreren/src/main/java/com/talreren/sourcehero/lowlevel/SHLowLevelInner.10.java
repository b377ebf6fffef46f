package com.talreren.sourcehero.lowlevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.SHistory;
import com.talreren.sourcehero.common.SHistorySortOrderBy;
import com.talreren.sourcehero.common.SOperateResult;
import com.talreren.sourcehero.common.StringArray;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * Low-level client that sends request packages on one shared socket and reads the replies back,
 * one exchange at a time. Each method returns 0 on success or an error code and puts any message
 * into its string holder.
 */
public class SHLowLevelInner
{
    //internal Data Members
    private boolean m_bBusy;
    /**
     * The socket and the two buffers are shared by every request. m_bBusy keeps a second request
     * from starting while one exchange is still using them.
     */
    private SyncCancelableSocket m_sktClient;
    private SocketRecvBuffer m_buffRecv;
    private SocketSendBuffer m_buffSend;

    protected int webDeploy2(String strWebProjectFullName, String strDeployDestination,
        StringArray aryDeploySourceItemFullName,
        LongArray aryDeploySourceItemID, boolean bAnonymous, String strFTPUserName,
        String strFTPPassword, boolean bMakeFileWritable, OperateResultArray paryDeployResult,
        BaseDataObject bdobCanceled, BaseDataObject bdostrError)
    {
        try
        {
            assert paryDeployResult != null;
            assert bdobCanceled != null;
            assert bdostrError != null;

            // The canceled flag is cleared before the busy check, so even an early return reports
            // "not canceled".
            bdobCanceled.setBooleanValue(false);

            assert !m_bBusy;
            // The assert only fires when assertions are enabled. This check still turns a second
            // concurrent call into code 12006 without touching the shared buffers.
            if(m_bBusy)
            {
                bdostrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int iResult = 0;
            
            // A connection failure returns before m_bBusy is set, so there is nothing to release
            // on that path.
            iResult = keepConnection(bdobCanceled, bdostrError);
            if (iResult != 0) return iResult;

            // From here on, every return path resets m_bBusy, including the
            // BufferUnderflowException handler. Keep that true for any new exit.
            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();

            m_buffSend.reset();
            // The action code goes first and the version/reserve block second. All fields after it
            // are read by position, so their order and types must match the receiver exactly.
            m_buffSend.appendInt(514);
            appendActionVersionReserve();

            m_buffSend.appendString(strWebProjectFullName);
            m_buffSend.appendString(strDeployDestination);
            // Each list is sent as an int count followed by that many elements. An empty list
            // sends just a count of 0.
            int nSourceItemFullNameCount = aryDeploySourceItemFullName.size();
            m_buffSend.appendInt(nSourceItemFullNameCount);
            for (int ulSourceItemFullNameIndex = 0;
                ulSourceItemFullNameIndex < nSourceItemFullNameCount;
                ulSourceItemFullNameIndex++)
            {
                m_buffSend.appendString(aryDeploySourceItemFullName.get(ulSourceItemFullNameIndex));
            }
            // The IDs are a separate count-prefixed list after the names. The code does not
            // require the two counts to match.
            int nSourceItemIDCount = aryDeploySourceItemID.size();
            m_buffSend.appendInt(nSourceItemIDCount);
            for (int ulSourceItemIDIndex = 0; ulSourceItemIDIndex < nSourceItemIDCount;
                ulSourceItemIDIndex++)
            {
                Long lID = aryDeploySourceItemID.get(ulSourceItemIDIndex);
                m_buffSend.appendLong(lID);
            }
            m_buffSend.appendBOOL(bAnonymous);
            m_buffSend.appendString(strFTPUserName);
            m_buffSend.appendString(strFTPPassword);
            m_buffSend.appendBOOL(bMakeFileWritable);

            // processSocketError returning false ends the exchange. The raw socket error is then
            // returned as the result.
            int errSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if(!processSocketError(errSocket, bdobCanceled, bdostrError))
            {
                m_bBusy = false;
                return errSocket;
            }
            errSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if(!processSocketError(errSocket, bdobCanceled, bdostrError))
            {
                m_bBusy = false;
                return errSocket;
            }

            // 46: intermediate package carrying partial deploy results
            int iCode = m_buffRecv.getInt();
            // Code 46 marks an intermediate package. Its body is a count followed by (status int,
            // description string) pairs, with no description for the package itself. Another
            // package is received after each one until a different code arrives.
            while (iCode == 46)
            {
                int iDeployCount = m_buffRecv.getInt();
                OperateResultArray aryResult = new OperateResultArray();
                for (int i = 0; i < iDeployCount; i++)
                {
                    SOperateResult stOperateResult = new SOperateResult();
                    // A status of 0 means success. Any other value counts as a failure.
                    stOperateResult.m_bSuccessful = (m_buffRecv.getInt() == 0);
                    stOperateResult.m_strOperateDescription = m_buffRecv.getString();
                    aryResult.add(stOperateResult);
                }
                // Results are passed to onOperateResultSend batch by batch as they arrive. For
                // example, two intermediate packages of 3 and 2 items followed by a final package
                // of 1 item give three callbacks.
                onOperateResultSend(aryResult);
                errSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
                if(!processSocketError(errSocket, bdobCanceled, bdostrError))
                {
                    m_bBusy = false;
                    return errSocket;
                }
                iCode = m_buffRecv.getInt();
            }

            // A non-46 code is the final reply: the code, then its description. A result list
            // follows only when the code is 0.
            errSV.m_iSVErrCode = iCode;
            errSV.m_strDescription = m_buffRecv.getString();
            if (iCode == 0)
            {
                int iDeployCount = m_buffRecv.getInt();
                OperateResultArray aryResult = new OperateResultArray();
                for (int i = 0; i < iDeployCount; i++)
                {
                    SOperateResult stOperateResult = new SOperateResult();
                    stOperateResult.m_bSuccessful = (m_buffRecv.getInt() == 0);
                    stOperateResult.m_strOperateDescription = m_buffRecv.getString();
                    aryResult.add(stOperateResult);
                }
                onOperateResultSend(aryResult);
            }

            // Cancellation is only checked after the full exchange has finished. The flag is set,
            // but the return value still comes from the server code.
            if(isCancelRequested()) bdobCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdostrError);
        }
        catch(BufferUnderflowException e)
        {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdostrError);
        }
    }
    /**
     * Sends the deploy request with code 41 and reads the replies the same way as webDeploy2: code
     * 46 packages first, then a final code.
     */
    protected int webDeploy(String strWebProjectFullName, long lWebProjectID, boolean bByProjectID, String strDeployDestination,
                                   boolean bInputLoginFTPInfoWhenDeploying, boolean bAnonymous, String strFTPUserName,
                                   String strFTPPassword, boolean bMakeFileWritable, int ienumEOL,
                                   OperateResultArray aryDeployResult,
                                   BaseDataObject bdoBCanceled, BaseDataObject bdoStrError)
    {
        try
        {
            bdoBCanceled.setBooleanValue(false);

            assert !m_bBusy;
            if(m_bBusy)
            {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int iResult = 0;
            iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) return iResult;

            m_bBusy = true;

            SV_ERR errSV = new SV_ERR();
            m_buffSend.reset();
            m_buffSend.appendInt(41);
            appendActionVersionReserve();

            m_buffSend.appendString(strWebProjectFullName);

            // The project name and the project ID are both always sent. bByProjectID goes right
            // after them.
            m_buffSend.appendLong(lWebProjectID);

            m_buffSend.appendBOOL(bByProjectID);
            // The wire order here differs from the parameter order: the writable flag and EOL come
            // before the destination. Changing either side alone breaks the request.
            m_buffSend.appendBOOL(bMakeFileWritable);
            m_buffSend.appendInt(ienumEOL);
            m_buffSend.appendString(strDeployDestination);
            m_buffSend.appendBOOL(bInputLoginFTPInfoWhenDeploying);
            m_buffSend.appendBOOL(bAnonymous);
            m_buffSend.appendString(strFTPUserName);
            m_buffSend.appendString(strFTPPassword);

            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }

            // 46: intermediate package carrying partial deploy results
            int iCode = m_buffRecv.getInt();
            while (iCode == 46)
            {
                int iDeployCount = m_buffRecv.getInt();
                OperateResultArray aryResult = new OperateResultArray();
                for (int i = 0; i < iDeployCount; i++)
                {
                    SOperateResult stOperateResult = new SOperateResult();
                    stOperateResult.m_bSuccessful = (m_buffRecv.getInt() == 0);
                    stOperateResult.m_strOperateDescription = m_buffRecv.getString();
                    aryResult.add(stOperateResult);
                }
                onOperateResultSend(aryResult);
                ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
                if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
                {
                    m_bBusy = false;
                    return ierrSocket;
                }
                iCode = m_buffRecv.getInt();
            }

            errSV.m_iSVErrCode = iCode;
            errSV.m_strDescription = m_buffRecv.getString();
            if (iCode == 0)
            {
                int iDeployCount = m_buffRecv.getInt();
                OperateResultArray aryResult = new OperateResultArray();
                for (int i = 0; i < iDeployCount; i++)
                {
                    SOperateResult stOperateResult = new SOperateResult();
                    stOperateResult.m_bSuccessful = (m_buffRecv.getInt() == 0);
                    stOperateResult.m_strOperateDescription = m_buffRecv.getString();
                    aryResult.add(stOperateResult);
                }
                onOperateResultSend(aryResult);
            }
                
            if(isCancelRequested()) bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        }
        catch(BufferUnderflowException e)
        {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }
    /**
     * Requests item history with code 33 and fills aryProjectHistoryInfo from the reply.
     */
    protected int getProjectHistoryByItem(String strProjectFullName, long lProjectID, boolean bByProjectID, boolean bRecursive,
                                    StringArray aryUsers, StringArray aryFileExtensions,
                                    StringArray aryFileSubStrings, int iActionType, boolean bIncludeAnyComments,
                                    String strCommentSubString, HistoryOrderByArray aryHistoryOrderBy,
                                    int iRestrictionGetHistoryCount, HistoryArray aryProjectHistoryInfo,
                                    BaseDataObject bdoBCanceled, BaseDataObject bdoStrError,
                                    Calendar dateFrom, Calendar dateTo)
    {
        try
        {
            assert aryProjectHistoryInfo != null;

            bdoBCanceled.setBooleanValue(false);

            assert !m_bBusy;
            if(m_bBusy)
            {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int iResult = 0;
            iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) return iResult;

            m_bBusy = true;
            
            SV_ERR errSV = new SV_ERR();
            
            m_buffSend.reset();
            m_buffSend.appendInt(33);
            appendActionVersionReserve();

            m_buffSend.appendString(strProjectFullName);

            m_buffSend.appendLong(lProjectID);

            m_buffSend.appendBOOL(bByProjectID);

            m_buffSend.appendBOOL(bRecursive);
            // The users, extensions and name-substring filters are each a count-prefixed string
            // list. An empty list sends a count of 0.
            m_buffSend.appendInt(aryUsers.size());
            int iUserIndex = 0;
            while (iUserIndex < aryUsers.size())
            {
                m_buffSend.appendString(aryUsers.get(iUserIndex));
                iUserIndex++;
            }
            m_buffSend.appendInt(aryFileExtensions.size());
            int iFileExtensionsIndex = 0;
            while (iFileExtensionsIndex < aryFileExtensions.size())
            {
                m_buffSend.appendString(aryFileExtensions.get(iFileExtensionsIndex));
                iFileExtensionsIndex++;
            }
            m_buffSend.appendInt(aryFileSubStrings.size());
            int iFileSubStringsIndex = 0;
            while (iFileSubStringsIndex < aryFileSubStrings.size())
            {
                m_buffSend.appendString(aryFileSubStrings.get(iFileSubStringsIndex));
                iFileSubStringsIndex++;
            }
            m_buffSend.appendInt(iActionType);

            m_buffSend.appendBOOL(bIncludeAnyComments);
            m_buffSend.appendString(strCommentSubString);
            // Each sort entry is written as an int sort field followed by its ascending flag, so
            // one entry takes two values.
            m_buffSend.appendInt(aryHistoryOrderBy.size());
            int iOrderIndex = 0;
            while (iOrderIndex < aryHistoryOrderBy.size())
            {
                m_buffSend.appendInt(((SHistorySortOrderBy) aryHistoryOrderBy.get(iOrderIndex)).m_enumHistorySortBy);
                m_buffSend.appendBOOL(((SHistorySortOrderBy) aryHistoryOrderBy.get(iOrderIndex)).m_bOrderAscending);
                iOrderIndex++;
            }

            // The date range goes after the sort list and before the record limit in this request.
            // In getProjectHistoryByVersion it follows the project fields directly.
            m_buffSend.appendFILETIME(dateFrom);
            m_buffSend.appendFILETIME(dateTo);

            m_buffSend.appendInt(iRestrictionGetHistoryCount);

            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if(errSV.m_iSVErrCode == 0)
            {
                // The caller's array is cleared only when the server reports 0. On a server error,
                // its previous contents stay as they were.
                aryProjectHistoryInfo.clear();
                int iItemCount = m_buffRecv.getInt();
                int iItemIndex = 0;
                while (iItemIndex < iItemCount)
                {
                    // Every record is read in this fixed field order. Adding or moving a field
                    // means changing both history readers to match the sender.
                    SHistory sHistory = new SHistory();
                    sHistory.m_lItemID = m_buffRecv.getLong();
                    sHistory.m_strItemFullName = m_buffRecv.getString();
                    sHistory.m_timeModification = m_buffRecv.getFILETIME();
                    sHistory.m_timeCheckin = m_buffRecv.getFILETIME();
                    sHistory.m_lFileSize = m_buffRecv.getLong();
                    // The MD5 is read as exactly 16 raw bytes with no length prefix.
                    sHistory.m_strMD5 = m_buffRecv.getByteArray(16);
                    sHistory.m_bMergable = m_buffRecv.getBOOL();
                    sHistory.m_bProject = m_buffRecv.getBOOL();
                    sHistory.m_lHistoryID = m_buffRecv.getLong();
                    sHistory.m_lVersionNumber = m_buffRecv.getLong();
                    sHistory.m_lChangeSetID = m_buffRecv.getLong();
                    sHistory.m_timeAction = m_buffRecv.getFILETIME();
                    sHistory.m_ienumActionType = m_buffRecv.getInt();
                    sHistory.m_strActionDescription = m_buffRecv.getString();
                    sHistory.m_strUserName = m_buffRecv.getString();
                    sHistory.m_strLabelName = m_buffRecv.getString();
                    sHistory.m_strComment = m_buffRecv.getString();
                    sHistory.m_bPinned = m_buffRecv.getBOOL();

                    aryProjectHistoryInfo.add(sHistory);
                    iItemIndex++;
                }

            }
            
            if(isCancelRequested()) bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        }
        catch(BufferUnderflowException e)
        {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }
    /**
     * Requests version history with code 42. It uses only project, date range and limit, and reads
     * the same record layout as getProjectHistoryByItem.
     */
    protected int getProjectHistoryByVersion(String strProjectFullName, long lProjectID, boolean bByProjectID,
                            int iRestrictionGetHistoryCount, HistoryArray aryProjectHistoryInfo,
                            BaseDataObject bdoBCanceled, BaseDataObject bdoStrError,
                            Calendar dateFrom, Calendar dateTo)
    {
        try
        {
            assert aryProjectHistoryInfo != null;

            bdoBCanceled.setBooleanValue(false);

            assert !m_bBusy;
            if(m_bBusy)
            {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            
            int iResult = 0;
            iResult = keepConnection(bdoBCanceled, bdoStrError);
            if (iResult != 0) return iResult;

            m_bBusy = true;
            
            SV_ERR errSV = new SV_ERR();
            
            m_buffSend.reset();            
            m_buffSend.appendInt(42);
            appendActionVersionReserve();

            m_buffSend.appendString(strProjectFullName);
            m_buffSend.appendLong(lProjectID);
            m_buffSend.appendBOOL(bByProjectID);

            m_buffSend.appendFILETIME(dateFrom);
            m_buffSend.appendFILETIME(dateTo);

            m_buffSend.appendInt(iRestrictionGetHistoryCount);

            int ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }
            ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt();
            errSV.m_strDescription = m_buffRecv.getString();
            if(errSV.m_iSVErrCode == 0)
            {
                aryProjectHistoryInfo.clear();
                int iItemCount = m_buffRecv.getInt();
                int iItemIndex = 0;
                while (iItemIndex < iItemCount)
                {
                    SHistory sHistory = new SHistory();
                    sHistory.m_lItemID = m_buffRecv.getLong();
                    sHistory.m_strItemFullName = m_buffRecv.getString();
                    sHistory.m_timeModification = m_buffRecv.getFILETIME();
                    sHistory.m_timeCheckin = m_buffRecv.getFILETIME();
                    sHistory.m_lFileSize = m_buffRecv.getLong();
                    sHistory.m_strMD5 = m_buffRecv.getByteArray(16);
                    sHistory.m_bMergable = m_buffRecv.getBOOL();
                    sHistory.m_bProject = m_buffRecv.getBOOL();
                    sHistory.m_lHistoryID = m_buffRecv.getLong();
                    sHistory.m_lVersionNumber = m_buffRecv.getLong();
                    sHistory.m_lChangeSetID = m_buffRecv.getLong();
                    sHistory.m_timeAction = m_buffRecv.getFILETIME();
                    sHistory.m_ienumActionType = m_buffRecv.getInt();
                    sHistory.m_strActionDescription = m_buffRecv.getString();
                    sHistory.m_strUserName = m_buffRecv.getString();
                    sHistory.m_strLabelName = m_buffRecv.getString();
                    sHistory.m_strComment = m_buffRecv.getString();
                    sHistory.m_bPinned = m_buffRecv.getBOOL();

                    aryProjectHistoryInfo.add(sHistory);
                    iItemIndex++;
                }
            }

            if(isCancelRequested()) bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errSV, bdoStrError);
        }
        catch(BufferUnderflowException e)
        {
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }
}
