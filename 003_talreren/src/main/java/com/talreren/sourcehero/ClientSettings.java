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
 * Explorer's own settings: the window geometry, the servers connected to, the last user and
 * repository. Read from the data folder when built; finalize() writes them back. A missing file
 * gives the defaults, which are never zero, since initializeBounds applies them directly.
 */
public class ClientSettings {
	/** At most this many servers are remembered, the most recent first. */
	public static final int MAX_SERVERS = 5;

	private Properties props = new Properties();
	private File file;

	public ClientSettings() {
		String name = (ProductInfo.edition == 0) ? "SAWH_Client.ini" : "SAWS_Client.ini";
		file = new File(ProductInfo.getDataDirectory(), name);
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				props.clear();
			}
		}
	}

	/** Writes the settings to the data folder. */
	public void finalize() {
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, ProductInfo.fullProductName);
		} catch (IOException e) {
			System.err.println("Cannot save " + file + ": " + e.getMessage());
		}
	}

	private int getInt(String key, int def) {
		try {
			return Integer.parseInt(props.getProperty(key, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private void setInt(String key, int value) {
		props.setProperty(key, String.valueOf(value));
	}

	public boolean isMaximized() { return Boolean.parseBoolean(props.getProperty("Maximized", "false")); }
	public void setMaximized(boolean maximized) { props.setProperty("Maximized", String.valueOf(maximized)); }
	public int getLeftX() { return getInt("LeftX", 100); }
	public void setLeftX(int x) { setInt("LeftX", x); }
	public int getTopY() { return getInt("TopY", 50); }
	public void setTopY(int y) { setInt("TopY", y); }
	public int getWindowWidth() { return getInt("WindowWidth", 800); }
	public void setWindowWidth(int width) { setInt("WindowWidth", width); }
	public int getWindowHeight() { return getInt("WindowHeight", 600); }
	public void setWindowHeight(int height) { setInt("WindowHeight", height); }
	/** Sash weights: upper and lower pane, then tree and file list. */
	public int getTopHeight() { return getInt("TopHeight", 3); }
	public void setTopHeight(int weight) { setInt("TopHeight", weight); }
	public int getBottomHeight() { return getInt("BottomHeight", 1); }
	public void setBottomHeight(int weight) { setInt("BottomHeight", weight); }
	public int getTreeWidth() { return getInt("TreeWidth", 1); }
	public void setTreeWidth(int weight) { setInt("TreeWidth", weight); }
	public int getListWidth() { return getInt("ListWidth", 3); }
	public void setListWidth(int weight) { setInt("ListWidth", weight); }

	public String getUserName() { return props.getProperty("UserName", ""); }
	public void setUserName(String userName) { props.setProperty("UserName", userName); }
	public boolean isRememberPassword() { return Boolean.parseBoolean(props.getProperty("RememberPassword", "false")); }
	public void setRememberPassword(boolean remember) { props.setProperty("RememberPassword", String.valueOf(remember)); }
	/** The password is kept only while remember-password is on. */
	public String getPassword() { return isRememberPassword() ? props.getProperty("Password", "") : ""; }
	public void setPassword(String password) {
		if (isRememberPassword())
			props.setProperty("Password", password);
		else
			props.remove("Password");
	}

	/** The repository last opened, preselected in the repository dialogs. */
	public String getCurrentRepository() { return props.getProperty("Repository", ""); }
	public String getRepository() { return getCurrentRepository(); }
	public void setRepository(String repository) { props.setProperty("Repository", repository); }
	public void setDefaultProfile(String repository) { setRepository(repository); }
	public void setFreePlanOrgId(String orgId) { props.setProperty("FreePlanOrgId", orgId); }

	public boolean isZipMessage() { return Boolean.parseBoolean(props.getProperty("ZipMessage", "false")); }
	/** 0 lets the socket layer use its own minimum. */
	public int getMinPackageSize() { return getInt("MinPackageSize", 0); }

	public int getServerCount() { return getInt("ServerCount", 0); }
	public String getServerName(int index) { return props.getProperty("Server" + index, ""); }
	public int getServerPort(int index) { return getInt("ServerPort" + index, 0); }

	/** Puts the server first in the list; an entry already there moves up, the oldest drops out. */
	public void addServer(String name, int port) {
		int count = getServerCount();
		String[] names = new String[MAX_SERVERS];
		int[] ports = new int[MAX_SERVERS];
		names[0] = name;
		ports[0] = port;
		int n = 1;
		for (int i = 0; i < count && n < MAX_SERVERS; i++) {
			if (getServerName(i).equalsIgnoreCase(name) && getServerPort(i) == port)
				continue;
			names[n] = getServerName(i);
			ports[n] = getServerPort(i);
			n++;
		}
		for (int i = 0; i < n; i++) {
			props.setProperty("Server" + i, names[i]);
			setInt("ServerPort" + i, ports[i]);
		}
		setInt("ServerCount", n);
	}
}
