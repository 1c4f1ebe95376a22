/*
 * Holds one message layout: an ordered list of key and ordinary fields, the database tables fed
 * from it, and the field translators. Column expressions are rewritten from bracketed field names
 * to positional f/Key.f references. A record is written as one comma-separated line, either from a
 * name-keyed map or from a list indexed through a shared catalog. The list-based methods need
 * setCatalog to have been called first. Translators always run before the timestamp is read, so
 * derived values appear in the output.
 */
package com.jalnorex.loader.framework;

import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * A Message describes a list of fields and the tables they map to.
 *
 *  All Messages start with a name and proceed with a list of fields.
 */
public class Message {
  private final String SEP = ",";

  /**
   * The timestamp is read in this form and rewritten in the shorter form below; both formatters
   * are shared by every Message.
   */
  private static final SimpleDateFormat _iso = 
    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private static final SimpleDateFormat _gateway = 
    new SimpleDateFormat("MM/dd/yy HH:mm");

  /**
   * _exp1 finds a bracketed field name, _key finds a bracketed Key reference, and _exp2 detects
   * that an f-number reference is already present.
   */
  private RE _exp1;
  private RE _key;
  private RE _exp2;

  private MessageName _messageName;
  private List _fields = new ArrayList();
  private Map _fieldMap = new HashMap();
  private Map _keyMap = new HashMap();
  private List _tables = new ArrayList();
  private List _translators = new ArrayList();
  /**
   * Maps a field name to its position in list-based records; the list versions of write,
   * runTranslators and getAttribute depend on it.
   */
  private Map _catalog = null;
  /**
   * Catalog positions in _fields order, built on first use and then reused, so a later setCatalog
   * does not change it.
   */
  private List _catalogFields = null;

  
  /**
   * Construct a Message with no fields.
   *
   * @param name Identifies the Message
   */
  public Message(MessageName name) {
    _messageName = name;

    try {
      _exp1 = new RE("\\[[A-Za-z_][[A-Za-z0-9_]*\\]");	// Expression type 1
      _key = new RE("\\[Key\\.[A-Za-z0-9_]*\\]");	// Key pattern
      _exp2 = new RE("f[0-9]+");		// Expression type 2
    } catch (RESyntaxException e) {
      System.err.println("PROGRAM ERROR! Bad RE: " + e.getMessage());
    }
  }

  public String getMessageNameString() {
    return _messageName.getName();
  }

  public MessageName getMessageName() {
    return _messageName;
  }

  public MessageField addField(String fieldName) {
    // Ordinary field ordinals start at 1, so the first field becomes f1.
    MessageField mf = new MessageField(fieldName, _fieldMap.size() + 1);
    _fields.add(mf);
    _fieldMap.put(fieldName, mf);
    return mf;
  }

  public MessageField addKey(String fieldName) {
    // Key ordinals start at 0; the reader always adds tstamp first, so it takes key ordinal 0.
    MessageField mf = new MessageField(fieldName, _keyMap.size());
    _fields.add(mf);
    _keyMap.put(fieldName, mf);
    return mf;
  }

  public Iterator getFieldIterator() {
    return _fields.iterator();
  }

  /**
   * Iterator handed to code that writes out the new common format.
   * This method defines the ordering of fields when written out.
   */
  public Iterator getCatalogIterator() {
    if (_catalogFields == null) {
      _catalogFields = new ArrayList();
      for (Iterator it = getFieldIterator(); it.hasNext(); ) {
        MessageField mf = (MessageField)it.next();
        // A field with no catalog entry keeps its place as null, which keeps this list aligned
        // with _fields when write pairs them by position.
        Integer index = (Integer)_catalog.get(mf.getFieldName());
        if (index != null) {
          _catalogFields.add(index);
        } else {
          _catalogFields.add(null);
          System.err.println("Warning! MessageField not found in catalog: " +
      	  mf.getFieldName());
        }
      }
    }
    return _catalogFields.iterator();
  }

  /**
   * Find the field ordering.
   * if field not found, return -1
   */
  public int findFieldOrdinal(String fieldName) {
    int result = -1;
    MessageField mf = (MessageField)_fieldMap.get(fieldName);

    if (mf != null) {
      result = mf.getOrdinal(); 
    }

    return result;
  }

  /**
   * Find the field key ordering.
   * if field not found, return -1
   */
  public int findKeyOrdinal(String keyName) {
    int result = -1;
    MessageField mf = (MessageField)_keyMap.get(keyName);

    if (mf != null) {
      result = mf.getOrdinal(); 
    }

    return result;
  }

  public MessageTable addTable(String name) {
    MessageTable result = new MessageTable(name);
    _tables.add(result);
    return result;
  }

  public Iterator getTableIterator() {
    return _tables.iterator();
  }

  public int getKeyCount() {
    // Subtracts one for the tstamp key, so a message with tstamp and two declared keys reports 2.
    return _keyMap.size() - 1;
  }
  
  // Does not include tstamp field
  public int getPackageFieldCount() {
    return _fieldMap.size();
  }

