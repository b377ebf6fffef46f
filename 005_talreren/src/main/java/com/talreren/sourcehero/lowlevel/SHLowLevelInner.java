/*
 * Declares, as fields, the connection, proxy, credential, path, file-transfer and error-tracking
 * state of a low-level client, plus public integer status, error-code and port constants. It
 * defines no methods of its own, so all of this state is set and read from outside the fields'
 * declarations.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.AccessRights;

/**
 * Responsible for the operation of the low-level client.
 */
public class SHLowLevelInner
{
    /**
     * Public and initialised to an empty string, so anyone reading it before any assignment gets a
     * non-null value.
     */
    public String resultMessage = "";

    /**
     * The reader, writer, session and transfer client start as null because no initialiser or
     * constructor creates them here.
     */
    private ResponseReader reader;
    private RequestWriter requestWriter;

    private ServerSession serverSession;
    private MultiThreadFileTransferClient fileTransferClient;

    private boolean allowMultipleCheckout;

    private boolean anonymous;

    private String remotePath;
    /**
     * Unlike the other private string fields, which default to null, the token starts non-null.
     */
    private String authToken = "";

    private int proxyPort;
    private String proxyHost;

    private int certPort;

    private boolean connected;
    private boolean useProxy;
    private String host;
    private int port;
    /**
     * No array is allocated here, so the buffer stays null until something assigns one.
     */
    private byte[] buffer;

    private String userName;
    private String password;

    private String databaseName;
    private String projectPath;
    private String localPath;
    private String workingFolder;
    private int timeout;

    private StringArray fileList;
    private boolean recursive;
    private boolean forceOverwrite;
    private boolean keepCheckedOut;
    private String comment;
    private int version;
    private StringArray localFiles;
    private StringArray remoteFiles;
    private String label;
    private int fileCount;
    private boolean cancelled;
    private boolean compressed;
    private boolean encrypted;
    private boolean useHttps;
    private int errorCode;
    private String errorDetail;
    private AccessRights accessRights;
    private int retryCount;

    private boolean busy;

    private int chunkSize;

    private int maxRetries;

    private int transferredBytes;

    /**
     * Zero is the success value, kept apart from the five-digit error codes below.
     */
    public static final int STATUS_OK = 0;
    public static final int ERROR_CODE_19000 = 19000;
    public static final int ERROR_CODE_19001 = 19001;
    public static final int ERROR_CODE_12000 = 12000;
    private String serverHost;
    public static final int ERROR_CODE_12001 = 12001;
    public static final int ERROR_CODE_12002 = 12002;
    public static final int ERROR_CODE_12003 = 12003;
    public static final int ERROR_CODE_12004 = 12004;
    public static final int ERROR_CODE_12005 = 12005;
    public static final int ERROR_CODE_12006 = 12006;
    public static final int ERROR_CODE_12007 = 12007;
    public static final int ERROR_CODE_12008 = 12008;
    /**
     * Although it sits among the error codes, this value is a port number, separate from the
     * private HTTPS and HTTP ports below.
     */
    public static final int DEFAULT_PORT = 12009;
    public static final int ERROR_CODE_18000 = 18000;
    public static final int ERROR_CODE_19004 = 19004;
    /**
     * Private, so only this class can use these standard web ports, 443 and 80.
     */
    private static final int HTTPS_PORT = 443;
    private static final int HTTP_PORT = 80;


}
