/*
 * Builds a new map from configuration names to new translator instances on each call, so each call
 * rereads the time code and element tree files and starts with empty database caches.
 */
package com.jalnorex.loader.translator;

import java.util.HashMap;
import java.util.Map;

public class TranslatorFactory {
    public static Map getTranslators() {
	Map result = new HashMap();
	result.put("Substring", new Substring());
	result.put("RSubstring", new RSubstring());
	result.put("TimeTrunc", new TimeTrunc());
	result.put("DBLookup", new DBLookup());
	result.put("Strlen", new Strlen());
        result.put("translate", new TranslateChars());
	result.put("match", new Match());
	result.put("trim", new Trim());
	result.put("TimeCode", new TimeCode());
	result.put("ElementTree", new ElementTree());
	return result;
    }
}
