/*
 * Translator that takes a substring counted from the right end of the first argument, then strips
 * up to two leading zeros.
 */
package com.jalnorex.loader.translator;

import com.jalnorex.loader.framework.Translator;

import java.util.List;
import java.util.Map;

public class RSubstring extends Translator {
  public RSubstring() {
    super("RSUBSTRING");
  }

  public String translate(Map attributes, List args) {
    String result = "";
    if (args.size() == 3) {
      String a0 = getArgValue(attributes, args,0);
      int in = getArgInt(attributes, args,1);
      int len = getArgInt(attributes, args,2);
      // in is how many characters to drop from the right and len how many to keep before them;
      // indexes outside the string make substring throw.
      int strlen = a0.length();
      if (len == 0) {
	// len 0 keeps everything left of the dropped part: 12345 with in 2 gives 123.
	result = a0.substring(0, strlen - in);
      }
      else {
	// 0012345 with in 2 and len 4 takes indexes 1 to 5, giving 0123, which the stripping below
	// turns into 123.
	result = a0.substring(strlen-len-in, strlen-in);
      }
    }

    // strip one or two leading zeros
    
    if (result.startsWith("00")) {
      return result.substring(2,result.length());
    } else if (result.startsWith("0")) {
      return result.substring(1,result.length());
    } else {
      return result;
    }
  }
  public String translate(List attributes, Map catalog, List args) {
    String result = "";
    if (args.size() == 3) {
      String a0 = getArgValue(attributes, catalog, args,0);
      int in = getArgInt(attributes, catalog, args,1);
      int len = getArgInt(attributes, catalog, args,2);
      int strlen = a0.length();
      if (len == 0) {
	result = a0.substring(0, strlen - in);
      }
      else {
	result = a0.substring(strlen-len-in, strlen-in);
      }
    }

    // strip one or two leading zeros
    
    if (result.startsWith("00")) {
      return result.substring(2,result.length());
    } else if (result.startsWith("0")) {
      return result.substring(1,result.length());
    } else {
      return result;
    }
  }
}
