/*
 * Runs each built-in translation function through one message map, first with a record held as a
 * Map keyed by field name, then with a List read by position through a catalog. Both forms are
 * expected to give the same field values, and the list form also shows that a line whose notNull
 * field is empty is dropped.
 */
package com.jalnorex.loader.translator;

import static org.junit.Assert.assertEquals;

import com.jalnorex.loader.TestMaps;
import com.jalnorex.loader.framework.Message;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TranslatorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The field order here sets the column order after the message name and timestamp; code, name
     * and tstamp are inputs only, read by the translations.
     */
    private static final String MAP =
        "<message-maps><message-type-map><name>m</name><message name=\"T\">"
        + "<field>id</field><field>sub</field><field>rsub</field><field>trunc</field>"
        + "<field>len</field><field>tr</field><field notNull=\"true\">num</field><field>nm</field>"
        + "<translate name=\"sub\" function=\"Substring\"><arg type=\"field\">id</arg><arg>1</arg><arg>3</arg></translate>"
        + "<translate name=\"rsub\" function=\"RSubstring\"><arg type=\"field\">code</arg><arg>1</arg><arg>4</arg></translate>"
        + "<translate name=\"trunc\" function=\"TimeTrunc\"><arg type=\"field\">tstamp</arg><arg>15</arg></translate>"
        + "<translate name=\"len\" function=\"Strlen\"><arg type=\"field\">id</arg></translate>"
        + "<translate name=\"tr\" function=\"translate\"><arg type=\"field\">id</arg><arg>-_</arg><arg>./</arg></translate>"
        + "<translate name=\"num\" function=\"match\"><arg type=\"field\">id</arg><arg>([A-Z]+)-([0-9]+)</arg><arg>2</arg></translate>"
        + "<translate name=\"nm\" function=\"trim\"><arg type=\"field\">name</arg></translate>"
        + "</message></message-type-map></message-maps>";

    /**
     * Worked values: Substring 1,3 of "AB-0042_x" is "B-"; RSubstring 1,4 of "X00123Y" counts from
     * the right and gives "123"; TimeTrunc 15 turns 10:14:59 into 10:00:00; Strlen gives 9;
     * translate maps '-' to '.' and '_' to '/'; match group 2 gives "0042"; trim gives "Ann".
     */
    private static final String VALUES = "AB-0042_x,B-,123,2026-03-01 10:00:00,9,AB.0042/x,0042,Ann";

    @Test
    public void mapFormRunsEachFunction() throws Exception {
        Message m = TestMaps.message(tmp.getRoot(), MAP);
        Map record = new HashMap();
        record.put("tstamp", "2026-03-01 10:14:59");
        record.put("id", "AB-0042_x");
        record.put("code", "X00123Y");
        record.put("name", "  Ann ");
        // The leading timestamp column is the tstamp cut to minutes (10:14), not the 15-minute
        // truncation of the trunc field.
        assertEquals("T,03/01/26 10:14," + VALUES + System.lineSeparator(), TestMaps.write(m, record));
    }

    @Test
    public void listFormGivesTheSameValuesAndDropsEmptyNotNull() throws Exception {
        Message m = TestMaps.message(tmp.getRoot(), MAP);
        Map catalog = new HashMap();
        // The catalog maps each input name to its position in the List records written below.
        catalog.put("tstamp", new Integer(0));
        catalog.put("id", new Integer(1));
        catalog.put("code", new Integer(2));
        catalog.put("name", new Integer(3));
        m.setCatalog(catalog);

        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        m.write(pw, new ArrayList(Arrays.asList(new String[] {
            "2026-03-01 10:14:59", "AB-0042_x", "X00123Y", "  Ann "})));
        // no match: the notNull field is empty and the line is dropped
        m.write(pw, new ArrayList(Arrays.asList(new String[] {
            "2026-03-01 10:14:59", "none", "X00123Y", "Bo"})));
        pw.flush();
        // Only the first record's line appears, with one more trailing comma than the Map form
        // gives.
        assertEquals("T,03/01/26 10:14," + VALUES + "," + System.lineSeparator(), out.toString());
    }
}
