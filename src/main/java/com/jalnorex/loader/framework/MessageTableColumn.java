package com.jalnorex.loader.framework;

/**
* Defines a data mapping for one column of a table.
*/
public class MessageTableColumn {
  private String _columnName;
  private String _expression;
  private String _columnType;
  
  /**
   * Creates a column mapping.
   *
   * @param name The column name.
   * @param exp The expression, e.g. [Key.*]-1,2.
   * @param columnType The type of the Column.
   */
  public MessageTableColumn(String name, String exp, String columnType) {
    _columnName = name;
    _expression = exp;
    _columnType = columnType;
  }

  public String getColumnName() {
    return _columnName;
  }

  public String getExpression() {
    return _expression;
  }

  public String getColumnType() {
    return _columnType;
  }
}
