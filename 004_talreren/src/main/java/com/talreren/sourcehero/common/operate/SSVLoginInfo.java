package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * This information is used to store login information of a client.
 */
public class SSVLoginInfo {
	/**
	 * The time of the login. 
	 */
	public Calendar m_timeLogined;   
	
	/**
	 * The IP of the client when it logs in.
	 */
	public String m_strLoginedIP;   
	   
	/**
	 * The DNS of the client when it logs in.
	 */
	public String m_strLoginedDNS;   
	   
	/**
	 * The result of the operation. 
	 */
	public boolean m_bLoginedResult;

	/**
	 * The client type which connects to the server.
	 */
	public int m_iEnumClientType;	

	/**
	 * Only the login time is set here; the IP, DNS and result fields keep their defaults.
	 */
	public SSVLoginInfo() {
		// Holds the construction moment until a real login time is assigned.
		m_timeLogined = Calendar.getInstance();
	}
}
