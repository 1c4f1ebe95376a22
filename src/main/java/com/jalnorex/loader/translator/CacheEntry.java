/*
 * Wraps one cached lookup result string, which getValue returns unchanged.
 */
package com.jalnorex.loader.translator;

public class CacheEntry {
    public CacheEntry(String value) {
	_value = value;
    }

    public String getValue() {
	return _value;
    }

    //
    // members
    //
    public String _value = null;
}
