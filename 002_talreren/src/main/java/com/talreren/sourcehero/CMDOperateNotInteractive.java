/*
 * Runs one version-control command from the command line with no prompts, from connection to
 * printed results. The constructor keeps the parsed options and the argument array, and builds the
 * session object that every step shares. execute prepares the temp directory and turns the proxy
 * and port options into connection settings. It then connects, checks evaluation days and, when
 * asked, the Blowfish user key, and logs in. Only after login succeeds does executeLoggedIn pick
 * the operation named by arguments[0], build local and server paths, call the session object once
 * and print item errors and its message. Most branches stay silent when options.hasProxy is set.
 */
package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.sourcehero.common.EnumProxyType;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.SHistorySortOrderBy;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.CommUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * One instance serves one command. The fields arguments, options and cancelLevel are set in the
 * constructor and read by both methods. execute must run first, because executeLoggedIn relies on
 * the connection and login that execute performs through cancelLevel. Several branches rewrite
 * options fields such as workDir, tempDir and file while they run, so later code sees the
 * rewritten values rather than the command-line text.
 */
class CMDOperateNotInteractive{
    
    
    /**
     * The arguments passed from command line
     */
    String[] arguments=null;
    /**
     * Options defined for to save command line argument value
     */
    ArgumentValidator options=null;
    
    /**
     * Server Cancel Level
     */
    SHCancelLevel cancelLevel=null;
    
    /**
     * Operate not interactive with server
     */
    public void execute(){
        // The steps run in a fixed order and each can end the command: temp directory, proxy type,
        // ports, connection, license days, key import, login, and finally the dispatch in
        // executeLoggedIn. Unreadable port text or a port outside 1 to 65535 ends the whole
        // process through System.exit(0). The other failures print a message and return. commFun,
        // built here, is handed on for padding, date and option parsing.
        CMDCommonFunction commFun=new CMDCommonFunction(options);
        //Cancel flag and error message of the server calls
        PrimitiveHolder isCancelled=new PrimitiveHolder();
        // infoMsg is the single message holder passed to most server calls in both methods. Each
        // call stores its own text, so a print shows only what the last writing call left.
        // isCancelled is likewise shared and is reset to false before several long operations
        // further on.
        PrimitiveHolder infoMsg=new PrimitiveHolder();
        //operate with temp dir
        if(options.countTempdirOption(arguments)==1){
            // The temp directory is prepared only when the temp-dir option appears exactly once. A
            // blank value falls back to the data path plus "Temp"; a plain file there is deleted
            // and replaced by a directory. A given path naming a file ends the command. The
            // results of mkdirs and delete are not checked.
            if (options.tempDir.trim().compareToIgnoreCase("")==0){
                options.tempDir=ProductInfo.getDataDirectory()+File.separator+"Temp";
                File fileTemp=new File(options.tempDir);
                if(!fileTemp.exists()){
                    // mkdirs also creates any missing parent folders, so the default path under
                    // the data directory is built in one call even when the data directory has no
                    // Temp folder yet.
                    fileTemp.mkdirs();
                }else{
                    if(!fileTemp.isDirectory()){
                        fileTemp.delete();
                        fileTemp.mkdirs();
                    }
                }
            } else{
                File fileTemp=new File(options.tempDir);
                if(!fileTemp.exists()){
                    fileTemp.mkdirs();
                }else{
                    if(!fileTemp.isDirectory()){
                        // An explicit path that names a plain file is left alone, and the run
                        // stops here before any connection is attempted.
                        System.out.println("The temp directory is not a directory: "+options.tempDir);
                        return;
                    }
                }
            }
        }
        // This runs even when the temp-dir option is absent or given more than once. In that case
        // options.tempDir is handed over as the validator left it, and no directory is created for
        // it.
        cancelLevel.setTempDir(options.tempDir);
        //Get the arguments from option and operate with server
        int proxyType=EnumProxyType.NOPROXY;
        boolean useProxy=false;
        // Proxy names match case-insensitively, so "socks5" and "SOCKS5" both select SOCKS5.
        // "None", an empty value or an unknown name such as "ftp" keeps NOPROXY with useProxy
        // false. Socks4 always turns useProxy on. Socks5 and Http turn it back off when neither a
        // proxy user nor a proxy password option appears among the arguments.
        if(options.proxyType.compareToIgnoreCase("None")!=0&&options.proxyType.compareToIgnoreCase("")!=0){
            if(options.proxyType.compareToIgnoreCase("Socks4")==0){
                proxyType=EnumProxyType.SOCKS4;
                useProxy=true;
            }else if(options.proxyType.compareToIgnoreCase("Socks5")==0){
                proxyType=EnumProxyType.SOCKS5;
                useProxy=true;
                if(options.countProxyUser(arguments)==0&&options.countProxyPassword(arguments)==0){
                    useProxy=false;
                }
            }else if (options.proxyType.compareToIgnoreCase("Http")==0){
                proxyType=EnumProxyType.HTTP;
                useProxy=true;
                if (options.countProxyUser(arguments)==0&&options.countProxyPassword(arguments)==0){
                    useProxy=false;
                }
            }
        }
        // These holders are filled by runConnectToServer. Below, howConnectFlag is read as an int,
        // where 1 starts the key import. howClientFlag is read as a boolean that enables the
        // license-day checks, and userDays as an int count of days.
        PrimitiveHolder howConnectFlag = new PrimitiveHolder();
        PrimitiveHolder howClientFlag = new PrimitiveHolder();
        PrimitiveHolder userDays = new PrimitiveHolder();
        //get input port and output port
        int port=0,proxyPort=0;
        // An empty -port leaves 0 here. Text that Integer.parseInt rejects, such as "80a", prints
        // an error and ends the process.
        if(options.port.compareToIgnoreCase("")==0){
            port=0;
        }else{
          try{
              port=Integer.parseInt(options.port);
          }catch (NumberFormatException e ){
              System.out.println("The parameter -port is invalid.");
              System.exit(0);
          }
        }
        // The range check runs on every port value. "8080" passes, while "0" or "70000" parse
        // without error but end the process here.
        if(port<1||port>65535){
            System.out.println("The port must be between 1 and 65535");
            System.exit(0);
        }
        // The proxy port gets the same parse check but no range check. An empty -proxyport passes
        // 0 on to the connection call.
        if(options.pPort.compareToIgnoreCase("")==0){
            proxyPort=0;
        }else{
          try{
              proxyPort=Integer.parseInt(options.pPort);
          }catch (NumberFormatException e ){
              System.out.println("The parameter -proxyport is invalid.");
              System.exit(0);
          }
        }
        // The first argument equals !options.hasServer, and the second is always false.
        cancelLevel.setTransportationOption(options.hasServer==true?false:true,false);
        // These are further outputs of the connection call, read only in the key step.
        // serverHelloByte and serverKey reach getKeyInfo as strings, and howServer as a boolean.
        PrimitiveHolder howServer = new PrimitiveHolder();
        PrimitiveHolder serverHelloByte = new PrimitiveHolder();
        // The connection call fills every holder above plus isCancelled and infoMsg. Its proxy
        // inputs are the type, server, port, user and password resolved above. A false isSuccess
        // skips the license, key and login steps and leads to the return after the login check.
        PrimitiveHolder serverKey = new PrimitiveHolder();
        //Connect to server with options
        boolean isSuccess=cancelLevel.runConnectToServer(options.server,
                                 port,
                                 howConnectFlag,
                                 howClientFlag,
                                 userDays,
                                 howServer,
                                 serverHelloByte,
                                 serverKey,
                                 isCancelled,
                                 infoMsg,
                                 proxyType,
                                 options.pServer,
                                 proxyPort,
                                 useProxy,
                                 options.pUser,
                                 options.pPwd);
        // The connection message, whether or not the connection succeeded, appears only when the
        // proxy flag is not set.
        if (!options.hasProxy){
            System.out.println("Connect to server ... "+infoMsg.getStringValue());
        }
        // isLogReady stays false when the connection failed, so the later check returns before any
        // operation is dispatched.
        boolean isLogReady=false;
        if (isSuccess){
            // The license-day checks run only when the client flag is true. A userDays value of -1
            // ends the command, and 0 to 7 prints a warning and continues. Any other value, for
            // example 30, prints nothing. With userDays 3 the warning ends with "will expire in 3
            // days."
            if (howClientFlag.getBooleanValue()){
                if (userDays.getIntValue()==-1){
                    System.out.println("Thank you very much for evaluating Acme Versioning "
                            +"Standalone. Your trial license has expired.");
                    return;
                }else if (userDays.getIntValue()>=0&&userDays.getIntValue()<=7){
                    System.out.println("Thank you very much for evaluating Acme Versioning "
                                      +"Standalone. Your trial license will expire in "+userDays.getIntValue()+" days.");
                }
            }
            // getKeyInfo fills this 16-byte buffer during key import. When no import happens, the
            // buffer reaches runLoginAndSetRepository unfilled, together with the length and
            // expiry holders that only the login call uses.
            byte[] blowfishUserKey = new byte[16];
            PrimitiveHolder blowfishUserKeyLength=new PrimitiveHolder();
            PrimitiveHolder blowfishKeyExpire=new PrimitiveHolder();
            //import client key
            if(howConnectFlag.getIntValue()==1) {
                // The key step runs only when howConnectFlag holds 1. clientKey looks up the key
                // for options.userName and options.server, and reports back through isPersonalUser
                // and the calendar in.
                ClientKey clientKey=new ClientKey();
                PrimitiveHolder clientKeyBlowfish=new PrimitiveHolder();
                PrimitiveHolder isPersonalUser=new PrimitiveHolder();
                Calendar in=Calendar.getInstance();
                // Sets a far-past expiry before getKeyInfo. If the call leaves it unchanged, the
                // check below treats a non-personal key as expired.
                in.set(0,0,0,0,0,0);
                // A false return prints two lines of guidance and ends the command before login.
                if (!clientKey.getKeyInfo(!howServer.getBooleanValue(),
                                       options.userName,
                                       serverHelloByte.getStringValue(),
                                       options.server,
                                       serverKey.getStringValue(),
                                       blowfishUserKey,
                                       clientKeyBlowfish,
                                       isPersonalUser,
                                       in,
                                       infoMsg)){
                    // Which message appears depends on howServer: a server login or a cache-server
                    // login. getKeyInfo receives the negation of the same flag.
                    if (howServer.getBooleanValue()){
                        System.out.println(
                                "A Blowfish user key file is required to login into the server through the Blowfish port.");
                        System.out.println(
                                "The Blowfish user key can be issued on the server side with Server Manager and imported into the client side in \"Tools|Import Blowfish User Key\" menu.");
                    }else{
                        System.out.println(
                                "A Blowfish user key file is required to login into the cache server through the Blowfish port.");
                        System.out.println(
                                "The Blowfish user key can be issued on the cache server side with Cache Server Manager and imported into the client side in \"Tools|Import Blowfish User Key\" menu.");
                    }
                    return;
                }
                // Personal keys skip the expiry test. For any other key, an expiry equal to or
                // earlier than now ends the command. An expiry one hour past prints the message
                // and returns, while one a day ahead lets login go on.
                if(!isPersonalUser.getBooleanValue()&&in.getTimeInMillis()<=System.currentTimeMillis()){
                    System.out.println(
                           "The Blowfish user key has expired. Please let your system administrator issue another Blowfish user key file for you, and you can import the Blowfish user key file in \"Tools|Import Blowfish User Key\" menu.");
                    return;
                }
            }
            // Login uses the user name, password and repository from options, plus the key buffer
            // and holders from above. Its message is printed whether it succeeds or not, and its
            // boolean result decides whether any operation runs.
            isLogReady=cancelLevel.runLoginAndSetRepository(options.userName,options.password,
                                 options.repository,
                                 blowfishUserKey,
                                 blowfishUserKeyLength,
                                 blowfishKeyExpire,
                                 isCancelled,
                                 infoMsg);
            System.out.println("Login ... : "+infoMsg.getStringValue());
        }
        // Both connection and login must succeed. If either fails, the command ends with only the
        // messages already printed.
        if (!isSuccess||!isLogReady){
            return;
        }
        // commFun, isCancelled and infoMsg carry over, so the operation uses the same holders.
        // infoMsg still holds the login text until a later call overwrites it.
        executeLoggedIn(commFun,isCancelled,infoMsg);
    }

