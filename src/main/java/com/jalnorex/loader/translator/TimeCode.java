/*
 * Translator that maps an integer time id to a timestamp string, read once at construction from
 * the pipe-separated file named by the timecode.file system property. readTimeCodes fills the map;
 * both translate methods only read it.
 */
package com.jalnorex.loader.translator;

import com.jalnorex.loader.framework.CSV;
import com.jalnorex.loader.framework.Translator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TimeCode extends Translator {
  public TimeCode() {
    super("TIMECODE");
    _time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    _date = new SimpleDateFormat("yyyy-MM-dd");
    _timeCodeMap = new HashMap();

    String filename = "";    
    try {
      // An unset property, a missing file or a bad line ends loading quietly, keeping any codes
      // read so far.
      filename = System.getProperty("timecode.file");
      readTimeCodes(filename);
    } catch (IOException e) {
      // read errors are ignored; the map stays empty
    } catch (Exception e) {
      // malformed input is ignored as well
    }
  }

  public String translate(Map attributes, List args) {
    String result = "";
    if (args.size() == 1) {
      int time_id = getArgInt(attributes, args,0);
      // An unknown id yields null, not the empty string; only a wrong argument count yields empty.
      result = (String) _timeCodeMap.get(new Integer(time_id));
    }
    return result;
  }
  public String translate(List attributes, Map catalog, List args) {
    String result = "";
    if (args.size() == 1) {
      int time_id = getArgInt(attributes, catalog, args,0);
      result = (String) _timeCodeMap.get(new Integer(time_id));
    }
    return result;
  }
  //
  // helpers
  //
  private void readTimeCodes(String filename) throws IOException {
    BufferedReader in = null;
    try {
      in = new BufferedReader(new FileReader(filename));
      CSV csv = new CSV('|');
      String line = null;
      while ((line = in.readLine()) != null) {
	Iterator it = csv.parse(line);
	// Only the first two fields of a line are used.
	int id = Integer.parseInt((String) it.next());
	String tstamp = (String) it.next();
	// A 16-character value, yyyy-MM-dd HH:mm, gains :00 to match the yyyy-MM-dd HH:mm:ss form.
	if (tstamp.length() == 16) {
	  tstamp = tstamp + ":00";
	}
	// A repeated id keeps the last timestamp read.
	_timeCodeMap.put(new Integer(id),tstamp);
      }
    }
    finally {
      if (in != null) {
	in.close();
      }
    }
  }
  //
  // members
  //
  private SimpleDateFormat _time;
  private SimpleDateFormat _date;
  private Map _timeCodeMap;
}
