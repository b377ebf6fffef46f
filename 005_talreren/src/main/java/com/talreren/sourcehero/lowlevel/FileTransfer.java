/*
 * Moves a file over a socket connection, either as it is or wrapped in a one-entry zip archive
 * held in a temporary file, and reports progress as a percentage. sendFile and receiveFile choose
 * the path. The plain transfers, and the transfer half of the zip transfers, go through a new
 * FileSession whose owner is this object. The instance keeps an overall progress range and a step
 * range, which the zip paths narrow before each phase. reportProgress maps a step's own percentage
 * through both ranges into onProgress, so these fields are shared by whatever transfer the
 * instance is running.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Sends and receives files, optionally zipped.
 */
public class FileTransfer {
    
    /**
     * Read buffer size used for both compressing and decompressing.
     */
    private final int CHUNK_SIZE = 0x10000; // 64K
    
    /**
     * Overall output range of reportProgress. setRange resets it to 0–100 at the start of each
     * transfer.
     */
    private int rangeStart = 0;
    private int rangeEnd = 100;
    
    /**
     * Sub-range, within the overall range, for the phase now running. Zip transfers split it into
     * a compress or decompress part and a transfer part.
     */
    private int stepStart = 0;
    private int stepEnd = 100;
    
    /**
     * Writes pathPlain into a temporary zip under tempPath as a single entry, sends that zip, and
     * deletes it in every outcome. On failure it puts a message into status and returns false.
     */
    private boolean zipAndSend(String pathPlain, int sessionID, int fileID, AsyncSocketClient socketClient, RequestWriter requestWriter, String tempPath, BaseDataObject status) {
        String pathZip = "";
        
        ZipOutputStream zipOutput = null;
        BufferedOutputStream bufferedOutput = null;
        BufferedInputStream bufferedInput = null;
        
        // Compression gets 0–5% of the progress; the send, set further down, gets 6–100%.
        setStepRange(0, 5); // angle STEP
        // createTempName normally creates an empty file, so each failure path below deletes
        // pathZip even when nothing has been written to it yet.
        pathZip = createTempName(tempPath, "SendZip", sessionID, fileID);
            
        // input
        try {
            bufferedInput = new BufferedInputStream(new FileInputStream(pathPlain));
        }
        catch (FileNotFoundException ex) {
            status.setStringValue("Error reading file while zipping file");

            File f = new File(pathZip);
            if ( f.exists() ) f.delete();
            return false;
        }
        
        // output
        try {
            bufferedOutput = new BufferedOutputStream(new FileOutputStream(pathZip));
            zipOutput = new ZipOutputStream(bufferedOutput);
        }
        catch (FileNotFoundException ex) {
            status.setStringValue(ex.getMessage());
            if(zipOutput != null) {
                try {
                    zipOutput.close();
                }
                catch (IOException ex1) {
                }
                finally {
                    zipOutput = null;
                }
            }
            if (bufferedOutput != null) {
                try {
                    bufferedOutput.close();
                }
                catch (IOException ex1) {
                }
                finally {
                    bufferedOutput = null;
                }
            }
            if(bufferedInput != null) {
                try {
                    bufferedInput.close();
                }
                catch (IOException ex2) {
                }
                finally {
                    bufferedInput = null;
                }
            }
            File f = new File(pathZip);
            if ( f.exists() ) f.delete();
            return false;
        }
        
        // init zip output
        try {
            // get file name
            File fileName = new File(pathPlain);
            String fileNameString = fileName.getName();
            
            // The entry is named after the base name of pathPlain only, without its directory
            // part.
            zipOutput.putNextEntry(new ZipEntry(fileNameString));
        }
        catch (IOException ex) {
            status.setStringValue(ex.getMessage());
            if(zipOutput != null) {
                try {
                    zipOutput.close();
                }
                catch (IOException ex1) {
                }
                finally {
                    zipOutput = null;
                }
            }
            if (bufferedOutput != null) {
                try {
                    bufferedOutput.close();
                }
                catch (IOException ex1) {
                }
                finally {
                    bufferedOutput = null;
                }
            }
            if(bufferedInput != null) {
                try {
                    bufferedInput.close();
                }
                catch (IOException ex2) {
                }
                finally {
                    bufferedInput = null;
                }
            }
            File f = new File(pathZip);
            if ( f.exists() ) f.delete();
            return false;
        }
        
        // compress the file
        int countRead = 0;
        byte[] buf = new byte[CHUNK_SIZE];
        try {
            // read returns -1 only at end of file. Each chunk of up to 64 KiB is compressed as it
            // is written.
            while ((countRead = bufferedInput.read(buf)) != -1) {
                zipOutput.write(buf,0,countRead);
            }
        }
        catch (IOException ex) {
            status.setStringValue(ex.getMessage());
            if(zipOutput != null) {
                try {
                    zipOutput.close();
                }
                catch (IOException ex1) {
                }
                finally {
                    zipOutput = null;
                }
            }
            if (bufferedOutput != null) {
                try {
                    bufferedOutput.close();
                }
                catch (IOException ex1) {
                }
                finally {
                    bufferedOutput = null;
                }
            }
            if(bufferedInput != null) {
                try {
                    bufferedInput.close();
                }
                catch (IOException ex2) {
                }
                finally {
                    bufferedInput = null;
                }
            }
            File f = new File(pathZip);
            if ( f.exists() ) f.delete();
            return false;
        }
        
        // Closing the zip stream writes the end of the archive. If that fails the zip is unusable,
        // so it is deleted and nothing is sent. Errors from closing the other two streams are
        // ignored.
        boolean zipClosed = true;
        if (zipOutput != null) {
            try {
                zipOutput.close();
            }
            catch (IOException ex1) {
                zipClosed = false;
                status.setStringValue(ex1.getMessage());
            }
            finally {
                zipOutput = null;
            }
        }
        if (bufferedOutput != null) {
            try {
                bufferedOutput.close();
            }
            catch (IOException ex1) {
            }
            finally {
                bufferedOutput = null;
            }
        }
        if(bufferedInput != null) {
            try {
                bufferedInput.close();
            }
            catch (IOException ex2) {
            }
            finally {
                bufferedInput = null;
            }
        }
        if (!zipClosed) {
            File f = new File(pathZip);
            if ( f.exists() ) f.delete();
            return false;
        }
        setStepRange(6, 100); // angle STEP
        
        // The result of sendPlain becomes this method's result, after the temporary zip is removed
        // in either case.
        boolean success = sendPlain(pathZip, socketClient, requestWriter, status);

        File f = new File(pathZip);
        if ( f.exists() ) f.delete();
        
        return success;
    } // end of zip and send
    
