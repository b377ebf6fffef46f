/*
 * Runs one worker's share of a multi-socket file transfer, either uploading a list of local files
 * to the server or downloading a list of files from it; m_bSendFile, set by
 * setSendThreadParameters or setRecvThreadParameters before run, picks the direction. Each path
 * first probes the socket, reconnects if it is invalid, then splits the file list into batches
 * separated by -1 markers so small files travel together. On upload several files are concatenated
 * into one temporary file; on download one received temporary file is cut back into the individual
 * files by length. Progress counters and per-file results flow into the shared
 * MultiThreadFileTransferClient, and on each return path of the two transfer methods that object
 * gets the final result array and a notify under its monitor. How the connection is rebuilt
 * depends on ProductInfo.edition: edition 0 uses a package-based handshake, other editions use a
 * field-by-field handshake that can switch the socket buffers to Blowfish or SSL.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.security.MD5;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.EnumProxyType;
import com.talreren.sourcehero.common.EnumEncryptType;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.SOperateResult;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.eol.EOL;
import com.talreren.sourcehero.keyword.KeywordExpansion;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * The Class MultiThreadFileTransferThreadClient.
 */
class MultiThreadFileTransferThreadClient implements Runnable
{
	
	/** The file content copy length. */
	private final int FILE_CONTENT_COPY_LENGTH = 64 * 1024; // 64k
	
	/** The M_str server. */
	private String              m_strServer;
    
    /** The M i_ port. */
    private int                 m_iPort;
    
    /** The M socket file transfer. */
    private SyncCancelableSocket   m_socketFileTransfer; 
    
    /** The M buff recv. */
    private SocketRecvBuffer       m_buffRecv;
    
    /** The M buff send. */
    private SocketSendBuffer       m_buffSend;
    
    /** The M ary send file transfer. */
    private SVTransferFileSendToServerArray m_arySendFileTransfer;
    
    /** The M ary recv file transfer. */
    private TransferFileRecvFromServerArray m_aryRecvFileTransfer;
    
    /** The M str temp dir. */
    private String              m_strTempDir;
    
    /** The M b compression. */
    private boolean             m_bCompression;
    
    /** The M b delta transfer. */
    private final boolean       m_bDeltaTransfer = false;
    
    /** The M i server thread id. */
    private int                 m_iServerThreadID;
    
    /** The M i max big file length. */
    private int                 m_iMaxBigFileLength;
    
    /** The M i delta transfer min file length. */
    private int                 m_iDeltaTransferMinFileLength;
    
    /** The M b send file. */
    private boolean             m_bSendFile;
    
    /** The M i zone off set with server. */
    private int                 m_iZoneOffSetWithServer;
    
    /** The m_ParametersToConnect. */
    private SVParametersToConnect    m_ParametersToConnect;           //用来建立连接
    
    /** The m_i socket index. */
    public int			m_iSocketIndex;
    
    /** The m_MultiThreadFileTransferClient. */
    public MultiThreadFileTransferClient	m_MultiThreadFileTransferClient = new MultiThreadFileTransferClient();
    
	/**
 * Instantiates a new multi thread file transfer thread client.
 */
public MultiThreadFileTransferThreadClient()
	{
		// Defaults that leave the worker unusable until a set...Parameters call replaces them: the
		// socket and buffers are null and the transfer methods dereference them without null
		// checks.
		m_strServer = "";
		m_iPort = 0;
		m_socketFileTransfer=null ;
		m_buffRecv=null;
		m_buffSend=null;
		m_arySendFileTransfer=null;
		m_aryRecvFileTransfer=null;
		m_strTempDir="";
		m_bCompression=false;
		// -1 fails the m_iServerThreadID >= 0 assertion at the top of both transfer methods when
		// assertions are enabled, so run must not be started before one of the parameter setters
		// has stored a real id.
		m_iServerThreadID = -1;
		m_iMaxBigFileLength = 0;
		m_iDeltaTransferMinFileLength = 0;
		m_bSendFile = false;
		m_iZoneOffSetWithServer = 0;
		// Placeholder only; both setters overwrite this reference with the caller's connection
		// parameters, which then drive reconnects and supply the user name written into every
		// transfer request.
		m_ParametersToConnect = new SVParametersToConnect();
		// The keyword extension list must exist from construction because setSendThreadParameters
		// clears and refills this instance instead of replacing it; the receive setter never
		// touches it.
		m_aryKeywordExpansionFileType = new StringArray();
		m_bUserMainSocketFileTransfer = false;
	}
	
	/** The m_l total file length current session on transfer. */
	public long	m_lTotalFileLengthCurrentSessionOnTransfer = 0;
	
	/** The m_l how many bytes transfered before current session. */
	public long	m_lHowManyBytesTransferedBeforeCurrentSession = 0;
	
	/** The m_l total file length of curent thread. */
	public long m_lTotalFileLengthOfCurentThread = 0;
	
	/** The m_ary keyword expansion file type. */
	public StringArray	m_aryKeywordExpansionFileType;
	
	/** The m_b user main socket file transfer. */
	public boolean	m_bUserMainSocketFileTransfer;
	
	/**
	 * For knowing socket is valid.
	 */
	private void forKnowingSocketIsValid()
	{
		// 如果用主Socket在作文件传输，则不发KnowingSocketIsValid
		if (m_bUserMainSocketFileTransfer) return;
		
		// 只有当需要探测socket是否有效时，才发KnowingSocketIsValid碰一下Socket的状态，
		// 如果Socket被Server断开或Socket错误，将断开，然后重新连接。
		if (!m_MultiThreadFileTransferClient.m_bNeedToSendPackageBeforeOperation) return;
		
		// Sends a minimal probe package, action code plus the edition-dependent version bytes, and
		// waits for any reply. It runs only when a separate file socket is in use and the shared
		// client asks for a check; a send or receive failure closes the socket so the following
		// isSocketValid test in the caller sees it as dead and reconnects.
		m_buffSend.reset();
		m_buffSend.appendInt(SVActionCode.SV_ACTION_FORKNOWINGSOCKETISVALID);        // 功能码
		this.appendActionVersionReserve();
		
		// Only success or failure matters here; the reply body left in m_buffRecv is never parsed,
		// and the next request resets m_buffSend before reuse.
		SocketOperateResult sor;
		sor = m_buffSend.sendPackage(m_socketFileTransfer);
		if (!sor.isSucceed())
		{
			// Closing rather than reporting is the whole error handling: the caller's
			// isSocketValid check turns this into a full reconnect through
			// connectToServerAndSetKey.
			m_socketFileTransfer.close();
			return;		// 这里可以返回。下面的第一次网络调用会处理socket错误，下面会一切从头再来。
		}

		// 这里不判断服务器那边的返回结果。同样在下面的第一次网络调用会处理socket错误，下面会一切从头再来。
		sor = m_buffRecv.recvPackage(m_socketFileTransfer);
		if (!sor.isSucceed())
		{
			m_socketFileTransfer.close();
		}
		
		// Returns silently in every case; a socket that survived the probe is simply reused.
		return;
	}
	
	/**
	 * Sets the recv thread parameters.
	 *
	 * @param bSendFile the b send file
	 * @param syncSocket the sync socket
	 * @param buffRecv the buff recv
	 * @param buffSend the buff send
	 * @param parametersToConnect the parameters to connect
	 * @param aryRecvFileTransfer the ary recv file transfer
	 * @param strTempDir the str temp dir
	 * @param bCompression the b compression
	 * @param bDeltaTransfer the b delta transfer
	 * @param iMaxBigFileLength the i max big file length
	 * @param iDeltaTransferMinFileLength the i delta transfer min file length
	 * @param iServerThreadID the i server thread id
	 * @param iSocketIndex the i socket index
	 * @param iZoneOffSetWithServer the i zone off set with server
	 * @param bUserMainSocketFileTransfer the b user main socket file transfer
	 * @param fileTransferClient the file transfer client
	 */
	public void setRecvThreadParameters(boolean bSendFile,
	                                    SyncCancelableSocket syncSocket,
	                                    SocketRecvBuffer    buffRecv,
	                                    SocketSendBuffer    buffSend,
	                                    SVParametersToConnect parametersToConnect,	
	                                    TransferFileRecvFromServerArray aryRecvFileTransfer,
	                                    String              strTempDir,
	                                    boolean             bCompression,
	                                    boolean             bDeltaTransfer,
	                                    int                 iMaxBigFileLength,
	                                    int                 iDeltaTransferMinFileLength,
	                                    int                 iServerThreadID,
	                                    int					iSocketIndex,
	                                    int                 iZoneOffSetWithServer,
	                                    boolean				bUserMainSocketFileTransfer,							
	                                    MultiThreadFileTransferClient fileTransferClient)
	{
		// Stores references, not copies: the socket, buffers, receive array and connection
		// parameters are shared with the caller, so the results written into aryRecvFileTransfer
		// are visible to it directly. The send-file array and the keyword list are left as they
		// were.
		m_bSendFile = bSendFile;
		m_socketFileTransfer = syncSocket;
		m_buffRecv = buffRecv;
		m_buffSend = buffSend;
		m_aryRecvFileTransfer = aryRecvFileTransfer;
		m_strTempDir = strTempDir;
		m_bCompression = bCompression;
		m_iMaxBigFileLength = iMaxBigFileLength;
		m_iDeltaTransferMinFileLength = iDeltaTransferMinFileLength;
		m_iServerThreadID = iServerThreadID;
        m_iSocketIndex = iSocketIndex;
        m_iZoneOffSetWithServer = iZoneOffSetWithServer;
        m_ParametersToConnect = parametersToConnect;
        // Replaces the coordinator created at field initialisation with the caller's instance, so
        // progress, results and the final notify reach the object that is waiting on this worker.
        m_MultiThreadFileTransferClient = fileTransferClient;
        m_bUserMainSocketFileTransfer = bUserMainSocketFileTransfer;
	}
	
	/**
	 * Sets the send thread parameters.
	 *
	 * @param bSendFile the b send file
	 * @param syncSocket the sync socket
	 * @param buffRecv the buff recv
	 * @param buffSend the buff send
	 * @param parametersToConnect the parameters to connect
	 * @param arySendFileTransfer the ary send file transfer
	 * @param strTempDir the str temp dir
	 * @param bCompression the b compression
	 * @param bDeltaTransfer the b delta transfer
	 * @param iMaxBigFileLength the i max big file length
	 * @param iDeltaTransferMinFileLength the i delta transfer min file length
	 * @param iServerThreadID the i server thread id
	 * @param iSocketIndex the i socket index
	 * @param iZoneOffSetWithServer the i zone off set with server
	 * @param aryKeywordExpansionFileType the ary keyword expansion file type
	 * @param bUserMainSocketFileTransfer the b user main socket file transfer
	 * @param fileTransferClient the file transfer client
	 */
	public void setSendThreadParameters(boolean bSendFile,
	                                    SyncCancelableSocket syncSocket,
	                                    SocketRecvBuffer    buffRecv,
	                                    SocketSendBuffer    buffSend,
	                                    SVParametersToConnect parametersToConnect,
	                                    SVTransferFileSendToServerArray arySendFileTransfer,
	                                    String              strTempDir,
	                                    boolean             bCompression,
	                                    boolean             bDeltaTransfer,
	                                    int                 iMaxBigFileLength,
	                                    int                 iDeltaTransferMinFileLength,
	                                    int                 iServerThreadID,
	                                    int					iSocketIndex,
	                                    int         iZoneOffSetWithServer,
	                                    StringArray aryKeywordExpansionFileType,
	                                    boolean		bUserMainSocketFileTransfer,
	                                    MultiThreadFileTransferClient fileTransferClient )
	{
		// Same storage as the receive setter but for uploads; here the send array is shared by
		// reference while the keyword extension list is copied element by element.
		m_bSendFile = bSendFile;
		m_socketFileTransfer = syncSocket;
		m_buffRecv = buffRecv;
		m_buffSend = buffSend;
		m_arySendFileTransfer = arySendFileTransfer;
		m_strTempDir = strTempDir;
		m_bCompression = bCompression;
		m_iMaxBigFileLength = iMaxBigFileLength;
		m_iDeltaTransferMinFileLength = iDeltaTransferMinFileLength;
		m_iServerThreadID = iServerThreadID;
        m_iSocketIndex = iSocketIndex;
        m_iZoneOffSetWithServer = iZoneOffSetWithServer;
        m_ParametersToConnect = parametersToConnect;
        // Clearing before copying means repeated calls do not accumulate extensions; later changes
        // to the caller's list do not reach this worker. A null argument throws at size().
        m_aryKeywordExpansionFileType.clear();
        for (int i = 0; i < aryKeywordExpansionFileType.size(); i++)
        	m_aryKeywordExpansionFileType.add(aryKeywordExpansionFileType.get(i));
        m_MultiThreadFileTransferClient = fileTransferClient;
        m_bUserMainSocketFileTransfer = bUserMainSocketFileTransfer;
	}
	
    /**
     * Run.
     */
    public void run()
    {
        // Chooses the direction from the flag stored by whichever setter ran last; the boolean
        // results of both transfer methods are dropped here because outcomes are reported through
        // the shared client instead.
        if (m_bSendFile)
        {
            sendFilesToServer();
        }
        else
        {
            recvFilesFromServer();
        }
        return;
    }
    
