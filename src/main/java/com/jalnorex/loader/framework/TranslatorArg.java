package com.jalnorex.loader.framework;

import java.util.List;
import java.util.Map;

/**
 * Define an argument to a translator.
 */
public interface TranslatorArg {
	/**
	 * Resolves this argument against attributes keyed by name.
	 */
	String getValue(Map attributes);

	/**
	 * Resolves this argument against attributes held in a list, using the catalog.
	 */
	String getValue(List attributes, Map catalog);
}
