/*
 * Acts as the Controller for the run: main loads the XML configuration named by the first
 * argument, lets ConfigHandler register readers and processors, gives every processor one shared
 * writer on standard output, then sends each remaining argument to a matching reader. findReader
 * and findProcessor both scan in registration order, stop at the first object whose accept returns
 * true and return null when none does, so registration order sets priority.
 */
package com.jalnorex.loader.zipstream;

import com.jalnorex.loader.framework.Controller;
import com.jalnorex.loader.framework.FileReader;
import com.jalnorex.loader.framework.Processor;
import com.jalnorex.loader.framework.XmlUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Reads the configured archives and hands each entry to the first
 * processor that accepts it; records go to standard output.
 */
public class ZipStream implements Controller {

    /**
     * Kept in registration order, which decides which of several accepting objects wins.
     */
    private List _readers = new ArrayList();
    private List _processors = new ArrayList();

    public void addReader(FileReader reader) {
        _readers.add(reader);
    }

    public void addProcessor(Processor processor) {
        _processors.add(processor);
    }

    public Processor findProcessor(String entryName, String readerName) {
        Processor result = null;
        // Testing result == null in the loop condition ends the scan at the first match.
        for (Iterator it = _processors.iterator(); result == null && it.hasNext(); ) {
            Processor p = (Processor) it.next();
            if (p.accept(entryName, readerName)) {
                result = p;
            }
        }
        return result;
    }

    public FileReader findReader(String filename) {
        FileReader result = null;
        for (Iterator it = _readers.iterator(); result == null && it.hasNext(); ) {
            FileReader r = (FileReader) it.next();
            if (r.accept(filename)) {
                result = r;
            }
        }
        return result;
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("Usage: ZipStream <config.xml> <archive>...");
            System.exit(1);
        }
        // A null result means the configuration could not be read, and the program exits with
        // status 1.
        Element config = XmlUtil.getDocumentElement(args[0]);
        if (config == null) {
            System.err.println("Unable to read configuration: " + args[0]);
            System.exit(1);
        }
        ZipStream zs = new ZipStream();
        // Configuration must register readers and processors before any writer is set or any
        // archive is read.
        new ConfigHandler(zs).process(config.getOwnerDocument());

        // One writer is shared by all processors, so their records are interleaved on standard
        // output in the order written.
        PrintWriter out = new PrintWriter(System.out);
        for (Iterator it = zs._processors.iterator(); it.hasNext(); ) {
            ((Processor) it.next()).setWriter(out);
        }

        // Starts at 1 because the first argument is the configuration file.
        for (int i = 1; i < args.length; i++) {
            FileReader reader = zs.findReader(args[i]);
            if (reader != null) {
                try {
                    reader.process(args[i], zs);
                } catch (IOException e) {
                    System.err.println("Error reading " + args[i] + ": " + e.getMessage());
                }
            } else {
                System.err.println("No reader found to accept file: " + args[i]);
            }
        }
        // The writer buffers output, so this flush is needed before exit; it is not closed,
        // leaving standard output open.
        out.flush();
    }
}