    /**
     * Send files to server.
     *
     * @return true, if successful
     */
    public boolean sendFilesToServer()
    {
        // These checks run only with assertions enabled; without them a missing setter call shows
        // up later as a NullPointerException on the socket or buffers.
        assert (m_iSocketIndex >= 0);                           // 检查Socket的序号 m_iSocketIndex
        assert (m_MultiThreadFileTransferClient != null);                   // 检查并发管理主类 m_MultiThreadFileTransferClient
        assert (m_iServerThreadID >= 0);                        // 检查Server端的线程ID号 m_iServerThreadID
        assert (m_iMaxBigFileLength > 0);                       // 文件集小文件打包的最大程度 m_iMaxBigFileLength
        assert (m_bSendFile);
        assert (m_socketFileTransfer != null);                  // 检查底层封装对象 m_socketFileTransfer
        BaseDataObject bdoStrError = new BaseDataObject();      // 其他的错误信息
        // All three counters are reset because the same worker may be run more than once and
        // onTransferedPercentCurrentSession reports before + percent of current.
        m_lTotalFileLengthOfCurentThread = 0;
        m_lTotalFileLengthCurrentSessionOnTransfer = 0;     // 清零，下面有多次循环需要此变量
        m_lHowManyBytesTransferedBeforeCurrentSession = 0;
        
        /* 取出本线程上需要传输的文件总长度 */
        for (int i = 0; i < m_arySendFileTransfer.size(); i++)
        {
        	// Sums the lengths recorded in the array, not the sizes on disk; for files of 100, 250
        	// and 650 bytes the thread total is 1000. The inner loop later refreshes lengths from
        	// disk, but this total is not recomputed.
        	m_lTotalFileLengthOfCurentThread += m_arySendFileTransfer.get(i).m_lFileLength;
        }
        
        // The probe must come before the validity check because it is what turns a connection
        // dropped by the server into a locally closed socket.
        forKnowingSocketIsValid();
        
        /* 检查连接 */
        boolean bConnected = true;
        // A still-valid socket is reused as is; only a closed or failed one triggers a reconnect,
        // whose error text ends up in bdoStrError.
        if (m_socketFileTransfer.isSocketValid())
        {
        	// Keep connected
        }
        else if (!connectToServerAndSetKey(bdoStrError))
        {
        	// With bConnected false nothing is sent and every file in this worker's list is failed
        	// with the same connection error.
        	bConnected = false;
        }
        
        if (!bConnected)     
        {
            int iErrorFile;
            for (iErrorFile = 0; iErrorFile < m_arySendFileTransfer.size(); iErrorFile++)
            {
                // Marks every file failed with the reconnect error so the coordinator sees a
                // complete result set even though no transfer was attempted.
                m_arySendFileTransfer.get(iErrorFile).m_bSuccessful = false;
                m_arySendFileTransfer.get(iErrorFile).m_strDescription = bdoStrError.getStringValue();
            }
            /* 进度置为100% */
            m_lHowManyBytesTransferedBeforeCurrentSession = 0;                  // 清零
            // With the previous total cleared and the current session total set to the whole
            // thread total, the 100 percent call below reports exactly the thread total, so
            // overall progress still reaches its end on failure.
            m_lTotalFileLengthCurrentSessionOnTransfer = m_lTotalFileLengthOfCurentThread;  // 重设总字节
            // Advances progress to 100 percent of this thread's bytes even though nothing moved,
            // so the coordinator's overall progress is not left short.
            onTransferedPercentCurrentSession(100);
            /* 向界面通知错误信息 */
            OperateResultArray aryOperateResult = new OperateResultArray();
            int iMessageIndex;
            for (iMessageIndex = 0; iMessageIndex < m_arySendFileTransfer.size(); iMessageIndex++)
            {
                SOperateResult sOperateResult = new SOperateResult();
                sOperateResult.m_bSuccessful = false;
                // Each message pairs the file's display text with the shared connection error, one
                // entry per file in the list.
                sOperateResult.m_strOperateDescription =
                        m_arySendFileTransfer.get(iMessageIndex).m_strMessageForPump + " : " + bdoStrError.getStringValue();
                aryOperateResult.add(sOperateResult);
            }
            // Hands the per-file failures to the coordinator's result callback before the final
            // result array is stored.
            onOperateResultSend(aryOperateResult);                      // 把错误信息广播发出去
            // The result array must be stored before notify so a thread woken by it already sees
            // the failed entries.
            m_MultiThreadFileTransferClient.setFileTransferResult(m_arySendFileTransfer);
            // Java requires holding the monitor of the object being notified; without the
            // synchronized block notify would throw IllegalMonitorStateException.
            synchronized (m_MultiThreadFileTransferClient)
            {
            	m_MultiThreadFileTransferClient.notify();
            }
            
            // Returns before grouping, so no temporary file is ever created on a failed
            // connection.
            return false;
        }
  //--------------------------------------------------------------------------------------------------------------------------      
        /* 分组待传送的小文件，各自组成一个个最大为m_iMaxBigFileLength的虚拟大文件或单独传送的文件 */
        IntegerArray arySmallFileIDGrouped = new IntegerArray();    // 传送文件集数组（根据需要合成的大文件里放的单元：小文件、斜线(-1)）
        // Produces an index list such as [0,1,-1,2,-1,3] where each run between -1 markers is one
        // upload; m_bDeltaTransfer is the constant false, so only the size-based rule applies.
        groupSmallFilesToBigFile(m_arySendFileTransfer, arySmallFileIDGrouped, m_iMaxBigFileLength, m_bDeltaTransfer, m_iDeltaTransferMinFileLength);
        /* 传送文件集数组 */
        return sendFilesToServerInner(m_arySendFileTransfer, arySmallFileIDGrouped);
    }
    
    /**
     * Send files to server inner.
     *
     * @param aryFileTransfer the ary file transfer
     * @param arySmallFileIDGrouped the ary small file id grouped
     * @return true, if successful
     */
    private boolean sendFilesToServerInner(SVTransferFileSendToServerArray aryFileTransfer,
                                           IntegerArray arySmallFileIDGrouped)
    {
        // Preconditions for the batch loop; aryFileTransfer is the same array later handed back to
        // the coordinator as the result.
        assert (aryFileTransfer != null);
        assert (arySmallFileIDGrouped != null);
        
        /* 传送文件集数组 */
        int iCurrentSmallFileIndex;
        // No increment in the header: the inner loop advances over file ids and the statement
        // after it steps over the -1 marker, so each outer pass consumes exactly one batch.
        for (iCurrentSmallFileIndex = 0; iCurrentSmallFileIndex < arySmallFileIDGrouped.size(); )
        {
            // Reset per batch because the progress callback scales its percentage against this
            // batch total only.
            m_lTotalFileLengthCurrentSessionOnTransfer = 0;                 // 清零，每次循环都要求此变量正确
            /* 取值当前正在传送的大文件 */
            IntegerArray arySmallFilesToBeSent = new IntegerArray();
            int iSmallFileIndex;
            // Collects ids up to the next -1 or the end of the list; the grouping never appends a
            // trailing marker, so the end-of-list test ends the last batch.
            for (;
                 iCurrentSmallFileIndex < arySmallFileIDGrouped.size() && arySmallFileIDGrouped.get(iCurrentSmallFileIndex) != -1;
                 iCurrentSmallFileIndex++)
            {
                // Each id is an index into aryFileTransfer, not the server-side file index sent
                // later.
                Integer iCurrentFileID = arySmallFileIDGrouped.get(iCurrentSmallFileIndex);
                arySmallFilesToBeSent.add(iCurrentFileID);
                // Worked example: a batch of files of 30 and 50 bytes gives a session total of 80,
                // against which percentage callbacks are scaled.
                m_lTotalFileLengthCurrentSessionOnTransfer += aryFileTransfer.get(iCurrentFileID).m_lFileLength;
            }
            
            

            /* 这里略过斜线，一次while循环表示一次传输 */
            iCurrentSmallFileIndex++;

            /* 如果只有1个小文件放进大文件集数组，实际传送这个文件，不必生成大文件 */
            String  strBigFileName = "";
            // A one-file batch is uploaded straight from its own location, so that file must never
            // be deleted; only a concatenated temporary file is removed after sending.
            boolean bNeedDeleteBigFile = true;
            // A single-file batch skips concatenation; this is also the case for every file that
            // the grouping placed alone because it met the size limit.
            if (arySmallFilesToBeSent.size() == 1)
            {
                bNeedDeleteBigFile = false;
                iSmallFileIndex = arySmallFilesToBeSent.get(0);
                // The local path doubles as the name of the file to send, so the later send and
                // cleanup code treat both cases alike.
                strBigFileName = aryFileTransfer.get(iSmallFileIndex).m_strLocalFileName;
                File fileSmall = new File(strBigFileName);
                /* 检查传送的文件 */
                if (!(fileSmall.exists() && (fileSmall.canRead() == true)))
                {
                    // An unreadable file fails only its own batch; the loop continues with the
                    // next batch and the socket stays open.
                    aryFileTransfer.get(iSmallFileIndex).m_bSuccessful = false;
                    aryFileTransfer.get(iSmallFileIndex).m_strDescription = "Error opening local file";
                    // The batch still counts as complete for progress, then its bytes are added to
                    // the before-session total so later batches start from the right offset.
                    onTransferedPercentCurrentSession(100);
                    // Keeps the running total consistent: the next batch's percentages are added
                    // on top of these skipped bytes.
                    m_lHowManyBytesTransferedBeforeCurrentSession += m_lTotalFileLengthCurrentSessionOnTransfer;
                    OperateResultArray aryOperateResult = new OperateResultArray();
                    SOperateResult sOperateResult = new SOperateResult();
                    sOperateResult.m_bSuccessful = false;
                    sOperateResult.m_strOperateDescription =
                            aryFileTransfer.get(iSmallFileIndex).m_strMessageForPump + " : " + aryFileTransfer.get(iSmallFileIndex).m_strDescription;
                    aryOperateResult.add(sOperateResult);
                    onOperateResultSend(aryOperateResult);
                    // The outer index already points past this batch's marker, so continue moves
                    // straight to the next batch.
                    continue;

                }
                else
                {
                    /* 传送文件大小 */
                    long lFileLength = fileSmall.length();
                    // Replaces the length from the request with the length on disk, and that value
                    // is what the request header sends for this file.
                    aryFileTransfer.get(iSmallFileIndex).m_lFileLength = lFileLength;
                    /* 传送文件MD5 */
                    MD5 md5 = new MD5();
                    // The digest is stored into the entry; the header built below does not write
                    // it, so it is carried on the entry for other code to read.
                    aryFileTransfer.get(iSmallFileIndex).m_strMD5 = md5.getFileDigest(strBigFileName);
                    /* 传送文件修改时间 */
                    try
                    {
                        // Converts the file's last-modified milliseconds into a Calendar kept on
                        // the entry.
                        long lLastModified = fileSmall.lastModified();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(lLastModified);
                        aryFileTransfer.get(iSmallFileIndex).m_timeModification = calendar;
                    }
                    catch(Exception e)
                    {
                        // On an exception here the file is failed and the batch skipped without a
                        // progress update or result message for it.
                        aryFileTransfer.get(iSmallFileIndex).m_bSuccessful = false;
                        aryFileTransfer.get(iSmallFileIndex).m_strDescription = "Error opening local file";
                        continue;
                    }
                    /* 传送是否包含关键字扩展 */
                    if (isNeedKeywordExpansionFileType(strBigFileName, m_aryKeywordExpansionFileType) == false)
                    {
                    	// Files whose extension is not in the configured list are flagged as
                    	// having no keyword expansion without reading their contents.
                    	aryFileTransfer.get(iSmallFileIndex).m_bIncludeKeywordExpansion = false;
                    }
                    else
                    {
                    	// For a listed extension, KeywordExpansion inspects the file itself to
                    	// decide whether it actually contains keywords.
                    	KeywordExpansion keywordExpansion = new KeywordExpansion();
                    	aryFileTransfer.get(iSmallFileIndex).m_bIncludeKeywordExpansion = keywordExpansion.isKeywordIncluded(strBigFileName);
                    }
                }
            }
            /* 如果有几个小文件放进大文件集数组，实际传送由他们合成的大文件集文件 */
            else
            {
                /* Generate the temporary big file */
                strBigFileName = generateTempFileName(m_strTempDir, "SendBig", m_iSocketIndex, m_iServerThreadID);
                /* 合并小文件生成大文件 */
                OperateResultArray aryOperateResult = new OperateResultArray();
                // generateBigFile fills a fresh temporary file, removes unreadable files from
                // arySmallFilesToBeSent and appends their failure messages to aryOperateResult; a
                // false return means the concatenation itself failed.
                if (!generateBigFile(strBigFileName, aryFileTransfer, arySmallFilesToBeSent, aryOperateResult, m_aryKeywordExpansionFileType))
                {
                    /* 失败返回 */
                    /* 向界面通知错误信息 */
                    onTransferedPercentCurrentSession(100);
                    // The whole batch is counted as processed for progress even though nothing was
                    // sent.
                    m_lHowManyBytesTransferedBeforeCurrentSession += m_lTotalFileLengthCurrentSessionOnTransfer;
                    int iMessageIndex;
                    // Messages use each entry's own description, set by generateBigFile for the
                    // file that caused the failure and left as before for the others.
                    for (iMessageIndex = 0; iMessageIndex < arySmallFilesToBeSent.size(); iMessageIndex++)
                    {
                        SOperateResult sOperateResult = new SOperateResult();
                        sOperateResult.m_bSuccessful = false;
                        sOperateResult.m_strOperateDescription =
                                aryFileTransfer.get(arySmallFilesToBeSent.get(iMessageIndex)).m_strMessageForPump + " : " +
                                aryFileTransfer.get(arySmallFilesToBeSent.get(iMessageIndex)).m_strDescription;
                        aryOperateResult.add(sOperateResult);
                    }
                    onOperateResultSend(aryOperateResult);
                    // The temporary file may be partly written, so it is deleted before moving to
                    // the next batch.
                    File fileBig = new File(strBigFileName);
                    fileBig.delete();
                    fileBig = null;
                    continue;
                }

                /* 部分小文件传送失败的消息发送 */
                onOperateResultSend(aryOperateResult);
                /* 当合成大文件数组中的小文件都已经失败时 */
                if (arySmallFilesToBeSent.size() == 0)
                {
                    /* 上面已经向界面通知错误信息 */
                    onTransferedPercentCurrentSession(100);
                    // Reached when every file of the batch was unreadable: nothing is sent,
                    // progress advances past the batch and the empty temporary file is removed.
                    m_lHowManyBytesTransferedBeforeCurrentSession += m_lTotalFileLengthCurrentSessionOnTransfer;
                    // The file created by generateBigFile is removed here because no upload will
                    // use it.
                    File fileBig = new File(strBigFileName);
                    fileBig.delete();
                    fileBig = null;
                    continue;
                } 
            }
            /* 合成大文件完成 */
            m_buffSend.reset();
            // Request layout: action code, version bytes, compression flag, delta flag, user name,
            // server thread id, file count, then for each file its index, length and server path;
            // the length list lets the receiver split the concatenated data.
            m_buffSend.appendInt(SVActionCode.SV_ACTION_SENDFILES_TOSERVER);                         // 功能码
            // Must follow the action code directly; its one or two bytes depend on the edition.
            this.appendActionVersionReserve();
            // The same compression flag is passed to sendFile below, so header and data agree.
            m_buffSend.appendBOOL(m_bCompression);                              // 压缩标志
            m_buffSend.appendBOOL(m_bDeltaTransfer);                            // DeltaTransfer标志
            
            // The user name comes from the shared connection parameters.
            m_buffSend.appendString(m_ParametersToConnect.m_strUserName);   // 当前使用的用户名
            
            // Identifies the server-side thread this worker belongs to, the same id used in the
            // temporary file names.
            m_buffSend.appendInt(m_iServerThreadID);                            // Server端的线程ID号
            
            // The count is taken after generateBigFile removed failed files, so it matches the
            // files actually concatenated.
            m_buffSend.appendInt(arySmallFilesToBeSent.size());                           // 小文件集大小（单个文件的时候为1）
            for (iSmallFileIndex = 0; iSmallFileIndex < arySmallFilesToBeSent.size(); iSmallFileIndex++)
            {    
                // Entries are written in batch order, which is also the order of their bytes in
                // the concatenated file and of the per-file replies read later.
                m_buffSend.appendInt(aryFileTransfer.get(arySmallFilesToBeSent.get(iSmallFileIndex)).m_iFileIndex);             // 小文件索引
                m_buffSend.appendLong(aryFileTransfer.get(arySmallFilesToBeSent.get(iSmallFileIndex)).m_lFileLength);                    // 小文件大小
                m_buffSend.appendString(aryFileTransfer.get(arySmallFilesToBeSent.get(iSmallFileIndex)).m_strFileFullNameOnServerForDeltaTransfer);    // for Delta Transfer
            }

            /* 向服务器端发送基本信息包 */
            SocketOperateResult errSocket = m_buffSend.sendPackage(m_socketFileTransfer);
            // A fresh holder per batch so an error text from an earlier batch cannot leak into
            // this one's messages.
            BaseDataObject bdoStrError = new BaseDataObject();
            // A send failure is treated as a lost connection: the socket is closed and the whole
            // remaining list is abandoned, not just this batch.
            if (!processSocketError(errSocket, bdoStrError))
            {
                //Socket错误处理
                m_socketFileTransfer.close();
                // Setting before to zero and the session total to the thread total makes the 100
                // percent call report the full thread total, ending this worker's progress.
                m_lHowManyBytesTransferedBeforeCurrentSession = 0;              // 清零
                m_lTotalFileLengthCurrentSessionOnTransfer = m_lTotalFileLengthOfCurentThread;  // 重设总字节
                onTransferedPercentCurrentSession(100);
                /* 向界面通知错误信息 */
                OperateResultArray aryOperateResult = new OperateResultArray();
                for (int iMessageIndex = 0; iMessageIndex < arySmallFilesToBeSent.size(); iMessageIndex++)
                {
                    SOperateResult sOperateResult = new SOperateResult();
                    sOperateResult.m_bSuccessful = false;
                    sOperateResult.m_strOperateDescription =
                            aryFileTransfer.get(arySmallFilesToBeSent.get(iMessageIndex)).m_strMessageForPump + " : " + bdoStrError.getStringValue();
                    aryOperateResult.add(sOperateResult);
                }
                onOperateResultSend(aryOperateResult);                      // 把错误信息广播发出去
                /* 删除由我们产生的大文件 */
                if (bNeedDeleteBigFile)
                {
                    File fileBig = new File(strBigFileName);
                    fileBig.delete();
                    fileBig = null;
                }
                // Later batches are never attempted, so their entries keep whatever state they
                // had; the coordinator receives the array as is.
                m_MultiThreadFileTransferClient.setFileTransferResult(aryFileTransfer);
                synchronized(m_MultiThreadFileTransferClient)
                {
                	m_MultiThreadFileTransferClient.notify();
                }

                // Closing the socket here means the next run of any worker sharing it must
                // reconnect.
                return false;

            }

            /* 向服务器端发送文件信息，并传送 */
            FileTransferWithPercentWrapper fileSender = new FileTransferWithPercentWrapper();
            // Hands this worker to the wrapper before the transfer starts.
            fileSender.setMultiThreadFileTransferThreadClient(this);
            // Streams the prepared file over the same socket and buffers used for the header;
            // compression follows the flag already announced in the header.
            if (!fileSender.sendFile(strBigFileName,
                                     m_iSocketIndex,
                                	 m_iServerThreadID,
                                     m_socketFileTransfer,
                                     m_buffRecv,
                                     m_buffSend,
                                     m_strTempDir,
                                     bdoStrError,
                                     m_bCompression))
            {
                /* Socket错误处理 */
                m_socketFileTransfer.close();
                m_lHowManyBytesTransferedBeforeCurrentSession = 0;          // 清零
                m_lTotalFileLengthCurrentSessionOnTransfer = m_lTotalFileLengthOfCurentThread;  // 重设总字节
                onTransferedPercentCurrentSession(100);
                /* 向界面通知错误信息 */
                OperateResultArray aryOperateResult = new OperateResultArray();
                for (int iMessageIndex = 0; iMessageIndex < arySmallFilesToBeSent.size(); iMessageIndex++)
                {
                    SOperateResult sOperateResult = new SOperateResult();
                    sOperateResult.m_bSuccessful = false;
                    sOperateResult.m_strOperateDescription =
                            aryFileTransfer.get(arySmallFilesToBeSent.get(iMessageIndex)).m_strMessageForPump + " : " + bdoStrError.getStringValue();
                    aryOperateResult.add(sOperateResult);
                }
                onOperateResultSend(aryOperateResult);                      // 把错误信息广播发出去
                /* 删除由我们产生的大文件 */
                if (bNeedDeleteBigFile)
                {
                    File fileBig = new File(strBigFileName);
                    fileBig.delete();
                    fileBig = null;
                }
                m_MultiThreadFileTransferClient.setFileTransferResult(aryFileTransfer);
                synchronized(m_MultiThreadFileTransferClient)
                {
                	m_MultiThreadFileTransferClient.notify();
                }

                return false;
            }

            /* 当服务器顺利收到，等待服务器确认 */
            errSocket = m_buffRecv.recvPackage(m_socketFileTransfer);
            // The server's reply is awaited only after the whole file is sent; a receive failure
            // aborts the remaining list like a send failure.
            if (!processSocketError(errSocket, bdoStrError))    // 这里的错误信息不是服务器端传送来的
            {
                /* Socket错误处理 */
                m_socketFileTransfer.close();
                m_lHowManyBytesTransferedBeforeCurrentSession = 0;          // 清零
                m_lTotalFileLengthCurrentSessionOnTransfer = m_lTotalFileLengthOfCurentThread;  // 重设总字节
                onTransferedPercentCurrentSession(100);
                /* 向界面通知错误信息 */
                OperateResultArray aryOperateResult = new OperateResultArray();
                for (int iMessageIndex = 0; iMessageIndex < arySmallFilesToBeSent.size(); iMessageIndex++)
                {
                    SOperateResult sOperateResult = new SOperateResult();
                    sOperateResult.m_bSuccessful = false;
                    sOperateResult.m_strOperateDescription =
                            aryFileTransfer.get(arySmallFilesToBeSent.get(iMessageIndex)).m_strMessageForPump + " : " + bdoStrError.getStringValue();
                    aryOperateResult.add(sOperateResult);
                }
                onOperateResultSend(aryOperateResult);                      // 把错误信息广播发出去

                /* 删除由我们产生的大文件 */
                if (bNeedDeleteBigFile)
                {
                    File fileBig = new File(strBigFileName);
                    fileBig.delete();
                    fileBig = null;
                }

                m_MultiThreadFileTransferClient.setFileTransferResult(aryFileTransfer);
                synchronized(m_MultiThreadFileTransferClient)
                {
                	m_MultiThreadFileTransferClient.notify();
                }
                return false;
            }

            /* 读取每个文件处理结果 */
            int iResult;
            // The reply carries one boolean and one string per file, in the order the files were
            // listed in the request.
            for (iResult = 0; iResult < arySmallFilesToBeSent.size(); iResult++)
            {
                // The getBOOL and getString calls must alternate exactly as the server wrote them;
                // reading them in any other order would misalign every later field.
                aryFileTransfer.get(arySmallFilesToBeSent.get(iResult)).m_bSuccessful = m_buffRecv.getBOOL();
                aryFileTransfer.get(arySmallFilesToBeSent.get(iResult)).m_strDescription = m_buffRecv.getString();
            }

            /* 删除由我们产生的大文件 */
            if (bNeedDeleteBigFile)
            {
                // Only a temporary file built by generateBigFile is removed; a single file sent
                // from its own location is kept.
                File fileBig = new File(strBigFileName);
                fileBig.delete();
                fileBig = null;
            }

            /* 成功发送(100%) */
            onTransferedPercentCurrentSession(100);
            // Example: after batches of 80 and 40 bytes, before becomes 120, the offset for the
            // next batch's percentages.
            m_lHowManyBytesTransferedBeforeCurrentSession += m_lTotalFileLengthCurrentSessionOnTransfer;

            /* 处理结果返回到上层界面 */
            OperateResultArray aryOperateResult = new OperateResultArray();
            // Unlike the error paths, these messages carry each file's own success flag and server
            // description.
            for (iResult = 0; iResult < arySmallFilesToBeSent.size(); iResult++)
            {
                SOperateResult sOperateResult = new SOperateResult();
                sOperateResult.m_bSuccessful = aryFileTransfer.get(arySmallFilesToBeSent.get(iResult)).m_bSuccessful;
                sOperateResult.m_strOperateDescription = aryFileTransfer.get(arySmallFilesToBeSent.get(iResult)).m_strMessageForPump +
                        " : " + aryFileTransfer.get(arySmallFilesToBeSent.get(iResult)).m_strDescription;
                aryOperateResult.add(sOperateResult);
            }
            // Results are forwarded batch by batch, so callers can see progress before the whole
            // list finishes.
            onOperateResultSend(aryOperateResult);
        }

        /* 成功群发 */
        m_MultiThreadFileTransferClient.setFileTransferResult(aryFileTransfer);
        // Wakes the thread waiting on the coordinator after the final result array has been
        // stored.
        synchronized(m_MultiThreadFileTransferClient)
        {
        	m_MultiThreadFileTransferClient.notify();
        }

        // True here means the loop ran to the end, even if individual files were marked failed.
        return true;
    }
    
