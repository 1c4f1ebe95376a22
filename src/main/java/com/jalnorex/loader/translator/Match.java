/*
 * Translator that tests the first argument against the regular expression in the second, using the
 * org.apache.regexp engine, and returns the whole match or one parenthesized group.
 */
package com.jalnorex.loader.translator;

import com.jalnorex.loader.framework.Translator;

import java.util.List;
import java.util.Map;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class Match extends Translator {
    public Match() {
	super("MATCH");
    }

    public String translate(Map attributes, List args) {
        String result = "";
        // Fewer than two arguments, no match or an invalid pattern give the empty string.
        if (args.size() > 1) {
            String a0 = getArgValue(attributes, args,0);
            String a1 = getArgValue(attributes, args,1);
	    try {
		RE r = new RE(a1);
		if (r.match(a0)) {
		    // sub-expression to return; 0 is the whole match
		    int n = 0;
		    // The group index is read only with exactly three arguments; with four or more the
		    // whole match is returned.
		    if (args.size() == 3) {
			n = getArgInt(attributes, args, 2);
		    }
		    // For pattern a(b+) on xabbby, group 0 is abbb and group 1 is bbb.
		    result = r.getParen(n);
		}
	    } catch (RESyntaxException e) {
		System.err.println("Invalid regular expression: \""+a1+"\", "+e.getMessage());
	    }
        }
        return result;
    }

    public String translate(List attributes, Map catalog, List args) {
        String result = "";
        if (args.size() > 1) {
            String a0 = getArgValue(attributes, catalog, args,0);
            String a1 = getArgValue(attributes, catalog, args,1);
	    try {
		RE r = new RE(a1);
		if (r.match(a0)) {
		    // sub-expression to return; 0 is the whole match
		    int n = 0;
		    if (args.size() == 3) {
			n = getArgInt(attributes, catalog, args, 2);
		    }
		    result = r.getParen(n);
		}
	    } catch (RESyntaxException e) {
		System.err.println("Invalid regular expression: \""+a1+"\", "+e.getMessage());
	    }
        }
        return result;
    }
}
