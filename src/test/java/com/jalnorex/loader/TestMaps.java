package com.jalnorex.loader;

import com.jalnorex.loader.framework.Message;
import com.jalnorex.loader.framework.MessageTypeMap;
import com.jalnorex.loader.framework.ZipStreamUtil;
import com.jalnorex.loader.translator.TranslatorFactory;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads message maps written by a test the way the loader reads them.
 */
public class TestMaps {
    /**
     * Overwrites dir/name with the text as UTF-8 and returns the file, so its path can go to the
     * loader or into a system property.
     */
    public static File write(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /** The first message of the map named "m" in the given map file text. */
    public static Message message(File dir, String mapXml) throws IOException {
        Map maps = new HashMap();
        File f = write(dir, "maps.xml", mapXml);
        ZipStreamUtil.readMessageTypeMap("test", f.getPath(), maps, TranslatorFactory.getTranslators());
        // Only the first message is returned. A file with no map named "m" fails here with a
        // NullPointerException.
        return (Message) ((MessageTypeMap) maps.get("m")).getMessageIterator().next();
    }

    /** The lines Message.write gives for a record held as a Map. */
    public static String write(Message m, Map attributes) {
        // The result keeps the line separator each written line ends with, so callers either trim
        // it or expect System.lineSeparator().
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        m.write(pw, attributes);
        pw.flush();
        return out.toString();
    }
}