    /**
     * Gets the real local time.
     *
     * @param calendarToTransfer the calendar to transfer
     */
    private void getRealLocalTime(Calendar calendarToTransfer)
    {
        // Subtracts this machine's current zone and DST offsets and adds the server offset in
        // hours. Example: local offset +8 h, no DST, server offset 2 gives time − 8 h + 2 h, i.e.
        // six hours earlier.
        calendarToTransfer.setTimeInMillis(calendarToTransfer.getTimeInMillis() -
                                           Calendar.getInstance().get(Calendar.ZONE_OFFSET)-
                                           Calendar.getInstance().get(Calendar.DST_OFFSET)+
                                           m_iZoneOffSetWithServer*60*60*1000);
    }

    /**
     * Gets the real server time.
     *
     * @param calendarToTransfer the calendar to transfer
     */
    private void getRealServerTime(Calendar calendarToTransfer)
    {
        // Exact inverse of getRealLocalTime: adds the local offsets back and subtracts the server
        // hours, so applying both returns the original instant when the offsets have not changed
        // in between.
        calendarToTransfer.setTimeInMillis(calendarToTransfer.getTimeInMillis() +
                                           Calendar.getInstance().get(Calendar.ZONE_OFFSET)+
                                           Calendar.getInstance().get(Calendar.DST_OFFSET)-
                                           m_iZoneOffSetWithServer*60*60*1000);
    }

