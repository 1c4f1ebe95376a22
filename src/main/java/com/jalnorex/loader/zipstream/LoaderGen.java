/*
 * Reads the message type maps named in the XML file given as the first argument, using the
 * translators from TranslatorFactory, then walks each map's messages, their tables and each
 * table's columns and actions. Every column becomes one control line in the second file and every
 * table action one action line in the third, each tagged with the map name and the message
 * position. The position counter restarts for each map, so positions are per map, not global. Both
 * writers are closed at the end so their buffered lines reach the files.
 */
package com.jalnorex.loader.zipstream;

import com.jalnorex.loader.framework.Message;
import com.jalnorex.loader.framework.MessageTable;
import com.jalnorex.loader.framework.MessageTableAction;
import com.jalnorex.loader.framework.MessageTableColumn;
import com.jalnorex.loader.framework.MessageTypeMap;
import com.jalnorex.loader.framework.ZipStreamUtil;
import com.jalnorex.loader.translator.TranslatorFactory;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes the loader's control lines and action lines for the tables
 * that the message maps describe.
 */
public class LoaderGen {

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("Usage: LoaderGen <message-map.xml> <control-file> <action-file>");
            System.exit(1);
        }
        // A LinkedHashMap keeps entries in insertion order, so maps are written in the order they
        // were added while reading the file.
        Map maps = new LinkedHashMap();
        ZipStreamUtil.readMessageTypeMap("LoaderGen", args[0], maps, TranslatorFactory.getTranslators());

        PrintWriter control = new PrintWriter(new FileWriter(args[1]));
        PrintWriter actions = new PrintWriter(new FileWriter(args[2]));
        for (Iterator it = maps.values().iterator(); it.hasNext(); ) {
            MessageTypeMap map = (MessageTypeMap) it.next();
            // Incremented before use, so a map's first message gets position 1, its second 2, and
            // so on; it resets to 0 for the next map.
            int psn = 0;
            for (Iterator mit = map.getMessageIterator(); mit.hasNext(); ) {
                Message message = (Message) mit.next();
                psn++;
                for (Iterator tit = message.getTableIterator(); tit.hasNext(); ) {
                    MessageTable table = (MessageTable) tit.next();
                    for (Iterator cit = table.getColumnIterator(); cit.hasNext(); ) {
                        MessageTableColumn column = (MessageTableColumn) cit.next();
                        // One control line per column; the last argument is the message's
                        // translation of that column.
                        control.println(new LoaderControlLine(map.getMapName(), psn,
                                column.getColumnName(), table.getTableName(),
                                message.getMessageNameString(), column.getColumnType(),
                                message.translate(column)));
                    }
                    // Action lines go to a separate file and use the same map name and position as
                    // the table's control lines, so the two outputs can be matched up.
                    for (Iterator ait = table.getActionIterator(); ait.hasNext(); ) {
                        MessageTableAction action = (MessageTableAction) ait.next();
                        actions.println(new LoadActionLine(map.getMapName(), table.getTableName(),
                                psn, action.getPrePost(), action.getActionType(),
                                action.getAction(), action.getArguments()));
                    }
                }
            }
        }
        // Closing flushes the buffered lines; without it the output files could be left
        // incomplete.
        control.close();
        actions.close();
    }
}
