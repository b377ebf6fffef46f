package com.talreren.sourcehero.common.operate;

/**
 * Per-server limits and feature flags, stored as given with no range checks. Each count and
 * total-size limit applies to a single operation. The sizes are int fields, so no limit can exceed
 * Integer.MAX_VALUE (2147483647), which in bytes is just under 2 GiB. The encryption start and
 * stop values are hours of the day; keeping them in range and in order is up to whoever fills
 * them. The encryption frequency is a monthly count, and the repository number is a maximum. Each
 * m_bRestriction flag tells whether the named feature is available, so the flags are read as
 * capabilities, not as prohibitions.
 */
public class SVRestriction {
	   /*
	    * File Restriction
	    */
	   /**
	    *  The total count of files allowed for one add file operation.
	    */
	   public int m_iRestrictionAddFileCount;
	   
	   /**
	    *  The total file size allowed for one add file operation.
	    */
	   public int m_iRestrictionAddTotalFileSize;
	   
	   /**
	    *  The total count of files allowed for one get file operation.
	    */
	   public int m_iRestrictionGetFileCount;
	   
	   /**
	    *  The total file size of getting files allowed for one get file operation.
	    */
	   public int m_iRestrictionGetTotalFileSize;
	   
	   /**
	    *  The total count of files allowed for one checkin file operation.
	    */
	   public int m_iRestrictionCheckinFileCount;
	   
	   /**
	    *  The total file size allowed for one checkin file operation.
	    */
	   public int m_iRestrictionCheckintotalFileSize;
	   
	   /**
	    *  The total count of files allowed for one checkout file operation.
	    */
	   public int m_iRestrictionCheckoutFileCount;
	   
	   /**
	    *  The total file size allowed for one checkout file operation.
	    */
	   public int m_iRestrictionCheckoutFileSize;
	     
	   /**
	    *  The total count of files allowed for one undocheckout file operation.
	    */
	   public int m_iRestrictionUndoCheckoutFileCount;
	   
	   /**
	    *  The count of version history allowed for one get history operation.
	    */
	   public int m_iRestrictionGetHistoryCount;
	   
	   /**
	    *  The count of files allowed for one share file operation.
	    */
	   public int m_iRestrictionShareFileCount;
	   
	   /**
	    *  The count of files allowed for one branch file operation.
	    */
	   public int m_iRestrictionBranchFileCount;


	   /*
	    * Database encryption
	    */
	   /**
	    * Database encryption is allowed or not.
	    */
	   public boolean m_bCanUseEncryptionInDB;
	   
	   /**
	    * The encryption use frequency per month.
	    */
	   public int m_iEncryptionInDBFrequencyPerMonth;
	   
	   /**
	    * The start time (of a hour) that encryption is allowed for database.
	    */
	   public int m_iTimeStartAllowedEncryptionOperationInDB;

	   /**
	    * The end time (of a hour) that encryption is allowed for database.
	    */
	   public int m_iTimeStopAllowedEncryptionOperationInDB;

	   /**
	    * Max repository number allowed.
	    */
	   public int m_iNumberOfRepository;


	   /**
	    * Have encryption communication function.
	    */
	   public boolean m_bRestrictionSSLEncryption;
	   
	   /**
	    * Have dreamweaver and flash integration.
	    */
	   public boolean m_bRestrictionDreamweaverAndFlashIntegration;
	   
	   /**
	    * Have java gui version.
	    */
	   public boolean m_bRestrictionJavaGUI;
	   
	   /**
	    * Have java command version.
	    */
	   public boolean m_bRestrictionJAVACMD;
	   
	   /**
	    * Have java sdk version.
	    */
	   public boolean m_bRestrictionJAVASDK;
	   
	   /**
	    * Have windows command version.
	    */
	   public boolean m_bRestrictionWindowsCMD;
	   
	   /**
	    * Have windows sdk version.
	    */
	   public boolean m_bRestrictionWindowsSDK;
	   
	   /**
	    * Have eclipse plugin version.
	    */
	   public boolean m_bRestrictionEclipsePlugin;

	   /**
	    * Have delta File Transfer version.
	    */
	   public boolean m_bRestrictionDeltaFileTransfer;
	      
	   /**
	    * Have ftp web site deployment version.
	    */
	   public boolean m_bRestrictionFtpWebSiteDeployment;
	   
	   /**
	    * Have database encryption version.
	    */
	   public boolean m_bRestrictionDatabaseEncryption;
	   
	   /**
	    * Have multi-thread file transfer version.
	    */
	   public boolean m_bRestrictionMultiThreadFileTransfer;
	   
}