    /**
     * Connect to server.
     *
     * @param bdoIEnumEncryptType the bdo i enum encrypt type
     * @param bdoStrError the bdo str error
     * @return true, if successful
     */
    private boolean connectToServer(BaseDataObject bdoIEnumEncryptType, BaseDataObject bdoStrError)
    {
    	// Builds a connection in fixed stages: direct or proxied connect, fixed integer exchange,
    	// version check, option flags, then reading the server's setup fields, and finally
    	// replacing both socket buffers to match the reported encryption type.
    	SocketOperateResult socketOperateResult = null;
        
    	// An open socket is closed first so the handshake below always starts on a fresh
    	// connection.
    	if (m_socketFileTransfer.isSocketValid())
            m_socketFileTransfer.close();
    	
		// Type 0 connects straight to the server; the other values go through ProxyClient with the
		// protocol chosen below.
		if (m_ParametersToConnect.m_ienumProxyType == 0) // None
		{
	    	// 2. 连接服务器的套接字
	    	socketOperateResult = m_socketFileTransfer.connect(m_ParametersToConnect.m_strServer, m_ParametersToConnect.m_iPort);
	        if (!socketOperateResult.isSucceed())
	        {
	        	int errSocket = socketOperateResult.getSocketError();
	            // The socket layer's 11003 result is reported as a cancellation; every other
	            // failure becomes a generic connection message with host and port.
	            if (errSocket == 11003)
	            {
	            	bdoStrError.setStringValue("Canceled");
	            }
	            else
	            {
	            	bdoStrError.setStringValue("Error connecting to: " + m_ParametersToConnect.m_strServer + ":" + m_ParametersToConnect.m_iPort);
	            }
	            return false;
	        }
		}
		else
		{
			String strProxyProtocol = "";
			// The protocol name is used only to build the text of a proxy connection failure
			// message.
			switch(m_ParametersToConnect.m_ienumProxyType)
			{
			case 1: // Socks 4
				strProxyProtocol = "SOCKS4";
				break;
			case 2: // Socks 5
				strProxyProtocol = "SOCKS5";
				break;
			case 3: // Http
				strProxyProtocol = "HTTP";
				break;
			default:
				// With assertions off an unknown type falls through with an empty protocol name
				// and the proxy call is still made.
				assert(false);
				break;
			}

			ProxyClient proxyClient = new ProxyClient();
			// The proxy client connects the same socket object to the proxy and asks it to reach
			// the real server host and port.
			int iErrProxy = proxyClient.connectProxy(m_socketFileTransfer,
					     				             m_ParametersToConnect.m_strProxyServer,
					     				             m_ParametersToConnect.m_iProxyPort,
					     				             m_ParametersToConnect.m_strServer,
					     				             m_ParametersToConnect.m_iPort,
					     				             m_ParametersToConnect.m_ienumProxyType,
					     				             m_ParametersToConnect.m_bProxyNeedAuthentication,
					     				             m_ParametersToConnect.m_strProxyUserName,
					     				             m_ParametersToConnect.m_strProxyPassword
					     				             );
			
	        // Zero continues the handshake; each known code closes the socket and returns its own
	        // message; an unknown code also fails.
	        switch(iErrProxy)
	        {
	        case 0:
	        	break;
	        case 11301:
	        	m_socketFileTransfer.close();
	        	bdoStrError.setStringValue("Socket error occurred");
	        	return false;
	        case 11302:
	        	m_socketFileTransfer.close();
	        	bdoStrError.setStringValue("Canceled");
	        	return false;
	        case 11303:
        		m_socketFileTransfer.close();
        		bdoStrError.setStringValue("Error connecting to " + strProxyProtocol + "proxy server " + m_ParametersToConnect.m_strProxyServer + ":" + m_ParametersToConnect.m_iProxyPort);
	        	return false;
	        case 11306:
	        	m_socketFileTransfer.close();
	        	bdoStrError.setStringValue("Error getting response from proxy server");
	        	return false;
	        case 11307:
	        	m_socketFileTransfer.close();
	        	bdoStrError.setStringValue("Out of memory");
	        	return false;
	        case 11304:
	        	m_socketFileTransfer.close();
	        	bdoStrError.setStringValue("Proxy server authentication failed");
	        	return false;
	        case 11305:
	        	m_socketFileTransfer.close();
	        	bdoStrError.setStringValue("Connected to proxy server successfully, but failure connecting to remote server " + m_ParametersToConnect.m_strServer + ":" + m_ParametersToConnect.m_iPort);
	        	return false;
	        default:
	        	assert(false); // 不应该
	        	bdoStrError.setStringValue("Error connecting to proxy server");
	        	return false;
	        }
		}
    	
    	// 3. 发送需要检测连接数据库包
        boolean bNeedToConnectToDBTmp = false;
        // Holders for values the server sends during the handshake; most are read only to keep the
        // stream in step and are not used afterwards.
        BaseDataObject bdoIMagicDoubleWordTmp = new BaseDataObject();
        BaseDataObject bdoBTrialServerTmp = new BaseDataObject();
        BaseDataObject bdoIEnumEncryptTypeTmp = new BaseDataObject();
        BaseDataObject bdoILeftTrialDaysTmp = new BaseDataObject();
        BaseDataObject bdoStrDBServerNameTmp = new BaseDataObject();
        BaseDataObject bdoStrDBNameTmp = new BaseDataObject();
        BaseDataObject bdoBRealServerTmp = new BaseDataObject();
        // The server is expected to echo this exact integer back; any other value means the peer
        // is not this product's server.
        socketOperateResult = m_socketFileTransfer.sendInt(-1275730626);     // 幻数
        
        if (socketOperateResult.isSucceed())
        {
        	// Each stage runs only if the previous one succeeded, so a single failed result falls
        	// through to the shared error switch below.
        	socketOperateResult = m_socketFileTransfer.recvInt(bdoIMagicDoubleWordTmp); // 读取幻数

        	if (socketOperateResult.isSucceed())
        	{
	            // A wrong echo closes the socket immediately and returns a specific message
	            // instead of the generic socket error.
	            if (bdoIMagicDoubleWordTmp.getIntValue() != -1275730626)
	            {
	            	m_socketFileTransfer.close();
	                bdoStrError.setStringValue("Connected to a non-" + ProductInfo.fullProductName);
	                return false;
	            }
	            else
	            {
		            BaseDataObject bdoBSocketVersionSupportedByServer = new BaseDataObject();
		            // The version is sent as the string "4"; the server answers with one boolean
		            // saying whether it supports it.
		            socketOperateResult = m_socketFileTransfer.sendString("4");     // Socket版本号
		            if (socketOperateResult.isSucceed())
		            {
		            	socketOperateResult = m_socketFileTransfer.recvBoolean(bdoBSocketVersionSupportedByServer);
		            	if (socketOperateResult.isSucceed())
		            	{
		            		// An unsupported version stops here with a compatibility message
		            		// rather than a socket error.
		            		if (bdoBSocketVersionSupportedByServer.getBooleanValue() == false)
		                    {
		                        m_socketFileTransfer.close();
		                        bdoStrError.setStringValue("This client is not compatible with the server. Please contact your system administrator.");
		                        return false;
		                    }
		            		
		            		// Tells the server no database connection is wanted, then sends the
		            		// hosting flag and the company name.
		            		socketOperateResult = m_socketFileTransfer.sendBoolean(bNeedToConnectToDBTmp);
	                        if (socketOperateResult.isSucceed())
	                        {
		                        // 4. 发送企业名
		                        socketOperateResult = m_socketFileTransfer.sendBoolean(m_ParametersToConnect.m_bHosting);
		                        if (socketOperateResult.isSucceed())
		                        {
		                        	// The last write of the chain; its result is what the error
		                        	// switch below inspects.
		                        	socketOperateResult = m_socketFileTransfer.sendString(m_ParametersToConnect.m_strCompanyName);
		                        }
	                        }
		            	}
		            }
	            }
            }
        }

        // Any failure in the send/receive chain above lands here with the result of the first
        // failed call.
        if (!socketOperateResult.isSucceed())
        {
        	m_socketFileTransfer.close();
        	int errSocket = socketOperateResult.getSocketError();
	        // Each socket failure code gets its own message; the socket has already been closed
	        // above.
	        switch(errSocket)
	        {
	        case 11001:
	            bdoStrError.setStringValue("Peer closed down the SOCKET connection");
	            return false;

	        case 11002:
	            bdoStrError.setStringValue("Socket error occurred");
	            return false;
	            
	        case 11003:
	            bdoStrError.setStringValue("Canceled");
	            return false;
	            
	        default:
	        	assert(false); // 不应该
	            bdoStrError.setStringValue("Error connecting to server");
	            return false;
	        }

        }

        // 5. 读取出错包
        if (bNeedToConnectToDBTmp)
        {
        	BaseDataObject bdoIerrCodeTmp = new BaseDataObject();
        	BaseDataObject bdoStrErrDescriptionTmp = new BaseDataObject();
        	SV_ERR errSV = new SV_ERR();

        	socketOperateResult = m_socketFileTransfer.recvInt(bdoIerrCodeTmp);
        	errSV.m_iSVErrCode = bdoIerrCodeTmp.getIntValue();
        	if (socketOperateResult.isSucceed())
            {
        		socketOperateResult = m_socketFileTransfer.recvString(bdoStrErrDescriptionTmp);
        		errSV.m_strDescription = bdoStrErrDescriptionTmp.getStringValue();
            }
        	if (!socketOperateResult.isSucceed())
        	{
	            int errSocket = socketOperateResult.getSocketError();
	            m_socketFileTransfer.close();

	            switch(errSocket)
	            {
	            case 11001:
	                bdoStrError.setStringValue("Peer closed down the SOCKET connection");
	                return false;

	            case 11002:
	                bdoStrError.setStringValue("Socket error occurred");
	                return false;
	                
	            case 11003:
	                bdoStrError.setStringValue("Canceled");
	                return false;
	                
                default:
		            assert(false); // 不应该
		            bdoStrError.setStringValue("Error connecting to server");
		            return false;
	            }
        	}
        	else
        	{
        		if (errSV.m_iSVErrCode != 0)
        		{
		            bdoStrError.setStringValue(errSV.m_strDescription);
		            return false;
        		}
        	}
        }

        // 6. 读取基本包
        socketOperateResult = m_socketFileTransfer.recvBoolean(bdoBTrialServerTmp);
        // The encryption type read here decides which buffer classes are installed in step 9.
        if (socketOperateResult.isSucceed())
        {
        	socketOperateResult = m_socketFileTransfer.recvInt(bdoIEnumEncryptTypeTmp);
        }
        if (!socketOperateResult.isSucceed())
        {
            int errSocket = socketOperateResult.getSocketError();
            m_socketFileTransfer.close();

            switch(errSocket)
            {
            case 11001:
                bdoStrError.setStringValue("Peer closed down the SOCKET connection");
                return false;

            case 11002:
                bdoStrError.setStringValue("Socket error occurred");
                return false;
                
            case 11003:
                bdoStrError.setStringValue("Canceled");
                return false;
                
            default: 
	            assert(false); // 不应该
	            bdoStrError.setStringValue("Error connecting to server");
	            return false;
            
            }

        }
        // 7. 读取剩余试用天数
        socketOperateResult = m_socketFileTransfer.recvInt(bdoILeftTrialDaysTmp);
        // Remaining trial days and two names are read only to consume them; none is used after
        // this method.
        if (socketOperateResult.isSucceed())
        {
        	socketOperateResult = m_socketFileTransfer.recvString(bdoStrDBServerNameTmp);
            if (socketOperateResult.isSucceed())
            	socketOperateResult = m_socketFileTransfer.recvString(bdoStrDBNameTmp);
        }
        if (!socketOperateResult.isSucceed())
        {
            int errSocket = socketOperateResult.getSocketError();
            m_socketFileTransfer.close();

            switch(errSocket)
            {
            case 11001:
                bdoStrError.setStringValue("Peer closed down the SOCKET connection");
                return false;

            case 11002:
                bdoStrError.setStringValue("Socket error occurred");
                return false;
                
            case 11003:
                bdoStrError.setStringValue("Canceled");
                return false;
                
            default: 
	            assert(false); // 不应该
	            bdoStrError.setStringValue("Error connecting to server");
	            return false;
            }
        }
        // 8. 读取服务器标志
        socketOperateResult = m_socketFileTransfer.recvBoolean(bdoBRealServerTmp);
        // The last field of the setup reply; only after it is consumed are the buffers replaced.
        if (!socketOperateResult.isSucceed())
        {
            int errSocket = socketOperateResult.getSocketError();
            m_socketFileTransfer.close();

            switch(errSocket)
            {
            case 11001:
                bdoStrError.setStringValue("Peer closed down the SOCKET connection");
                return false;

            case 11002:
                bdoStrError.setStringValue("Socket error occurred");
                return false;
                
            case 11003:
                bdoStrError.setStringValue("Canceled");
                return false;
                
            default: 
	            assert(false); // 不应该
	            bdoStrError.setStringValue("Error connecting to server");
	            return false;
            }
        }
        // 9. 关键包，设置清除buffer
        bdoIEnumEncryptType.setIntValue(bdoIEnumEncryptTypeTmp.getIntValue());
        // The buffers from the setter are dropped and replaced; connectToServerAndSetKeyforSAWS
        // later registers the new ones with the coordinator so it uses the same objects.
        if (m_buffRecv != null)
        {
            m_buffRecv = null;
        }
        if (m_buffSend != null)
        {
            m_buffSend = null;
        }
        // 0 gives plain buffers, 1 gives encrypting buffers keyed with the fixed initial key, 2
        // gives plain buffers over an SSL handshake; any other value fails the connection.
        switch(bdoIEnumEncryptTypeTmp.getIntValue())
        {
        case 0: // 不加密
            m_buffRecv = new SocketRecvBuffer();
            m_buffSend = new SocketSendBuffer();
            break;
        // Blowfish buffers start with the initial key; connectToServerAndSetKeyforSAWS switches
        // them to the user's key after sending it.
        case 1: // Blowfish
            m_buffRecv = new SocketRecvEncryptedBuffer();
            m_buffSend = new SocketSendEncryptedBuffer();
            ((SocketRecvEncryptedBuffer)m_buffRecv).setEncryptKey(BlowFishInitialKey.BLOWFISH_INITIAL_KEY);
            ((SocketSendEncryptedBuffer)m_buffSend).setEncryptKey(BlowFishInitialKey.BLOWFISH_INITIAL_KEY);
            break;
        // SSL sends one boolean first and then runs the handshake on the socket with the
        // configured CA file path.
        case 2: // SSL
        	{
                boolean bNeedCA = false;
                m_buffRecv = new SocketRecvBuffer();
                m_buffSend = new SocketSendBuffer();

                // False is sent for the CA flag before the handshake begins.
                socketOperateResult = m_socketFileTransfer.sendBoolean(bNeedCA);

                if (!socketOperateResult.isSucceed())
                {
                    int errSocket = socketOperateResult.getSocketError();
                    m_socketFileTransfer.close();

                    switch(errSocket)
                    {
                    case 11001:
                        bdoStrError.setStringValue("Peer closed down the SOCKET connection");
                        return false;
                    case 11002:
                	    bdoStrError.setStringValue("Error connecting to server");
                	    return false;
                	    
                    case 11003:
                	    bdoStrError.setStringValue("Canceled");
                        return false;
                	    
                    default:
                	    assert(false); // 不应该
                	    bdoStrError.setStringValue("Error connecting to server");
                	    return false;
                        
                    }
                }
                else
                {
                    /* 开始握手 */
                    if (!m_socketFileTransfer.startHandshake(m_ParametersToConnect.m_strPublicCAFileFullPath, bdoStrError))
                    {
                        m_socketFileTransfer.close();
                        return false;
                    }
                }
        	}
            break;
        // An unknown encryption type leaves the buffers null and fails the connection.
        default:
            assert (false);         // 加密方式错误
            bdoStrError.setStringValue("Error connecting to server");
            return false;
        }

        /* 成功连接 */
        bdoStrError.setStringValue("Connected to server successfully");
        // A successful connect clears any pending cancel request on the shared coordinator, so
        // later socket calls are not cancelled by an earlier request.
        m_MultiThreadFileTransferClient.clearCancelRequest();
        bdoStrError.setStringValue("Completed");
        return true;
    }

