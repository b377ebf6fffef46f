package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.SOperateResult;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVAddFile;
import com.talreren.sourcehero.common.operate.SSVItemToMove;
import com.talreren.sourcehero.common.operate.SServerOperationFile;
import com.talreren.sourcehero.common.operate.SVAddFileArray;
import com.talreren.sourcehero.common.operate.SVItemToMoveArray;
import com.talreren.sourcehero.common.operate.SVServerOperationFileArray;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.keyword.KeyWordExpansionFileInfo;
import com.talreren.sourcehero.keyword.KeywordExpansion;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

public class SHLowLevelInner {

    /**
     * The class member
     */
    private String m_strTempDir;
    /**
     * Set only after the connection check passes, so every early return before that leaves it
     * unchanged. Each return after it is set resets it, including the underflow handlers.
     */
    private boolean m_bBusy;
    private boolean m_bCompression;
    private boolean m_bDeltaTransfer;

    private int m_ienumConnectionType;

    private SyncCancelableSocket m_sktClient;
    private MultiThreadFileTransferClient m_fileTransfer;

    private SocketRecvBuffer m_buffRecv;
    private SocketSendBuffer m_buffSend;

    private String m_strUserName;
    private int m_iServerThreadID;

    private StringArray m_aryKeywordExpansionFileType;// all the file types use key word expansion