    /**
     * Receives the archive into a temporary file under tempPath, then extracts the bytes of its
     * first entry into pathPlain, ignoring the entry's name. The temporary zip is deleted in every
     * outcome.
     */
    private boolean receiveZip(String pathPlain, int sessionID, int fileID, AsyncSocketClient socketClient, ResponseReader responseReader, String tempPath, BaseDataObject status) {
        String pathZip = "";
        BufferedInputStream bufferedInput = null;
        BufferedOutputStream bufferedOutput = null;
        ZipInputStream zipInput = null;
        
        // Receiving gets 0–95% of the progress and extraction gets 96–100%.
        setStepRange(0, 95); // angle STEP
        pathZip = createTempName(tempPath, "ziprecv", sessionID, fileID);
        boolean success = receivePlain(pathZip, socketClient, responseReader, status);
        if (!success) {
            File f = new File(pathZip);
            if ( f.exists() ) f.delete();
            
            return false;
        }
        setStepRange(96, 100); // angle STEP
        
        // input
        try {
            bufferedInput = new BufferedInputStream(new FileInputStream(pathZip));
            bufferedOutput = new BufferedOutputStream(new FileOutputStream(pathPlain));
            zipInput = new ZipInputStream(bufferedInput);
            // Positions the stream at the first entry; any later entries are never read.
            zipInput.getNextEntry();
        }
        catch (IOException ex) {
            status.setStringValue(ex.getMessage());
            if (zipInput != null) {
                try {
                    zipInput.close();
                }
                catch (IOException ex1) {
                }
                finally {
                    zipInput = null;
                }
            }
            if(bufferedInput != null) {
                try {
                    bufferedInput.close();
                }
                catch (IOException ex2) {
                }
                finally {
                    bufferedInput = null;
                }
            }
            if (bufferedOutput != null) {
                try {
                    bufferedOutput.close();
                }
                catch (IOException ex1) {
                }
                finally {
                    bufferedOutput = null;
                }
            }
            File f = new File(pathZip);
            if ( f.exists() ) f.delete();
            return false;
        }
        
        // uncompress the file
        int countRead = 0;
        byte[] buf = new byte[CHUNK_SIZE];
        try {
            // read returns -1 at the end of the current entry, so only that entry's bytes reach
            // pathPlain.
            while ((countRead = zipInput.read(buf, 0, CHUNK_SIZE)) != -1) {
                bufferedOutput.write(buf,0,countRead);
            }
        }
        catch (IOException ex) {
            status.setStringValue(ex.getMessage());
            if (zipInput != null) {
                try {
                    zipInput.close();
                }
                catch (IOException ex1) {
                }
                finally {
                    zipInput = null;
                }
            }
            if(bufferedInput != null) {
                try {
                    bufferedInput.close();
                }
                catch (IOException ex2) {
                }
                finally {
                    bufferedInput = null;
                }
            }
            if (bufferedOutput != null) {
                try {
                    bufferedOutput.close();
                }
                catch (IOException ex1) {
                }
                finally {
                    bufferedOutput = null;
                }
            }
            File f = new File(pathZip);
            if ( f.exists() ) f.delete();
            return false;
        }
        
        if(zipInput != null) {
            try {
                zipInput.close();
            }
            catch (IOException ex1) {
            }
            finally {
                zipInput = null;
            }
        }
        if(bufferedInput != null) {
            try {
                bufferedInput.close();
            }
            catch (IOException ex2) {
            }
            finally {
                bufferedInput = null;
            }
        }
        // A failed close of the output can leave buffered bytes unwritten to pathPlain. This close
        // is the only one that turns the result into a failure; errors from closing the input
        // streams are ignored.
        if (bufferedOutput != null) {
            try {
                bufferedOutput.close();
            }
            catch (IOException ex1) {
                success = false;
                status.setStringValue(ex1.getMessage());
            }
            finally {
                bufferedOutput = null;
            }
        }
        
        File f = new File(pathZip);
        if ( f.exists() ) {
            f.delete();
        }
        
        if (!success) {
            return false;
        }
        // This message is set only on the zip path. A plain receive sets no message in this class.
        status.setStringValue("File received successfully");
        return true;        
    }
    
