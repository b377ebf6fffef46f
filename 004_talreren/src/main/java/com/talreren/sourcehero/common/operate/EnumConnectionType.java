package com.talreren.sourcehero.common.operate;

/**
 * 0 means local, so an unset int field reads as a local connection.
 */
public interface EnumConnectionType {
	   
	static public final int enumLocalConnection  = 0;    // local connection
	static public final int enumBroadBandConnection  = 1;	// broad band
								// connection
	static public final int enumNarrowBandConnection  = 2;	// narrow band
								// connection and delta file transfer will be considered
	  
}
