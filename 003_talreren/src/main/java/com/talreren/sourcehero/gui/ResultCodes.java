package com.talreren.sourcehero.gui;

/**
 * Integer result codes. The values must stay distinct.
 */
public class ResultCodes {
	/**
	   * Predefined result code indicating successful completion.
	   */
	  public static final int RESULT_OK = 0;

	  /**
	   * Predefined result code indicating cancellation.
	   */
	  public static final int RESULT_CANCEL = 1;
	  
	  /**
	   * Code for an item that was skipped.
	   */
	  public static final int RESULT_SKIP = 2;
	  
	  
}
