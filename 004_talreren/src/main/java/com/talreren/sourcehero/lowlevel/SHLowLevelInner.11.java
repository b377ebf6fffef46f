package com.talreren.sourcehero.lowlevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.SHistory;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVItemToPurgeArray;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * Client-side request wrappers. Each call builds one request in m_buffSend, sends it over
 * m_sktClient, reads one reply into m_buffRecv and returns 0 or an error code, with the error text
 * in bdoStrError. Because the buffers are shared, only one call may run at a time, and m_bBusy
 * enforces this.
 */
public class SHLowLevelInner
{
	// receive/send buffer
	private SocketSendBuffer m_buffSend;
	private SocketRecvBuffer m_buffRecv;

	// cancel and sync socket
	private SyncCancelableSocket m_sktClient;

	// client busy flag
	private boolean m_bBusy;

    /**
     * Returns 12006 if another call is running. Otherwise it returns a socket error from
     * keepConnection, send or receive, or the result of processSVError. aryFileHistoryInfo and
     * bdoIenumItemStatus must be non-null, and bdoBCanceled is dereferenced on every path.
     */
    protected int getFileHistory(
            String strFileFullName,
            long lFileID,
            boolean bByFileID,
            StringArray aryUsers,   //.size() is used
            int iActionType,    //EnumHistoryActionType
            boolean bIncludeAnyComments,
            String strCommentSubString,
            HistoryOrderByArray aryHistoryOrderBy,
            int iRestrictionGetHistoryCount,
            BaseDataObject bdoIenumItemStatus,  //EnumItemStatus
            HistoryArray aryFileHistoryInfo, //output, must not be null
            BaseDataObject bdoBCanceled,
            BaseDataObject bdoStrError,
            Calendar dateFrom,
            Calendar dateTo)
    {
        try
        {
            assert(aryFileHistoryInfo != null);
            assert (bdoIenumItemStatus != null);
            bdoBCanceled.setBooleanValue(false);
            // With assertions disabled, the check below still refuses a nested call with 12006
            // rather than overwriting the shared buffers.
            assert (!m_bBusy);
            if (m_bBusy)
            {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }
            int nSocketError;
            if ((nSocketError = keepConnection(bdoBCanceled, bdoStrError)) != 0)
                return nSocketError;
            // The flag is set only after keepConnection succeeds, so a failed connection never
            // leaves it set. Every later return and the underflow handler clear it again.
            m_bBusy = true;
            SV_ERR errorSV = new SV_ERR();
            m_buffSend.reset();
            // The request code goes first, then the common header from appendActionVersionReserve.
            // The remaining fields must follow in the order the server reads them.
            m_buffSend.appendInt(32);
            appendActionVersionReserve();
            m_buffSend.appendString(strFileFullName);
            m_buffSend.appendLong(lFileID);
            m_buffSend.appendBOOL(bByFileID);
            // Each list is sent as an int count followed by its elements, so an empty list sends
            // only a zero count.
            m_buffSend.appendInt((int)(aryUsers.size()));
            for (int i = 0; i < aryUsers.size(); ++i)
                m_buffSend.appendString(aryUsers.get(i));
            m_buffSend.appendInt(iActionType);
            m_buffSend.appendBOOL(bIncludeAnyComments);
            m_buffSend.appendString(strCommentSubString);
            m_buffSend.appendInt((int)(aryHistoryOrderBy.size()));
            for (int i = 0; i < aryHistoryOrderBy.size(); ++i)
            {
                // Each sort key is a pair: the sort field, then the ascending flag.
                m_buffSend.appendInt(aryHistoryOrderBy.get(i).m_enumHistorySortBy);
                m_buffSend.appendBOOL(aryHistoryOrderBy.get(i).m_bOrderAscending);
            }
            m_buffSend.appendFILETIME(dateFrom);
            m_buffSend.appendFILETIME(dateTo);
            m_buffSend.appendInt(iRestrictionGetHistoryCount);
            nSocketError = m_buffSend.sendPackage(m_sktClient).getSocketError();

            if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return nSocketError;
            }

            nSocketError = m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
            {
                m_bBusy = false;
                return nSocketError;
            }
            errorSV.m_iSVErrCode = m_buffRecv.getInt();
            errorSV.m_strDescription =m_buffRecv.getString();
            // Item status and history follow only on a zero code. On a server error the outputs,
            // including aryFileHistoryInfo, keep whatever they held before.
            if (errorSV.m_iSVErrCode == 0)
            {
                bdoIenumItemStatus.setIntValue(m_buffRecv.getInt());
                aryFileHistoryInfo.clear();
                // The reply carries its own entry count, and each entry is read back-to-back in
                // exactly the field order below. Any change here must match the sender field for
                // field. A count larger than the data throws BufferUnderflowException and leaves
                // aryFileHistoryInfo partly filled.
                int iArysize = m_buffRecv.getInt();
                for (int i = 0; i < iArysize; ++i)
                {
                    SHistory sHistory = new SHistory();
                    sHistory.m_lItemID = m_buffRecv.getLong();
                    sHistory.m_strItemFullName = m_buffRecv.getString();
                    sHistory.m_timeModification = m_buffRecv.getFILETIME();
                    sHistory.m_timeCheckin = m_buffRecv.getFILETIME();
                    sHistory.m_lFileSize = m_buffRecv.getLong();
                    // The MD5 is a fixed 16-byte field with no length prefix, unlike the strings
                    // around it.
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

                    aryFileHistoryInfo.add(sHistory);
                }
            }

            // Cancellation is checked only after the reply has been read, so a call reported as
            // canceled can still have filled its outputs.
            if (isCancelRequested())
                bdoBCanceled.setBooleanValue(true);
            m_bBusy = false;
            return processSVError(errorSV, bdoStrError);
        }
        catch (BufferUnderflowException e)
        {
            // A reply shorter than the fields read ends here. It is wrapped in an SV_ERR with code
            // -10001 and reported through processSVError, the same path as an error returned by
            // the server.
            m_bBusy = false;
            SV_ERR errorSV = new SV_ERR();
            errorSV.m_iSVErrCode = -10001;
            errorSV.m_strDescription = "Socket buffer error.";
            return processSVError(errorSV, bdoStrError);
        }
    }

	protected int getAllUsers(
			StringArray aryAllUsers,
			BaseDataObject bdoBCanceled,	//Boolean
			BaseDataObject bdoStrError)	//String
	{
		try
		{
		assert(aryAllUsers != null);
		assert(!m_bBusy);
		if (m_bBusy)
		{
			bdoStrError.setStringValue("The system is busy. Please try it later.");
			return 12006;
		}
		int nSocketError;
		if ((nSocketError = keepConnection(bdoBCanceled, bdoStrError)) != 0)
		{
			return nSocketError;
		}
		m_bBusy = true;
		SV_ERR errorSV = new SV_ERR();
		m_buffSend.reset();
		m_buffSend.appendInt(43);
		appendActionVersionReserve();
		nSocketError = m_buffSend.sendPackage(m_sktClient).getSocketError();
		if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
		{
			m_bBusy = false;
			return nSocketError;
		}
		nSocketError = m_buffRecv.recvPackage(m_sktClient).getSocketError();
		if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
		{
			m_bBusy = false;
			return nSocketError;
		}
		errorSV.m_iSVErrCode = m_buffRecv.getInt();
		errorSV.m_strDescription = m_buffRecv.getString();
		if (errorSV.m_iSVErrCode == 0)
		{
			// The list is cleared only after a zero code, so a failed call leaves the caller's
			// previous list untouched.
			aryAllUsers.clear();
			int iArySize = m_buffRecv.getInt();
			for (int i = 0; i < iArySize; i++)
			{
				aryAllUsers.add(m_buffRecv.getString());
			}
		}


		if (isCancelRequested())
		{
			bdoBCanceled.setBooleanValue(true);
		}
		m_bBusy = false;
		return processSVError(errorSV, bdoStrError);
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
	 * The reply to this request is only the error code and description, so nothing else is read.
	 */
	protected int setFileType(
				String strFileFullName,
				long lFileID,
				boolean bByFileID,
				boolean bMergable,
				BaseDataObject bdoBCanceled, //Boolean
				BaseDataObject bdoStrError) //String
	{
		try
		{
			bdoBCanceled.setBooleanValue(false);

			assert (!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			int nSocketError;

			if ((nSocketError = keepConnection(bdoBCanceled, bdoStrError)) != 0)
			{
				return nSocketError;
			}

			m_bBusy = true;

			SV_ERR errorSV = new SV_ERR();
			m_buffSend.reset();
			m_buffSend.appendInt(82);
			appendActionVersionReserve();
			m_buffSend.appendString(strFileFullName);
			m_buffSend.appendLong(lFileID);
			m_buffSend.appendBOOL(bByFileID);
			m_buffSend.appendBOOL(bMergable);
			nSocketError = m_buffSend.sendPackage(m_sktClient).getSocketError();

			if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return nSocketError;
			}

			nSocketError = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return nSocketError;
			}
			errorSV.m_iSVErrCode = m_buffRecv.getInt();
			errorSV.m_strDescription = m_buffRecv.getString();
			if (isCancelRequested())
			{
				bdoBCanceled.setBooleanValue(true);
			}
			m_bBusy = false;
			return processSVError(errorSV, bdoStrError);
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
	 * On success the reply overwrites the caller's name, both Calendars, the size and the status.
	 * All of them must be non-null.
	 */
	protected int pinItem(
			String strItemFullName,
			long lItemID,
			boolean bByItemID,
			long	lVersionNumber,
			BaseDataObject bdoStrItemFullName, //String
			Calendar timeModification,
			Calendar timeCheckin,
			BaseDataObject bdlLItemSize,	//long
			BaseDataObject bdoIenumItemStatus,	//Enum
			BaseDataObject bdoBCanceled, //Boolean
			BaseDataObject bdoStrError)	//String
	{
		try
		{
			assert(bdoStrItemFullName != null);
			assert(timeModification != null);
			assert(timeCheckin != null);
			assert(bdlLItemSize != null);
			assert(bdoIenumItemStatus != null);
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if(m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int nSocketError;
			if((nSocketError = keepConnection(bdoBCanceled, bdoStrError)) != 0)
					return nSocketError;

			m_bBusy = true;
			SV_ERR errorSV = new SV_ERR();
			m_buffSend.reset();
			m_buffSend.appendInt(83);
			appendActionVersionReserve();
			m_buffSend.appendString(strItemFullName);
			m_buffSend.appendLong(lItemID);
			m_buffSend.appendBOOL(bByItemID);
			m_buffSend.appendLong(lVersionNumber);
			
			nSocketError = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return nSocketError;
			}
			nSocketError = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return nSocketError;
			}
			
			errorSV.m_iSVErrCode = m_buffRecv.getInt();
			errorSV.m_strDescription = m_buffRecv.getString();
			if(errorSV.m_iSVErrCode == 0)
			{
				bdoStrItemFullName.setStringValue(m_buffRecv.getString());
				// setTimeInMillis updates the caller's Calendar objects in place, which is why
				// they cannot be null.
				timeModification.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
				timeCheckin.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
				bdlLItemSize.setLongValue(m_buffRecv.getLong());
				bdoIenumItemStatus.setIntValue(m_buffRecv.getInt());
			}
			 if (isCancelRequested())
			 {
				 bdoBCanceled.setBooleanValue(true);
			 }
			 m_bBusy = false;
			 return processSVError(errorSV, bdoStrError);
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
	 * The reply order on success is version, name, two times, size, status, checkout users, then a
	 * counted share list.
	 */
	protected int unpinItem(
			String strItemFullName,
			long lItemID,
			boolean bByItemID,
			BaseDataObject bdoLVersionNumber,	//Long
			BaseDataObject bdoStrItemFullName,	//String 
			Calendar timeModification,
			Calendar timeCheckin,
			BaseDataObject bdoLItemSize,	//Long
			BaseDataObject bdoIenumItemStatus,	//EnumItemStatus
			BaseDataObject bdoStrCheckoutUsers,	//String
			StringArray aryShare,
			BaseDataObject bdoBCanceled,	//Boolean
			BaseDataObject bdoStrError)		//String
	{
		try
		{
			assert(bdoLVersionNumber != null);
			assert(bdoStrItemFullName != null);
			assert(timeModification != null);
			assert(timeCheckin != null);
			assert(bdoLItemSize != null);
			assert(bdoIenumItemStatus != null);
			assert(bdoStrCheckoutUsers != null);
			assert(aryShare != null);
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if(m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int nSocketError;
			if((nSocketError = keepConnection(bdoBCanceled, bdoStrError)) != 0)
					return nSocketError;

			m_bBusy = true;
			SV_ERR errorSV = new SV_ERR();
			m_buffSend.reset();
			m_buffSend.appendInt(84);
			appendActionVersionReserve();
			m_buffSend.appendString(strItemFullName);
			m_buffSend.appendLong(lItemID);
			m_buffSend.appendBOOL(bByItemID);
			
			nSocketError = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if(!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return nSocketError;
			}
			nSocketError = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if(!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
			{
				m_bBusy = false;
				return nSocketError;
			}
			
			errorSV.m_iSVErrCode = m_buffRecv.getInt();
			errorSV.m_strDescription = m_buffRecv.getString();
			if(errorSV.m_iSVErrCode == 0)
			{
				bdoLVersionNumber.setLongValue(m_buffRecv.getLong());
				bdoStrItemFullName.setStringValue(m_buffRecv.getString());
				timeModification.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
				timeCheckin.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
				bdoLItemSize.setLongValue(m_buffRecv.getLong());
				bdoIenumItemStatus.setIntValue(m_buffRecv.getInt());
				bdoStrCheckoutUsers.setStringValue(m_buffRecv.getString());
				// The share list is cleared only after a zero code, so a failed call leaves the
				// previous share list as it was.
				aryShare.clear();
				int iShareCount = m_buffRecv.getInt();
				for (int i = 0; i < iShareCount; i++)
				{
					aryShare.add(m_buffRecv.getString());
				}
			}
			 if (isCancelRequested())
			 {
				 bdoBCanceled.setBooleanValue(true);
			 }
			 m_bBusy = false;
			 return processSVError(errorSV, bdoStrError);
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
	 * Each item's outcome comes back in its own m_bProject, m_iResult and m_strDescription. The
	 * return value reflects only the overall reply.
	 */
	protected int purgeItems(SVItemToPurgeArray aryPurgeItems,
			BaseDataObject bdoBCanceled, //boolean
			BaseDataObject bdoStrError)	//String
			{
				try
				{
					assert(aryPurgeItems != null);
					bdoBCanceled.setBooleanValue(false);
					assert(!m_bBusy);
	
					if(m_bBusy)
					{
						bdoStrError.setStringValue("The system is busy. Please try it later.");
						return 12006;
					}
					int nSocketError;
					if((nSocketError = keepConnection(bdoBCanceled, bdoStrError)) != 0)
					{
						return nSocketError;
					}
				
					m_bBusy = true;
					SV_ERR errorSV = new SV_ERR();
					m_buffSend.reset();
					m_buffSend.appendInt(85);
					appendActionVersionReserve();
					// iArySize is taken once and reused for the reply loop. The array must not
					// change size during the call, because results are written back into these
					// same entries.
					int iArySize = aryPurgeItems.size();
					m_buffSend.appendInt(iArySize);
					for( int i = 0; i < iArySize; i++)
					{
						m_buffSend.appendString(aryPurgeItems.get(i).m_strItemFullName);
						m_buffSend.appendLong(aryPurgeItems.get(i).m_lItemID);
						m_buffSend.appendBOOL(aryPurgeItems.get(i).m_bByItemID);
					}
					nSocketError = m_buffSend.sendPackage(m_sktClient).getSocketError();
					if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
					{
						m_bBusy = false;
						return nSocketError;
					}
	
					nSocketError = m_buffRecv.recvPackage(m_sktClient).getSocketError();
					if (!processSocketError(nSocketError, bdoBCanceled, bdoStrError))
					{
						m_bBusy = false;
						return nSocketError;
					}
	
					errorSV.m_iSVErrCode = m_buffRecv.getInt();
					errorSV.m_strDescription = m_buffRecv.getString();
					if (errorSV.m_iSVErrCode == 0)
					{
						// one result per requested item, in request order
						for(int i = 0; i < iArySize; i++)
						{
							// This assumes the server returns exactly iArySize results. Fewer
							// results end in BufferUnderflowException, with only the earlier
							// entries updated.
							aryPurgeItems.get(i).m_bProject = m_buffRecv.getBOOL();
							aryPurgeItems.get(i).m_iResult = m_buffRecv.getInt();
							aryPurgeItems.get(i).m_strDescription = m_buffRecv.getString();
						}
					}
	
					if (isCancelRequested())
					bdoBCanceled.setBooleanValue(true);
					m_bBusy = false;
					return processSVError(errorSV, bdoStrError);
				}
				catch (BufferUnderflowException e)
				{
					m_bBusy = false;
					SV_ERR errSV = new SV_ERR();
					errSV.m_iSVErrCode = -10001;
					errSV.m_strDescription = "Socket buffer error.";
					return processSVError(errSV, bdoStrError);
				}
		
			}
}
