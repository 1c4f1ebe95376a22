/*
 * Checks the TimeCode and ElementTree translations, which read pipe-separated files named by the
 * timecode.file and elementtree.file system properties. The test writes both files to a temporary
 * folder, points the properties at them before the map is loaded, and compares the written lines
 * for two codes.
 */
package com.jalnorex.loader.translator;

import static org.junit.Assert.assertEquals;

import com.jalnorex.loader.TestMaps;
import com.jalnorex.loader.framework.Message;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TimeCodeElementTreeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clears both properties so no later test sees paths into a folder JUnit has deleted.
     */
    @After
    public void tearDown() {
        System.clearProperty("timecode.file");
        System.clearProperty("elementtree.file");
    }

    @Test
    public void readsTheFilesTheirPropertiesName() throws Exception {
        // Code 7 has no seconds in its time and code 8 does; only code 7 is checked.
        System.setProperty("timecode.file", TestMaps.write(tmp.getRoot(), "timecodes.txt",
            "7|2026-03-01 10:15\n8|2026-03-01 10:30:15\n").getPath());
        System.setProperty("elementtree.file", TestMaps.write(tmp.getRoot(), "elements.txt",
            "42|1|3|x|cell A|2026-03-01 10:00:00|x|2.15b\n").getPath());
        Message m = TestMaps.message(tmp.getRoot(), "<message-maps><message-type-map><name>m</name>"
            + "<message name=\"E\"><field>code</field><field>time</field><field>version</field>"
            + "<translate name=\"time\" function=\"TimeCode\"><arg type=\"field\">code</arg></translate>"
            + "<translate name=\"version\" function=\"ElementTree\"><arg type=\"field\">code</arg></translate>"
            + "</message></message-type-map></message-maps>");

        assertEquals("E,03/01/26 10:00,7,2026-03-01 10:15:00,", record(m, "7"));
        // Code 42 has no time code, so time is empty; its version "2.15b" is expected to come out
        // as "2.1". Code 7 above has no element line, so its version is empty.
        assertEquals("E,03/01/26 10:00,42,,2.1", record(m, "42"));
    }

    private static String record(Message m, String code) {
        Map record = new HashMap();
        record.put("tstamp", "2026-03-01 10:00:00");
        record.put("code", code);
        return TestMaps.write(m, record).trim();
    }
}
