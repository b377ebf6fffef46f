/*
 * Abstract base on SHLowLevelInner that adds only private state: two StringList holders, three
 * progress counters, a user name, a remote path, connection settings, a flag, two file-name
 * constants and a block of numeric status and error codes, with no methods of its own.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;

/**
 * Declared abstract, so it can only be instantiated through a subclass.
 */
public abstract class SHIDELevelInner extends SHLowLevelInner {

    private static final String SCC_PROJECT_FILE = "MSSCCPRJ.SCC";
    private static final String SCC_FILE_NAME = "vssver.scc";
    /**
     * With no initializer, this and folderCache stay null until they are assigned.
     */
    private StringList fileList;
    
    private StringList folderCache;
    
    private static final int MAX_PATH_LENGTH = 260;
    /**
     * These counters have no initializers, so each starts at 0.
     */
    private int progressCurrent;
    private int progressEnd;
    private int progressStart;
    private String userName2;
    private String remotePath;
    /**
     * Static and not final, so one value, initially 100, is shared by every instance of every
     * subclass rather than held per object.
     */
    private static int batchSize = 100;
    private ConnectionSettings limits;
    /**
     * This is the only instance field given an explicit starting value: it begins true, while the
     * other instance fields default to null or 0.
     */
    private boolean enabled2 = true;

    /**
     * Status values 0 and 1 stay apart from the error codes below, which all lie between 30002 and
     * 30048.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_FAILED = 1;
    /**
     * This run skips 30018 to 30020 and stops at 30024.
     */
    private static final int ERROR_CODE_30002 = 30002;
    private static final int ERROR_CODE_30003 = 30003;
    private static final int ERROR_CODE_30004 = 30004;
    private static final int ERROR_CODE_30005 = 30005;
    private static final int ERROR_CODE_30006 = 30006;
    private static final int ERROR_CODE_30007 = 30007;
    private static final int ERROR_CODE_30008 = 30008;
    private static final int ERROR_CODE_30009 = 30009;
    private static final int ERROR_CODE_30010 = 30010;
    private static final int ERROR_CODE_30011 = 30011;
    private static final int ERROR_CODE_30012 = 30012;
    private static final int ERROR_CODE_30013 = 30013;
    private static final int ERROR_CODE_30014 = 30014;
    private static final int ERROR_CODE_30015 = 30015;
    private static final int ERROR_CODE_30016 = 30016;
    private static final int ERROR_CODE_30017 = 30017;
    private static final int ERROR_CODE_30021 = 30021;
    private static final int ERROR_CODE_30022 = 30022;
    private static final int ERROR_CODE_30023 = 30023;
    private static final int ERROR_CODE_30024 = 30024;
    
    /**
     * From 30029 the codes run without gaps up to 30048.
     */
    private static final int BASE_ERROR_CODE = 30029;
    private static final int CODE_30030 = 30030;
    private static final int ERROR_CODE_30031 = 30031;
    private static final int ERROR_30032 = 30032;
    private static final int CODE_30033 = 30033;
    private static final int ERROR_CODE_30034 = 30034;
    private static final int ERROR_CODE_30035 = 30035;
    private static final int CODE_30036 = 30036;
    private static final int ERROR_CODE_30037 = 30037;
    private static final int CODE_30038 = 30038;
    private static final int ERROR_CODE_30039 = 30039;
    private static final int ERROR_CODE_30040 = 30040;
    private static final int ERROR_CODE_30041 = 30041;
    private static final int ERROR_30042 = 30042;
    private static final int ERROR_CODE_30043 = 30043;
    private static final int ERROR_CODE_30044 = 30044;
    private static final int ERROR_CODE_30045 = 30045;
    private static final int ERROR_CODE_30046 = 30046;
    private static final int ERROR_CODE_30047 = 30047;
    private static final int ERROR_CODE_30048 = 30048;
}
