/*
 * One adapter's MAC and IP as text, both starting empty.
 */
package com.talreren.sourcehero.common;

public class MACInfo {
	public String m_strMAC;
	public String m_strIP;
	
	public MACInfo()
	{
		m_strMAC = "";
		m_strIP = "";
	}
}
