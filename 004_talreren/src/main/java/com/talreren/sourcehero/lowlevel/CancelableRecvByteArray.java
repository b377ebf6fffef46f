package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.IOException;

/**
 * Fills the buffer with exactly the given number of bytes from the owner's input stream, on a
 * thread of its own, and reports the outcome through the success flag. The cancel flag is checked
 * once, before reading.
 */
class CancelableRecvByteArray implements Runnable {
	private int m_iLength = 0;
	private byte[] m_byAryToRecv = null;
	private BaseDataObject m_bdoBRequestCancel;
	private BaseDataObject m_bdoBSuccess;
	private SyncCancelableSocket m_owner;

	public void run() {
		if (!m_owner.isSocketValid() || m_owner.m_dataInputStream == null) {
			m_bdoBSuccess.setBooleanValue(false);
			return;
		}
		if (m_bdoBRequestCancel.getBooleanValue()) {
			m_bdoBSuccess.setBooleanValue(false);
			return;
		}
		// A zero length counts as success without touching the stream or the buffer.
		if (m_iLength == 0) {
			m_bdoBSuccess.setBooleanValue(true);
			return;
		}
		try {
			int iLeftLength = m_iLength;
			// A read may return fewer bytes than asked for, so loop until the buffer is full.
			while (iLeftLength > 0) {
				int iRead = m_owner.m_dataInputStream.read(m_byAryToRecv, m_iLength - iLeftLength, iLeftLength);
				// End of stream before all bytes arrive is a failure.
				if (iRead == -1) {
					m_bdoBSuccess.setBooleanValue(false);
					return;
				}
				iLeftLength -= iRead;
			}
			m_bdoBSuccess.setBooleanValue(true);
		} catch (IOException e) {
			m_bdoBSuccess.setBooleanValue(false);
		} catch (NullPointerException e) {
			m_bdoBSuccess.setBooleanValue(false);
		}
	}

	public CancelableRecvByteArray(SyncCancelableSocket owner, BaseDataObject bdoBRequestCancel, BaseDataObject bdoBSuccess) {
		m_owner = owner;
		m_bdoBRequestCancel = bdoBRequestCancel;
		m_bdoBSuccess = bdoBSuccess;
	}

	/**
	 * Must be called before run. byAryToRecv must hold at least iLength bytes.
	 */
	public void setRecvLengthAndBuffer(byte[] byAryToRecv, int iLength) {
		m_byAryToRecv = byAryToRecv;
		m_iLength = iLength;
	}
}
