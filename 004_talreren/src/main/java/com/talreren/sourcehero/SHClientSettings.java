package com.talreren.sourcehero;

import com.talreren.sourcehero.define.ProductInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The client's connection history: the servers connected to successfully (oldest first, the
 * latest last), the last user, repository and password, and whether to remember the password.
 * Read from SHClientSettings.ini in the data folder when built; finalize() writes it back.
 */
public class SHClientSettings {
	private static final String FILE_NAME = "SHClientSettings.ini";
	private static final String CONNECT_COUNT = "SuccessConnectCount";
	private static final String SERVER_NAME = "ServerName";
	private static final String PORT = "Port";
	private static final String LAST_USER_NAME = "LastSuccessUserName";
	private static final String LAST_DATABASE_ALIAS = "LastSuccessDatabaseAlias";
	private static final String LAST_PASSWORD = "LastSuccessPassword";
	private static final String REMEMBER_PASSWORD = "IsRememberPassword";

	private final File m_file;
	private final Properties m_properties = new Properties();

	public SHClientSettings() {
		m_file = new File(ProductInfo.getDataDirectory(), FILE_NAME);
		if (m_file.exists()) {
			try (InputStream in = new FileInputStream(m_file)) {
				m_properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records a successful connection; an earlier entry for the same server and port moves to the end.
	 */
	public void AddConnect(String strServerName, int iPort) {
		int iCount = getSuccessConnectCount();
		int iTo = 0;
		for (int i = 0; i < iCount; i++) {
			String strServer = getServerNameByIndex(i);
			int iPortAt = getPortByIndex(i);
			if (strServer.equalsIgnoreCase(strServerName) && iPortAt == iPort) {
				continue;
			}
			m_properties.setProperty(SERVER_NAME + iTo, strServer);
			m_properties.setProperty(PORT + iTo, String.valueOf(iPortAt));
			iTo++;
		}
		m_properties.setProperty(SERVER_NAME + iTo, strServerName);
		m_properties.setProperty(PORT + iTo, String.valueOf(iPort));
		for (int i = iTo + 1; i < iCount; i++) {
			m_properties.remove(SERVER_NAME + i);
			m_properties.remove(PORT + i);
		}
		m_properties.setProperty(CONNECT_COUNT, String.valueOf(iTo + 1));
	}

	public int getSuccessConnectCount() {
		return getInt(CONNECT_COUNT);
	}

	public String getServerNameByIndex(int index) {
		return m_properties.getProperty(SERVER_NAME + index, "");
	}

	public int getPortByIndex(int index) {
		return getInt(PORT + index);
	}

	public String getLastSuccessUserName() {
		return m_properties.getProperty(LAST_USER_NAME, "");
	}

	public void setLastSuccessUserName(String strUserName) {
		m_properties.setProperty(LAST_USER_NAME, strUserName);
	}

	public String getLastSuccessDatabaseAlias() {
		return m_properties.getProperty(LAST_DATABASE_ALIAS, "");
	}

	public void setLastSuccessDatabaseAlias(String strDatabaseAlias) {
		m_properties.setProperty(LAST_DATABASE_ALIAS, strDatabaseAlias);
	}

	public void setLastSuccessPassword(String strPassword) {
		m_properties.setProperty(LAST_PASSWORD, strPassword);
	}

	public boolean getIsRememberPassword() {
		return Boolean.parseBoolean(m_properties.getProperty(REMEMBER_PASSWORD, "false"));
	}

	/**
	 * Forgetting the password also drops the one stored.
	 */
	public void setIsRememberPassword(boolean bRemember) {
		m_properties.setProperty(REMEMBER_PASSWORD, String.valueOf(bRemember));
		if (!bRemember) {
			m_properties.remove(LAST_PASSWORD);
		}
	}

	/**
	 * Writes the settings to the file.
	 */
	public void finalize() {
		try (OutputStream out = new FileOutputStream(m_file)) {
			m_properties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private int getInt(String strKey) {
		try {
			return Integer.parseInt(m_properties.getProperty(strKey, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
