/*
 * Moves one file over a connection, either as is or through a temporary zip file: sending zips the
 * source into a temp file in the given directory and sends that, receiving stores the incoming zip
 * in a temp file and extracts its first entry to the target name. Progress arrives at
 * reportProgress, which maps 0–100 into the current step range and then into the overall progress
 * range before calling onProgress, a hook that subclasses override. The public send and receive
 * methods reset both ranges, then pick the path by needZip. Error or success text is left in the
 * ValueHolder, and the zip paths delete their temp file before returning.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ValueHolder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/***
 * ZipTransfer class for zipping a file and then transferring or receiving the zip file.
 */
public class ZipTransfer {
	/**
	 * Size of the copy buffer for both compressing and extracting.
	 */
	private final int BUFFER_SIZE = 64*1024; // 64k
	
	/**
	 * Overall output range that reportProgress scales into; send and receive always set it to
	 * 0–100.
	 */
	private int progressMin = 0;
	private int progressMax = 100;

	/**
	 * Slice of the overall 0–100 scale that the current phase occupies, switched between phases by
	 * setStepRange.
	 */
	private int stepStart = 0;
	private int stepEnd   = 100;
	

	/**
	 * Writes fileName as a single zip entry into a temp file, closes the zip, then sends it;
	 * returns false with a message in holder on any failure.
	 */
	private boolean zipAndSend (String fileName, int srcId, int dstId, ConnectionManager MT, PacketWriter fo, String directory, ValueHolder holder){
		BufferedInputStream sourceFile = null;
		BufferedOutputStream file = null;
		ZipOutputStream zos = null;
		String zipFileName="";
		
		// zipping takes progress range [0% to 5%]
		setStepRange(0, 5);
		// createTempName normally creates the file on disk, so every exit path below must delete
		// it.
		zipFileName = createTempName(directory, "SendZip", srcId, dstId);
		
		// file reader
		try{
			sourceFile = new BufferedInputStream(new FileInputStream(fileName));
		}
		catch (java.io.FileNotFoundException ex){
			holder.setStringValue("Error reading file while zipping file");
			File zFile = new File(zipFileName);
			if ( zFile.exists() )
				zFile.delete();
			return false;
		}
		
		// file writer
		try{
			// write .. data processed and saved in zip file
			file = new BufferedOutputStream(new FileOutputStream(zipFileName));
			zos = new ZipOutputStream (file);
		}
		catch (java.io.FileNotFoundException ex){
			holder.setStringValue(ex.getMessage());
			
			// Only sourceFile can be open here, because the FileOutputStream constructor is what
			// threw.
			if ( zos != null ){
				try { zos.close(); } catch (java.io.IOException ex2){} finally {zos=null;}
			}
			
			if ( file != null ){
				try { file.close(); } catch (java.io.IOException ex2){} finally {file=null;}
			}

			if ( sourceFile != null ){
				try{ sourceFile.close(); } catch (java.io.IOException ex2){} finally {sourceFile=null;}
			}
			
			File zFile = new File(zipFileName);
			if ( zFile.exists() )
				zFile.delete();
			return false;
		}
		
		try{
			File fff = new File(fileName);
			// The entry carries only the base name, so no directory path of the sender goes into
			// the archive.
			ZipEntry entry = new ZipEntry(fff.getName());
			zos.putNextEntry (entry);
		}
		catch (java.io.IOException ex){
			holder.setStringValue(ex.getMessage());
			
			if ( zos != null ){
				try { zos.close(); } catch (java.io.IOException ex2){} finally {zos=null;}
			}
			
			if ( file != null ){
				try { file.close(); } catch (java.io.IOException ex2){} finally {file=null;}
			}

			if ( sourceFile != null ){
				try { sourceFile.close(); } catch (java.io.IOException ex2){} finally{sourceFile=null;}
			}
						
			File zFile = new File(zipFileName);
			if ( zFile.exists() )
				zFile.delete();
			return false;
		}
		
		
		byte[] buffer = new byte [BUFFER_SIZE];
		int count, soFar = 0;
		

		//Loop through and compress data until end of file
		try{
			while ((count = sourceFile.read(buffer)) != -1){
				zos.write (buffer, 0, count);
			}
		}
		catch (java.io.IOException ex){
			holder.setStringValue(ex.getMessage());
			
			if ( zos != null ){
				try { zos.close(); } catch (java.io.IOException ex2){} finally {zos=null;}
			}
			
			if ( file != null ){
				try { file.close(); } catch (java.io.IOException ex2){} finally {file=null;}
			}

			if ( sourceFile != null ){
				try{ sourceFile.close();}  catch (java.io.IOException ex2){} finally {sourceFile=null;}
			}
						
			File zFile = new File(zipFileName);
			if ( zFile.exists() )
				zFile.delete();
			return false;
		}
		
		// Close input and output streams
		boolean zipped = true;
		// Closing the ZipOutputStream finishes the archive; if that fails the zip is incomplete,
		// so zipped becomes false and nothing is sent.
		if ( zos != null ){
			try { zos.close(); } catch (java.io.IOException ex2){ holder.setStringValue(ex2.getMessage()); zipped = false; } finally {zos=null;}
		}
		
		if ( file != null ){
			try { file.close(); } catch (java.io.IOException ex2){} finally {file=null;}
		}

		if ( sourceFile != null ){
			try{ sourceFile.close(); } catch (java.io.IOException ex2){} finally {sourceFile=null;}
		}

		// send the file - file transfer range [6% to 100%]
		setStepRange(6, 100);
		// Short-circuit: sendZipFile runs only when the zip was closed cleanly.
		boolean retValue = zipped && this.sendZipFile(zipFileName, MT, fo, holder);
		
		// The temp zip is removed whether or not the send succeeded.
		File zFile = new File(zipFileName);
		if ( zFile.exists() )
			zFile.delete();
		
		return retValue;
	}
	
	
	/**
	 * Sends the named file unchanged; used both for the temp zip and for raw files when no zipping
	 * is wanted.
	 */
	private boolean sendZipFile(String fileName, ConnectionManager MT, PacketWriter fo, ValueHolder holder){
		final ProgressFileTransfer pft = new ProgressFileTransfer ();
		// Registers this object as the transfer's listener so its progress can reach
		// reportProgress.
		pft.listener = this;
		return pft.sendFile(fileName, MT, fo, holder);
	}
	
	
	/**
	 * Receives the zip into a temp file, then extracts the first entry into fileName; the entry's
	 * stored name is ignored.
	 */
	private boolean zipAndReceive(String fileName, int srcId, int dstId, ConnectionManager MT, PacketReader fi, String directory, ValueHolder holder){
		BufferedInputStream sourceFile = null;
		BufferedOutputStream file = null;
		ZipInputStream zis = null;
		String zipFileName = "";
		
		// receiving takes progress range [0% to 95%]
		setStepRange(0, 95);


		zipFileName = createTempName(directory, "ziprecv", srcId, dstId); 
		
		
		// A failed or partial download is deleted before returning.
		boolean retValue = this.receiveZipFile(zipFileName, MT, fi, holder);
		if ( !retValue ){
			File zFile = new File(zipFileName);
			if ( zFile.exists() )
				zFile.delete();
			return false;
		}
		
		
		// Extraction occupies the last slice, 96–100.
		setStepRange(96, 100);
		
		try {
			sourceFile = new BufferedInputStream(new FileInputStream(zipFileName));
			file = new BufferedOutputStream(new FileOutputStream(fileName));
			zis = new ZipInputStream (sourceFile);  

			ZipEntry entry = zis.getNextEntry();
		}
		catch (java.io.IOException ex){
			holder.setStringValue(ex.getMessage());

			if ( zis != null ){
				try { zis.close(); }  catch (java.io.IOException ex2){} finally {zis=null;}
			}
			
			if ( sourceFile != null ){
				try{sourceFile.close();}  catch (java.io.IOException ex2){} finally {sourceFile= null;}
			}
			
			if ( file != null ){
				try{file.close();}  catch (java.io.IOException ex2){} finally {file=null;}
			}

			File zFile = new File(zipFileName);
			if ( zFile.exists() )
				zFile.delete();
			
			return false;
		}
			
		int count;  
		byte[] buffer = new byte[BUFFER_SIZE];

		try{
			// Reads decompressed data of the current entry until it returns -1 at the entry's end.
			while ((count = zis.read(buffer, 0, BUFFER_SIZE)) != -1){
			    file.write (buffer, 0, count);
			}
		}
		catch (java.io.IOException ex){
			holder.setStringValue(ex.getMessage());

			if ( zis != null ){
				try{zis.close();}  catch (java.io.IOException ex2){} finally {zis=null;}
			}
			
			if ( sourceFile != null ){
				try{sourceFile.close();}  catch (java.io.IOException ex2){} finally{sourceFile=null;}
			}
			
			if ( file != null ){
				try{file.close();} catch (java.io.IOException ex2){} finally{file=null;}
			}

			File zFile = new File(zipFileName);
			if ( zFile.exists() )
				zFile.delete();
			
			return false;
		}

		if ( zis != null ){
			try{zis.close();}  catch (java.io.IOException ex2){} finally {zis=null;}
		}
		
		if ( sourceFile != null ){
			try{sourceFile.close();} catch (java.io.IOException ex2){} finally{sourceFile=null;}
		}
		
		boolean written = true;
		if ( file != null ){
			// Closing the buffered output flushes its last bytes, so a failure here means the
			// target file may be incomplete and the call reports false.
			try{file.close();}  catch (java.io.IOException ex2){ holder.setStringValue(ex2.getMessage()); written = false; } finally{file=null;}
		}

		File zFile = new File(zipFileName);
		if ( zFile.exists() )
			zFile.delete();

		
		if ( !written )
			return false;
		// Holder gets the success text only when every step above succeeded.
		holder.setStringValue("File received successfully");
		return true;
	}
	
	
	private boolean receiveZipFile(String fileName, ConnectionManager MT, PacketReader fi, ValueHolder holder){
		final ProgressFileTransfer pft = new ProgressFileTransfer ();
		pft.listener = this;
		return pft.receiveFile(fileName, MT, fi, holder);
	}
	
	
	private void setStepRange(int start, int end){
		stepStart = start;
		stepEnd = end;
	}
	
	
	/**
	 * Builds a prefix from the separator, dstId, fileSuffix, the literal, srcId, day of month,
	 * 12-hour hour, minute and second, unpadded; e.g. 7, "SendZip", 3, day 14, 9:05:30 gives
	 * "~_~_~_7SendZipsawFT3149530". createTempFile appends unique characters and ".tmp" and
	 * creates an empty file; if that throws, the bare prefix is returned as a relative name.
	 */
	private String createTempName(String directory, String fileSuffix, int srcId, int dstId){
		String result = "";

		java.util.Calendar calendar = java.util.Calendar.getInstance();
		String sep = "~_~_~_";
		StringBuffer buffer = new StringBuffer(sep);
		buffer.append(dstId).append(fileSuffix).append("sawFT").append(srcId).append(calendar.get(java.util.Calendar.DATE));
		buffer.append(calendar.get(java.util.Calendar.HOUR));
		buffer.append(calendar.get(java.util.Calendar.MINUTE)).append(calendar.get(java.util.Calendar.SECOND));
		
		try{
			File file;
			file = File.createTempFile(buffer.toString(), ".tmp", new File(directory));
			result = file.getAbsolutePath();
		}  catch (IOException ex){
			result = buffer.toString();
		}
		
		return result;
	}
	
	
	void reportProgress (int value){
		// Maps 0–100 into the step range, then into the progress range; e.g. value 50 in step
		// 6–100 gives 0.5*94+6 = 53, then 53 in 0–100. The int cast truncates.
		float totalPro = (value / 100.0f) * (stepEnd - stepStart) + stepStart; // percentange [range]
		totalPro = (totalPro/100.0f) * (progressMax - progressMin) + progressMin;
		onProgress ((int)totalPro);
	}
	
	
	/**
	 * Also resets the step to the full 0–100 so a new transfer does not inherit the previous
	 * phase.
	 */
	private void setProgressRange(int min, int max){
		progressMin = min;
		progressMax = max;
		
		stepStart=0;
		stepEnd = 100;
	}
	
	
	/**
	 * needZip selects zip-then-send; otherwise fileName is sent as is.
	 */
	public boolean send(String fileName, int srcId, int dstId, ConnectionManager MT, PacketReader fi, PacketWriter fo, String directory, ValueHolder holder, boolean needZip){
		setProgressRange(0, 100);
		if ( needZip )
			return this.zipAndSend(fileName, srcId, dstId, MT, fo, directory, holder);
		else
			return this.sendZipFile(fileName, MT, fo, holder);
	}
	
	
	/**
	 * needZip selects receive-then-unzip; otherwise the incoming data is written straight to
	 * fileName.
	 */
	public boolean receive(String fileName, int srcId, int dstId, ConnectionManager MT, PacketReader fi, PacketWriter fo, String directory, ValueHolder holder, boolean needZip){
		setProgressRange(0, 100);
		if ( needZip )
			return this.zipAndReceive(fileName, srcId, dstId, MT, fi, directory, holder);
		else
			return this.receiveZipFile(fileName, MT, fi, holder);
	}
	
	
	/**
	 * Default does nothing, so progress is dropped unless a subclass overrides it.
	 */
	public void onProgress(int value){
		// for sub-classes to over-ride
	}
}
