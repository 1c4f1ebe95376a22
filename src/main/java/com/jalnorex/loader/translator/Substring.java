/*
 * Translator that returns the part of the first argument from a start index up to, but not
 * including, an end index.
 */
package com.jalnorex.loader.translator;

import com.jalnorex.loader.framework.Translator;

import java.util.List;
import java.util.Map;

public class Substring extends Translator {
  public Substring() {
    super("SUBSTRING");
  }

  public String translate(Map attributes, List args) {
    String result = "";
    if (args.size() == 3) {
      String a0 = getArgValue(attributes, args,0);
      int start = getArgInt(attributes, args,1);
      int end = getArgInt(attributes, args,2);
      // Indexes are 0-based, so abcdef with 1 and 4 gives bcd; an end past the length or before
      // start throws.
      result = a0.substring(start,end);
    }
    return result;
    
  }
  public String translate(List attributes, Map catalog, List args) {
    String result = "";
    if (args.size() == 3) {
      String a0 = getArgValue(attributes, catalog, args,0);
      int start = getArgInt(attributes, catalog, args,1);
      int end = getArgInt(attributes, catalog, args,2);
      result = a0.substring(start,end);
    }
    return result;
  }
}
