/*
 * Contract for an input processor: it is set up through configure, patterns, a writer and a name
 * map, then asked whether to accept a file and to process its stream.
 */
package com.jalnorex.loader.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;

import org.w3c.dom.Element;

public interface Processor {
	void configure(Element e);
	void addPattern(String ptn);
	void setWriter(PrintWriter w);
	void setNameMap(Map m);
	
	boolean accept(String filename, String readerName);
	void process(InputStream is,String entryName) throws IOException;
}
