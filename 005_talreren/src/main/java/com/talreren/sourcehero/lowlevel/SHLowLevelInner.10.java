/*
 * Sends numbered requests over a shared socket connection and decodes the replies into objects the
 * caller passes in. Each protected method follows the same sequence: refuse with code 12006 while
 * busy, run fetchInfo, set busy, reset requestWriter, write an opcode, call resetProtocol, write
 * its arguments, send, receive, then read a status code and message and, only when that code is 0,
 * a payload specific to that method. The busy flag, requestWriter and reader are shared by all
 * these methods, so only one request may be in progress at a time. The read order in each method
 * must match the reply layout field for field. A BufferUnderflowException raised inside the try
 * block becomes status -10001.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.ObjectArray;
import com.talreren.sourcehero.common.SHistory;
import com.talreren.sourcehero.common.SourceHeroObject;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.VersionArray;
import com.talreren.sourcehero.common.VersionInfo;
import com.talreren.sourcehero.common.operate.CacheItem;
import com.talreren.sourcehero.common.operate.CacheOperate;
import com.talreren.sourcehero.common.operate.FileTransferOption;
import com.talreren.sourcehero.common.operate.FileTransferOptions;
import com.talreren.sourcehero.common.operate.ItemProperty;
import com.talreren.sourcehero.common.operate.ItemPropertyOperate;
import com.talreren.sourcehero.common.operate.LabelItem;
import com.talreren.sourcehero.common.operate.LabelItemList;
import com.talreren.sourcehero.common.operate.SSVFileShareLink;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import com.talreren.sourcehero.common.operate.TransferOption;
import com.talreren.sourcehero.common.operate.TransferOptions;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

public class SHLowLevelInner {

	private static final int DEFAULT_PORT = 80;

	private AsyncSocketClient connection; 
	private boolean open;	
	private String host;

	private int pendingCount;
	private byte[] buffer;
	private int doneCount;
	
	/**
	 * Shared request buffer: each method resets it before writing its opcode, so a second request
	 * started mid-call would discard the first one's bytes.
	 */
	private RequestWriter requestWriter;
	/**
	 * Shared reply reader: fields are consumed strictly in order, so every read in a method must
	 * follow the reply layout exactly or later fields come out shifted.
	 */
	private ResponseReader reader; 
	
	private String password2;
	private boolean closed2;
	
	private String userName4;
	/**
	 * Guards the shared writer and reader. Each method sets it only after fetchInfo succeeds and
	 * clears it on each return that follows, including the buffer-underflow catch.
	 */
	private boolean busy;

	/**
	 * Sends opcode 102 with the project and item ids and one record per property (full name, id,
	 * recursive flag, value). When the server answers 0, it copies a resultCode and resultMessage
	 * back into each ItemProperty in list order. For example, two properties put a count of 2 and
	 * two four-field records on the wire, and a successful reply then carries code, message and
	 * two (int, string) pairs.
	 */
	protected int setItemProperties(long projectId, long itemId, ItemPropertyOperate operateProperties, BaseDataObject canceled, BaseDataObject message) {

		try {
			
			// Assertions run only when the JVM enables them; with them off, a null list fails
			// later at size() with a NullPointerException, which the catch below does not handle.
			assert operateProperties != null;

			canceled.setBooleanValue(false); 
			
			assert !busy;
			
			// At runtime the busy check returns 12006 with a fixed message without touching the
			// connection, because the writer and reader it would reset may belong to a call still
			// in progress.
			if(busy){
				message.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int res = 0; 
			
			// fetchInfo runs before busy is set, so a nonzero result can be returned directly with
			// no flag to clear.
			if((res = fetchInfo(canceled, message)) != 0){
				return res;
			}	

			busy = true;
			
			OperationResult operationResult = new OperationResult();
			
			// The order is fixed: clear the buffer, write the opcode, then call resetProtocol, and
			// only then write the arguments.
			requestWriter.reset();
			requestWriter.writeInt(102);
			resetProtocol();	
			requestWriter.writeLong(projectId);
			requestWriter.writeLong(itemId);

			// The count is read once and used both to write the records and to read the replies,
			// so the list must keep the same length until the method returns.
			int arrayCount = operateProperties.size();
			
			requestWriter.writeInt(arrayCount);

			for(int i = 0; i < arrayCount; i++){ 
				// Each element is cast to ItemProperty; an element of another type throws
				// ClassCastException, which the catch does not handle.
				requestWriter.writeString(((ItemProperty) operateProperties.get(i)).itemFullName); 
				requestWriter.writeLong(((ItemProperty) operateProperties.get(i)).itemId); 
				requestWriter.writeBoolean(((ItemProperty) operateProperties.get(i)).recursive); 
				requestWriter.writeLong(((ItemProperty) operateProperties.get(i)).propertyValue); 
			}

			// A failed send makes handleResultCode return false, and the raw transport code is
			// returned instead of a server status.
			int sendRequestResult = requestWriter.send(connection).getResultCode(); 
			
			if(!handleResultCode(sendRequestResult, canceled, message)){
				busy = false;
				return sendRequestResult;
			}
			
			// The reply is received only after the whole request has been sent; a failed receive
			// is handled the same way as a failed send.
			int getResponseResult =  reader.receive(connection).getResultCode(); 
			
			if(!handleResultCode(getResponseResult, canceled, message)){
				busy = false;
				return getResponseResult;
			}
			 
			// The status code and message come first in every reply and are read before any
			// payload.
			operationResult.code = reader.readInt(); 
			operationResult.message = reader.readString();

			// The per-item results are read only on status 0; on any other code the ItemProperty
			// result fields keep their old values. If the server returns fewer pairs than
			// arrayCount, the reader underflows and the catch below takes over.
			if(operationResult.code == 0){ 

				for(int i = 0; i < arrayCount; i++){ 
					((ItemProperty) operateProperties.get(i)).resultCode =  reader.readInt(); 
					((ItemProperty) operateProperties.get(i)).resultMessage =  reader.readString(); 
				}
			}

			// Cancellation is checked only after the reply has been fully read, so a canceled call
			// still consumes its whole answer before it returns.
			if(isCanceled()){
				canceled.setBooleanValue(true);
			}
			
			busy = false;
			// The returned code comes from handleOperateStatus applied to the server's code and
			// message.
			return handleOperateStatus(operationResult, message); 
		
		} 
		catch (BufferUnderflowException e) {

			// An underflow means the reply held fewer bytes than the reads expected. It is turned
			// into code -10001 with a fixed text and passed through the same handler as a server
			// status. canceled stays false on this path.
			busy = false;
			OperationResult operationResult = new OperationResult();
			operationResult.code = -10001;
			operationResult.message = "Socket buffer error.";
			return handleOperateStatus(operationResult, message); 
		}
		
	}


	/**
	 * Sends opcode 103 with an item id followed by only the itemId of each TransferOption. On
	 * status 0 it reads a resultCode and resultMessage into each option in order. For example,
	 * three options send a long, an int of 3 and three longs, and a successful reply then has
	 * three (int, string) pairs after the header.
	 */
	protected int setTransferOptions(long itemId, TransferOptions transferOptions, BaseDataObject canceled, BaseDataObject message) {

		try {
			
			assert transferOptions != null;

			canceled.setBooleanValue(false); 
			
			assert !busy;
			
			if(busy){
				message.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int res = 0; 
			
			if((res = fetchInfo(canceled, message)) != 0){
				return res;
			}	

			busy = true;
			
			OperationResult operationResult = new OperationResult();
			
			requestWriter.reset();
			requestWriter.writeInt(103);
			resetProtocol();	
			requestWriter.writeLong(itemId);

			int arrayCount = transferOptions.size();
			
			requestWriter.writeInt(arrayCount);

			for(int i = 0; i < arrayCount; i++){ 
				// Only the id is written for each option; no other TransferOption field goes into
				// the request.
				requestWriter.writeLong(((TransferOption) transferOptions.get(i)).itemId);
			}

			int sendRequestResult = requestWriter.send(connection).getResultCode(); 
			
			if(!handleResultCode(sendRequestResult, canceled, message)){
				busy = false;
				return sendRequestResult;
			}
			
			int getResponseResult =  reader.receive(connection).getResultCode(); 
			
			if(!handleResultCode(getResponseResult, canceled, message)){
				busy = false;
				return getResponseResult;
			}
			 
			operationResult.code = reader.readInt(); 
			operationResult.message = reader.readString();

			if(operationResult.code == 0){ 

				for(int i = 0; i < arrayCount; i++){ 
					((TransferOption) transferOptions.get(i)).resultCode =  reader.readInt(); 
					((TransferOption) transferOptions.get(i)).resultMessage =  reader.readString(); 
				}
			}

			if(isCanceled()){
				canceled.setBooleanValue(true);
			}
			
			busy = false;
			return handleOperateStatus(operationResult, message); 
		
		} 
		catch (BufferUnderflowException e) {

			busy = false;
			OperationResult operationResult = new OperationResult();
			operationResult.code = -10001;
			operationResult.message = "Socket buffer error.";
			return handleOperateStatus(operationResult, message); 
		}
		
	}

	/**
	 * Sends opcode 105 with the user name and password strings ahead of the label list, then one
	 * record per LabelItem. On status 0 it fills in each item's resultCode and resultMessage in
	 * list order.
	 */
	protected int setLabels(LabelItemList labelItemList, String userName, 
			String password, BaseDataObject canceled, BaseDataObject message) {
		
		try {

			assert labelItemList != null;

			canceled.setBooleanValue(false); 
			
			assert !busy;
			
			if(busy){
				message.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int res = 0; 
			
			if((res = fetchInfo(canceled, message)) != 0){
				return res;
			}	
			
			busy = true;
			
			OperationResult operationResult = new OperationResult();

			requestWriter.reset();
			requestWriter.writeInt(105); 
			resetProtocol();	
			// Both credentials are written as request fields in this order, before the list count.
			requestWriter.writeString(userName);
			requestWriter.writeString(password);
			
			int arrayCount = labelItemList.size();
			requestWriter.writeInt(arrayCount);
			
			for(int i = 0; i < arrayCount; i++){
				
				requestWriter.writeString(((LabelItem) labelItemList.get(i)).itemFullName);
				requestWriter.writeLong(((LabelItem) labelItemList.get(i)).itemId);
				requestWriter.writeBoolean(((LabelItem) labelItemList.get(i)).recursive);
				requestWriter.writeLong(((LabelItem) labelItemList.get(i)).versionNumber);
				// Every record ends with a false flag and a 0 long regardless of the item, so each
				// label record is six fields on the wire: name, id, recursive, version, false and
				// 0.
				requestWriter.writeBoolean(false);
				requestWriter.writeLong(0L);
			}
			
	 		int sendRequestResult = requestWriter.send(connection).getResultCode(); 
			
			if(!handleResultCode(sendRequestResult, canceled, message)){
				busy = false;
				return sendRequestResult;
			}
			
			int getResponseResult =  reader.receive(connection).getResultCode(); 
			
			if(!handleResultCode(getResponseResult, canceled, message)){
				busy = false;
				return getResponseResult;
			}
			
			operationResult.code = reader.readInt(); 
			operationResult.message = reader.readString();

			if(operationResult.code == 0){ 

				for(int i = 0; i < arrayCount; i++){ 
					((LabelItem) labelItemList.get(i)).resultCode =  reader.readInt(); 
					((LabelItem) labelItemList.get(i)).resultMessage =  reader.readString(); 
				}
			}

			if(isCanceled()){
				canceled.setBooleanValue(true);
			}

			busy = false;
			return handleOperateStatus(operationResult, message);

		} 
		catch (BufferUnderflowException e) {

			busy = false;
			OperationResult operationResult = new OperationResult();
			operationResult.code = -10001;
			operationResult.message = "Socket buffer error.";
			return handleOperateStatus(operationResult, message); 
		}
	}

	
	/**
	 * Sends opcode 114 with one record per option (full name, id, project flag). On status 0 each
	 * FileTransferOption receives a transferMode, a resultCode and a resultMessage.
	 */
	protected int getFileTransferOptions(FileTransferOptions fileTransferOptions,
			BaseDataObject canceled, BaseDataObject message) {
		
		try { 

			assert fileTransferOptions != null;

			canceled.setBooleanValue(false); 
			
			assert !busy;
			
			if(busy){
				message.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int res = 0; 
			
			if((res = fetchInfo(canceled, message)) != 0){
				return res;
			}	


			busy = true;
			
			OperationResult operationResult = new OperationResult();

			requestWriter.reset();
			requestWriter.writeInt(114);
			resetProtocol(); 
			
			// size() is read again in the write loop and again in the read loop, so the list must
			// keep the same length between sending and reading, or the reply pairs will not line
			// up with its elements.
			requestWriter.writeInt(fileTransferOptions.size());
			
			for(int i = 0; i < fileTransferOptions.size(); i++){
				requestWriter.writeString(((FileTransferOption) fileTransferOptions.get(i)).itemFullName);
				requestWriter.writeLong(((FileTransferOption) fileTransferOptions.get(i)).itemId);
				requestWriter.writeBoolean(((FileTransferOption) fileTransferOptions.get(i)).project);
			}
			
			
			int sendRequestResult = requestWriter.send(connection).getResultCode(); 
			
			if(!handleResultCode(sendRequestResult, canceled, message)){
				busy = false;
				return sendRequestResult;
			}
			
			int getResponseResult =  reader.receive(connection).getResultCode(); 
			
			if(!handleResultCode(getResponseResult, canceled, message)){
				busy = false;
				return getResponseResult;
			}
			
			operationResult.code = reader.readInt();
			operationResult.message = reader.readString();
			
			if(operationResult.code == 0){ 

				// Each reply entry has three fields, and transferMode is a long read before the
				// code and message.
				for(int i = 0; i < fileTransferOptions.size(); i++){ 
					((FileTransferOption) fileTransferOptions.get(i)).transferMode =  reader.readLong(); 
					((FileTransferOption) fileTransferOptions.get(i)).resultCode =  reader.readInt(); 
					((FileTransferOption) fileTransferOptions.get(i)).resultMessage =  reader.readString();
				}
			}

			if(isCanceled()){
				canceled.setBooleanValue(true);
			}
			
			busy = false;
			return handleOperateStatus(operationResult, message); 

		}
		
		catch (BufferUnderflowException e) {

			busy = false;
			OperationResult operationResult = new OperationResult();
			operationResult.code = -10001;
			operationResult.message = "Socket buffer error.";
			return handleOperateStatus(operationResult, message); 
		}
	}
	
	/**
	 * Sends opcode 17 with user name, project id and reviewer flag. On status 0 it replaces the
	 * contents of cacheOperate with the listed cache entries.
	 */
	protected int listCacheItems(String userName, long projectId, boolean isReviewer,
			CacheOperate cacheOperate, BaseDataObject canceled, BaseDataObject message) {
		try { 

			assert cacheOperate != null;

			canceled.setBooleanValue(false); 
			
			assert !busy;
			
			if(busy){
				message.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int res = 0; 
			
			if((res = fetchInfo(canceled, message)) != 0){
				return res;
			}	
 

			busy = true;
			
			OperationResult operationResult = new OperationResult();

			requestWriter.reset();
			requestWriter.writeInt(17);
			resetProtocol(); 
			
			requestWriter.writeString(userName);
			requestWriter.writeLong(projectId);
			requestWriter.writeBoolean(isReviewer);
			
			
			int sendRequestResult = requestWriter.send(connection).getResultCode(); 
			
			if(!handleResultCode(sendRequestResult, canceled, message)){
				busy = false;
				return sendRequestResult;
			}
			
			int getResponseResult =  reader.receive(connection).getResultCode(); 
			
			if(!handleResultCode(getResponseResult, canceled, message)){
				busy = false;
				return getResponseResult;
			}
			
			operationResult.code = reader.readInt();
			operationResult.message = reader.readString();
			
			if(operationResult.code == 0){ 

				// The list is cleared only on status 0, so a failed request leaves the previous
				// entries in place. An underflow partway through the loop leaves the entries
				// already added.
				cacheOperate.clear();
				CacheItem cacheItem;
				// The entry count comes from the reply itself, not from the caller. A count of 0
				// leaves the list empty after the clear.
				int size  = reader.readInt();
				
				for(int i = 0; i < size; i++){ 
					
					cacheItem = new CacheItem();
					
					// Each cache entry is seven fields in this order: name, time, size, local
					// path, user, machine and comment.
					cacheItem.itemFullName =  reader.readString(); 
					cacheItem.cacheTime =  reader.readTime();
					cacheItem.fileSize =  reader.readLong();
					cacheItem.localPath =  reader.readString();
					
					cacheItem.userName =  reader.readString();
					cacheItem.machineName =  reader.readString();
					cacheItem.comment =  reader.readString();
					
					cacheOperate.add(cacheItem);
				}
			}

			if(isCanceled()){
				canceled.setBooleanValue(true);
			}
			
			busy = false;
			return handleOperateStatus(operationResult, message); 
		}
		
		catch (BufferUnderflowException e) {

			busy = false;
			OperationResult operationResult = new OperationResult();
			operationResult.code = -10001;
			operationResult.message = "Socket buffer error.";
			return handleOperateStatus(operationResult, message); 
		}
	}
	
	/**
	 * Sends opcode 22 with user name, project id and the isYours flag. On status 0 it replaces the
	 * array contents with share links of three fields each: full name, file id and deleted flag.
	 */
	protected int listShareLinks(String userName, long projectId, boolean isYours,
			SVFileShareLinkArray fileShareLinkArray, BaseDataObject canceled, BaseDataObject message) {
		
		try { 

			assert fileShareLinkArray != null;

			canceled.setBooleanValue(false); 
			
			assert !busy;
			
			if(busy){
				message.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int res = 0; 
			
			if((res = fetchInfo(canceled, message)) != 0){
				return res;
			}	
			

			busy = true;
			
			OperationResult operationResult = new OperationResult();

			requestWriter.reset();
			requestWriter.writeInt(22);
			resetProtocol(); 
			
			requestWriter.writeString(userName);
			requestWriter.writeLong(projectId);
			requestWriter.writeBoolean(isYours);
			
			
			int sendRequestResult = requestWriter.send(connection).getResultCode(); 
			
			if(!handleResultCode(sendRequestResult, canceled, message)){
				busy = false;
				return sendRequestResult;
			}
			
			int getResponseResult =  reader.receive(connection).getResultCode(); 
			
			if(!handleResultCode(getResponseResult, canceled, message)){
				busy = false;
				return getResponseResult;
			}
			
			operationResult.code = reader.readInt();
			operationResult.message = reader.readString();
			
			if(operationResult.code == 0){ 

				// Cleared only after a successful status, so on failure the caller's array keeps
				// its previous links.
				fileShareLinkArray.clear();
				SSVFileShareLink fileShareLink;
				int size  = reader.readInt();
				
				for(int i = 0; i < size; i++){ 
					
					fileShareLink = new SSVFileShareLink();
					
					fileShareLink.m_strFileFullName =  reader.readString(); 
					fileShareLink.m_lFileID =  reader.readLong();
					fileShareLink.m_bDeleted =  reader.readBoolean();
					
					fileShareLinkArray.add(fileShareLink);
				}
			}

			if(isCanceled()){
				canceled.setBooleanValue(true);
			}

			busy = false;
			return handleOperateStatus(operationResult, message); 
		}
		
		catch (BufferUnderflowException e) {

			busy = false;
			OperationResult operationResult = new OperationResult();
			operationResult.code = -10001;
			operationResult.message = "Socket buffer error.";
			return handleOperateStatus(operationResult, message); 
		}
	}
	
	/**
	 * Sends opcode 23 with user name, item id and the viewing flag. On status 0 it rebuilds
	 * versions from a counted list of seven-field records.
	 */
	protected int listItemVersions(String userName, long itemId, boolean isViewing,
			VersionArray versions, BaseDataObject canceled, BaseDataObject message) {
		


		try { 

			assert versions != null;

			canceled.setBooleanValue(false); 
			
			assert !busy;
			
			if(busy){
				message.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int res = 0; 
			
			if((res = fetchInfo(canceled, message)) != 0){
				return res;
			}	

			busy = true;
			
			OperationResult operationResult = new OperationResult();

			requestWriter.reset();
			requestWriter.writeInt(23);
			resetProtocol(); 
			
			requestWriter.writeString(userName);
			requestWriter.writeLong(itemId);
			requestWriter.writeBoolean(isViewing);
			
			 
			int sendRequestResult = requestWriter.send(connection).getResultCode(); 
			
			if(!handleResultCode(sendRequestResult, canceled, message)){
				busy = false;
				return sendRequestResult;
			}
			
			int getResponseResult =  reader.receive(connection).getResultCode(); 
			
			if(!handleResultCode(getResponseResult, canceled, message)){
				busy = false;
				return getResponseResult;
			}
			
			operationResult.code = reader.readInt();
			operationResult.message = reader.readString();
			
			if(operationResult.code == 0){ 

				versions.clear();
				VersionInfo version;
				int size  = reader.readInt();
				
				for(int i = 0; i < size; i++){ 
					
					version = new VersionInfo();
					
					// Record layout: name, item id, version number and size, then the deleted flag
					// and two ints (action type, then status); swapping any two reads would shift
					// every later field.
					version.itemFullName =  reader.readString(); 
					version.itemId =  reader.readLong();
					version.versionNumber =  reader.readLong();
					version.fileSize =  reader.readLong(); 
					version.deleted =  reader.readBoolean();
					version.actionType =  reader.readInt();
					version.status =  reader.readInt();

					versions.add(version);
				}
			}

			if(isCanceled()){
				canceled.setBooleanValue(true);
			}

			busy = false;
			return handleOperateStatus(operationResult, message); 
		}
		
		catch (BufferUnderflowException e) {

			busy = false;
			OperationResult operationResult = new OperationResult();
			operationResult.code = -10001;
			operationResult.message = "Socket buffer error.";
			return handleOperateStatus(operationResult, message); 
		}
	}
	
	/**
	 * Sends opcode 34 with no arguments after the opcode. On status 0 it rebuilds the array from
	 * records of name, project flag, description and enabled flag.
	 */
	protected int listObjects(ObjectArray sourceHeroObjects, BaseDataObject canceled, BaseDataObject message) {
		


		try { 

			assert sourceHeroObjects != null;

			canceled.setBooleanValue(false); 
			
			assert !busy;
			
			if(busy){
				message.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int res = 0; 
			
			if((res = fetchInfo(canceled, message)) != 0){
				return res;
			}	

			busy = true;
			
			OperationResult operationResult = new OperationResult();

			// No arguments follow the opcode, so the request consists of the opcode and whatever
			// resetProtocol contributes.
			requestWriter.reset();
			requestWriter.writeInt(34);
			resetProtocol(); 

			 
			int sendRequestResult = requestWriter.send(connection).getResultCode(); 
			
			if(!handleResultCode(sendRequestResult, canceled, message)){
				busy = false;
				return sendRequestResult;
			}
			
			int getResponseResult =  reader.receive(connection).getResultCode(); 
			
			if(!handleResultCode(getResponseResult, canceled, message)){
				busy = false;
				return getResponseResult;
			}
			
			operationResult.code = reader.readInt();
			operationResult.message = reader.readString();
			
			if(operationResult.code == 0){ 

				sourceHeroObjects.clear();
				SourceHeroObject sourceHeroObject;
				int size  = reader.readInt();
				
				for(int i = 0; i < size; i++){ 
					
					sourceHeroObject = new SourceHeroObject();
					
					sourceHeroObject.name =  reader.readString(); 
					sourceHeroObject.project =  reader.readBoolean();
					sourceHeroObject.description =  reader.readString();
					sourceHeroObject.enabled =  reader.readBoolean(); 
					
					sourceHeroObjects.add(sourceHeroObject);
				}
			}

			if(isCanceled()){
				canceled.setBooleanValue(true);
			}

			busy = false;
			return handleOperateStatus(operationResult, message); 
		}
		
		catch (BufferUnderflowException e) {

			busy = false;
			OperationResult operationResult = new OperationResult();
			operationResult.code = -10001;
			operationResult.message = "Socket buffer error.";
			return handleOperateStatus(operationResult, message); 
		}
	}
	
	/**
	 * Sends opcode 42 and, on status 0, rebuilds historyArray from a counted list of 18-field
	 * records. Errors are written to errorMessage, which plays the role that message plays in the
	 * other methods.
	 */
	protected int getHistory(String userName, long projectId, boolean isLabelHistory, int detailLevel, 
			HistoryArray historyArray, BaseDataObject canceled, BaseDataObject errorMessage, Calendar timeBegin, Calendar timeEnd) {
	 
		try { 

			assert historyArray != null;

			canceled.setBooleanValue(false); 

			assert !busy;
			
			if(busy){
				errorMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int res = 0; 

			if((res = fetchInfo(canceled, errorMessage)) != 0){
				return res;
			}	

			busy = true;

			OperationResult operationResult = new OperationResult();

			requestWriter.reset();
			requestWriter.writeInt(42); 
			resetProtocol(); 

			// The wire order differs from the parameter order: detailLevel is written last, after
			// both time bounds.
			requestWriter.writeString(userName);
			requestWriter.writeLong(projectId);
			requestWriter.writeBoolean(isLabelHistory);
			// The begin and end calendars go through writeTime in that order; what a null Calendar
			// does depends on writeTime.
			requestWriter.writeTime(timeBegin);
			requestWriter.writeTime(timeEnd);
			requestWriter.writeInt(detailLevel); 
			 
			int sendRequestResult = requestWriter.send(connection).getResultCode();  

			if(!handleResultCode(sendRequestResult, canceled, errorMessage)){
				busy = false;
				return sendRequestResult;
			}
			
			
			int getResponseResult =  reader.receive(connection).getResultCode(); 
			
			if(!handleResultCode(getResponseResult, canceled, errorMessage)){
				busy = false;
				return getResponseResult;
			}
			
			operationResult.code = reader.readInt();
			operationResult.message = reader.readString();
			
			if(operationResult.code == 0){ 

				// As in the other list methods, the old entries are dropped only on a successful
				// status.
				historyArray.clear();
				SHistory history;
				
				int size  = reader.readInt();
				
				for(int i = 0; i < size; i++){ 

					history = new SHistory();
					
					history.m_lItemID =  reader.readLong(); 
					history.m_strItemFullName =  reader.readString();
					history.m_timeModification =  reader.readTime();
					history.m_timeCheckin =  reader.readTime(); 
					history.m_lFileSize =  reader.readLong(); 
					// The MD5 field is read with readFixedString(16) rather than readString, so
					// the layout at this point differs from the other string fields. Changing
					// either side desynchronizes every field after it.
					history.m_strMD5 =  reader.readFixedString(16);
					
					// The remaining fields, in order: mergeable and project flags, history,
					// version and change-set ids, action time and type, description, user, label
					// name, comment and pinned flag.
					history.m_bMergable =  reader.readBoolean();
					history.m_bProject =  reader.readBoolean();
					history.m_lHistoryID =  reader.readLong();
					history.m_lVersionNumber =  reader.readLong();
					history.m_lChangeSetID =  reader.readLong();
					history.m_timeAction =  reader.readTime();
					history.m_ienumActionType =  reader.readInt();
					history.m_strActionDescription =  reader.readString();
					history.m_strUserName =  reader.readString();
					
					history.m_strLabelName =  reader.readString();
					history.m_strComment =  reader.readString(); 
					history.m_bPinned =  reader.readBoolean();
					 
					historyArray.add(history);
				}
			}

			if(isCanceled()){
				canceled.setBooleanValue(true);
			}

			busy = false;
			return handleOperateStatus(operationResult, errorMessage); 
			
		}
		
		catch (BufferUnderflowException e) {

			busy = false;
			OperationResult operationResult = new OperationResult();
			operationResult.code = -10001;
			operationResult.message = "Socket buffer error.";
			return handleOperateStatus(operationResult, errorMessage); 
		}
	}
	
	/**
	 * Sends opcode 43 with no arguments and, on status 0, replaces the contents of stringArray
	 * with a counted list of strings.
	 */
	protected int listStrings(StringArray stringArray, BaseDataObject canceled, BaseDataObject message) {
	    
		try { 

			assert stringArray != null;

			// As in the other methods, canceled is reset to false here. It is set again only if
			// cancellation is detected after the reply.
			canceled.setBooleanValue(false); 
			
			assert !busy;
			
			if(busy){
				message.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int res = 0; 

			if((res = fetchInfo(canceled, message)) != 0){
				return res;
			}	

			busy = true;

			OperationResult operationResult = new OperationResult();

			requestWriter.reset();
			requestWriter.writeInt(43); 
			resetProtocol();  
			 
			int sendRequestResult = requestWriter.send(connection).getResultCode();  

			if(!handleResultCode(sendRequestResult, canceled, message)){
				busy = false;
				return sendRequestResult;
			}
			
			int getResponseResult =  reader.receive(connection).getResultCode(); 
			
			if(!handleResultCode(getResponseResult, canceled, message)){
				busy = false;
				return getResponseResult;
			}
			
			operationResult.code = reader.readInt();
			operationResult.message = reader.readString();
			
			if(operationResult.code == 0){ 

				stringArray.clear();
				
				// A count of 0 leaves the array empty; a count larger than the strings present
				// makes the reader underflow, and the array keeps the strings added before that
				// point.
				int size  = reader.readInt();
				
				for(int i = 0; i < size; i++){  
					stringArray.add(reader.readString());
				}
			}

			if(isCanceled()){
				canceled.setBooleanValue(true);
			}

			busy = false;
			return handleOperateStatus(operationResult, message); 
			
		}
		
		catch (BufferUnderflowException e) {

			busy = false;
			OperationResult operationResult = new OperationResult();
			operationResult.code = -10001;
			operationResult.message = "Socket buffer error.";
			return handleOperateStatus(operationResult, message); 
		}
	}

	/**
	 * Sends opcode 96 with user name, project id and a flag. On status 0 it reads two ints into
	 * the two output objects.
	 */
	protected int getIntPair(String userName, long projectId, boolean isPlusLoadProjectInfo, BaseDataObject lProjectStatus, BaseDataObject lTotalProjectCount,
			BaseDataObject canceled, BaseDataObject message) {
		    
		try { 

			assert lProjectStatus != null;

			assert lTotalProjectCount != null;

			canceled.setBooleanValue(false); 

			assert !busy;
			
			if(busy){
				message.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			
			int res = 0; 

			if((res = fetchInfo(canceled, message)) != 0){
				return res;
			}	

			busy = true;

			OperationResult operationResult = new OperationResult();

			requestWriter.reset();
			requestWriter.writeInt(96); 
			resetProtocol();  
			
			requestWriter.writeString(userName);
			requestWriter.writeLong(projectId);
			requestWriter.writeBoolean(isPlusLoadProjectInfo);
			 
			int sendRequestResult = requestWriter.send(connection).getResultCode();  

			if(!handleResultCode(sendRequestResult, canceled, message)){
				busy = false;
				return sendRequestResult;
			}
			
			int getResponseResult =  reader.receive(connection).getResultCode(); 
			
			if(!handleResultCode(getResponseResult, canceled, message)){
				busy = false;
				return getResponseResult;
			}
			
			operationResult.code = reader.readInt();
			operationResult.message = reader.readString();
			
			if(operationResult.code == 0){ 

				// The first int goes to lProjectStatus and the second to lTotalProjectCount. On a
				// nonzero status neither output is written, so both keep whatever the caller
				// stored there.
				lProjectStatus.setIntValue(reader.readInt());
				lTotalProjectCount.setIntValue(reader.readInt());
 
			}

			// As elsewhere, the canceled flag is raised only after both values have been read, so
			// a canceled call still returns the server's numbers.
			if(isCanceled()){
				canceled.setBooleanValue(true);
			}

			busy = false;
			return handleOperateStatus(operationResult, message); 
			
		}
		
		catch (BufferUnderflowException e) {

			busy = false;
			OperationResult operationResult = new OperationResult();
			operationResult.code = -10001;
			operationResult.message = "Socket buffer error.";
			return handleOperateStatus(operationResult, message); 
		}
	}
}
