package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ClientWebProjectInfoArray;
import com.talreren.sourcehero.common.SClientWebProjectInfo;
import com.talreren.sourcehero.common.SSVFileBranchedLink;
import com.talreren.sourcehero.common.SVFileBranchedLinkArray;
import com.talreren.sourcehero.common.operate.SSVDeletedItemGeneralInfo;
import com.talreren.sourcehero.common.operate.SSVFileCheckoutStatus;
import com.talreren.sourcehero.common.operate.SSVFileShareLink;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * Low-level request methods: each one sends a command over the socket, reads the
 * server's reply, and fills the caller's output objects.
 */
public class SHLowLevelInner {
	/**
	 * Guards the one pair of shared buffers. It is set only after keepConnection succeeds and
	 * cleared on every return after that, so only one request uses m_buffSend and m_buffRecv at a
	 * time. It is a plain field check, not a lock.
	 */
	private boolean m_bBusy;
	private SyncCancelableSocket m_sktClient;// Connection
	private SocketRecvBuffer m_buffRecv; // The SocketRecvBuffer for receiving socket data.
	private SocketSendBuffer m_buffSend; // The SocketSendBuffer for sending socket data.
	
	/**
	 * Requests a file's general info by full name or ID. It returns 12006 when busy,
	 * keepConnection's code if that fails, the raw socket error if the send or receive fails, and
	 * otherwise processSVError of the server's code (or of -10001 for a short reply). The five
	 * outputs are written only when the server code is 0. bdoBCanceled and bdoStrError must be
	 * non-null, since they are used without a check.
	 */
	protected int getFileGeneralInfo(String strFileFullName, long lFileID, boolean bByFileID,
			BaseDataObject/* <Boolean> */bdoBMergable,
			BaseDataObject/* <Long> */bdoLRemoteVersion,
			Calendar/* <FileTime> */timeLatestModified,
			BaseDataObject/* <Long> */bdoLRemoteSize,
			BaseDataObject/* <String> */bdoStrAddComment,
			BaseDataObject/* <Boolean> */bdoBCanceled, BaseDataObject/* <String> */bdoStrError) {
		try {
			// These checks run only with assertions enabled. Otherwise a null output is first
			// noticed when the reply is read, after the request has already gone out.
			assert bdoBMergable != null;
			assert bdoLRemoteVersion != null;
			assert timeLatestModified != null;
			assert bdoLRemoteSize != null;
			assert bdoStrAddComment != null;
			/********************************************************************************************
			 * Communication step 1: 1. If the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 ********************************************************************************************/
			// Reset the cancel-operation flag.
			bdoBCanceled.setBooleanValue(false);

			// With assertions enabled, a call made while busy fails here with AssertionError.
			// Without them, the check below returns 12006 and leaves the connection and buffers
			// untouched.
			assert !m_bBusy;
			if (m_bBusy) {
				int iError = 12006;
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return iError;
			}
			// The connection is made before the busy flag is taken. A failed connect returns its
			// code with m_bBusy still false, so nothing has to be reset.
			int iResult = keepConnection(bdoBCanceled, bdoStrError);
			if( iResult != 0 )
				return iResult;

			m_bBusy = true; // Set busy flag.

			SV_ERR errSV = new SV_ERR();
			int ierrSocket;

			/********************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 ********************************************************************************************/
			m_buffSend.reset();
			// The action ID comes first, then the version and reserve, then the parameters. The
			// server reads them in that order, so reordering these appends breaks the request.
			m_buffSend.appendInt(18);

			// Append version and reserve.
			appendActionVersionReserve();

			// Append action specific parameters.
			m_buffSend.appendString(strFileFullName);
			m_buffSend.appendLong(lFileID);
			// The name, ID and flag are all sent every time, whatever bByFileID holds.
			m_buffSend.appendBOOL(bByFileID);

			// Send the command out.
			ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();

			// On a send failure the raw socket error is returned, not an SV code, and the outputs
			// are left untouched.
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			/********************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 * 3. Get the action specific parameters
			 * 4. Get the cancel-operation flag
			 ********************************************************************************************/

			// Receive the response
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			// Every reply starts with the error code and description, and they must be read before
			// any payload. When the code is non-zero, none of the outputs below are written, so
			// they keep what the caller passed in.
			errSV.m_strDescription = m_buffRecv.getString();

			// Receive data if no error occurs
			if (errSV.m_iSVErrCode == 0) {
				// Receive action specific parameters.
				bdoBMergable.setBooleanValue(m_buffRecv.getBOOL());
				bdoLRemoteVersion.setLongValue(m_buffRecv.getLong());
				// The caller's Calendar is updated in place, because assigning a new object to the
				// parameter would not reach the caller. Only the instant is copied; the caller's
				// Calendar keeps its own time zone.
				timeLatestModified.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
				bdoLRemoteSize.setLongValue(m_buffRecv.getLong());
				bdoStrAddComment.setStringValue(m_buffRecv.getString());
			}

			// Get the cancel flag.
			if (isCancelRequested()) {
				// Cancel is checked only after a full reply has been read. It does not change the
				// return value, so callers must read bdoBCanceled separately.
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;
			// The return value comes from the server's code and is computed even when the outputs
			// were not filled.
			return processSVError(errSV, bdoStrError);
		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			// A reply shorter than the fields read from it lands here and is reported as -10001
			// through processSVError. Outputs already written before the underflow keep their new
			// values.
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * Requests the checkout records of one file and replaces aryCheckoutStatus with them. It
	 * returns the same codes as getFileGeneralInfo. The list is cleared only on a zero server
	 * code.
	 */
	protected int getFileCheckoutStatus(String strFileFullName, long lFileID, boolean bByFileID,
			SVFileCheckoutStatusArray aryCheckoutStatus, BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError) {
		try {
			assert aryCheckoutStatus != null;
			/********************************************************************************************
			 * Communication step 1: 1. If the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 ********************************************************************************************/
			// Reset the cancel-operation flag.
			bdoBCanceled.setBooleanValue(false);

			// The same busy rule applies: AssertionError with assertions on, 12006 without.
			assert !m_bBusy;
			if (m_bBusy) {
				int iError = 12006;
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return iError;
			}
			int iResult = keepConnection(bdoBCanceled, bdoStrError);
			if( iResult != 0 )
				return iResult;

			m_bBusy = true; // Set busy flag.

			SV_ERR errSV = new SV_ERR();
			int ierrSocket;

			/********************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 ********************************************************************************************/
			m_buffSend.reset();
			m_buffSend.appendInt(17);

			// Append version and reserve
			appendActionVersionReserve();

			// Append action specific parameters
			m_buffSend.appendString(strFileFullName);
			m_buffSend.appendLong(lFileID);
			m_buffSend.appendBOOL(bByFileID);

			// Send the command out.
			ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();

			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			/********************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 * 3. Get the action specific parameters
			 * 4. Get the cancel-operation flag
			 ********************************************************************************************/
			// Receive the response
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			// Receive data if no error occurs
			if (errSV.m_iSVErrCode == 0) {
				// Receive action specific parameters.
				aryCheckoutStatus.clear();
				// A count of zero or less leaves the list empty. The list is cleared only when the
				// server code is 0; on any other code it keeps the caller's previous contents.
				int iItemCount = m_buffRecv.getInt();
				for (int iItemIndex = 0; iItemIndex < iItemCount; iItemIndex++) {
					SSVFileCheckoutStatus sFileCheckoutStatus = new SSVFileCheckoutStatus();
					// Fields must be read in the order the server writes them. A count of 2 means
					// 2 × (string, FILETIME, long, four strings) follow.
					sFileCheckoutStatus.m_strCheckoutUser = m_buffRecv.getString();
					sFileCheckoutStatus.m_timeCheckout = m_buffRecv.getFILETIME();
					sFileCheckoutStatus.m_lVersionNumber = m_buffRecv.getLong();
					sFileCheckoutStatus.m_strComment = m_buffRecv.getString();
					sFileCheckoutStatus.m_strComputerName = m_buffRecv.getString();
					sFileCheckoutStatus.m_strCheckoutPath = m_buffRecv.getString();
					sFileCheckoutStatus.m_strCheckoutProject = m_buffRecv.getString();
					aryCheckoutStatus.add(sFileCheckoutStatus);
				}
			}

			// Get the cancel flag
			if (isCancelRequested()) {
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			// A short reply ends up here even partway through the loop. Because the list was
			// already cleared, it then holds only the items read before the underflow.
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * Requests a project's general info and its deleted items. The scalar outputs and the list are
	 * written only on a zero server code, in the order the reply carries them.
	 */
	protected int getProjectGeneralInfo(String strProjectFullName, long lProjectID, boolean bByProjectID,
			BaseDataObject/* <Boolean> */bdoBDeleted,
			BaseDataObject/* <Integer> */bdoISubProjectsNotDeleted,
			BaseDataObject/* <Integer> */bdoISubProjectsDeleted,
			BaseDataObject/* <Integer> */bdoIFileNotDeleted,
			BaseDataObject/* <Integer> */bdoIFilesDeleted,
			BaseDataObject/* <Long> */bdoLRemoteVersion, Calendar/* <FileTime> */timeRemote,
			BaseDataObject/* <String> */bdoStrCreateComment,
			SVDeletedItemGeneralInfoArray aryDeletedItemGeneralInfo,
			BaseDataObject/* <Boolean> */bdoBCanceled, BaseDataObject/* <String> */bdoStrError) {
		try {
			assert bdoBDeleted != null;
			assert bdoISubProjectsNotDeleted != null;
			assert bdoISubProjectsDeleted != null;
			assert bdoIFileNotDeleted != null;
			assert bdoIFilesDeleted != null;
			assert bdoLRemoteVersion != null;
			assert timeRemote != null;
			assert bdoStrCreateComment != null;
			// All output holders must be non-null; they are written, not replaced.
			assert aryDeletedItemGeneralInfo != null;
			/********************************************************************************************
			 * Communication step 1: 1. If the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 ********************************************************************************************/
			// Reset the cancel-operation flag.
			bdoBCanceled.setBooleanValue(false);

			assert !m_bBusy;
			if (m_bBusy) {
				int iError = 12006;
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return iError;
			}

			int iResult = keepConnection(bdoBCanceled, bdoStrError);
			if (iResult != 0)
				return iResult;

			m_bBusy = true; // Set busy flag.

			SV_ERR errSV = new SV_ERR();
			int ierrSocket;

			/********************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 ********************************************************************************************/
			m_buffSend.reset();
			m_buffSend.appendInt(19);

			// Append version and reserve.
			appendActionVersionReserve();

			// Append action specific parameters.
			m_buffSend.appendString(strProjectFullName);
			m_buffSend.appendLong(lProjectID);
			m_buffSend.appendBOOL(bByProjectID);

			// Send the command out.
			ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();

			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			/********************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 * 3. Get the action specific parameters
			 * 4. Get the cancel-operation flag
			 ********************************************************************************************/
			// Receive the response
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			// Receive data if no error occurs
			if (errSV.m_iSVErrCode == 0) {
				// Receive action specific parameters.
				bdoBDeleted.setBooleanValue(m_buffRecv.getBOOL());
				bdoISubProjectsNotDeleted.setIntValue(m_buffRecv.getInt());
				bdoISubProjectsDeleted.setIntValue(m_buffRecv.getInt());
				bdoIFileNotDeleted.setIntValue(m_buffRecv.getInt());
				bdoIFilesDeleted.setIntValue(m_buffRecv.getInt());
				bdoLRemoteVersion.setLongValue(m_buffRecv.getLong());
				timeRemote.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
				bdoStrCreateComment.setStringValue(m_buffRecv.getString());
				aryDeletedItemGeneralInfo.clear();
				// The deleted-item list comes after the eight scalar fields. A count of 3 means 3
				// × (string, long, BOOL) follow.
				int ilItemCount = m_buffRecv.getInt();
				for (int iItemIndex = 0; iItemIndex < ilItemCount; iItemIndex++) {
					SSVDeletedItemGeneralInfo sDeletedItemGeneralInfo = new SSVDeletedItemGeneralInfo();
					sDeletedItemGeneralInfo.m_strItemFullName = m_buffRecv.getString();
					sDeletedItemGeneralInfo.m_lItemID = m_buffRecv.getLong();
					sDeletedItemGeneralInfo.m_bProject = m_buffRecv.getBOOL();
					aryDeletedItemGeneralInfo.add(sDeletedItemGeneralInfo);
				}
			}

			// Get the cancel flag.
			if (isCancelRequested()) {
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * Requests the share links of one file and replaces aryFileShareLinks with them. The list is
	 * cleared only on a zero server code.
	 */
	protected int getFileShareLinks(String strFileFullName, long lFileID, boolean bByFileID,
			SVFileShareLinkArray aryFileShareLinks, BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError) {
		try {
			assert aryFileShareLinks != null;
			/********************************************************************************************
			 * Communication step 1: 1. If the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 ********************************************************************************************/
			// Reset the cancel-operation flag.
			bdoBCanceled.setBooleanValue(false);

			assert !m_bBusy;
			if (m_bBusy) {
				int iError = 12006;
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return iError;
			}
			int iResult = keepConnection(bdoBCanceled, bdoStrError);
			if( iResult != 0 )
				return iResult;

			m_bBusy = true; // Set busy flag.

			SV_ERR errSV = new SV_ERR();
			int ierrSocket;

			/********************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 ********************************************************************************************/
			m_buffSend.reset();
			m_buffSend.appendInt(22);

			// Append version and reserve.
			appendActionVersionReserve();

			// Append action specific parameters.
			m_buffSend.appendString(strFileFullName);
			m_buffSend.appendLong(lFileID);
			m_buffSend.appendBOOL(bByFileID);

			// Send the command out.
			ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();

			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			/********************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 * 3. Get the action specific parameters
			 * 4. Get the cancel-operation flag
			 ********************************************************************************************/
			// Receive the response
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			// Receive data if no error occurs
			if (errSV.m_iSVErrCode == 0) {
				// Receive action specific parameters
				aryFileShareLinks.clear();
				int iItemCount = m_buffRecv.getInt();
				for (int iItemIndex = 0; iItemIndex < iItemCount; iItemIndex++) {
					SSVFileShareLink sFileShareLink = new SSVFileShareLink();
					// Each link takes three values in this order: string, long, BOOL. A count of 4
					// means 12 values follow.
					sFileShareLink.m_strFileFullName = m_buffRecv.getString();
					sFileShareLink.m_lFileID = m_buffRecv.getLong();
					sFileShareLink.m_bDeleted = m_buffRecv.getBOOL();
					aryFileShareLinks.add(sFileShareLink);
				}
			}

			// Get the cancel flag.
			if (isCancelRequested()) {
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * Requests the branched links of one file and replaces aryFileBranchLinks with them. The list
	 * is cleared only on a zero server code.
	 */
	protected int getFileBranchedLinks(String strFileFullName, long lFileID, boolean bByFileID,
			SVFileBranchedLinkArray aryFileBranchLinks, BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError) {
		try {
			assert aryFileBranchLinks != null;
			/********************************************************************************************
			 * Communication step 1: 1. If the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 ********************************************************************************************/
			// Reset the cancel-operation flag.
			bdoBCanceled.setBooleanValue(false);

			assert !m_bBusy;
			if (m_bBusy) {
				int iError = 12006;
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return iError;
			}
			int iResult = keepConnection(bdoBCanceled, bdoStrError);
			if( iResult != 0 )
				return iResult;

			m_bBusy = true; // Set busy flag.

			SV_ERR errSV = new SV_ERR();
			int ierrSocket;

			/********************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 ********************************************************************************************/
			m_buffSend.reset();
			m_buffSend.appendInt(23);

			// Append version and reserve.
			appendActionVersionReserve();

			// Append action specific parameters.
			m_buffSend.appendString(strFileFullName);
			m_buffSend.appendLong(lFileID);
			m_buffSend.appendBOOL(bByFileID);

			// Send the command out.
			ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();

			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			/********************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 * 3. Get the action specific parameters
			 * 4. Get the cancel-operation flag
			 ********************************************************************************************/
			// Receive the response
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			// Receive data if no error occurs
			if (errSV.m_iSVErrCode == 0) {
				// Receive action specific parameters
				aryFileBranchLinks.clear();
				int iItemCount = m_buffRecv.getInt();
				for (int iItemIndex = 0; iItemIndex < iItemCount; iItemIndex++) {
					SSVFileBranchedLink sFileBranchedLink = new SSVFileBranchedLink();
					// Each record takes seven values in this order: string, three longs, BOOL, two
					// ints.
					sFileBranchedLink.m_strFileFullName = m_buffRecv.getString();
					sFileBranchedLink.m_lItemID = m_buffRecv.getLong();
					sFileBranchedLink.m_lBranchedVersion = m_buffRecv.getLong();
					sFileBranchedLink.m_lLatestVersion = m_buffRecv.getLong();
					sFileBranchedLink.m_bDeleted = m_buffRecv.getBOOL();
					sFileBranchedLink.m_iFirstSubFile = m_buffRecv.getInt();
					sFileBranchedLink.m_iNext = m_buffRecv.getInt();
					aryFileBranchLinks.add(sFileBranchedLink);
				}
			}

			// Get the cancel flag.
			if (isCancelRequested()) {
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * Requests all web projects and replaces aryWebProjects with them. The list is cleared only on
	 * a zero server code.
	 */
	protected int getWebProjects(ClientWebProjectInfoArray aryWebProjects, BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError) {
		try {
			assert aryWebProjects != null;
			/********************************************************************************************
			 * Communication step 1: 1. if the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 ********************************************************************************************/
			// Reset the cancel-operation flag.
			bdoBCanceled.setBooleanValue(false);

			assert !m_bBusy;
			if (m_bBusy) {
				int iError = 12006;
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return iError;
			}
			int iResult = keepConnection(bdoBCanceled, bdoStrError);
			if( iResult != 0 )
				return iResult;

			m_bBusy = true; // Set busy flag.

			SV_ERR errSV = new SV_ERR();
			int ierrSocket;

			/********************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 ********************************************************************************************/
			m_buffSend.reset();
			// This request carries no parameters; only the action ID, version and reserve are
			// sent.
			m_buffSend.appendInt(34);

			// Append version and reserve.
			appendActionVersionReserve();

			// Send the command out.
			ierrSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();

			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			/********************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 * 3. Get the action specific parameters
			 * 4. Get the cancel-operation flag
			 ********************************************************************************************/
			// Receive the response
			ierrSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(ierrSocket, bdoBCanceled, bdoStrError)) {
				m_bBusy = false;
				return ierrSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			// Receive data if no error occurs
			if (errSV.m_iSVErrCode == 0) {
				// Receive action specific parameters.
				aryWebProjects.clear();
				int iItemCount = m_buffRecv.getInt();
				for (int iItemIndex = 0; iItemIndex < iItemCount; iItemIndex++) {
					SClientWebProjectInfo sWebProject = new SClientWebProjectInfo();
					// Each web project takes four values in this order: string, BOOL, string,
					// BOOL.
					sWebProject.m_strItemFullName = m_buffRecv.getString();
					sWebProject.m_bDeployToLocal = m_buffRecv.getBOOL();
					sWebProject.m_strDeployDestination = m_buffRecv.getString();
					sWebProject.m_bInputFTPLoginInfoWhenDeploy = m_buffRecv.getBOOL();
					aryWebProjects.add(sWebProject);
				}
			}

			// Get the cancel flag.
			if (isCancelRequested()) {
				bdoBCanceled.setBooleanValue(true);
			}

			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdoStrError);
		}
	}

	/**
	 * Sets the comment of one change set. The reply carries only the error state, so there are no
	 * outputs besides the error text. This method never sets bdobCanceled to true itself, because
	 * there is no cancel check after the reply.
	 */
	protected int setComment(long llChangeSetID, String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		try {
			assert bdobCanceled != null;
			assert bdostrError != null;
			/******************************************************************************************************
			 * Communication step 1: 1. if the system is busy, return immediately, other wise set the m_bBusy=true
			 * 2. Connect to HOST
			 * 3. Send the action
			 *****************************************************************************************************/
			// Reset the cancel-operation flag.
			bdobCanceled.setBooleanValue(false);

			assert !m_bBusy;
			if (m_bBusy) {
				int iError = 12006;
				bdostrError.setStringValue("The system is busy. Please try it later.");
				return iError;
			}
			int iResult = keepConnection(bdobCanceled, bdostrError);
			if( iResult != 0 )
				return iResult;

			m_bBusy = true; // Set busy flag

			SV_ERR errSV = new SV_ERR();
			int errSocket;

			/******************************************************************************************************
			 * Communication step 2: 1. Assign the action ID to the SocketSendBuffer
			 * 2. Append the parameters for current action with SocketSendBuffer
			 * 3. Send the buffer out.
			 *****************************************************************************************************/
			m_buffSend.reset();
			m_buffSend.appendInt(515);

			// Append version and reserve.
			appendActionVersionReserve();

			// Append action specific parameters
			m_buffSend.appendLong(llChangeSetID);
			m_buffSend.appendString(strComment);

			// Send the command out.
			errSocket = m_buffSend.sendPackage(m_sktClient).getSocketError();
			if (!processSocketError(errSocket, bdobCanceled, bdostrError)) {
				m_bBusy = false;
				return errSocket;
			}

			/******************************************************************************************************
			 * Communication step 3: 1. Receive the response from HOST
			 * 2. Get the error state
			 *****************************************************************************************************/
			// Receive the response
			errSocket = m_buffRecv.recvPackage(m_sktClient).getSocketError();
			if (!processSocketError(errSocket, bdobCanceled, bdostrError)) {
				m_bBusy = false;
				return errSocket;
			}

			// Get the error state
			errSV.m_iSVErrCode = m_buffRecv.getInt();
			errSV.m_strDescription = m_buffRecv.getString();

			// The flag is cleared before processSVError, so the method is free again whatever code
			// that returns.
			m_bBusy = false;
			return processSVError(errSV, bdostrError);

		} catch (BufferUnderflowException ex) {
			m_bBusy = false;
			SV_ERR errSV = new SV_ERR();
			errSV.m_iSVErrCode = -10001;
			errSV.m_strDescription = "Socket buffer error.";
			return processSVError(errSV, bdostrError);
		}
	}
}
