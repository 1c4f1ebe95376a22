/*
 * Holds a reader's name, its filename patterns and a Controller. accept tests a filename against
 * the patterns. processEntry asks the Controller for a Processor, keyed by the entry name and this
 * reader's name, then runs that processor and logs how long it took. setController must be called
 * before processEntry, because the controller is null until then. Subclasses supply the process
 * method that FileReader declares.
 */
package com.jalnorex.loader.framework;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.w3c.dom.Element;

/**
* Base reader for archive files; each entry is handed to the Processor
* the Controller finds for it.
*/
public abstract class ArchiveReader implements FileReader {

  private String _name;
  private List _patterns = new ArrayList();
  private Controller _controller = null;

  public ArchiveReader(String name) {
    _name = name;
  }

  public String getName() {
    return _name;
  }

  public void configure(Element e) {
  }

  public void setController(Controller c) {
    _controller = c;
  }

  protected Controller getController() {
    return _controller;
  }

  /**
   * A pattern that does not compile is reported on standard error and dropped, so the reader then
   * matches fewer names.
   */
  public void addPattern(String ptn) {
    try {
      RE r = new RE(ptn);
      _patterns.add(r);
    } catch (RESyntaxException e) {
      System.err.println("Invalid pattern for reader " + _name + ": \""
        + ptn + "\", " + e.getMessage());
    }	
  }

  public boolean accept(String filename) {
    boolean result = false;
    for (Iterator it = _patterns.iterator(); !result && it.hasNext(); ) {
      RE r = (RE)it.next();
      if (r.match(filename)) {
        String matched = r.getParen(0);
        // Paren 0 is the whole first match, so a pattern counts only when it covers the entire
        // name: "[a-z]+\.zip" accepts "x.zip" but rejects "ax.zip.bak", whose first match is just
        // "ax.zip".
        result = (matched != null) && matched.equals(filename);
      }
    }

    return result;
  }

  public void processEntry(InputStream is, String entryName) throws IOException {
    Processor p = getController().findProcessor(entryName, getName());
    if (p != null) {
	long startTime = System.currentTimeMillis();
      p.process(is, entryName);
	long endTime = System.currentTimeMillis();
	// The elapsed milliseconds are divided by 1000.0 to give seconds; 1500 ms prints as 1.5s.
	double delta = (endTime - startTime) / 1000.0;
	System.err.println("  ENTRY_TIME: " + delta + "s, " + entryName);
    } else {
      System.err.println("No processor found to accept entry: " + entryName);
    }
  }
}
