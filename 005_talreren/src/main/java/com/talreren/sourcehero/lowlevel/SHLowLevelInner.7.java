/*
 * Sends numbered requests to a server over _ssl and reads back each reply. The requests cover
 * history queries, file info, lock status, item state updates and change lists; connect sets up
 * the session and stores its parameters. Each request method runs the same steps: check _busy,
 * call fetchInfo, set _busy, build the request in _requestWriter, send it, receive into _reader,
 * read a result code and message, and parse the payload into caller-supplied holders only when
 * that code is 0. _busy lets one request run at a time and is cleared on every return path after
 * it has been set. If the reply runs short while being read, the BufferUnderflowException becomes
 * code -10001 and goes through handleOperateStatus like a server result.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.MessageList;
import com.talreren.sourcehero.common.SHistory;
import com.talreren.sourcehero.common.SHistorySortOrderBy;
import com.talreren.sourcehero.common.StatusMessage;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.AccessRights;
import com.talreren.sourcehero.common.operate.ItemInfoOperation;
import com.talreren.sourcehero.common.operate.ServerSettings;
import com.talreren.sourcehero.common.operate.UndoRecordList;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

public class SHLowLevelInner
{
	private boolean _busy;						// One request at a time.
	/**
	 * _ssl carries traffic both ways. _requestWriter builds each outgoing request and _reader
	 * holds the latest reply, and both are shared by every request method.
	 */
	private AsyncSocketClient _ssl;
	private ResponseReader _reader;
	private RequestWriter _requestWriter;
	private int _retry_times;
	private String _error_message = "";
	private boolean _connected;
	/**
	 * These connection settings and _connected are written by connect only after all four of its
	 * steps succeed.
	 */
	private int _soft_wire_port;
	private String _proxy_pw_alias;
	private int _proxy_port;
	private boolean _anonymous;
	private String _username;
	private String _password;
	private boolean _empty;
	private String _items;
	private int _client_id;
	/**
	 * connect clears and refills this same instance from the list that get_server_info returns; it
	 * is never replaced.
	 */
	private StringArray _server_list = new StringArray();
	private String _host;
	private int _port;
	private boolean _use_proxy;
	private boolean _encrypt;
	private boolean _safe_mode;
	private int _timeout;
	/**
	 * connect points this at the object the caller passed as out_access_rights, so this field and
	 * the caller's object are the same instance.
	 */
	private AccessRights _access_rights;

	/**
	 * Queries history for an item, identified by path and id, using user, label, comment, flag,
	 * log-comment and time-range filters and the sort keys in sortByArray. On success
	 * historyArray's contents are replaced by the returned records. The return value is 12006 when
	 * busy, fetchInfo's nonzero code, a failing transport status, or whatever handleOperateStatus
	 * gives.
	 */
	protected int queryHistory(
								String itemPath,
								long longPathID,
								boolean bRecursive,
								boolean bTopItemOnly,
								StringArray userArray,
								StringArray labelNameArray,
								StringArray commentArray,
								int iHistoryFlag,
								boolean bDescendant,
								String logCommentFilter,
								HistoryOrderByArray sortByArray,
								int iCommentLength,
								HistoryArray historyArray,
								BaseDataObject outAccepted,
								BaseDataObject outMessage,
								Calendar calFromTime,
								Calendar calToTime
								)
	{
		try 
		{
			assert(null != historyArray);
			
			// Reset first so a stale true from an earlier call is never seen; it becomes true only
			// if isCanceled reports true after the reply is read.
			outAccepted.setBooleanValue(false);

			assert(!_busy);		
			
			// The assert fires only when assertions are enabled. This check applies the
			// one-request rule in normal runs and returns 12006 without touching the connection.
			if(_busy)
			{
				outMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			// This runs before _busy is set, so returning its nonzero code needs no reset of the
			// flag.
			int info_fet = fetchInfo(outAccepted, outMessage);
			
			if(info_fet != 0)
			{
				return info_fet;
			}
			
			_busy = true;
			
			OperationResult operate_result = new OperationResult();
		
			// The request code goes first and the parameters follow in a fixed order; reordering
			// these writes changes the request bytes the server receives.
			_requestWriter.reset();
			_requestWriter.writeInt(33);	// request code: query history
			resetProtocol();

			_requestWriter.writeString(itemPath);
			_requestWriter.writeLong(longPathID);
			_requestWriter.writeBoolean(bRecursive);
			_requestWriter.writeBoolean(bTopItemOnly);
			// Each list is written as its size and then its elements. Two user names write the int
			// 2 and then both strings; an empty list writes only 0. The arrays must not be null.
			_requestWriter.writeInt(userArray.size());
			for (int i = 0; i < userArray.size(); ++i)
			{
				_requestWriter.writeString((String)userArray.get(i));
			}
			_requestWriter.writeInt(labelNameArray.size());
			for (int i = 0; i < labelNameArray.size(); ++i)
			{
				_requestWriter.writeString((String)labelNameArray.get(i));
			}
			_requestWriter.writeInt(commentArray.size());
			for (int i = 0; i < commentArray.size(); ++i)
			{
				_requestWriter.writeString((String)commentArray.get(i));
			}
			
			_requestWriter.writeInt(iHistoryFlag);
			_requestWriter.writeBoolean(bDescendant);
			_requestWriter.writeString(logCommentFilter);
			// Each sort key writes two fields, its sort-by value and its ascending flag. One key
			// writes 1, then an int and a boolean.
			_requestWriter.writeInt(sortByArray.size());
			for (int i = 0; i < sortByArray.size(); ++i)
			{
				_requestWriter.writeInt(((SHistorySortOrderBy)sortByArray.get(i)).m_enumHistorySortBy);
				_requestWriter.writeBoolean(((SHistorySortOrderBy)sortByArray.get(i)).m_bOrderAscending);
			}
			
			_requestWriter.writeCalendar(calFromTime);
			_requestWriter.writeCalendar(calToTime);
			_requestWriter.writeInt(iCommentLength);
			
			// When handleResultCode returns false for the send status, that status is returned and
			// _busy is cleared so the next request can start.
			int method_res = _requestWriter.send(_ssl).getStatus();
		
			if(!handleResultCode(method_res, outAccepted, outMessage))
			{
			   _busy = false; 
		       return method_res;
			}

			method_res = _reader.receive(_ssl).getStatus();
		
			if(!handleResultCode(method_res, outAccepted, outMessage))
			{
			   _busy = false; 
		       return method_res;
			}
			
			// Every reply starts with the server result code and message, and the payload follows
			// only when the code is 0.
			operate_result.code = _reader.readInt();
			operate_result.message = _reader.readString();
		
			if(operate_result.code == 0)
			{
				// The list is cleared only on success, so a failed query leaves the caller's
				// earlier records in place.
				historyArray.clear();
				int count = _reader.readInt(); 
				
				for (int i=0; i< count; i++ )
				{
					// Fields are read by position in the server's order, so reading one out of
					// turn shifts every later field. The MD5 value is read with a fixed length of
					// 16 rather than as a normal string.
					SHistory his = new SHistory();

					his.m_lItemID = _reader.readLong(); 
					his.m_strItemFullName = _reader.readString(); 
					his.m_timeModification = _reader.readCalendar(); 
					his.m_timeCheckin = _reader.readCalendar(); 
					his.m_lFileSize = _reader.readLong(); 
					his.m_strMD5 = _reader.readFixedString(16);  
					his.m_bMergable = _reader.readBoolean();
					his.m_bProject = _reader.readBoolean();
					his.m_lHistoryID = _reader.readLong(); 
					his.m_lVersionNumber = _reader.readLong(); 
					his.m_lChangeSetID = _reader.readLong(); 
					his.m_timeAction = _reader.readCalendar(); 
					his.m_ienumActionType = _reader.readInt(); 
					his.m_strActionDescription = _reader.readString(); 
					his.m_strUserName = _reader.readString(); 
					his.m_strLabelName = _reader.readString(); 
					his.m_strComment = _reader.readString(); 
					his.m_bPinned = _reader.readBoolean();

					historyArray.add(his);
				}
			}
			
			// Cancellation does not discard what was read; it only sets outAccepted to true next
			// to the normal result.
			if(isCanceled())
			{
				outAccepted.setBooleanValue(true);
			}
			
			_busy = false; 
		
			return handleOperateStatus(operate_result, outMessage);
		}
		catch (BufferUnderflowException ec) 
		{
			// A reply shorter than the fields being read underflows the buffer. _busy is cleared
			// and code -10001 is reported with a socket buffer message.
			_busy = false; 
			OperationResult operate_result = new OperationResult();
			operate_result.code = -10001;
			operate_result.message = "Socket buffer error.";
		
			return handleOperateStatus(operate_result, outMessage);
		}	
	}
	
	/**
	 * Fetches the path, last modification and check times, size, a project number and a history id
	 * for one item at a given changeset, writing them into the holders passed in.
	 */
	protected int queryFileInfo(
								long lItemID,
								long lChangesetID,
								BaseDataObject itemPath,
								Calendar calLastModify,
								Calendar calLastCheck,
								BaseDataObject lFileSize,
								BaseDataObject iProjectNum,
								BaseDataObject lHistoryID,
								BaseDataObject outAccepted,
								BaseDataObject out_messages
								)
	{
		try 
		{
			assert(null != itemPath);
			assert(null != calLastModify);
			assert(null != calLastCheck);
			assert(null != lFileSize);
			assert(null != iProjectNum);
			assert(null != lHistoryID);
			
			outAccepted.setBooleanValue(false);
			
			assert !_busy;		
			
			if(_busy)
			{
				out_messages.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int info_fet = fetchInfo(outAccepted, out_messages);
			
			if(info_fet != 0)
			{
				return info_fet;
			}
			
			_busy = true;
			
			OperationResult operate_result = new OperationResult();
		
			_requestWriter.reset();
			_requestWriter.writeInt(109);	// request code: query file info
			resetProtocol();

			// The request carries only the item id and the changeset id.
			_requestWriter.writeLong(lItemID);
			_requestWriter.writeLong(lChangesetID);
			
			int method_res = _requestWriter.send(_ssl).getStatus();
		
			if(!handleResultCode(method_res, outAccepted, out_messages))
			{
			   _busy = false; 
		       return method_res;
			}

			method_res = _reader.receive(_ssl).getStatus();
		
			if(!handleResultCode(method_res, outAccepted, out_messages))
			{
			   _busy = false; 
		       return method_res;
			}
			
			operate_result.code = _reader.readInt();
			operate_result.message = _reader.readString();
			
			if(operate_result.code == 0)
			{
				// Outputs are written only when the code is 0; otherwise they keep their old
				// values. The Calendars are updated in place by copying the received instant,
				// because the caller keeps references to the objects it passed.
				itemPath.setStringValue(_reader.readString()); 
				calLastModify.setTimeInMillis(_reader.readCalendar().getTimeInMillis());
				calLastCheck.setTimeInMillis(_reader.readCalendar().getTimeInMillis());
		
				lFileSize.setLongValue(_reader.readLong());
				iProjectNum.setIntValue(_reader.readInt());
				lHistoryID.setLongValue(_reader.readLong());
			}
			
			if(isCanceled())
			{
				outAccepted.setBooleanValue(true);
			}
			
			_busy = false; 
		
			return handleOperateStatus(operate_result, out_messages);
		}
		catch (BufferUnderflowException ec) 
		{
			// Handled the same way as in queryHistory: _busy is cleared and -10001 goes through
			// handleOperateStatus.
			_busy = false; 
			OperationResult operate_result = new OperationResult();
			operate_result.code = -10001;
			operate_result.message = "Socket buffer error.";
		
			return handleOperateStatus(operate_result, out_messages);
		}	
	}
	
	/**
	 * Opens a session with the server, fetches the server information and starts the client session.
	 * On success the connection parameters are kept for later use.
	 */
	public int connect (
				int client_id, 
				boolean use_proxy, 
				boolean encrypt, 
				String host, 
				int port, 
				int soft_wire_port, 
				String proxy_pw_alias, 
				int proxy_port, 
				boolean anonymous,
				String username,
				String password,
				int timeout,
				BaseDataObject out_user_info, 
				BaseDataObject out_retrying_times, 
				BaseDataObject out_server_info, 
				ServerSettings out_server_settings,
				AccessRights out_access_rights,
				BaseDataObject out_session_key,
				BaseDataObject out_messages
				)
	{
		// Every output holder must be non-null; the steps below fill them.
		assert out_user_info != null;
		assert out_retrying_times != null;
		assert out_server_info != null;
		assert out_server_settings != null;
		assert out_access_rights != null;
		assert out_session_key != null;
		assert out_messages != null;
		
		// Steps run in a fixed order: openConnection, get_server_info, submitParameters,
		// startSession. The first nonzero code is returned and the later steps are skipped.
		int ret = openConnection(use_proxy, host, port, soft_wire_port, proxy_pw_alias, proxy_port, anonymous, username, password,
								encrypt, out_retrying_times, out_session_key, out_messages);
		
		if( 0 != ret) 
			return ret;
		
		// Local holders collect the item string and server list, so the instance fields change
		// only if get_server_info succeeds.
		BaseDataObject items = new BaseDataObject();
		StringArray server_list = new StringArray();
		
		ret = get_server_info(client_id, out_user_info, items, out_server_info, out_server_settings, out_access_rights, server_list, out_session_key, out_messages);
		if( 0 != ret) 
			return ret;
		
		// These four fields are stored before submitParameters runs, so they keep the new values
		// even if a later step fails, unlike the parameters stored at the end.
		_items = items.getStringValue();
		// Refilled element by element into the existing list. A reply with two servers leaves
		// exactly two entries, whatever was there before.
		_server_list.clear();
		for (int i = 0; i < server_list.size(); i++)
		{
			_server_list.add((String)server_list.get(i));
		}
		_access_rights = out_access_rights;
		_client_id = client_id;
		
		ret = submitParameters(out_session_key, out_messages);
		if( 0 != ret) 
			return ret;
		
		ret = startSession(use_proxy, host, port, soft_wire_port, proxy_pw_alias, proxy_port, anonymous, username, password, client_id, encrypt, timeout, false,
				out_retrying_times, out_session_key, out_messages);
		// On success the message holder gets the connected notice; on failure the step's code is
		// returned unchanged.
		if(ret != 0)
			return ret;
		else
			out_messages.setStringValue("Connected to server successfully");
		
		// Stored only after every step has succeeded, so a failed connect keeps the earlier
		// parameters. _retry_times takes whatever value the steps left in out_retrying_times.
		_client_id = client_id;
		_use_proxy = use_proxy;
		_host = host;
		_port = port;
		_retry_times = out_retrying_times.getIntValue();
		_soft_wire_port = soft_wire_port;
		_proxy_pw_alias = proxy_pw_alias;
		_proxy_port = proxy_port;
		_anonymous = anonymous;
		_username = username;
		_password = password;
		_encrypt = encrypt;
		_timeout = timeout;
		// _connected is set last, after all the parameters are in place.
		_connected = true;
			
		return 0;
	}

	/**
	 * Sends the path, id and flag of each item. On success it writes status, version, times, size,
	 * description, action type and comment back into the same ItemInfoOperation objects, then
	 * replaces arrayDiffMergeParametersList with strings from the server.
	 */
	protected int updateItemStates(
								   UndoRecordList items,
								   BaseDataObject outStatus,
								   StringArray arrayDiffMergeParametersList,
								   BaseDataObject outAccepted,
								   BaseDataObject outErrors
							      )
	{
		try 
		{
			assert(null != items);
			assert(null != arrayDiffMergeParametersList);
			
			// An empty list returns 0 at once, with no network traffic and without resetting
			// outAccepted or outStatus.
			if(items.size() == 0) {return 0;}
			
			outAccepted.setBooleanValue(false);
			outStatus.setBooleanValue(false);
			
			assert !_busy;		
			
			if(_busy)
			{
				outErrors.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			int info_fet = fetchInfo(outAccepted, outErrors);
			
			if(info_fet != 0)
			{
				return info_fet;
			}
			
			_busy = true;
			
			OperationResult operate_result = new OperationResult();
		
			String strFileName = new String();
	
			_requestWriter.reset();
			_requestWriter.writeInt(38);	// request code: update item states
			resetProtocol();
			
			int nCount = 0;
			nCount = items.size();

			// Three items write the int 3 and then three path, id and flag triples.
			_requestWriter.writeInt(nCount);
			for(int nIndex = 0; nIndex < nCount; nIndex++)
			{  
				_requestWriter.writeString(((ItemInfoOperation)items.get(nIndex)).itemPath);
				_requestWriter.writeLong(((ItemInfoOperation)items.get(nIndex)).itemId);
				_requestWriter.writeBoolean(((ItemInfoOperation)items.get(nIndex)).flag);
			}
			
			int method_res = _requestWriter.send(_ssl).getStatus();
			
			if(!handleResultCode(method_res, outAccepted, outErrors))
			{
			   _busy = false; 
		       return method_res;
			}

			// Set to true as soon as the send succeeds and before the reply is read, so it stays
			// true even when receiving or the server result fails.
			outStatus.setBooleanValue(true);
			
			method_res = _reader.receive(_ssl).getStatus();
			
			if(!handleResultCode(method_res, outAccepted, outErrors))
			{
			   _busy = false; 
		       return method_res;
			}

			operate_result.code = _reader.readInt();
			operate_result.message = _reader.readString();
			
			if(operate_result.code == 0)
			{
				// Reply records come back in request order and are matched by index, so the item
				// at index 2 gets the third record. The reply must hold exactly nCount records.
				for(int nIndex = 0; nIndex < nCount; nIndex++)
				{  
					((ItemInfoOperation)items.get(nIndex)).status = _reader.readInt();
					((ItemInfoOperation)items.get(nIndex)).versionNumber = _reader.readLong();
					((ItemInfoOperation)items.get(nIndex)).modificationTime = _reader.readCalendar();
					((ItemInfoOperation)items.get(nIndex)).checkinTime = _reader.readCalendar();
					((ItemInfoOperation)items.get(nIndex)).fileSize = _reader.readLong();
					((ItemInfoOperation)items.get(nIndex)).description = _reader.readString();
					((ItemInfoOperation)items.get(nIndex)).actionType = _reader.readInt();
					((ItemInfoOperation)items.get(nIndex)).comment = _reader.readString();
				}

				// The parameter list is replaced only on success; the count read first says how
				// many strings follow.
				arrayDiffMergeParametersList.clear(); 
				int count = _reader.readInt(); 
				for (int i = 0; i < count; i++ )
				{
					arrayDiffMergeParametersList.add(_reader.readString()); 
				}
			}
			
			if(isCanceled())
			{
				outAccepted.setBooleanValue(true);
			}
			
			_busy = false; 
		
			return handleOperateStatus(operate_result, outErrors);
		}
		catch (BufferUnderflowException ec) 
		{
			_busy = false; 
			OperationResult operate_result = new OperationResult();
			operate_result.code = -10001;
			operate_result.message = "Socket buffer error.";
		
			return handleOperateStatus(operate_result, outErrors);
		}							      
	}
	
	/**
	 * Requests a change list for a path or item. Results reach the caller through
	 * onOperateResultSend rather than output holders; outAccepted and outMessage carry only the
	 * outcome.
	 */
	protected int fetchChangeList(
								String strPathAndFile,
								long longItemID,
								boolean bSearchOneLevel, 
								String strSummary, 
								boolean bLoadSummary,		
								boolean bDetailed,
								String strUserName,
								String strOutputFileName,	 
								boolean sortOrder,
								int nStart,			
								MessageList arrayMessages,
								BaseDataObject outAccepted,
								BaseDataObject outMessage
								)
	{							 
		try 
		{
			outAccepted.setBooleanValue(false);
			
			assert !_busy;		
			
			if(_busy)
			{
				outMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			int info_fet = fetchInfo(outAccepted, outMessage);
			
			if(info_fet != 0)
			{
				return info_fet;
			}
			
			_busy = true;
			
			OperationResult operate_result = new OperationResult();
		
			_requestWriter.reset();
			_requestWriter.writeInt(41);	// request code: fetch change list
			resetProtocol();

			// The write order differs from the parameter order: sortOrder and nStart go right
			// after bSearchOneLevel, before the summary fields.
			_requestWriter.writeString(strPathAndFile);
			_requestWriter.writeLong(longItemID);
			_requestWriter.writeBoolean(bSearchOneLevel);
			_requestWriter.writeBoolean(sortOrder); 
			_requestWriter.writeInt(nStart);
			_requestWriter.writeString(strSummary);
			_requestWriter.writeBoolean(bLoadSummary);
			_requestWriter.writeBoolean(bDetailed);
			_requestWriter.writeString(strUserName);
			_requestWriter.writeString(strOutputFileName);
		
			int method_res = _requestWriter.send(_ssl).getStatus();
		
			if(!handleResultCode(method_res, outAccepted, outMessage))
			{
			   _busy = false; 
		       return method_res;
			}

			method_res = _reader.receive(_ssl).getStatus();
		
			if(!handleResultCode(method_res, outAccepted, outMessage))
			{
			   _busy = false; 
		       return method_res;
			}
			
			// The first int of each received reply is either 46, meaning a batch of messages
			// follows, or the final result code.
			int r_code = _reader.readInt();

			while (r_code == 46) // intermediate status messages
			{
				// Each batch is a count followed by that many code and text pairs, and a code of 0
				// marks a message as successful. Each batch is passed on before the next reply is
				// received, so callers see progress as it arrives.
				int count = _reader.readInt(); 
				MessageList tmp_msgs = new MessageList();
				for (int i=0; i< count; i++ )
				{
					StatusMessage msg = new StatusMessage();
					msg.success = (_reader.readInt() == 0);
					msg.text = _reader.readString();
					tmp_msgs.add(msg);
				}
				onOperateResultSend(tmp_msgs);
				method_res = _reader.receive(_ssl).getStatus();
			
				// A failed receive inside the loop ends the call with the transport status;
				// batches already passed on stay delivered.
				if(!handleResultCode(method_res, outAccepted, outMessage))
				{
				   _busy = false; 
			       return method_res;
				}
				r_code = _reader.readInt();
			}

			// After the loop r_code holds the final code, and its message follows it. Two interim
			// replies and then a final 0 with a list give three calls to onOperateResultSend.
			operate_result.code = r_code;
			operate_result.message = _reader.readString();
		
			if(operate_result.code == 0)
			{
				// The final list uses the same count and pair layout as the interim batches and is
				// passed on only when the code is 0.
				int count = _reader.readInt(); 
				MessageList tmp_msgs = new MessageList();
				for (int i=0; i< count; i++ )
				{
					StatusMessage msg = new StatusMessage();
					msg.success = (_reader.readInt() == 0);
					msg.text = _reader.readString();
					tmp_msgs.add(msg);
				}
				onOperateResultSend(tmp_msgs);
			}
			
			if(isCanceled())
			{
				outAccepted.setBooleanValue(true);
			}
			
			_busy = false; 
		
			return handleOperateStatus(operate_result, outMessage);
		}
		catch (BufferUnderflowException ec) 
		{
			_busy = false; 
			OperationResult operate_result = new OperationResult();
			operate_result.code = -10001;
			operate_result.message = "Socket buffer error.";
		
			return handleOperateStatus(operate_result, outMessage);
		}						 	 
	}
	
	/**
	 * Sends a path, an item id and isLabel. On code 0 it fills the lock flag, object id, last
	 * check time, size and user name.
	 */
	protected int queryLockStatus(String strPathAndFile,
									    long lItemID,
									    boolean isLabel,
									    BaseDataObject bLockStatus,
									    BaseDataObject iObjectID,
									    Calendar timeLastCheck,
									    BaseDataObject lFileSize,
									    BaseDataObject strUserName,
									    BaseDataObject outAccepted,
									    BaseDataObject out_messages
									    )
	{
		try 
		{
			assert(null != bLockStatus);
			assert(null != iObjectID);
			assert(null != timeLastCheck);
			assert(null != lFileSize);
			assert(null != strUserName);
			
			outAccepted.setBooleanValue(false);
			
			assert !_busy;		
			
			if(_busy)
			{
				out_messages.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}

			int info_fet = fetchInfo(outAccepted, out_messages);
			
			if(info_fet != 0)
			{
				return info_fet;
			}
			
			_busy = true;
			
			OperationResult operate_result = new OperationResult();
		
			_requestWriter.reset();
			_requestWriter.writeInt(18);	// request code: query lock status
			resetProtocol();

			_requestWriter.writeString(strPathAndFile);
			_requestWriter.writeLong(lItemID);
			_requestWriter.writeBoolean(isLabel);
			
			int method_res = _requestWriter.send(_ssl).getStatus();
		
			if(!handleResultCode(method_res, outAccepted, out_messages))
			{
			   _busy = false; 
		       return method_res;
			}

			method_res = _reader.receive(_ssl).getStatus();
		
			if(!handleResultCode(method_res, outAccepted, out_messages))
			{
			   _busy = false; 
		       return method_res;
			}
			
			operate_result.code = _reader.readInt();
			operate_result.message = _reader.readString();
			
			if(operate_result.code == 0)
			{
				// Read in reply order; timeLastCheck is updated in place from the received
				// instant.
				bLockStatus.setBooleanValue(_reader.readBoolean());
				iObjectID.setLongValue(_reader.readLong());
				timeLastCheck.setTimeInMillis(_reader.readCalendar().getTimeInMillis());
				lFileSize.setLongValue(_reader.readLong());
				strUserName.setStringValue(_reader.readString());
			}
			
			if(isCanceled())
			{
				outAccepted.setBooleanValue(true);
			}
			
			_busy = false; 
		
			return handleOperateStatus(operate_result, out_messages);
		}
		catch (BufferUnderflowException ec) 
		{
			// Underflow while reading is handled the same way as in the other request methods.
			_busy = false; 
			OperationResult operate_result = new OperationResult();
			operate_result.code = -10001;
			operate_result.message = "Socket buffer error.";
		
			return handleOperateStatus(operate_result, out_messages);
		}	
	}
	
	/**
	 * Works like queryHistory without the top-item, label and comment filters. The reply carries a
	 * count, stored in historyCount, before the record list.
	 */
	protected int queryHistoryWithCount(String itemPath,
			long longPathID,
			boolean bRecursive,
			StringArray userArray,
			int iHistoryFlag,
			boolean bDescendant,
			String logCommentFilter,
			HistoryOrderByArray sortByArray,
			int iCommentLength,
			BaseDataObject historyCount,
			HistoryArray historyArray,
			BaseDataObject outAccepted,
			BaseDataObject outMessage,
			Calendar calFromTime,
			Calendar calToTime)
	{
		try 
		{
			assert(null != historyArray);
			assert(null != historyCount);
			
			outAccepted.setBooleanValue(false);

			assert(!_busy);		
			
			if(_busy)
			{
				outMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int info_fet = fetchInfo(outAccepted, outMessage);
			
			if(info_fet != 0)
			{
				return info_fet;
			}
			
			_busy = true;
			
			OperationResult operate_result = new OperationResult();
		
			_requestWriter.reset();
			_requestWriter.writeInt(32);	// request code: query history with count
			resetProtocol();

			// The layout matches queryHistory minus bTopItemOnly, labelNameArray and commentArray,
			// so a change to either request must keep both layouts in mind.
			_requestWriter.writeString(itemPath);
			_requestWriter.writeLong(longPathID);
			_requestWriter.writeBoolean(bRecursive);
			_requestWriter.writeInt(userArray.size());
			for (int i = 0; i < userArray.size(); ++i)
			{
				_requestWriter.writeString((String)userArray.get(i));
			}
			_requestWriter.writeInt(iHistoryFlag);
			_requestWriter.writeBoolean(bDescendant);
			_requestWriter.writeString(logCommentFilter);
			_requestWriter.writeInt(sortByArray.size());
			for (int i = 0; i < sortByArray.size(); ++i)
			{
				_requestWriter.writeInt(((SHistorySortOrderBy)sortByArray.get(i)).m_enumHistorySortBy);
				_requestWriter.writeBoolean(((SHistorySortOrderBy)sortByArray.get(i)).m_bOrderAscending);
			}
			
			_requestWriter.writeCalendar(calFromTime);
			_requestWriter.writeCalendar(calToTime);
			_requestWriter.writeInt(iCommentLength);
			
			int method_res = _requestWriter.send(_ssl).getStatus();
		
			if(!handleResultCode(method_res, outAccepted, outMessage))
			{
			   _busy = false; 
		       return method_res;
			}

			method_res = _reader.receive(_ssl).getStatus();
		
			if(!handleResultCode(method_res, outAccepted, outMessage))
			{
			   _busy = false; 
		       return method_res;
			}
			
			operate_result.code = _reader.readInt();
			operate_result.message = _reader.readString();
		
			if(operate_result.code == 0)
			{
				// historyCount is read as its own field before the records and is not derived from
				// the number of records read below.
				historyCount.setIntValue(_reader.readInt());
				historyArray.clear();
				int count = _reader.readInt(); 
				
				for (int i=0; i< count; i++ )
				{
					// The record layout is the same as in queryHistory, including the MD5 field
					// read with a fixed length of 16.
					SHistory his = new SHistory();

					his.m_lItemID = _reader.readLong(); 
					his.m_strItemFullName = _reader.readString(); 
					his.m_timeModification = _reader.readCalendar(); 
					his.m_timeCheckin = _reader.readCalendar(); 
					his.m_lFileSize = _reader.readLong(); 
					his.m_strMD5 = _reader.readFixedString(16); 
					his.m_bMergable = _reader.readBoolean();
					his.m_bProject = _reader.readBoolean();
					his.m_lHistoryID = _reader.readLong(); 
					his.m_lVersionNumber = _reader.readLong(); 
					his.m_lChangeSetID = _reader.readLong(); 
					his.m_timeAction = _reader.readCalendar(); 
					his.m_ienumActionType = _reader.readInt(); 
					his.m_strActionDescription = _reader.readString(); 
					his.m_strUserName = _reader.readString(); 
					his.m_strLabelName = _reader.readString(); 
					his.m_strComment = _reader.readString(); 
					his.m_bPinned = _reader.readBoolean();

					historyArray.add(his);
				}
				
			}
			
			if(isCanceled())
			{
				outAccepted.setBooleanValue(true);
			}
			
			_busy = false; 
		
			return handleOperateStatus(operate_result, outMessage);
		}
		catch (BufferUnderflowException ec) 
		{
			// _busy is cleared and the underflow is reported as -10001 through
			// handleOperateStatus.
			_busy = false; 
			OperationResult operate_result = new OperationResult();
			operate_result.code = -10001;
			operate_result.message = "Socket buffer error.";
		
			return handleOperateStatus(operate_result, outMessage);
		}	
	}
}
