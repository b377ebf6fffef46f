package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.PrimitiveHolder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/// <summary>
/// Utilities class that manages reading and writing file data to the network.
/// </summary>
public class FileTransfer {

/// <summary>The buffer size to use when reading or writing a file data.</summary>
private final int bufferSize = 64 * 1024;

/// <summary>Receives file data from the server and writes it to the specified
/// local file.</summary>
public boolean receiveFile(String  localFilePath, 
						   SocketConnector connector,
						   PacketReader reader, 
						   PrimitiveHolder errorMsg) {
	byte[] data = null;

	BufferedOutputStream fs = null;

	File localFile = null;
	boolean isLocalReadOnly = true;

	try {
		// Open the local file.
		localFile = new File(localFilePath);
		if (!localFile.exists()) {
			localFile.createNewFile();
		} else if (localFile.canWrite()) {
			isLocalReadOnly = false;
			if (fs != null && data != null) {
				return false;
			}
		} else
		{
			// Local file is already set to read-only, delete and
			// re-create it.
			//
			localFile.delete();
			localFile.createNewFile();
		}

		// Open a filestream for writing data to the local file.
		fs = new BufferedOutputStream(new FileOutputStream(localFile));

		// Receive the first packet from the server and read back the
		// file size.
		Status status = reader.receive(connector);
		if (status.isSuccess() == false) {
			if (status.isCanceled())
				errorMsg.setStringValue("Canceled");
			else
				errorMsg.setStringValue("Socket error occurred while receiving file");

			fs.close();
			if (isLocalReadOnly)
				makeReadOnly(localFile);

			return false;
		}

		long fileLength = reader.readLong();
		if (fileLength == 0) {
			fs.close();
			if (isLocalReadOnly)
				makeReadOnly(localFile);

			return true;
		}

		long totalWritten = 0;
		long currentWritten = 0;

		long bytesToWrite = Math.min(bufferSize-4, fileLength);
		data = reader.readBytes((int)bytesToWrite);
		fs.write(data, 0, (int)bytesToWrite);
		data = null;
		fs.flush();

		totalWritten += bytesToWrite;

		int fract = (int)((double)totalWritten/(double)fileLength*100);
		reportProgress(fract);

		// Receive and write the file data.
		while (totalWritten < fileLength)
		{
			status = reader.receive(connector);
			if (status.isSuccess() == false) {
				// Receive failed...
				// Clean up and report the error.
				//
				
				if (status.isCanceled())
					errorMsg.setStringValue("Canceled");
				else
					errorMsg.setStringValue("Socket error occurred while receiving file");

				fs.close();
				if (isLocalReadOnly)
					makeReadOnly(localFile);

				return false;
			}

			// Write the received data to the file stream.
			bytesToWrite = Math.min(bufferSize, fileLength - totalWritten);
			data = reader.readBytes((int)bytesToWrite);
			fs.write(data, 0, (int)bytesToWrite);
			data = null;
			fs.flush();
			currentWritten = bytesToWrite;

			totalWritten += currentWritten;

			fract = (int)((double)totalWritten/(double)fileLength*100);
			reportProgress(fract);
		}

		try {
			fs.close();
		} catch(IOException e2) {
		} finally {
			fs = null;
		}

		if (isLocalReadOnly)
			makeReadOnly(localFile);

		return true;
	}
	catch (IOException e) {
		try {
			errorMsg.setStringValue(e.getMessage());

			if(fs != null)
			try {
				fs.close();
			} catch(IOException e2) {
			} finally {
				fs = null;
			}
		}
		catch (SecurityException e3) { throw e3; }

		if (isLocalReadOnly)
			makeReadOnly(localFile);

		return false;
	}
}

/// <summary>Sends data to the server.</summary>
/// <param name="localFilePath">The file to send.</param>

public boolean sendFile(String localFilePath, 
						SocketConnector connector,
						PacketWriter writer, 
						PrimitiveHolder errorMsg) {
	BufferedInputStream fs = null;
	long fileLength = 0;
	byte[] data = null;
	writer.reset();

	try {
		File localFile = new File (localFilePath);
		if (!localFile.exists()) {
			errorMsg.setStringValue("Error reading file while sending file");
			return false;
		}

		fileLength = localFile.length();

		writer.writeLong(fileLength);

		data = new byte[bufferSize];
		fs = new BufferedInputStream(new FileInputStream(localFile));

		long bytesRead = 0;
		long totalRead = 0;
		long bytesToRead = Math.min(bufferSize-4, fileLength-totalRead);
		fs.read(data, 0, (int)bytesToRead);
		writer.writeBytes(data, (int)bytesToRead);

		Status writeStatus = writer.prepareAndSend(connector, true); 
		if (writeStatus.isSuccess() == false) {
			if (writeStatus.isCanceled())
				errorMsg.setStringValue("Canceled");
			else
				errorMsg.setStringValue("Socket Error occurred while sending file");
			fs.close();

			return false;
		}

		totalRead += bytesToRead;

		if (fileLength == 0) {
			reportProgress(100);
		} else {
			int fract = (int)((double)totalRead/(double)fileLength*100);
			reportProgress(fract);
		}

		while (totalRead < fileLength)
		{
			writer.reset();

			bytesRead = fs.read(data, 0, (int)Math.min(data.length, fileLength-totalRead));
			writer.writeBytes(data, (int)bytesRead);
			writeStatus = writer.prepareAndSend(connector, true);
			if (writeStatus.isSuccess() == false) {
				if (writeStatus.isCanceled())
					errorMsg.setStringValue("Canceled");
				else
					errorMsg.setStringValue("Socket Error occurred while sending file");
				fs.close();

				return false;
			}

			// Increment the total amount of processed data and update the progress
			// bar.
			totalRead += bytesRead;
			int fract = (int)((double)totalRead/(double)fileLength*100);
			reportProgress(fract);
		}

		try{
			fs.close();
		} catch (IOException e) {
		} finally {
			fs = null;
		}
		return true;
	}
	catch (IOException e) {
		try {
			errorMsg.setStringValue(e.getMessage());
			if(fs != null) {
				try {
					fs.close();
				} catch (IOException e2) {
				} finally {
					fs = null;
				}
			}
		}
		catch (SecurityException ex) { throw ex; }
		return false;
	}
}

private boolean makeReadOnly(File f)
{
	try {
		f.setReadOnly();
	} catch (SecurityException se) {
		return false;
	}
	return true;
}

public void reportProgress(int progress) {
}

}
