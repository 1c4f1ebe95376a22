/*
 * Turns a list of values into a map key that compares element by element in order, with null
 * elements allowed.
 */
package com.jalnorex.loader.translator;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class CacheKey {
    public CacheKey(List args) {
	_args = args;

        // Seeding with the size and folding in each element hash times 37 makes order count: for
        // [a, b] the hash is (2*37 + hash(a))*37 + hash(b).
        _hashCode = args.size();
	Iterator it = args.iterator();
	while (it.hasNext()) {
	    _hashCode = _hashCode * 37 + Objects.hashCode(it.next());
	}
    }

    public int hashCode() {
	return _hashCode;
    }

    public boolean equals(Object o) {
	if (o == null) {
	    return false;
	}
	if (o == this) {
	    return true;
	}
	if (!(o instanceof CacheKey)) {
	    return false;
	}
	CacheKey other = (CacheKey) o;
	boolean result = _args.size() == other.getArgs().size();
	for (int i=0; result && i<_args.size(); ++i) {
	    result &= Objects.equals(_args.get(i), other.getArgs().get(i));
	}
	return result;
    }
    //
    // accessors
    //
    public List getArgs() {
	return _args;
    }
    //
    // members
    //
    int _hashCode;
    List _args;
}
