package com.jalnorex.loader.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* A MessageTable represents the DB table into which the Message
* will be inserted, with its columns and actions.
*/
public class MessageTable {
  private String _tableName;
  private List _columns = new ArrayList();
  private List _actions = new ArrayList();

  /**
   * Create a MessageTable with the given name.
   *
   * @param name The name of the DB table messages destined for this class will be inserted into.
   */
  public MessageTable(String name) {
    _tableName = name;
  }

  public String getTableName() {
    return _tableName;
  }

  /**
   * Columns and actions are returned in the order added. The reader adds columns in document
   * order, skipping any with no name or expression.
   */
  public void addColumn(String name, String expression, String columnType) {
    MessageTableColumn c = new MessageTableColumn(name, expression,
      columnType);
    _columns.add(c);
  }

  public void addAction(String prePost, String actionType, String action,
    String arguments) {
    _actions.add(new MessageTableAction(prePost, actionType, action,
      arguments));
  }

  public Iterator getColumnIterator() {
    return _columns.iterator();
  }

  public Iterator getActionIterator() {
    return _actions.iterator();
  }
}
