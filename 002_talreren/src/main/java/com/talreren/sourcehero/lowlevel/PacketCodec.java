package com.talreren.sourcehero.lowlevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class PacketCodec {
	// Indicates whether to apply compression on requests
	protected boolean compressed = false;
	// The minimum size of a request that should be compressed
	protected int threshold;
	/// Contains a brief description of what this packet is used for.
	protected String label ="";
	/// Stores information about the request being handled.
	protected ProxyOptions info = new ProxyOptions();
	

	byte[] decompress(ByteBuffer buffer, int bytesSent){
		ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer.array());
		ZipInputStream zipStream = new ZipInputStream(inputStream);
		
		try
		{
			ZipEntry entry = zipStream.getNextEntry();
			if (entry == null || (entry.getSize() >= 0 && entry.getSize() != info.bufferSize)) {
				zipStream.close();
				return null;
			}
			long size = info.bufferSize;
			byte[] decompressed = new byte[(int)size];
			
			ByteBuffer decompressBuffer = ByteBuffer.wrap(decompressed);
			byte[] decompBuffer = new byte[2048];
			
			int readBytes;
			while ((readBytes = zipStream.read(decompBuffer, 0, decompBuffer.length)) != -1) {
				if (readBytes > decompressBuffer.remaining()) {
					zipStream.closeEntry();
					zipStream.close();
					return null;
				}
				decompressBuffer.put(decompBuffer, 0, readBytes);
			}
			
			zipStream.closeEntry();
			zipStream.close();
			
			if (entry.getSize() != info.bufferSize) {
				return null;
			}
			return decompressed;
			
		} catch (IOException e) {
				e.printStackTrace();
				
				try {
					zipStream.closeEntry();
					zipStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return null;
		}
	}
	
	/// **
    /// *Configures whether compression should be applied and the compression threshold (1024 when 0 is given).
    /// *@param compressed Indicates if compression should be applied or not.
    /// *@param threshold The size after which requests are compressed.
    /// *@param label Not used.
    /// **
    public void configure(boolean compressed, int threshold,String label)
    {
        		this.compressed = compressed;
        		this.threshold = 1024;
        		
				if (threshold != 0)
            	this.threshold = threshold;
	}
	

	byte[] compress(ByteBuffer buffer, int bytesSent){
		if (bytesSent < this.threshold) {
			return null;
		}
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		ZipOutputStream zipStream = new ZipOutputStream(outputStream);

		ZipEntry newEntry = new ZipEntry("sendpackage");
		
		newEntry.setSize(bytesSent);

		try
		{
			zipStream.putNextEntry(newEntry);
			zipStream.write(buffer.array(), 0, bytesSent);
			zipStream.closeEntry();
			zipStream.close();
			
			return outputStream.toByteArray();
			
		} catch (IOException e) {
				e.printStackTrace();
				try {
					zipStream.closeEntry();
					zipStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return null;
		}
	}
}
