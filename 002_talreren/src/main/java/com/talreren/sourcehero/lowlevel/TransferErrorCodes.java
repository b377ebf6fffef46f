/*
 * Transfer result codes: 0 means success, and the seven others are consecutive values 11301..11307
 * above a private base, so none equals CODE_OK. The private constructor prevents instances.
 */
package com.talreren.sourcehero.lowlevel;

/******************************************************************************
*		TransferErrorCodes class

* Transfer error code constants.

 *****************************************************************************/

public class TransferErrorCodes
{
	private static final int BASE_CODE = 11300;
		
	public static final int CODE_OK = 0;
		
	public static final int CODE_1 = BASE_CODE + 1;

	public static final int CODE_2 = BASE_CODE + 2;
	
	public static final int CODE_3 = BASE_CODE + 3;

	public static final int CODE_4= BASE_CODE + 4;
	
	public static final int CODE_5= BASE_CODE + 5;
	
	public static final int CODE_6= BASE_CODE + 6;
	
	public static final int CODE_7= BASE_CODE + 7;
	
	private TransferErrorCodes(){}
}
