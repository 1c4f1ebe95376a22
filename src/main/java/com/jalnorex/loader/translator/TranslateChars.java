/*
 * Translator that maps characters of the first argument through a table: each character found in
 * the second argument becomes the character at the same position in the third.
 */
package com.jalnorex.loader.translator;

import com.jalnorex.loader.framework.Translator;

import java.util.List;
import java.util.Map;

public class TranslateChars extends Translator {
    public TranslateChars() {
	super("TRANSLATE");
    }

    public String translate(Map attributes, List args) {
        String result = "";
        // Exactly three arguments are needed; otherwise the result is empty.
        if (args.size() == 3) {
            result = getArgValue(attributes, args,0);
            String a1 = getArgValue(attributes, args,1);
            String a2 = getArgValue(attributes, args,2);
	    // each character is looked up once, so a replacement is not replaced again
	    StringBuffer chars = new StringBuffer(result);
	    for (int i=0; i<chars.length(); ++i) {
		// indexOf finds the first position, so when the second argument repeats a character its
		// earliest mapping wins.
		int n = a1.indexOf(chars.charAt(i));
		// A position with no counterpart leaves the character as is: abc with ab and x gives xbc.
		if (n >= 0 && n < a2.length()) {
		    chars.setCharAt(i, a2.charAt(n));
		}
	    }
	    result = chars.toString();
	}
	return result;
    }

    public String translate(List attributes, Map catalog, List args) {
        String result = "";
        if (args.size() == 3) {
            result = getArgValue(attributes, catalog, args,0);
            String a1 = getArgValue(attributes, catalog, args,1);
            String a2 = getArgValue(attributes, catalog, args,2);
	    // each character is looked up once, so a replacement is not replaced again
	    StringBuffer chars = new StringBuffer(result);
	    for (int i=0; i<chars.length(); ++i) {
		int n = a1.indexOf(chars.charAt(i));
		if (n >= 0 && n < a2.length()) {
		    chars.setCharAt(i, a2.charAt(n));
		}
	    }
	    result = chars.toString();
	}
	return result;
    }
}
