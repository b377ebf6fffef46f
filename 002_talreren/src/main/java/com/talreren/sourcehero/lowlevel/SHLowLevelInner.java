/*
 * Declares the integer result codes and the per-instance state of a low-level client: the server
 * endpoint and proxy, credentials, transfer options such as overwrite and chunk size, and the
 * socket connector with its packet reader and writer. Only message and currentPath are given
 * starting values; every other field holds the Java default of null, zero or false.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.ConnectionSettings;

public class SHLowLevelInner
{
	// Result codes
	public static final int ERROR_CODE_NONE = 0;
	public static final int ERROR_CODE_19000 = 19000;
	public static final int ERROR_CODE_19001 = 19001;
	public static final int ERROR_CODE_12000 = 12000;
	public static final int ERROR_CODE_12001 = 12001;
	public static final int ERROR_CODE_12002 = 12002;
	public static final int ERROR_CODE_12003 = 12003;
	public static final int ERROR_CODE_12004 = 12004;
	public static final int ERROR_CODE_12005 = 12005;
	public static final int ERROR_CODE_12006 = 12006;
	public static final int ERROR_CODE_12007 = 12007;
	/**
	 * The socket and timeout codes continue the 12000 series directly after 12007.
	 */
	public static final int ERROR_CODE_SOCKET = 12008;
	public static final int ERROR_CODE_TIMEOUT = 12009;
	public static final int ERROR_CERTIFICATE = 18000;
	public static final int ERROR_CODE_19004 = 19004;

	/**
	 * Public and mutable, and set to an empty string so that reading it before any assignment
	 * never yields null.
	 */
	public String message = "";

	private String lastError;
	private boolean secure;
	private boolean compressed;
	private boolean enabled;
	private int chunkSize;
	private SocketConnector connection;
	private MultiThreadFileTransferClient transferClient;
	private PacketReader responseReader;
	private PacketWriter requestWriter;
	private int cipherMode;
	private String accountName;
	private String lastDirectory;
	/**
	 * Starts empty rather than null.
	 */
	private String currentPath = "";
	private int sequence;
	private boolean connected;
	private String host;
	private int port;
	private String proxyHost;
	private int proxyPort;
	private boolean canceled;
	private String domain;
	private String userName;
	private String authToken;
	private String checkoutPath;
	private String certPath;
	private int version;
	private byte[] buffer;
	private StringList cachedItems;
	private boolean overwrite;
	private boolean skipExisting;
	private boolean busy;
	private String connectedServer;
	private int serverPort;
	private StringList hostList;
	private StringList fallbackHosts;
	private String serverName;
	private int flags;
	private boolean active;
	private boolean authenticated;
	private boolean initialized;
	private boolean closed;
	private int language;
	private String clientId;
	private ConnectionSettings settings;
	private int lastRevision;
	/**
	 * Its default of zero equals ERROR_CODE_NONE.
	 */
	private int lastErrorCode;
	
	/**
	 * 443 and 80 are the standard HTTPS and HTTP ports.
	 */
	private static final int DEFAULT_PORT = 443;
	private static final int DEFAULT_PORT2 = 80;

}
