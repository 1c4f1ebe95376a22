/*
 * Reader contract: a reader is configured from an XML element, given filename patterns to accept,
 * and then processes a file with a Controller.
 */
package com.jalnorex.loader.framework;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.w3c.dom.Element;

/**
* Reads source files
*/
public interface FileReader {
  public String getName();

  public void setController(Controller c);
  public void configure(Element e);
  public void addPattern(String ptn);
  public boolean accept(String filename);
  public void process(String filename, Controller c)
    throws IOException, FileNotFoundException;
}
