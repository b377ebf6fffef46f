/*
 * Gathers MAC and IP address pairs of the host's network adapters by running the platform's
 * interface listing command and scanning its text. collectAddresses picks one parser from the
 * os.name property and hands it the caller's list. Each parser buffers every output line, then
 * walks them keeping the latest hardware and IP address and appends a NetworkInterfaceInfo once
 * both are non-empty. An IOException or an unrecognised system writes a message into retVal and
 * yields false; otherwise the result is true, even if no pair was found.
 */
package com.talreren.sourcehero.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MacAddressCollector {

	/**
	 * String helpers for the Windows parser, which uses replaceFirst to strip or rename ipconfig
	 * labels.
	 */
	static class StringReplacer {
		/**
		 * Repeats single replacements until oldstring no longer occurs, so text that a replacement
		 * creates is replaced too: replaceAll("aaa", "aa", "a") gives "aa", then "a". The
		 * project's StringReplacer does the work, so an empty oldstring changes nothing and a
		 * newstring holding oldstring is replaced once.
		 */
		public static String replaceAll(String source, String oldstring, String newstring) 
		{
			source = com.talreren.sourcehero.StringReplacer.replaceAll(source,oldstring,newstring);
			return source;
		}
		/**
		 * Replaces only the first occurrence and returns source itself when there is none:
		 * replaceFirst("a-b-c", "-", "+") gives "a+b-c". An empty oldstring is found at index 0,
		 * so newstring is prepended.
		 */
		public static String replaceFirst(String source, String oldstring, String newstring)
		{	
			String ret = "";
			int idx = source.indexOf(oldstring);
			if(idx == -1)
				return source;
			
			int end = idx + oldstring.length();
			
			ret += ""; 
			ret += source.substring(0,idx); 
			ret += newstring;		
			ret += source.substring(end); 
			
			return ret;
		}
	}
	
	
	/**
	 * These labels are matched literally against ipconfig /all lines, dot leaders and spacing
	 * included.
	 */
	private static String physicalAddressLabel = "Physical Address. . . . . . . . . :";
	private static String ipAddressLabel = "IP Address. . . . . . . . . . . . :";
	private static String ipv4AddressLabel = "IPv4 Address. . . . . . . . . . . :";
	private static String windowsOsName = "windows";
	
	private static String linuxOsName = "linux";
	private static String linuxHwAddrLabel = "HWaddr";
	private static String linuxInetAddrLabel = "inet addr:";
	
	private static String sunosOsName = "sunos";
	private static String solarisEtherLabel = "ether";
	private static String solarisInetLabel = "inet";
	
	
	/**
	 * Like the Solaris labels these are bare substrings, so any line containing "inet", such as an
	 * "inet6" line, also matches.
	 */
	private static String macOsName = "mac";
	private static String macInetLabel = "inet";
	private static String macEtherLabel = "ether";
	
	/**
	 * Tests each line for inet before ether; an inet line only sets inetAddr, so a pair is
	 * recorded on the first later non-inet line once both are set, such as the ether line.
	 */
	private static boolean parseMacOutput(NetworkInterfaceInfoList addresses, BaseDataObject retVal) throws IOException 
	{
		String cmd = "/sbin/ifconfig";
		// Passing an argument array runs /sbin/ifconfig directly without a shell, and -a lists
		// every interface.
		Process p = Runtime.getRuntime().exec(new String[] { cmd, "-a" });
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		StringArray lines = new StringArray(); 
		
		while ((line = in.readLine()) != null) {	
			lines.add(line);
		}
		String hwAddr = "";
		String inetAddr = "";
		for(int i=0;i < lines.size(); i++)
		{
			String s = lines.get(i);
			int pos = s.indexOf(macInetLabel);
			if(pos  != -1)
			{
				inetAddr = s.substring(pos+macInetLabel.length()).trim().split(" ")[0];
				continue;
			}
			pos = s.indexOf(macEtherLabel);
			if(pos  != -1)
			{
				hwAddr = s.substring(pos+macEtherLabel.length()).trim().split(" ")[0];
			}
			if(hwAddr.compareToIgnoreCase("") != 0 && inetAddr.compareToIgnoreCase("") != 0)
			{
				NetworkInterfaceInfo apair = new NetworkInterfaceInfo();
				apair.macAddress = hwAddr;
				apair.ipAddress = inetAddr;
				addresses.add(apair);
				// Both values are cleared, so the next pair needs fresh addresses from later
				// lines.
				hwAddr="";
				inetAddr="";
			}
		}
		return true;
	}
	
	/**
	 * Same scan as the Mac parser with the Solaris labels; inet lines are tested first and skip
	 * the pairing check.
	 */
	private static boolean parseSunosOutput(NetworkInterfaceInfoList addresses, BaseDataObject retVal) throws IOException {
		String cmd = "/sbin/ifconfig";
		Process p = Runtime.getRuntime().exec(new String[] { cmd, "-a" });
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		StringArray lines = new StringArray(); 
		while ((line = in.readLine()) != null) {	
			lines.add(line);
		}
		String hwAddr = "";
		String inetAddr = "";
		for(int i=0;i < lines.size(); i++)
		{
			String s = lines.get(i);
			int pos = s.indexOf(solarisInetLabel);
			if(pos  != -1)
			{
				inetAddr = s.substring(pos+solarisInetLabel.length()).trim().split(" ")[0];
				continue;
			}
			else
			{
				pos = s.indexOf(solarisEtherLabel);
				if(pos  != -1)
				{
					hwAddr = s.substring(pos+solarisEtherLabel.length()).trim().split(" ")[0];
				}
			}
			if(hwAddr.compareToIgnoreCase("") != 0 && inetAddr.compareToIgnoreCase("") != 0)
			{
				NetworkInterfaceInfo apair = new NetworkInterfaceInfo();
				apair.macAddress = hwAddr;
				apair.ipAddress = inetAddr;
				addresses.add(apair);
				hwAddr="";
				inetAddr="";
			}
		}
		return true;
	}
	private static boolean parseLinuxOutput(NetworkInterfaceInfoList addresses, BaseDataObject retVal) throws IOException {
		String cmd = "/sbin/ifconfig";
		Process p = Runtime.getRuntime().exec(new String[] { cmd, "-a" });
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		StringArray lines = new StringArray(); 
		while ((line = in.readLine()) != null) {		
			// Each raw line is echoed to standard output as it is read.
			System.out.println(line);
			lines.add(line);
		}	
		String hwAddr = "";
		String inetAddr = "";
		for(int i=0;i < lines.size(); i++)
		{
			String s = lines.get(i);
			
			int pos = s.indexOf(linuxHwAddrLabel);
			if(pos != -1)
			{
				hwAddr = s.substring(pos+linuxHwAddrLabel.length()).trim().split(" ")[0];	
				continue;
			}
			else
			{
				pos = s.indexOf(linuxInetAddrLabel);
				if(pos  != -1)
				{
					inetAddr = s.substring(pos+linuxInetAddrLabel.length()).trim().split(" ")[0];
				}
			}
			if(hwAddr.compareToIgnoreCase("") != 0 && inetAddr.compareToIgnoreCase("") != 0)
			{
				NetworkInterfaceInfo apair = new NetworkInterfaceInfo();
				apair.macAddress = hwAddr;
				apair.ipAddress = inetAddr;
				addresses.add(apair);
				hwAddr="";
				inetAddr="";
			}
		}
		return true;
	}
	
	/**
	 * A Physical Address line sets hwAddr, and each later IP line pairs with it.
	 */
	private static boolean parseWindowsOutput(NetworkInterfaceInfoList addresses, BaseDataObject retVal) throws IOException {
		String cmd = "cmd /c ipconfig /all";
		// Runtime.exec splits this string on whitespace, so cmd receives /c, ipconfig and /all as
		// separate arguments.
		Process p = Runtime.getRuntime().exec(cmd);
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		StringArray lines = new StringArray(); 
		while ((line = in.readLine()) != null) {	
			lines.add(line);
		}
		String hwAddr = "";
		String inetAddr = "";
		for(int i=0;i < lines.size(); i++)
		{
			String s = lines.get(i);
			int pos = s.indexOf(physicalAddressLabel);
			if(pos  != -1)
			{
				// Removing the label and trimming leaves just the address, for example
				// 00-11-22-33-44-55.
				hwAddr = StringReplacer.replaceFirst(s,physicalAddressLabel, "");	
				hwAddr = hwAddr.trim();
				continue;
			}
			else
			{
				// Windows since Vista labels it "IPv4 Address" and follows it with a state such as
				// "(Preferred)".
				s = StringReplacer.replaceFirst(s,ipv4AddressLabel, ipAddressLabel);
				pos = s.indexOf(ipAddressLabel);
				if(pos  != -1)
				{
					inetAddr = StringReplacer.replaceFirst(s,ipAddressLabel, "");
					inetAddr = inetAddr.trim().split("\\(")[0];
				}
			}
			if(hwAddr.compareToIgnoreCase("") != 0 && inetAddr.compareToIgnoreCase("") != 0)
			{
				NetworkInterfaceInfo apair = new NetworkInterfaceInfo();
				apair.macAddress = hwAddr;
				apair.ipAddress = inetAddr;
				addresses.add(apair);
				// Only inetAddr is cleared, so hwAddr stays set and each further IP line before
				// the next Physical Address line yields another pair with the same MAC.
				inetAddr="";
			}
		}
		return true;
	}	

	
	/**
	 * Matches os.name case-insensitively against windows, linux, sunos, then mac, and the first
	 * match wins; retVal must be non-null because every failure path writes to it.
	 */
	public static boolean collectAddresses(NetworkInterfaceInfoList addresses, BaseDataObject retVal) {
		String osName;
		osName = System.getProperty("os.name" );
		if(osName.toLowerCase().indexOf(windowsOsName)!= -1)
		{
			try {
				return parseWindowsOutput(addresses, retVal);
			} catch (IOException e) {
				
				e.printStackTrace();
				retVal.setStringValue(e.getMessage());
				return false;
			}
		}
		else if(osName.toLowerCase().indexOf(linuxOsName) != -1)
		{
			try {
				return parseLinuxOutput(addresses, retVal);
			} catch (IOException e) {
				
				e.printStackTrace();
				retVal.setStringValue(e.getMessage());
				return false;
			}
		}
		else if (osName.toLowerCase().indexOf(sunosOsName) != -1)
		{
			try {
				return parseSunosOutput(addresses, retVal);
			} catch (IOException e) {
				
				e.printStackTrace();
				retVal.setStringValue(e.getMessage());
				return false;
			}			
		}
		else if (osName.toLowerCase().indexOf(macOsName) != -1)
		{
			try {
				return parseMacOutput(addresses, retVal);
			} catch (IOException e) {
				
				e.printStackTrace();
				retVal.setStringValue(e.getMessage());
				return false;
			}			
		}
		retVal.setStringValue("unknown operating system");
		return false;
	}	
}