    /**
     * Checks if is server support socket version.
     *
     * @param strCurrentSocketVersionNumber the str current socket version number
     * @param strSocketSupportVersionNumberOfServer the str socket support version number of server
     * @return true, if is server support socket version
     */
    private boolean isServerSupportSocketVersion(String strCurrentSocketVersionNumber, String strSocketSupportVersionNumberOfServer)
    {
        // Splits the server's comma-separated list and compares each entry exactly; "4" against
        // "3,4,5" gives true, but against "3, 4" the entry " 4" keeps its space and does not
        // match.
        String[] aryStrAllSupportSocketVersion = strSocketSupportVersionNumberOfServer.split(",");
        int iIndex;
        for(iIndex = 0; iIndex < aryStrAllSupportSocketVersion.length; iIndex++)
        {
            if (strCurrentSocketVersionNumber.compareTo(aryStrAllSupportSocketVersion[iIndex]) == 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Generate temp file name.
     *
     * @param strTempDir the str temp dir
     * @param strPartFileName the str part file name
     * @param iSocketIndex the i socket index
     * @param iServerThreadID the i server thread id
     * @return the string
     */
    private String generateTempFileName(String strTempDir, String strPartFileName, int iSocketIndex, int iServerThreadID)
    {
        // The prefix combines server thread id, the given label, socket index and the current day,
        // hour, minute and second, so concurrent workers get different prefixes; createTempFile
        // adds its own unique part.
        Calendar rightNow = Calendar.getInstance();
        String strTempFileName = "";
        strPartFileName = "~_~_~_" + iServerThreadID +
                              strPartFileName +
                              iSocketIndex + "client" +
                              rightNow.get(Calendar.DATE) +
                              rightNow.get(Calendar.HOUR) +
                              rightNow.get(Calendar.MINUTE) +
                              rightNow.get(Calendar.SECOND);
        try
        {
	        File fTemp = File.createTempFile(strPartFileName, ".tmp", new File(strTempDir));
	        strTempFileName = fTemp.getAbsolutePath();
        }
        catch(IOException e)
        {
       		// If the file cannot be created in strTempDir, a bare name is returned, which resolves
       		// against the process's working directory.
       		strTempFileName = strPartFileName + ".tmp";
        }
        return strTempFileName;
    }

    /**
     * Generate big file.
     *
     * @param strBigFileName the str big file name
     * @param aryFileTransfer the ary file transfer
     * @param arySmallFilesToBeSent the ary small files to be sent
     * @param aryOperateResult the ary operate result
     * @param aryKeywordExpansionFileType the ary keyword expansion file type
     * @return true, if successful
     */
    private boolean generateBigFile(String strBigFileName,
                                    SVTransferFileSendToServerArray aryFileTransfer,
                                    IntegerArray arySmallFilesToBeSent,
                                    OperateResultArray aryOperateResult,
                                    StringArray aryKeywordExpansionFileType)
    {
        // The caller supplies a fresh temporary name and an empty result array; failure entries
        // for dropped files are appended to it.
        assert (strBigFileName != null && strBigFileName != "");
        assert (aryFileTransfer != null);
        assert (arySmallFilesToBeSent != null);
        assert (aryOperateResult != null);
        /* 需要删除的小文件在arySmallFilesToBeSent中的位置，当文件损坏的时候 */
        IntegerArray aryDeleteSmallFiles = new IntegerArray();
        // Any leftover file of the same name is removed first; if deletion or creation fails the
        // method returns false and the caller fails the whole batch.
        File fileBig = new File(strBigFileName);
        /* 如果存在旧文件名的大文件，删除 */
        if (fileBig.exists() && !fileBig.delete())
        {
            return false;
        }

        /* 初始化大文件 */
        try
        {
            // createNewFile returns false when the file already exists, which is treated as a
            // failure.
            if (!fileBig.createNewFile())
            {
                return false;
            }
        }
        catch (IOException e)
        {
        	return false;
        }

        /* 打开（创建）它 */
        BufferedOutputStream bosBigFile;
        int i;
        try
        {
            // Small files are appended in batch order, matching the order of the lengths in the
            // request header built later.
            bosBigFile = new BufferedOutputStream(new FileOutputStream(fileBig));
            /* 把属于同一个大文件的小文件写入大文件 */
            for (i = 0; i < arySmallFilesToBeSent.size(); i++)
            {
                // i is a position in arySmallFilesToBeSent while iFileIndex is an index into
                // aryFileTransfer; the drop list stores positions.
                String strLocalFile = aryFileTransfer.get(arySmallFilesToBeSent.get(i)).m_strLocalFileName;
                int iFileIndex = arySmallFilesToBeSent.get(i);
                File fileSmall = new File(strLocalFile);
                /* 测试文件是否存在 */
                if (!(fileSmall.exists() && (fileSmall.canRead() == true)))
                {
                    aryFileTransfer.get(iFileIndex).m_bSuccessful = false;
                    aryFileTransfer.get(iFileIndex).m_strDescription = "Error opening local file";

                    // Unreadable files are not written and are recorded by position so they can be
                    // removed from the batch after the loop.
                    aryDeleteSmallFiles.add(i);
                    continue;
                }

                /* 文件大小写入信息集 */
                long lFileLength = fileSmall.length();
                aryFileTransfer.get(iFileIndex).m_lFileLength = (int) lFileLength;
                MD5 md5 = new MD5();
                // Length, digest, modification time and keyword flag are refreshed from disk for
                // each file that goes into the concatenated file.
                aryFileTransfer.get(iFileIndex).m_strMD5 = md5.getFileDigest(strLocalFile);

                /* 文件修改时间写入信息集 */
                try
                {
                	long lLastModified = fileSmall.lastModified();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lLastModified);
                    aryFileTransfer.get(iFileIndex).m_timeModification = calendar;
                }
                catch(Exception e)
                {
                	// A failed timestamp read aborts the whole concatenation; the caller deletes
                	// the partial file and fails every file in the batch.
                	try
                	{
                		bosBigFile.close();
                	}
                	catch(IOException e2)
                	{
                	}
                    return false;
                }

                /* 传送是否包含关键字扩展 */
                if (isNeedKeywordExpansionFileType(strLocalFile, aryKeywordExpansionFileType) == false)
                {
                	aryFileTransfer.get(iFileIndex).m_bIncludeKeywordExpansion = false;
                }
                else
                {
                	KeywordExpansion keywordExpansion = new KeywordExpansion();
                	aryFileTransfer.get(iFileIndex).m_bIncludeKeywordExpansion = keywordExpansion.isKeywordIncluded(strLocalFile);
                }

                /* 小文件写入大文件 */
                if (!insertSmallFileToBigFile(fileSmall, bosBigFile, lFileLength))
                {
                	// A short or failed copy aborts the concatenation, because a file's length in
                	// the header must match its bytes in the data.
                	try
                	{
                		bosBigFile.close();
                	}
                	catch(IOException e2)
                	{
                	}
                    return false;
                }
            }
        }
        catch (FileNotFoundException e)
        {
            // A FileNotFoundException while opening the output stream fails the whole batch.
            return false;
        }

        /* 写文件闭合 */
        try
        {
            // Closing flushes the buffered output before the caller sends the file.
            bosBigFile.close();
        }
        catch(IOException e)
        {
        }
        /* 取出错数组中的目标项，加入出错信息 */
        int iMessageIndex;
        // Failure messages are looked up through the stored positions before those positions are
        // removed from the batch.
        for (iMessageIndex = 0; iMessageIndex < aryDeleteSmallFiles.size(); iMessageIndex++)
        {
            int iFailedFileIndex = arySmallFilesToBeSent.get(aryDeleteSmallFiles.get(iMessageIndex));
            SOperateResult sOperateResult = new SOperateResult();
            sOperateResult.m_bSuccessful = false;
            sOperateResult.m_strOperateDescription =
                    aryFileTransfer.get(iFailedFileIndex).m_strMessageForPump + " : "
                    + aryFileTransfer.get(iFailedFileIndex).m_strDescription;
            aryOperateResult.add(sOperateResult);
        }

        /* 删除有错的小文件项 */
        for (i = aryDeleteSmallFiles.size() - 1; i >= 0; i--)
        {
            // Removing from the highest position down keeps lower positions valid: positions 1 and
            // 3 in [7,8,9,10] give [7,8,9], then [7,9].
            arySmallFilesToBeSent.remove((int)aryDeleteSmallFiles.get(i));
        }

        // True even when every file was dropped; the caller checks for an empty batch and skips
        // the send.
        return true;
    }
    
    /**
     * Checks if is need keyword expansion file type.
     *
     * @param strLocalFile the str local file
     * @param aryKeywordExpansionFileType the ary keyword expansion file type
     * @return true, if is need keyword expansion file type
     */
    public boolean isNeedKeywordExpansionFileType(String strLocalFile, StringArray aryKeywordExpansionFileType)
    {
    	// Takes the text after the last dot of the whole path and compares it case-insensitively
    	// with each listed type; "src/A.JAVA" against ["java"] gives true, a name with no dot
    	// gives false.
    	int iFindFileTypeIndex;
    	if ((iFindFileTypeIndex = strLocalFile.lastIndexOf('.')) == -1)
    		return false;
    	// A trailing dot yields an empty extension, treated as no match.
    	if (strLocalFile.endsWith("."))
    		return false;
    	String strFileType = strLocalFile.substring(iFindFileTypeIndex + 1);
    	int iFileTypeIndex;
    	for (iFileTypeIndex = 0; iFileTypeIndex < aryKeywordExpansionFileType.size(); iFileTypeIndex++)
    	{
    		if (aryKeywordExpansionFileType.get(iFileTypeIndex).compareToIgnoreCase(strFileType) == 0)
    			return true;
    	}
    	return false;
    }
    
    /**
     * On transfered percent current session.
     *
     * @param iPercent the i percent
     */
    public void onTransferedPercentCurrentSession(int iPercent)
    {
    	// Converts a percentage of the current batch into bytes and adds the bytes of earlier
    	// batches. Example: batch total 1000, before 500, 50 percent gives 500 + 500 = 1000
    	// reported.
    	long lFileLengthTransferedCurrentSession;
    	// Above 100 bytes the total is divided by 100 first, which keeps the product small; at or
    	// below 100 the multiply comes first so small totals are not reduced to zero, e.g. 80
    	// bytes at 50 percent gives 40.
    	if (m_lTotalFileLengthCurrentSessionOnTransfer > 100)
    	{
    		lFileLengthTransferedCurrentSession = iPercent * (m_lTotalFileLengthCurrentSessionOnTransfer/100);
    	}
    	else
    	{
	    	lFileLengthTransferedCurrentSession = iPercent * m_lTotalFileLengthCurrentSessionOnTransfer / 100;
    	}
    	// The socket index lets the coordinator keep one byte count per worker.
    	m_MultiThreadFileTransferClient.onFileLengthTransfered(lFileLengthTransferedCurrentSession +
                m_lHowManyBytesTransferedBeforeCurrentSession, m_iSocketIndex);  
    }
    
    /**
     * Process socket error.
     *
     * @param socketOperateResult the socket operate result
     * @param bdoStrError the bdo str error
     * @return true, if successful
     */
    private boolean processSocketError(SocketOperateResult socketOperateResult, BaseDataObject bdoStrError)
    {
    	// Turns a socket result into true or false and a message; success writes "Completed" so a
    	// reused holder does not keep an older error.
    	if (socketOperateResult.isSucceed())
    	{
    		bdoStrError.setStringValue("Completed");
    		return true;
    	}
    	
        int errSocket = socketOperateResult.getSocketError();
        switch(errSocket)
        {
        // Known failure kinds map to fixed texts; any other code becomes "General Error", and the
        // result is false in all failure cases.
        case SocketOperateResult.SOCKET_CLOSE:
        	bdoStrError.setStringValue("Socket is closed by server");
            break;

        case SocketOperateResult.SOCKET_ERROR:
        	bdoStrError.setStringValue("Socket error occurred");
            break;
        
        case SocketOperateResult.SOCKET_CANCELED:
        	bdoStrError.setStringValue("Canceled");
            break;
            
        default:
        	bdoStrError.setStringValue("General Error");
            break;
        }
        return false;
    }

    /**
     * Group small files to big file.
     *
     * @param aryFileTransfer the ary file transfer
     * @param arySmallFileIDGrouped the ary small file id grouped
     * @param lMaxBigFileLength the l max big file length
     * @param bDeltaTransfer the b delta transfer
     * @param lDeltaTransferMinFileLength the l delta transfer min file length
     */
    private void groupSmallFilesToBigFile(TransferFileRecvFromServerArray aryFileTransfer,
                                          IntegerArray arySmallFileIDGrouped,
                                          long lMaxBigFileLength,
                                          boolean bDeltaTransfer,
                                          long lDeltaTransferMinFileLength)
    {
        // Overload for the receive list; it copies the lengths into a plain list so both
        // directions share one grouping routine.
        LongArray aryFileLength = new LongArray();
        for (int i = 0; i < aryFileTransfer.size(); i++)
    	{
    		long lFileLength = aryFileTransfer.get(i).m_lFileLength;
    		aryFileLength.add(lFileLength);
    	}
        groupSmallFilesToBigFileInner(aryFileLength, arySmallFileIDGrouped, lMaxBigFileLength, bDeltaTransfer, lDeltaTransferMinFileLength);
    }
    
    /**
     * Group small files to big file.
     *
     * @param aryFileTransfer the ary file transfer
     * @param arySmallFileIDGrouped the ary small file id grouped
     * @param lMaxBigFileLength the l max big file length
     * @param bDeltaTransfer the b delta transfer
     * @param lDeltaTransferMinFileLength the l delta transfer min file length
     */
    private void groupSmallFilesToBigFile(SVTransferFileSendToServerArray aryFileTransfer,
                                          IntegerArray arySmallFileIDGrouped,
                                          long lMaxBigFileLength,
                                          boolean bDeltaTransfer,
                                          long lDeltaTransferMinFileLength)
    {
        // Same extraction for the send list; only the element type differs from the receive
        // overload.
        LongArray aryFileLength = new LongArray();
        for (int i = 0; i < aryFileTransfer.size(); i++)
    	{
    		long lFileLength = aryFileTransfer.get(i).m_lFileLength;
    		aryFileLength.add(lFileLength);
    	}
        groupSmallFilesToBigFileInner(aryFileLength, arySmallFileIDGrouped, lMaxBigFileLength, bDeltaTransfer, lDeltaTransferMinFileLength);
    }
    
    /**
     * Group small files to big file inner.
     *
     * @param aryFileLength the ary file length
     * @param arySmallFileIDGrouped the ary small file id grouped
     * @param lMaxBigFileLength the l max big file length
     * @param bDeltaTransfer the b delta transfer
     * @param lDeltaTransferMinFileLength the l delta transfer min file length
     */
    private void groupSmallFilesToBigFileInner(LongArray aryFileLength,
                                          IntegerArray arySmallFileIDGrouped,
                                          long lMaxBigFileLength,
                                          boolean bDeltaTransfer,
                                          long lDeltaTransferMinFileLength)
    {
        // Greedy grouping by size. With max 100 and lengths [30,50,40,120,10] the result is
        // [0,1,-1,2,-1,3,-1,4]: 30+50 fit, 40 would reach 120 so a new group starts, and 120
        // itself then sits alone because any file after it overflows.
        long lCurrentBigFileLength = 0;
        int i;
        for (i = 0; i < aryFileLength.size(); i++)
        {
            long lFileLength = aryFileLength.get(i);
            // A file above the delta threshold is isolated between markers and resets the running
            // size, so it never shares a batch.
            if (bDeltaTransfer && lFileLength > lDeltaTransferMinFileLength)
            {
                /* 结束当前大文件，重新设置新的大文件起始地址 */
                if ((lCurrentBigFileLength != 0) ||
                    ((arySmallFileIDGrouped.size() > 0) &&
                     (arySmallFileIDGrouped.get(arySmallFileIDGrouped.size() - 1)) != -1))
                {
                    // A marker is added only when a group is open, judged by a nonzero size or a
                    // last entry that is not -1, so zero-length files still count as an open
                    // group.
                    arySmallFileIDGrouped.add(-1);      // 斜线，分隔不同的需要传送的大文件
                }
                /* 把当前需要DeltaTransfer的文件放进大文件集分组数组中 */
                arySmallFileIDGrouped.add(i);           // 小文件序号
                arySmallFileIDGrouped.add(-1);          // 斜线，分隔不同的需要传送的大文件
                lCurrentBigFileLength = 0;              // 需要DeltaTransfer的文件不进大文件
            }
            else if ((lFileLength + lCurrentBigFileLength) >= lMaxBigFileLength)
            {
                /* 当前大文件放不下，重新设置新的大文件起始地址 */
                if (lCurrentBigFileLength == 0)         // 把当前文件放进大文件集（斜线分割）
                {
                    // A file that alone meets the limit while no group is open forms its own batch
                    // and is closed at once.
                    arySmallFileIDGrouped.add(i);       // 小文件序号
                    arySmallFileIDGrouped.add(-1);      // 斜线，分隔不同的需要传送的大文件
                    lCurrentBigFileLength = 0;          // 下一个新的大文件
                }
                else
                {
                    // The open group is closed and this file starts a new one, whose size becomes
                    // the file's length even when that already exceeds the limit.
                    arySmallFileIDGrouped.add(-1);      // 斜线，分隔不同的需要传送的大文件
                    arySmallFileIDGrouped.add(i);       // 这个文件放不进大文件另外传送
                    lCurrentBigFileLength = lFileLength;    // 下一个新的大文件的总长度
                }
            }
            else
            {
                /* 当前大文件还放的下，把文件指针位移，指向下一个文件读写位置，前面是已经分配的了的 */
                arySmallFileIDGrouped.add(i);           // 把小文件序号放入数组
                // The comparison is >=, so an exact fit starts a new group: with max 100, lengths
                // [60,40] give [0,-1,1].
                lCurrentBigFileLength += lFileLength;
            }
        }
    }

    
    /**
     * Insert small file to big file.
     *
     * @param fileSmall the file small
     * @param buffOutputStream the buff output stream
     * @param lSmallFilelength the l small filelength
     * @return true, if successful
     */
    private boolean insertSmallFileToBigFile(File fileSmall, BufferedOutputStream buffOutputStream, long lSmallFilelength)
    {
        // Zero-length files add no bytes and are not opened at all.
        if (lSmallFilelength == 0)
        {
            return true;
        }
        FileInputStream fisSmallFile;
        try
        {
            fisSmallFile = new FileInputStream(fileSmall);
        }
        catch(FileNotFoundException e)
        {
            return false;
        }
        // A 64 KiB copy buffer is reused for every chunk of this file.
        byte byRead[] = new byte[FILE_CONTENT_COPY_LENGTH];        // 加大效率
        long lReadLength;
        long lCurrentWriteLength;
        long lFinishedLength = 0;

        // 小文件写入大文件
        try
        {
            lReadLength = 0;
            // Copies until the expected length is reached; extra bytes in a file that grew are not
            // written, and a file that shrank ends the loop early and makes the method return
            // false.
            while((lReadLength = fisSmallFile.read(byRead)) != -1)
            {
                // 检查读和写的长度，以避免长度超出
                lCurrentWriteLength = Math.min(lReadLength, (int)(lSmallFilelength - lFinishedLength));
                // Writing at most the remaining expected bytes keeps each file's slot in the
                // concatenated file exactly as long as the header will claim.
                buffOutputStream.write(byRead, 0, (int)lCurrentWriteLength);
                // Flushing after every chunk pushes data to the file stream immediately instead of
                // holding it in the buffer.
                buffOutputStream.flush();
                lFinishedLength += lCurrentWriteLength;
                // Example: expected 100000 bytes gives one 65536-byte chunk and then 34464, after
                // which the loop stops.
                if (lFinishedLength == lSmallFilelength)
                {
                    break;
                }
            }
        }
        catch (IOException e)
        {
            try
            {
                fisSmallFile.close();
            }
            catch(IOException e2)
            {
            }
            return false;
        }

        // 小文件关闭
        try
        {
            fisSmallFile.close();
        }
        catch(IOException e)
        {
        }

        // Only an exact byte count counts as success.
        if (lFinishedLength == lSmallFilelength)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    
    /**
     * Gets the small file from big file.
     *
     * @param aryFilesTransfer the ary files transfer
     * @param strBigFileName the str big file name
     * @param arySmallFiles the ary small files
     * @return true, if successful
     */
    private boolean getSmallFileFromBigFile(TransferFileRecvFromServerArray aryFilesTransfer,
                                            String strBigFileName,
                                            IntegerArray arySmallFiles)
    {
        /* 临时缓冲区 */
        byte[] byBuffFileContent = new byte[FILE_CONTENT_COPY_LENGTH];
        // Splits a received file into the batch's local files by the lengths stored in each entry,
        // in batch order, overwriting any existing local file and then applying line-ending
        // conversion and the read-only flag.
        int  iReadFileLength;

        // 打开大文件
        File fileBig = new File(strBigFileName);
        // A missing file fails the whole batch before any local file is touched.
        if (!fileBig.exists())
        {
            return false;
        }
        FileInputStream fisBigFile;
        try
        {
            fisBigFile = new FileInputStream(fileBig);
        }
        catch (FileNotFoundException e)
        {
            return false;
        }
        // Reads go through one buffered stream; its position is derived from available() when a
        // file must be skipped.
        BufferedInputStream bisBigFile = new BufferedInputStream(fisBigFile);
        int iFileIndex;
        /* 文件长度匹配检查 */
        long lAllSmallFileLength = 0;
        // The lengths must add up to the received size; e.g. 300 + 700 against a 1000-byte file
        // passes, anything else fails before any file is changed.
        for (iFileIndex = 0; iFileIndex < arySmallFiles.size(); iFileIndex++)
        {
            lAllSmallFileLength += aryFilesTransfer.get(arySmallFiles.get(iFileIndex)).m_lFileLength;
        }
        if (lAllSmallFileLength != fileBig.length())
        {
            try
            {
                bisBigFile.close();
            }
            catch(IOException e)
            {
            }
            return false;
        }

        /* 从大文件中读取各个小文件 */
        long lBigFileNextPosition = 0;
        // Files are cut out in the same order the request listed them.
        for (iFileIndex = 0; iFileIndex < arySmallFiles.size(); iFileIndex++)
        {
            /* 初始化,文件内容已经全部写入 */
            String strLocalSmallFile = aryFilesTransfer.get(arySmallFiles.get(iFileIndex)).m_strLocalFileName;
            long lSmallFileLength = aryFilesTransfer.get(arySmallFiles.get(iFileIndex)).m_lFileLength;                    // 文件长度
            long lSmallFileLeaveLength = lSmallFileLength;
            // End offset of this file's bytes in the received file, used to skip to the next file
            // when this one cannot be written.
            lBigFileNextPosition = lBigFileNextPosition + lSmallFileLength;
            /* 清除上次的结果数据 */
            aryFilesTransfer.get(arySmallFiles.get(iFileIndex)).m_bSuccessful = false;
            aryFilesTransfer.get(arySmallFiles.get(iFileIndex)).m_strDescription = "Error opening local file";
            File fileSmall = new File(strLocalSmallFile);
            // Starts true, so a local file that did not exist before is also marked read-only at
            // the end; an existing file keeps its read-only state.
            boolean bSmallFileIsReadOnly = true;
            /* 删除本地文件，strLocalSmallFile为文件全名 */
            if (fileSmall.exists())
            {
                // The read-only state is sampled before deleting, since the file is recreated from
                // scratch.
                bSmallFileIsReadOnly = !fileSmall.canWrite();
                // If the old file cannot be deleted, this file's bytes are skipped and the entry
                // stays failed.
                if (!fileSmall.delete())
                {
                    try
                    {
                        long lpos2 = lBigFileNextPosition;
                        // For a file stream available() is taken as the bytes not yet read, so
                        // length minus available gives the current offset.
                        long lpos1 = fileBig.length() - bisBigFile.available();
                        if (lpos1 == lpos2)
                        {
                            // Nothing of this file has been read yet, so the stream is moved to
                            // its end offset and the next file follows.
                            continue;
                        }
                        else if (lpos2 >= lpos1)
                        {
                            // skipNBytes throws EOFException if the stream ends first, which lands
                            // in the catch and fails the batch.
                            bisBigFile.skipNBytes(lpos2 - lpos1);
                            continue;
                        }
                        else
                        {
                            // A position past this file's end cannot happen when lengths were
                            // checked, so it fails the batch.
                            assert(false);
                            return false;
                        }
                    }
                    catch(IOException e)
                    {
                        if (fisBigFile != null)
                        {
                            try
                            {
                                fisBigFile.close();
                            }
                            catch(IOException e1)
                            {
                            }
                        }
                        if (bisBigFile != null)
                        {
                            try
                            {
                                bisBigFile.close();
                            }
                            catch(IOException e1)
                            {
                            }
                        }
                        return false;
                    }
                }
            }
            /* 初始化本地文件 */
            try
            {
                // createNewFile returning false is handled like a failed delete: skip this file's
                // bytes and continue.
                if (!fileSmall.createNewFile())
                {
                    /* 初始化本地文件错误 */
                    long lpos2 = lBigFileNextPosition;
                    long lpos1 = fileBig.length() - bisBigFile.available();
                    if (lpos1 == lpos2)
                    {
                        continue;
                    }
                    else if (lpos2 >= lpos1)
                    {
                        bisBigFile.skipNBytes(lpos2 - lpos1);
                        continue;
                    }
                    else
                    {
                        assert(false);
                        return false;
                    }
                }
            }
            catch(IOException e)
            {
                /* 初始化本地文件错误 */
                try
                {
                    long lpos2 = lBigFileNextPosition;
                    long lpos1 = fileBig.length() - bisBigFile.available();
                    if (lpos1 == lpos2)
                    {
                        continue;
                    }
                    else if (lpos2 >= lpos1)
                    {
                        bisBigFile.skipNBytes(lpos2 - lpos1);
                        continue;
                    }
                    else
                    {
                        assert(false);
                        return false;
                    }
                }
                catch(IOException e2)
                {
                    if (bisBigFile!=null)
                    {
                    	try
						{
    	                    bisBigFile.close();
						}
                    	catch(IOException e3)
                    	{
                    	}

                    }
                    return false;
                }
            }

            /* 打开本地文件 */
            FileOutputStream fosSmall;
            try
            {
                // Opening the output stream can still fail; the same skip logic keeps the read
                // position aligned.
                fosSmall = new FileOutputStream(fileSmall);
            }
            catch(FileNotFoundException e)
            {
                /* 初始化本地文件错误 */
                try
                {
                    long lpos2 = lBigFileNextPosition;
                    long lpos1 = fileBig.length() - bisBigFile.available();
                    if (lpos1 == lpos2)
                    {
                        continue;
                    }
                    else if (lpos2 >= lpos1)
                    {
                        bisBigFile.skipNBytes(lpos2 - lpos1);
                        continue;
                    }
                    else
                    {
                        assert(false);
                        return false;
                    }
                }
                catch(IOException e2)
                {
                    return false;
                }
            }
            // Each local file gets its own buffered stream, closed before the next file starts.
            BufferedOutputStream bosSmallFile = new BufferedOutputStream(fosSmall);


            // Copies exactly this file's length, reading at most 64 KiB per call so the read never
            // runs into the next file's bytes.
            while (lSmallFileLeaveLength > 0)
            {
                iReadFileLength = 0;
                try
                {
                    // The cast is safe because the value is at most 65536.
                    iReadFileLength = bisBigFile.read(byBuffFileContent, 0, (int)Math.min(FILE_CONTENT_COPY_LENGTH, lSmallFileLeaveLength));
                }
                catch(IOException e)
                {
                    if (bosSmallFile!=null)
                    {
                    	try
                    	{
                    		bosSmallFile.close();
                    	}
                    	catch(IOException e2)
                    	{	
                    	}
                    }
                    try { bisBigFile.close(); } catch(IOException e3) { }
                    return false;
                }
                // End of stream before the expected length means the received data is short; the
                // batch fails.
                if (iReadFileLength == -1)
                {
                	try
                	{
                		bisBigFile.close();
                	}
                	catch(IOException e2)
                	{	
                	}

                    try
                    {
                    	bosSmallFile.close();
                    }
                    catch(IOException e2)
                	{	
                	}
                    return false;
                }
                try
                {
                    // The remaining count drops by what was actually read, since read may return
                    // fewer bytes than asked.
                    bosSmallFile.write(byBuffFileContent, 0, iReadFileLength);
                    lSmallFileLeaveLength = lSmallFileLeaveLength - iReadFileLength;
                }
                catch(IOException e)
                {
                    if (bosSmallFile!=null)
                    {
                    	try
                    	{
	                    	bosSmallFile.close();
                    	}
                    	catch(IOException e2)
                    	{	
                    	}
                    }
                    try { bisBigFile.close(); } catch(IOException e3) { }
                    return false;
                }
            }
            /* 关闭本地文件句柄 */
            try
            {
            	// A close failure fails the batch, since buffered bytes may not have reached the
            	// file.
            	bosSmallFile.close();
            }
            catch(IOException e2)
        	{	
        		try { bisBigFile.close(); } catch(IOException e3) { }
        		return false;
        	}
            /* EOL转换 */
            int iEOL = aryFilesTransfer.get(arySmallFiles.get(iFileIndex)).m_ienumEOL;
            // Line endings are converted only when a nonzero EOL mode is set and the entry is
            // mergeable; conversion rewrites the file in place.
            if (iEOL != 0)
            {
                EOL eolToReplace = new EOL(m_strTempDir);
                if (aryFilesTransfer.get(arySmallFiles.get(iFileIndex)).m_bMergable == true)
                {
                    BaseDataObject bdoStrError = new BaseDataObject();
                    // A conversion failure fails the whole batch, not just this file.
                    if (!eolToReplace.ConvertFileEOL(strLocalSmallFile, strLocalSmallFile, iEOL, bdoStrError))
                    {
                        try { bisBigFile.close(); } catch(IOException e3) { }
                        return false;
                    }
                }
            }
            /* 属性 */
            if (bSmallFileIsReadOnly)
            {
            	// Applied after writing and conversion, since a read-only file could not be
            	// written.
            	fileSmall.setReadOnly();
            }
            /* 标记是否成功 */
            aryFilesTransfer.get(arySmallFiles.get(iFileIndex)).m_bSuccessful = true;
            // Only files that went through every step are marked successful here.
            aryFilesTransfer.get(arySmallFiles.get(iFileIndex)).m_strDescription = "Completed";
        }   //小文件集循环结束

        try
        {
        	// The received file is closed here; the caller deletes it.
        	bisBigFile.close();
        }
        catch(IOException e2)
    	{	
        	bisBigFile = null;
    	}
        /* 成功返回 */
        return true;
    }

    /**
     * Recv files from server.
     *
     * @return true, if successful
     */
    public boolean recvFilesFromServer()
    {
        // Same preconditions as the send path but for a receive worker.
        assert (m_iSocketIndex >= 0);                           // 检查Socket的序号 m_iSocketIndex
        assert (m_MultiThreadFileTransferClient != null);                   // 检查并发管理主类 m_MultiThreadFileTransferClient
        assert (m_iServerThreadID >= 0);                        // 检查Server端的线程ID号 m_iServerThreadID
        assert (m_iMaxBigFileLength > 0);                       // 文件集小文件打包的最大程度 m_iMaxBigFileLength
        assert (!m_bSendFile);
        assert (m_socketFileTransfer != null);                  // 检查底层封装对象 m_socketFileTransfer
        BaseDataObject bdoStrError = new BaseDataObject();      // 其他的错误信息
        // Reset for the same reason as on send: the worker may be run again.
        m_lTotalFileLengthOfCurentThread = 0;
        m_lTotalFileLengthCurrentSessionOnTransfer = 0;     // 清零，下面有多次循环需要此变量
        m_lHowManyBytesTransferedBeforeCurrentSession = 0;
        
        /* 取出本线程上需要传输的文件总长度 */
        for (int i = 0; i < m_aryRecvFileTransfer.size(); i++)
        {
        	// The total comes from the lengths the caller supplied for the files to receive.
        	m_lTotalFileLengthOfCurentThread += m_aryRecvFileTransfer.get(i).m_lFileLength;
        }
        
        // Probe first so a socket dropped by the server is closed and then reconnected below.
        forKnowingSocketIsValid();
        
        /* 检查连接 */
        boolean bConnected = true;
        // Reconnect only when needed, with the same edition-dependent routine as the send path.
        if (m_socketFileTransfer.isSocketValid())
        {
        	// keep connected
        }
        else if (!connectToServerAndSetKey(bdoStrError))
        {
        	bConnected = false;
        }
    	
        
        // On connection failure the results report the error but, unlike the send path, entries
        // are not marked failed here.
        if (!bConnected)
        {
			/* 进度置为100% */
			m_lHowManyBytesTransferedBeforeCurrentSession = 0;                  // 清零
			// Reports the whole thread total as done so overall progress completes.
			m_lTotalFileLengthCurrentSessionOnTransfer = m_lTotalFileLengthOfCurentThread;  // 重设总字节
			onTransferedPercentCurrentSession(100);
			/* 向界面通知错误信息 */
			OperateResultArray aryOperateResult = new OperateResultArray();
			int iMessageIndex;
			for (iMessageIndex = 0; iMessageIndex < m_aryRecvFileTransfer.size(); iMessageIndex++)
			{
				SOperateResult sOperateResult = new SOperateResult();
				sOperateResult.m_bSuccessful = false;
				sOperateResult.m_strOperateDescription =
				m_aryRecvFileTransfer.get(iMessageIndex).m_strMessageForPump + " : " + bdoStrError.getStringValue();
				aryOperateResult.add(sOperateResult);
			}
			onOperateResultSend(aryOperateResult);                      // 把错误信息广播发出去
			
			// Stores results and wakes the waiting thread before returning.
			m_MultiThreadFileTransferClient.setFileTransferResult(m_aryRecvFileTransfer);
			synchronized(m_MultiThreadFileTransferClient)
			{
				m_MultiThreadFileTransferClient.notify();
			}
	
			return false;
		}
        
  //---------------------------------------------------------------------------------------------------------------------------      
        /* 分组待传送的小文件，各自组成一个个最大为m_iMaxBigFileLength的虚拟大文件或单独传送的文件 */
        IntegerArray arySmallFileIDGrouped = new IntegerArray();    // 传送文件集数组（根据需要合成的大文件里放的单元：小文件、斜线(-1)）
        // Delta grouping is always off for receives, so batches depend only on the size limit.
        groupSmallFilesToBigFile(m_aryRecvFileTransfer, arySmallFileIDGrouped, m_iMaxBigFileLength, false, m_iDeltaTransferMinFileLength);
        /* 传送文件集数组 */
        return recvFilesFromServerInner(m_aryRecvFileTransfer, arySmallFileIDGrouped);
    }
    
    /**
     * Recv files from server inner.
     *
     * @param aryFileTransfer the ary file transfer
     * @param arySmallFileIDGrouped the ary small file id grouped
     * @return true, if successful
     */
    private boolean recvFilesFromServerInner(TransferFileRecvFromServerArray aryFileTransfer,
            IntegerArray arySmallFileIDGrouped)
    {
        // Each batch is one request, one received file and one split; any socket or split failure
        // closes the socket and abandons the rest of the list.
        assert (aryFileTransfer != null);
        assert (arySmallFileIDGrouped != null);
        int iCurrentSmallFileIndex;
        BaseDataObject bdoStrError = new BaseDataObject();      // 其他的错误信息

        /* 传送文件集数组 */
        for (iCurrentSmallFileIndex = 0; iCurrentSmallFileIndex < arySmallFileIDGrouped.size(); )
        {
            // Progress inside a batch is scaled against the batch's own total.
            m_lTotalFileLengthCurrentSessionOnTransfer = 0;                 // 清零，每次循环都要求此变量正确
            /* 取值当前正在传送的大文件 */
            IntegerArray arySmallFiles = new IntegerArray();
            // Same collection as on send: ids up to the next marker or the end of the list.
            while (iCurrentSmallFileIndex < arySmallFileIDGrouped.size() &&
                   arySmallFileIDGrouped.get(iCurrentSmallFileIndex) != -1)
            {
                Integer iCurrentFileID = arySmallFileIDGrouped.get(iCurrentSmallFileIndex);
                arySmallFiles.add(iCurrentFileID);
                m_lTotalFileLengthCurrentSessionOnTransfer += aryFileTransfer.get(iCurrentFileID).m_lFileLength;
                iCurrentSmallFileIndex++;
            }

            /* 这里略过斜线，一次while循环表示一次传输 */
            iCurrentSmallFileIndex++;

            /* 生成包含当前大文件集的数据包 */
            m_buffSend.reset();
            // The header layout matches the upload up to the thread id; the entries then give each
            // file's index and server path but no length.
            m_buffSend.appendInt(SVActionCode.SV_ACTION_RECVFILES_FROMSERVER);                       // 功能码
            this.appendActionVersionReserve();
            m_buffSend.appendBOOL(m_bCompression);                                              // 压缩标志
            // The delta flag is always sent as false for downloads.
            boolean bCanUseDeltaTransfer = false;                                               // DeltaTransfer标志
            m_buffSend.appendBOOL(bCanUseDeltaTransfer);
            
            
            m_buffSend.appendString(m_ParametersToConnect.m_strUserName);                   // 当前使用的用户名
            
            m_buffSend.appendInt(m_iServerThreadID);                                            // Server端的线程ID号

            int iTemp;

            // Entry count precedes the entries so the server can read them.
            m_buffSend.appendInt(arySmallFiles.size());
            for (iTemp = 0; iTemp < arySmallFiles.size(); iTemp++)
            {
                // The order here is the order in which the received data is split back.
                m_buffSend.appendInt(aryFileTransfer.get(arySmallFiles.get(iTemp)).m_iFileIndex);
                m_buffSend.appendString(aryFileTransfer.get(arySmallFiles.get(iTemp)).m_strGetFileFullNameOnServer);
            }

            /* 向Server端发送请求 */
            SocketOperateResult errSocket = m_buffSend.sendPackage(m_socketFileTransfer);
            // A send failure ends the whole receive run, not just this batch.
            if (!processSocketError(errSocket, bdoStrError))
            {
                //Socket错误处理
            	m_socketFileTransfer.close();
                m_lHowManyBytesTransferedBeforeCurrentSession = 0;              // 清零
                m_lTotalFileLengthCurrentSessionOnTransfer = m_lTotalFileLengthOfCurentThread;  // 重设总字节
                onTransferedPercentCurrentSession(100);
                /* 向界面通知错误信息 */
                OperateResultArray aryOperateResult = new OperateResultArray();
                for (int iMessageIndex = 0; iMessageIndex < arySmallFiles.size(); iMessageIndex++)
                {
                    SOperateResult sOperateResult = new SOperateResult();
                    sOperateResult.m_bSuccessful = false;
                    sOperateResult.m_strOperateDescription =
                            aryFileTransfer.get(arySmallFiles.get(iMessageIndex)).m_strMessageForPump + " : " + bdoStrError.getStringValue();
                    aryOperateResult.add(sOperateResult);
                }
                onOperateResultSend(aryOperateResult);                              // 把错误信息广播发出去
                // m_aryRecvFileTransfer is the same array the caller passed in, so the coordinator
                // gets the entries updated so far.
                m_MultiThreadFileTransferClient.setFileTransferResult(m_aryRecvFileTransfer);
                synchronized(m_MultiThreadFileTransferClient)
                {
                	m_MultiThreadFileTransferClient.notify();
                }
                return false;

            }

            /* 读取发来的大文件（Socket,Temp,进度统计） */
            FileTransferWithPercentWrapper fileReceiver = new FileTransferWithPercentWrapper();
            fileReceiver.setMultiThreadFileTransferThreadClient(this);
            // A new temporary name per batch; the file is deleted on every path below.
            String strTempBigFileName = generateTempFileName(m_strTempDir, "GetFile", m_iSocketIndex, m_iServerThreadID);             // 临时文件序号的生成
            // Receives the whole batch into the temporary file; compression follows the flag in
            // the request.
            if (!fileReceiver.recvFile(strTempBigFileName,
                                       m_iSocketIndex,
                                	   m_iServerThreadID,
                                       m_socketFileTransfer,
                                       m_buffRecv,
                                       m_buffSend,
                                       m_strTempDir,
                                       bdoStrError,
                                       m_bCompression))
            {
                /* Socket错误处理 */
            	m_socketFileTransfer.close();
                m_lHowManyBytesTransferedBeforeCurrentSession = 0;          // 清零
                m_lTotalFileLengthCurrentSessionOnTransfer = m_lTotalFileLengthOfCurentThread;  // 重设总字节
                onTransferedPercentCurrentSession(100);
                /* 向界面通知错误信息 */
                OperateResultArray aryOperateResult = new OperateResultArray();
                for (int iMessageIndex = 0; iMessageIndex < arySmallFiles.size(); iMessageIndex++)
                {
                    SOperateResult sOperateResult = new SOperateResult();
                    sOperateResult.m_bSuccessful = false;
                    sOperateResult.m_strOperateDescription =
                            aryFileTransfer.get(arySmallFiles.get(iMessageIndex)).m_strMessageForPump + " : " + bdoStrError.getStringValue();
                    aryOperateResult.add(sOperateResult);
                }

                /* 删除由我们产生的大文件（里面可能写了一半）*/
                {
                    // Deletes a partial download so a failed batch leaves no temporary file
                    // behind.
                    File fileBig = new File(strTempBigFileName);
                    fileBig.delete();
                    fileBig = null;
                }
                onOperateResultSend(aryOperateResult);                              // 把错误信息广播发出去
                m_MultiThreadFileTransferClient.setFileTransferResult(m_aryRecvFileTransfer);
                synchronized(m_MultiThreadFileTransferClient)
                {
                	m_MultiThreadFileTransferClient.notify();
                }
                return false;

            }


            /* 从发来的大文件中拆分出各个小文件 */
            if (!getSmallFileFromBigFile(aryFileTransfer, strTempBigFileName, arySmallFiles))
            {
                /* 操作文件错误 */
            	m_socketFileTransfer.close();
                // A split failure is treated like a socket failure: the socket is closed, the run
                // ends, and each file gets a fixed receive error.
                m_lHowManyBytesTransferedBeforeCurrentSession = 0;          // 清零
                m_lTotalFileLengthCurrentSessionOnTransfer = m_lTotalFileLengthOfCurentThread;  // 重设总字节
                onTransferedPercentCurrentSession(100);
                /* 向界面通知错误信息 */
                OperateResultArray aryOperateResult = new OperateResultArray();
                for (int iMessageIndex = 0; iMessageIndex < arySmallFiles.size(); iMessageIndex++)
                {
                    SOperateResult sOperateResult = new SOperateResult();
                    sOperateResult.m_bSuccessful = false;
                    sOperateResult.m_strOperateDescription =
                            aryFileTransfer.get(arySmallFiles.get(iMessageIndex)).m_strMessageForPump + " : " + "Error receiving file.";
                    aryOperateResult.add(sOperateResult);
                }
                /* 删除由我们产生的大文件*/
                {
                    File fileBig = new File(strTempBigFileName);
                    fileBig.delete();
                    fileBig = null;
                }
                onOperateResultSend(aryOperateResult);                              // 把错误信息广播发出去
                m_MultiThreadFileTransferClient.setFileTransferResult(m_aryRecvFileTransfer);
                synchronized(m_MultiThreadFileTransferClient)
                {
                	m_MultiThreadFileTransferClient.notify();
                }

                return false;
            }
            /* 删除由我们产生的大文件 */
            {
                // After a successful split the received file is no longer needed.
                File fileBig = new File(strTempBigFileName);
                fileBig.delete();
                fileBig = null;
            }

            /* 成功发送(100%) */
            onTransferedPercentCurrentSession(100);
            // Accumulates batch bytes so the next batch's percentages start from the right offset.
            m_lHowManyBytesTransferedBeforeCurrentSession += m_lTotalFileLengthCurrentSessionOnTransfer;

            /* 处理结果返回到上层界面 */
            OperateResultArray aryOperateResult = new OperateResultArray();
            for (int iMessageIndex = 0; iMessageIndex < arySmallFiles.size(); iMessageIndex++)
            {
                SOperateResult sOperateResult = new SOperateResult();
                // Each message carries the success flag and description set by
                // getSmallFileFromBigFile.
                sOperateResult.m_bSuccessful = aryFileTransfer.get(arySmallFiles.get(iMessageIndex)).m_bSuccessful;
                sOperateResult.m_strOperateDescription =
                        aryFileTransfer.get(arySmallFiles.get(iMessageIndex)).m_strMessageForPump + " : " + aryFileTransfer.get(arySmallFiles.get(iMessageIndex)).m_strDescription;
                aryOperateResult.add(sOperateResult);
            }
            onOperateResultSend(aryOperateResult);                      // 把结果广播发出去


        }

        /* 成功群发 */
        m_MultiThreadFileTransferClient.setFileTransferResult(m_aryRecvFileTransfer);
        // Final notify after the full result array is stored.
        synchronized(m_MultiThreadFileTransferClient)
        {
        	m_MultiThreadFileTransferClient.notify();
        }

        return true;
    }
    
    /**
     * Connect to server and set key for SAWS.
     *
     * @param bdoStrError the bdo str error
     * @return true, if successful
     */
    private boolean connectToServerAndSetKeyforSAWS(BaseDataObject bdoStrError)
    {
        // Connects with the field-by-field handshake; when the server chose Blowfish, the user's
        // key is sent and both buffers switch to it before they are registered with the
        // coordinator.
        BaseDataObject bdoIEnumEncryptType = new BaseDataObject();
        if (!connectToServer(bdoIEnumEncryptType, bdoStrError))
        {
            return false;
        }
        else
        {
            /* 发送加密密匙 */
            if (bdoIEnumEncryptType.getIntValue() == EnumEncryptType.enumBlowFishEncrypted) // Blowfish
            {
                // The key package is built in the freshly installed buffers, which are still keyed
                // with the initial key at this point.
                m_buffSend.reset();
                m_buffSend.appendInt(SVActionCode.SV_ACTION_SETSOCKETBUFFERKEY);
                this.appendActionVersionReserve();
                // Layout: action code, version bytes, a random int, server thread id, second key
                // half, first key half, another random int.
                m_buffSend.appendInt((int)(Math.random() * Integer.MAX_VALUE));             // 随机数
                m_buffSend.appendInt(m_iServerThreadID);

                {
                	// The user key is split into two 8-byte halves, which requires at least 16
                	// bytes in m_byteAryUserKey.
                	byte []aryByteSecondHalfKey = new byte[8];
                	byte []aryByteFirstHalfKey = new byte[8];
                	int iKeyLen;
                	for (iKeyLen = 0; iKeyLen < 8; iKeyLen++)
                	{
                		aryByteFirstHalfKey[iKeyLen] = m_ParametersToConnect.m_byteAryUserKey[iKeyLen];
                		aryByteSecondHalfKey[iKeyLen] = m_ParametersToConnect.m_byteAryUserKey[iKeyLen + 8];
                	}
                	// 先发后半段密匙，再发前半段
                	m_buffSend.appendByteArray(aryByteSecondHalfKey, 8);
                	// The first half goes last, after the second half, matching the order noted
                	// above.
                	m_buffSend.appendByteArray(aryByteFirstHalfKey, 8);
                }
                m_buffSend.appendInt((int)(Math.random() * Integer.MAX_VALUE));             // 随机数
                // The new result object is replaced at once by the result of sendPackage.
                SocketOperateResult errSocket = new SocketOperateResult();
                errSocket = m_buffSend.sendPackage(m_socketFileTransfer);
                // Only after this package is sent do both buffers switch to the user key, so every
                // later package uses the new key.
                if (!processSocketError(errSocket, bdoStrError))
                {
                	return false;
                }

                ((SocketRecvEncryptedBuffer)m_buffRecv).setEncryptKey(m_ParametersToConnect.m_byteAryUserKey);
                ((SocketSendEncryptedBuffer)m_buffSend).setEncryptKey(m_ParametersToConnect.m_byteAryUserKey);
            }

            /* 在仲裁器中注册SocketBufffer */
            m_MultiThreadFileTransferClient.setBufferFromThreadClient(m_buffRecv, m_buffSend, m_iSocketIndex);
            // After registration the coordinator and this worker share the same buffer objects.
            return true;
        }

    }
    
    /**
     * Connect to server and set key.
     *
     * @param bdoStrError the bdo str error
     * @return true, if successful
     */
    private boolean connectToServerAndSetKey(BaseDataObject bdoStrError)
    {
    	// Edition 0 reconnects only when this worker has its own socket; when it rides the main
    	// socket no connection is made and success is returned.
    	if (ProductInfo.edition == 0) // VersionControl
        {
        	// The main socket's connection is left alone here.
        	if (!m_bUserMainSocketFileTransfer)
        	{
	        	if (!connectToVersionControlServer(bdoStrError))
	        	{
	        		return false;
	        	}
        	}
        	return true;
        }
    	else // SAWS
    	{
    		// Other editions always go through the field-by-field handshake, regardless of the
    		// main-socket flag.
    		return connectToServerAndSetKeyforSAWS(bdoStrError);
    	}
    }
    
    /**
     * On operate result send.
     *
     * @param aryOperateResult the ary operate result
     */
    private void onOperateResultSend(OperateResultArray aryOperateResult)
    {
    	// Forwards batch results to the coordinator.
    	m_MultiThreadFileTransferClient.onOperateResultSend(aryOperateResult);
    }
	
	/**
	 * Append action version reserve.
	 */
	private void appendActionVersionReserve() 
    {
		// Every request here calls this right after the action code; edition 0 writes one byte,
		// other editions two zero bytes, so header layout differs by edition.
		if (ProductInfo.edition == 0) // Version Control
        {
			m_buffSend.appendByte((byte) 1);
        }
		else // SAWS
        {
            m_buffSend.appendByte((byte) 0);
            m_buffSend.appendByte((byte) 0);
        }
    }
	
	/**
	 * Connect to version control server.
	 *
	 * @param bdoStrError the bdo str error
	 * @return true, if successful
	 */
	private boolean connectToVersionControlServer(BaseDataObject bdoStrError)
	{
		// Reaches a host first, then sends the fixed integer and the version "4" without reading a
		// reply, and finishes with one options package whose reply carries an error code, a
		// description and the encryption type.
		if (!socketConnect(bdoStrError))
		{
			return false;
		}
		
		// The same fixed integer as in connectToServer; here no echo is read back.
		SocketOperateResult socketOperateResult = m_socketFileTransfer.sendInt(-1275730626);     // 幻数
        if (socketOperateResult.isSucceed())
        	socketOperateResult = m_socketFileTransfer.sendString("4");     // Socket版本号
        if (!socketOperateResult.isSucceed())
        {
        	int errSocket = socketOperateResult.getSocketError();
            m_socketFileTransfer.close();

            // Any failure of the two writes closes the socket and maps the failure to a message.
            switch(errSocket)
            {
            case SocketOperateResult.SOCKET_CLOSE:
                bdoStrError.setStringValue("Peer closed down the SOCKET connection");
                return false;

            case SocketOperateResult.SOCKET_ERROR:
                bdoStrError.setStringValue("Error connecting to server");
                return false;
                
            case SocketOperateResult.SOCKET_CANCELED:
                bdoStrError.setStringValue("Canceled");
                return false;
                
            default:
	            assert(false); // 不应该
	            bdoStrError.setStringValue("Error connecting to server");
	            return false;
            }
        }
        
        // Options package: true, false, cache level 0, organization id, client type, cache host
        // count and names, an empty string, need-database false, reconnect true.
        m_buffSend.reset();
        m_buffSend.appendBOOL(true);
        m_buffSend.appendBOOL(false);
        
        int iCacheServerLevel = 0;
        m_buffSend.appendInt(iCacheServerLevel);
        m_buffSend.appendInt(m_ParametersToConnect.m_iOrganizationID);
        m_buffSend.appendInt(m_ParametersToConnect.m_iEnumClientType);
        m_buffSend.appendInt(m_ParametersToConnect.m_aryCacheServerDNS.size());
        for (int i = 0; i < m_ParametersToConnect.m_aryCacheServerDNS.size(); i++)
        {
        	m_buffSend.appendString(m_ParametersToConnect.m_aryCacheServerDNS.get(i));
        }
        
        m_buffSend.appendString("");
        
        boolean bNeedConnectToDB = false;
        m_buffSend.appendBOOL(bNeedConnectToDB);

        boolean bReConnectToVersionControlServer = true;
		m_buffSend.appendBOOL(bReConnectToVersionControlServer);
		
        // Package-level send and receive failures are turned into messages by processSocketError.
        socketOperateResult = m_buffSend.sendPackage(m_socketFileTransfer);
        if (!processSocketError(socketOperateResult, bdoStrError))
        {
            return false;
        }

        socketOperateResult = m_buffRecv.recvPackage(m_socketFileTransfer);
        if (!processSocketError(socketOperateResult, bdoStrError))
        {
            return false;
        }
        // Reply layout: error code, description, then encryption type; these reads must follow
        // that order.
        SV_ERR errSV = new SV_ERR();
        errSV.m_iSVErrCode = m_buffRecv.getInt();
        errSV.m_strDescription = m_buffRecv.getString();
        // The description is copied into the error even on success, then replaced by "Completed"
        // at the end.
        bdoStrError.setStringValue(errSV.m_strDescription);
        if (errSV.m_iSVErrCode != 0)
        {
            return false;
        }
        
        
        BaseDataObject bdoIEnumEncryptType = new BaseDataObject();
        // Only SSL leads to an extra step here; the buffers are kept as they were.
        bdoIEnumEncryptType.setIntValue(m_buffRecv.getInt());

        // SSL triggers a handshake on the socket with the configured CA file path.
        if (bdoIEnumEncryptType.getIntValue() == EnumEncryptType.enumSSLEncrypted) // SSL
        {
            /* 开始握手 */
            if (!m_socketFileTransfer.startHandshake(m_ParametersToConnect.m_strPublicCAFileFullPath, bdoStrError))
            {
                m_socketFileTransfer.close();
                return false;
            }
        }
        
        bdoStrError.setStringValue("Completed");
        return true; // 成功连接
	}
			
	/**
	 * Socket connect.
	 *
	 * @param bdoStrError the bdo str error
	 * @return true, if successful
	 */
	private boolean socketConnect(BaseDataObject bdoStrError)
    {
        // Picks candidate hosts: only the cache server when one is used, otherwise the cache host
        // list when hosting, else the single server; the port follows the same choice.
        SocketOperateResult socketOperateResult = null;
        
        if (m_socketFileTransfer.isSocketValid())
            m_socketFileTransfer.close();
        
        StringArray aryDNS = new StringArray();
        int iPort = 0;
        // The cache server uses its own port; otherwise the main port applies to every candidate.
        if (m_ParametersToConnect.m_bUseCacheServer)
		{
        	aryDNS.add(m_ParametersToConnect.m_strCacheServer);
			iPort = m_ParametersToConnect.m_iCacheServerPort;
		}
		else
		{
			if (m_ParametersToConnect.m_bHosting)
				aryDNS = m_ParametersToConnect.m_aryCacheServerDNS;
			else
				aryDNS.add(m_ParametersToConnect.m_strServer);
			// The same port is used for every host in the hosting list.
			iPort = m_ParametersToConnect.m_iPort;
		}
        
        // Without a proxy each host is tried directly in list order.
        if (m_ParametersToConnect.m_ienumProxyType == EnumProxyType.NOPROXY)
        {
            // 2. 连接服务器的套接字
        	int iDNSIndex;
        	// Tries hosts until one connects or the attempt is cancelled; the result kept is from
        	// the last host tried.
        	for (iDNSIndex = 0; iDNSIndex < aryDNS.size(); iDNSIndex++)
        	{
	        	socketOperateResult = m_socketFileTransfer.connect(aryDNS.get(iDNSIndex), iPort);
	            // Cancellation stops the loop at once instead of trying the remaining hosts.
	            if (socketOperateResult.isSucceed() || socketOperateResult.isSocketCanceled())
	            {
	                break;
	            }
        	}
        	// Only the final attempt's result decides success.
        	if (!socketOperateResult.isSucceed())
            {
            	int errSocket = socketOperateResult.getSocketError();
                if (errSocket == SocketOperateResult.SOCKET_CANCELED)
                {
                	bdoStrError.setStringValue("Canceled");
                }
                else
                {
                	bdoStrError.setStringValue("Error connecting to " + ProductInfo.fullProductName + " server.");
                }
                return false;
            }
            else
            	return true;
        }
        else
        {
			String strProxyProtocol = "";
			// The protocol name is used only in the connect-failure message.
			switch(m_ParametersToConnect.m_ienumProxyType)
			{
			case EnumProxyType.SOCKS4: // Socks 4
				strProxyProtocol = "SOCKS4";
				break;
			case EnumProxyType.SOCKS5: // Socks 5
				strProxyProtocol = "SOCKS5";
				break;
			case EnumProxyType.HTTP: // Http
				strProxyProtocol = "HTTP";
				break;
			default:
				assert(false);
				break;
			}

			int iErrProxy = 0;
			ProxyClient proxyClient = new ProxyClient();
			int iDNSIndex;
        	// Same host loop through the proxy; each attempt asks the proxy for a different host.
        	for (iDNSIndex = 0; iDNSIndex < aryDNS.size(); iDNSIndex++)
        	{
				iErrProxy = proxyClient.connectProxy(m_socketFileTransfer,
				     				                m_ParametersToConnect.m_strProxyServer,
				     				                m_ParametersToConnect.m_iProxyPort,
							                        aryDNS.get(iDNSIndex),
				     				                iPort,
				     				                m_ParametersToConnect.m_ienumProxyType,
				     				                m_ParametersToConnect.m_bProxyNeedAuthentication,
				     				                m_ParametersToConnect.m_strProxyUserName,
				     				                m_ParametersToConnect.m_strProxyPassword
				     				                );
				// Stops on success or cancellation; any other code moves on to the next host.
				if (iErrProxy == 0 ||
				    iErrProxy == ProxySocketError.PROXYSOCKET_SOCKETCANCEL)
	            {
	                break;
	            }
        	}
			
	        // The code from the last attempt picks the message; zero means connected through the
	        // proxy.
	        switch(iErrProxy)
	        {
	        case 0:
	        	bdoStrError.setStringValue("Completed");
	        	return true;
	        case ProxySocketError.PROXYSOCKET_SOCKETERROR:
	        	m_socketFileTransfer.close();
	        	bdoStrError.setStringValue("Socket error occurred");
	        	return false;
	        case ProxySocketError.PROXYSOCKET_SOCKETCANCEL:
	        	m_socketFileTransfer.close();
	        	bdoStrError.setStringValue("Canceled");
	        	return false;
	        case ProxySocketError.PROXYSOCKET_CONNECTPROXYERROR:
        		m_socketFileTransfer.close();
        		bdoStrError.setStringValue("Error connecting to " + strProxyProtocol + "proxy server " + m_ParametersToConnect.m_strProxyServer + ":" + m_ParametersToConnect.m_iProxyPort);
	        	return false;
	        case ProxySocketError.PROXYSOCKET_PROXYSERVERRESPONSEERROR:
	        	m_socketFileTransfer.close();
	        	bdoStrError.setStringValue("Error getting response from proxy server");
	        	return false;
	        case ProxySocketError.PROXYSOCKET_SOCKETOUTOFMEMORY:
	        	m_socketFileTransfer.close();
	        	bdoStrError.setStringValue("Out of memory");
	        	return false;
	        case ProxySocketError.PROXYSOCKET_AUTHERROR:
	        	m_socketFileTransfer.close();
	        	bdoStrError.setStringValue("Proxy server authentication failed");
	        	return false;
	        case ProxySocketError.PROXYSOCKET_REMOTEADDRESSERROR:
	        	m_socketFileTransfer.close();
	        	// Because the loop stops only on success or cancel, a remote-address failure means
	        	// every host was tried, so the message names the last one in the list.
	        	bdoStrError.setStringValue("Connected to proxy server successfully, but failure connecting to remote server " + aryDNS.get(aryDNS.size() - 1) + ":" + iPort);
	        	return false;
	        default:
	        	assert(false); // 不应该
	        	bdoStrError.setStringValue("Error connecting to proxy server");
	        	return false;
	        }
        }
    }

}
