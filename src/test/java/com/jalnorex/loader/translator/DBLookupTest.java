/*
 * Checks the DBLookup translation against an in-memory H2 database. The test creates and fills a
 * table, then loads a message map whose two lookups query it with each record's region and site
 * fields, and compares the lines Message.write gives for three records.
 */
package com.jalnorex.loader.translator;

import static org.junit.Assert.assertEquals;

import com.jalnorex.loader.TestMaps;
import com.jalnorex.loader.framework.Message;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBLookupTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after the creating connection
     * closes, so the table made in the test is still there when the translator connects with the
     * same URL.
     */
    private static final String URL = "jdbc:h2:mem:lookup;DB_CLOSE_DELAY=-1";

    /**
     * Argument order is the JDBC URL, then the SQL, then the region and site fields as lookup
     * keys.
     */
    private static String lookup(String name, String sql) {
        return "<translate name=\"" + name + "\" function=\"DBLookup\"><arg>" + URL + "</arg>"
            + "<arg>" + sql + "</arg><arg type=\"field\">region</arg><arg type=\"field\">site</arg></translate>";
    }

    /**
     * The tstamp is fixed so only the lookup columns vary; trim drops the line separator that
     * write appends.
     */
    private static String record(Message m, String region, String site) {
        Map record = new HashMap();
        record.put("tstamp", "2026-03-01 10:15:00");
        record.put("region", region);
        record.put("site", site);
        return TestMaps.write(m, record).trim();
    }

    @Test
    public void looksUpTheKeysInTheDatabase() throws Exception {
        // try-with-resources closes the statement and connection before the map is loaded, which
        // the delay setting above allows.
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            s.execute("create table sites (region varchar(8), site int, name varchar(20))");
            s.execute("insert into sites values ('N', 1, 'Alpha'), ('S', 2, 'Beta')");
        }
        Message m = TestMaps.message(tmp.getRoot(), "<message-maps><message-type-map><name>m</name>"
            + "<message name=\"S\"><field>site</field><field>name</field><field>bad</field>"
            + lookup("name", "select region, site, name from sites")
            + lookup("bad", "select nothing from nowhere")
            + "</message></message-type-map></message-maps>");

        // ('N', 1) matches the Alpha row, while the failing "bad" query leaves the last column
        // empty, hence the trailing comma.
        assertEquals("S,03/01/26 10:15,1,Alpha,", record(m, "N", "1"));
        assertEquals("S,03/01/26 10:15,2,Beta,", record(m, "S", "2"));
        // ('S', 1) matches no row, since S goes with site 2, so both name and bad are empty.
        assertEquals("S,03/01/26 10:15,1,,", record(m, "S", "1"));
    }
}
