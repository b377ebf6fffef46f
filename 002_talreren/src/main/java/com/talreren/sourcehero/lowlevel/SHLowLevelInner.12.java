/*
 * Keeps the client side of a session with a remote server and drives session start, transfer
 * start, heartbeats and cancellation through one shared SocketConnector, PacketWriter and
 * PacketReader. startSession picks a path by product edition: openSession, or authenticate
 * followed by getLists. startTransfer refuses while busy, clears any earlier cancel, swaps in a
 * fresh socket, then connects either directly or through a named host. cancel raises a flag that
 * handleResponse and dispatchResult check, and resetCancelState lowers it again. createSnapshot
 * copies the connection fields into a ConnectionParams, while fillResultList copies sync options
 * out to checkOutFiles and copies the outcomes back.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.FilteredObjectList;
import com.talreren.sourcehero.common.ItemEntryList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.common.operate.SyncOptionsList;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;

public class SHLowLevelInner {
    public static final int ERROR_CODE_TIMEOUT = 12009;
    /**
     * Returned by importRootCertificate for every failure, whether writing the temporary file or
     * importing it.
     */
    public static final int ERROR_CERTIFICATE = 18000;


    /**
     * Raised by cancel and lowered by resetCancelState; handleResponse and dispatchResult both
     * read it.
     */
    private boolean canceled;

    private int version;

    public String localHost = "";

    private SocketConnector connection;
    private PacketReader responseReader;
    private PacketWriter requestWriter;

    private int port;
    private String host;
    private String userName;
    private int proxyPort;
    private boolean compressed2;
    private String clientId;
    private String accountName;
    private boolean secure;
    private String connectedServer;
    private int cipherMode;
    private String domain;
    private int sequence;
    private StringList hostList;
    private StringList fallbackHosts;
    private String authToken;
    /**
     * The constructor allocates exactly 16 bytes and createSnapshot copies indexes 0 to 15, so
     * this array must keep at least 16 entries.
     */
    private byte[] buffer;

    private String lastError;
    private int serverPort;
    private boolean enabled;
    private int lastError2;
    private boolean compressed;
    private int flags;
    private boolean connected;
    private int language;
    private int lastRevision;


    private MultiThreadFileTransferClient transferClient;
    private String currentPath = "";


    /**
     * Together with an open socket, this makes startSession return 0 at once without contacting
     * the server.
     */
    private boolean connected2;
    /**
     * Written only through setActive, which also copies it to transferClient.finished;
     * sendHeartbeat sends nothing while it is false.
     */
    private boolean active2;
    private boolean active;
    private String certPath;
    private String currentPath2;
    private String lastDirectory;
    private StringList cachedItems;
    private String checkoutPath;
    /**
     * While true, startTransfer returns 12006 with a busy message and touches neither the socket
     * nor the cancel state.
     */
    private boolean busy;
    private boolean overwrite;
    private boolean skipExisting;
    private int chunkSize;

    private ConnectionSettings settings;


    /**
     * The local lists and holders created below only receive output from the calls; their contents
     * are dropped when the method returns.
     */
    int startSession(PrimitiveHolder holder, PrimitiveHolder holder1, boolean flag) {
        if (connection.isOpen() && connected2) {
            return 0;
        }

        PrimitiveHolder resultHolder = new PrimitiveHolder();
        PrimitiveHolder statusHolder = new PrimitiveHolder();
        StringList pathList = new StringList();
        StringList itemList = new StringList();
        FilteredObjectList filteredList = new FilteredObjectList();

        int result;
        // Edition 0 returns whatever openSession returns and never calls authenticate or getLists.
        if (ProductInfo.edition == 0) {
            result = openSession(certPath, currentPath2, lastDirectory, pathList, itemList, resultHolder, statusHolder, holder, holder1);
        } else {
            result = authenticate(certPath, currentPath2, buffer, resultHolder, statusHolder, filteredList, holder, holder1);
            // For non-zero editions getLists runs only when authentication returned 0 and flag is
            // false. Every other case returns the authentication result.
            if (result != 0 || flag) {
                return result;
            } else {
                result = getLists(lastDirectory, false, pathList, itemList, holder, holder1);
            }
        }

        return result;

    }

    /**
     * Passing false means that, outside edition 0, a successful authentication is followed by
     * getLists.
     */
    int connect(PrimitiveHolder holder, PrimitiveHolder holder1) {
        return this.startSession(holder, holder1, false);
    }

    /**
     * Builds one TransferStats per SyncOptionsList entry in the same order, so index j names the
     * same item in both lists. After checkOutFiles, the result fields are copied back by that
     * index, which relies on resultList keeping its order and not growing beyond list.
     */
    protected int fillResultList(SyncOptionsList list, String path, int flags, StringList excludeList, PrimitiveHolder holder, PrimitiveHolder holder1) {
        SList resultList = new SList();
        for (int j = 0; j < list.size(); ++j) {
            TransferStats st = new TransferStats();
            st.srcPathPlain = list.get(j).srcPathPlain;
            st.dstPathPlain = list.get(j).dstPathPlain;
            st.localFolder = list.get(j).localFolder;
            st.overwriteMode = list.get(j).overwriteMode;
            st.setFileTime = list.get(j).setFileTime;
            st.recursive = list.get(j).recursive;
            st.makeWritable = list.get(j).makeWritable;
            st.label = list.get(j).label;
            st.version = list.get(j).version;
            st.overwriteMode = list.get(j).overwriteMode;
            resultList.add(st);
        }
        int r = this.checkOutFiles(resultList, path, flags, excludeList, holder, holder1);

        for (int j = 0; j < resultList.size(); ++j) {
            list.get(j).resultCode = resultList.get(j).resultCode;
            list.get(j).size = resultList.get(j).size;
            list.get(j).localModified = resultList.get(j).localModified;
            list.get(j).mostRecent = resultList.get(j).mostRecent;
            list.get(j).itemModified = resultList.get(j).itemModified;
            list.get(j).sameTime = resultList.get(j).sameTime;
            list.get(j).deleteLocal = resultList.get(j).deleteLocal;
            list.get(j).deleteRemote = resultList.get(j).deleteRemote;
        }

        return r;
    }

    /**
     * Puts endpoint.host in holder and returns the port. For ports 11001, 11002 and 11003 it first
     * closes the socket and resets transferClient. The close check runs before the cancel
     * override, so with port 200 and a pending cancel the socket stays open, holder becomes
     * "Canceled", the flag is cleared and 11003 is returned.
     */
    private int handleResponse(Endpoint endpoint, PrimitiveHolder holder) {
        holder.setStringValue(endpoint.host);
        if ((endpoint.port == 11002 || endpoint.port == 11003 || endpoint.port == 11001)) {
            connection.close();
            transferClient.reset();
        }
        if (isCanceled()) {
            holder.setStringValue("Canceled");
            endpoint.port = 11003;
            resetCancelState();
        }
        return endpoint.port;
    }

    /**
     * Writes the text of certPath itself, not a file it names, to a temporary file, then imports
     * that file. On success the string that DynamCAClientSetting puts in holder1 becomes
     * authToken. The temporary file is deleted on each path, and failures return ERROR_CERTIFICATE
     * with the reason in holder.
     */
    private int importRootCertificate(String certPath, PrimitiveHolder holder) {
        File tmp = null;
        try {

            tmp = File.createTempFile("SAWS", ".tmp");
            BufferedOutputStream bout = null;

            bout = new BufferedOutputStream(new FileOutputStream(tmp));

            bout.write(certPath.getBytes(), 0, certPath.length());
            bout.flush();
            bout.close();

            String tmpFilePath = tmp.getAbsolutePath();

            PrimitiveHolder holder1 = new PrimitiveHolder();
            if (!DynamCAClientSetting.importCertificate(tmpFilePath, holder1)) {
                holder.setStringValue(
                        "Failed to import the root certificate when connecting to the SSL port of the hosted server.\n" +
                                "Please configure your Java environment and make sure the \"keytool\" command is valid.");
                tmp.delete();
                return ERROR_CERTIFICATE;
            }

            tmp.delete();

            authToken = holder1.getStringValue();

        } catch (IOException e) {
            if (tmp != null && tmp.exists()) {
                tmp.delete();
            }
            holder.setStringValue(e.getMessage());
            return ERROR_CERTIFICATE;
        }

        return 0;
    }

    /**
     * Only serverStatus decides the route: false calls connectToServer, which is not given
     * hostName or fileName; true calls connectViaHost with all of them. The result of that call is
     * returned unchanged.
     */
    private int startTransfer(boolean serverStatus, String hostName, int fileName, int args1, String args2, int args3,
                              boolean args4, String authToken, String downloadFolder, boolean tentwo, PrimitiveHolder holder,
                              PrimitiveHolder holder1, PrimitiveHolder holder2) {
        int errCode = 0;
        if (busy) {
            holder2.setStringValue("The system is busy. Please try it later.");
            errCode = 12006;
            return errCode;
        }

        // holder1 is set to false before any connection attempt, so callers see false when the
        // connect step never sets it.
        holder1.setBooleanValue(false);

        // Clears any cancel left over from an earlier operation so that it cannot stop the new
        // transfer at once.
        resetCancelState();

        if (transferClient != null) {
            transferClient.reset();
        }

        // The old socket is closed before a new SocketConnector replaces it, so the replaced
        // object never stays open, and earlier getSession results point at the closed one.
        if (connection.isOpen()) {
            connection.close();
        }

        connection = new SocketConnector();

        if (!serverStatus) {
            errCode = connectToServer(args1, args2, args3, args4, authToken, downloadFolder, tentwo, holder1, holder2);
        } else {
            errCode = connectViaHost(hostName, fileName, args1, args2, args3, args4, authToken, downloadFolder, holder,
                    holder1, holder2);
        }

        return errCode;
    }

    /**
     * Sends an int 8 followed by the edition's status bytes, then waits for a reply. A failed send
     * or receive closes the socket without reporting an error, and the reply's content is not
     * inspected.
     */
    public void sendHeartbeat() {
        if (!active2) {
            return;
        }
        // Discards any earlier unsent packet data so the heartbeat starts clean.
        requestWriter.reset();
        requestWriter.writeInt(8);
        setStatusFlags();
        if (!requestWriter.flush(connection).isSuccess()) {
            connection.close();
            return;
        }

        if (!responseReader.receive(connection).isSuccess()) {
            connection.close();
        }
    }

    /**
     * Sends nothing itself; it gives writer and reader the same compression flag and version, with
     * an empty string as the third argument. It does nothing if either object is null.
     */
    public void sendMessage(boolean canCompress, int version) {
        if (requestWriter == null || responseReader == null) {
            return;
        }

        requestWriter.configure(canCompress, version, "");

        responseReader.configure(canCompress, version, "");
    }

    /**
     * The 16 buffer bytes go into the snapshot's own array, but hostList is assigned by reference,
     * so later changes to the list show in both. domain, fallbackHosts and the path fields are not
     * carried over.
     */
    ConnectionParams createSnapshot() {
        ConnectionParams snapshot = new ConnectionParams();
        snapshot.connectedServer = this.connectedServer;
        snapshot.port = this.port;
        snapshot.sequence = this.sequence;
        snapshot.userName = this.userName;
        snapshot.proxyPort = this.proxyPort;
        snapshot.compressed2 = this.compressed2;
        snapshot.clientId = this.clientId;
        snapshot.accountName = this.accountName;

        snapshot.secure = this.secure;
        snapshot.host = this.host;
        snapshot.cipherMode = this.cipherMode;

        for (int i = 0; i < 16; i++) {
            snapshot.buffer[i] = this.buffer[i];
        }

        snapshot.enabled = this.enabled;
        snapshot.compressed = this.compressed;
        snapshot.lastError = this.lastError;
        snapshot.serverPort = this.serverPort;
        snapshot.version = this.version;
        snapshot.authToken = this.authToken;
        snapshot.hostList = this.hostList;
        snapshot.language = this.language;
        snapshot.certPath = this.certPath;

        return snapshot;
    }

    /**
     * Null checks let this run even when connection or transferClient is unset; besides lowering
     * the flag it calls onConnected and pauseWorkers.
     */
    public void resetCancelState() {
        canceled = false;
        if (connection != null) {
            connection.onConnected();
        }

        if (transferClient != null) {
            transferClient.pauseWorkers();
        }
    }

    /**
     * Returns true only when the file exists, is readable and its modification time was stored in
     * calendar; otherwise calendar is left as it was.
     */
    private boolean readFileTime(String filePath, Calendar calendar) {
        boolean flag = false;
        File file = new File(filePath);
        if (!file.exists()) {
            return flag;
        }
        if (file.canRead()) {
            try {
                calendar.setTimeInMillis(file.lastModified());
                flag = true;
            } catch (Exception e) {
                return flag;
            }
        }
        return flag;
    }

    // Edition 0 sends a single status byte, other editions send two.
    private void setStatusFlags() {
        // Called right after the message type is written, so these bytes follow the int in each
        // heartbeat.
        if (ProductInfo.edition != 0) {
            requestWriter.writeByte((byte) 0);
            requestWriter.writeByte((byte) 0);
        } else {
            requestWriter.writeByte((byte) 1);
        }
    }


    /**
     * Creates the socket, reader, writer and transfer client up front, so the other methods call
     * them without null checks, and sets every string field to empty.
     */
    protected SHLowLevelInner() {
        connection = new SocketConnector();
        checkoutPath = "";
        port = 0;
        busy = false;
        overwrite = false;
        skipExisting = false;
        secure = false;
        chunkSize = 1;
        transferClient = new MultiThreadFileTransferClient();
        responseReader = new PacketReader();
        requestWriter = new PacketWriter();
        cipherMode = 0;
        connectedServer = "";
        host = "";
        sequence = 0;
        userName = "";
        proxyPort = 0;
        compressed2 = false;
        clientId = "";
        accountName = "";
        domain = "";
        lastDirectory = "";
        currentPath2 = "";
        certPath = "";
        flags = 0;

        connected = false;

        connected2 = false;
        active2 = false;

        cachedItems = new StringList();
        canceled = false;

        buffer = new byte[16];
        hostList = new StringList();

        fallbackHosts = new StringList();
        fallbackHosts.add("dispatch.example");
        fallbackHosts.add("dispatch-backup.example");
        fallbackHosts.add("dispatch-alt.example");

        lastError = "";
        serverPort = 0;
        enabled = false;
        compressed = false;

        active = false;
        language = 0;
        authToken = "";

        settings = new ConnectionSettings();

        lastError2 = 0;
        lastRevision = 0;

        try {
            // If the local name cannot be resolved, the stack trace is printed and localHost stays
            // empty.
            localHost = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

    }

    /**
     * Results that arrive after a cancel are dropped. onOperateResultSend does nothing in this
     * class, so only a subclass that overrides it receives them.
     */
    private void dispatchResult(ItemEntryList ac) {
        if (isCanceled()) {
            return;
        }

        onOperateResultSend(ac);
    }

    /**
     * Returns 0 for a missing file, so a missing file and an empty one look the same.
     */
    private long getFileLength(String pathName) {
        long len = 0;

        File file = new File(pathName);

        if (file.exists()) {
            len = file.length();
        }
        return len;
    }


    /**
     * transferClient is reset whether or not the socket was open.
     */
    protected void disconnect() {
        if (connection.isOpen()) {
            connection.close();
        }
        transferClient.reset();
    }
    /**
     * This pair of accessors reads and writes checkoutPath.
     */
    protected String getServerHost() {
        return checkoutPath;
    }
    protected void setServerHost(String serverHost) {
        this.checkoutPath = serverHost;
    }
    protected void setFlags(boolean overwrite, boolean skipExisting) {
        this.overwrite = overwrite;
        this.skipExisting = skipExisting;
    }
    /**
     * The value is stored in chunkSize, which the constructor sets to 1.
     */
    protected void setPriority(int priority) {
        this.chunkSize = priority;
    }

    /**
     * Forwards every argument unchanged to the longer connect overload, adding false as the last
     * argument.
     */
    protected int logon(String s, int i, PrimitiveHolder holder, PrimitiveHolder holder1,
                        PrimitiveHolder holder2, PrimitiveHolder holder3,
                        PrimitiveHolder holder4, PrimitiveHolder holder5,
                        PrimitiveHolder holder6, PrimitiveHolder holder7, boolean z, String s1, int i1,
                        String s2, int i2, boolean z1, String s3, String s4) {
        return connect(s, i, holder, holder1, holder2, holder3, holder4, holder5, holder6, holder7, z, s1, i1, s2, i2, z1, s3, s4, false);
    }

    /**
     * Both hooks do nothing here; subclasses override them to receive results and progress.
     */
    public void onOperateResultSend(ItemEntryList list) {}

    public void onProgressUpdate(int value) {}

    public void setActive(boolean active) {
        this.active2 = active;
        transferClient.finished = active2;
    }

    /**
     * Raises the flag and signals the socket and the workers, but does not close the socket. The
     * flag stays set until resetCancelState runs, for example at the next startTransfer or in
     * handleResponse.
     */
    public void cancel() {
        canceled = true;
        connection.onDisconnected();
        transferClient.cancelTransfers();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public SocketConnector getSession() {
        return connection;
    }
    /**
     * getSender returns the reader and getProtocol returns the writer.
     */
    public PacketReader getSender() {
        return responseReader;
    }
    public PacketWriter getProtocol() {
        return requestWriter;
    }



}
