package com.talreren.sourcehero.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

// COMMON UTILS FOR COLLECTING NETWORK INFORMATION

public class NetworkInfoCollector {

	/**
	 * Matched as exact text, dot padding included, against ipconfig /all output; any difference in
	 * spacing or wording means no match.
	 */
	private static String physicalAddressLabel = "Physical Address. . . . . . . . . :";
	private static String ipAddressLabel = "IP Address. . . . . . . . . . . . :";
	private static String ipv4AddressLabel = "IPv4 Address. . . . . . . . . . . :";
	private static String windowsOsName = "windows";

	private static String linuxOsName = "linux";
	private static String hwAddrLabel = "HWaddr";
	private static String inetAddrLabel = "inet addr:";
	private static String sunosOsName = "sunos";
	private static String etherLabel = "ether";
	private static String inetPrefix = "inet";
	private static String macOsName = "mac";
	/**
	 * Also contained in "inet6"; the mac and Solaris IP tests look for it followed by a space, so
	 * IPv6 lines do not pass.
	 */
	private static String inetPrefixMac = "inet";
	private static String etherPrefixMac = "ether";

	//------------------------------------------------------------------
	// COLLECT NETWORK INTERFACES FOM THE CURRENT COMPUTER
	// params:
	//	"interfaces" list of network interfaces collected
	//	"resultMessage" API call result message holder, such as error messages, etc
	//------------------------------------------------------------------

	public static boolean collectNetworkInterfaces(NetworkInterfaceInfoList interfaces, ValueHolder resultMessage) {
		// A false result leaves interfaces untouched: each helper reads all output before adding
		// any record, so an IOException comes first.
		boolean bResult = false;

		// GET NAME OF THE OPERATING SYSTEM
		String osName = System.getProperty("os.name");
		// Lowercased so "Mac OS X" becomes "mac os x". The tests below are substring matches, and
		// the first of windows, linux, sunos, mac to match wins.
		osName = osName.toLowerCase();

		// WINDOWS
		if (osName.indexOf(windowsOsName) != -1) {

			try {
				// GET INTERFACES FOR WINDOWS
				bResult = collectWindowsInterfaces(interfaces, resultMessage);
			}
			catch (IOException e) {
				e.printStackTrace();
				// getMessage() may return null, so the holder can end up holding null rather than
				// text.
				resultMessage.setStringValue(e.getMessage());
			}
		}

		// LINUX
		else if (osName.indexOf(linuxOsName) != -1) {

			try {
				// GET INTERFACES FOR LINUX
				bResult = collectLinuxInterfaces(interfaces, resultMessage);
			}
			catch (IOException e) {
				e.printStackTrace();
				resultMessage.setStringValue(e.getMessage());
			}
		}

		// SUNOS
		else if (osName.indexOf(sunosOsName) != -1) {

			try {
				// GET INTERFACES FOR SOLARIS
				bResult = collectSolarisInterfaces(interfaces, resultMessage);
			}
			catch (IOException e) {
				e.printStackTrace();
				resultMessage.setStringValue(e.getMessage());
			}
		}

		// MAC OS
		else if (osName.indexOf(macOsName) != -1) {

			try {
				// GET INTERFACES FOR MAC OS
				bResult = collectMacOsInterfaces(interfaces, resultMessage);
			}
			catch (IOException e) {
				e.printStackTrace();
				resultMessage.setStringValue(e.getMessage());
			}
		}

		// UNSUPPORTED OPERATING SYSTEM
		else {

			// Returns before running any command, leaving interfaces as passed in.
			resultMessage.setStringValue("unknown operating system");
			return false;
		}

		// True only means the command output was read. Records are appended without clearing the
		// list, which may still be empty.
		return bResult;
	}

	//------------------------------------------------------------------
	// COLLECT NETWORK INTERFACES FOM THE CURRENT MAC/APPLE COMPUTER
	//------------------------------------------------------------------

