/*
 * Holds the client side of a connection to a file server: one AsyncSocketClient for commands, a
 * MultiThreadFileTransferClient for transfers, and a RequestWriter/ResponseReader pair that frame
 * protocol messages, all created in the constructor. Session-starting methods refuse while busy,
 * clear the cancel state, tear down the previous socket and transfer workers, then install a fresh
 * socket client before delegating to the upload or connect helpers. Cancellation flows one way:
 * cancel() sets a flag and pauses workers, resetSession() clears it and resumes them. Result-code
 * handlers turn numeric codes into messages for the caller and close the connection on
 * socket-level failures.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.MessageList;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.operate.CheckOutRequest;
import com.talreren.sourcehero.common.operate.CheckOutRequestList;
import com.talreren.sourcehero.common.operate.OperateContext;
import com.talreren.sourcehero.define.AppPaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;

public class SHLowLevelInner {
   public static final int DEFAULT_PORT = 12009;
   /**
    * Same value that importRootCertificate returns as a literal when the certificate cannot be
    * stored.
    */
   public static final int ERROR_AUTH = 18000;
   public String hostName = "";
   private String serverHost;
   /**
    * When true, startSession and openConnection return 12006 without touching the connection;
    * within this class only the constructor assigns it, to false.
    */
   private boolean busy;
   private boolean secure;
   private boolean active;
   /**
    * Selects the transfer profile in applyTransferConfig; it starts at 1 and only 0, 1 and 2 are
    * handled there.
    */
   private int retryCount;
   private AsyncSocketClient connection;
   private MultiThreadFileTransferClient transferClient;
   private ResponseReader reader;
   private RequestWriter requestWriter;
   private int bufferSize;
   private String userName;
   private String extraText = "";
   private int serverPort;
   private boolean allowMultipleCheckout;
   private String authToken;
   private int pendingCount;
   private String userName2;
   private int proxyPort;
   private boolean anonymous;
   private String userName3;
   private String password2;
   private String remotePath;
   private String password3;
   private String userName4;
   private int chunkSize;
   /**
    * Allocated with 16 bytes; buildConfigSnapshot copies exactly 16 entries, so the array must
    * never be shorter.
    */
   private byte[] buffer;
   private StringArray fileList;
   /**
    * Together with connection.isConnected(), lets fetchRepositoryInfo skip logging in again.
    */
   private boolean connected;
   /**
    * Written by setActive and mirrored into transferClient.finished; closeSession sends its close
    * command only while this is true.
    */
   private boolean closed2;
   /**
    * Set by cancel() and cleared by resetSession(); handleOperateStatus and sendResultIfActive
    * check it through isCanceled().
    */
   private boolean canceled;
   private String message;
   private int clientId;
   /**
    * File names uploaded when startSession is asked for more than a single file; snapshots share
    * this same list object.
    */
   private StringArray dataList;
   private StringArray defaultHosts;
   private String host;
   private int flags;
   private boolean useProxy;
   private boolean compressed;
   private boolean open;
   private boolean closed;
   private int maxRetries;
   private String certPath;
   private OperateContext operateContext;
   private int listLimit;
   private int doneCount;

   // Checks whether item is one of the entries of a comma-separated list.
   private boolean listContains(String item, String list) {
      // An exact match covers a list that holds just the one entry.
      if(list.compareTo(item) == 0) {
         return true;
      } else {
         // The prefix and suffix tests only run when the list is longer than the item. Example:
         // item "ab" and list "ab,cd" gives substring(0, 3) = "ab,", a match; list "abc,cd" gives
         // "abc" and does not match.
         if(item.length() < list.length()) {
            if(list.substring(0, item.length() + 1).compareTo(item + ",") == 0) {
               return true;
            }
            // Suffix test: for list "cd,ab" the last three characters are ",ab".
            if(list.substring(list.length() - item.length() - 1).compareTo("," + item) == 0) {
               return true;
            }
         }

         // Middle entries are found with both commas, so "x,ab,y" matches but "x,abc,y" does not.
         return list.indexOf("," + item + ",") != -1;
      }
   }

   /**
    * Fills the five caller-supplied holders from retryCount. Profile 0 sets mode 1 with zero sizes
    * and both flags off. Profiles 1 and 2 set mode 5 with both flags on and a size of 1048576 or
    * 262144, whose half (524288 or 131072) goes into halfSize. Any other count reaches the
    * assertion and leaves the holders untouched when assertions are off.
    */
   private void applyTransferConfig(
      BaseDataObject mode, BaseDataObject size, BaseDataObject halfSize, BaseDataObject flagOne, BaseDataObject flagTwo) {
      switch(this.retryCount) {
      case 0:
         mode.setIntValue(1);
         size.setLongValue(0L);
         halfSize.setLongValue(0L);
         flagOne.setBooleanValue(false);
         flagTwo.setBooleanValue(false);
         break;
      case 1:
         mode.setIntValue(5);
         size.setLongValue(1048576L);
         halfSize.setLongValue(size.getLongValue() / 2L);
         flagOne.setBooleanValue(true);
         flagTwo.setBooleanValue(true);
         break;
      case 2:
         mode.setIntValue(5);
         size.setLongValue(262144L);
         halfSize.setLongValue(size.getLongValue() / 2L);
         flagOne.setBooleanValue(true);
         flagTwo.setBooleanValue(true);
         break;
      default:
         assert false;
      }
   }

   /**
    * Returns true only for code 0. Every non-zero code disconnects the socket, shuts the transfer
    * client down and resets the cancel state, so the next session starts from a clear state. Only
    * 11003 raises cancelFlag. Unknown codes get the same message as 11002.
    */
   private boolean handleResultCode(int code, BaseDataObject cancelFlag, BaseDataObject message) {
      if(code == 0) {
         message.setStringValue("Completed");
         this.resetSession();
         return true;
      } else {
         switch(code) {
         case 11001:
            message.setStringValue("Socket is closed by server");
            this.connection.disconnect();
            this.transferClient.shutdown();
            this.resetSession();
            return false;
         case 11002:
            message.setStringValue("Socket error occurred");
            this.connection.disconnect();
            this.transferClient.shutdown();
            this.resetSession();
            return false;
         case 11003:
            cancelFlag.setBooleanValue(true);
            message.setStringValue("Canceled");
            this.connection.disconnect();
            this.transferClient.shutdown();
            this.resetSession();
            return false;
         default:
            message.setStringValue("Socket error occurred");
            this.connection.disconnect();
            this.transferClient.shutdown();
            this.resetSession();
            return false;
         }
      }
   }

   /**
    * The steps run in a fixed order: busy check, connectedFlag cleared, cancel state reset, old
    * workers and socket closed, new AsyncSocketClient installed. With singleFile, fileName is
    * wrapped in a one-element array and sent to the given port. Otherwise dataList is uploaded and
    * the port argument is ignored: the secure parameter picks 443, else 80.
    */
   private int startSession(
      boolean singleFile,
      String fileName,
      int port,
      int timeout,
      String host,
      int proxyPort,
      boolean useProxy,
      String proxyUser,
      String proxyPassword,
      int retries,
      boolean secure,
      int bufferSize,
      boolean compressed,
      BaseDataObject result,
      BaseDataObject connectedFlag,
      BaseDataObject message) {
      if(this.busy) {
         message.setStringValue("The system is busy. Please try it later.");
         return 12006;
      } else {
         connectedFlag.setBooleanValue(false);
         this.resetSession();
         if(this.transferClient != null) {
            this.transferClient.shutdown();
         }

         if(this.connection.isConnected()) {
            this.connection.disconnect();
         }

         this.connection = new AsyncSocketClient();
         if(singleFile) {
            StringArray array = new StringArray();
            array.add(fileName);
            return this.uploadFileNames(
               array, port, timeout, host, proxyPort, useProxy, proxyUser, proxyPassword, retries, bufferSize, compressed, result, connectedFlag, message);
         } else {
            int defaultPort;
            if(!secure) {
               defaultPort = 80;
            } else {
               defaultPort = 443;
            }

            return this.uploadFileNames(
               this.dataList,
               defaultPort,
               timeout,
               host,
               proxyPort,
               useProxy,
               proxyUser,
               proxyPassword,
               retries,
               bufferSize,
               compressed,
               result,
               connectedFlag,
               message);
         }
      }
   }

   /**
    * Returns 0 straight away when the socket is up and the connected field is set. When
    * AppPaths.mode is 0 it opens a session instead of logging in. Otherwise it logs in with the
    * stored credentials and stops there if login fails or flag asks for login only; on success it
    * lists remotePath. The local arrays and holders only receive output that is then dropped.
    */
   int fetchRepositoryInfo(BaseDataObject result, BaseDataObject message, boolean flag) {
      if(this.connection.isConnected() && this.connected) {
         return 0;
      } else {
         BaseDataObject internal = new BaseDataObject();
         BaseDataObject outer = new BaseDataObject();
         StringArray internalArray = new StringArray();
         StringArray outerArray = new StringArray();
         SVRepositoryInfoArray repoArray = new SVRepositoryInfoArray();
         if((AppPaths.mode == 0)) {
            return this.openSession(this.userName4, this.password3, this.remotePath, internalArray, outerArray,
                  internal, outer, result, message);
         }
         int loginResult = this.login(this.userName4, this.password3, this.buffer, internal, outer, repoArray, result, message);
         if(loginResult != 0 || flag) {
            return loginResult;
         }

         return this.listDirectory(this.remotePath, false, internalArray, outerArray, result, message);
      }
   }

   /**
    * Copies each request into a CheckOutItem, runs checkOutFiles on the copies, then writes the
    * result fields back to the request at the same index. This relies on checkOutFiles keeping the
    * list's order and not adding entries, since table is indexed up to internalList.size().
    */
   protected int collectOperateResults(CheckOutRequestList table, String outerPath, int version, StringArray idList, BaseDataObject result, BaseDataObject versionInfo) {
      CheckOutItemList internalList = new CheckOutItemList();

      for(int i = 0; i < table.size(); ++i) {
         CheckOutItem item = new CheckOutItem();
         item.fileName = ((CheckOutRequest)table.get(i)).fileName;
         item.projectPath = ((CheckOutRequest)table.get(i)).projectPath;
         item.localPath = ((CheckOutRequest)table.get(i)).localPath;
         item.version = ((CheckOutRequest)table.get(i)).version;
         item.comment = ((CheckOutRequest)table.get(i)).comment;
         item.exclusive = ((CheckOutRequest)table.get(i)).exclusive;
         item.replaceMode = ((CheckOutRequest)table.get(i)).replaceMode;
         item.keepTimestamp = ((CheckOutRequest)table.get(i)).keepTimestamp;
         item.lineEnding = ((CheckOutRequest)table.get(i)).lineEnding;
         item.version = ((CheckOutRequest)table.get(i)).version;
         internalList.add(item);
      }

      int status = this.checkOutFiles(internalList, outerPath, version, idList, result, versionInfo);

      for(int index = 0; index < internalList.size(); ++index) {
         ((CheckOutRequest)table.get(index)).resultCode = ((CheckOutItem)internalList.get(index)).resultCode;
         ((CheckOutRequest)table.get(index)).resultMessage = ((CheckOutItem)internalList.get(index)).resultMessage;
         ((CheckOutRequest)table.get(index)).newVersion = ((CheckOutItem)internalList.get(index)).newVersion;
         ((CheckOutRequest)table.get(index)).fileSize = ((CheckOutItem)internalList.get(index)).fileSize;
         ((CheckOutRequest)table.get(index)).modifiedTime = ((CheckOutItem)internalList.get(index)).modifiedTime;
         ((CheckOutRequest)table.get(index)).checksum = ((CheckOutItem)internalList.get(index)).checksum;
         ((CheckOutRequest)table.get(index)).lockedBy = ((CheckOutItem)internalList.get(index)).lockedBy;
         ((CheckOutRequest)table.get(index)).lockTime = ((CheckOutItem)internalList.get(index)).lockTime;
      }

      return status;
   }

   /**
    * Socket-level codes 11001 to 11003 close the socket and the transfer workers. A pending cancel
    * overrides whatever code arrived, replacing it with 11003 and "Canceled", and clears the
    * cancel state. The returned value is the operation's code after any such override.
    */
   private int handleOperateStatus(OperationResult operation, BaseDataObject message) {
      message.setStringValue(operation.message);
      int status = operation.code;
      if(status == 11002 || status == 11003 || status == 11001) {
         this.connection.disconnect();
         this.transferClient.shutdown();
      }

      if(this.isCanceled()) {
         message.setStringValue("Canceled");
         operation.code = 11003;
         this.resetSession();
      }

      return operation.code;
   }

   /**
    * Writes the certificate text to a temporary file and passes its path to
    * DynamCAClientSetting.importCertificate. On success the path it reports is kept in certPath.
    * Returns 0 on success or 18000 on failure, with a message set. The temp file is deleted after
    * the import attempt and when an IOException occurs.
    */
   private int importRootCertificate(String certificate, BaseDataObject message) {
      File file = null;

      try {
         file = File.createTempFile("SAWS", ".tmp");
         BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));
         try {
            output.write(certificate.getBytes(), 0, certificate.length());
            output.flush();
         } finally {
            // Closing in finally releases the file handle even if the write fails, before the file
            // is deleted.
            output.close();
         }
         String path = file.getAbsolutePath();
         BaseDataObject certPath = new BaseDataObject();
         if(!DynamCAClientSetting.importCertificate(path, certPath)) {
            message.setStringValue("Failed to import the root certificate when connecting to the SSL port of the hosted server.\nPlease configure your Java environment and make sure the \"keytool\" command is valid.");
            file.delete();
            return 18000;
         }

         file.delete();
         this.certPath = certPath.getStringValue();
      } catch (IOException e) {
         if(file != null && file.exists()) {
            file.delete();
         }

         message.setStringValue(e.getMessage());
         return 18000;
      }

      return 0;
   }

   /**
    * Uses the same teardown preamble as startSession. A direct connection goes to
    * connectAndRequest with the explicit host and port. Otherwise connectToServer is used, which
    * takes the secure flag but no host or port.
    */
   private int openConnection(
      boolean direct,
      String host,
      int port,
      int timeout,
      String proxyHost,
      int proxyPort,
      boolean useProxy,
      String proxyUser,
      String proxyPassword,
      boolean secure,
      BaseDataObject result,
      BaseDataObject connectedFlag,
      BaseDataObject message) {
      if(busy) {
         message.setStringValue("The system is busy. Please try it later.");
         return 12006;
      } else {
         connectedFlag.setBooleanValue(false);
         resetSession();
         if(transferClient != null) {
            transferClient.shutdown();
         }

         if(connection.isConnected()) {
            connection.disconnect();
         }

         connection = new AsyncSocketClient();
         return !direct
               ? connectToServer(
                  timeout, proxyHost, proxyPort, useProxy, proxyUser, proxyPassword, secure, connectedFlag, message)
               : connectAndRequest(
                  host, port, timeout, proxyHost, proxyPort, useProxy, proxyUser, proxyPassword, result, connectedFlag, message);
      }
   }

   /**
    * Only acts while setActive(true) is in effect. It builds command 8 on a freshly reset writer,
    * appends the mode-dependent prefix, sends it and reads the reply. A failed write or read drops
    * the socket, while success leaves it open.
    */
   public void closeSession() {
      if(this.closed2) {
         this.requestWriter.reset();
         this.requestWriter.setCommand(8);
         this.resetProtocol();
         if(!this.requestWriter.writeTo(this.connection).succeeded()) {
            this.connection.disconnect();
         } else if(!this.reader.readFrom(this.connection).succeeded()) {
            this.connection.disconnect();
         }
      }

   }

   /**
    * Forwards the same values, with empty text, to both writer and reader; it does nothing unless
    * both exist.
    */
   public void sendSignal(boolean enabled, int value) {
      if(this.requestWriter != null && this.reader != null) {
         this.requestWriter.send(enabled, value, "");
         this.reader.send(enabled, value, "");
      }

   }

   /**
    * Copies connection settings into a new snapshot. The 16 key bytes go into the snapshot's own
    * array, which must already hold at least 16 elements. dataList is shared by reference, so
    * later changes to it show through the snapshot. Fields such as remotePath and password3 are
    * not copied.
    */
   ConfigSnapshot buildConfigSnapshot() {
      ConfigSnapshot snapshot = new ConfigSnapshot();
      snapshot.userName = this.userName;
      snapshot.serverPort = this.serverPort;
      snapshot.pendingCount = this.pendingCount;
      snapshot.userName2 = this.userName2;
      snapshot.proxyPort = this.proxyPort;
      snapshot.anonymous = this.anonymous;
      snapshot.userName3 = this.userName3;
      snapshot.password2 = this.password2;
      snapshot.allowMultipleCheckout = this.allowMultipleCheckout;
      snapshot.authToken = this.authToken;
      snapshot.bufferSize = this.bufferSize;

      for(int index = 0; index < 16; ++index) {
         snapshot.buffer[index] = this.buffer[index];
      }

      snapshot.useProxy = this.useProxy;
      snapshot.compressed = this.compressed;
      snapshot.host = this.host;
      snapshot.flags = this.flags;
      snapshot.clientId = this.clientId;
      snapshot.certPath = this.certPath;
      snapshot.dataList = this.dataList;
      snapshot.maxRetries = this.maxRetries;
      snapshot.userName4 = this.userName4;
      return snapshot;
   }

   /**
    * Counterpart of cancel(): clears the local flag, the socket's cancel state and the paused
    * transfer workers, each only if present.
    */
   public void resetSession() {
      this.canceled = false;
      if(this.connection != null) {
         this.connection.clearCancel();
      }

      if(this.transferClient != null) {
         this.transferClient.resumeWorkers();
      }

   }

   /**
    * Returns false for a missing or unreadable file. Otherwise it sets the caller's Calendar to
    * the file's last-modified milliseconds, so the result travels through the argument.
    */
   private boolean readFileTimestamp(String path, Calendar calendar) {
      File file = new File(path);
      if(!file.exists()) {
         return false;
      } else if(!file.canRead()) {
         return false;
      } else {
         try {
            calendar.setTimeInMillis(file.lastModified());
            return true;
         } catch (Exception e) {
            return false;
         }
      }
   }

   /**
    * Appends the prefix bytes that follow the command: two zero bytes when AppPaths.mode is
    * non-zero, a single byte 1 when it is 0.
    */
   private void resetProtocol() {
      if(AppPaths.mode != 0) {
         this.requestWriter.writeByte((byte)0);
         this.requestWriter.writeByte((byte)0);
      } else {
         this.requestWriter.writeByte((byte)1);
      }

   }

   /**
    * All collaborators exist from construction on, so the other methods call connection and
    * transferClient without null checks. retryCount starts at 1, which selects the 1048576-byte
    * profile.
    */
   protected SHLowLevelInner() {
      this.connection = new AsyncSocketClient();
      this.serverHost = "";
      this.busy = false;
      this.secure = false;
      this.active = false;
      this.retryCount = 1;
      this.transferClient = new MultiThreadFileTransferClient();
      this.reader = new ResponseReader();
      this.requestWriter = new RequestWriter();
      this.bufferSize = 0;
      this.userName = "";
      this.serverPort = 0;
      this.allowMultipleCheckout = false;
      this.authToken = "";
      this.pendingCount = 0;
      this.userName2 = "";
      this.proxyPort = 0;
      this.anonymous = false;
      this.userName3 = "";
      this.password2 = "";
      this.remotePath = "";
      this.password3 = "";
      this.userName4 = "";
      this.buffer = new byte[16];
      this.chunkSize = 0;
      this.fileList = new StringArray();
      this.connected = false;
      this.closed2 = false;
      this.canceled = false;
      this.message = "";
      this.dataList = new StringArray();
      this.defaultHosts = new StringArray();
      this.defaultHosts.add("dispatch.vendor.example");
      this.defaultHosts.add("dispatch-backup.vendor.example");
      this.defaultHosts.add("dispatch.product.example");
      this.host = "";
      this.flags = 0;
      this.useProxy = false;
      this.compressed = false;
      this.open = false;
      this.closed = false;
      this.maxRetries = 0;
      this.certPath = "";
      this.operateContext = new OperateContext();
      this.listLimit = 0;
      this.doneCount = 0;

      // If the local host cannot be resolved, hostName keeps its initial empty string.
      try {
         this.hostName = InetAddress.getLocalHost().getHostName();
      } catch (UnknownHostException e) {
         e.printStackTrace();
      }

   }

   /**
    * Results of an operation that was canceled are dropped instead of reaching the hook.
    */
   private void sendResultIfActive(MessageList message) {
      if(!this.isCanceled()) {
         this.onOperateResultSend(message);
      }

   }

   /**
    * A missing path yields 0, the same as an empty file.
    */
   private long getFileSize(String path) {
      long size = 0L;
      File file = new File(path);
      if(file.exists()) {
         size = file.length();
      }

      return size;
   }

   /**
    * The socket is closed only if connected, but the transfer workers are shut down in every case.
    */
   protected void disconnect() {
      if(this.connection.isConnected()) {
         this.connection.disconnect();
      }

      this.transferClient.shutdown();
   }

   protected String getServerHost() {
      return this.serverHost;
   }

   protected void setServerHost(String serverHost) {
      this.serverHost = serverHost;
   }

   protected void setSecureFlags(boolean secure, boolean active) {
      this.secure = secure;
      this.active = active;
   }

   protected void setRetryCount(int retryCount) {
      this.retryCount = retryCount;
   }

   /**
    * Forwards every argument unchanged to connect and appends false as the final argument.
    */
   protected int executeRequest(String port, int host, BaseDataObject proxyPort, BaseDataObject proxyHost, BaseDataObject userName, BaseDataObject userName2, BaseDataObject userName3, BaseDataObject userName4, BaseDataObject userName5, BaseDataObject userName6, boolean password, String password2, int userName7, String userName8, int flag, boolean timeout, String authResult, String authToken) {
      return this.connect(port, host, proxyPort, proxyHost, userName, userName2, userName3, userName4, userName5, userName6, password, password2, userName7, userName8, flag, timeout, authResult, authToken, false);
   }

   /**
    * Passes false, so a successful login is followed by a directory listing.
    */
   int fetchInfo(BaseDataObject proxyPort, BaseDataObject proxyHost) {
      return this.fetchRepositoryInfo(proxyPort, proxyHost, false);
   }

   /**
    * Empty hook that subclasses override to receive results; sendResultIfActive calls it only when
    * the operation was not canceled.
    */
   public void onOperateResultSend(MessageList message) {
   }

   public void onProgress(int xMin) {
   }

   /**
    * Keeps closeSession's guard and the transfer client's finished flag in step.
    */
   public void setActive(boolean receiver) {
      this.closed2 = receiver;
      this.transferClient.finished = this.closed2;
   }

   /**
    * The flag is set first so that status checks see the cancel, then the socket's pending work is
    * canceled and the transfer workers are paused until resetSession.
    */
   public void cancel() {
      this.canceled = true;
      this.connection.cancel();
      this.transferClient.pauseWorkers();
   }

   public boolean isCanceled() {
      return this.canceled;
   }

   /**
    * Returns the live socket client, which startSession and openConnection replace, so callers
    * should not cache it across sessions.
    */
   public AsyncSocketClient getSession() {
      return this.connection;
   }

   public ResponseReader getStorage() {
      return this.reader;
   }

   public RequestWriter getProtocol() {
      return this.requestWriter;
   }
}
