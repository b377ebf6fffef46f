/*
 * Integer codes 0 through 4 for the choice a selection dialog returns, each named for a pair of
 * options. The private constructor prevents instances.
 */
package com.talreren.sawsplugin.common;

public class EnumPromptInfoSelection 
{
	//---------------------------------------------------
	//for select dialog return;
	//---------------------------------------------------
		public static final int SH_CHECKIN_UNDO = 0x0 ;
		public static final int SH_DELETENOPERMANENTLY_PURGE = 0x1 ;
		public static final int SH_LEAVE_REPLACE = 0x2 ;
		public static final int SH_RECOVER_PERGE = 0x3 ;
		public static final int SH_UNDOCHECKOUT_NOTUNDO = 0x4 ;
		private EnumPromptInfoSelection()
		{
			
		}
}
