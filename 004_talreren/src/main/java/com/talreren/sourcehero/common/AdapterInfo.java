/*
 * Collects the host's network adapters as MAC/IP pairs by running the platform's interface listing
 * command and parsing its text output. getAdapterInfos picks one parser from the lower-cased
 * os.name property. Each parser buffers every output line in a StringArray and closes the process
 * through closeProcess. It then walks the lines, keeping the latest MAC and IP seen, and appends a
 * MACInfo to the caller's MACInfoArray once both are non-empty. Errors come back as a false result
 * with the message stored in the BaseDataObject.
 */
package com.talreren.sourcehero.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AdapterInfo {
	private static String 	WINDOWS_PHYSICAL_ADDRESS = "Physical Address. . . . . . . . . :";
	private static String 	WINDOWS_IP_ADDRESS = "IP Address. . . . . . . . . . . . :";
	private static String 	WINDOWS_IPV4_ADDRESS = "IPv4 Address. . . . . . . . . . . :";
	/**
	 * Matched as substrings of the lower-cased os.name, so these keys must stay lower case.
	 */
	private static String 	WINDOWS = "windows";			
	private static String 	LINUX = "linux";			
	private static String 	LINUX_HWADDR = "HWaddr";			
	/**
	 * The colon is part of the key, so IPv6 lines, which read 'inet6 addr:', never match it.
	 */
	private static String 	LINUX_INET_ADDR = "inet addr:";			
	private static String 	SUNOS = "sunos";			
	private static String 	SUNOS_ETHER = "ether";			
	/**
	 * Also a prefix of 'inet6'; the parsers reject that case with a startsWith check at the match
	 * position.
	 */
	private static String 	SUNOS_INET = "inet";			
	private static String 	MAC = "mac";
	private static String 	MAC_INET = "inet";			
	private static String 	MAC_ETHER = "ether";			
	
	/**
	 * Results are appended to what aryMACInfo already holds, not put in its place. True means the
	 * chosen parser ran to the end, even if it found no pairs. An IOException from starting or
	 * reading the command is printed, its message is stored in bdostrError, and false is returned.
	 */
	public static boolean getAdapterInfos(MACInfoArray aryMACInfo, BaseDataObject bdostrError)
	{
		// Get the MAC address of the computer.
		String strOSName = System.getProperty("os.name");

		// Tests run in order and the first match wins: for example os.name 'Mac OS X' lower-cases
		// to 'mac os x', misses windows, linux and sunos, and takes the mac branch.
		if (strOSName.toLowerCase().indexOf(WINDOWS) != -1)
		{
			try {
				return getWindowsAdapterInfos(aryMACInfo, bdostrError);

			} catch (IOException e) {
				e.printStackTrace();
				bdostrError.setStringValue(e.getMessage());
				return false;
			}
		}
		else if (strOSName.toLowerCase().indexOf(LINUX) != -1)
		{
			try {
				return getLinuxAdapterInfos(aryMACInfo, bdostrError);

			} catch (IOException e) {
				e.printStackTrace();
				bdostrError.setStringValue(e.getMessage());
				return false;
			}
		}
		else if (strOSName.toLowerCase().indexOf(SUNOS) != -1)
		{
			try {
				return getSolarisAdapterInfos(aryMACInfo, bdostrError);

			} catch (IOException e) {
				e.printStackTrace();
				bdostrError.setStringValue(e.getMessage());
				return false;
			}
		}
		else if (strOSName.toLowerCase().indexOf(MAC) != -1)
		{
			try {
				return getMacAdapterInfos(aryMACInfo, bdostrError);

			} catch (IOException e) {
				e.printStackTrace();
				bdostrError.setStringValue(e.getMessage());
				return false;
			}
		}
		else
		{
			bdostrError.setStringValue("unknown operating system");
			return false;
		}


	}
	
	@SuppressWarnings("deprecation")
	private static boolean getMacAdapterInfos(MACInfoArray aryMACInfo, BaseDataObject bdostrError) throws IOException{
		String [] args = new String[2];
		args[0] = "/sbin/ifconfig";
		args[1] = "-a";
		Process process = Runtime.getRuntime().exec(args);
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		StringArray aryIpInfo = new StringArray();

		String line;
		int indexInet,indexEther;
		try {
		while ((line = bufferedReader.readLine()) != null)
		{
			aryIpInfo.add(line);				    	
		}
		} finally {
			closeProcess(process, bufferedReader);
		}
		String strMAC = "";
		String strIP = "";
		for(int i = 0;i < aryIpInfo.size(); i++)
		{
			line = aryIpInfo.get(i);
			// An interface header line starts a new interface, so unpaired values are dropped.
			if(line.length() > 0 && !Character.isWhitespace(line.charAt(0)) && (strMAC.length() == 0 || strIP.length() == 0))
			{
				// For example, if one interface shows an ether line but no inet line, its MAC is
				// cleared here at the next interface's header, so it is not paired with that
				// interface's IP.
				strIP = "";
				strMAC = "";
			}
			// Values carry across lines of one interface until both are set. A pair is added on the first later
			// non-inet line where both are non-empty, and then both are reset.
			indexInet = line.indexOf(MAC_INET);
			// An 'inet6' line fails this test and falls through to the ether check and the pairing
			// step, so it can complete a pair but never sets the IP.
			if(indexInet != -1 && !line.startsWith(MAC_INET + "6", indexInet))
			{
				// For a line 'inet X netmask Y broadcast Z' the text after the keyword trims to 'X
				// netmask ...', and the first space-separated token, X, becomes the IP.
				line = line.substring(indexInet + MAC_INET.length());
				line = line.trim();
				String[] ary = line.split(" ");
				strIP = ary[0];
				continue;
			}
			indexEther = line.indexOf(MAC_ETHER);
			if(indexEther != -1)
			{
				line = line.substring(indexEther + MAC_ETHER.length());
				line = line.trim();
				String[] ary = line.split(" ");
				strMAC = ary[0];
			}
			if(strMAC.compareToIgnoreCase("") == 0 || strIP.compareToIgnoreCase("") == 0 )
				continue;
			
			MACInfo macInfo = new MACInfo();
			macInfo.m_strMAC = strMAC;
			macInfo.m_strIP = strIP;
			aryMACInfo.add(macInfo);
			// Clearing both means each pair needs a fresh inet line and a fresh ether line.
			strIP = "";
			strMAC = "";
		}
		return true;
	}


	@SuppressWarnings("deprecation")
	private static boolean getSolarisAdapterInfos(MACInfoArray aryMACInfo, BaseDataObject bdostrError) throws IOException{
		String [] args = new String[2];
		args[0] = "/sbin/ifconfig";
		args[1] = "-a";
		Process process = Runtime.getRuntime().exec(args);
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		StringArray aryIpInfo = new StringArray();

		String line;
		int indexInet,indexEther;
		try {
		while ((line = bufferedReader.readLine()) != null)
		{
			aryIpInfo.add(line);				    	
		}
		} finally {
			closeProcess(process, bufferedReader);
		}
		String strMAC = "";
		String strIP = "";
		for(int i = 0;i < aryIpInfo.size(); i++)
		{
			line = aryIpInfo.get(i);
			// Same pairing rules as the Mac parser, using the SUNOS_ keywords, but without the reset at interface header lines.
			indexInet = line.indexOf(SUNOS_INET);
			// Because nothing clears the values between interfaces, an IP from an interface with
			// no ether line stays held until a later inet line overwrites it or a later ether line
			// pairs with it.
			if(indexInet != -1 && !line.startsWith(SUNOS_INET + "6", indexInet))
			{
				line = line.substring(indexInet + SUNOS_INET.length());
				line = line.trim();
				String[] ary = line.split(" ");
				strIP = ary[0];
				continue;
			}
			indexEther = line.indexOf(SUNOS_ETHER);
			if(indexEther != -1)
			{
				line = line.substring(indexEther + SUNOS_ETHER.length());
				line = line.trim();
				String[] ary = line.split(" ");
				strMAC = ary[0];
			}
			if(strMAC.compareToIgnoreCase("") == 0 || strIP.compareToIgnoreCase("") == 0 )
				continue;

			MACInfo macInfo = new MACInfo();
			macInfo.m_strMAC = strMAC;
			macInfo.m_strIP = strIP;
			aryMACInfo.add(macInfo);
			strIP = "";
			strMAC = "";
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	private static boolean getLinuxAdapterInfos(MACInfoArray aryMACInfo, BaseDataObject bdostrError) throws IOException{
		String [] args = new String[2];
		args[0] = "/sbin/ifconfig";
		args[1] = "-a";
		Process process = Runtime.getRuntime().exec(args);
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		StringArray aryIpInfo = new StringArray();

		String line;
		int indexHwAddr,indexInetAddr;
		try {
		while ((line = bufferedReader.readLine()) != null)
		{
			System.out.println(line);
			aryIpInfo.add(line);				    	
		}
		} finally {
			closeProcess(process, bufferedReader);
		}
		String strMAC = "";
		String strIP = "";
		for(int i = 0;i < aryIpInfo.size(); i++)
		{
			line = aryIpInfo.get(i);
			indexHwAddr = line.indexOf(LINUX_HWADDR);
			if(indexHwAddr != -1)
			{
				line = line.substring(indexHwAddr + LINUX_HWADDR.length());
				line = line.trim();
				String[] ary = line.split(" ");
				strMAC = ary[0];
				continue;
			}
			indexInetAddr = line.indexOf(LINUX_INET_ADDR);
			if(indexInetAddr != -1)
			{
				// For 'inet addr:X  Bcast:Y  Mask:Z' the text after the key trims to 'X
				// Bcast:...', and its first token, X, is the IP.
				line = line.substring(indexInetAddr + LINUX_INET_ADDR.length());
				line = line.trim();
				String[] ary = line.split(" ");
				strIP = ary[0];
			}
			if(strMAC.compareToIgnoreCase("") == 0 || strIP.compareToIgnoreCase("") == 0 )
				continue;

			MACInfo macInfo = new MACInfo();
			macInfo.m_strMAC = strMAC;
			macInfo.m_strIP = strIP;
			aryMACInfo.add(macInfo);
			// Clearing both means a second 'inet addr:' line for the same interface, with no new
			// HWaddr line, adds no pair.
			strIP = "";
			strMAC = "";
		}
		return true;
	}
	
	@SuppressWarnings("deprecation")
	private static boolean getWindowsAdapterInfos(MACInfoArray aryMACInfo, BaseDataObject bdostrError) throws IOException{

		Process process = Runtime.getRuntime().exec("cmd /c ipconfig /all");
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		StringArray aryIpInfo = new StringArray();

		String line;
		int index;
		try {
		while ((line = bufferedReader.readLine()) != null)
		{
			aryIpInfo.add(line);				    	
		}
		} finally {
			closeProcess(process, bufferedReader);
		}
		String strMAC = "";
		String strIP = "";
		for(int i = 0;i < aryIpInfo.size(); i++)
		{
			line = aryIpInfo.get(i);
			// The labels must match exactly, dot leaders included. Any other wording leaves the
			// value unset.
			index = line.indexOf(WINDOWS_PHYSICAL_ADDRESS);
			if(index != -1)
			{
				strMAC = ReplaceString.replaceFirst(line, WINDOWS_PHYSICAL_ADDRESS, "");
				strMAC = strMAC.trim();
				continue;
			}
			// Windows since Vista labels it "IPv4 Address" and follows it with a state such as
			// "(Preferred)".
			line = ReplaceString.replaceFirst(line, WINDOWS_IPV4_ADDRESS, WINDOWS_IP_ADDRESS);
			index = line.indexOf(WINDOWS_IP_ADDRESS);
			if(index != -1)
			{
				strIP = ReplaceString.replaceFirst(line, WINDOWS_IP_ADDRESS, "");
				// For an IPv4 Address line ending in ': X(Preferred)', the label rewrite and
				// removal leave '   X(Preferred)', trim gives 'X(Preferred)', and the text before
				// the first '(' is X.
				strIP = strIP.trim().split("\\(")[0];
			}
			if(strMAC.compareToIgnoreCase("") == 0 || strIP.compareToIgnoreCase("") == 0 )
				continue;

			MACInfo macInfo = new MACInfo();
			macInfo.m_strMAC = strMAC;
			macInfo.m_strIP = strIP;
			aryMACInfo.add(macInfo);
			// Only the IP is cleared, so the MAC stays held and any further IP line pairs with it
			// until the next Physical Address line replaces it.
			strIP = "";
		}
		return true;
	}

	/**
	 * Literal string replacement helpers; despite the parameter name, replaceFirst matches plain
	 * text, not a regular expression.
	 */
	static class ReplaceString
	{
		public ReplaceString()
		{
		}

		public static String replaceFirst(final String strOriginal, final String regex, final String replacement)
		{
			// Example: replaceFirst('a.b.c', '.', '-') gives 'a-b.c', where a regex '.' would have
			// matched the 'a'. An empty search text matches at index 0, so the replacement is
			// prepended.
			int index = strOriginal.indexOf(regex);
			if (index != -1)
			{
				int regexLength = regex.length();
				String strReturn = "";
				strReturn += strOriginal.substring(0, index);
				strReturn += replacement;
				strReturn += strOriginal.substring(index + regexLength);
				return strReturn;
			}
			else
			{
				return strOriginal;
			}
		}

		/**
		 * Each pass rescans from the start, so matches created by a replacement are replaced too:
		 * replacing "aa" with "a" in "aaaa" ends as "a". StringReplacer.replaceAll does the work, so
		 * an empty regex changes nothing and a replacement holding regex is replaced once.
		 */
		public static String replaceAll(final String strOriginal, final String regex, final String replacement)
		{
			String strReturn = strOriginal;
			strReturn = com.talreren.sourcehero.StringReplacer.replaceAll(strReturn, regex, replacement);
			return strReturn;
		}	
	}	

	/**
	 * Closes the reader and the process's other two streams, then destroy ends the command if it
	 * is still running.
	 */
	private static void closeProcess(Process process, BufferedReader bufferedReader) throws IOException {
		bufferedReader.close();
		process.getOutputStream().close();
		process.getErrorStream().close();
		process.destroy();
	}
}
