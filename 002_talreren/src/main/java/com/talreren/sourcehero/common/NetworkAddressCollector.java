/*
 * Gathers pairs of MAC address and IP address by running the operating system's network listing
 * command and scanning its text output. collectAddresses picks a parser from the lowercased
 * os.name. Each parser reads every output line into a StringList, then closes and destroys the
 * process through closeProcess before it parses. Parsing walks the lines once, keeping the latest
 * MAC and IP seen in two local strings, and appends a NetworkAddress to the caller's list whenever
 * both are non-empty on a qualifying line. Failures are reported through the boolean result and
 * the text placed in errMsg.
 */
package com.talreren.sourcehero.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetworkAddressCollector {
    
    /**
     * These labels must match ipconfig output exactly, dot leaders and spacing included, because
     * they are found with indexOf.
     */
    private static String physicalAddressLabel = "Physical Address. . . . . . . . . :";
    private static String ipAddressLabel = "IP Address. . . . . . . . . . . . :";
    private static String ipv4AddressLabel = "IPv4 Address. . . . . . . . . . . :";
    /**
     * The OS names are matched as substrings of os.name after lowercasing.
     */
    private static String osWindows = "windows";
    private static String osLinux = "linux";
    /**
     * The Linux parser takes the MAC that follows HWaddr and the IP that follows "inet addr:".
     * Output without these labels produces no pairs, yet the method still returns true.
     */
    private static String hwAddrLabel = "HWaddr";
    private static String inetAddrLabel = "inet addr:";
    private static String osSunos = "sunos";
    private static String etherLabel = "ether";
    /**
     * inetLabel has no trailing space, so it also matches inside "inet6".
     */
    private static String inetLabel = "inet";
    private static String macLabel = "mac";
    /**
     * The trailing space in inetToken keeps "inet6" lines from matching, so only IPv4 lines set
     * the IP on the mac path.
     */
    private static String inetToken = "inet ";
    private static String etherToken = "ether";
    
    /**
     * collect MAC address and IP address of all network adapters using Java Runtime class.
     * @param addresses network addresses list.
     * @param errMsg error string if any.
     * @return true if successful; otherwise false.
     */
    public static boolean collectAddresses(NetworkAddressList addresses, PrimitiveHolder errMsg) {
        String osType = "";
        osType = System.getProperty("os.name");
        // The tests run in this order and the first match wins. For example, "Windows 10" takes
        // the ipconfig path, "Mac OS X" contains "mac" and goes to collectIfconfigEther, and
        // "SunOS" goes to the Solaris parser.
        if( osType.toLowerCase().indexOf(osWindows) != -1 ){
            try{
                return collectIpconfigAddresses(addresses, errMsg);
            }catch(IOException e){
                e.printStackTrace();
                errMsg.setStringValue(e.getMessage());
                return false;
            }
        }else if( osType.toLowerCase().indexOf(osLinux) != -1 ){
            try{
                return collectLinuxAddresses(addresses, errMsg);
            }catch(IOException e){
                e.printStackTrace();
                errMsg.setStringValue(e.getMessage());
                return false;
            }
        }else if( osType.toLowerCase().indexOf(osSunos) != -1 ){
            try{
                return collectSolarisAddresses(addresses, errMsg);
            }catch(IOException e){
                e.printStackTrace();
                errMsg.setStringValue(e.getMessage());
                return false;
            }
        }else if( osType.toLowerCase().indexOf(macLabel) != -1 ){
            try{
                return collectIfconfigEther(addresses, errMsg);
            }catch(IOException e){
                e.printStackTrace();
                errMsg.setStringValue(e.getMessage());
                return false;
            }
        }else{
            errMsg.setStringValue("unknown operating system");
            return false;
        }
        
    }
    
    private static boolean collectIpconfigAddresses(NetworkAddressList addresses, PrimitiveHolder errMsg) throws IOException{
        Runtime rt = Runtime.getRuntime();
        Process proc;
        // The single command string is split on whitespace by Runtime.exec, and cmd /c runs
        // ipconfig /all.
        proc = rt.exec("cmd /c ipconfig /all");
        BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        String line;
        StringList lines = new StringList();
        
        // All output is buffered before parsing. The finally block closes the streams and destroys
        // the process even if reading throws.
        try{
            while( (line = in.readLine()) != null ){
                lines.add(line);
            }
        }finally{
            closeProcess(proc, in);
        }
        
        String ipAddress = "";
        String physicalAddress = "";
        
        for(int i = 0; i < lines.size(); i++){
            line = (String)lines.get(i);
            
            int ind = line.indexOf(physicalAddressLabel);
            if( ind != -1 ){
                // Removing the label and trimming leaves the value, so "   Physical Address. . . .
                // . . . . . : AA-BB" yields "AA-BB".
                String temp = StringReplacer.replaceFirst(line, physicalAddressLabel, "");
                physicalAddress = temp.trim();
            }else{
                // Windows since Vista labels it "IPv4 Address" and follows it with a state such as
                // "(Preferred)".
                line = StringReplacer.replaceFirst(line, ipv4AddressLabel, ipAddressLabel);
                ind = line.indexOf(ipAddressLabel);
                if( ind != -1 ){
                    String temp = StringReplacer.replaceFirst(line, ipAddressLabel, "");
                    ipAddress = temp.trim().split("\\(")[0];
                }
                
                // Pairing is only checked on lines that did not carry the first label.
                if( physicalAddress.compareToIgnoreCase("") != 0 &&
                        ipAddress.compareToIgnoreCase("") != 0 ){
                    NetworkAddress netAddr = new NetworkAddress();
                    netAddr.macAddress = physicalAddress;
                    netAddr.ipAddress = ipAddress;
                    
                    addresses.add(netAddr);
                    // Only the IP is reset, so another IP line before the next Physical Address
                    // line pairs again with the same MAC.
                    ipAddress = "";
                }
            }
            
        }
        
        return true;
    }
    
    private static boolean collectLinuxAddresses(NetworkAddressList addresses, PrimitiveHolder errMsg) throws IOException{
        Runtime rt = Runtime.getRuntime();
        Process proc;
        // The array form runs /sbin/ifconfig directly, without a shell. If that file is absent,
        // exec throws an IOException, which collectAddresses reports.
        proc = rt.exec(new String[]{"/sbin/ifconfig", "-a"});
        BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        String line;
        StringList lines = new StringList();
        
        try{
            while( (line = in.readLine()) != null ){
                // Every output line is also echoed to standard output.
                System.out.println(line);
                lines.add(line);
            }
        }finally{
            closeProcess(proc, in);
        }
        
        String ipAddress = "";
        String physicalAddress = "";
        
        for(int i = 0; i < lines.size(); i++){
            line = (String)lines.get(i);
            
            int ind = line.indexOf(hwAddrLabel);
            if( ind != -1 ){
                // The MAC is the first space-separated token after HWaddr.
                physicalAddress = line.substring(ind + hwAddrLabel.length()).trim().split(" ")[0];
            }else{
                ind = line.indexOf(inetAddrLabel);
                if( ind != -1 ){
                    ipAddress = line.substring(ind + inetAddrLabel.length()).trim().split(" ")[0];
                }
                
                if( physicalAddress.compareToIgnoreCase("") != 0 &&
                        ipAddress.compareToIgnoreCase("") != 0 ){
                    NetworkAddress netAddr = new NetworkAddress();
                    netAddr.macAddress = physicalAddress;
                    netAddr.ipAddress = ipAddress;
                    
                    addresses.add(netAddr);
                    // Both values are cleared, so each HWaddr line yields at most one pair. The IP
                    // is set before the pairing test on the same line, so an inet addr line soon
                    // after HWaddr completes the pair.
                    ipAddress = "";
                    physicalAddress = "";
                }
            }
            
        }
        
        return true;
    }
    
    private static boolean collectSolarisAddresses(NetworkAddressList addresses, PrimitiveHolder errMsg) throws IOException{
        Runtime rt = Runtime.getRuntime();
        Process proc;
        // Solaris runs the same ifconfig command as Linux but parses different labels.
        proc = rt.exec(new String[]{"/sbin/ifconfig", "-a"});
        BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        String line;
        StringList lines = new StringList();
        
        try{
            while( (line = in.readLine()) != null ){
                lines.add(line);
            }
        }finally{
            closeProcess(proc, in);
        }
        
        String ipAddress = "";
        String physicalAddress = "";
        
        int i = 0;
        
        while( i < lines.size() ){
            line = (String)lines.get(i);
            // The IP test runs first, and pairing happens on the ether line after the MAC is set.
            // So an interface's inet line must come before its ether line for the two to pair, and
            // a line containing "inet" never sets a MAC.
            int ind = line.indexOf(inetLabel);
            if( ind != -1 ){
                ipAddress = line.substring(ind + inetLabel.length()).trim().split(" ")[0];
            }else{
                ind = line.indexOf(etherLabel);
                if( ind != -1 ){
                    physicalAddress = line.substring(ind + etherLabel.length()).trim().split(" ")[0];
                }
                
                if( physicalAddress.compareToIgnoreCase("") != 0 &&
                        ipAddress.compareToIgnoreCase("") != 0 ){
                    NetworkAddress netAddr = new NetworkAddress();
                    netAddr.macAddress = physicalAddress;
                    netAddr.ipAddress = ipAddress;
                    
                    addresses.add(netAddr);
                    ipAddress = "";
                    physicalAddress = "";
                }
            }
            
            i++;
        }
        
        return true;
    }
    
    private static boolean collectIfconfigEther(NetworkAddressList addresses, PrimitiveHolder errMsg) throws IOException{
        Runtime rt = Runtime.getRuntime();
        Process proc;
        proc = rt.exec(new String[]{"/sbin/ifconfig", "-a"});
        BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        String line;
        StringList lines = new StringList();
        
        try{
            while( (line = in.readLine()) != null ){
                lines.add(line);
            }
        }finally{
            closeProcess(proc, in);
        }
        
        String ipAddress = "";
        String physicalAddress = "";
        
        for(int i = 0; i < lines.size(); i++){
            line = (String)lines.get(i);
            
            int ind = line.indexOf(inetToken);
            if( ind != -1 ){
                ipAddress = line.substring(ind + inetToken.length()).trim().split(" ")[0];
            }else{
                ind = line.indexOf(etherToken);
                if( ind != -1 ){
                    physicalAddress = line.substring(ind + etherToken.length()).trim().split(" ")[0];
                }
                
                if( physicalAddress.compareToIgnoreCase("") != 0 &&
                        ipAddress.compareToIgnoreCase("") != 0 ){
                    NetworkAddress netAddr = new NetworkAddress();
                    netAddr.macAddress = physicalAddress;
                    netAddr.ipAddress = ipAddress;
                    
                    addresses.add(netAddr);
                    ipAddress = "";
                    physicalAddress = "";
                }
            }
        }
        
        return true;
    }

    /**
     * replaceFirst here treats oldStr as literal text, unlike String.replaceFirst, which takes a
     * regex. That matters because the ipconfig labels contain dots.
     */
    static class StringReplacer {

        static public String replaceFirst( String srcStr, 
                                           String oldStr, 
                                           String newStr) {
            String retStr = "";

            // An empty oldStr is found at index 0, so newStr is added in front of srcStr.
            int ind = srcStr.indexOf(oldStr);

            if( ind != -1 ) {

                // Copy everything before the occurrence.
                retStr += srcStr.substring(0, ind);

                // Append the substitution string
                retStr += newStr;

                // Copy everything after the occurrence

                retStr += srcStr.substring(ind + oldStr.length());

            } else {
                // There is no occurrence. Return the original string.

                retStr = srcStr;
            }

            return retStr;
        }

        /**
         * Each pass rescans from the start, so replaced text can be replaced again. Example:
         * replaceAll("aaa", "aa", "a") goes "aaa" to "aa" to "a". StringReplacer.replaceAll does the
         * work, so an empty oldStr changes nothing and a newStr holding oldStr is replaced once.
         */
        static public String replaceAll(String srcStr, String oldStr, String newStr){
            String curStr = srcStr;

            curStr = com.talreren.sourcehero.StringReplacer.replaceAll(curStr, oldStr, newStr);

            return curStr;
        }

        public StringReplacer() {}

    }
    

    /**
     * The reader is closed first, then the error and input streams, then the process is destroyed
     * without waiting for its exit. If a close throws, the later steps are skipped and the
     * IOException reaches collectAddresses.
     */
    private static void closeProcess(Process proc, BufferedReader in) throws IOException{
        in.close();
        proc.getErrorStream().close();
        proc.getOutputStream().close();
        proc.destroy();
    }
}
