/*
 * Runs each connect, receive and send on a new worker thread and blocks in join until that thread
 * ends, so another thread can abort the operation through cancelRequest. The cancel flag and the
 * per-direction success flags are BaseDataObject holders shared with the worker runnables. After
 * the join, the result is success, canceled when the cancel flag is set, or a general error
 * otherwise. The cancel flag stays set until clearCancelRequest, so later operations that fail
 * also report cancellation.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.net.Socket;

public class SyncCancelableSocket extends SyncSocket {

	@Override
	public SocketOperateResult connect(String strIPAddress, int iPort) {
		SocketOperateResult socketOperateResult = new SocketOperateResult();
		// A fresh socket for each attempt, handed to the worker to connect.
		m_socket = new Socket();
		CancelableConnect cancelableConnect = new CancelableConnect(this,
				m_socket,
				m_bdoBRequestCancel);
		cancelableConnect.setConnectAddress(strIPAddress, iPort);
		m_threadInternal = new Thread(cancelableConnect);
		m_threadInternal.start();
		try {
			m_threadInternal.join();
			// Success is judged from the socket itself rather than from a flag.
			if (m_socket.isConnected()) {
				socketOperateResult.setSocketSuccess();
			} else {
				if (m_bdoBRequestCancel.getBooleanValue())
					socketOperateResult.setSocketBeCanceled();
				else
					socketOperateResult.setSocketGeneralError();
			}
		} catch (InterruptedException e) {
			// join throws only when this calling thread is interrupted; a worker that is still
			// running is then interrupted and the socket closed so it stops blocking.
			if (m_threadInternal.isAlive()) {
				m_threadInternal.interrupt();
				close();
			}
			if (m_bdoBRequestCancel.getBooleanValue())
				socketOperateResult.setSocketBeCanceled();
			else
				socketOperateResult.setSocketGeneralError();
		}
		return socketOperateResult;
	}

	@Override
	public SocketOperateResult recvByteArray(byte[] byAryToRecv, int iLength) {
		m_bdoBSuccessToRecv.setBooleanValue(false);// 有可能再次调用此次初使化

		SocketOperateResult socketOperateResult = new SocketOperateResult();
		CancelableRecvByteArray cancelableRecvByteArray = new CancelableRecvByteArray(
				this,
				m_bdoBRequestCancel, m_bdoBSuccessToRecv);
		cancelableRecvByteArray.setRecvLengthAndBuffer(byAryToRecv, iLength);
		m_threadInternal = new Thread(cancelableRecvByteArray);
		m_threadInternal.start();
		try {
			m_threadInternal.join();
			// The flag was reset above, so a true left by an earlier call cannot count as success
			// here.
			if (m_bdoBSuccessToRecv.getBooleanValue()) {
				socketOperateResult.setSocketSuccess();
			} else {
				if (m_bdoBRequestCancel.getBooleanValue())
					socketOperateResult.setSocketBeCanceled();
				else
					socketOperateResult.setSocketGeneralError();
			}
		} catch (InterruptedException e) {
			if (m_threadInternal.isAlive()) {
				m_threadInternal.interrupt();
				close();
			}
			if (m_bdoBRequestCancel.getBooleanValue())
				socketOperateResult.setSocketBeCanceled();
			else
				socketOperateResult.setSocketGeneralError();
		}
		return socketOperateResult;
	}

	@Override
	public SocketOperateResult sendByteArray(byte[] bSendByteArray, int iLength) {
		m_bdoBSuccessToSend.setBooleanValue(false);// 有可能再次调用此次初使化

		SocketOperateResult socketOperateResult = new SocketOperateResult();
		CancelableSendByteArray cancelableSendByteArray = new CancelableSendByteArray(
				this,
				m_bdoBRequestCancel, m_bdoBSuccessToSend);
		cancelableSendByteArray.setSendLengthAndBuffer(bSendByteArray, iLength);
		m_threadInternal = new Thread(cancelableSendByteArray);
		m_threadInternal.start();
		try {
			m_threadInternal.join();
			if (m_bdoBSuccessToSend.getBooleanValue()) {
				socketOperateResult.setSocketSuccess();
			} else {
				if (m_bdoBRequestCancel.getBooleanValue())
					socketOperateResult.setSocketBeCanceled();
				else
					socketOperateResult.setSocketGeneralError();
			}
		} catch (InterruptedException e) {
			if (m_threadInternal.isAlive()) {
				m_threadInternal.interrupt();
				close();
			}
			if (m_bdoBRequestCancel.getBooleanValue())
				socketOperateResult.setSocketBeCanceled();
			else
				socketOperateResult.setSocketGeneralError();
		}
		return socketOperateResult;
	}

	public SyncCancelableSocket() {
		m_bdoBRequestCancel = new BaseDataObject();
		m_bdoBRequestCancel.setBooleanValue(false);

		m_bdoBSuccessToRecv = new BaseDataObject();
		m_bdoBSuccessToRecv.setBooleanValue(false);

		m_bdoBSuccessToSend = new BaseDataObject();
		m_bdoBSuccessToSend.setBooleanValue(false);

		m_threadInternal = null;
	}

	@Override
	public void cancelRequest() {
		// The flag is set before the socket is closed, so the waiting call reports canceled rather
		// than a general error when its worker fails.
		m_bdoBRequestCancel.setBooleanValue(true);
		// Only the most recently started worker is reached; when none is running, only the flag is
		// set.
		if ((m_threadInternal != null) && m_threadInternal.isAlive()) {
			m_threadInternal.interrupt();
			close();
		}
	}

	public boolean isCancelRequest() {
		return m_bdoBRequestCancel.getBooleanValue();
	}

	@Override
	public void clearCancelRequest() {
		m_bdoBRequestCancel.setBooleanValue(false);
	}

	/**
	 * The references are volatile because these holders are shared between the calling thread and
	 * the worker threads.
	 */
	private volatile BaseDataObject m_bdoBRequestCancel;

	private volatile BaseDataObject m_bdoBSuccessToRecv;
	private volatile BaseDataObject m_bdoBSuccessToSend;
	// 线程
	private Thread m_threadInternal;
}
