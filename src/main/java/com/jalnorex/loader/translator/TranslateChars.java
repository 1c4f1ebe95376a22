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
        if (args.size() == 3) {
            result = getArgValue(attributes, args,0);
            String a1 = getArgValue(attributes, args,1);
            String a2 = getArgValue(attributes, args,2);
	    for (int i=0; i<a1.length() && i<a2.length(); ++i) {
		char oldChar = a1.charAt(i);
		char newChar = a2.charAt(i);
		result = result.replace(oldChar,newChar);
	    }
	}
	return result;
    }

    public String translate(List attributes, Map catalog, List args) {
        String result = "";
        if (args.size() == 3) {
            result = getArgValue(attributes, catalog, args,0);
            String a1 = getArgValue(attributes, catalog, args,1);
            String a2 = getArgValue(attributes, catalog, args,2);
	    for (int i=0; i<a1.length() && i<a2.length(); ++i) {
		char oldChar = a1.charAt(i);
		char newChar = a2.charAt(i);
		result = result.replace(oldChar,newChar);
	    }
	}
	return result;
    }
}
