/*
 * Holds the numeric action codes for sourcevault communication as public constants with no
 * behaviour. The three byte constants are a separate version and reserve set. Each int constant
 * names one action, and every int value here is distinct. The int values are grouped in decimal
 * ranges with gaps, plus a few hex values at 0xd5 and from 0x200 upward.
 */
package com.talreren.sourcehero.lowlevel;

/**
 * Contains only static finals, so changing a value changes it for every class that reads the
 * constant, and a new action must take a value that no int constant here already uses.
 */
public class SVActionCode {
	/**
	 * The version byte is 1 and both reserve bytes are 0. Being bytes, they are distinct from the
	 * int action codes even where the numbers match.
	 */
	final public static byte SV_ACTION_VERSION	=	(byte) 0x01;			//This the version of sourcevault communication mechanism.
	final public static byte SV_ACTION_VERSION_RESERVE		=	(byte) 0x00;			//THis is reserved for future use.
	final public static byte SV_ACTION_OTHER_RESERVE		=	(byte) 0x00;
	/**
	 * Action codes start at 2; no int constant uses 1 or 3.
	 */
	final public static int SV_ACTION_LOGIN		=	2;		//login (userKey)
	final public static int SV_ACTION_SETPASSWORD		=	4;		//set password when first time login
	final public static int SV_ACTION_CREATEPROJECT		=	5;		//Create Project
	final public static int SV_ACTION_RENAMEITEM		=	6;
	final public static int SV_ACTION_MOVEITEMS		=	7;		///Move MiscFiles and Subprojects
	/**
	 * Codes 9 to 15 are unassigned, so the next block resumes at 16.
	 */
	final public static int SV_ACTION_FORKNOWINGSOCKETISVALID		=	8;
	final public static int SV_ACTION_GETFILESCHECKOUTBYMEVERSIONNUMBER		=	16;
	final public static int SV_ACTION_GETFILECHECKOUTSTATUS		=	17;
	final public static int SV_ACTION_GETFILEGENERALINFO		=	18;
	final public static int SV_ACTION_GETPROJECTGENERALINFO		=	19;
	final public static int SV_ACTION_GETSUBITEMSINFOFROMCURRENTPARENTPROJECT		=	20;
	final public static int SV_ACTION_GETSUBITEMSINFOFROMOLDPARENTPROJECT		=	21;
	final public static int SV_ACTION_GETFILESHARELINKS		=	22;
	final public static int SV_ACTION_GETFILEBRANCHELINKS		=	23;
	/**
	 * The range 24 to 31 is skipped, and this block runs from 32 to 43 without a gap.
	 */
	final public static int SV_ACTION_GETFILEHISTORY		=	32;
	final public static int SV_ACTION_GETPROJECTHISTORYBYITEM		=	33;
	final public static int SV_ACTION_GETALLWEBPROJECTS		=	34;
	final public static int SV_ACTION_GETFILES		=	35;					//get files recursively
	final public static int SV_ACTION_ADDFILES		=	36;
	final public static int SV_ACTION_CHECKOUTFILES		=	37;
	final public static int SV_ACTION_UNDOCHECKOUTFILES		=	38;
	/**
	 * Check-in is split across two consecutive codes, 39 and 40.
	 */
	final public static int SV_ACTION_CHECKINFILES_STEP1		=	39;
	final public static int SV_ACTION_CHECKINFILES_STEP2		=	40;
	final public static int SV_ACTION_WEBDEPLOY		=	41;
	final public static int SV_ACTION_GETPROJECTHISTORYBYVERSION		=	42;
	final public static int SV_ACTION_GETALLUSERS		=	43;		//get all users
	
	/**
	 * 44, 45 and 47 are unassigned around this code.
	 */
	final public static int SV_ACTION_SENDDEPLOYMESSAGE		=	46;			//send log information;
	
	/**
	 * From here, codes 48 through 54 run without gaps.
	 */
	final public static int SV_ACTION_LOGIN_WITH_BLOWFISH_ENCRYPTION		=	48;
	final public static int SV_ACTION_CONNECTTOSERVER		=	49;
	final public static int SV_ACTION_GETITEMMIRROREDARRAY		=	50;
	final public static int SV_ACTION_MIRRORITEMS		=	51;
	final public static int SV_ACTION_UNMIRRORITEMS		=	52;
	
