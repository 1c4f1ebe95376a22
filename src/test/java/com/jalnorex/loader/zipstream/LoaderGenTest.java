/*
 * Runs LoaderGen on a map file with two messages, each with one table, and checks the two
 * tab-separated files it writes: a control file with one line per table column and an actions file
 * with one line per table action.
 */
package com.jalnorex.loader.zipstream;

import static org.junit.Assert.assertEquals;

import com.jalnorex.loader.TestMaps;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoaderGenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesControlAndActionLinesForEachTable() throws Exception {
        // The cell and site key fields and the column expressions in brackets are what the control
        // lines rewrite.
        File maps = TestMaps.write(tmp.getRoot(), "maps.xml", "<message-maps><message-type-map><name>cells</name>"
            + "<message name=\"CELL\"><field type=\"key\">cell</field><field>region</field><field>traffic</field>"
            + "<table><name>CELL_T</name>"
            + "<column name=\"CELL_ID\" type=\"1\">[Key.cell]</column>"
            + "<column name=\"TRAFFIC\">[traffic]</column>"
            + "<action when=\"pre\" type=\"sql\"><command>delete</command><arguments>CELL_T</arguments></action>"
            + "</table></message>"
            + "<message name=\"SITE\"><field type=\"key\">site</field><field>name</field>"
            + "<table><name>SITE_T</name><column name=\"NAME\" type=\"3\">[name]</column>"
            + "<action when=\"post\" type=\"proc\"><command>refresh</command><arguments>all</arguments></action>"
            + "</table></message></message-type-map></message-maps>");
        File control = new File(tmp.getRoot(), "control.txt");
        File actions = new File(tmp.getRoot(), "actions.txt");

        // Arguments are the map file, the control file and the actions file, in that order.
        LoaderGen.main(new String[] {maps.getPath(), control.getPath(), actions.getPath()});

        // Each expected line has map name, 1-based message position, column, table, "_", message
        // name, column type (0 when no type attribute), and the expression. Key fields and other
        // fields are numbered apart: Key.cell becomes Key.f1, traffic (second non-key field)
        // becomes f2, SITE's name becomes f1.
        assertEquals(String.join("\n",
            "cells\t1\tCELL_ID\tCELL_T\t_\tCELL\t1\tKey.f1",
            "cells\t1\tTRAFFIC\tCELL_T\t_\tCELL\t0\tf2",
            "cells\t2\tNAME\tSITE_T\t_\tSITE\t3\tf1"),
            String.join("\n", Files.readAllLines(control.toPath())));
        // One line per action, in message order, giving map, table, message position, when, type,
        // command and arguments.
        List lines = Files.readAllLines(actions.toPath());
        assertEquals(2, lines.size());
        // replaceAll removes the text after the last tab so only the fixed columns are compared.
        assertEquals("cells\tCELL_T\t1\tpre\tsql\tdelete\tCELL_T\tloadergen\t",
            ((String) lines.get(0)).replaceAll("[^\t]*$", ""));
        assertEquals("cells\tSITE_T\t2\tpost\tproc\trefresh\tall\tloadergen\t",
            ((String) lines.get(1)).replaceAll("[^\t]*$", ""));
    }
}
