/*
 * Runs each connect, send and receive on a fresh worker thread and joins it, so the caller still
 * blocks while another thread can end the operation through cancel. The boolean holders are shared
 * with the task objects. cancelFlag is used by every operation, and sendFlag and receiveFlag are
 * read after the join to decide success. When that check shows failure, cancelFlag decides between
 * aborted and failed. worker holds the thread started last, or null before the first operation,
 * and that is the thread cancel interrupts.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.net.Socket;

/*****************************************************************************
	AsyncSocketClient : Extends SocketConnection
	
	Runs connect, send and receive on a worker thread so that they can be
	cancelled; a cancelled or interrupted operation closes the connection.
	
*****************************************************************************/

public class AsyncSocketClient extends SocketConnection {	
	
	/**
	 * Stays true after cancel until clearCancel, and ConnectTask returns at once while it is set,
	 * so every later connect reports aborted until then.
	 */
	private volatile BaseDataObject cancelFlag;
	private volatile  BaseDataObject receiveFlag;
	private volatile  BaseDataObject sendFlag;
	/**
	 * Volatile so that cancel, called on another thread, sees the thread started most recently.
	 */
	private volatile Thread worker;
	
	public AsyncSocketClient() {
		cancelFlag = new BaseDataObject();
		cancelFlag.setBooleanValue(false);
		receiveFlag = new BaseDataObject();
		receiveFlag.setBooleanValue(false);
		sendFlag = new BaseDataObject();
		sendFlag.setBooleanValue(false);
		worker = null;
	}

	@Override
	public OperationResult2 connect(String remoteAddress, int remotePort) {
		OperationResult2 result = new OperationResult2();
		socket = new Socket();
		// Each call makes a new Socket, and ConnectTask connects it without passing the inherited
		// timeout value, so only cancel or an interrupt cuts short a slow connect.
		ConnectTask connectTask = new ConnectTask(this,socket, cancelFlag);
		connectTask.setTarget(remoteAddress, remotePort);
		worker = new Thread(connectTask);
		worker.start();
		

		try {
			worker.join();
			if (socket.isConnected()) {
				result.setSuccess();
			}
			else {
				if (cancelFlag.getBooleanValue()) result.setAborted();
				else result.setFailed();
				return result;
			}
		} catch (InterruptedException e) {
			// Reached when the calling thread is interrupted during join; interrupting the worker
			// and closing the connection ends the worker's blocked call.
			if (worker.isAlive()) {
				worker.interrupt();
				disconnect();
			}
			
			if (cancelFlag.getBooleanValue()) result.setAborted();
			else result.setFailed();
			return result;
		}
		
		return result;
	}
	
	@Override
	public OperationResult2 send(byte[] buffer, int length) {
		// Reset first so that a true left by the previous send is not read as this call's success.
		sendFlag.setBooleanValue(false);
		OperationResult2 result = new OperationResult2(); 
		WriteTask writeTask = new WriteTask(this,cancelFlag, sendFlag);
		writeTask.configure(buffer, length);
		worker = new Thread(writeTask);
		worker.start();
		


		try {
			worker.join();
			if (sendFlag.getBooleanValue()) {
				result.setSuccess();
			}
			else {
				if (cancelFlag.getBooleanValue()) result.setAborted();
				else result.setFailed();
				return result;
			}				
		} catch (InterruptedException e) {
			if (worker.isAlive()) {
				worker.interrupt();
				disconnect();
			}
			
			if (cancelFlag.getBooleanValue()) result.setAborted();
			else result.setFailed();
			return result;
		}
		return result;
	}
	
	@Override
	public OperationResult2 receive(byte[] buffer, int length) {
		receiveFlag.setBooleanValue(false);
		OperationResult2 result = new OperationResult2();
				
		ReadTask readTask = new ReadTask(this, cancelFlag, receiveFlag);
		readTask.configure(buffer, length);
		worker = new Thread(readTask);
		worker.start();
		
		try {
			worker.join();
			if (receiveFlag.getBooleanValue()) {
				result.setSuccess();
			}
			else {
				if (cancelFlag.getBooleanValue()) result.setAborted();
				else result.setFailed();
				return result;
			}						
		} catch (InterruptedException e) {
			if (worker.isAlive()) {
				worker.interrupt();
				disconnect();
			}
			if (cancelFlag.getBooleanValue()) result.setAborted();
			else result.setFailed();
			return result;
		}
		return result;
	}

	@Override
	public void cancel() {
		cancelFlag.setBooleanValue(true);
		
		// With no live worker only the flag is set and the connection stays open.
		if (worker == null) return;
		if (!worker.isAlive()) return;
		
		worker.interrupt();
		disconnect();		
	}
	
	public boolean isCancelled() {
		return cancelFlag.getBooleanValue();
	}
	
	@Override
	public void clearCancel() {
		cancelFlag.setBooleanValue(false);
	}

}