	final public static int SV_ACTION_SETSOCKETBUFFERKEY		=	53;			//Set SocketBuffer key to change
	final public static int SV_ACTION_SENDGETRESULTWHENCHECKOUTFILES		=	54;
	
	/**
	 * After 54 the numbering jumps to 80, leaving 55 to 79 unassigned.
	 */
	final public static int SV_ACTION_SENDFILES_TOSERVER		=	80;
	final public static int SV_ACTION_RECVFILES_FROMSERVER		=	81;
	final public static int SV_ACTION_SETFILETYPE		=	82;			//setFileType
	final public static int SV_ACTION_PINITEM		=	83;
	final public static int SV_ACTION_UNPINITEM		=	84;
	
	final public static int SV_ACTION_PURGEITEMS		=	85;
	final public static int SV_ACTION_DELETEITEMS		=	86;
	final public static int SV_ACTION_RECOVERITEMS		=	87;
	
	final public static int SV_ACTION_GETFILESCOMMONINFO		=	88;
	final public static int SV_ACTION_SHAREFILES		=	89;
	final public static int SV_ACTION_BRANCHFILES		=	90;
	final public static int SV_ACTION_BRANCHITEMOLDVERSION		=	91;
	/**
	 * 92 is skipped before this code, and 94 and 95 after it.
	 */
	final public static int SV_ACTION_ROLLBACK		=	93;
	
	final public static int SV_ACTION_GETITEMRIGHT		=	96;
	final public static int SV_ACTION_SHAREPROJECT		=	97;
	final public static int SV_ACTION_BRANCHPROJECT		=	98;
	final public static int SV_ACTION_GETCHANGETSETIDINFOS		=	99;
	
	
	/**
	 * 100 to 109 form one unbroken block.
	 */
	final public static int SV_ACTION_GETITEMLABELINFO		=	100;
	final public static int SV_ACTION_GETPROJECTTREEBYLABEL		=	101;
	final public static int SV_ACTION_ADDITEMSTOLABEL		=	102;
	final public static int SV_ACTION_DELETEITEMSFROMLABEL		=	103;
	final public static int SV_ACTION_CHANGEFILEVERSIONINLABEL		=	104;
	final public static int SV_ACTION_LABELITEMS		=	105;
	final public static int SV_ACTION_DELETELABEL		=	106;
	final public static int SV_ACTION_RENAMELABEL		=	107;
	final public static int SV_ACTION_BRANCHPROJECTBYLABELID		=	108;
	final public static int SV_ACTION_PINBYLABEL		=	109;
	
	/**
	 * 110 and 111 are unassigned, and 118 is the only gap in the 112 to 122 range.
	 */
	final public static int SV_ACTION_GETALLREPOSITORY		=	112;
	final public static int SV_ACTION_GETITEMITSELFANDSUBITEMSLABELEDINFO		=	113;
	
	final public static int SV_ACTION_GETITEMLATESTVERSIONNUMBER		=	114;
	final public static int SV_ACTION_ISPROJECTEXISTONSERVER		=	115;
	final public static int SV_ACTION_GETITEMIDFROMITEMFULLNAME		=	116;
	final public static int SV_ACTION_GETLABELIDFROMLABELNAME		=	117;
	
	final public static int SV_ACTION_CREATEPROJECTRECURSIVELY		=	119;		//Create Project
	final public static int SV_ACTION_GETITEMVERSIONBYLABELNAME		=	120;
	final public static int SV_ACTION_GETLOGININFOS		=	121;
	final public static int SV_ACTION_LOGIN_VERSIONCONTROLSERVER		=	122;
	
	/**
	 * 0xd5 is 213, well above the decimal codes, which end at 122.
	 */
	final public static int SV_ACTION_SM_SETREPOSITORY		=	0xd5;		//Set active repository
	
	//for dispatch server
	final public static int SV_ACTION_DS_GETORGANIZATIONINFOFROMDISPATCH		=	0x200;
	
	/**
	 * 0x200 to 0x203 are 512 to 515, the highest codes in the class.
	 */
	final public static int SV_ACTION_DS_IPMACFILTER		=	0x201;
	
	/**
	 * This is a separate value from SV_ACTION_WEBDEPLOY at 41.
	 */
	final public static int SV_ACTION_WEBDEPLOY2		=	0x202;
	final public static int SV_ACTION_SET_COMMENT		=	0x203;
}
