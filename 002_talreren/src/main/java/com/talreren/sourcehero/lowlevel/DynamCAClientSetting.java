package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.PrimitiveHolder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/******************************************************************************
*		DynamCAClientSetting class

* All methods of this class are static. These methods work with a certificate file. 
* The methods can import a certificate and generate a keystore which includes the certificate in the file system.

 *****************************************************************************/
public class DynamCAClientSetting 
{
	/**
	 * Number of leading bytes read and discarded before the certificate data. A file shorter than
	 * this is rejected.
	 */
	private static int headerSize = 36;
	private static int bufferSize = 1024;

	/******************************************************************************
	/  importCertificate
			Generates a keystore file from a certificate file. You can 
			get the file name from message parameter if it returns true. 
			The file is deleted when the application exits.
			
		Params
			certificatePath - Certificate file path name
			message - An output parameter which is the generated keystore file name. It is only set if the
					   function returns true
			
		Returns
			true if the function completes successfully, otherwise false
	 *****************************************************************************/
	public static boolean importCertificate(String certificatePath, PrimitiveHolder message)
	{
		assert(message != null);
		
		if((certificatePath == null) ||(certificatePath.compareToIgnoreCase("") == 0))
			return false;
		
		File file = new File(certificatePath);
		if((!file.exists()) || (!file.isFile()))
			return false;
		
		File fileTemp = null;
		FileInputStream fin = null;
		FileOutputStream fout = null;
		try
		{
			// The stripped certificate is written to a temp file. It is deleted explicitly after
			// keytool runs and again on exit as a backstop.
			fileTemp = File.createTempFile("SAWS",".tmp");
			fileTemp.deleteOnExit();
			fin = new FileInputStream(certificatePath);
			if(fin == null)
				return false;
				
			// Drop the header and the two bytes after it, copy the rest to the temp file
			byte[] bHeader = new byte[headerSize];
			// A short first read returns false, so a file under headerSize bytes never reaches
			// keytool.
			int cnt = fin.read(bHeader,0,headerSize);
			if(cnt != headerSize)
			{
				fin.close();
				fin = null;
				fileTemp.delete();
				return false;
			}
				
			cnt = 0;
			fout = new FileOutputStream(fileTemp);
			// The two bytes after the header are also dropped. Everything from here to the end of
			// the file is copied unchanged.
			fin.skip(2);
			byte[] buffer = new byte[bufferSize];
			while((cnt = fin.read(buffer,0,bufferSize))>0)
			{
				fout.write(buffer,0,cnt);
			}	
			fout.flush();
			
			if(fin != null)
			{
				fin.close();
				fin = null;
			}
			
			if(fout != null)
			{
				fout.close();
				fout = null;
			}				
		}
		catch(Exception ex)
		{
			if(fin != null)
			{
				try { fin.close(); } catch(IOException ioex) {}
				fin = null;
			}
			if(fout != null)
			{
				try { fout.close(); } catch(IOException ioex) {}
				fout = null;
			}
			if((fileTemp != null) && (fileTemp.exists()))
			{
				fileTemp.delete();
			}
			return false;
		}
		
		Process importKey = null;
		File outFile = null;
		try
		{
			outFile = File.createTempFile("SAWS",".tmp");
			// Only the unique name is kept. The empty file is removed so keytool can create the
			// keystore itself at that unused path.
			outFile.delete();
			outFile.deleteOnExit();
			String outath = outFile.getAbsolutePath();
			String tmpFilePath = fileTemp.getAbsolutePath();
			importKey = Runtime.getRuntime().exec(new String[] {"keytool","-import", 
											"-keystore", outath,
											"-file", tmpFilePath,
											"-storepass","STOREPASS_PLACEHOLDER", "-noprompt"});
			
			// Blocks until keytool exits. Only exit code 0 counts as success, and only then is
			// message set.
			int errCode = importKey.waitFor();
			// The stripped certificate is removed whether or not the import worked.
			fileTemp.delete();
			if(errCode == 0)
			{
				message.setStringValue(outath);
				return true;
			}
			else
			{
				outFile.delete();
				return false;
			}
		}
		catch(IOException e)
		{
			if((fileTemp != null) && (fileTemp.exists()))
			{
				fileTemp.delete();
			}
			if((outFile != null) && (outFile.exists()))
			{
				outFile.delete();
			}
			return false;				
		}
		catch(InterruptedException e)
		{
			if((fileTemp != null) && (fileTemp.exists()))
			{
				fileTemp.delete();
			}				
			
			if((outFile != null) && (outFile.exists()))
			{
				outFile.delete();
			}
			return false;				
		}
		
	}
	
	private DynamCAClientSetting(){};
}
