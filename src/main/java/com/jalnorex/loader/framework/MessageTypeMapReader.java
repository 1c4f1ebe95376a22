/*
 * Parses an XML file of message-type-map definitions into MessageTypeMap objects stored in a
 * caller-supplied map keyed by map name. For each message it adds the tstamp key, then the key and
 * ordinary fields, the translators, and the tables with their columns and actions. Translator
 * functions are looked up by name in a caller-supplied map. Bad entries are reported on standard
 * error or skipped, so reading goes on.
 */
package com.jalnorex.loader.framework;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* Reads a list of MessageTypeMaps
*/
public class MessageTypeMapReader {
  /**
   * Shared with the caller, which sees the maps after readTypeMaps returns.
   */
  private Map _maps;
  private Map _translators;

  public MessageTypeMapReader(Map m, Map translators) {
    _maps = m;
    _translators = translators;
  }

  public void readTypeMaps(String filename) throws IOException {
    // A null document element is turned into an IOException that names the file.
    Element top = XmlUtil.getDocumentElement(filename);
    if (top != null) {
      processMessageMaps(top);
    } else {
      throw new IOException("Failed to read message-type-map file: "
        + filename);
    }
  }

  private void processMessageMaps(Element top) {
    // getElementsByTagName searches all descendants; maps without a name are skipped, and a
    // repeated name replaces the earlier map.
    NodeList nl = top.getElementsByTagName("message-type-map");
    for (int i = 0; i < nl.getLength(); ++i) {
      Node c = nl.item(i);
      String mapName = XmlUtil.getValueByName(c, "name");
      if ((mapName != null) && (mapName.length() > 0)) {
        MessageTypeMap typeMap = new MessageTypeMap(mapName);
        _maps.put(mapName, typeMap);
        processMessageMap(typeMap, c);
      }
    }
  }

  private void processMessageMap(MessageTypeMap map, Node top) {
    NodeList nl = XmlUtil.getNamedChildren(top, "message");
    for (int i = 0; i < nl.getLength(); i++) {
      Node c = nl.item(i);
      MessageName messageName = getMessageName(c);
      Message msg = map.addMessage(messageName);
      // Added before any declared field, so tstamp gets key ordinal 0 and is always first in
      // output order.
      msg.addKey("tstamp");
      boolean allKeys = true;
      
      NodeList fields = XmlUtil.getNamedChildren(c, "field");
      for (int j = 0; j < fields.getLength(); j++) {
        Node f = fields.item(j);
        String type = XmlUtil.getAttributeValue(f, "type");
        String notNull = XmlUtil.getAttributeValue(f, "notNull");
	// notNull counts as true only for "true" in any case or for "1"; a missing or other value is
	// false.
	boolean isNotNull = (notNull != null)
	  && (notNull.equalsIgnoreCase("true") || notNull.equals("1"));

        if ((type != null) && type.equalsIgnoreCase("key")) {
          if (allKeys) {
	    MessageField mf = msg.addKey(XmlUtil.getText(f));
	    mf.setNotNull(isNotNull);
          } else {
	    System.err.println("Error: All keys fields must come first " +
	      "in a message definition: " + messageName.getName());
          }
        } else {
          allKeys = false;
	  MessageField mf = msg.addField(XmlUtil.getText(f));
	  mf.setNotNull(isNotNull);
        }
      }

      // Function translators:
      NodeList translators = XmlUtil.getNamedChildren(c, "translate");
      for (int j = 0; j < translators.getLength(); j++) {
	Node f = translators.item(j);
	String name = XmlUtil.getAttributeValue(f, "name");
	String function = XmlUtil.getAttributeValue(f, "function");
	Translator t = findFunction(function);
	if (t != null) {
	  ArrayList args = new ArrayList();
	  NodeList argNodes = XmlUtil.getNamedChildren(f, "arg");
	  for (int a = 0; a < argNodes.getLength(); a++) {
	    Node an = argNodes.item(a);
	    String type = XmlUtil.getAttributeValue(an, "type");
	    String value = XmlUtil.getText(an);
	    // Any arg whose type is not "field", including one with no type at all, becomes a literal.
	    if ((type != null) && type.equalsIgnoreCase("field")) {
	      args.add(new FieldArg(value));
	    } else {
	      args.add(new LiteralArg(value));
	    }
	  }
	  // Translators are added in document order, which is the order they run in, so a later one
	  // can read a field set by an earlier one.
	  msg.addTranslator(name, t, args);
	} else {
	  System.err.println("Error: Unrecognized function name: " + function);
        }
      }

      // Database tables:
      NodeList tables = XmlUtil.getNamedChildren(c, "table");
      for (int j = 0; j < tables.getLength(); j++) {
        Node t = tables.item(j);
        String tableName = XmlUtil.getValueByName(t, "name");
        MessageTable tbl = msg.addTable(tableName);
        NodeList columns = XmlUtil.getNamedChildren(t, "column");
        for (int k = 0; k < columns.getLength(); k++) {
          Node cn = columns.item(k);
          String columnName = XmlUtil.getAttributeValue(cn, "name");
          String columnType = XmlUtil.getAttributeValue(cn, "type");
          String expression = XmlUtil.getText(cn);
          // Columns without a name or an expression are dropped without a message.
          if ((columnName != null) && (columnName.length() > 0) && 
	    (expression != null) && (expression.length() > 0)) {
	    if ((columnType == null) || (columnType.length() == 0)) {
	      // A missing or empty column type defaults to "0".
	      columnType = "0";
            }
            tbl.addColumn(columnName, expression, columnType);
          }
        }

        NodeList actions = XmlUtil.getNamedChildren(t, "action");
	for (int k = 0; k < actions.getLength(); k++) {
	  Node a = actions.item(k);
	  String when = XmlUtil.getAttributeValue(a, "when");
	  String type = XmlUtil.getAttributeValue(a, "type");
	  String command = XmlUtil.getValueByName(a, "command");
	  String arguments = XmlUtil.getValueByName(a, "arguments");
	  // An action is kept only if it has all four values, when, type, command and arguments;
	  // otherwise it is dropped silently.
	  if (good(when) && good(type) && good(command) && good(arguments)){
	    tbl.addAction(when, type, command, arguments);
	  }
        }
      }
    }
  }

  private Translator findFunction(String name) {
    return (Translator)_translators.get(name);
  }

  private boolean good(String s) {
    return (s != null) && (s.length() > 0);
  }

  private MessageName getMessageName(Node mm) {
    MessageName result = null;

    String nm = XmlUtil.getAttributeValue(mm, "name");
    result = new MessageName(nm);
    NodeList fields = XmlUtil.getNamedChildren(mm, "part");
    for (int i = 0; i < fields.getLength(); i++) {
      Node p = fields.item(i);
      String part = XmlUtil.getText(p);
      // Parts whose text is null are left out, so they do not affect equality or the hash.
      if (part != null) {
        result.addPart(part);
      }
    }

    return result;
  }
}
