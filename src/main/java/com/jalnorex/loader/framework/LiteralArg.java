/*
 * Translator argument that returns the configured text unchanged, whatever attributes it is given.
 */
package com.jalnorex.loader.framework;

import java.util.List;
import java.util.Map;

/**
* Argument obtained directly from the configuration file.
*/
public class LiteralArg implements TranslatorArg {
  private String _literalValue;

  public LiteralArg(String value) {
    _literalValue = value;
  }

  public String getValue(Map attributes) {
    return _literalValue;
  }

  public String getValue(List attributes, Map catalog) {
    return _literalValue;
  }
}
