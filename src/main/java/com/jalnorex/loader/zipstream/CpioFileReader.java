/*
 * Reads a cpio archive that is plain, gzip-compressed (in process) or Z-compressed (through an
 * external zcat process). The choice comes from the compressed value in the configuration. process
 * hands each entry name to processEntry while the CpioInputStream sits at that entry's data. After
 * the trailer it drains zcat's output, closes the streams and waits for the process, then reports
 * a non-zero zcat exit as an IOException.
 */
package com.jalnorex.loader.zipstream;

import com.jalnorex.loader.framework.ArchiveReader;
import com.jalnorex.loader.framework.Controller;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;

public class CpioFileReader extends ArchiveReader {

    /**
     * "" means uncompressed; configure sets only "Z" or "GZ".
     */
    String _compression = "";

    //===============================
    // Constructor
    //===============================
    public CpioFileReader(String name) {
        super(name);
    }
        
    
    //===============================
    // Configure
    //===============================
    public void configure(Element e) {
        super.configure(e);
        
        //
        // If a compression type has been specified, stick with it.
        //
        String compressor = ConfigHandler.getValueByName(e, "compressed");
        // getValueByName returns "" rather than null, so a missing value keeps the current
        // setting. Matching ignores case, so "gz" selects "GZ".
        if (compressor != null) {
            if ("Z".equalsIgnoreCase(compressor)) {
                _compression = "Z";
            } else if ("GZ".equalsIgnoreCase(compressor)) {
                _compression = "GZ";
            } else if (compressor.length() > 0) {
                System.err.println("Unrecognized compression type \"" + compressor + "\" for " + getName() + 
                        ". Use \"Z\" or \"GZ\".");
            }
        }
    }
    
            
    
    //===============================
    // Loop through the entries in the cpio archive
    //===============================
    public void process(String filename, Controller controller) throws IOException, FileNotFoundException {

        FileInputStream fis = null;
        CpioInputStream cis = null;
        GZIPInputStream gz = null;
        Process p = null;

        try {
    
            //
            // Grab an input stream based on the compression type
            //
            if (_compression.equals("GZ")) {
                fis = new FileInputStream(filename);
                gz = new GZIPInputStream(new BufferedInputStream(fis));
                cis = new CpioInputStream(gz);
            } else if (_compression.equals("Z")) {
                // Passing an argument array runs zcat directly, with the filename kept as a single
                // argument.
                String[] cmd = {"zcat", filename};
                p = Runtime.getRuntime().exec(cmd);
                cis = new CpioInputStream(new BufferedInputStream(p.getInputStream()));
            } else {
                fis = new FileInputStream(filename);
                cis = new CpioInputStream(new BufferedInputStream(fis));
            }
    
            //
            // Process the file.
            //
            CpioEntry entry;
            // getNextEntry returns null at the trailer entry or at end of input. It first skips
            // any data processEntry left unread, so processEntry does not have to consume the
            // whole entry.
            while((entry = cis.getNextEntry()) != null) {
                processEntry(cis, entry.getName());
            }
            // read what zcat writes after the trailer, so that it ends by itself
            while (p != null && p.getInputStream().read() != -1) ;
        }
        finally {
            if (gz != null) {
                gz.close();
            }
            if (cis != null) {
                cis.close();
            }
            if (fis != null) {
                fis.close();
            }
            if (p != null) {
                boolean waited = false;
                // The wait is retried after interruptions, so exitValue below is read only once
                // zcat has ended. Calling exitValue on a running process would throw
                // IllegalThreadStateException.
                while (!waited) {
                    try {
                        p.waitFor();
                        waited = true;
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        // This is reached only when the try block finished without an exception.
        if (p != null && p.exitValue() != 0) {
            throw new IOException("zcat failed with exit status " + p.exitValue());
        }
    }

    

}
