package com.talreren.sourcehero.common;

/**
 * Plain data holder; every field starts empty or with a fixed default, never null.
 */
public class SClientWebProjectInfo {
	public String m_strItemFullName = "";
	public boolean m_bDeployToLocal = false;
	public String m_strDeployDestination = "";//local or ftp address(ftp address is in format like this: ftp://myaccount@192.168.0.103:21/1234 which 1234 is the folder name)
	public boolean m_bInputFTPLoginInfoWhenDeploy = true;
}
