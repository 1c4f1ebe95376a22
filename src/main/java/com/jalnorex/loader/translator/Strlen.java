/*
 * Translator that returns the character count of its first argument as decimal text; extra
 * arguments are ignored and with none the result is empty.
 */
package com.jalnorex.loader.translator;

import com.jalnorex.loader.framework.Translator;

import java.util.List;
import java.util.Map;

public class Strlen extends Translator {
    public Strlen() {
	super("STRLEN");
    }

    public String translate(Map attributes, List args) {
        String result = "";

        if (args.size() > 0) {
            String a0 = getArgValue(attributes, args, 0);
            // The empty-string prefix converts the int to text, so abc gives 3.
            result = "" + (a0.length());
        }

	return result;
    }

    public String translate(List attributes, Map catalog, List args) {
        String result = "";

        if (args.size() > 0) {
            String a0 = getArgValue(attributes, catalog, args, 0);
            result = "" + (a0.length());
        }

	return result;
    }
}
