package com.jalnorex.loader.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* Splits a line of separated values into its fields. A field may be
* quoted with double quotes, inside which the separator is kept and
* two quotes stand for one.
*/
public class CSV {
  private char _separator;

  public CSV() {
    this(',');
  }

  public CSV(char separator) {
    _separator = separator;
  }

  public Iterator parse(String line) {
    List fields = new ArrayList();
    StringBuffer field = new StringBuffer();
    boolean quoted = false;
    for (int i = 0; i < line.length(); ++i) {
      char c = line.charAt(i);
      if (quoted) {
        if (c != '"') {
          field.append(c);
        } else if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
          field.append(c);
          ++i;
        } else {
          quoted = false;
        }
      } else if (c == '"') {
        quoted = true;
      } else if (c == _separator) {
        fields.add(field.toString());
        field.setLength(0);
      } else {
        field.append(c);
      }
    }
    fields.add(field.toString());
    return fields.iterator();
  }
}
