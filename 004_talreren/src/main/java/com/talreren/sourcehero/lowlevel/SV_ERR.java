/*
 * Pairs an sourcevault error code with its text description.
 */
package com.talreren.sourcehero.lowlevel;

class SV_ERR {
	public int m_iSVErrCode;
	public String m_strDescription;
	
	public SV_ERR(){
	}
}
