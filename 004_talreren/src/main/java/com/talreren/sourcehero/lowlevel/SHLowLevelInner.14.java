package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.operate.SSVAddItemToLabel;
import com.talreren.sourcehero.common.operate.SSVDeleteItemFromLabel;
import com.talreren.sourcehero.common.operate.SSVItemInfo;
import com.talreren.sourcehero.common.operate.SSVLabelItem;
import com.talreren.sourcehero.common.operate.SVAddItemToLabelArray;
import com.talreren.sourcehero.common.operate.SVDeleteItemFromLabelArray;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.common.operate.SVLabelItemArray;
import java.nio.BufferUnderflowException;

/**
 * Each instance drives one socket and one pair of send and receive buffers, so every request
 * method runs at most one request at a time, guarded by m_bBusy, and writes its request and reads
 * its reply in one fixed field order.
 */
public class SHLowLevelInner
{

	/**
	 * Set only after keepConnection succeeds, and cleared on every later exit path, including
	 * socket failure and BufferUnderflowException. Any new early return added after it is set must
	 * also clear it, or every later call fails with 12006.
	 */
	private boolean m_bBusy = false;
	private SyncCancelableSocket m_sktClient = null;
	private SocketRecvBuffer m_buffRecv = null;
	private SocketSendBuffer m_buffSend = null;

	
	

	
	/**
	 * Fetches the items under a label's project. Fills arySubItems and the parent's full name, and
	 * returns 0 or an error code from processSVError, keepConnection or the socket layer.
	 */
	protected int getProjectTreeByLabel(long lLabelID, 
												      long lHistoryID,
												      SVItemInfoArray arySubItems,
												      BaseDataObject bdoStrParentFullName,
												      BaseDataObject bdoBCanceled,
												      BaseDataObject bdoStrError)
	{
		try{
			assert(arySubItems != null);
			
			bdoBCanceled.setBooleanValue(false);
			// The assert fires only when assertions are enabled. The if below still rejects a
			// second concurrent call with 12006.
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int iResult;
			// A nonzero result from keepConnection is returned as is, before m_bBusy is set, so
			// there is nothing to undo.
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			// The command code comes first, then appendActionVersionReserve, then the request
			// fields. Every request in this class uses that header order.
			m_buffSend.appendInt(101);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			m_buffSend.appendLong(lHistoryID);
			// When processSocketError returns false, the raw socket error code is returned to the
			// caller instead of a server error code.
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
				bdoStrParentFullName.setStringValue(m_buffRecv.getString());
				// The list is cleared only on a successful reply. On a server error it keeps what
				// the caller passed in. If the reply ends early, it keeps the records parsed
				// before the underflow.
				arySubItems.clear();

				int iItemNumbers = 0;
				// The server sends the item count first, then exactly that many records. A count
				// of zero or less leaves arySubItems empty but still returns success.
				iItemNumbers = m_buffRecv.getInt();
				for (int iItemIndex = 0; iItemIndex<iItemNumbers; iItemIndex++)
				{
					SSVItemInfo sItemInfo = new SSVItemInfo();
					// Fields are read in the order the server writes them. Inserting, removing or
					// resizing one read shifts every later field and every later record.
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
					// The MD5 is read as a raw 16-byte array, not as a length-prefixed string like
					// the other text fields.
					sItemInfo.m_strMD5 = m_buffRecv.getByteArray(16);
					sItemInfo.m_lVersionNumber = m_buffRecv.getLong();
					sItemInfo.m_iFirstFileChild = m_buffRecv.getInt();
					sItemInfo.m_iFirstProjectChild = m_buffRecv.getInt();
					sItemInfo.m_iNext = m_buffRecv.getInt();
					
					arySubItems.add(sItemInfo);
				}
			}

			// A cancel requested while the reply was in flight sets the flag, but the reply has
			// already been read. The return value still comes from the server's error code.
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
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

	
	
	/**
	 * Sends every entry of aryAddItemsToLabel in one request and writes each entry's m_iResult and
	 * m_strDescription back into the same objects.
	 */
	protected int addItemsToLabel(long lLabelID, 
												long lParentHistoryID,
												SVAddItemToLabelArray aryAddItemsToLabel,
												BaseDataObject bdoBCanceled,
												BaseDataObject bdoStrError)
	{
		try{
			assert(aryAddItemsToLabel != null);
			
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(102);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			m_buffSend.appendLong(lParentHistoryID);
			// A count of zero sends an empty list and reads no per-item results.
			int iItemCount = aryAddItemsToLabel.size();
			m_buffSend.appendInt(iItemCount);
			for (int iItemIndex = 0; iItemIndex<iItemCount; iItemIndex++)
			{
				// Both the item's full name and its ID are always sent. m_bByItemID tells the
				// server which of the two to use.
				m_buffSend.appendString(((SSVAddItemToLabel) aryAddItemsToLabel.get(iItemIndex)).m_strItemFullName);
				m_buffSend.appendLong(((SSVAddItemToLabel) aryAddItemsToLabel.get(iItemIndex)).m_lItemID);
				m_buffSend.appendBOOL(((SSVAddItemToLabel) aryAddItemsToLabel.get(iItemIndex)).m_bByItemID);
				m_buffSend.appendLong(((SSVAddItemToLabel) aryAddItemsToLabel.get(iItemIndex)).m_lVersionNumber);
			}
			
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
				// The reply carries one result and description per item sent, in the same order as
				// the request. So the loop reuses the request's iItemCount, and the caller's
				// objects must not be reordered between send and receive. Results are filled in
				// only when the overall code is 0.
				for (int iItemIndex = 0; iItemIndex<iItemCount; iItemIndex++)
				{
					((SSVAddItemToLabel) aryAddItemsToLabel.get(iItemIndex)).m_iResult = m_buffRecv.getInt();
					((SSVAddItemToLabel) aryAddItemsToLabel.get(iItemIndex)).m_strDescription = m_buffRecv.getString();
				}
			}
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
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

	
	
	protected int deleteItemsFromLabel(long lLabelID, 
													SVDeleteItemFromLabelArray aryDeleteItemFromLabel,
													BaseDataObject bdoBCanceled,
													BaseDataObject bdoStrError)
	{
		try{
			assert(aryDeleteItemFromLabel != null);
			
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(103);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			int iItemCount = aryDeleteItemFromLabel.size();
			m_buffSend.appendInt(iItemCount);
			for (int iItemIndex = 0; iItemIndex<iItemCount; iItemIndex++)
			{
				// Only the history ID of each entry is sent. The per-entry results in the reply
				// are matched back by position.
				m_buffSend.appendLong(((SSVDeleteItemFromLabel) aryDeleteItemFromLabel.get(iItemIndex)).m_lHistoryID);
			}
			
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
				for (int iItemIndex = 0; iItemIndex<iItemCount; iItemIndex++)
				{
					((SSVDeleteItemFromLabel) aryDeleteItemFromLabel.get(iItemIndex)).m_iResult = m_buffRecv.getInt();
					((SSVDeleteItemFromLabel) aryDeleteItemFromLabel.get(iItemIndex)).m_strDescription = m_buffRecv.getString();
				}
			}
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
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

	
	
	/**
	 * Sets which version of one file the label refers to. The reply has only the overall code and
	 * description.
	 */
	protected int changeFileVersionInLabel(long lLabelID, 
													long lFileHistoryID,
													long lVersionNumber,
													BaseDataObject bdoBCanceled,
													BaseDataObject bdoStrError)
	{
		try{
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(104);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			m_buffSend.appendLong(lFileHistoryID);
			m_buffSend.appendLong(lVersionNumber);
			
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
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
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

	
	
	/**
	 * Creates a label over the given items. The per-item outcomes are written back into
	 * aryLabelItem.
	 */
	protected int labelItems(SVLabelItemArray aryLabelItem,
									String strLabelName, String strComment,
									BaseDataObject bdoBCanceled,
									BaseDataObject bdoStrError)
	{
		try{
			assert(aryLabelItem != null);
			
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(105);
			appendActionVersionReserve();
			m_buffSend.appendString(strLabelName);
			m_buffSend.appendString(strComment);
			int iItemCount = aryLabelItem.size();
			m_buffSend.appendInt(iItemCount);
			for (int iItemIndex = 0; iItemIndex<iItemCount; iItemIndex++)
			{
				m_buffSend.appendString(((SSVLabelItem) aryLabelItem.get(iItemIndex)).m_strItemFullName);
				m_buffSend.appendLong(((SSVLabelItem) aryLabelItem.get(iItemIndex)).m_lItemID);
				m_buffSend.appendBOOL(((SSVLabelItem) aryLabelItem.get(iItemIndex)).m_bByItemID);
				m_buffSend.appendLong(((SSVLabelItem) aryLabelItem.get(iItemIndex)).m_lVersionNumber);
				// Every label item goes out with six fields. The last two are always false and 0
				// here, and the server reads them positionally, so removing them shifts every
				// following item.
				m_buffSend.appendBOOL(false);
				m_buffSend.appendLong(0L);
			}
			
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
				for (int iItemIndex = 0; iItemIndex<iItemCount; iItemIndex++)
				{
					((SSVLabelItem) aryLabelItem.get(iItemIndex)).m_iResult = m_buffRecv.getInt();
					((SSVLabelItem) aryLabelItem.get(iItemIndex)).m_strDescription = m_buffRecv.getString();
				}
			}
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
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

	
	
	protected int deleteLabel(long lLabelID,
								   BaseDataObject bdoBCanceled,
								   BaseDataObject bdoStrError)
	{
		try{
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(106);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			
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
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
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

	
	
	protected int renameLabel(long lLabelID,
								   String strLabelName,
								   BaseDataObject bdoBCanceled,
								   BaseDataObject bdoStrError)
	{
		try{
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(107);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			m_buffSend.appendString(strLabelName);
			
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
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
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

	
	
	/**
	 * Branches a labelled project under a target project. The target is sent both by full name and
	 * by ID, and bByTargetProjectID tells the server which one applies.
	 */
	protected int branchProjectByLabelID(long lLabelID,
											long lHistoryID,
											String strNewProjectName,
											String strTargetProjectFullName,
											long lTargetProjectID,
											boolean bByTargetProjectID,
											String strComment,
											BaseDataObject bdoBCanceled,
											BaseDataObject bdoStrError)
	{
		try{
			bdoBCanceled.setBooleanValue(false);
			assert(!m_bBusy);
			if (m_bBusy)
			{
				bdoStrError.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int iResult;
			if ( (iResult = keepConnection(bdoBCanceled, bdoStrError))!=0 )
				return iResult;
			
			m_bBusy = true;
			SV_ERR errSV = new SV_ERR();
			
			m_buffSend.reset();
			m_buffSend.appendInt(108);
			appendActionVersionReserve();
			m_buffSend.appendLong(lLabelID);
			m_buffSend.appendLong(lHistoryID);
			m_buffSend.appendString(strNewProjectName);
			m_buffSend.appendString(strTargetProjectFullName);
			m_buffSend.appendLong(lTargetProjectID);
			m_buffSend.appendBOOL(bByTargetProjectID);
			m_buffSend.appendString(strComment);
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
			
			if(isCancelRequested())
				bdoBCanceled.setBooleanValue(true);
			m_bBusy = false;
			return processSVError(errSV, bdoStrError);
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