    /**
     * Builds a prefix from fileID, extra, a fixed tag, sessionID and the current day, 12-hour
     * hour, minute and second, then creates an empty, uniquely named .tmp file in tempPath. For
     * fileID 7, extra "SendZip" and sessionID 3, on day 5 at 2:09:30 the prefix is
     * "~_~_~_7SendZipsawFT352930", and File.createTempFile adds a random part to it. If creation
     * fails, the bare prefix is returned as a relative path and no file exists yet.
     */
    private String createTempName(String tempPath, String extra, int sessionID, int fileID) {
        Calendar cal = Calendar.getInstance();
        String secondExt = "~_~_~_" + fileID + extra + "sawFT" + sessionID + cal.get(Calendar.DAY_OF_MONTH) + cal.get(Calendar.HOUR) + cal.get(Calendar.MINUTE)+ cal.get(Calendar.SECOND);

        String tempName = "";
        try {
            tempName = File.createTempFile(secondExt, ".tmp", new File(tempPath)).getAbsolutePath();
        } catch (IOException e) {
            tempName = secondExt;
        }

        return tempName;
    }
    
    /** Creates a new instance of FileTransfer */
    public FileTransfer() {
    }
    
    /**
     * Resets progress so that a plain send maps session progress one-to-one onto the overall
     * range; isZip selects the zip path.
     */
    public boolean sendFile(String path, int sessionID, int fileID, AsyncSocketClient socketClient, ResponseReader responseReader, RequestWriter requestWriter, String tempPath, BaseDataObject status, boolean isZip) {
        setRange(0, 100);
        if(isZip) {
            return zipAndSend(path, sessionID, fileID, socketClient, requestWriter, tempPath, status);
        }
        else {
            return sendPlain(path, socketClient, requestWriter, status);
        }
    }
    
    /**
     * Same reset as sendFile. tempPath is used only when isZip is true.
     */
    public boolean receiveFile(String path, int sessionID, int fileID, AsyncSocketClient socketClient, ResponseReader responseReader, RequestWriter requestWriter, String tempPath, BaseDataObject status, boolean isZip) {
        setRange(0, 100);
        if(isZip) {
            return receiveZip(path, sessionID, fileID, socketClient, responseReader, tempPath, status);
        }
        else {
            return receivePlain(path, socketClient, responseReader, status);
        }
    }
    
    /**
     * A fresh FileSession is made for each transfer, with its owner set to this object.
     */
    private boolean sendPlain(String path, AsyncSocketClient socketClient, RequestWriter requestWriter, BaseDataObject status) {
        FileSession session = new FileSession();
        session.owner = this;
        return session.send(path, socketClient, requestWriter, status);
    }
    
    private boolean receivePlain(String path, AsyncSocketClient socketClient, ResponseReader responseReader, BaseDataObject status) {
        FileSession session = new FileSession();
        session.owner = this;
        return session.receive(path, socketClient, responseReader, status);
    }
    
    private void setStepRange(int step1, int step2) {
        stepStart = step1;
        stepEnd = step2;
    }
    
    /**
     * Does nothing here. It is public and not final, so a subclass can override it to receive the
     * overall percentage.
     */
    public void onProgress(int progress) {
    }
    
    // maps the progress of the current step into the step range, then into the overall range
    void reportProgress(int currentStep) {
        // During the zip send phase (step range 6–100, range 0–100), currentStep 50 gives 0.5 × 94
        // + 6 = 53, so 53 overall. During the zip receive phase (step range 0–95), 50 gives 47.5,
        // which the cast truncates to 47.
        float percentage = currentStep / 100.0f;
        float innerProgress = percentage * (stepEnd - stepStart) + stepStart;
        percentage = innerProgress / 100.0f;
        int fullProgress = (int)(percentage * (rangeEnd - rangeStart) + rangeStart);
        onProgress(fullProgress);
    }
    
    /**
     * Called at the start of each transfer. It also resets the step range to 0–100, so a narrowed
     * range left by an earlier zip transfer does not carry over.
     */
    private void setRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
        stepStart = 0;
        stepEnd = 100;
    }
}
