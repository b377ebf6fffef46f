/*
 * Checks, lists and imports CA certificates kept in a "CA" folder under the product data
 * directory, each keyed by a 36-character UUID. An import file starts with that UUID. importCA
 * copies the bytes after it into CA/<uuid>.crt, runs keytool to build a keystore named CA/<uuid>,
 * then deletes the .crt, so only the keystore remains. isCAFileExist reads the same UUID from an
 * import file and reports whether that keystore is present, and getAllCAFileInfos lists the
 * folder's 36-character entries.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.SSVCAFileInfo;
import com.talreren.sourcehero.common.SVCAFileInfoArray;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DynamCAClientSetting
{
	/**
	 * Length of the UUID, both in an import file's header and in keystore file names.
	 */
	private static int CAUUID_LENGTH = 36;
	
	private static int BUFFER_READ = 1024;
	
	private DynamCAClientSetting()
	{
		
	}
	
	/**
	 * Compares canonical paths, so ".." segments are resolved before the prefix test. The appended
	 * separator stops a sibling folder such as "CA2" from matching "CA".
	 */
	private static boolean isInsideFolder( File fiFolder, File fiChild ) throws IOException
	{
		String strFolder = fiFolder.getCanonicalPath() + File.separator;
		return fiChild.getCanonicalPath().startsWith( strFolder );
	}
	
	
	/**
	 * Returns true only when the file's first line is exactly 36 characters and a regular file of
	 * that name exists inside the CA folder. Any read failure yields false.
	 */
	public static boolean isCAFileExist( String strCAFileFullName )
	{
		if ( strCAFileFullName == null || 0 == strCAFileFullName.compareToIgnoreCase("") )
		{
			// With assertions disabled this falls through to return false.
			assert ( false );
			return false;
		}
		File fiSelect = new File ( strCAFileFullName );
		if ( !fiSelect.exists()|| !fiSelect.isFile() )
		{
			assert ( false );
			return false;
		}
		
		// A missing CA folder means nothing has been imported, so false is returned without
		// opening the file.
		String strAppDataDir = ProductInfo.getDataDirectory();
		File fiCAFolder = new File( strAppDataDir + File.separator + "CA" );
		if ( !fiCAFolder.exists() || !fiCAFolder.isDirectory() )
		{
			return false;
		}
				
		FileInputStream fiInputStream = null;
		BufferedReader bufferReader = null;
		try 
		{
			fiInputStream = new FileInputStream( strCAFileFullName );
			bufferReader = new BufferedReader( new InputStreamReader( fiInputStream ) );
			// readLine strips the line terminator, so the UUID must fill the whole first line. A
			// 40-character line fails the length check.
			String strKeyStoreFileName = bufferReader.readLine();
			if ( null == strKeyStoreFileName || strKeyStoreFileName.length() != CAUUID_LENGTH )
			{
				assert ( false );
				if ( fiInputStream != null )
				{
					fiInputStream.close();
				}
				if ( bufferReader != null )
				{
					bufferReader.close();
				}
				return false;
			}
			
			if ( fiInputStream != null )
			{
				fiInputStream.close();
			}
			
			if ( bufferReader != null )
			{
				bufferReader.close();
			}
			
			// The name has no extension, which matches the keystore name importCA gives to
			// keytool.
			File fiKeyStore = new File( strAppDataDir + File.separator + "CA" + File.separator + strKeyStoreFileName );
			// The containment check stops a first line holding separators or ".." from pointing
			// outside the CA folder.
			if ( !isInsideFolder( fiCAFolder, fiKeyStore ) || !fiKeyStore.exists() || !fiKeyStore.isFile() )
			{
				return false;
			}			
			return true;
		}
		catch( Exception e )
		{
			try 
			{
				if ( fiInputStream != null )
				{
					fiInputStream.close();
				}
				
				if ( bufferReader != null )
				{
					bufferReader.close();
				}	
			} 
			catch (IOException e1) 
			{
				
			}
			
			return false;
		}	
	}
	
	/**
	 * Clears and refills the caller's array. Returns true without touching the array when the CA
	 * folder is absent, and false for a null array or an unreadable listing.
	 */
	public static boolean getAllCAFileInfos( SVCAFileInfoArray aryCAInfo )
	{
		assert ( aryCAInfo != null );
		if ( aryCAInfo == null )
		{
			return false;
		}
		String strAppDataDir = ProductInfo.getDataDirectory();
		File fiCAFolder = new File( strAppDataDir + File.separator + "CA" );
		if ( null == fiCAFolder || !fiCAFolder.exists() || !fiCAFolder.isDirectory() )
		{
			return true;
		}
		File[] fiAryCAFile = fiCAFolder.listFiles();
		if ( null == fiAryCAFile )
		{
			assert ( false );
			return false;
		}
		
		aryCAInfo.clear();
		for( int i = 0; i < fiAryCAFile.length; ++i )
		{
			SSVCAFileInfo caFileInfo = new SSVCAFileInfo();
			try
			{
				String strFileName = fiAryCAFile[i].getName();
				// Leftover "<uuid>.crt" files are 40 characters long, so this check skips them.
				if ( strFileName.length() != CAUUID_LENGTH )
				{
					continue;
				}
				
				// If the canonical path fails, only this entry is skipped, so the list can be
				// shorter than the folder.
				caFileInfo.strCAFileFullName = fiAryCAFile[i].getCanonicalPath();
				caFileInfo.strCAUUID = strFileName;
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				continue;
			}
			
			aryCAInfo.add( caFileInfo );
		}
		
		return true;		
	}
	
	/**
	 * Expects the file to hold 36 UUID bytes, then two skipped bytes, then the certificate.
	 * Returns true only when the keystore CA/<uuid> exists after keytool has run.
	 */
	public static boolean importCA( String strCAFileFullName )
	{
		if ( strCAFileFullName == null || 0 == strCAFileFullName.compareToIgnoreCase("") )
		{
			return false;
		}
		File fiSelect = new File ( strCAFileFullName );
		if ( !fiSelect.exists()|| !fiSelect.isFile() )
		{
			return false;
		}
		
		String strAppDataDir = ProductInfo.getDataDirectory();
		File fiCAFolder = new File( strAppDataDir + File.separator + "CA" );
		// A plain file holding the CA name is replaced by a directory. The existence recheck below
		// catches a failed mkdirs.
		if ( !fiCAFolder.exists() )
		{
			fiCAFolder.mkdirs();
		}
		else if ( !fiCAFolder.isDirectory() )
		{
			fiCAFolder.delete();
			fiCAFolder.mkdirs();
		}
		if ( !fiCAFolder.exists() )
		{
			return false;
		}
		
		FileInputStream fiInputStream = null;
		FileOutputStream fiOutputStream = null;
		String strCanonicalPath = null;
		File fiCAFile = null;
		try 
		{
			fiInputStream = new FileInputStream( strCAFileFullName );
			byte[] byBufferReadFirstLine = new byte[CAUUID_LENGTH];
			// If one read returns fewer than 36 bytes, the import fails.
			if ( fiInputStream.read( byBufferReadFirstLine, 0, CAUUID_LENGTH ) != CAUUID_LENGTH )
			{
				if ( fiInputStream != null )
				{
					fiInputStream.close();
				}
				return false;
			}
			
			// Decoded with the platform default charset. Multibyte characters change the length
			// and fail the check below.
			String strKeyStoreFileName = new String( byBufferReadFirstLine );
			if ( null == strKeyStoreFileName || strKeyStoreFileName.length() != CAUUID_LENGTH )
			{
				if ( fiInputStream != null )
				{
					fiInputStream.close();
				}
				return false;
			}

			strCanonicalPath = strAppDataDir + File.separator + "CA" + File.separator + strKeyStoreFileName + ".crt";
			fiCAFile = new File ( strCanonicalPath );
			// Rejects UUID bytes containing separators or ".." that would place the .crt outside
			// the CA folder.
			if ( !isInsideFolder( fiCAFolder, fiCAFile ) )
			{
				fiCAFile = null;
				if ( fiInputStream != null )
				{
					fiInputStream.close();
				}
				return false;
			}
			// Removes an older .crt with the same UUID so that createNewFile can succeed.
			if ( fiCAFile.exists() )
			{
				fiCAFile.delete();
			}
			
			if ( !fiCAFile.createNewFile() )
			{
				if ( fiInputStream != null )
				{
					fiInputStream.close();
				}
				return false;
			}
			
			fiOutputStream = new FileOutputStream( fiCAFile );	
			int iRead = 0;
			// Skips the two bytes after the UUID, so copying starts at byte 38 of the import file.
			fiInputStream.skip( 2 );
			byte[] byBuffer = new byte[BUFFER_READ];
			while ( ( iRead = fiInputStream.read( byBuffer, 0, BUFFER_READ ) ) > 0 )
			{
				fiOutputStream.write( byBuffer, 0, iRead );
			}
			fiOutputStream.flush();			
			
			if ( fiInputStream != null )
			{
				fiInputStream.close();
			}
						
			if ( fiOutputStream != null )
			{
				fiOutputStream.close();
			}
						
		} 
		catch (Exception e) 
		{
			try
			{
				if ( fiInputStream != null )
				{
					fiInputStream.close();
				}
				if ( fiOutputStream != null )
				{
					fiOutputStream.close();
				}
				return false;
			}
			catch( IOException exx )
			{
				return false;
			}
		}
		
		File fiClientTrust = null;
		try
		{
			if ( strCanonicalPath == null 
				|| !strCanonicalPath.startsWith( strAppDataDir + File.separator + "CA" + File.separator )
				|| !strCanonicalPath.endsWith(".crt") )
			{
				return false;
			}
			
			// Cuts off ".crt". The prefix dir + separator + "CA" + separator + UUID is 36 + 4 +
			// dir length with one-character separators. For a 10-character dir, 50 of the 54
			// characters are kept.
			String strClientTrust = strCanonicalPath.substring( 0, CAUUID_LENGTH + 4 + strAppDataDir.length() );			
			fiClientTrust = new File( strClientTrust );
			// Deleting the old keystore makes keytool create a new one instead of adding to it.
			if ( fiClientTrust.exists() )
			{
				fiClientTrust.delete();
			}
			
			String strAryCmd[] = 
			{ 
				"keytool",
				"-import", 
				"-keystore",
				strClientTrust,
				"-file",
				strCanonicalPath,
				"-storepass",
				"talreren",
				"-noprompt",
			};
						
			// "keytool" is found through the process PATH. waitFor blocks until it exits, and a
			// nonzero exit deletes both files.
			Process pImport = Runtime.getRuntime().exec( strAryCmd );
			int iExitValue = pImport.waitFor();
			if ( iExitValue != 0 )
			{
				if ( fiCAFile != null && fiCAFile.exists() )
				{
					fiCAFile.delete();
				}
				
				if ( fiClientTrust != null && fiClientTrust.exists() )
				{
					fiClientTrust.delete();
				}
				return false;
			}
						
			// The .crt is only keytool's input, so it is deleted on success too.
			if ( fiCAFile != null && fiCAFile.exists() )
			{
				fiCAFile.delete();
			}

			if ( fiClientTrust == null || !fiClientTrust.exists() )
			{
				return false;
			}
			return true;
		}
		catch ( IOException e )
		{
			// Exec or file errors clean up both files, just as a nonzero exit code does.
			e.printStackTrace();
			if ( fiCAFile != null && fiCAFile.exists() )
			{
				fiCAFile.delete();
			}
			
			if ( fiClientTrust != null && fiClientTrust.exists() )
			{
				fiClientTrust.delete();
			}
			return false;
		}
		catch ( InterruptedException e )
		{
			e.printStackTrace();
			if ( fiCAFile != null && fiCAFile.exists() )
			{
				fiCAFile.delete();
			}
			
			if ( fiClientTrust != null && fiClientTrust.exists() )
			{
				fiClientTrust.delete();
			}
			return false;
		}
	}
	
	
}
