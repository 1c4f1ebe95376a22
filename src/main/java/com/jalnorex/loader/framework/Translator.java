package com.jalnorex.loader.framework;

import java.util.List;
import java.util.Map;

public abstract class Translator {
	private String _name;

	/**
	 * Create a class instance.
	 */
	public Translator(String name) {
		_name = name;
	}

	/**
	 * Get the name of this translator
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Builds the output text using arguments resolved against attributes held by name.
	 */
	public abstract String translate(Map attributes, List args);

	/**
	 * Builds the output text using attributes held in a list and resolved through the catalog.
	 */
	public abstract String translate(List attributes, Map catalog, List args);

	/**
	 * Get the indexed argument from a list
	 */
	public String getArgValue(Map attributes, List args, int n) {
		// An index past the end of the list yields an empty string, not an error.
		String result = "";
		if (n < args.size()) {
			TranslatorArg ta = (TranslatorArg) args.get(n);
			result = ta.getValue(attributes);
		}
		return result;
	}

	public String getArgValue(List attributes, Map catalog, List args, int n) {
		String result = "";
		if (n < args.size()) {
			TranslatorArg ta = (TranslatorArg) args.get(n);
			result = ta.getValue(attributes, catalog);
		}
		return result;
	}

	/**
	 * Get the indexed argument from a list as an integer
	 */
	public int getArgInt(Map attributes, List args, int n) {
		// A missing argument comes back as "", so it throws NumberFormatException, as does any
		// non-numeric value.
		return Integer.parseInt(getArgValue(attributes, args, n));
	}

	public int getArgInt(List attributes, Map catalog, List args, int n) {
		return Integer.parseInt(getArgValue(attributes, catalog, args, n));
	}
}
