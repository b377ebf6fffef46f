/*
 * Sends or receives one file over a connection and reports progress as a single overall percent.
 * sendFile and receiveFile reset the progress range, then either pass the file straight to
 * transmit or receive, or go through a temporary zip made by buildTempPath. On send the file is
 * zipped first and then transmitted; on receive the zip arrives first and is then unpacked. The
 * stage fields map a step's own percent into its slice of 0..100, then into the overall range,
 * before onProgress gets it. Each failure path closes its streams, deletes the temporary zip, puts
 * text into message and returns false.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ValueHolder;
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

public class FileTransferBase extends ZipTransfer
{
	/**
	 * Chunk size, 64 KiB, for copying into and out of the zip streams.
	 */
	private final int bufferSize = 65536;
	/**
	 * The overall range the final percent is scaled into; setProgressRange sets it and also resets
	 * the stage.
	 */
	private int progressStart = 0;
	private int progressEnd = 100;

	/**
	 * The slice of 0..100 that the current step occupies.
	 */
	private int stageStart = 0;
	private int stageEnd = 100;

	/**
	 * Zips fname into a temporary file as a single entry, then transmits that zip. The zip is
	 * deleted afterwards whether or not transmission succeeded.
	 */
	private boolean sendZipped(String fname, 
			int chatRoomid, 
			int userid, 
			ConnectionManager connector, 
			PacketWriter writer, 
			String tempPath, ValueHolder message)
	{
		String zipname = "";
		BufferedInputStream bfin = null;
		ZipOutputStream fout = null;
	    BufferedOutputStream bout = null;

		// Zipping is reported within the first 0..5 percent.
		setStage(0, 5);

		zipname = buildTempPath(tempPath, "SendZip", chatRoomid, userid);

		try 
		{
            bfin = new BufferedInputStream(new FileInputStream(fname));
        }
		catch(FileNotFoundException ex) 
	    {
        	message.setStringValue("Error reading file while zipping file");	
            // buildTempPath normally creates the file already, so it has to be removed even when
            // zipping never starts.
            File temp = new File(zipname);
            if(temp.exists())
            	temp.delete();
			return false;
        }

        try 
        {
            bout = new BufferedOutputStream(new FileOutputStream(zipname));
            fout = new ZipOutputStream(bout);
        }
        catch(FileNotFoundException ex) {
        	message.setStringValue(ex.getMessage());
            if(fout != null) {
            	try {
            		fout.close();
            	}
            	catch(IOException ex_1) {}
            	finally {
                	fout = null;
            	}
            }
            if(bout != null) {
            	try {
            		bout.close();
            	}
            	catch(IOException ex_1) {}
            	finally {
                	bout = null;
            	}
            }
            if(bfin != null) {
				try {
					bfin.close();
				}
				catch(IOException ex_1) {}
				finally {
					bfin = null;
				}
			}
            File temp = new File(zipname);
            if(temp.exists()) {
            	temp.delete();
            }
			return false;
       }
        
        try 
        {
        	File f = new File(fname); 
        	// The entry is named by the last path component only, so no directories from the
        	// sender's path go into the zip.
        	ZipEntry e = new ZipEntry(f.getName());
        	fout.putNextEntry(e);
        }
        catch(IOException ex) 
        {
        	message.setStringValue(ex.getMessage());
            if(fout != null) {
            	try {
            		fout.close();
            	}
            	catch(IOException ex_1) {}
            	finally {
                	fout = null;
            	}
            }
            if(bout != null) {
            	try {
            		bout.close();
            	}
            	catch(IOException ex_1) {}
            	finally {
                	bout = null;
            	}
            }
            if(bfin != null) {
				try {
					bfin.close();
				}
				catch(IOException ex_1) {}
				finally {
					bfin = null;
				}
			}
            File temp = new File(zipname);
            if(temp.exists()) {
            	temp.delete();
            }
			return false;
        }
        
        int cnt = 0;
        byte[] data = new byte[bufferSize];
        try
        {
	        while((cnt = bfin.read(data)) != -1)
	            fout.write(data, 0, cnt);
        }
        catch(IOException ex) 
        {
        	message.setStringValue(ex.getMessage());	            
            if(fout != null) {
            	try {
            		fout.close();
            	}
            	catch(IOException ex_1) {}
            	finally {
                	fout = null;
            	}
            }
            if(bout != null) {
            	try {
            		bout.close();
            	}
            	catch(IOException ex_1) {}
            	finally {
                	bout = null;
            	}
            }
            if(bfin != null) {
				try {
					bfin.close();
				}
				catch(IOException ex_1) {}
				finally {
					bfin = null;
				}
			}
            File temp = new File(zipname);
            if(temp.exists()) {
            	temp.delete();
            }
			return false;
        }

        // Closing the ZipOutputStream writes the rest of the zip, so a failure here leaves the
        // archive incomplete; unlike the other closes, its error is reported and the temporary
        // file is deleted.
        if(fout != null) {
        	try {
        		fout.close();
        	}
        	catch(IOException ex_1) {
        		message.setStringValue(ex_1.getMessage());
        		try { bout.close(); } catch(IOException ex_2) {}
        		try { bfin.close(); } catch(IOException ex_2) {}
        		new File(zipname).delete();
        		return false;
        	}
        	finally {
            	fout = null;
        	}
        }
        // fout.close already closes bout beneath it; any error from closing it again is ignored.
        if(bout != null) {
        	try {
        		bout.close();
        	}
        	catch(IOException ex_1) {}
        	finally {
            	bout = null;
        	}
        }
        if(bfin != null) {
			try {
				bfin.close();
			}
			catch(IOException ex_1) {}
			finally {
				bfin = null;
			}
		}
        // Transmission takes the remaining 6..100 percent.
        setStage(6, 100);
        boolean ret = transmit(zipname, connector, writer, message);
        File temp = new File(zipname);
        if(temp.exists())
        	temp.delete();
        return ret;
	}

	/**
	 * Receives a zip into a temporary file, then writes the data of its first entry to FileName.
	 * The temporary zip is deleted on every path.
	 */
	private boolean receiveZipped(String FileName, 
			int chatRoomid, 
			int userid, 
			ConnectionManager connector, 
			PacketReader reader, 
			String tempPath, ValueHolder message)
	{
		String zipname = "";
		BufferedInputStream bfin = null;
		ZipInputStream fin = null;
	    BufferedOutputStream bfout = null;

		// Receiving takes 0..95 percent and unzipping 96..100.
		setStage(0, 95);
		zipname = buildTempPath(tempPath, "ziprecv", chatRoomid, userid);
		
        if(!receive(zipname, connector, reader, message))
        {
	            File temp = new File(zipname);
	            if(temp.exists())
	            	temp.delete();
	            return false;
        }

		setStage(96, 100);
		
		try
	    {
	        bfin = new BufferedInputStream(new FileInputStream(zipname));
	        bfout = new BufferedOutputStream(new FileOutputStream(FileName));
	        fin = new ZipInputStream(bfin);
			// Only the first entry is opened, and its stored name is ignored. If there is no
			// entry, the copy loop below reads nothing and FileName ends up empty.
			fin.getNextEntry();
	    }
	    catch(IOException ex)
	    {
	    	message.setStringValue(ex.getMessage());
	        if(fin != null) {
	        	try {
	        		fin.close();
	        	}
	        	catch(IOException ex_1) {}
	        	finally {
	            	fin = null;
	        	}
	        }
	        if(bfin != null) {
				try {
					bfin.close();
				}
				catch(IOException ex_1) {}
				finally {
					bfin = null;
				}
			}
	        if(bfout != null) {
				try {
					bfout.close();
				}
				catch(IOException ex_1) {}
				finally {
					bfout = null;
				}
			}
	        File temp = new File(zipname);
            if(temp.exists())
            	temp.delete();
			return false;    	
	    }

		int cnt = 0;
        byte[] data = new byte[bufferSize];
        try
        {
        	// read returns -1 at the end of the current entry, so any later entries are never
        	// copied.
        	while((cnt = fin.read(data, 0, bufferSize)) != -1)
              	bfout.write(data, 0, cnt);
        }
        catch(IOException ex)	        
        {
	    	message.setStringValue(ex.getMessage());
	        if(fin != null) {
	        	try {
	        		fin.close();
	        	}
	        	catch(IOException ex_1) {}
	        	finally {
	            	fin = null;
	        	}
	        }
	        if(bfin != null) {
				try {
					bfin.close();
				}
				catch(IOException ex_1) {}
				finally {
					bfin = null;
				}
			}
	        if(bfout != null) {
				try {
					bfout.close();
				}
				catch(IOException ex_1) {}
				finally {
					bfout = null;
				}
			}
            File temp = new File(zipname);
            if(temp.exists())
            	temp.delete();
			return false;
        }
        
        if(fin != null) {
        	try {
        		fin.close();
        	}
        	catch(IOException ex_1) {}
        	finally {
            	fin = null;
        	}
        }
        if(bfin != null) {
			try {
				bfin.close();
			}
			catch(IOException ex_1) {}
			finally {
				bfin = null;
			}
		}
        // Closing the buffered output flushes its last bytes to FileName, so a failure here is
        // reported instead of ignored.
        if(bfout != null) {
			try {
				bfout.close();
			}
			catch(IOException ex_1) {
				message.setStringValue(ex_1.getMessage());
				new File(zipname).delete();
				return false;
			}
			finally {
				bfout = null;
			}
		}
        File temp = new File(zipname);
        if(temp.exists()) {
        	temp.delete();
        }
		// Replaces any text the receive step left in message.
		message.setStringValue("File received successfully");
		return true;
	}
	
	/**
	 * Builds the name from userid, module, chatRoomid, the day of month and the 12-hour clock's
	 * hour, minute and second, joined with no separators. For example, user 7, "SendZip", room 3
	 * at 14:05:09 on day 2 gives "~_~_~_7SendZipsawFT32259". createTempFile then adds unique
	 * characters and ".tmp" and creates the empty file in tempPath.
	 */
	private String buildTempPath(String tempPath, String module, int chatRoomid, int userid)
	{
		Calendar calendar = Calendar.getInstance();
		String tempName = new StringBuffer("~_~_~_").append(userid).append(module).append("sawFT")
		.append(chatRoomid).append(calendar.get(Calendar.DATE))
		.append(calendar.get(Calendar.HOUR)).append(calendar.get(Calendar.MINUTE))
		.append(calendar.get(Calendar.SECOND)).toString();
		
		File f = new File(tempPath);	
		try
		{
			File temp = File.createTempFile(tempName, ".tmp", f);        
        	return temp.getAbsolutePath();
		}
		catch(IOException ex)
		{
			// The fallback is the bare name, resolved against the working directory, and no file
			// is created for it.
			return tempName;
		}
	}

	public boolean sendFile(String fname, 
			int chatRoomid,
			int userid, 
			ConnectionManager connector, 
			PacketReader reader, 
			PacketWriter writer, 
			String tempPath,
			ValueHolder message,
			boolean compressedFile)
	{
		// Starts every transfer at a full 0..100 range with a whole stage, which clears any stage
		// set by an earlier zipped transfer.
		setProgressRange(0,100);
		if(compressedFile)
			return sendZipped(fname, chatRoomid, userid, connector, writer, tempPath, message);
		else
			return transmit(fname, connector, writer, message);
	}

	public boolean receiveFile(String fname, 
			int chatRoomid,
			int userid, 
			ConnectionManager connector, 
			PacketReader reader, 
			PacketWriter writer, 
			String tempPath,
			ValueHolder message,
			boolean compressedFile)
	{
		setProgressRange(0,100);
		if(compressedFile)
			return receiveZipped(fname, chatRoomid, userid, connector, reader, tempPath, message);
		else
			return receive(fname, connector, reader, message);
	}
	
	private boolean transmit(String fname, ConnectionManager connector, PacketWriter writer, ValueHolder message)
	{
		// A fresh transfer object is made for each call, with this object set as its listener.
		ProgressFileTransfer ft = new ProgressFileTransfer();
		ft.listener = this;
		return ft.sendFile(fname, connector, writer, message);
	}

	private boolean receive(String filename, ConnectionManager connector, PacketReader reader, ValueHolder message)
	{
		ProgressFileTransfer ft = new ProgressFileTransfer();
		ft.listener = this;
		return ft.receiveFile(filename, connector, reader, message);
	}

	private void setStage(int start, int end)
	{
		stageStart = start;
		stageEnd = end;
	}

	/**
	 * Scales a step's percent through the stage and then the overall range. With stage 6..100 and
	 * range 0..100, 50 gives 50/100*94+6 = 53; with stage 96..100, 50 gives 98. The int cast
	 * truncates toward zero.
	 */
	void reportStageProgress(int percent)
	{
		int p = (int)((percent / 100.0f * (stageEnd - stageStart) + stageStart) / 100.0f * (progressEnd - progressStart) + progressStart);
		onProgress(p);
	}

	private void setProgressRange(int start, int end)
	{
		progressStart = start;
		progressEnd = end;
		stageStart = 0;
		stageEnd = 100;
	}
	/**
	 * Does nothing by default; subclasses override it to receive the overall percent.
	 */
	public void onProgress(int percent) {}
}
