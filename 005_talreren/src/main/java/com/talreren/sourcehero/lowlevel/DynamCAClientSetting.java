/*
 * Turns a certificate file into a new keystore by copying it to a temporary file without its first
 * 38 bytes and running the JDK keytool to import that copy. On success the keystore's absolute
 * path is written into the caller's data object. The failure paths return false and delete the
 * temporary files they made.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DynamCAClientSetting {

    private static int headerSize = 0x24;
    private static int bufferSize = 1024;

    /**
     * Returns true only when keytool exits with code 0. A null or empty path, a missing file or a
     * path that is not a regular file fails before any temporary file is created.
     */
    public static boolean importCertificate(String certPath, BaseDataObject resultStorePath) {
        // Checked only when the JVM runs with assertions enabled.
        assert(resultStorePath != null);
        if(certPath == null || certPath.compareToIgnoreCase("") == 0) {
            return false;
        }
        File certFile = new File(certPath);
        if(!certFile.exists() || !certFile.isFile()) {
            return false;
        }

        File tempCert = null;
        FileInputStream fInCert = null;
        FileOutputStream fOutCert = null;
        try {
            // deleteOnExit removes the copy at JVM exit in case none of the explicit deletes below
            // runs.
            tempCert = File.createTempFile("SAWS", ".tmp");
            tempCert.deleteOnExit();
            
            fInCert = new FileInputStream(certPath);
            if(fInCert == null) {
                return false;
            }
            // The first 36 (0x24) bytes are read into a throwaway array and discarded. If the
            // first read returns any other count, the method fails here.
            if(fInCert.read(new byte[headerSize], 0, headerSize) != headerSize) {
                fInCert.close();
                fInCert = null;
                tempCert.delete();
                return false;
            }
            fOutCert = new FileOutputStream(tempCert);
            
            // skip two more bytes after the header
            fInCert.skip(2);
            
            byte[] binBuffer = new byte[bufferSize];
            int len = 0;
            // Copies the rest in 1024-byte blocks. If the skip succeeds, the copy is the source
            // without its first 38 bytes, so a 1,000-byte file gives a 962-byte copy.
            while ((len = fInCert.read(binBuffer, 0, bufferSize)) > 0) {
                fOutCert.write(binBuffer, 0, len);
            }
            fOutCert.flush();
            if(fInCert != null) {
                fInCert.close();
                fInCert = null;
            }
            if(fOutCert != null) {
                fOutCert.close();
                fOutCert = null;
            }
        } catch (Exception ex) {
            try {
                if(fInCert != null) {
                    fInCert.close();
                }
                fInCert = null;
            } catch(IOException exc) {
            }
            try {
                if(fOutCert != null) {
                    fOutCert.close();
                }
                fOutCert = null;
            } catch(IOException exc) {
            }            
            if(tempCert != null && tempCert.exists()) {
                tempCert.delete();
            }
            return false;
        }
        
        File storeFile = null;
        try {
            // The file is created only to reserve a unique name and is deleted at once, so keytool
            // finds no file at that path and creates a new keystore there.
            storeFile = File.createTempFile("SAWS", ".tmp");
            storeFile.delete();
            storeFile.deleteOnExit();
            
            String storePath = storeFile.getAbsolutePath();
            String command[] =
            {"keytool", "-import", "-keystore", storePath, "-file", tempCert.getAbsolutePath(),
             "-storepass", "examplepass", "-noprompt"};
            // keytool must be on the process search path. -noprompt imports the certificate
            // without asking for confirmation, and the store password is passed as a fixed
            // argument.
            Process process = Runtime.getRuntime().exec(command);
            // Blocks until keytool finishes. The certificate copy is no longer needed after that,
            // so it is deleted before the exit code is checked.
            int exitCode = process.waitFor();
            tempCert.delete();
            if(exitCode != 0) {
                storeFile.delete();
                return false;
            }

            // Only the path is handed back. The keystore file stays in place for the caller and is
            // removed at JVM exit through deleteOnExit.
            resultStorePath.setStringValue(storePath);
            return true;
        } catch (IOException ex) {
            if(tempCert != null && tempCert.exists()) {
                tempCert.delete();
            }
            if(storeFile != null && storeFile.exists()) {
                storeFile.delete();
            }
            return false;
        } catch (InterruptedException ex) {
            if(tempCert != null && tempCert.exists()) {
                tempCert.delete();
            }
            if(storeFile != null && storeFile.exists()) {
                storeFile.delete();
            }
            return false;
        }
    }
    
    /** Prevents instantiation of this class. */
    private DynamCAClientSetting() {
    }
}
