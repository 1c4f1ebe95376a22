/*
 * Parses a pipe-separated file, one element per line, into a map from Integer id to Element,
 * linking each to its parent. Elements are created on demand, so a parent may be named before its
 * own line, and a later line for the same id overwrites the earlier fields.
 */
package com.jalnorex.loader.translator;

import com.jalnorex.loader.framework.CSV;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class ElementTreeReader {
    public ElementTreeReader(Map elements) {
	_elements = elements;
    }

    public void process(String filename) throws IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(filename));
            CSV csv = new CSV('|');
            String line = null;
            while ((line = in.readLine()) != null) {
                // A non-numeric id, parent or type makes parseInt throw and ends the whole read,
                // leaving earlier lines in the map.
                Iterator it = csv.parse(line);
		// element id
                int id = Integer.parseInt((String) it.next());
		// parent id
                int parentId = Integer.parseInt((String) it.next());
		// type
                int typeId = Integer.parseInt((String) it.next());
		// unused column
		it.next();
		// description
		String description = (String) it.next();
		// timestamp
                String tstamp = (String) it.next();
		// unused column
		it.next();
		// version
		String version = (String) it.next();
		// For example 2.15a is cut to 2.1; shorter values pass unchanged.
		if (version != null && version.length() > 3) {
		    // keep only the first three characters of the version
		    version = version.substring(0,3);
		}

		// A parent created here holds only its id until its own line is read.
		Element parent = (Element) _elements.get(new Integer(parentId));
		if (parent == null) { 
		    parent = new Element(parentId);
		    _elements.put(new Integer(parentId), parent);
		}
		Element e = (Element) _elements.get(new Integer(id));
		if (e == null) {
		    e = new Element(id);
		    _elements.put(new Integer(id), e);
		}
		e.setDescription(description);
		e.setParent(parent);
		e.setType(typeId);
		e.setVersion(version);
	    }
	}
	finally {
	    if (in != null) {
		in.close();
	    }
	}
    }
    //
    // members
    //
    private Map _elements;
}