	private static boolean collectMacOsInterfaces(NetworkInterfaceInfoList interfaces, ValueHolder resultMessage) throws IOException {

		// READ ALL LINES OF THE CONSOLE OUTPUT PRODUCED BY /sbin/ifconfig COMMAND
		Process p = Runtime.getRuntime().exec(new String[] { "/sbin/ifconfig", "-a" });
		// Only standard output is read, to end of stream; all lines are buffered before parsing
		// starts.
		BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringList lines = new StringList();
		String line = null;
		try {
			while ((line = input.readLine()) != null)
				lines.add(line);
		}
		finally {
			closeProcess(p, input);
		}

		// PROCESS READ LINES
		String macAddress = "", ipAddress = "";

		for (int i = 0; i < lines.size(); ++i) {

			String currentLine = (String)lines.get(i);

			// IP ADDRESS
			int pos = currentLine.indexOf(inetPrefixMac + " ");
			if (pos != -1) {

				String substr = currentLine.substring(pos + inetPrefixMac.length());
				substr = substr.trim();
				String[] macParts = substr.split(" ");
				ipAddress = macParts[0];
			}
			else {

				// MAC ADDRESS
				pos = currentLine.indexOf(etherPrefixMac);
				if (pos != -1) {

					String substr = currentLine.substring(pos + etherPrefixMac.length());
					substr = substr.trim();
					String[] macParts = substr.split(" ");
					// An ether line opens a new adapter, so an IP kept from an earlier one is dropped.
					ipAddress = "";
					macAddress = macParts[0];
				}

				// IF WE HAVE BOTH IP AND MAC ADDRESSES READY, ADD NEW INFO RECORD TO INTERFACES LIST
				if (macAddress.compareToIgnoreCase("") != 0
					&& ipAddress.compareToIgnoreCase("") != 0) {

					NetworkInterfaceInfo info = new NetworkInterfaceInfo();
					info.macAddress = macAddress;
					info.ipAddress = ipAddress;
					interfaces.add(info);
					macAddress = ipAddress = "";
				}
			}
		}

		return true;
	}

	//------------------------------------------------------------------
	// COLLECT NETWORK INTERFACES FOM THE CURRENT SOLARIS COMPUTER
	//------------------------------------------------------------------

	private static boolean collectSolarisInterfaces(NetworkInterfaceInfoList interfaces, ValueHolder resultMessage) throws IOException {

		// READ ALL LINES OF THE CONSOLE OUTPUT PRODUCED BY /sbin/ifconfig COMMAND
		Process p = Runtime.getRuntime().exec(new String[] { "/sbin/ifconfig", "-a" });
		BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringList lines = new StringList();
		String line = null;
		try {
			while ((line = input.readLine()) != null)
				lines.add(line);
		}
		finally {
			closeProcess(p, input);
		}

		// PROCESS READ LINES
		String macAddress = "", ipAddress = "";

		for (int i = 0; i < lines.size(); ++i) {

			String currentLine = (String)lines.get(i);

			// IP ADDRESS
			int pos = currentLine.indexOf(inetPrefix + " ");
			if (pos != -1) {

				// Same rule as the mac branch: the first token after "inet" becomes the IP, and
				// later inet lines overwrite it.
				String substr = currentLine.substring(pos + inetPrefix.length());
				substr = substr.trim();
				String[] macParts = substr.split(" ");
				ipAddress = macParts[0];
			}
			else {

				// MAC ADDRESS
				pos = currentLine.indexOf(etherLabel);
				if (pos != -1) {

					String substr = currentLine.substring(pos + etherLabel.length());
					substr = substr.trim();
					String[] macParts = substr.split(" ");
					// "ether 0:11:22:33:44:55" gives "0:11:22:33:44:55".
					macAddress = macParts[0];
				}

				// IF WE HAVE BOTH IP AND MAC ADDRESSES READY, ADD NEW INFO RECORD TO INTERFACES LIST
				if (macAddress.compareToIgnoreCase("") != 0
					&& ipAddress.compareToIgnoreCase("") != 0) {

					NetworkInterfaceInfo info = new NetworkInterfaceInfo();
					info.macAddress = macAddress;
					info.ipAddress = ipAddress;
					interfaces.add(info);
					macAddress = ipAddress = "";
				}
			}
		}

		return true;
	}

	//------------------------------------------------------------------
	// COLLECT NETWORK INTERFACES FOM THE CURRENT LINUX COMPUTER
	//------------------------------------------------------------------

