package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.IOException;

/**
 * Writes the first given number of bytes of the buffer to the owner's output stream, on a thread
 * of its own, and reports the outcome through the success flag. The cancel flag is checked once,
 * before writing.
 */
class CancelableSendByteArray implements Runnable {
	private int m_iLength = 0;
	private byte[] m_byAryToSend = null;
	private BaseDataObject m_bdoBRequestCancel;
	private BaseDataObject m_bdoBSuccess;
	private SyncCancelableSocket m_owner;

	public void run() {
		if (!m_owner.isSocketValid() || m_owner.m_dataOutputStream == null) {
			m_bdoBSuccess.setBooleanValue(false);
			return;
		}
		if (m_bdoBRequestCancel.getBooleanValue()) {
			m_bdoBSuccess.setBooleanValue(false);
			return;
		}
		// A zero length counts as success without writing or flushing.
		if (m_iLength == 0) {
			m_bdoBSuccess.setBooleanValue(true);
			return;
		}
		try {
			m_owner.m_dataOutputStream.write(m_byAryToSend, 0, m_iLength);
			// The stream is buffered, so flush before reporting success.
			m_owner.m_dataOutputStream.flush();
			m_bdoBSuccess.setBooleanValue(true);
		} catch (IOException e) {
			m_bdoBSuccess.setBooleanValue(false);
		} catch (NullPointerException e) {
			m_bdoBSuccess.setBooleanValue(false);
		}
	}

	public CancelableSendByteArray(SyncCancelableSocket owner, BaseDataObject bdoBRequestCancel, BaseDataObject bdoBSuccess) {
		m_owner = owner;
		m_bdoBRequestCancel = bdoBRequestCancel;
		m_bdoBSuccess = bdoBSuccess;
	}

	/**
	 * Must be called before run. byAryToSend must hold at least iLength bytes.
	 */
	public void setSendLengthAndBuffer(byte[] byAryToSend, int iLength) {
		m_byAryToSend = byAryToSend;
		m_iLength = iLength;
	}
}
