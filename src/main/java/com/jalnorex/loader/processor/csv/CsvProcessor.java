/*
 * Turns CSV entries into messages. configure loads the type map stored under this processor's name
 * and the header-row count. accept matches whole file names against patterns. process takes column
 * names from the first row to pick a message, then writes each later row through it as a
 * column-to-value map. The columns and chosen message are instance state set by the header, so one
 * stream is handled at a time.
 */
package com.jalnorex.loader.processor.csv;

import com.jalnorex.loader.framework.CSV;
import com.jalnorex.loader.framework.Message;
import com.jalnorex.loader.framework.MessageName;
import com.jalnorex.loader.framework.MessageTypeMap;
import com.jalnorex.loader.framework.Processor;
import com.jalnorex.loader.framework.XmlUtil;
import com.jalnorex.loader.framework.ZipStreamUtil;
import com.jalnorex.loader.translator.TranslatorFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.w3c.dom.Element;

/**
 * Process CSV files. The header record is stored internally to look up
 * message names.
 */
public class CsvProcessor implements Processor {
	private String _name;

	private Map _nameMap;

	private List _columns = new ArrayList();

	private MessageTypeMap _messageTypeMap;

	private List _patterns = new ArrayList();

	private PrintWriter _writer = null;

	private int _headerRows = 0;

	private Message _message = null;

	/**
	 * Create a CSV processor.
	 */
	public CsvProcessor(String name) {
		_name = name;
	}

	public void configure(Element e) {
		Map messageMaps = new HashMap();
		String filename = ZipStreamUtil.loadMessageTypeMap(_name, e, messageMaps, TranslatorFactory.getTranslators());
		// Of all type maps read, only the one keyed by this processor's name is used; without it
		// configured() is false and accept rejects every file.
		_messageTypeMap = (MessageTypeMap) messageMaps.get(_name);
		if (_messageTypeMap == null) {
			System.err.println(_name + ": No matching <message-type-map> found in: " + filename);
		}
		
		String headers = XmlUtil.getValueByName(e, "header-rows");
		if (headers != null && headers.length() > 0) {
			_headerRows = Integer.parseInt(headers);
		}
	}

	public void setWriter(PrintWriter w) {
		_writer = w;
	}

	public void addPattern(String ptn) {
		try {
			RE r = new RE(ptn);
			_patterns.add(r);
		} catch (RESyntaxException e) {
			System.err.println("Invalid pattern for processor " + _name
					+ ": \"" + ptn + "\", " + e.getMessage());
		}
	}

	public void setNameMap(Map m) {
		_nameMap = m;
	}

	public boolean accept(String filename, String readerName) {
		boolean result = false;
		if (this.configured()) {
			Iterator it = _patterns.iterator();
			while (!result && it.hasNext()) {
				RE r = (RE) it.next();
				if (r.match(filename)) {
					// Paren 0 is the whole match, so requiring it to equal the filename forces a
					// full-name match: pattern "a\.csv" matches inside "a.csv.bak" but is
					// rejected.
					String matched = r.getParen(0);
					result = (matched != null && matched.equals(filename));
				}
			}
		}
		return result;
	}

	public void process(InputStream is, String entryName) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		CSV csv = new CSV();
		String line;
		int lineCount = 0;
		while ((line = in.readLine()) != null) {
			Iterator it = csv.parse(line);
			// Rows below _headerRows are skipped, and row 0 among them supplies the column names.
			// With _headerRows 0 no header is read and _message keeps its earlier value, null at
			// first, so no rows are written.
			if (lineCount < _headerRows) {
				if (lineCount == 0) {
					readHeader(it);
				}
				
			} else {
				Map attributes = new HashMap();
				// Stops at whichever runs out first: extra values are dropped, and missing
				// trailing columns are absent from the map rather than empty. A repeated column
				// name keeps the later value.
				for (int i = 0; i < _columns.size() && it.hasNext(); ++i) {
					String name = (String) _columns.get(i);
					String value = (String) it.next();
					attributes.put(name, value);
				}
				// Null when the header matched no message, so data rows are read and discarded.
				if (_message != null) {
					_message.write(_writer, attributes);
				}
			}
			++lineCount;
		}
	}

	public boolean configured() {
		return _messageTypeMap != null;
	}

	/**
	 * Read the column names from the header record and use them to look up
	 * the matching message.
	 */
	private void readHeader(Iterator it) {
		Set names = new HashSet();
		_columns.clear();
		while (it.hasNext()) {
			String name = (String) it.next();
			_columns.add(name);
			names.add(name);
		}
		
		MessageName mn = getMessageName(names);
		if (mn != null) {
			_message = _messageTypeMap.getMessage(mn);
		} else {
			_message = null;
			System.err.println("Error! No <message> matches CSV header.");
		}
	}

	/**
	 * Find the first message name whose parts all appear in the given
	 * attributes.
	 */
	private MessageName getMessageName(Set attributes) {
		MessageName result = null;
		Iterator it = getMessageNameIterator();
		while (result == null && it.hasNext()) {
			// The candidate is taken, then cleared on the first part missing from the header, and
			// the outer loop tries the next one. Parts {id, time} match header id,time,value but
			// not id,value.
			result = (MessageName) it.next();
			// Now, perform a comparison
			Iterator parts = result.getParts().iterator();
			while (result != null && parts.hasNext()) {
				String part = (String) parts.next();
				if (! attributes.contains(part)) {
					result = null;
				}
			}
		}
		return result;
	}
	
	/**
	 * Rebuilt on each call in the type map's iteration order, which decides which of several
	 * matching names wins.
	 */
	public Iterator getMessageNameIterator() {
		List result = new ArrayList();
		Iterator it = _messageTypeMap.getMessageIterator();
		while (it.hasNext()) {
			Message m = (Message) it.next();
			result.add(m.getMessageName());
		}
		return result.iterator();
	}
}
