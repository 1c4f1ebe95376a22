/*
 * Translator that maps an element id to a version string, using elements read once, at
 * construction, from the file named by the elementtree.file system property. ElementTreeReader
 * fills the element map; afterwards it is only read.
 */
package com.jalnorex.loader.translator;

import com.jalnorex.loader.framework.Translator;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementTree extends Translator {
  public ElementTree() {
    super("ELEMENTTREE");
    _time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    _date = new SimpleDateFormat("yyyy-MM-dd");
    _elements = new HashMap();

    String filename = "";    
    try {
      // An unset property, an unreadable file or a bad line ends reading quietly, keeping any
      // elements read so far.
      filename = System.getProperty("elementtree.file");
      readElementTree(filename);
    } catch (IOException e) {
      // read errors are ignored; the tree stays empty
    } catch (Exception e) {
      // malformed input is ignored as well
    }
  }

  public String translate(Map attributes, List args) {
    String result = "";
    // Only exactly one argument is accepted; other counts give the empty string.
    if (args.size() == 1) {
      int elementId = getArgInt(attributes, args, 0);
      result = getVersion(elementId);
    }
    return result;
  }
  public String translate(List attributes, Map catalog, List args) {
    String result = "";
    if (args.size() == 1) {
      int elementId = getArgInt(attributes, catalog, args, 0);
      result = getVersion(elementId);
    }
    return result;
  }
  //
  // accessors
  //
  public String getVersion(int elementId) {
    String result = "";
    // An unknown id gives the empty string rather than null.
    Element e = (Element) _elements.get(new Integer(elementId));
    if (e != null) {
      result = e.getVersion();
    }
    return result;
  }

  //
  // helpers
  //
  private void readElementTree(String filename) throws IOException {
    ElementTreeReader reader = new ElementTreeReader(_elements);
    reader.process(filename);
  }
  //
  // members
  //
  private SimpleDateFormat _time;
  private SimpleDateFormat _date;
  private Map _elements;
}
