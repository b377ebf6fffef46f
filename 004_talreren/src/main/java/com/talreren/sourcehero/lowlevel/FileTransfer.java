/*
 * Sends or receives a file over a SyncCancelableSocket, either as-is or packed as a one-entry zip
 * archive staged in a temporary file, and maps progress onto a 0–100 scale. sendFile and recvFile
 * reset the progress ranges and pick the plain or compressed path. The compressed paths zip or
 * unzip around a plain transfer, which a new SimpleFileTransferWithPercentWrapper carries out with
 * a link back to this object. Progress goes through calculatePercentage, which scales a value by
 * the current phase sub-range and then by the outer range before calling percentDone, an empty
 * hook that subclasses override.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileTransfer {
	private final int READ_FILELENGTH_PERCENT = 1024*64;
	/**
	 * Outer progress range for the whole call, applied last by calculatePercentage.
	 */
	private int m_iPercentStart;
	private int m_iPercentEnd;
	/**
	 * Sub-range of the current phase inside the outer range; a compressed send uses 0–5 for
	 * zipping and 6–100 for the socket transfer.
	 */
	private int m_iSubPercentStart;
	private int m_iSubPercentEnd;
	public FileTransfer(){
		m_iPercentStart = 0;
		m_iPercentEnd = 100;
		m_iSubPercentStart = 0;
		m_iSubPercentEnd   = 100;
	}

	/**
	 * Zips strFileName into a fresh temp file, sends that archive with simpleSendFile, then
	 * deletes the temp file whether or not sending succeeded. Each failure stores a message in
	 * bdoStrError, closes the streams opened so far, removes the temp file and returns false.
	 */
	private boolean compressedSendFile(String strFileName,
									   int iSocketIndex,
			                           int iServerThreadID,
									   SyncCancelableSocket socketFileTransfer,
									   SocketSendBuffer bufferSend,
									   String strTempDir,
									   BaseDataObject bdoStrError)
	{
		String strZipFile = "";
		ZipOutputStream zosWriteFile = null;
		BufferedInputStream bisFileRead = null;
		BufferedOutputStream bosWriteFile = null;
		setSubPercentRange(0,5);
		// When createTempFile succeeds, the temp file already exists on disk after this call,
		// which is why even the earliest failure path below deletes it.
		strZipFile = generateTempFileName(strTempDir,"SendZip",iSocketIndex,iServerThreadID);
		try {
			bisFileRead = new BufferedInputStream(new FileInputStream(strFileName));
		} catch (FileNotFoundException e) {
			bdoStrError.setStringValue("Error reading file while zipping file");
			File fileZip = new File(strZipFile);
			if (fileZip.exists())
			{
				fileZip.delete();
			}
			return false;
		}
		try {
			bosWriteFile = new BufferedOutputStream(new FileOutputStream(strZipFile));
		    zosWriteFile = new ZipOutputStream(bosWriteFile);
		} catch (FileNotFoundException e) {
			bdoStrError.setStringValue(e.getMessage());
			if (null != bisFileRead)
			{
				try {
					bisFileRead.close();
					bisFileRead = null;
				} catch (IOException e1) {
					bisFileRead = null;
				} finally{
					bisFileRead = null;
				}
			}
			File fileZip = new File(strZipFile);
			if (fileZip.exists())
			{
				fileZip.delete();
			}
			return false;
		}
		//start zip file
		try {
			File fileBeforeZip = new File(strFileName);
			String strFileLastNameBeforeZip = fileBeforeZip.getName();
			// The entry holds only the base name of the source, so no directory part travels with
			// the archive; compressedRecvFile extracts just this one entry.
			ZipEntry zipEntry = new ZipEntry(strFileLastNameBeforeZip);
			zosWriteFile.putNextEntry(zipEntry);
		} catch (IOException e) {
			bdoStrError.setStringValue(e.getMessage());
			if (null != zosWriteFile)
			{
				try {
					zosWriteFile.close();
					zosWriteFile = null;
				} catch (IOException e1) {
					zosWriteFile = null;
				} finally
				{
					zosWriteFile = null;
				}
			}
			if (null != bosWriteFile)
			{
				try {
					bosWriteFile.close();
					bosWriteFile = null;
				} catch (IOException e1) {
					bosWriteFile = null;
				} finally{
					bosWriteFile = null;
				}
			}

			if (null != bisFileRead)
			{
				try {
					bisFileRead.close();
					bisFileRead = null;
				} catch (IOException e1) {
					bisFileRead = null;
				} finally{
					bisFileRead = null;
				}
			}

			File fileZip = new File(strZipFile);
			if (fileZip.exists())
			{
				fileZip.delete();
			}
			return false;
		}

		int iReadSucceed = 0;
		byte[] byBufferFileContent = new byte[1024*64];
		try {
			// Copies in 64 KiB chunks until read returns -1 at end of file, so an empty source
			// gives an empty entry.
			while((iReadSucceed = bisFileRead.read(byBufferFileContent)) != -1)
			{
				zosWriteFile.write(byBufferFileContent,0,iReadSucceed);
			}
		} catch (IOException e) {
			bdoStrError.setStringValue(e.getMessage());
			if (null != zosWriteFile)
			{
				try {
					zosWriteFile.close();
					zosWriteFile = null;
				} catch (IOException e1) {
					zosWriteFile = null;
				} finally
				{
					zosWriteFile = null;
				}
			}
			if (null != bosWriteFile)
			{
				try {
					bosWriteFile.close();
					bosWriteFile = null;
				} catch (IOException e1) {
					bosWriteFile = null;
				} finally{
					bosWriteFile = null;
				}
			}

			if (null != bisFileRead)
			{
				try {
					bisFileRead.close();
					bisFileRead = null;
				} catch (IOException e1) {
					bisFileRead = null;
				} finally{
					bisFileRead = null;
				}
			}

			File fileZip = new File(strZipFile);
			if (fileZip.exists())
			{
				fileZip.delete();
			}
			return false;
		}
		// Closing the zip stream finishes the entry and writes the archive's trailing directory,
		// so a failure here leaves an unusable archive, which is deleted and nothing is sent.
		boolean bZipClosed = true;
		if (null != zosWriteFile)
		{
			try {
				zosWriteFile.close();
				zosWriteFile = null;
			} catch (IOException e1) {
				bdoStrError.setStringValue(e1.getMessage());
				bZipClosed = false;
				zosWriteFile = null;
			} finally
			{
				zosWriteFile = null;
			}
		}


		if (null != bosWriteFile)
		{
			try {
				bosWriteFile.close();
				bosWriteFile = null;
			} catch (IOException e1) {
				bosWriteFile = null;
			} finally{
				bosWriteFile = null;
			}
		}

		if (null != bisFileRead)
		{
			try {
				bisFileRead.close();
				bisFileRead = null;
			} catch (IOException e1) {
				bisFileRead = null;
			} finally{
				bisFileRead = null;
			}
		}

		if (!bZipClosed)
		{
			new File(strZipFile).delete();
			return false;
		}
		// The socket phase covers 6–100 of the overall scale: calculatePercentage(50) during
		// sending gives 50/100*94+6 = 53.
		setSubPercentRange(6,100);
		boolean bResult = simpleSendFile(strZipFile,
			                             socketFileTransfer,
				                         bufferSend,
				                         bdoStrError);
		// The archive is only a staging copy, so it is removed on success and on failure alike.
		File fileZip = new File(strZipFile);
		if (fileZip.exists())
		{
			fileZip.delete();
		}
		return bResult;
	}

	/**
	 * Hands the plain transfer to a new SimpleFileTransferWithPercentWrapper linked back to this
	 * object through m_fileTransfer; whatever sub-range the caller set beforehand is what
	 * calculatePercentage applies.
	 */
	private boolean simpleSendFile(String strFileName,
		                           SyncCancelableSocket socketFileTransfer,
		                           SocketSendBuffer bufferSend,
		                           BaseDataObject bdoStrError)
	{
		SimpleFileTransferWithPercentWrapper transferSimple = new SimpleFileTransferWithPercentWrapper();
		transferSimple.m_fileTransfer = this;
		return transferSimple.sendFile(strFileName,socketFileTransfer
				,bufferSend,bdoStrError);
	}
    //RecvFile
	private boolean compressedRecvFile(String strFileName,
									   int iSocketIndex,
			                           int iServerThreadID,
			   					       SyncCancelableSocket socketFileTransfer,
			   					       SocketRecvBuffer bufferRecv,
			   					       String strTempDir,
			   					       BaseDataObject bdoStrError)
	{
		// Receives into a temp zip, then extracts its first entry to strFileName; receiving covers
		// 0–95 of progress and extraction 96–100. Each failure deletes the temp zip and returns
		// false with bdoStrError set.
		String strZipFile = "";
		ZipInputStream zisReadFile = null;
		BufferedInputStream bisFileRead = null;
		BufferedOutputStream bosWriteFile = null;
		setSubPercentRange(0,95);
		strZipFile = generateTempFileName(strTempDir,"ziprecv",iSocketIndex,iServerThreadID);

		// A failed receive may leave a partial archive, so it is removed before returning.
		if (!simpleRecvFile(strZipFile,
						   socketFileTransfer,
						   bufferRecv,
						   bdoStrError))
		{
			File fileZip = new File(strZipFile);
		    if (fileZip.exists())
		    {
			    fileZip.delete();
		    }
		    return false;
		}
		setSubPercentRange(96,100);
		//start save file
		try {
			bisFileRead = new BufferedInputStream(new FileInputStream(strZipFile));
			bosWriteFile = new BufferedOutputStream(new FileOutputStream(strFileName));
			zisReadFile=new ZipInputStream(bisFileRead);
			// Positions the stream on the first entry only; any later entries in the archive are
			// never read.
			zisReadFile.getNextEntry();
		} catch (IOException e) {
			bdoStrError.setStringValue(e.getMessage());
			if (null != zisReadFile)
			{
				try {
					zisReadFile.close();
					zisReadFile = null;
				} catch (IOException e1) {
					zisReadFile = null;
				} finally
				{
					zisReadFile = null;
				}
			}
			if (null != bisFileRead)
			{
				try {
					bisFileRead.close();
					bisFileRead = null;
				} catch (IOException e1) {
					bisFileRead = null;
				} finally{
					bisFileRead = null;
				}
			}
			if (null != bosWriteFile)
			{
				try {
					bosWriteFile.close();
					bosWriteFile = null;
				} catch (IOException e1) {
					bosWriteFile = null;
				} finally{
					bosWriteFile = null;
				}
			}
			File fileZip = new File(strZipFile);
			if (fileZip.exists())
			{
				fileZip.delete();
			}
			return false;
		}

		int iReadSucceed = 0;

		byte[] byBufferFileContent = new byte[1024*64];
		try {
			// Reads decompressed bytes of the current entry in 64 KiB chunks until the entry ends
			// with -1.
			while((iReadSucceed = zisReadFile.read(byBufferFileContent,0,1024*64)) != -1)
			{
				bosWriteFile.write(byBufferFileContent,0,iReadSucceed);
			}

		} catch (IOException e) {
			bdoStrError.setStringValue(e.getMessage());
			if (null != zisReadFile)
			{
				try {
					zisReadFile.close();
					zisReadFile = null;
				} catch (IOException e1) {
					zisReadFile = null;
				} finally
				{
					zisReadFile = null;
				}
			}
			if (null != bisFileRead)
			{
				try {
					bisFileRead.close();
					bisFileRead = null;
				} catch (IOException e1) {
					bisFileRead = null;
				} finally{
					bisFileRead = null;
				}
			}
			if (null != bosWriteFile)
			{
				try {
					bosWriteFile.close();
					bosWriteFile = null;
				} catch (IOException e1) {
					bosWriteFile = null;
				} finally{
					bosWriteFile = null;
				}
			}
			File fileZip = new File(strZipFile);
			if (fileZip.exists())
			{
				fileZip.delete();
			}
			return false;
		}
		if (null != zisReadFile)
		{
			try {
				zisReadFile.close();
				zisReadFile = null;
			} catch (IOException e) {
				zisReadFile = null;
			} finally
			{
				zisReadFile = null;
			}
		}
		if (null != bisFileRead)
		{
			try {
				bisFileRead.close();
				bisFileRead = null;
			} catch (IOException e) {
				bisFileRead = null;
			} finally{
				bisFileRead = null;
			}
		}
		// The output is closed last and its failure is checked, because closing flushes the
		// buffered tail of the extracted file; a failure here fails the whole receive.
		if (null != bosWriteFile)
		{
			try {
				bosWriteFile.close();
				bosWriteFile = null;
			} catch (IOException e) {
				bdoStrError.setStringValue(e.getMessage());
				new File(strZipFile).delete();
				return false;
			} finally{
				bosWriteFile = null;
			}
		}
		File fileZip = new File(strZipFile);
		if (fileZip.exists())
		{
			fileZip.delete();
		}
		// The success text goes into the same holder used for errors, so callers find a message in
		// bdoStrError in both outcomes.
		bdoStrError.setStringValue("File received successfully");
		return true;
	}

	/**
	 * Receive-side counterpart of simpleSendFile: a new SimpleFileTransferWithPercentWrapper
	 * linked back to this object does the transfer.
	 */
	private boolean simpleRecvFile(String strFileName,
		                           SyncCancelableSocket socketFileTransfer,
		                           SocketRecvBuffer bufferRecv,
		                           BaseDataObject bdoStrError)
	{
		SimpleFileTransferWithPercentWrapper transferSimple = new SimpleFileTransferWithPercentWrapper();
		transferSimple.m_fileTransfer = this;
		return transferSimple.recvFile(strFileName,
			                           socketFileTransfer,
			                           bufferRecv,
			                           bdoStrError);
	}

	/**
	 * Empty hook that receives the combined 0–100 progress; FileTransferWithPercentWrapper
	 * overrides it to pass the value on.
	 */
	public void percentDone(int iPercent){

	}

	private void setSubPercentRange(int iSubPercentStart,int iSubPercentEnd)
	{
		m_iSubPercentStart = iSubPercentStart;
		m_iSubPercentEnd = iSubPercentEnd;
	}

	/**
	 * Builds a prefix from the thread id, part name, socket index and the current day, 12-hour
	 * hour, minute and second, then lets File.createTempFile add a unique part and ".tmp" inside
	 * strTempDir. If that throws, the bare prefix is returned instead: a relative name without
	 * ".tmp" for a file that has not been created.
	 */
	private String generateTempFileName(String strTempDir,String strPartFileName,
			                            int iSocketIndex,int iServerThreadID){
		Calendar rightNow = Calendar.getInstance();
		strPartFileName = "~_~_~_" +
				Integer.toString(iServerThreadID) + strPartFileName + "sawFT" + Integer.toString(iSocketIndex) +
				Integer.toString(rightNow.get(Calendar.DAY_OF_MONTH)) +
				Integer.toString(rightNow.get(Calendar.HOUR)) +
				Integer.toString(rightNow.get(Calendar.MINUTE)) +
				Integer.toString(rightNow.get(Calendar.SECOND));
		String strTempFileName;
		try {
			File fileTemp = File.createTempFile(strPartFileName, ".tmp",new File(strTempDir));
			strTempFileName = fileTemp.getAbsolutePath();
		} catch (IOException e) {
			strTempFileName = strPartFileName;
		}
		return strTempFileName;
	}

	/**
	 * Two-step scaling, e.g. with sub-range 96–100 and outer range 0–100, iPercent 50 gives
	 * 50/100*4+96 = 98 in the sub-range, then 98/100*100+0 = 98 overall; the int cast drops any
	 * fraction.
	 */
	void calculatePercentage(int iPercent){
		float fSubPercent = iPercent/100.0f*(m_iSubPercentEnd -  m_iSubPercentStart) +  m_iSubPercentStart;
		percentDone((int)(fSubPercent/100*(m_iPercentEnd - m_iPercentStart) + m_iPercentStart));
	}

	/**
	 * Also resets the sub-range to 0–100, so a phase range left from an earlier transfer on this
	 * instance cannot skew the next one.
	 */
	private void setPercentRange(int iPercentStart,int iPercentEnd)
	{
		m_iPercentStart = iPercentStart;
		m_iPercentEnd = iPercentEnd;
		m_iSubPercentStart = 0;
		m_iSubPercentEnd   = 100;
	}
    //SendFile
	public boolean sendFile(String strFileName,
			  				int iSocketIndex,
			  				int iServerThreadID,
					  		SyncCancelableSocket socketFileTransfer,
					  		SocketRecvBuffer bufferRecv,
					        SocketSendBuffer bufferSend,
					        String strTempDir,
					        BaseDataObject bdoStrError,
					        boolean bCompression)
	{
		// Runs before the path is chosen, so both paths start from full ranges; the compressed
		// path then narrows the sub-range per phase.
		setPercentRange(0,100);
	 	if (bCompression){
	 		return compressedSendFile(strFileName,
									  iSocketIndex,
				                      iServerThreadID,
								      socketFileTransfer,
									  bufferSend,
						              strTempDir,
			                          bdoStrError);
	 	}else{
	 		return simpleSendFile(strFileName,
					              socketFileTransfer,
					              bufferSend,
				                  bdoStrError);
	 	}
	}

	//RecvFile
	public boolean recvFile(String strFileName,
			 				int iSocketIndex,
			 				int iServerThreadID,
			 				SyncCancelableSocket socketFileTransfer,
			 				SocketRecvBuffer bufferRecv,
			 				SocketSendBuffer bufferSend,
			 				String strTempDir,
			 				BaseDataObject bdoStrError,
			 				boolean bCompression)
	{
	 	// Same reset as in sendFile, so a receive does not inherit the phase ranges of a previous
	 	// send on this instance.
	 	setPercentRange(0,100);
		if (bCompression){
			//start receiving a compressed file
			return compressedRecvFile(strFileName,
					                  iSocketIndex,
					                  iServerThreadID,
									  socketFileTransfer,
									  bufferRecv,
						              strTempDir,
			                          bdoStrError);
		}
		 else{
			  return simpleRecvFile(strFileName,
					                socketFileTransfer,
					                bufferRecv,
					                bdoStrError);
		}
	}

}
