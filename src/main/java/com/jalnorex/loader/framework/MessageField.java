/*
 * A field's name, its position among the message's keys or ordinary fields, and whether an empty
 * value rejects the output line.
 */
package com.jalnorex.loader.framework;

/**
* A named, ordered field of a Message
*/
public class MessageField {
  private String _fieldName;
  /**
   * Position used to build f/Key.f references: 1-based for ordinary fields and 0-based for keys.
   */
  private int _ordinal;
  private boolean _notNull = false;

  public MessageField(String name, int ordinal) {
    _fieldName = name;
    _ordinal = ordinal;
  }

  public String getFieldName() {
    return _fieldName;
  }

  public int getOrdinal() {
    return _ordinal;
  }

  public boolean isNotNull() {
    return _notNull;
  }
  
  public void setNotNull(boolean bv) {
    _notNull = bv;
  }
}
