/*
 * Runs ZipStream end to end on a cpio archive it builds in newc or odc form, plain, gzip or under
 * a .Z name. Entries are routed by name pattern to a CSV processor or a 3GPP XML processor, and
 * the records printed to standard output are compared with one expected text. setUp writes the map
 * and configuration files and captures standard output and error; tearDown puts the originals
 * back, so the order setUp, test, tearDown is needed for other tests to print normally.
 */
package com.jalnorex.loader.zipstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnorex.loader.TestMaps;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipStreamTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The original streams are saved at construction so tearDown can restore them after setUp
     * replaces them.
     */
    private PrintStream _out = System.out;
    private PrintStream _err = System.err;
    private ByteArrayOutputStream _stdout = new ByteArrayOutputStream();
    private ByteArrayOutputStream _stderr = new ByteArrayOutputStream();
    private String _config;

    /**
     * Name and content alternate, so the array length is even. notes.txt matches no processor
     * pattern; cells.csv has a quoted region holding the separator and doubled quotes; sites.csv
     * puts tstamp last; other.csv has neither part column and is expected to give no record; in
     * meas.xml the r elements come out of p order and one has p="x".
     */
    private static final String[] ENTRIES = {
        "notes.txt", "not for any processor\n",
        "cells.csv", "tstamp,cell_id,region,traffic\n"
            + "2026-03-01 10:15:00,C101,\"North, \"\"upper\"\"\",12.5\n"
            + "2026-03-01 10:30:00,C102,,7\n",
        "sites.csv", "site_id,power,state,tstamp\nS9,40,up,2026-03-01 11:00:00\n",
        "other.csv", "region,tstamp\nEast,2026-03-01 11:00:00\n",
        "meas.xml", "<?xml version=\"1.0\"?><mdc><md><neid><nedn>SubNetwork=1,RncFunction=RNC1</nedn></neid>"
            + "<mi><mts>20260301101500</mts><gp>900</gp>"
            + "<mt p=\"1\">attConn</mt><mt p=\"2\">succConn</mt>"
            + "<mv><moid>UtranCell=Cell1</moid><r p=\"2\">118</r><r p=\"1\">120</r></mv>"
            + "<mv><moid>UtranCell=Cell2</moid><r p=\"1\">80</r><r p=\"x\">5</r><r p=\"2\">79</r></mv>"
            + "</mi></md></mdc>",
    };

    /**
     * CSV lines list message name, minute timestamp, key, then fields in map order whatever the
     * input column order. The RNC lines take keys from the text after '=' in nedn and moid, and
     * values in attConn, succConn order whatever the r order, with the p="x" value absent.
     */
    private static final String EXPECTED =
        "CELL,03/01/26 10:15,C101,North, \"upper\",12.5\n"
        + "CELL,03/01/26 10:30,C102,,7\n"
        + "SITE,03/01/26 11:00,S9,40,up\n"
        + "RNC,03/01/26 10:00,RNC1,Cell1,120,118\n"
        + "RNC,03/01/26 10:00,RNC1,Cell2,80,79\n";

    @Before
    public void setUp() throws IOException {
        // Going by EXPECTED, a part names the column or measurement type whose presence picks the
        // message: cells.csv goes to CELL, sites.csv to SITE, meas.xml to RNC.
        File maps = TestMaps.write(tmp.getRoot(), "maps.xml", "<message-maps>"
            + "<message-type-map><name>cells</name><message name=\"CELL\"><part>cell_id</part>"
            + "<field type=\"key\">cell_id</field><field>region</field><field>traffic</field>"
            + "</message><message name=\"SITE\"><part>site_id</part><field type=\"key\">site_id</field>"
            + "<field>power</field><field>state</field></message></message-type-map>"
            + "<message-type-map><name>3GPP</name><message name=\"RNC\"><part>attConn</part>"
            + "<field type=\"key\">RncFunction</field><field type=\"key\">UtranCell</field>"
            + "<field>attConn</field><field>succConn</field>"
            + "</message></message-type-map></message-maps>");
        // Both processors load the same map file through this reference.
        String mapRef = "<message-map><URL path=\"" + maps.getPath() + "\"/></message-map>";
        // The three readers differ only in the compressed property and the archive-name pattern,
        // so the file suffix chosen by each test selects plain, GZ or Z reading.
        _config = TestMaps.write(tmp.getRoot(), "zipstream.xml", "<zipstream>"
            + reader("plain", "", ".*\\.cpio")
            + reader("gz", "<properties><compressed>GZ</compressed></properties>", ".*\\.cpio\\.gz")
            + reader("z", "<properties><compressed>Z</compressed></properties>", ".*\\.cpio\\.Z")
            + "<processor><name>cells</name><factory>"
            + "<class>com.jalnorex.loader.processor.csv.CsvProcessorFactory</class>"
            + "<properties><header-rows>1</header-rows>" + mapRef + "</properties>"
            + "</factory><pattern>.*\\.csv</pattern></processor>"
            + "<processor><name>xml</name><factory>"
            + "<class>com.jalnorex.loader.processor.xml3GPP.XML3GPPProcessorFactory</class>"
            + "<properties>" + mapRef + "</properties>"
            + "</factory><pattern>.*\\.xml</pattern></processor>"
            + "</zipstream>").getPath();
        // Autoflush is on so everything printed is in the buffers when run reads them.
        System.setOut(new PrintStream(_stdout, true));
        System.setErr(new PrintStream(_stderr, true));
    }

    @After
    public void tearDown() {
        System.setOut(_out);
        System.setErr(_err);
    }

    private static String reader(String name, String properties, String pattern) {
        return "<reader><name>" + name + "</name><factory>"
            + "<class>com.jalnorex.loader.zipstream.CpioFileFactory</class>" + properties
            + "</factory><pattern>" + pattern + "</pattern></reader>";
    }

    /** Writes the entries as a newc or odc cpio archive. */
    private static void cpio(OutputStream os, boolean odc) throws IOException {
        // The archive is built in memory first so out.size() gives the offset that newc padding
        // needs. The loop runs one step past the last pair to add the TRAILER!!! entry with no
        // data, which ends a cpio archive.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i <= ENTRIES.length; i += 2) {
            String name = i < ENTRIES.length ? ENTRIES[i] : "TRAILER!!!";
            byte[] data = i < ENTRIES.length ? ENTRIES[i + 1].getBytes("UTF-8") : new byte[0];
            // The name size counts the terminating NUL written after the name.
            int nameSize = name.length() + 1;
            // odc uses magic 070707 and octal fields, six digits each except the 11-digit mtime
            // and file size; newc uses magic 070701 and thirteen 8-digit hex fields. The index i
            // serves as the inode so entries stay distinct.
            String header = odc
                ? String.format("070707%06o%06o%06o%06o%06o%06o%06o%011o%06o%011o",
                    0, i, 0100644, 0, 0, 1, 0, 0, nameSize, data.length)
                : String.format("070701%08x%08x%08x%08x%08x%08x%08x%08x%08x%08x%08x%08x%08x",
                    i, 0100644, 0, 0, 1, 0, data.length, 0, 0, 0, 0, nameSize, 0);
            out.write((header + name + "\0").getBytes("US-ASCII"));
            // newc pads the header plus name, and then the data, to a 4-byte boundary; odc has no
            // padding. For example, a 110-byte newc header plus "notes.txt" and NUL is 120 bytes,
            // already aligned.
            while (!odc && out.size() % 4 != 0) {
                out.write(0);
            }
            out.write(data);
            while (!odc && out.size() % 4 != 0) {
                out.write(0);
            }
        }
        // Closing the target stream is needed: for GZIPOutputStream it writes the gzip trailer,
        // without which the archive could not be read.
        out.writeTo(os);
        os.close();
    }

    /**
     * Line separators are normalised so EXPECTED, written with "\n", matches on any platform.
     */
    private String run(String archive) throws IOException {
        ZipStream.main(new String[] {_config, archive});
        return _stdout.toString("UTF-8").replace(System.lineSeparator(), "\n");
    }

    @Test
    public void newcArchiveGivesTheRecordsOfEachEntry() throws IOException {
        File f = tmp.newFile("data.cpio");
        cpio(new FileOutputStream(f), false);
        assertEquals(EXPECTED, run(f.getPath()));
        // Besides the records, the unmatched entry must be reported on standard error.
        assertTrue(_stderr.toString().contains("No processor found to accept entry: notes.txt"));
    }

    @Test
    public void odcArchiveGivesTheSameRecords() throws IOException {
        File f = tmp.newFile("data.cpio");
        cpio(new FileOutputStream(f), true);
        assertEquals(EXPECTED, run(f.getPath()));
    }

    @Test
    public void gzipArchiveGivesTheSameRecords() throws IOException {
        File f = tmp.newFile("data.cpio.gz");
        cpio(new GZIPOutputStream(new FileOutputStream(f)), false);
        assertEquals(EXPECTED, run(f.getPath()));
    }

    @Test
    public void zArchiveIsReadThroughZcat() throws IOException {
        File f = tmp.newFile("data.cpio.Z");
        // The file holds gzip data under a .Z name, so this passes only if the Z reader's
        // decompression also accepts gzip input.
        cpio(new GZIPOutputStream(new FileOutputStream(f)), false);
        assertEquals(EXPECTED, run(f.getPath()));
    }
}
