/*
 * Loads every row of one SQL query into memory, keying it by all but its last column with the last
 * column as the value, so find needs no further queries. Equality by URL and statement lets a new
 * instance serve as the key for an existing cache.
 */
package com.jalnorex.loader.translator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBCache {
    public DBCache(String url, String statement) {
	_cache = new HashMap();
	_url = url;
	_statement = statement;
    }

    public String getURL() {
	return _url;
    }

    public String getStatement() {
	return _statement;
    }

    public int hashCode() {
	return _url.hashCode() * 37 + _statement.hashCode();
    }

    public boolean equals(Object o) {
	if (o == null) {
	    return false;
	}
	if (o == this) {
	    return true;
	}
	if (!(o instanceof DBCache)) {
	    return false;
	}
	DBCache other = (DBCache) o;
	return _url.equals(other.getURL()) && _statement.equals(other.getStatement());
    }

    public void initialize() {
	try (Connection conn = DriverManager.getConnection(_url);
	     Statement stmt = conn.createStatement();
	     ResultSet rs = stmt.executeQuery(_statement)) {
	    int columns = rs.getMetaData().getColumnCount();
	    while (rs.next()) {
		List args = new ArrayList();
		// Columns are 1-based and the last is left out: in a three-column row, columns 1 and 2
		// form the key and column 3 the value.
		for (int i=1; i<columns; ++i) {
		    args.add(rs.getString(i));
		}
		_cache.put(new CacheKey(args), new CacheEntry(rs.getString(columns)));
	    }
	} catch (SQLException e) {
	    // A failed connection or query is only reported; rows read before the failure stay cached.
	    System.err.println("DBLookup: " + _url + ": " + e.getMessage());
	}
    }
    public String find(Map attributes, List args) {
	String result = "";

	CacheKey key = new CacheKey(args);
	CacheEntry entry = (CacheEntry) _cache.get(key);
	if (entry != null) {
	    result = entry.getValue();
	}
	return result;
	
    }
    //
    // members
    //
    Map _cache;
    String _url;
    String _statement;
}