	private static boolean collectLinuxInterfaces(NetworkInterfaceInfoList interfaces, ValueHolder resultMessage) throws IOException {

		// READ ALL LINES OF THE CONSOLE OUTPUT PRODUCED BY /sbin/ifconfig COMMAND
		Process p = Runtime.getRuntime().exec(new String[] { "/sbin/ifconfig", "-a" });
		BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringList lines = new StringList();
		String line = null;
		try {
			while ((line = input.readLine()) != null) {
				// Every line is also echoed to standard output.
				System.out.println(line);
				lines.add(line);
			}
		}
		finally {
			closeProcess(p, input);
		}

		// PROCESS READ LINES
		String macAddress = "", ipAddress = "";

		for (int i = 0; i < lines.size(); ++i) {

			String currentLine = (String)lines.get(i);

			// MAC ADDRESS
			int pos = currentLine.indexOf(hwAddrLabel);
			int labelLength = hwAddrLabel.length();
			if (pos == -1) {
				pos = currentLine.indexOf(etherLabel + " ");
				labelLength = etherLabel.length();
			}
			if (pos != -1) {

				String macPart = currentLine.substring(pos + labelLength);
				macPart = macPart.trim();
				String[] macParts = macPart.split(" ");
				// "eth0 Link encap:Ethernet HWaddr 00:11:22:33:44:55" gives "00:11:22:33:44:55".
				macAddress = macParts[0];
			}
			else {

				// IP ADDRESS
				pos = currentLine.indexOf(inetAddrLabel);
				int ipLabelLength = inetAddrLabel.length();
				if (pos == -1) {
					pos = currentLine.indexOf(inetPrefix + " ");
					ipLabelLength = inetPrefix.length();
				}
				if (pos != -1) {

					String macPart = currentLine.substring(pos + ipLabelLength);
					macPart = macPart.trim();
					String[] ipParts = macPart.split(" ");
					ipAddress = ipParts[0];
				}

				// IF WE HAVE BOTH IP AND MAC ADDRESSES READY, ADD NEW INFO RECORD TO INTERFACES LIST
				if (macAddress.compareToIgnoreCase("") != 0
					&& ipAddress.compareToIgnoreCase("") != 0) {

					NetworkInterfaceInfo info = new NetworkInterfaceInfo();
					info.macAddress = macAddress;
					info.ipAddress = ipAddress;
					interfaces.add(info);
					// Both reset, so each MAC pairs with at most one IP.
					macAddress = ipAddress = "";
				}
			}
		}

		return true;
	}

	//------------------------------------------------------------------
	// COLLECT NETWORK INTERFACES FOM THE CURRENT WINDOWS COMPUTER
	//------------------------------------------------------------------

	private static boolean collectWindowsInterfaces(NetworkInterfaceInfoList interfaces, ValueHolder resultMessage) throws IOException {

		// READ ALL LINES OF THE CONSOLE OUTPUT PRODUCED BY ipconfig /all COMMAND
		Process p = Runtime.getRuntime().exec("cmd /c ipconfig /all");
		BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringList lines = new StringList();
		String line = null;
		try {
			while ((line = input.readLine()) != null)
				lines.add(line);
		}
		finally {
			closeProcess(p, input);
		}

		// PROCESS READ LINES
		String macAddress = "", ipAddress = "";
		
		for (int i = 0; i < lines.size(); ++i) {

			String currentLine = (String)lines.get(i);

			// MAC ADDRESS
			if (currentLine.indexOf(physicalAddressLabel) != -1) {
				
				currentLine = StringUtils.replaceFirst(currentLine, physicalAddressLabel, "");
				// "Physical Address. . . . . . . . . : 00-11-22-33-44-55" gives
				// "00-11-22-33-44-55" once the label is removed and the rest trimmed.
				macAddress = currentLine.trim();
			}
			else {
				
				// IP ADDRESS
				// Windows since Vista labels it "IPv4 Address" and follows it with a state such as
				// "(Preferred)".
				currentLine = StringUtils.replaceFirst(currentLine, ipv4AddressLabel, ipAddressLabel);
				if (currentLine.indexOf(ipAddressLabel) != -1) {
					
					currentLine = StringUtils.replaceFirst(currentLine, ipAddressLabel, "");
					ipAddress = currentLine.trim().split("\\(")[0];
				}
				
				// IF WE HAVE BOTH IP AND MAC ADDRESSES READY, ADD NEW INFO RECORD TO INTERFACES LIST
				if (macAddress.compareToIgnoreCase("") != 0
					&& ipAddress.compareToIgnoreCase("") != 0) {

					NetworkInterfaceInfo info = new NetworkInterfaceInfo();
					info.macAddress = macAddress;
					info.ipAddress = ipAddress;
					interfaces.add(info);
					// Only the IP resets. The MAC is kept, so every later IP Address line pairs
					// with the last physical address seen.
					ipAddress = "";
				}
			}
		}

		return true;
	}

	private static void closeProcess(Process p, BufferedReader input) throws IOException {
		try {
			input.close();
			p.getOutputStream().close();
			p.getErrorStream().close();
		}
		finally {
			p.destroy();
		}
	}
}