    protected int addFiles(String strParentProject,long lParentProjectID,boolean bByParentProjectID,
                           StringArray aryProjectNeedToCreate,SVAddFileArray aryAddFiles,String strComment,Calendar timeAdd,
                           BaseDataObject bdoBHaveSentAddCommandToServer,
                           LongArray aryLong,
                           BaseDataObject bdoBCanceled,BaseDataObject bdoStrError){

        try{
            assert(aryAddFiles!=null);

            // If both lists are empty, the method returns before any out parameter is reset, so
            // the caller's flags keep their earlier values. Both arrays must be non-null, because
            // size() is called on them before anything else.
            if(aryAddFiles.size()==0&&aryProjectNeedToCreate.size()==0)return 0;

            bdoBCanceled.setBooleanValue(false);
            bdoBHaveSentAddCommandToServer.setBooleanValue(false);

            assert(m_bBusy==false);
            if(m_bBusy){
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int iResult;
            // The connection is checked before the busy flag is set, so a failed connect leaves
            // the object usable.
            if((iResult=keepConnection(bdoBCanceled,bdoStrError))!=0)return iResult;

            m_bBusy=true;
            /**
             * Begin sending files to server
             */

            OperateResultArray aryOperateResult=new OperateResultArray();SOperateResult svOperateResult=new SOperateResult();
            svOperateResult.m_bSuccessful=true;svOperateResult.m_strOperateDescription="Begin sending files to server...";
            aryOperateResult.add(svOperateResult);
            onOperateResultSendWithoutCancel(aryOperateResult);

            /* in the produce of uploading file to the server*/

            SVTransferFileSendToServerArray aryFilesToSend=new SVTransferFileSendToServerArray();
            if(aryAddFiles.size()>0){
                for(int iFileIndex=0;iFileIndex<aryAddFiles.size();iFileIndex++){
                    SSVTransferFileSendToServer sSendFile=new SSVTransferFileSendToServer();
                    // Send entries are built in the same order as aryAddFiles, so index i in
                    // aryFilesToSend is read back as index i in aryAddFiles below.
                    sSendFile.m_iFileIndex=iFileIndex;
                    sSendFile.m_strLocalFileName=aryAddFiles.get(iFileIndex).m_strFileFullNameInLocal;
                    sSendFile.m_lFileLength=getLocalFileSize(sSendFile.m_strLocalFileName);
                    sSendFile.m_strMessageForPump="Sending "+aryAddFiles.get(iFileIndex).m_strFileFullNameInLocal+" to server";
                    aryFilesToSend.add(sSendFile);
                }
                // The transfer reports progress only up to 80%. The remaining 80 to 100 covers the
                // server-side add step.
                m_fileTransfer.setFileTransferPercentRange(0,80);
                m_fileTransfer.sendFilesToServer(aryFilesToSend,m_bCompression,m_bDeltaTransfer,m_iServerThreadID,m_ienumConnectionType,m_strTempDir,getParametersOfConnection(),m_aryKeywordExpansionFileType,this);
                for(int iFileIndex=0;iFileIndex<aryAddFiles.size();iFileIndex++){
                    /**
                     * The file ID (m_lFileID) of the SSVAddFile is not set yet at this point
                     */
                    if(aryFilesToSend.get(iFileIndex).m_bSuccessful){
                        aryAddFiles.get(iFileIndex).m_iResult=0;
                    }else{
                        // 19000 marks a failed transfer. Only files with result 0 are passed on to
                        // the server add step.
                        aryAddFiles.get(iFileIndex).m_iResult=19000;
                    }
                    aryAddFiles.get(iFileIndex).m_strDescription=aryFilesToSend.get(iFileIndex).m_strDescription;
                    for(int iMD5Index=0;iMD5Index<16;iMD5Index++)
                        aryAddFiles.get(iFileIndex).m_strMD5[iMD5Index]=aryFilesToSend.get(iFileIndex).m_strMD5[iMD5Index];
                    aryAddFiles.get(iFileIndex).m_lFileSize=aryFilesToSend.get(iFileIndex).m_lFileLength;
                    aryAddFiles.get(iFileIndex).m_timeModification=aryFilesToSend.get(iFileIndex).m_timeModification;

                    aryAddFiles.get(iFileIndex).m_bIncludeKeywordExpansion=aryFilesToSend.get(iFileIndex).m_bIncludeKeywordExpansion;
                }
            }

            if(isCancelRequested()){
                // On cancel after the transfer, both the command socket and the transfer sockets
                // are closed. The next call then has to reconnect through keepConnection.
                m_sktClient.close();
                m_fileTransfer.closeAllSocket();

                bdoBCanceled.setBooleanValue(true);
                clearCancelRequest();m_bBusy=false;bdoStrError.setStringValue("Canceled");return 12007;
            }

            OperateResultArray aryOperateResult1=new OperateResultArray();SOperateResult svOperateResult1=new SOperateResult();
            svOperateResult1.m_bSuccessful=true;svOperateResult1.m_strOperateDescription="Send files to server completed";
            aryOperateResult1.add(svOperateResult1);
            onOperateResultSendWithoutCancel(aryOperateResult1);

            onOperatePercentDone(80);

            /**
             * Begin adding files to server
             */

            SVServerOperationFileArray aryServerOperationFiles=new SVServerOperationFileArray();
            for(int iFileIndex=0;iFileIndex<aryAddFiles.size();iFileIndex++){
                if(aryAddFiles.get(iFileIndex).m_iResult==0){//no error in transfer file
                    SServerOperationFile sAddFile=new SServerOperationFile();
                    // The entry starts as a failure (19001) and keeps that until a server reply
                    // overwrites it.
                    sAddFile.m_iResult=19001;
                    sAddFile.m_strDescription="Error occured";
                    // m_iFileIndex maps each server entry back to its slot in aryAddFiles, because
                    // failed transfers leave gaps. For example, if file 1 of 0..2 failed, the
                    // entries hold indexes 0 and 2.
                    sAddFile.m_iFileIndex=iFileIndex;
                    sAddFile.m_strFileRelativePathAndNameOnServer=aryAddFiles.get(iFileIndex).m_strFileRelativePathAndNameOnServer;
                    sAddFile.m_bMergable=aryAddFiles.get(iFileIndex).m_bMergable;
                    for(int iMD5Index=0;iMD5Index<16;iMD5Index++)
                        sAddFile.m_strMD5[iMD5Index]=aryAddFiles.get(iFileIndex).m_strMD5[iMD5Index];
                    sAddFile.m_lFileSize=aryAddFiles.get(iFileIndex).m_lFileSize;
                    sAddFile.m_timeModification=aryAddFiles.get(iFileIndex).m_timeModification;

                    sAddFile.m_bIncludeKeywordExpansion=aryAddFiles.get(iFileIndex).m_bIncludeKeywordExpansion;
                    aryServerOperationFiles.add(sAddFile);
                }
            }
            /* nothing to be added to the server return without wasting to much time */
            if(aryServerOperationFiles.size()==0&&aryProjectNeedToCreate.size()==0){m_bBusy=false;bdoStrError.setStringValue("Completed");return 0;}

            OperateResultArray aryOperateResult2=new OperateResultArray();SOperateResult svOperateResult2=new SOperateResult();
            svOperateResult2.m_bSuccessful=true;svOperateResult2.m_strOperateDescription="Begin adding files on server...";
            aryOperateResult2.add(svOperateResult2);
            onOperateResultSendWithoutCancel(aryOperateResult2);

            m_buffSend.reset();
            // Command code 36. Every field below is written in the order the server parses it, so
            // the order and types must not change.
            m_buffSend.appendInt(36);
            appendActionVersionReserve();
            m_buffSend.appendString(strParentProject);
            m_buffSend.appendLong(lParentProjectID);
            m_buffSend.appendBOOL(bByParentProjectID);
            m_buffSend.appendString(strComment);
            m_buffSend.appendInt(m_iServerThreadID);

            m_buffSend.appendInt(aryProjectNeedToCreate.size());
            for(int iProjectIndex=0;iProjectIndex<aryProjectNeedToCreate.size();iProjectIndex++)
                m_buffSend.appendString(aryProjectNeedToCreate.get(iProjectIndex));

            int iAddFileCount=aryServerOperationFiles.size();
            m_buffSend.appendInt(iAddFileCount);
            for(int iFileIndex=0;iFileIndex<iAddFileCount;iFileIndex++){
                m_buffSend.appendInt(aryServerOperationFiles.get(iFileIndex).m_iFileIndex);
                m_buffSend.appendString(aryServerOperationFiles.get(iFileIndex).m_strFileRelativePathAndNameOnServer);
                m_buffSend.appendBOOL(aryServerOperationFiles.get(iFileIndex).m_bMergable);
                // The MD5 is always written as exactly 16 bytes.
                m_buffSend.appendByteArray(aryServerOperationFiles.get(iFileIndex).m_strMD5,16);
                m_buffSend.appendLong(aryServerOperationFiles.get(iFileIndex).m_lFileSize);
                m_buffSend.appendFILETIME(aryServerOperationFiles.get(iFileIndex).m_timeModification);

                m_buffSend.appendBOOL(aryServerOperationFiles.get(iFileIndex).m_bIncludeKeywordExpansion);
            }

            int ierrSocket=m_buffSend.sendPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){m_bBusy=false;return ierrSocket;}
            /* the command has been sent to the server for adding files */
            bdoBHaveSentAddCommandToServer.setBooleanValue(true);

            ierrSocket=m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){m_bBusy=false;return ierrSocket;}

            SV_ERR errSV=new SV_ERR();
            errSV.m_iSVErrCode=(int)m_buffRecv.getInt();
            errSV.m_strDescription=m_buffRecv.getString();

            if(errSV.m_iSVErrCode==0){//SV no error occurred
                // The caller's Calendar is updated in place. It is also used as the check-in time
                // for keyword expansion below.
                timeAdd.setTimeInMillis(m_buffRecv.getFILETIME().getTimeInMillis());
                // Must be read to keep the buffer position for the fields that follow. The
                // assignment only changes the local parameter copy.
                lParentProjectID=m_buffRecv.getLong();
                int iProjectIDCount=m_buffRecv.getInt();
                for(int iProjectIDIndex=0;iProjectIDIndex<iProjectIDCount;iProjectIDIndex++){
                    long lProjectID=m_buffRecv.getLong();
                    // IDs are appended to aryLong, and the array is never cleared here.
                    aryLong.add(lProjectID);
                }
                // Reply entries are matched by position to aryServerOperationFiles, in the order
                // they were sent.
                iAddFileCount=(int)m_buffRecv.getInt();
                for(int iFileIndex=0;iFileIndex<iAddFileCount;iFileIndex++){
                    aryServerOperationFiles.get(iFileIndex).m_lFileID=m_buffRecv.getLong();
                    aryServerOperationFiles.get(iFileIndex).m_iResult=(int)m_buffRecv.getInt();
                    aryServerOperationFiles.get(iFileIndex).m_strDescription=m_buffRecv.getString();
                }

                /* copy the server results back to the files to add */
                int iServerOperationFilesCount=aryServerOperationFiles.size();
                for(int iFileIndex=0;iFileIndex<iServerOperationFilesCount;iFileIndex++){
                    int iAddFileIndex=aryServerOperationFiles.get(iFileIndex).m_iFileIndex;
                    aryAddFiles.get(iAddFileIndex).m_lFileID=aryServerOperationFiles.get(iFileIndex).m_lFileID;
                    aryAddFiles.get(iAddFileIndex).m_iResult=aryServerOperationFiles.get(iFileIndex).m_iResult;
                    aryAddFiles.get(iAddFileIndex).m_strDescription=aryServerOperationFiles.get(iFileIndex).m_strDescription;

                    if(aryAddFiles.get(iAddFileIndex).m_iResult==0){
                        /* process the key word expansion if necessary*/
                        if(aryAddFiles.get(iAddFileIndex).m_bIncludeKeywordExpansion){
                            KeywordExpansion keywordExpansion=new KeywordExpansion();
                            KeyWordExpansionFileInfo keyWordExpansionFileInfo=new KeyWordExpansionFileInfo();

                            String strSVServerFileFullName=strParentProject;
                            String strSVServerFileName=aryAddFiles.get(iAddFileIndex).m_strFileRelativePathAndNameOnServer;

                            // Joins project and relative name with exactly one slash. For example,
                            // "/proj/" and "/a.txt" become "/proj/a.txt".
                            if(strSVServerFileFullName.endsWith("/"))
                                strSVServerFileFullName=strSVServerFileFullName.substring(0,strSVServerFileFullName.length()-1);//without "/"
                            if(strSVServerFileName.startsWith("/"))
                                strSVServerFileName=strSVServerFileName.substring(1);//without "/"
                            strSVServerFileFullName=strSVServerFileFullName+"/"+strSVServerFileName;
                            keyWordExpansionFileInfo.m_strFileFullName=strSVServerFileFullName;
                            keyWordExpansionFileInfo.m_strUserName=m_strUserName;
                            keyWordExpansionFileInfo.m_timeModification=aryAddFiles.get(iAddFileIndex).m_timeModification;
                            keyWordExpansionFileInfo.m_timeCheckin=timeAdd;
                            // A newly added file starts at version 1.
                            keyWordExpansionFileInfo.m_lVersionNumber=1;//initial version number
                            // An empty temp directory is replaced by the app data directory, and
                            // the member keeps that value for later calls.
                            if(m_strTempDir.compareTo("")==0)m_strTempDir=ProductInfo.getDataDirectory();
                            // Expansion runs on the local file only after the server accepted the
                            // add.
                            keywordExpansion.keywordExpand(aryAddFiles.get(iAddFileIndex).m_strFileFullNameInLocal,m_strTempDir,keyWordExpansionFileInfo);
                        }
                    }
                }

                /* to sent message back to the UI */
                OperateResultArray aryOperateResult3=new OperateResultArray();
                for(int iFileIndex=0;iFileIndex<iServerOperationFilesCount;iFileIndex++){
                    SOperateResult svOperateResult3=new SOperateResult();

                    int iAddFileIndex=aryServerOperationFiles.get(iFileIndex).m_iFileIndex;
                    svOperateResult3.m_bSuccessful=aryAddFiles.get(iAddFileIndex).m_iResult==0?true:false;
                    svOperateResult3.m_strOperateDescription="Adding " + aryAddFiles.get(iAddFileIndex).m_strFileFullNameInLocal + " : "
                            + aryAddFiles.get(iAddFileIndex).m_strDescription;

                    aryOperateResult3.add(svOperateResult3);
                }
                onOperateResultSendWithoutCancel(aryOperateResult3);
            }

            // A cancel requested during the server exchange only sets the flags. The sockets stay
            // open, and the server's result code is still returned.
            if(isCancelRequested()){bdoBCanceled.setBooleanValue(true);bdoStrError.setStringValue("Canceled");}

            onOperatePercentDone(100);

            // Cleared before the final error processing and messages, so callbacks from there can
            // start a new operation.
            m_bBusy=false;

            if(processSVError(errSV,bdoStrError)==0){
                OperateResultArray aryOperateResult3=new OperateResultArray();SOperateResult svOperateResult3=new SOperateResult();
                svOperateResult3.m_bSuccessful=true;svOperateResult3.m_strOperateDescription="Adding files on server completed";
                aryOperateResult3.add(svOperateResult3);
                onOperateResultSendWithoutCancel(aryOperateResult3);
            }

            return errSV.m_iSVErrCode;

        }catch(BufferUnderflowException e){
            m_bBusy=false;
            SV_ERR errSV=new SV_ERR();
            errSV.m_iSVErrCode=-10001;errSV.m_strDescription="Socket buffer error.";

            return processSVError(errSV,bdoStrError);
        }
    }
    /**
     * Moves items under a target project in one request. Per-item results are written into
     * aryItemsToMove, and the overall server code is returned. Unlike addFiles, it sends no
     * progress messages.
     */
    protected int moveItems(String strTargetProjectFullName, long lTargetProjectID, boolean bTargetProjectID, SVItemToMoveArray aryItemsToMove, String strComment, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError){
        try{
            assert (aryItemsToMove != null);

            // The canceled flag is reset even on the busy return below, but bdoStrError is only
            // set on failure paths.
            bdoBCanceled.setBooleanValue(false);

            assert (m_bBusy == false);
            if (m_bBusy) {
                bdoStrError.setStringValue("The system is busy. Please try it later.");
                return 12006;
            }

            int iResult;
            if ((iResult = keepConnection(bdoBCanceled, bdoStrError)) != 0) return iResult;

            m_bBusy = true;

            SV_ERR errSV=new SV_ERR();

            /**
             * send command to SVServer to move items on the server
             */
            m_buffSend.reset();
            //command here
            m_buffSend.appendInt(7);
            appendActionVersionReserve();

            m_buffSend.appendString(strTargetProjectFullName);
            m_buffSend.appendLong(lTargetProjectID);
            m_buffSend.appendBOOL(bTargetProjectID);
            m_buffSend.appendString(strComment);

            int iItemCount=aryItemsToMove.size();
            m_buffSend.appendInt(iItemCount);
            for(int iItemIndex=0;iItemIndex<iItemCount;iItemIndex++)
            {
                m_buffSend.appendString(aryItemsToMove.get(iItemIndex).m_strItemFullName);
                m_buffSend.appendLong(aryItemsToMove.get(iItemIndex).m_lItemID);
                // Each item is identified by full name or ID, and m_bByItemID selects which one
                // the server uses.
                m_buffSend.appendBOOL(aryItemsToMove.get(iItemIndex).m_bByItemID);
            }


            int ierrSocket=m_buffSend.sendPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){m_bBusy=false;return ierrSocket;}

            ierrSocket=m_buffRecv.recvPackage(m_sktClient).getSocketError();
            if(!processSocketError(ierrSocket,bdoBCanceled,bdoStrError)){m_bBusy=false;return ierrSocket;}
            errSV.m_iSVErrCode=(int)m_buffRecv.getInt();
            errSV.m_strDescription=m_buffRecv.getString();

            if(errSV.m_iSVErrCode==0){//SV no error occurres
                // Read to advance the buffer past this field. The caller's target ID is not
                // updated.
                lTargetProjectID=m_buffRecv.getLong();

                iItemCount=0;
                iItemCount=(int)m_buffRecv.getInt();

                // Results are matched to aryItemsToMove by position, so the server returns them in
                // request order.
                for(int iItemIndex=0;iItemIndex<iItemCount;iItemIndex++)
                {
                    aryItemsToMove.get(iItemIndex).m_iResult=(int)m_buffRecv.getInt();
                    aryItemsToMove.get(iItemIndex).m_strDescription=m_buffRecv.getString();
                }
            }

            // A late cancel only sets the flag. The server result is still processed and returned.
            if(isCancelRequested()){bdoBCanceled.setBooleanValue(true);}
            m_bBusy=false;return processSVError(errSV,bdoStrError);
        }catch(BufferUnderflowException e){
            m_bBusy = false;
            SV_ERR errSV = new SV_ERR();
            errSV.m_iSVErrCode = -10001;
            errSV.m_strDescription = "Socket buffer error.";
            return processSVError(errSV, bdoStrError);
        }
    }
}
