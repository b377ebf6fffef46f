/*
 * Compresses and decompresses package bytes with zip, leaving packages below a size threshold
 * uncompressed. SetCompressPackage sets the flag and the threshold that Compress reads. Compress
 * wraps the bytes in a single zip entry, and UnCompress reads back the first entry. Both return
 * null on failure rather than throwing.
 */
package com.talreren.sourcehero.lowlevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

//The Class can be extended to support compress package.
public class SocketCompressBuffer {

	protected static final boolean m_bUseUNICODE = true;
	protected boolean m_bCompressPackage = false;
	
	protected String m_strTempDir;
	protected int m_iMinPacakageSize;
	
	
	protected SPackageHead m_sPackageHead  ;
	
    public SocketCompressBuffer(){
    	m_bCompressPackage = false;
    	m_strTempDir = "";
		
		m_sPackageHead = new SPackageHead();
		
	}
	/**
	 * A minimum size of 0 selects the 1024-byte default; any other value is used as given.
	 */
	public void SetCompressPackage(boolean bCompressPackage,int iMinPackageSize,String strTempDir){
		int MIN_SIZE_TO_ZIP = 1024;
		m_bCompressPackage = bCompressPackage;
		if(iMinPackageSize == 0){
			m_iMinPacakageSize = MIN_SIZE_TO_ZIP;
		}else{
			m_iMinPacakageSize = iMinPackageSize;
		}
	}

	/**
	 * Returns null when ulBufLen is under the threshold, for example 1000 bytes against the
	 * default 1024. Before SetCompressPackage is called the threshold is 0, so no length is
	 * rejected. Bytes are read from array() starting at index 0, so pBuffer must have an
	 * accessible backing array, and its position is ignored.
	 */
	byte[] Compress(ByteBuffer pBuffer, int ulBufLen){
		if(ulBufLen < m_iMinPacakageSize){
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();    
		ZipOutputStream zos = new ZipOutputStream(baos);    
		ZipEntry entry = new ZipEntry("sendpackage");   
		entry.setSize(ulBufLen); 
		try {    
			zos.putNextEntry(entry);    
			zos.write(pBuffer.array(), 0, ulBufLen);    
			zos.closeEntry(); 
			zos.close();
			return baos.toByteArray();
		} catch (IOException e) {    
			e.printStackTrace(); 
			try {
				zos.closeEntry();
				zos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}   
	}
	/**
	 * Reads the first zip entry from the whole backing array. It returns null if there is no
	 * entry, if the declared size exceeds Integer.MAX_VALUE, if the output outgrows a known
	 * declared size, or if reading fails.
	 */
	byte[] UnCompress(ByteBuffer pBuffer,int ulBufLen){    
		ByteArrayInputStream bais = new ByteArrayInputStream(pBuffer.array());    
		ZipInputStream zis = new ZipInputStream(bais);    
		try {    
			ZipEntry entry = zis.getNextEntry();    
			if(entry == null || entry.getSize() > Integer.MAX_VALUE){
				zis.close();
				return null;
			}
			long lEntrySize = entry.getSize();
			ByteArrayOutputStream ary = new ByteArrayOutputStream();
			int iReaded = 0;    
			byte[] tempBuffer = new byte[2048];
			while((iReaded = zis.read(tempBuffer, 0, 2048)) != -1){    
				// A size of -1 means unknown, so the bound applies only when the entry declares
				// its size.
				if(lEntrySize >= 0 && (long)ary.size() + iReaded > lEntrySize){
					zis.closeEntry();
					zis.close();
					return null;
				}
				ary.write(tempBuffer,0,iReaded);
			}    
			zis.closeEntry();    
			zis.close(); 
			return ary.toByteArray();
		} 
		catch(IOException e){    
			e.printStackTrace(); 
			try {
				zis.closeEntry();
				zis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;

		}    
	}

}
