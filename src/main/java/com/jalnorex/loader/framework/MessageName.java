/*
 * Identifies a message by its name plus an ordered list of parts. Equality and the hash code both
 * cover the name and the parts in order, and the hash is updated as each part is added.
 */
package com.jalnorex.loader.framework;

import java.util.ArrayList;
import java.util.List;

/**
* Defines the name of a message... 
*/
public class MessageName {

  private String _name;
  private List _parts = new ArrayList();
  private int _hashCode;

  public MessageName(String name) {
    _name = name;
    _hashCode = _name.hashCode();
  }

  public String getName() {
    return _name;
  }

  public void addPart(String partName) {
    _parts.add(partName);
    // Folds each part into the hash: a name hash h and a part p give 37*h + p.hashCode(), matching
    // the order-sensitive comparison in equals.
    _hashCode = 37 * _hashCode + partName.hashCode();
  }

  public List getParts() {
    return _parts;
  }

  /**
  * Are the names of the messages the same?
  */
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    } else if (o == this) {
      return true;
    } else if (!(o instanceof MessageName)) {
      return false;
    } else {
      MessageName other = (MessageName)o;
      // Names must match and the part lists must have the same length before the parts are
      // compared one by one.
      boolean result = _name.equals(other.getName()) &&
	_parts.size() == other.getParts().size();
      for (int i = 0; result && (i < _parts.size()); i++) {
        result = _parts.get(i).equals(other.getParts().get(i));
      }
      return result;
    }
  }

  /**
  * Compute hash code value for this message name.
  */
  public int hashCode() {
    return _hashCode;
  }
}
