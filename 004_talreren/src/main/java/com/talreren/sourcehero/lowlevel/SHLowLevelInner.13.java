package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.SSVItemLableInfo;
import com.talreren.sourcehero.common.SVItemLabelInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVChangeSetIDInfo;
import com.talreren.sourcehero.common.operate.SVChangeSetIDInfoArray;
import java.nio.BufferUnderflowException;

/**
 * Request methods that send a command over the socket, read the reply, and report
 * results for items, projects, branches, shares and labels.
 */
public class SHLowLevelInner
{
	/**
	 * Set while a request owns the shared send and receive buffers. Each method refuses to start
	 * while it is set, returning 12006, and clears it on every return that comes after it was set.
	 */
	private boolean m_bBusy;
	private SyncCancelableSocket m_sktClient;
	/**
	 * Reused for every reply. Each method reads its fields in exactly the order the server writes
	 * them.
	 */
	private SocketRecvBuffer m_buffRecv;
	/**
	 * Reused for every request and reset at the start of each one, so no request carries bytes
	 * left from the one before.
	 */
	private SocketSendBuffer m_buffSend;
	/**
	 * Branches an old version of an item into a target project. Source and target are each named
	 * by full name or by ID, as the matching flag selects, but both forms are always sent. On
	 * success the new item ID is stored in bdoLBranchedItemID, and otherwise that holder is left
	 * unchanged. Returns 0, a socket error, 12006 when busy, or the result of processSVError.
	 */
	protected int branchItemOldVersion ( String strSourceItemFullName, long lSourceItemID, boolean bBySourceItemID,
            String strNewProjectName, long lVersionNumber, String strTargetProjectFullName, long lTargetProjectID,
            boolean bByTargetProjectID, String strComment, BaseDataObject/*long*/ bdoLBranchedItemID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
	    final int SC_BranchItemOldVersion = 91;
	    try{
	        assert ( bdoLBranchedItemID != null );

	        // Cleared first so a caller never sees a value left from an earlier call, even on the
	        // busy and connection-failure returns.
	        bdoBCanceled.setBooleanValue ( false );
	        // The assert only fires when assertions are enabled; the if below is the check that
	        // holds in normal runs.
	        assert ( !m_bBusy );	// The lock.
	        if ( m_bBusy ){
	             bdoStrError.setStringValue ( "The system is busy. Please try it later." );
	            return 12006;
	        }

	        int iResult;
	        // Checked before the busy flag is set, so a failed connection returns without needing
	        // to clear it.
	        if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
	            return iResult;
	        }

	        m_bBusy = true;
	        SV_ERR errSV = new SV_ERR ();

	        m_buffSend.reset();
	        // The order of the appends below is the request layout and must match the order in
	        // which the server reads them. Inserting or swapping a field shifts every field after
	        // it.
	        m_buffSend.appendInt ( SC_BranchItemOldVersion );
	        appendActionVersionReserve ();
	        m_buffSend.appendString ( strSourceItemFullName );
	        m_buffSend.appendLong ( lSourceItemID );
	        m_buffSend.appendBOOL ( bBySourceItemID );
		    m_buffSend.appendString ( strNewProjectName );
	        m_buffSend.appendLong ( lVersionNumber );
	        m_buffSend.appendString ( strTargetProjectFullName );
	        m_buffSend.appendLong ( lTargetProjectID );
	        m_buffSend.appendBOOL ( bByTargetProjectID );
		    m_buffSend.appendString ( strComment );

		    // If the send fails, no reply is read, and the flag is cleared before the socket error
		    // is returned.
		    int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
		    if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ierrSocket;
		    }

		    ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
		    if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ierrSocket;
		    }

		    // Every reply starts with an error code and a description. The payload follows only
		    // when the code is 0, so nothing more is read otherwise.
		    errSV.m_iSVErrCode = m_buffRecv.getInt ();
		    errSV.m_strDescription = m_buffRecv.getString ();

		    if ( errSV.m_iSVErrCode == 0 ){
			    bdoLBranchedItemID.setLongValue( m_buffRecv.getLong ());
		    }
	        // Report cancellation, if requested.
		    if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
		    }

		    m_bBusy = false;
		    // Cancellation is reported alongside the server result, not in place of it.
		    return processSVError ( errSV, bdoStrError );
	    } catch ( BufferUnderflowException e ){
			// A reply shorter than the fields read from it ends up here. It is reported as error
			// -10001 through the same path as server errors.
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR ();
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError ( errSV, bdoStrError );
	    }
	}

    /**
     * Reads two rights on an item: the user's own right without group rights, then the right of
     * the groups the user is in, as two ints in that order. Both outputs are written only when the
     * server returns 0.
     */
    protected int getItemRight ( String strItemFullName, long lItemID, boolean bByItemID,
            BaseDataObject bdoIUserItemRightWithoutGroupRight, BaseDataObject bdoIGroupItemRightTheUserIn,
            BaseDataObject bdoBCanceled, BaseDataObject bdoStrError ){
        final int SC_GetItemRight = 96;
        try{
            assert ( bdoIUserItemRightWithoutGroupRight != null );
            assert ( bdoIGroupItemRightTheUserIn != null );
            bdoBCanceled.setBooleanValue ( false );
            assert ( !m_bBusy );	// The lock.
            if ( m_bBusy ){
                 bdoStrError.setStringValue ( "The system is busy. Please try it later." );
                return 12006;
            }

            int iResult;
            if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
                return iResult;
            }

            m_bBusy = true;
            SV_ERR errSV = new SV_ERR ();
            m_buffSend.reset();
            m_buffSend.appendInt ( SC_GetItemRight );
            appendActionVersionReserve ();
            m_buffSend.appendString ( strItemFullName );
            m_buffSend.appendLong ( lItemID );
            m_buffSend.appendBOOL ( bByItemID );

		    int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
		    if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ierrSocket;
		    }
		    ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
		    if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ierrSocket;
		    }

		    errSV.m_iSVErrCode = m_buffRecv.getInt ();
			errSV.m_strDescription = m_buffRecv.getString ();

	        if ( errSV.m_iSVErrCode == 0 ){
			    // The read order fixes which int lands in which holder. Swapping these lines swaps
			    // the two rights.
			    bdoIUserItemRightWithoutGroupRight.setIntValue( m_buffRecv.getInt() );
                bdoIGroupItemRightTheUserIn.setIntValue( m_buffRecv.getInt() );
		    }
			// Report cancellation, if requested.
		    if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
		    }

		    m_bBusy = false;
		    return processSVError ( errSV, bdoStrError );
 	    } catch ( BufferUnderflowException e ){
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR ();
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError ( errSV, bdoStrError );
	    }
    }
    /**
     * Shares a project into a target project, optionally recursing and branching after the share.
     * On success aryShare is replaced with the names the server returns, and on failure it keeps
     * its previous contents.
     */
    protected int shareProject( String strSourceProjectFullName, long lSourceProjectID, boolean bBySourceProjectID,
            String strNewProjectName, String strTargetProjectFullName, long lTargetProjectID,
            boolean bByTargetProjectID, boolean bRecursively, boolean bBranchAfterShare,
            String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        final int SC_ShareProject = 97;
        try{
            assert ( aryShare != null );
            bdoBCanceled.setBooleanValue ( false );
            assert ( !m_bBusy );	// The lock.
            if ( m_bBusy ){
                 bdoStrError.setStringValue ( "The system is busy. Please try it later." );
                return 12006;
            }

            int iResult;
            if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
                return iResult;
            }


            m_bBusy = true;
            SV_ERR errSV = new SV_ERR ();

            m_buffSend.reset();
            m_buffSend.appendInt ( SC_ShareProject );
            appendActionVersionReserve ();
            m_buffSend.appendString ( strSourceProjectFullName );
            m_buffSend.appendLong ( lSourceProjectID );
            m_buffSend.appendBOOL ( bBySourceProjectID );
            m_buffSend.appendString ( strNewProjectName );
            m_buffSend.appendString ( strTargetProjectFullName );
            m_buffSend.appendLong ( lTargetProjectID );
            m_buffSend.appendBOOL ( bByTargetProjectID );
            m_buffSend.appendBOOL ( bRecursively );
            m_buffSend.appendBOOL ( bBranchAfterShare );
            m_buffSend.appendString ( strComment );

		    int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
		    if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ierrSocket;
		    }

		    ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
		    if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
				m_bBusy = false;
				return ierrSocket;
		    }

		    errSV.m_iSVErrCode = m_buffRecv.getInt ();
			errSV.m_strDescription = m_buffRecv.getString ();

		    if ( errSV.m_iSVErrCode == 0 ){
		        // Cleared only after a zero error code has been read, so a failed request leaves
		        // the caller's list as it was.
		        aryShare.clear();
	            int iItemNeedRefreshCount = 0;
                // A count of 0 or less leaves the list empty. If the reply ends before that many
                // strings are read, the underflow is reported as -10001 and the list holds only
                // the names read so far.
                iItemNeedRefreshCount = m_buffRecv.getInt();
                for ( int iItemIndex = 0; iItemIndex < iItemNeedRefreshCount; ++iItemIndex ){
                    aryShare.add( m_buffRecv.getString() );
                }
		    }
			// Report cancellation, if requested.
		    if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
		    }

		    m_bBusy = false;
		    return processSVError ( errSV, bdoStrError );
 	    } catch ( BufferUnderflowException e ){
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR ();
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError ( errSV, bdoStrError );
	    }
    }
    /**
     * Branches a project, optionally recursing into subprojects. On success aryShare is replaced
     * with the names returned by the server, and on failure it is left as it was.
     */
    protected int branchProject( String strProjectFullName, long lProjectID, boolean bByProjectID, boolean bRecursively,
            String strComment, StringArray aryShare, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        final int SC_BranchProject = 98;
        try{
            assert ( aryShare != null );
            bdoBCanceled.setBooleanValue ( false );
            assert ( !m_bBusy );	// The lock.
            if ( m_bBusy ){
                 bdoStrError.setStringValue ( "The system is busy. Please try it later." );
                return 12006;
            }

            int iResult;
            if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
                return iResult;
            }

            m_bBusy = true;
            SV_ERR errSV = new SV_ERR ();

            m_buffSend.reset();
            
            m_buffSend.appendInt ( SC_BranchProject );
            appendActionVersionReserve ();
            m_buffSend.appendString ( strProjectFullName );
            m_buffSend.appendLong ( lProjectID );
            m_buffSend.appendBOOL ( bByProjectID );
    	    m_buffSend.appendBOOL ( bRecursively );
            m_buffSend.appendString ( strComment );

            int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }
            errSV.m_iSVErrCode = m_buffRecv.getInt ();
            errSV.m_strDescription = m_buffRecv.getString ();

            if ( errSV.m_iSVErrCode == 0 ){
                aryShare.clear();

                // A count of 0 or less leaves the list empty. A short reply stops partway, leaving
                // the names read before it.
                int iItemNumbers = m_buffRecv.getInt();
                for ( int iItemIndex = 0; iItemIndex < iItemNumbers; ++iItemIndex ){
                    aryShare.add( m_buffRecv.getString() );
                }
            }
            // Report cancellation, if requested.
            if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
            }

            m_bBusy = false;
            return processSVError ( errSV, bdoStrError );
        } catch ( BufferUnderflowException e ){
              m_bBusy = false;
              SV_ERR errSV = new SV_ERR ();
              errSV.m_iSVErrCode = -10001;
              errSV.m_strDescription = "Socket buffer error.";
              return processSVError ( errSV, bdoStrError );
        }
    }
    /**
     * Lists the entries the server returns for an item and change set ID. The list is replaced
     * only on success.
     */
    protected int getChangeSetIDInfos( long lItemID, long lChangeSetID, SVChangeSetIDInfoArray aryChangeSetID, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError ){
        final int SC_GetChangeSetIDInfos = 99;
        try{
            assert ( aryChangeSetID != null );
            bdoBCanceled.setBooleanValue ( false );
            assert ( !m_bBusy );	// The lock.
            if ( m_bBusy ){
                 bdoStrError.setStringValue ( "The system is busy. Please try it later." );
                return 12006;
            }

            int iResult;
            if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
                return iResult;
            }

            m_bBusy = true;
            SV_ERR errSV = new SV_ERR ();

            m_buffSend.reset();
            m_buffSend.appendInt ( SC_GetChangeSetIDInfos );
            appendActionVersionReserve ();
            m_buffSend.appendLong ( lItemID );
            m_buffSend.appendLong ( lChangeSetID );

            int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            errSV.m_iSVErrCode = m_buffRecv.getInt ();
            errSV.m_strDescription = m_buffRecv.getString ();

            if ( errSV.m_iSVErrCode == 0 ){
                aryChangeSetID.clear();

                int iItemCount = 0;
                iItemCount = m_buffRecv.getInt();
                for ( int iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex ){
                    // A new object is created for each record so that entries in the list never
                    // share fields. The nine reads below follow the wire order, and inserting one
                    // shifts every later field and every later record.
                    SSVChangeSetIDInfo sChangeSetIDInfo = new SSVChangeSetIDInfo();
                    sChangeSetIDInfo.m_strItemFullName = m_buffRecv.getString();
                    sChangeSetIDInfo.m_lItemID = m_buffRecv.getLong();
                    sChangeSetIDInfo.m_lItemVersion = m_buffRecv.getLong();
                    // Timestamps come in the receive buffer's FILETIME form, not as a Java long.
                    sChangeSetIDInfo.m_timeAction = m_buffRecv.getFILETIME();
                    sChangeSetIDInfo.m_strUser = m_buffRecv.getString();
                    sChangeSetIDInfo.m_strLabelName = m_buffRecv.getString();
                    sChangeSetIDInfo.m_ienumActionType = m_buffRecv.getInt();
                    sChangeSetIDInfo.m_strActionDescription = m_buffRecv.getString();
                    sChangeSetIDInfo.m_strComment = m_buffRecv.getString();
                    aryChangeSetID.add( sChangeSetIDInfo );
                }
            }
            // Report cancellation, if requested.
            if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
            }
            m_bBusy = false;
            return processSVError ( errSV, bdoStrError );
        } catch ( BufferUnderflowException e ){
              m_bBusy = false;
              SV_ERR errSV = new SV_ERR ();
              errSV.m_iSVErrCode = -10001;
              errSV.m_strDescription = "Socket buffer error.";
              return processSVError ( errSV, bdoStrError );
        }
    }
    /**
     * Lists the label records for one item. Each record has the same layout as in
     * getItemItSelfAndSubItemsLabeledInfo, so a change to one reader must be made to the other.
     */
    protected int getItemLabeledInfo( String strItemFullName, long lItemID, boolean bByItemID,
            SVItemLabelInfoArray aryItemLabelInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError ){
        final int SC_GetItemLabeledHistory = 100;
        try{
            assert ( aryItemLabelInfo != null );
            bdoBCanceled.setBooleanValue ( false );
            assert ( !m_bBusy );	// The lock.
            if ( m_bBusy ){
                 bdoStrError.setStringValue ( "The system is busy. Please try it later." );
                return 12006;
            }

            int iResult;
            if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
                return iResult;
            }

            m_bBusy = true;
            SV_ERR errSV = new SV_ERR ();

            m_buffSend.reset();
            m_buffSend.appendInt ( SC_GetItemLabeledHistory );
            appendActionVersionReserve ();
            m_buffSend.appendString ( strItemFullName );
            m_buffSend.appendLong ( lItemID );
            m_buffSend.appendBOOL ( bByItemID );

            int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            errSV.m_iSVErrCode = m_buffRecv.getInt ();
            errSV.m_strDescription = m_buffRecv.getString ();

            if ( errSV.m_iSVErrCode == 0 ){
                aryItemLabelInfo.clear();

                int iItemCount = 0;
                iItemCount = m_buffRecv.getInt();
                for ( int iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex ){
                    // Eighteen fields per record, read in wire order. A reply shorter than the
                    // count promises is reported as -10001, with the records read so far already
                    // in the list.
                    SSVItemLableInfo sItemLabelInfo = new SSVItemLableInfo();
                    sItemLabelInfo.m_lLabelID = m_buffRecv.getLong();
                    sItemLabelInfo.m_strLabelName = m_buffRecv.getString();
                    sItemLabelInfo.m_timeModification = m_buffRecv.getFILETIME();
                    sItemLabelInfo.m_timeCheckin = m_buffRecv.getFILETIME();
                    sItemLabelInfo.m_lFileSize = m_buffRecv.getLong();
                    // A fixed 16 bytes with no length prefix, unlike the strings around it.
                    // Reading any other size misaligns every later field.
                    sItemLabelInfo.m_strMD5 = m_buffRecv.getByteArray(16);
                    sItemLabelInfo.m_bMergable  = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_lHistoryID = m_buffRecv.getLong();
                    sItemLabelInfo.m_bLabelRoot = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_strItemFullName = m_buffRecv.getString();
                    sItemLabelInfo.m_lItemID = m_buffRecv.getLong();
                    sItemLabelInfo.m_lVersionNumber = m_buffRecv.getLong();
                    sItemLabelInfo.m_bProject  = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_bPined = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_strLabelAt = m_buffRecv.getString();
                    sItemLabelInfo.m_strUserName = m_buffRecv.getString();
                    sItemLabelInfo.m_timeLabel = m_buffRecv.getFILETIME();
                    sItemLabelInfo.m_strComment = m_buffRecv.getString();
                    aryItemLabelInfo.add( sItemLabelInfo );
                }
            }
            // Report cancellation, if requested.
            if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
            }
            m_bBusy = false;
            return processSVError ( errSV, bdoStrError );
        } catch ( BufferUnderflowException e ){
              m_bBusy = false;
              SV_ERR errSV = new SV_ERR ();
              errSV.m_iSVErrCode = -10001;
              errSV.m_strDescription = "Socket buffer error.";
              return processSVError ( errSV, bdoStrError );
        }
    }
    /**
     * Lists label records for an item and, when requested, its sub-items. The two include flags
     * select file labels and project labels, and are sent after the recursion flag in that order.
     * The record layout matches getItemLabeledInfo.
     */
    protected int getItemItSelfAndSubItemsLabeledInfo( String strItemFullName, long lItemID, boolean bByItemID,
            boolean bRecursively, boolean bIncludeFileLabel, boolean bIncludeProjectLabel,
            SVItemLabelInfoArray aryItemLabelInfo, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError ){
        final int SC_GetItemItSelfAndSubItemsLabeledInfo = 113;
        try{
            assert ( aryItemLabelInfo != null );
            bdoBCanceled.setBooleanValue ( false );
            assert ( !m_bBusy );	// The lock.
            if ( m_bBusy ){
                 bdoStrError.setStringValue ( "The system is busy. Please try it later." );
                return 12006;
            }

            int iResult;
            if ( ( iResult = keepConnection ( bdoBCanceled, bdoStrError ) ) != 0 ){
                return iResult;
            }

            m_bBusy = true;
            SV_ERR errSV = new SV_ERR ();

            m_buffSend.reset();
            m_buffSend.appendInt ( SC_GetItemItSelfAndSubItemsLabeledInfo );
            appendActionVersionReserve ();
            m_buffSend.appendString ( strItemFullName );
            m_buffSend.appendLong ( lItemID );
            m_buffSend.appendBOOL ( bByItemID );
            m_buffSend.appendBOOL ( bRecursively );
            m_buffSend.appendBOOL ( bIncludeFileLabel );
            m_buffSend.appendBOOL ( bIncludeProjectLabel );

            int ierrSocket = m_buffSend.sendPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            ierrSocket = m_buffRecv.recvPackage( m_sktClient ).getSocketError();
            if ( !processSocketError ( ierrSocket, bdoBCanceled, bdoStrError ) ){
                m_bBusy = false;
                return ierrSocket;
            }

            errSV.m_iSVErrCode = m_buffRecv.getInt ();
            errSV.m_strDescription = m_buffRecv.getString ();

            if ( errSV.m_iSVErrCode == 0 ){
                aryItemLabelInfo.clear();

                int iItemCount = 0;
                iItemCount = m_buffRecv.getInt();
                for ( int iItemIndex = 0; iItemIndex < iItemCount; ++iItemIndex ){
                    SSVItemLableInfo sItemLabelInfo = new SSVItemLableInfo();
                    sItemLabelInfo.m_lLabelID = m_buffRecv.getLong();
                    sItemLabelInfo.m_strLabelName = m_buffRecv.getString();
                    sItemLabelInfo.m_timeModification = m_buffRecv.getFILETIME();
                    sItemLabelInfo.m_timeCheckin = m_buffRecv.getFILETIME();
                    sItemLabelInfo.m_lFileSize = m_buffRecv.getLong();
                    // A fixed 16 bytes with no length prefix, the same as in getItemLabeledInfo.
                    sItemLabelInfo.m_strMD5 = m_buffRecv.getByteArray(16);
                    sItemLabelInfo.m_bMergable  = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_lHistoryID = m_buffRecv.getLong();
                    sItemLabelInfo.m_bLabelRoot = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_strItemFullName = m_buffRecv.getString();
                    sItemLabelInfo.m_lItemID = m_buffRecv.getLong();
                    sItemLabelInfo.m_lVersionNumber = m_buffRecv.getLong();
                    sItemLabelInfo.m_bProject  = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_bPined = m_buffRecv.getBOOL();
                    sItemLabelInfo.m_strLabelAt = m_buffRecv.getString();
                    sItemLabelInfo.m_strUserName = m_buffRecv.getString();
                    sItemLabelInfo.m_timeLabel = m_buffRecv.getFILETIME();
                    sItemLabelInfo.m_strComment = m_buffRecv.getString();
                    aryItemLabelInfo.add( sItemLabelInfo );
                }
            }
            // Report cancellation, if requested.
            if ( isCancelRequested ()) {
                bdoBCanceled.setBooleanValue ( true );
            }
            m_bBusy = false;
            return processSVError ( errSV, bdoStrError );
        } catch ( BufferUnderflowException e ){
              m_bBusy = false;
              SV_ERR errSV = new SV_ERR ();
              errSV.m_iSVErrCode = -10001;
              errSV.m_strDescription = "Socket buffer error.";
              return processSVError ( errSV, bdoStrError );
        }
    }    
}
