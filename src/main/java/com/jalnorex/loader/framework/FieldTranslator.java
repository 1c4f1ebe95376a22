package com.jalnorex.loader.framework;

import java.util.List;
import java.util.Map;

/**
* Translates a field from one value to another by running a Translator
* over its arguments and storing the result under the field's name.
*/
public class FieldTranslator {
  private Translator _translator;
  private String _name;
  private List _args;

  public FieldTranslator(String name, Translator t, List args) {
    _name = name;
    _translator = t;
    _args = args;
  }

  public void translate(Map attributes) {
    String result = _translator.translate(attributes, _args);
    attributes.put(_name, result);
  }

  /**
   * The result overwrites the field's slot when the catalog knows the name. Otherwise it is
   * appended and its new position is added to the catalog passed in, so later translators and
   * writers find it.
   */
  public void translate(List attributes, Map catalog) {
    String result = _translator.translate(attributes, catalog, _args);
    Integer index = (Integer)catalog.get(_name);

    if (index != null) {
      attributes.set(index.intValue(), result);
    } else {
      index = new Integer(attributes.size());
      attributes.add(result);
      catalog.put(_name, index);
    }
  }
}
