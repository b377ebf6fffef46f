/*
 * Holds fixed int status codes as compile-time constants in a package-private class, so only code
 * in the lowlevel package can name them. Zero marks success and every other code is negative.
 */
package com.talreren.sourcehero.lowlevel;

class ErrorCodes {
	
	public static final int SUCCESS = 0;
	
	public static final int FAILED = -1;
	
	public static final int INVALID_ARGUMENT = -2;
	
	public static final int INVALID_STATE = -3;
	
	public static final int UNSUPPORTED = -10;
	
	public static final int NOT_FOUND = -11;
	
	public static final int TIMEOUT = -12;
	
	public static final int BUFFER_TOO_SMALL = -21;
	
	public static final int OUT_OF_MEMORY = -50;

	/**
	 * Codes from here down are -1000 or lower, which keeps them well apart from the general codes
	 * -1 to -50 above.
	 */
	public static final int LICENSE_ERROR = -1000;
	
	public static final int LICENSE_EXPIRED = -1001;
	
	public static final int IMAGE_ERROR = -1010;
	
	public static final int IMAGE_FORMAT_ERROR = -1011;
	
	public static final int IMAGE_READ_ERROR = -1012;
	
	public static final int FILE_ERROR = -1020;
	
	public static final int FILE_READ_ERROR = -1030;
	
	public static final int FILE_WRITE_ERROR = -1050;
	
	public static final int TEMPLATE_ERROR = -1060;
	
	public static final int TEMPLATE_INVALID = -2001;
	
	public static final int DECODE_ERROR = -2002;
	
	public static final int INTERNAL_ERROR = -2003;
	
	public static final int UNKNOWN_ERROR = -3000;
	
	public static final int VALUE_NEG_10001 = -10001;
}
