/*
 * Supplies a translator argument by looking up a named field, either in a name-keyed map or
 * through a catalog that maps names to list positions.
 */
package com.jalnorex.loader.framework;

import java.util.List;
import java.util.Map;

/**
* Argument taken from a field
*/
public class FieldArg implements TranslatorArg {
  private String _fieldName;

  public FieldArg(String fieldName) {
    _fieldName = fieldName;
  }

  public String getValue(Map attributes) {
    String result = (String)attributes.get(_fieldName);
    // A field missing from the map reads as an empty string rather than null.
    if (result == null) {
      result = "";
    }
    return result;
  }

  /**
   * A name missing from the catalog gives an empty string, but a catalogued slot that holds null
   * is returned as null.
   */
  public String getValue(List attributes, Map catalog) {
    String result = "";
    Integer index = (Integer)catalog.get(_fieldName);
    if (index != null) {
      result = (String)attributes.get(index);
    }

    return result;
  }
}
