/*
 * Translator that rounds a yyyy-MM-dd HH:mm:ss timestamp down to a multiple of the given minutes
 * since midnight and returns it in the same format.
 */
package com.jalnorex.loader.translator;

import com.jalnorex.loader.framework.Translator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TimeTrunc extends Translator {
  public TimeTrunc() {
    super("TIMETRUNC");
    _time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    _date = new SimpleDateFormat("yyyy-MM-dd");
  }

  public String translate(Map attributes, List args) {
    String result = "";
    if (args.size() == 2) {
      String tstampString = getArgValue(attributes, args,0);
      int minutes = getArgInt(attributes, args,1);
      try {
	// Text that does not fit the pattern throws ParseException, leaving the result empty.
	Date tstamp = _time.parse(tstampString);
	// The date-only pattern yields midnight of that day, as parse ignores the trailing time.
	Date date = _date.parse(tstampString);
	long diff = (tstamp.getTime() - date.getTime()) / 1000;
	// 13:47:20 is 49640 seconds after midnight; with 15 minutes, 49640 / 900 = 55 and 55 * 900 =
	// 49500, which is 13:45:00. A minutes value of 0 throws ArithmeticException here.
	long t = (diff / (minutes * 60)) * minutes * 60;
	Date trunc = new Date(date.getTime() + (t * 1000));
	result = _time.format(trunc);
      }
      catch (ParseException e) {
      }
    }
    return result;
    
  }
  public String translate(List attributes, Map catalog, List args) {
    String result = "";
    if (args.size() == 2) {
      String tstampString = getArgValue(attributes, catalog, args,0);
      int minutes = getArgInt(attributes, catalog, args,1);
      try {
	Date tstamp = _time.parse(tstampString);
	Date date = _date.parse(tstampString);
	long diff = (tstamp.getTime() - date.getTime()) / 1000;
	long t = (diff / (minutes * 60)) * minutes * 60;
	Date trunc = new Date(date.getTime() + (t * 1000));
	result = _time.format(trunc);
      }
      catch (ParseException e) {
      }
    }
    return result;
  }
  //
  // members
  //
  private SimpleDateFormat _time;
  private SimpleDateFormat _date;
}
