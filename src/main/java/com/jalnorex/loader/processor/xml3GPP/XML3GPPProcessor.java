/*
 * Parses XML measurement entries. configure loads type maps into a map under the fixed key "3GPP".
 * For each entry, process builds a new XMLController with a MeasurementDataAdapter bound to that
 * type map, then parses the stream into the configured writer. Acceptance needs only a pattern
 * match somewhere in the name and does not check configuration.
 */
package com.jalnorex.loader.processor.xml3GPP;

import com.jalnorex.loader.framework.MessageTypeMap;
import com.jalnorex.loader.framework.NoCloseBufferedReader;
import com.jalnorex.loader.framework.Processor;
import com.jalnorex.loader.framework.ZipStreamUtil;
import com.jalnorex.loader.translator.TranslatorFactory;
import com.jalnorex.loader.xml.model.MeasurementDataAdapter;
import com.jalnorex.loader.xml.model.XMLController;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XML3GPPProcessor implements Processor {
    private String _name;
    private Map _nameMap;
    private Map _messageMap;
    private List _patterns = new ArrayList();
    private PrintWriter _writer = null;

    public XML3GPPProcessor(String name) {
        _name = name;
    }

    public void configure(Element e) {
    	_messageMap = new HashMap();
    	// The key "3GPP" is used here and in process whatever name the instance was created with.
    	ZipStreamUtil.loadMessageTypeMap("3GPP", e, _messageMap, TranslatorFactory.getTranslators());
    }

    public void setWriter(PrintWriter w) {
        _writer = w;
    }

    public void addPattern(String ptn) {
        try {
            RE r = new RE(ptn);
            _patterns.add(r);
        } catch (RESyntaxException e) {
            System.err.println("Invalid pattern for processor " + _name + ": " +
                               "\"" + ptn + "\", " + e.getMessage());
        }
    }

    public void setNameMap(Map m) {
        _nameMap = m;
    }

    public boolean accept(String filename, String readerName) {
        boolean result = false;
        Iterator it = _patterns.iterator();
        while (!result && it.hasNext()) {
            RE r = (RE) it.next();
            // RE.match finds the pattern anywhere, so "\.xml" also accepts "a.xml.gz".
            result = r.match(filename);
        }
        return result;
    }

    public void process(InputStream is, String entryName) throws IOException {
        XMLController c = new XMLController(null);
        MeasurementDataAdapter mda = new MeasurementDataAdapter(c, null);
        // configure must run first, because _messageMap is only created there. The lookup yields
        // null when no "3GPP" type map was read.
        MessageTypeMap typeMap = (MessageTypeMap) _messageMap.get("3GPP");
        mda.setMessageTypeMap(typeMap);
        c.push(mda);
        try {
            Reader in = new InputStreamReader(is);
            // NoCloseBufferedReader keeps the parse from closing is, and strips NUL characters,
            // which XML does not allow, from its bulk reads.
            c.parse(new NoCloseBufferedReader(in), _writer);
        } catch (SAXException s) {
            // SAX errors become unchecked exceptions carrying the entry name, so callers see which
            // entry failed.
            throw new IllegalArgumentException("Error processing data: " + entryName + ": " + s.getMessage());
        }
    }
}
