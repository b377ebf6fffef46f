package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

/**
 * The Blowfish user keys that the server side issues, one key file per user, and that the client
 * imports into the "BlowfishKeys" folder of the data directory. A key file is text:
 * <pre>
 * user=john
 * server=DBSERVER      (the database server; for a cache server, the cache server's address)
 * database=Default     (left out for a cache server)
 * key=00112233445566778899aabbccddeeff
 * expires=2030-12-31   (or "never")
 * </pre>
 * Nothing here makes a key; a login through the Blowfish port needs an issued one.
 */
public class ClientKey {
	private static final int USER_KEY_LENGTH = 16;

	private static File getKeyFolder() {
		return new File(ProductInfo.getDataDirectory(), "BlowfishKeys");
	}

	/**
	 * Copies an issued key file into the key folder, once it reads as a key file.
	 */
	public boolean importKeyFile(String strKeyFileFullName, BaseDataObject bdoStrError) {
		try {
			File fiKey = new File(strKeyFileFullName);
			if (readKeyFile(fiKey) == null) {
				bdoStrError.setStringValue(strKeyFileFullName + " is not a Blowfish user key file.");
				return false;
			}
			File fiFolder = getKeyFolder();
			fiFolder.mkdirs();
			Files.copy(fiKey.toPath(), new File(fiFolder, fiKey.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			bdoStrError.setStringValue(e.getMessage());
			return false;
		}
	}

	/**
	 * Finds the imported key of the user on the server (bNotRealServer: on the cache server
	 * strServer; otherwise on the database strDBName of strDBServerName). On success the key is in
	 * byAryUserKey, and the expiry in bdoBNeverExpires / timeExpires; the caller checks the
	 * expiry.
	 */
	public boolean getKeyInfo(boolean bNotRealServer, String strUserName, String strDBServerName, String strServer,
			String strDBName, byte[] byAryUserKey, BaseDataObject bdoIKeyLength, BaseDataObject bdoBNeverExpires,
			Calendar timeExpires, BaseDataObject bdoStrError) {
		File[] aryKeyFile = getKeyFolder().listFiles();
		if (aryKeyFile != null) {
			for (File fiKey : aryKeyFile) {
				Properties keyFile = readKeyFile(fiKey);
				if (keyFile == null || !keyFile.getProperty("user").equalsIgnoreCase(strUserName))
					continue;
				boolean bSameServer = bNotRealServer
						? keyFile.getProperty("server").equalsIgnoreCase(strServer)
						: keyFile.getProperty("server").equalsIgnoreCase(strDBServerName)
								&& keyFile.getProperty("database", "").equalsIgnoreCase(strDBName);
				if (!bSameServer)
					continue;
				String strKey = keyFile.getProperty("key");
				for (int i = 0; i < USER_KEY_LENGTH; i++) {
					byAryUserKey[i] = (byte) Integer.parseInt(strKey.substring(i * 2, i * 2 + 2), 16);
				}
				bdoIKeyLength.setIntValue(USER_KEY_LENGTH);
				String strExpires = keyFile.getProperty("expires");
				bdoBNeverExpires.setBooleanValue(strExpires.equalsIgnoreCase("never"));
				if (!bdoBNeverExpires.getBooleanValue()) {
					timeExpires.setTime(parseDate(strExpires).getTime());
				}
				return true;
			}
		}
		bdoStrError.setStringValue("No Blowfish user key of " + strUserName + " has been imported for "
				+ (bNotRealServer ? strServer : strDBServerName) + ".");
		return false;
	}

	/**
	 * The key file's settings, or null when it lacks the user, server, a 32-digit hex key or a
	 * valid expiry.
	 */
	private static Properties readKeyFile(File fiKey) {
		Properties keyFile = new Properties();
		try (InputStream in = new FileInputStream(fiKey)) {
			keyFile.load(in);
		} catch (IOException e) {
			return null;
		}
		String strKey = keyFile.getProperty("key", "");
		String strExpires = keyFile.getProperty("expires", "");
		if (keyFile.getProperty("user") == null || keyFile.getProperty("server") == null
				|| !strKey.matches("[0-9a-fA-F]{32}")
				|| !strExpires.equalsIgnoreCase("never") && parseDate(strExpires) == null)
			return null;
		return keyFile;
	}

	private static Calendar parseDate(String strDate) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);
			Calendar time = Calendar.getInstance();
			time.setTime(format.parse(strDate));
			return time;
		} catch (ParseException e) {
			return null;
		}
	}
}
