/*
 * Translator that takes a JDBC URL, a SQL statement and one or more key values, and returns the
 * value stored under those keys in that query's cached rows. Each URL and statement pair is
 * queried once, on first use, and served from memory afterwards.
 */
package com.jalnorex.loader.translator;

import com.jalnorex.loader.framework.Translator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBLookup extends Translator {
    public DBLookup() {
	super("DBLOOKUP");
	_dbCacheMap = new HashMap();
    }

    public String translate(Map attributes, List args) {
	String result = "";
	// Fewer than three arguments, or keys with no matching row, give the empty string.
	if (args.size() > 2) {
	    String url = getArgValue(attributes, args,0);
	    String sql = getArgValue(attributes, args,1);
	    List vars = new ArrayList();
	    for (int i=2; i<args.size();++i) {
		vars.add(getArgValue(attributes, args,i));
	    }
	    DBCache cache = getDBCache(url, sql);
	    result = cache.find(attributes, vars);
	}
	return result;
    }
    public String translate(List attributes, Map catalog, List args) {
	String result = "";
	if (args.size() > 2) {
	    String url = getArgValue(attributes, catalog, args,0);
	    String sql = getArgValue(attributes, catalog, args,1);
	    List vars = new ArrayList();
	    for (int i=2; i<args.size();++i) {
		vars.add(getArgValue(attributes, catalog, args,i));
	    }
	    DBCache cache = getDBCache(url, sql);
	    result = cache.find(null, vars);
	}
	return result;
    }
    //
    // helpers
    //
    private DBCache getDBCache(String url, String sql) {
	// The new DBCache doubles as the lookup key; on a miss this same object is loaded and stored.
	DBCache key = new DBCache(url, sql);
	DBCache result = (DBCache) _dbCacheMap.get(key);
	if (result == null) {
	    result = key;
	    result.initialize();
	    _dbCacheMap.put(key, result);
	}
	return result;
    }
    //
    // members
    //
    Map _dbCacheMap;
}