  /**
   * Translate a simple mnemonic like: "[Key.sar_system]" into
   * "Key.f4", where the message key "sar_system"
   * corresponds to the 4th key in the message.
   *
   * @param c Column whose expression holds the mnemonics.
   * @return transformed string
   */
  public String translate(MessageTableColumn c) {
    String result = c.getExpression();
    
    while (_exp1.match(result)) {
      int start = _exp1.getParenStart(0);
      int end = _exp1.getParenEnd(0);

      // Strips the surrounding brackets to get the bare field name.
      String fieldName = result.substring(start + 1, end - 1);
      int ordinal = findFieldOrdinal(fieldName);
      if (ordinal >= 0) {
        // For example, "[speed]*2" with speed at ordinal 3 becomes "f3*2"; the loop repeats until
        // no bracketed name is left, and stops at the first unknown name.
        result = result.replaceFirst("\\[" + fieldName + "\\]", "f" + ordinal);
      } else {
	System.err.println("Error: No <field> entry to match: " + fieldName);
        break;
      }
    }

    while (_key.match(result)) {
      int start = _key.getParenStart(0);
      int end = _key.getParenEnd(0);

      // Skipping 5 characters drops "[Key."; for example, "[Key.sar_system]" with that key at
      // ordinal 4 becomes "Key.f4".
      String fieldName = result.substring(start + 5, end - 1);
      int ordinal = findKeyOrdinal(fieldName);
      if (ordinal >= 0) {
        result = result.replaceFirst("\\[Key." + fieldName + "\\]", "Key.f" + ordinal);
      } else {
	System.err.println("Error: No <field type=\"key\"> entry to match: " + fieldName);
        break;
      }
    }

    // Runs only while no f-digit sequence appears anywhere in the string; it treats the whole text
    // minus its first and last characters as a field name and stops when that name is unknown.
    while (result.length() > 1 && !_exp2.match(result)) {
      String fieldName = result.substring(1, result.length() - 1);
      int ordinal = findFieldOrdinal(fieldName);
      if (ordinal >= 0) {
        result = result.replaceFirst("\\[" + fieldName + "\\]", "f" + ordinal);
      } else {
        break;
      }
    }

    // Line breaks and tabs become spaces, so the expression stays on one line.
    result = result.replace('\n', ' ');
    result = result.replace('\r', ' ');
    result = result.replace('\t', ' ');
    return result;
  }

  public void addTranslator(String name, Translator t, List args) {
    _translators.add(new FieldTranslator(name, t, args));
  }

  public void runTranslators(Map attributes) {
    for (Iterator it = _translators.iterator(); it.hasNext(); ) {
      FieldTranslator ft = (FieldTranslator)it.next();
      ft.translate(attributes);
    }
  }

  public void runTranslators(List attributes) {
    for (Iterator it = _translators.iterator(); it.hasNext(); ) {
      FieldTranslator ft = (FieldTranslator)it.next();
      ft.translate(attributes, _catalog);
    }
  }

  /**
   * Write out the message information to a buffer
   */
  public void write(PrintWriter out, Map attributes) {
    // Translators run first so that fields they compute are present in the map before output.
    runTranslators(attributes);
    String tstamp = (String)attributes.get("tstamp");

    // A record without a tstamp is skipped; otherwise every field is written after a leading
    // comma, with a null value written as empty.
    if (tstamp != null) {
      out.print(getMessageNameString());
      String tstampString = timeToGateway(tstamp);
      for (Iterator it = getFieldIterator(); it.hasNext(); ) {
        MessageField mf = (MessageField)it.next();
        String value;
        if (mf.getFieldName().equals("tstamp")) {
          value = tstampString;
        } else {
          value = (String)attributes.get(mf.getFieldName());
        }
        out.print(SEP);
        if (value != null) {
          out.print(value);
        }
      }
      out.println();
    }
  }

  public void write(PrintWriter out, List attributes) {
    // Make sure all fields are set, even if blank...
    while (attributes.size() < _catalog.size()) {
      attributes.add(new String(""));
    }

    runTranslators(attributes);
    String tstamp = getAttribute(attributes, "tstamp");
    if (tstamp != null) {
      StringBuffer tmp = new StringBuffer();
      tmp.append(getMessageNameString());
      tmp.append(SEP);

      String tstampString = timeToGateway(tstamp);
      Iterator it = getCatalogIterator();
      boolean goodLine = true;
      for (int i = 0; goodLine && it.hasNext(); i++) {
        Integer index = (Integer)it.next();
        // This relies on the catalog iterator being in the same order as _fields, so index i pairs
        // the catalog position with its field.
        MessageField mf = (MessageField)_fields.get(i);
        String value;

        if (mf.getFieldName().equals("tstamp")) {
          value = tstampString;
        } else {
          value = index == null ? null : (String)attributes.get(index);
        }

        // An empty or null value in a notNull field stops the loop and drops the whole line.
        if (mf.isNotNull()) {
          if ((value != null) && (value.length() > 0)) {
            if (value != null) {
              tmp.append(value);
            }
            // Every value is followed by a comma, so the line ends with one; fields tstamp and a
            // give "name,<time>,x,".
            tmp.append(SEP);
          } else {
            goodLine = false;
          }
        } else {
          if (value != null) {
            tmp.append(value);
          }
          tmp.append(SEP);
        }
      }
      if (goodLine) {
        out.println(tmp.toString());
      }
    }
  }

  public static String timeToISO(Date d) {
    return _iso.format(d);
  }

  public static String timeToGateway(Date d) {
    String result = "";
    result = _gateway.format(d);

    return result;
  }

  /**
   * Returns an empty string, and logs the bad input, when the text does not parse as yyyy-MM-dd
   * HH:mm:ss.
   */
  public static String timeToGateway(String iso) {
    String result = "";
    try {
      Date d = _iso.parse(iso);
      result = timeToGateway(d);
    } catch (ParseException e) {
      System.err.println("Error! Bad tstamp: " + iso);
    }

    return result;
  }

  public void setCatalog(Map m) {
    _catalog = m;
  }

  /**
   * Returns null for a name that is not in the catalog, and requires setCatalog to have been
   * called.
   */
  public String getAttribute(List attributes, String name) {
    String result = null;
    Integer index = (Integer)_catalog.get(name);
    if (index != null) {
      result = (String)attributes.get(index);
    }
    return result;
  }
}