    /**
     * Runs the operation once connected and logged in.
     */
    void executeLoggedIn(CMDCommonFunction commFun,PrimitiveHolder isCancelled,PrimitiveHolder infoMsg){
        //default working directory is the current directory
        if (options.workDir.compareToIgnoreCase("")==0){
          // An empty workDir becomes the canonical path of the current directory. If
          // getCanonicalPath throws IOException, workDir stays empty.
          File file=new File(".");
          try{
              options.workDir=file.getCanonicalPath();
          }catch(IOException invalidPath){
              
          }
        }
        //check project is valid
        if (options.countProjectOption(arguments)==1){
            // options.projectPath holds the project path in every branch below. It is validated here
            // only when the project option appears exactly once.
            if (!CommUtil.isProjectFullNameValid(options.projectPath,infoMsg)) {
                // An invalid project path prints the validator's message and ends the command
                // before any operation starts.
                System.out.println(infoMsg.getStringValue());
                return;
            }
        }
        //operate with GetAllRepositories
        if(arguments[0].compareToIgnoreCase("GetAllRepositories")==0){
            // Operation names in arguments[0] match case-insensitively, so "getallrepositories" is
            // accepted too. The header prints whatever the call returns, so an empty result shows
            // only the header. Each repository name is indented four spaces.
            SVRepositoryInfoArray repos=new SVRepositoryInfoArray();
            cancelLevel.runGetAllRepositories(repos,
                        isCancelled,
                        infoMsg);
            System.out.println("All repositories:");
            for(int i=0;i<repos.size();i++){
                System.out.println("    "+repos.get(i).m_strRepositoryName);
            }
            if (!options.hasProxy) {
                System.out.println(infoMsg.getStringValue());
            }
            return;
        }
        //operate with GetAllUsers
        else if (arguments[0].compareToIgnoreCase("GetAllUsers")==0){
            // This call reports through its own canceled and error holders and never receives
            // infoMsg. The line printed after the list therefore holds whatever earlier steps,
            // such as login, left in infoMsg.
            StringArray allUsers=new StringArray();
            PrimitiveHolder canceled = new PrimitiveHolder();
            PrimitiveHolder error = new PrimitiveHolder();
            if (cancelLevel.runGetAllUsers(allUsers,canceled,error)) {
                System.out.println("All users:");
                for(int i=0;i<allUsers.size();i++){
                System.out.println("   "+allUsers.get(i));
                }
            }
            if (!options.hasProxy) {
                System.out.println(infoMsg.getStringValue());
            }
            return;
        }
        //operate with GetProjectTree
        else if(arguments[0].compareToIgnoreCase("GetProjectTree")==0){
            // GetProjectTree collects every sub-path of projectPath from the server and prints one
            // indented line per path.
            StringArray fileNames= new StringArray();
            
            if (cancelLevel.runRefreshAndCollectSubPaths(options.projectPath,
                        fileNames,
                        isCancelled,
                        infoMsg)) {
                // isFirst takes the slash count of the first path, which sets the base depth. With
                // "$/a" first (one slash) and "$/a/b/c.txt" later (three slashes), the later line
                // gets two two-space steps, four spaces in all, and prints "    |--c.txt".
                int isFirst = 0;
                String txt="";
                for(int i=0;i< fileNames.size();i++){
                    txt= fileNames.get(i);
                    // The displayed name is the text after the last '/'. A path with no '/' keeps
                    // its whole text, because lastIndexOf returns -1 and the substring starts at
                    // 0.
                    String name=txt.substring(txt.lastIndexOf("/")+1 ,txt.length());
                    int idx=txt.indexOf("/");
                    int cIndex=0;
                    // Counts every '/' in the path by searching again from just past each match,
                    // so "$/a/b" gives a count of 2.
                    while(idx!=-1){
                      cIndex++;
                      idx=txt.indexOf("/",idx+1);
                    }
                    if(i==0)
                       isFirst=cIndex;
                    String tap="";
                    int k=0;
                    // A path with fewer slashes than the first one gives a negative difference, so
                    // the loop adds no indent.
                    while( k <(cIndex-isFirst)){
                    tap+="  ";
                    k++;}
                    System.out.println(tap+"|--"+name) ;
                }
            }
            if (!options.hasProxy) {
                System.out.println(infoMsg.getStringValue());
            }
            return;
        }
        else if(arguments[0].compareToIgnoreCase("GetFileList")==0){
            // The refresh brings the local cache up to date before the list is read from it. Any
            // nonzero return ends the command, and a false isProjectFile means the path is not a
            // project.
            isCancelled.setBooleanValue(false);
            PrimitiveHolder isProjectFile = new PrimitiveHolder();
            PrimitiveHolder isServerLatest = new PrimitiveHolder();
            if (cancelLevel.refresh(options.projectPath,
                         true,
                         false,
                         false,
                         isProjectFile,isServerLatest,isCancelled,
                         infoMsg) != 0) {
                System.out.println("Failed to refresh the project.");
                return;
            }
            if (!isProjectFile.getBooleanValue()) {
                System.out.println("The project does not exist.");
                return;
            }
            FileInfoCachedArray files=new FileInfoCachedArray();
            isCancelled.setBooleanValue(false);
            // The list is read from the refreshed cache in cancelLevel.m_cacheDirectory, not
            // fetched from the server again. A false return prints no list and goes on to the
            // closing message.
            if (cancelLevel.m_cacheDirectory.getFilesInfoInProject(options.projectPath,
                               files)){  
                if (files.size()>0){
                    System.out.println("File list of: "+options.projectPath);
                    System.out.println("        Name               Version        Time");
                    String pName="";
                    Calendar pT=null;
                    for (int i=0;i<files.size();i++){
                        pName=files.get(i).m_strFileName;
                        // The name column is 15 wide. A longer name keeps its first 13 characters
                        // plus "~1", so "VeryLongFileName.java" becomes "VeryLongFileN~1". A
                        // shorter name goes to padRight with a count of 15 minus its length, so
                        // "ReadMe.txt" gets 5.
                        if (pName.length()>15) {
                            pName = pName.substring(0, 13) + "~1";
                        }else {
                            pName = commFun.padRight(15 - pName.length(), pName);
                        }
                        // The current version is padded by the same rule as the name, to 15
                        // columns, and is followed directly by the time.
                        String str = ""+files.get(i).m_lCurrentVersion;
                        str = commFun.padRight(15 - str.length(), str);
                        pT= files.get(i).m_timeRemote;
                        // Calendar.MONTH counts from 0, hence the +1. Each field after the year
                        // passes through padTwoDigits, giving a year-MM-DD HH:MM:SS layout of the
                        // remote time.
                        String fileTime =pT.get(Calendar.YEAR)+"-"
                        +commFun.padTwoDigits(pT.get(Calendar.MONTH) + 1)+"-"
                        +commFun.padTwoDigits(pT.get(Calendar.DAY_OF_MONTH))+" "
                        +commFun.padTwoDigits(pT.get(Calendar.HOUR_OF_DAY))+":"
                        +commFun.padTwoDigits(pT.get(Calendar.MINUTE))+":"
                        +commFun.padTwoDigits(pT.get(Calendar.SECOND));
                        System.out.println("       " + pName +"     "+str+fileTime );
                    }
                }else{
                    // An empty project prints this line and returns before infoMsg, so the refresh
                    // message is not shown.
                    System.out.println("There is no file in the "+options.projectPath);
                    return;
                }
            }
            if (!options.hasProxy) {
                System.out.println(infoMsg.getStringValue());
            }
            return;
        }
        //operate with CreateProject
        else if(arguments[0].compareToIgnoreCase("CreateProject")==0){
            // The path is split at its last '/'. "$/src/lib" gives parent "$/src" and new name
            // "lib". "$/src" gives parent "$", which is turned into "$/", and new name "src".
            String txt=options.projectPath.trim();
            int idx=txt.lastIndexOf("/");
            String purName="";
            String newName="";
            if(idx!=-1){  
                purName=options.projectPath.substring(0,idx).trim();
                if( purName.compareToIgnoreCase("$")==0)
                    purName="$/";
                newName=options.projectPath.substring(idx+1).trim();
                // Only the new last segment is validated. A bad name, or a path with no '/' at
                // all, ends the whole process through System.exit(0).
                if(!CommUtil.isProjectNameValid(newName,infoMsg)){
                    System.out.println(infoMsg.getStringValue());
                    System.exit(0);
                }
            }else{
                System.out.println("The parameter -prj is invalid.");
                System.exit(0);
            }
            // The outcome of the creation reaches the user only through infoMsg, and only when
            // hasProxy is false.
            cancelLevel.runCreateProject(purName,newName,options.comment2,
                        isCancelled,
                        infoMsg);
            if (!options.hasProxy) {
                System.out.println(infoMsg.getStringValue());
            }
            return;
        }
        //operate with AddFolder
        else if(arguments[0].compareToIgnoreCase("AddFolder")==0){
            // The call fills errMessage with one result per item. Afterwards only entries with a
            // nonzero m_iResult are printed, followed by the summary in infoMsg.
            ItemOperateResultArray errMessage=new ItemOperateResultArray();
            boolean isForce=false;
            // The two literal 1s and isForce false are fixed for command-line use. The negation of
            // notReadOnlyFlag is passed.
            cancelLevel.runAddFolder(options.projectPath,
                                    options.workDir,
                                    options.recursiveFlag,
                                    options.comment2,
                                    !options.notReadOnlyFlag,
                                    commFun.getFileTypeOption(),
                                    1,
                                    1,
                                    isForce,
                                    isCancelled,infoMsg,errMessage);
            // With the proxy flag set, neither the item errors nor the summary are printed.
            if(options.hasProxy){
                return;
            }
            for(int i=0;i<errMessage.size();i++){
                SItemOperateResult curError=errMessage.get(i);
                if(curError.m_iResult!=0){
                    System.out.println(curError.m_strDescription);
                }
            }
            System.out.println(infoMsg.getStringValue());
            return;
        }
        //operate with AddFile
        else if(arguments[0].compareToIgnoreCase("AddFile")==0){
            // options.file is a '/'-separated list, and each name yields a local and a server
            // path. With workDir "/home/u/w", projectPath "$/p" and file "a.c/b.c", files gets
            // "/home/u/w/a.c" and "/home/u/w/b.c", and pName gets "$/p/a.c" and "$/p/b.c". Both
            // assume a system whose separator is "/". The loop consumes options.file, leaving only
            // the last name in it.
            StringArray files=new StringArray();
            StringArray pName=new StringArray();
            IntegerArray fileTypes=new IntegerArray();
            String temp="";
            String filee="";
            int fileType=commFun.getFileTypeOption();
            int slash=options.file.indexOf("/");
            int i=0;
            while(slash!=-1){
                files.add(i,options.workDir+(options.workDir.endsWith(File.separator)?"":File.separator) + options.file.substring(0,slash).trim());
                pName.add(i,options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file.substring(0,slash).trim());
                // fileTypes stays parallel to files and pName, and every entry gets the same type
                // from the file-type option.
                fileTypes.add(i,new Integer(fileType));
                options.file=options.file.substring(slash+1).trim();
                i++;
                slash=options.file.indexOf("/");
            }
            files.add(i,options.workDir+(options.workDir.endsWith(File.separator)?"":File.separator)+options.file);
            pName.add(i,options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file);
            fileTypes.add(i,new Integer(fileType));
            ItemOperateResultArray filteredError=new ItemOperateResultArray();
            // In AddFile, pName holds server paths and files holds local paths, and the server
            // list is passed first. The later file branches swap these names, so there pName is
            // local and files is the server side.
            cancelLevel.runAddFiles(pName,files,fileTypes,!options.notReadOnlyFlag,options.comment2,1,1,false,
                        isCancelled,
                        infoMsg,filteredError);
            if (options.hasProxy) {
                return;
            }
            for(int k=0;k< filteredError.size();k++){
                SItemOperateResult curError=filteredError.get(k);
                if(curError.m_iResult!=0){
                    System.out.println(curError.m_strDescription);
                }
            }
            System.out.println(infoMsg.getStringValue());
            return;
        }
        //operate with GetLatestFiles
        else if(arguments[0].compareToIgnoreCase("GetLatestFiles")==0){
            boolean isForce=false;
            // Force applies only when the force option appears exactly once. Its value then comes
            // from writableFlag.
            if(options.countForceOption(arguments)==1){
                isForce=options.writableFlag?true:false;
            }
            // eol and modifiedFileHandling come from commFun's option parsers and are passed to
            // the server call unchanged.
            int eol=commFun.getEolOption();
            int  modifiedFileHandling=commFun.getModifiedFileHandlingOption();
            int time=commFun.parseTimeOption(options.timeOption);
            // parseTimeOption returns -1 for text it cannot read. That is an error only when
            // -time was actually given. Without -time, the value is forced to 0 below.
            if(time==-1){
                if(options.countTimeOption(arguments)==1){
                    System.out.println("The parameter -time is invalid");
                    return;
                }
            }
            if(options.countTimeOption(arguments)==0) time=0;
            // mkdir creates only the last folder, so a -workdir whose parent is missing fails here
            // and ends the command. An existing path is accepted as it stands.
            File pathDir=new File(options.workDir.trim());
            if(!pathDir.exists()){
               boolean ok= pathDir.mkdir();
               if(!ok){
                   System.out.println("The parameter -workdir is invalid");
                   return;
               }
            }
            StringArray files=new StringArray();
            StringArray pName=new StringArray();
            String temp="";
            String filee="";
            // options.file is split on '/' as in AddFile, but with the list roles swapped. pName
            // gets local paths under workDir, and files gets server paths under projectPath. With
            // file "a.c/b.c", both lists end up with two entries in matching order.
            int slash=options.file.indexOf("/");
            int i=0;
            while(slash!=-1){
                pName.add(i,options.workDir+(options.workDir.endsWith(File.separator)?"":File.separator) + options.file.substring(0,slash).trim());
                files.add(i,options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file.substring(0,slash).trim());
                options.file=options.file.substring(slash+1).trim();
                i++;
                slash=options.file.indexOf("/");
            }
            pName.add(i,options.workDir+(options.workDir.endsWith(File.separator)?"":File.separator)+ options.file);
            files.add(i,options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file);
            // The cancel flag is cleared just before the transfer, so a value left by an earlier
            // step does not carry into it.
            isCancelled.setBooleanValue(false);
            // The diff and merge parameters are built with their defaults and are not altered
            // before the call.
            SDiffMergeParameters diffMergeParameters=new SDiffMergeParameters();
            ItemOperateResultArray filteredError=new ItemOperateResultArray();
            
            // The call takes the server paths, local paths, force flag, handling and eol settings
            // and the time value. Per-file outcomes come back in filteredError.
            cancelLevel.runGetLatestFiles(files,pName,isForce,modifiedFileHandling,eol,1,time,diffMergeParameters,isCancelled,infoMsg,filteredError);
            if (options.hasProxy) {
                return;
            }
            for(int k=0;k<filteredError.size();k++){
                SItemOperateResult curError=filteredError.get(k);
                if(curError.m_iResult!=0){
                    System.out.println(curError.m_strDescription);
                }
            }
            System.out.println(infoMsg.getStringValue());
            return;
        }
        //operate with GetOldVersionFile
        else if(arguments[0].compareToIgnoreCase("GetOldVersionFile")==0){
            int rev=0;
            // The revision is read from options.revisionText only when -rev appears once and is
            // non-empty. Otherwise it stays 0.
            if(options.countRevOption(arguments)==1&&options.revisionText.compareTo("")!=0){
                try{
                    rev=Integer.parseInt(options.revisionText);
                }catch(NumberFormatException e){
                    System.out.println("The parameter -rev is invalid");
                    return;
                }
            }
            boolean makeWritable=false;
            // makeWritable follows writableFlag only when the force option appears exactly once.
            // Otherwise it stays false, even if writableFlag is set.
            if(options.countForceOption(arguments)==1){
                makeWritable=options.writableFlag?true:false;
            }
            int eol=commFun.getEolOption();
            int  modifiedFileHandling=commFun.getModifiedFileHandlingOption();
            // The time rule is the same as in GetLatestFiles. A result of -1 with -time given ends
            // the command with a message, and when -time is absent, 0 is used.
            int time=commFun.parseTimeOption(options.timeOption);
            if(time==-1){
                if(options.countTimeOption(arguments)==1){
                    System.out.println("The parameter -time is invalid");
                    return;
                }
            }
            if(options.countTimeOption(arguments)==0) time=0;
            File path=new File(options.workDir.trim());
            if(!path.exists()){
               boolean ok= path.mkdir();
               if(!ok){
                   System.out.println("The parameter -workdir is invalid");
                   return;
               }
            }
            // Only one file is fetched, because options.file is not split on '/'. A value like
            // "sub/x.c" yields the local path workDir/sub/x.c and the server path
            // projectPath/sub/x.c.
            String filepath=options.workDir+(options.workDir.endsWith(File.separator)?"":File.separator) + options.file;
            isCancelled.setBooleanValue(false);
            String fullpath=options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file;
            SDiffMergeParameters diffMergeParameters=new SDiffMergeParameters();
            // rev is 0 unless it was read above, and the result is reported only through infoMsg.
            cancelLevel.runGetOldVersionFile(fullpath,rev,filepath,makeWritable,modifiedFileHandling,eol,1,time,diffMergeParameters,isCancelled,infoMsg);
            if (!options.hasProxy) {
                System.out.println(infoMsg.getStringValue());
            }
            return;
        }
        //operate with GetProject
        else if(arguments[0].compareToIgnoreCase("GetProject")==0){
            // labelMode selects the operation: 1 gets the project by the label in -label,
            // and 0 gets the current project. Any other value reaches the return below without
            // output.
            if (options.labelMode == 1){
                // This branch reads the same eol, handling and time settings as the file branches.
                // An unreadable -time given once ends it with no message.
                int eol=commFun.getEolOption();
                int  modifiedFileHandling=commFun.getModifiedFileHandlingOption();
                int time=commFun.parseTimeOption(options.timeOption);
                if(time==-1){
                    if(options.countTimeOption(arguments)==1){
                        return;
                    }
                }
                if(options.countTimeOption(arguments)==0) time=0;
                File path=new File(options.workDir.trim());
                if(!path.exists()){
                   boolean ok= path.mkdir();
                   if(!ok){
                       System.out.println("The parameter -workdir is invalid");
                       return;
                   }
                }
                SDiffMergeParameters diffMergeParameters=new SDiffMergeParameters();
                ItemOperateResultArray filteredError=new ItemOperateResultArray();
                // writableFlag is passed directly here, with no count of the force option.
                // options.label names the label whose contents are fetched.
                cancelLevel.runGetOldVersionProject(options.projectPath,
                            options.workDir,
                            options.label,
                            options.recursiveFlag,
                            options.writableFlag,
                            1,
                            eol,
                            modifiedFileHandling,
                            time,diffMergeParameters,isCancelled,
                            infoMsg,filteredError);
                if(options.hasProxy){
                    return;
                }
                for(int k=0;k<filteredError.size();k++){
                    SItemOperateResult curError=filteredError.get(k);
                    if(curError.m_iResult!=0){
                        System.out.println(curError.m_strDescription);
                    }
                }
                System.out.println(infoMsg.getStringValue());
                return;
            }
            // The preparation is the same as in the label case. Only the server call differs: it
            // takes no label, and its handling and eol arguments come in the opposite order.
            if (options.labelMode == 0) {
                int eol=commFun.getEolOption();
                int modifiedFileHandling=commFun.getModifiedFileHandlingOption();
                int time=commFun.parseTimeOption(options.timeOption);
                if(time==-1){
                    if(options.countTimeOption(arguments)==1){
                        return;
                    }
                }
                if(options.countTimeOption(arguments)==0) time=0;
                File pathDir=new File(options.workDir.trim());
                if(!pathDir.exists()){
                   boolean ok= pathDir.mkdir();
                   if(!ok){
                       System.out.println("The parameter -workdir is invalid");
                       return;
                   }
                }
                SDiffMergeParameters diffMergeParameters=new SDiffMergeParameters();
                ItemOperateResultArray filteredError=new ItemOperateResultArray();
                cancelLevel.runGetLatestProject(options.projectPath,
                            options.workDir,
                            options.recursiveFlag,
                            options.writableFlag,
                            modifiedFileHandling,
                            eol,
                            1,
                            time,diffMergeParameters,isCancelled,
                            infoMsg,filteredError);
                if (options.hasProxy) {
                    return;
                }
                for(int i=0;i<filteredError.size();i++){
                    SItemOperateResult curError=filteredError.get(i);
                    if(curError.m_iResult!=0){
                        System.out.println(curError.m_strDescription);
                    }
                }
                System.out.println(infoMsg.getStringValue());
                return;
            }
            return;
        }
        //operate with CheckOutProject
        else if(arguments[0].compareToIgnoreCase("CheckOutProject")==0){
            // The time and work-directory checks match GetProject. An unreadable -time given once
            // returns silently, and a missing work directory is created with mkdir.
            int eol=commFun.getEolOption();
            int modifiedFileHandling=commFun.getModifiedFileHandlingOption();
            int time=commFun.parseTimeOption(options.timeOption);
            if(time==-1){
                if(options.countTimeOption(arguments)==1){
                    return;
                }
            }
            if(options.countTimeOption(arguments)==0) time=0;
            File pathDir=new File(options.workDir.trim());
            if(!pathDir.exists()){
               boolean ok= pathDir.mkdir();
               if(!ok){
                   System.out.println("The parameter -workdir is invalid");
                   return;
               }
            }
            // Checkout is always exclusive and always fetches the local copy, since both values
            // are fixed here.
            boolean exclusivelyCheckout=true;
            boolean doNotGetLocalCopy=false;
            ItemOperateResultArray filteredError=new ItemOperateResultArray();
            cancelLevel.runCheckoutProject(options.projectPath,
                                options.workDir,
                                options.comment2,
                                exclusivelyCheckout,
                                doNotGetLocalCopy,
                                options.recursiveFlag,
                                modifiedFileHandling,
                                eol,
                                1,
                                time,isCancelled,
                                infoMsg,filteredError);
            if (options.hasProxy) {
                return;
            }
            for(int i = 0;i<filteredError.size();i++){
                SItemOperateResult curError=filteredError.get(i);
                if(curError.m_iResult!=0){
                    System.out.println(curError.m_strDescription);
                }
            }
            System.out.println(infoMsg.getStringValue());
            return;
        }
        //operate with CheckOutFile
        else if(arguments[0].compareToIgnoreCase("CheckOutFile")==0){
            // The same silent time check and work-directory creation run before the file list is
            // built.
            int eol=commFun.getEolOption();
            int  modifiedFileHandling=commFun.getModifiedFileHandlingOption();
            int time=commFun.parseTimeOption(options.timeOption);
            if(time==-1){
                if(options.countTimeOption(arguments)==1){
                    return;
                }
            }
            if(options.countTimeOption(arguments)==0) time=0;
            File pathDir=new File(options.workDir.trim());
            if(!pathDir.exists()){
               boolean ok= pathDir.mkdir();
               if(!ok){
                   System.out.println("The parameter -workdir is invalid");
                   return;
               }
            }
            // The lists are split from options.file on '/' as in GetLatestFiles. pName gets local
            // paths and files gets server paths.
            StringArray files=new StringArray();
            StringArray pName=new StringArray();
            String temp="";
            String filee="";
            int slash=options.file.indexOf("/");
            int i = 0;
            while(slash!=-1){
                pName.add(i,options.workDir+(options.workDir.endsWith(File.separator)?"":File.separator) + options.file.substring(0,slash).trim());
                files.add(i,options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file.substring(0,slash).trim());
                options.file=options.file.substring(slash+1).trim();
                i++;
                slash=options.file.indexOf("/");
            }
            pName.add(i,options.workDir+(options.workDir.endsWith(File.separator)?"":File.separator) + options.file);
            files.add(i,options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file);
            boolean exclusivelyCheckout=true;
            boolean doNotGetLocalCopy=false;
            ItemOperateResultArray filteredError=new ItemOperateResultArray();
            // This call orders its arguments differently from runCheckoutProject: the comment
            // comes right after the exclusive flag.
            cancelLevel.runCheckoutFiles(files,pName,exclusivelyCheckout, options.comment2,doNotGetLocalCopy,
                                modifiedFileHandling,
                                eol,
                                1,
                                time,isCancelled,
                                infoMsg,filteredError);
            if(options.hasProxy){
                return;
            }
            SItemOperateResult curError;
            for(int m=0;m<filteredError.size();m++){
                curError=filteredError.get(m);
                if(curError.m_iResult!=0){
                    System.out.println(curError.m_strDescription);
                }
            }
            System.out.println(infoMsg.getStringValue());
            return;
        }
        //operate with "CheckInProject"
        else if(arguments[0].compareToIgnoreCase("CheckInProject")==0){
            // This branch reads no time option and creates no work directory. The local-file
            // handling option supplies merge, and idx is fixed at 0.
            int eol=commFun.getEolOption();
            int merge=commFun.getLocalFileHandlingOption();
            int idx=0;
            SDiffMergeParameters diffMergeParameters=new SDiffMergeParameters();
            ItemOperateResultArray filteredError=new ItemOperateResultArray();
            // hasVerb, deleteFlag and the negated notReadOnlyFlag come straight from the options,
            // while the literal 1 and true are fixed for every run.
            cancelLevel.runCheckInProject(options.projectPath,
                        options.workDir,
                        options.recursiveFlag,
                        options.hasVerb,   
                        options.deleteFlag,
                        1,
                        eol,
                        !options.notReadOnlyFlag,
                        idx,
                        merge,
                        options.comment2,
                        diffMergeParameters,
                        true,
                        isCancelled,
                        infoMsg,filteredError);
            if(options.hasProxy){
                return;
            }
            for(int i = 0;i<filteredError.size();i++){
                SItemOperateResult curError=filteredError.get(i);
                if(curError.m_iResult!=0){
                    System.out.println(curError.m_strDescription);
                }
            }
            System.out.println(infoMsg.getStringValue());
            return;
        }
        //operate with CheckInFile
        else if(arguments[0].compareToIgnoreCase("CheckInFile")==0){
            // The local and server lists are built as in CheckOutFile, and the option values
            // passed are the same as in CheckInProject, applied per file.
            int eol=commFun.getEolOption();
            int merge=commFun.getLocalFileHandlingOption();
            int idx=0;
            StringArray files=new StringArray();
            StringArray pName=new StringArray();
            String temp="";
            String filee="";
            int slash=options.file.indexOf("/");
            int i = 0;
            while(slash!=-1){
                pName.add(i,options.workDir+(options.workDir.endsWith(File.separator)?"":File.separator) + options.file.substring(0,slash).trim());
                files.add(i,options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file.substring(0,slash).trim());
                options.file=options.file.substring(slash+1).trim();
                i++;
                slash=options.file.indexOf("/");
            }
            pName.add(i,options.workDir+(options.workDir.endsWith(File.separator)?"":File.separator) + options.file);
            files.add(i,options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file);
            SDiffMergeParameters diffMergeParameters=new SDiffMergeParameters();
            ItemOperateResultArray filteredError=new ItemOperateResultArray();
            cancelLevel.runCheckInFiles(files,pName,options.hasVerb,options.deleteFlag,1,eol, !options.notReadOnlyFlag,
                                idx,
                                merge,
                                options.comment2,diffMergeParameters,true,isCancelled,
                                infoMsg,filteredError);
            if (options.hasProxy) {
                return;
            }
            for(int k = 0;k<filteredError.size();k++){
                SItemOperateResult curError=filteredError.get(k);
                if(curError.m_iResult!=0){
                    System.out.println(curError.m_strDescription);
                }
            }
            System.out.println(infoMsg.getStringValue());
            return;
        }
        //operate with UndoCheckoutProject
        else if(arguments[0].compareToIgnoreCase("UndoCheckoutProject")==0){
            // mergeValue from the local-file handling option is passed as it is, and merge is
            // derived from it. A value of 1 maps to 1 and any other value to 2, so a mergeValue of
            // 0 passes merge 2.
            int eol=commFun.getEolOption();
            int mergeValue=commFun.getLocalFileHandlingOption();
            int merge=0;
            if(mergeValue==1){
                merge=1;
            }else{
                merge=2;
            }
            int time=commFun.parseTimeOption(options.timeOption);
            if(time==-1){
                if(options.countTimeOption(arguments)==1){
                    System.out.println("The parameter -time is invalid");
                    return;
                }
            }
            if(options.countTimeOption(arguments)==0) time=0;
            ItemOperateResultArray filteredError=new ItemOperateResultArray();
            // No work-directory check runs before the undo, so options.workDir is passed as it
            // stands.
            cancelLevel.runUndoCheckoutProject(options.projectPath,options.workDir, options.recursiveFlag,mergeValue,
                            merge,
                            1,
                            eol,
                            !options.notReadOnlyFlag,
                            time,
                            isCancelled,
                            infoMsg,
                            filteredError);
            if(options.hasProxy){
                return;
            }
            for(int i = 0;i<filteredError.size();i++){
                SItemOperateResult curError=filteredError.get(i);
                if(curError.m_iResult!=0){
                    System.out.println(curError.m_strDescription);
                }
            }
            System.out.println(infoMsg.getStringValue());
            return;
        }
        //operate with UndoCheckOutFile
        else if(arguments[0].compareToIgnoreCase("UndoCheckOutFile")==0){
            // The mapping is the same as in the project undo. A mergeValue of 1 gives
            // undoCheckOutChangedFile 1, and any other value gives 2.
            int eol=commFun.getEolOption();
            int mergeValue=commFun.getLocalFileHandlingOption();
            int undoCheckOutChangedFile=0;
            if(mergeValue==1){
                 undoCheckOutChangedFile=1;
            }else{
                undoCheckOutChangedFile=2;
            }
            int time=commFun.parseTimeOption(options.timeOption);
            if(time==-1){
                if(options.countTimeOption(arguments)==1){
                    System.out.println("The parameter -time is invalid");
                    return;
                }
            }
            if(options.countTimeOption(arguments)==0) time=0;
            // The lists are built as in CheckOutFile, with local paths in pName and server paths
            // in files.
            StringArray files=new StringArray();
            StringArray pName=new StringArray();
            String temp="";
            String filee="";
            int slash=options.file.indexOf("/");
            int i = 0;
            while(slash!=-1){
                pName.add(i,options.workDir+(options.workDir.endsWith(File.separator)?"":File.separator) + options.file.substring(0,slash).trim());
                files.add(i,options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file.substring(0,slash).trim());
                options.file=options.file.substring(slash+1).trim();
                i++;
                slash=options.file.indexOf("/");
            }
            pName.add(i,options.workDir+(options.workDir.endsWith(File.separator)?"":File.separator) + options.file);
            files.add(i,options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file);
            ItemOperateResultArray filteredError=new ItemOperateResultArray();
            cancelLevel.runUndoCheckoutFiles(files,
                            pName,
                            mergeValue,
                            undoCheckOutChangedFile,
                            1,
                            eol,
                            !options.notReadOnlyFlag,
                            time,
                            isCancelled,
                            infoMsg,
                            filteredError);
            if(options.hasProxy){
                return;
            }
            for(int i1 = 0;i1<filteredError.size();i1++){
                SItemOperateResult curError=filteredError.get(i1);
                if(curError.m_iResult!=0){
                    System.out.println(curError.m_strDescription);
                }
            }
            System.out.println(infoMsg.getStringValue());
            return;
        }
        else if(arguments[0].compareToIgnoreCase("GetProjectHistory")==0){
            // Both calendars start at the current time, and the range logic below overwrites them
            // before the history call uses them.
            Calendar start=Calendar.getInstance();
            Calendar end=Calendar.getInstance();
            // -datetime is stored in dateTimeRange as "start|end" and split at the first '|'. Without
            // it, the range spans ten 365-day years either side of now, since 31,536,000,000 ms is
            // 365 days.
            if(options.dateTimeRange.compareToIgnoreCase("")!=0){
              // Everything before the first '|' is the start text and the rest is the end text,
              // each trimmed. A value with no '|' ends the command.
              String temp=options.dateTimeRange;
              int slash=temp.indexOf("|");
              if(slash==-1){
                 System.out.println("The parameter -datetime is invalid.");
                 return;
              }else{
                  String first=options.dateTimeRange.substring(0,slash).trim();
                  String second=options.dateTimeRange.substring(slash+1).trim();
                  PrimitiveHolder isDate=new PrimitiveHolder();
                  // isDate is one holder shared by both parse calls, so after the second call it
                  // reflects only the end text. If parseDate returns null for either text, the
                  // command ends.
                  Date firstDate=commFun.parseDate(first,isDate);
                  if(firstDate==null){
                      System.out.println("The time format is invalid.");
                      return;
                  }
                  Date lastDate=commFun.parseDate(second,isDate);
                  if(lastDate==null){
                      System.out.println("The time format is invalid.");
                      return;
                  }
                  try{
                     start.setTime(firstDate);
                     end.setTime(lastDate);
                  }catch(Exception e){
                      System.out.println("The parameter -datetime is invalid.");
                      return;
                  }
                  // When the holder is false, the end moves forward by 86,400,000 ms, one day,
                  // before the cap below is applied.
                  if(!isDate.getBooleanValue()){
                      end.setTimeInMillis(end.getTimeInMillis()+3600*1000*24);
                  }
                  // The end is capped at the present time. The start is not capped.
                  if(end.getTimeInMillis()>System.currentTimeMillis()){
                       end.setTimeInMillis(System.currentTimeMillis());
                  }
              }
            }else{
                start.setTimeInMillis(System.currentTimeMillis()-10*31536000000L);
                end.setTimeInMillis(System.currentTimeMillis()+10*31536000000L);
            }
            HistoryArray proHistory=new HistoryArray();
            PrimitiveHolder canceled=new PrimitiveHolder();
            PrimitiveHolder error=new PrimitiveHolder();
            boolean log=false;
            // byVersionFlag selects the unfiltered history call. Otherwise the filtered call gets
            // userFilter when the username flag appears once, plus a filter list holding one
            // disabled entry of type 2.
            if(options.byVersionFlag){
                // The by-version call receives only the path, the range and the holders, and
                // neither the user filter nor the recursive flag.
                log=cancelLevel.runGetProjectHistoryByVersion(options.projectPath,proHistory,canceled,error,start,end);
            }else{
                StringArray users = new StringArray();
                if (options.parseUser(arguments)==1){
                    // users stays empty unless parseUser counts the username option exactly once.
                    // In that case it holds options.userFilter.
                    users.add(options.userFilter);
                }
                
                // The action type, the empty comment text and the empty extension and substring
                // lists are fixed values, passed unchanged to the item history call.
                int actionType = 940543;
                
                boolean includeAnyComments = false;
                String commentSubString = "";
                HistoryOrderByArray filterList = new HistoryOrderByArray();
                SHistorySortOrderBy op = new SHistorySortOrderBy();
                op.m_enumHistorySortBy = 2;
                op.m_bOrderAscending = false;
                filterList.add(op);
                StringArray fileExtensions=new StringArray();
                StringArray fileSubStrings=new StringArray();
                log=cancelLevel.runGetProjectHistoryByItem(options.projectPath,options.recursiveFlag,users,fileExtensions,fileSubStrings,actionType,includeAnyComments,commentSubString,
                                            filterList,proHistory,canceled,error,start,end);
            }
            // A failed history call prints the server's message.
            if(!log){
                // The failure text comes from the error holder given to the history call, not from
                // infoMsg. It is hidden when hasProxy is set.
                if(!options.hasProxy){
                    System.out.println(error.getStringValue());
                }
                return;
            }
            //display
            if(proHistory.size()>0){
                // The table prints even when hasProxy is set, and no infoMsg line follows it.
                System.out.println("Project "+options.projectPath+" history list:");
                System.out.println("Version        User            Date                 Action");
                String tmp1 = null;
                String tmp2 = null;
                // Each row holds the version padded to 15, the user padded to 15, a space, the
                // action time, two spaces and the action. The header lists Date before Action to
                // match this order.
                for(int i=0;i<proHistory.size();i++){
                    String version=""+proHistory.get(i).m_lVersionNumber;
                    tmp1=commFun.padRight(15-version.length(),version);
                    // A user name over 15 characters keeps its first 13 and gains "~1", so the
                    // column stays 15 wide.
                    if (proHistory.get(i).m_strUserName.length()>15){
                        tmp2=proHistory.get(i).m_strUserName.substring(0,13);
                        tmp2+="~1";
                    }else{
                        tmp2=commFun.padRight(15-proHistory.get(i).m_strUserName.length(),proHistory.get(i).m_strUserName);
                    }
                    String str=proHistory.get(i).m_strActionDescription;
                    // The action column is 20 wide. A longer text keeps 18 characters plus "~1",
                    // so "Checked in and labeled" (22) prints as "Checked in and lab~1".
                    if(str.length()>20){
                        str=str.substring(0,18);
                        str+="~1";
                    }else str=commFun.padRight(20-proHistory.get(i).m_strActionDescription.length(),str);
                    Calendar pT= proHistory.get(i).m_timeAction;
                    
                    String fileTime =pT.get(Calendar.YEAR)+"-"
                        +commFun.padTwoDigits(pT.get(Calendar.MONTH) + 1)+"-"
                        +commFun.padTwoDigits(pT.get(Calendar.DAY_OF_MONTH))+" "
                        +commFun.padTwoDigits(pT.get(Calendar.HOUR_OF_DAY))+":"
                        +commFun.padTwoDigits(pT.get(Calendar.MINUTE))+":"
                        +commFun.padTwoDigits(pT.get(Calendar.SECOND));
                    System.out.println(tmp1+tmp2+" "+fileTime+"  "+str);
                }
            }else{
                // With no entries, this line prints and the command ends.
                System.out.println("There is no history infomation requested.");
                return;
            }
        }
        //pin file
        else if(arguments[0].compareToIgnoreCase("PinFile")==0){
            // PinFile acts on one file. options.file is joined to projectPath without splitting,
            // and a '/' is added only when projectPath lacks one, so "$/p" and "x.c" give
            // "$/p/x.c".
            String tmp=options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file;
            int rev=0;
            // PinFile reads the revision whenever options.revisionText is non-empty, whatever the -rev
            // count. The default is 0.
            if(options.revisionText.compareTo("")!=0){
                try{
                    rev=Integer.parseInt(options.revisionText);
                }catch(NumberFormatException e){
                    System.out.println("The parameter -rev is invalid");
                    return;
                }
            }
            PrimitiveHolder pinnedFileFullName=new PrimitiveHolder();
            isCancelled.setBooleanValue(false);
            // pinnedFileFullName receives a value from the call, but only infoMsg is printed.
            cancelLevel.runPinFile(tmp,rev,pinnedFileFullName,isCancelled,infoMsg);
            if(!options.hasProxy){
                System.out.println(infoMsg.getStringValue());
            }
        }
        //unpin file
        else if(arguments[0].compareToIgnoreCase("UnpinFile")==0){
            // The path is joined as in PinFile, and no revision is read for unpinning.
            String tmp=options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file;
            PrimitiveHolder unpinnedFileFullName=new PrimitiveHolder();
            isCancelled.setBooleanValue(false);
            cancelLevel.runUnpinFile(tmp,unpinnedFileFullName,isCancelled,infoMsg);
            if(!options.hasProxy){
                System.out.println(infoMsg.getStringValue());
            }
        }
        //set mergeable or binary
        else if(arguments[0].compareToIgnoreCase("SetFileType")==0){
            String tmp=options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file;
            boolean mergeable=false;
            // mergeableFlag alone sets mergeable to true, and binaryFlag alone sets it to false. With
            // both or neither, mergeable stays false. The asserts take effect only when assertions
            // are enabled.
            if(options.mergeableFlag && !options.binaryFlag){
                  mergeable=true;
            }else if(!options.mergeableFlag && options.binaryFlag){
                  mergeable=false;
            }else if(options.mergeableFlag){
                  assert(!options.binaryFlag);
            }else{
                assert(options.mergeableFlag || options.binaryFlag);
            }
            // The chosen type goes to runSetFileType for the single joined path, and only infoMsg
            // reports the result.
            isCancelled.setBooleanValue(false);
            cancelLevel.runSetFileType(tmp,mergeable,isCancelled,infoMsg);
            if(!options.hasProxy){
                System.out.println(infoMsg.getStringValue());
            }
        }
        //Get file history
        else if(arguments[0].compareToIgnoreCase("GetFileHistory")==0){
            // This branch uses the same date-range parsing, user filter, action type and sort
            // entry as the item history in GetProjectHistory, but for the single file path in tmp.
            HistoryArray proHistory=new HistoryArray();
            String tmp=options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file;
            Calendar start=Calendar.getInstance();
            Calendar end=Calendar.getInstance();
            if(options.dateTimeRange.compareToIgnoreCase("")!=0){
              String temp=options.dateTimeRange;
              int slash=temp.indexOf("|");
              if(slash==-1){
                 System.out.println("The parameter -datetime is invalid.");
                 return;
              }else{
                  String first=options.dateTimeRange.substring(0,slash).trim();
                  String second=options.dateTimeRange.substring(slash+1).trim();
                  PrimitiveHolder isDate=new PrimitiveHolder();
                  Date firstDate=commFun.parseDate(first,isDate);
                  if(firstDate==null){
                      System.out.println("The time format is invalid.");
                      return;
                  }
                  Date lastDate=commFun.parseDate(second,isDate);
                  if(lastDate==null){
                      System.out.println("The time format is invalid.");
                      return;
                  }
                  try{
                     start.setTime(firstDate);
                     end.setTime(lastDate);
                  }catch(Exception e){
                      System.out.println("The parameter -datetime is invalid.");
                      return;
                  }
                  // The end shifts by one day, as in the project history, when isDate is false
                  // after the second parse.
                  if(!isDate.getBooleanValue()){
                      end.setTimeInMillis(end.getTimeInMillis()+1000*24*3600);
                  }
                  if(end.getTimeInMillis()>System.currentTimeMillis()){
                       end.setTimeInMillis(System.currentTimeMillis());
                  }
              }
            }else{
                start.setTimeInMillis(System.currentTimeMillis()-10*31536000000L);
                end.setTimeInMillis(System.currentTimeMillis()+10*31536000000L);
            }
            PrimitiveHolder pinned=new PrimitiveHolder();
            StringArray users = new StringArray();
            if (options.parseUser(arguments)==1){
                users.add(options.userFilter);
            }
            int actionType = 940543;
            
            boolean includeAnyComments = false;
            String commentSubString = "";
            HistoryOrderByArray filterList = new HistoryOrderByArray();
            SHistorySortOrderBy op = new SHistorySortOrderBy();
            op.m_enumHistorySortBy = 2;
            op.m_bOrderAscending = false;
            filterList.add(op);
            // On success the table prints and infoMsg follows it. On failure only infoMsg prints,
            // and only when hasProxy is false.
            if(cancelLevel.runGetFileHistory(tmp,users,actionType,includeAnyComments,commentSubString,filterList,pinned,proHistory,isCancelled,infoMsg,start,end)){
              if(proHistory.size()>0){
                System.out.println("File "+options.file+" history list:");
                System.out.println("Version        User            Date                 Action");
                String tmp1="";
                String tmp2="";
                for(int i = 0;i<proHistory.size();i++){
                    tmp1="";
                    tmp2="";
                    String version=""+proHistory.get(i).m_lVersionNumber;
                    tmp1=commFun.padRight(15-version.length(),version);
                    if (proHistory.get(i).m_strUserName.length()>15){
                        tmp2=proHistory.get(i).m_strUserName.substring(0,13);
                        tmp2+="~1";
                    }else{
                        tmp2=commFun.padRight(15-proHistory.get(i).m_strUserName.length(),proHistory.get(i).m_strUserName);
                    }
                    String str=proHistory.get(i).m_strActionDescription;
                    if(str.length()>20){
                        str=str.substring(0,18);
                        str+="~1";
                    }else str=commFun.padRight(20-proHistory.get(i).m_strActionDescription.length(),str);
                    Calendar pT= proHistory.get(i).m_timeAction;
                    
                    String fileTime =pT.get(Calendar.YEAR)+"-"
                        +commFun.padTwoDigits(pT.get(Calendar.MONTH) + 1)+"-"
                        +commFun.padTwoDigits(pT.get(Calendar.DAY_OF_MONTH))+" "
                        +commFun.padTwoDigits(pT.get(Calendar.HOUR_OF_DAY))+":"
                        +commFun.padTwoDigits(pT.get(Calendar.MINUTE))+":"
                        +commFun.padTwoDigits(pT.get(Calendar.SECOND));
                    System.out.println(tmp1+tmp2+" "+fileTime+"  "+str);
                }
              }else{
                  // An empty history ends the command here, so infoMsg is not printed.
                  System.out.println("There is no file history infomation requested.");
                  return;
              }
            }
            if(!options.hasProxy){
                System.out.println(infoMsg.getStringValue());
            }
            return;
        }
        //share file into other project
        else if(arguments[0].compareToIgnoreCase("ShareFile")==0){
            // The target project is validated first. A bad name prints the validator's message and
            // no share is attempted.
            if(!CommUtil.isProjectFullNameValid(options.shareTo,infoMsg)){
                System.out.println(infoMsg.getStringValue());
                return;
            }
            String proName="";
            String fileName="";
            // Each '/'-separated name becomes a server path under projectPath, so "a.c/b.c" under
            // "$/p" gives "$/p/a.c" and "$/p/b.c". branchFlag is passed on with the list.
            int slash=options.file.indexOf("/");
            StringArray fullName=new StringArray();
            int i = 0;
            while(slash!=-1){
                fileName=options.file.substring(0,slash).trim();
                fullName.add(i,options.projectPath+(options.projectPath.endsWith("/")?"":"/")+fileName);
                options.file=options.file.substring(slash+1).trim();
                i++;
                slash=options.file.indexOf("/");
            }
            fullName.add(i,options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file);
            ItemOperateResultArray shareError=new ItemOperateResultArray();
            cancelLevel.runShareFilesTo(options.shareTo,fullName,options.branchFlag,options.comment2,isCancelled,infoMsg,shareError);
            if(options.hasProxy){
                return;
            }
            for(int k=0;k<shareError.size();k++){
                SItemOperateResult curError=shareError.get(k);
                if(curError.m_iResult!=0){
                    System.out.println(curError.m_strDescription);
                }
            }
            System.out.println(infoMsg.getStringValue());
            return;
        }
        //share project into other project
        else if(arguments[0].compareToIgnoreCase("ShareProject")==0){
            if(!CommUtil.isProjectFullNameValid(options.shareTo, infoMsg)){
                System.out.println(infoMsg.getStringValue());
                return;
            }
            // Sharing a project onto its own path is rejected. The comparison is case-insensitive
            // and made after trimming, so "$/A" and "$/a " count as the same path.
            if(options.shareTo.trim().compareToIgnoreCase(options.projectPath.trim())==0){
                PrimitiveHolder pName=new PrimitiveHolder();
                PrimitiveHolder fName=new PrimitiveHolder();
                CMDCommonFunction.splitPath(options.shareTo.trim(),pName,fName);
                System.out.println("An item with the name "+fName.getStringValue()+" under "+pName.getStringValue()+" already");
                return;
            }
            if(options.recursiveFlag){
                PrimitiveHolder pName=new PrimitiveHolder();
                PrimitiveHolder fName=new PrimitiveHolder();
                CMDCommonFunction.splitPath(options.shareTo.trim(),pName,fName);
                // The recursive check compares the pName holder filled by splitPath with the
                // source. With source "$/a", a pName of "$/a/b" starts with it, is longer, and
                // continues with "/", so the share is rejected. A pName of "$/ab" continues with
                // "b", and "$/a" is not longer, so both are allowed.
                String compare=options.projectPath;
                // The empty first block lets the share go ahead when none of the rejection
                // conditions hold. The else block prints the message and returns.
                if(!(pName.getStringValue().startsWith(compare.trim()))||
                      pName.getStringValue().length()<=compare.length() ||
                      !(pName.getStringValue().substring(compare.length()).startsWith("/")))
                {
                }else{
                    System.out.println("A project cannot be shared under a descendant recursively.");
                    return;
                }
            }
            // Both paths are trimmed, and branchFlag and recursiveFlag pass straight through to
            // the share call.
            cancelLevel.runShareProjectTo(options.shareTo.trim(),options.projectPath.trim(),
                    options.branchFlag,options.recursiveFlag,options.comment2,isCancelled,infoMsg);
            if(!options.hasProxy){
                System.out.println(infoMsg.getStringValue());
            }
            return;
        }
        //branch file
        else if(arguments[0].compareToIgnoreCase("BranchFile")==0){
            // The server paths are built with plain add calls rather than indexed ones, and their
            // order still follows the names in options.file.
            String proName="";
            String fileName="";
            StringArray files=new StringArray();
            int slash=options.file.indexOf("/");
            while(slash!=-1){
                fileName=options.file.substring(0,slash).trim();
                files.add(options.projectPath+(options.projectPath.endsWith("/")?"":"/")+fileName);
                options.file=options.file.substring(slash+1).trim();
                slash=options.file.indexOf("/");
            }
            files.add(options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file);
            ItemOperateResultArray branchError=new ItemOperateResultArray();
            // Per-file outcomes come back in branchError and are printed like the other list
            // operations when hasProxy is false.
            cancelLevel.runBranchFileAfterShare(files,options.comment2,isCancelled,infoMsg,branchError);
            if(options.hasProxy){
                return;
            }
            for(int k=0;k<branchError.size();k++){
                SItemOperateResult curError=branchError.get(k);
                if(curError.m_iResult!=0){
                    System.out.println(curError.m_strDescription);
                }
            }
            System.out.println(infoMsg.getStringValue());
            return;
        }
        //add label
        else if(arguments[0].compareToIgnoreCase("AddLabel")==0){
            // A label of 257 characters or more is rejected, while exactly 256 passes.
            if(options.label.length()>256){
                System.out.println("Label must be less than 256 characters");
                return;
            }
            // Without a file option the whole project is labeled, with version 0L passed.
            if( options.countFileOption(arguments)==0 ){
                String fullname=options.projectPath;
                cancelLevel.runLabelProject(fullname,
                            0L,
                            options.label,
                            options.comment2,
                            isCancelled,infoMsg);
                if (!options.hasProxy) {
                    System.out.println(infoMsg.getStringValue());
                }
                return;
            }else{
                // With a file option, each '/'-separated name becomes a server path with version
                // 0. The LongArray is then copied into a long[] of the same size, which is the
                // type runLabelFiles receives.
                int idx=options.file.indexOf("/");
                StringArray files=new StringArray();
                LongArray versions=new LongArray();
                while(idx!=-1){
                    String temp=options.file.substring(0,idx).trim();
                    files.add(new StringBuffer( options.projectPath).append(options.projectPath.endsWith("/")?"":"/").append(temp).toString());
                    versions.add( new Long(0));
                    options.file=options.file.substring(idx+1).trim();
                    idx=options.file.indexOf("/");
                }
                files.add(new StringBuffer( options.projectPath).append(options.projectPath.endsWith("/")?"":"/").append(options.file).toString());
                versions.add( new Long(0));
                long [] versionsA = new long[versions.size()];
                for(int i=0;i<versions.size();i++){
                  versionsA[i]=versions.get(i).longValue();
                }
                cancelLevel.runLabelFiles(files,
                        versionsA,
                        options.label,
                        options.comment2,
                        isCancelled,
                        infoMsg);
                if (!options.hasProxy) {
                    System.out.println(infoMsg.getStringValue());
                }
                return;
            }
        }
        //delete
        else if(arguments[0].compareToIgnoreCase("Delete")==0){
            int i=0;
            String temp="";
            int idx;
            // -prj must start with '$'. Any other first character stops the delete before the
            // server is called.
            if(options.projectPath.charAt(0)!='$'){
                 System.out.println("The -prj value is illegal.");
                 return;
            }
            StringArray files=new StringArray();
            // Without a file option the whole project at projectPath is deleted. permanentFlag is
            // passed in both the project and the file case.
            if(options.countFileOption(arguments)==0){
                ItemOperateResultArray filterError=new ItemOperateResultArray();
                String popName=options.projectPath;
                // infoMsg is cleared first, so the printed summary holds only the text from the
                // delete call.
                infoMsg.setStringValue("");
                cancelLevel.runDeleteProject(popName,options.permanentFlag,isCancelled,infoMsg,filterError);
                if(options.hasProxy){
                    return;
                }
                for(int k=0;k<filterError.size();k++){
                    SItemOperateResult curError=filterError.get(k);
                    if(curError.m_iResult!=0){
                        System.out.println(curError.m_strDescription);
                    }
                }
                System.out.println(infoMsg.getStringValue());
                return;
            }else {
                // With a file option, each '/'-separated name in options.file becomes a server
                // path under projectPath, collected at increasing indexes.
                idx=options.file.indexOf("/");
                ItemOperateResultArray filteredError=new ItemOperateResultArray();
                while(idx!=-1){
                    temp= options.file.substring(0,idx);
                    files.add(i,new StringBuffer(options.projectPath).append(options.projectPath.endsWith("/")?"":"/").append(temp).toString());
                    options.file=options.file.substring(idx+1).trim();
                    i++;
                    idx=options.file.indexOf("/");
                }
                temp=options.file;
                files.add(i,new StringBuffer(options.projectPath).append(options.projectPath.endsWith("/")?"":"/").append(temp).toString());
                cancelLevel.runDeleteFiles(files,options.permanentFlag,isCancelled,infoMsg,filteredError);
                if(options.hasProxy){
                    return;
                }
                for(int k=0;k<filteredError.size();k++){
                    SItemOperateResult curError=filteredError.get(k);
                    if(curError.m_iResult!=0){
                        System.out.println(curError.m_strDescription);
                    }
                }
                System.out.println(infoMsg.getStringValue());
                return;
            }
        }
        //rename project
        else if(arguments[0].compareToIgnoreCase("Rename")==0){
        String newName="";
        String Name="";
        int count=0;
        // Without a file option the project is renamed. projectPath is split at its last '/':
        // "$/src/old" gives the current name "old" and the parent "$/src", and a parent of "$"
        // becomes "$/".
        if(options.countFileOption(arguments)==0){
                int idx=options.projectPath.lastIndexOf("/");
                if(idx!=-1){
                    newName=options.projectPath.substring(idx+1).trim();
                    Name=options.projectPath.substring(0,idx).trim();
                    if(Name.compareToIgnoreCase("$")==0)
                        Name="$/";
                }else{
                      System.out.println("The parameter -prj is invalid.");
                      System.exit(0);
                      return;
                }
                // Both the current last segment and options.newName must pass isProjectNameValid.
                // Either failure ends the process through System.exit(0), not just the command.
                if(!CommUtil.isProjectNameValid(newName,infoMsg)){
                    System.out.println(infoMsg.getStringValue());
                    System.exit(0);
                }
                if(!CommUtil.isProjectNameValid(options.newName.trim(),infoMsg)){
                    System.out.println(infoMsg.getStringValue());
                    System.exit(0);
                }
                // The full old path and the trimmed new name are what the server call receives.
                cancelLevel.runRenameProject(options.projectPath,options.newName.trim(),isCancelled,infoMsg);
                if(!options.hasProxy){
                    System.out.println(infoMsg.getStringValue());
                }
                return;
            }else{
                boolean isFind=true;
                String fileName=options.file.trim();
                // With a file option, the current file name and the requested new name must each
                // pass isFileNameValid, or the process exits.
                if(!CommUtil.isFileNameValid(fileName,infoMsg)){
                    System.out.println(infoMsg.getStringValue());
                    System.exit(0);
                }
                String projectName=options.projectPath.trim();
                if(!CommUtil.isFileNameValid(options.newName.trim(),infoMsg)){
                    System.out.println(infoMsg.getStringValue());
                    System.exit(0);
                }
                // Here newName is the file's full server path, projectPath joined with the file
                // name. The requested name stays in options.newName.
                if(projectName.endsWith("/")){
                  newName=projectName+fileName;
                }else{
                  newName=projectName+"/"+fileName;
                }
                int purValue=0;
                DirectoryCache localCache=cancelLevel.m_cacheDirectory;
                // The file's status is read from the local cache. Statuses 3, 5, 6, 7 and 8 set
                // isFind. Any other status clears it and is kept in purValue for the next test.
                FileInfoCached dirFile=localCache.getFileInfo(newName);
                    if(dirFile.m_enumFileStatus==5||dirFile.m_enumFileStatus==7||
                       dirFile.m_enumFileStatus==8||dirFile.m_enumFileStatus==6||dirFile.m_enumFileStatus==3){
                       isFind=true;
                    }else{
                        isFind=false;
                        purValue=dirFile.m_enumFileStatus;
                    }
                // count becomes 1 for statuses 3 to 8, and only other statuses reach
                // runRenameFile. A status of 4, for example, prints the checked-out message and
                // exits the process, while a status of 0 goes on to the rename.
                if(isFind||purValue==4){
                    count=1;
                }else{	   
                    count=0;
                }
                if(count==0){
                    cancelLevel.runRenameFile(newName,options.newName.trim(),isCancelled,infoMsg);
                    if(!options.hasProxy){
                        System.out.println(infoMsg.getStringValue());
                    }
                }else{
                    System.out.println("Failed to rename : the file is checked out.");
                    System.exit(0);
                    return;	
                }
                return;
            }
        }
        //Get file info
        else if(arguments[0].compareToIgnoreCase("GetFileInfo")==0){
            // These are output holders for getFileGeneralInfo. fileTime is first set to a far-past
            // value, so a call that leaves it unchanged prints that value.
            PrimitiveHolder proMergeable=new PrimitiveHolder();
            PrimitiveHolder remoteVersion=new PrimitiveHolder();
            Calendar fileTime=Calendar.getInstance();
            fileTime.set(0,0,0,0,0,0);
            PrimitiveHolder remoteSize=new PrimitiveHolder();
            PrimitiveHolder comment=new PrimitiveHolder();
            String pName=options.projectPath+(options.projectPath.endsWith("/")?"":"/")+options.file;
            // A return of 0 prints one row with name, type, version and time. Any other return
            // prints only infoMsg.
            if(cancelLevel.getFileGeneralInfo(pName,proMergeable,remoteVersion,fileTime,remoteSize,comment,isCancelled,infoMsg)==0){
               
               {
                   String temp="";
                   
                   System.out.println("    Name         Type      Version     Date");
                   temp=options.file.trim();
                   String fileName="";
                   String fileTip="";
                   String fileV="";
                   String fileTM="";
                   String fileType="";
                   // The name is cut to 13 characters plus "~1" when it is over 15, and otherwise
                   // padded toward 15.
                   if(temp.length()>15){
                        fileName=temp.substring(0,13);
                        fileName+="~1";
                   }else{
                     fileName=commFun.padRight(15-temp.length(),temp);
                   }
                   temp="";
                   // The version is padded toward 10 columns, so a version of 12 goes to padRight
                   // with a count of 8.
                   temp+=remoteVersion.getLongValue();
                   fileV=commFun.padRight(10-temp.length(),temp);
                   temp="";
                   // A false mergeable flag shows Binary and a true one shows Mergeable, padded
                   // toward 10 columns before the version.
                   if(!proMergeable.getBooleanValue()){
                        temp+="Binary";
                   }else
                        temp+="Mergeable";
                   fileType=commFun.padRight(10-temp.length(),temp);
                   fileTip+=fileName+ "  "+fileType+fileV;
                   fileTM =fileTime.get(Calendar.YEAR)+"-"
                        +commFun.padTwoDigits(fileTime.get(Calendar.MONTH) + 1)+"-"
                        +commFun.padTwoDigits(fileTime.get(Calendar.DAY_OF_MONTH))+" "
                        +commFun.padTwoDigits(fileTime.get(Calendar.HOUR_OF_DAY))+":"
                        +commFun.padTwoDigits(fileTime.get(Calendar.MINUTE))+":"
                        +commFun.padTwoDigits(fileTime.get(Calendar.SECOND));
                   fileTip+="  ";
                   fileTip+=fileTM;
                   System.out.println(fileTip);
               }
            }
            // Without the proxy flag, the call's message follows the row. With it, nothing more
            // prints.
            if(!options.hasProxy){
                System.out.println(infoMsg.getStringValue());
            }else{
                return;
            }
        }
        // An operation name that matches no branch reaches this return with nothing printed after
        // the login message.
        return;
    }
    
    /**
     * Constructor to initialize the variables for the class.
     *
     */
    public CMDOperateNotInteractive(ArgumentValidator options,String[] arguments){
        //Initialization
        this.arguments=arguments;
        // The argument array and options object are kept as given. The same options object also
        // goes to SHCancelLevel, which is built here so that execute can use it at once.
        this.options=options;
        cancelLevel=new SHCancelLevel(options);
    }
}
