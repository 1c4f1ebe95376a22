package com.jalnorex.loader.xml.model;

import com.jalnorex.loader.framework.MessageName;

import java.io.IOException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Adapter for reading the beginning header and footer information
 * for a block of mediation data.
 */
public class MeasurementInfoAdapter
	extends XMLBaseAdapter{

    public static final String ADAPTER_NAME ="mi";

    /**
     * Slot i holds the type at 1-based position i+1. Unfilled positions stay null.
     */
    private Vector _measurementTypes;
    private Date _tstamp;
    /**
     * The period is in seconds; 0 means no gp has been read yet.
     */
    private int _granularityPeriod = 0;
    private MeasurementDataAdapter _measurementDataAdapter; 
    /**
     * Starts as a copy of the nedn pairs and then gains tstamp and granularityPeriod. Each mv
     * copies it when created, so mts and gp must come before the mv elements.
     */
    private Map _attributeMap; 
    /**
     * This pattern matches what MeasurementDataAdapter._from parses back.
     */
    private final SimpleDateFormat _to = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    private MessageName _messageName = null; 

    /**
     * Constructor for MeasurementInfoAdapter.
     *
     * @param c the Controller for this Adapter
     * @param conn read-only Connection for accessing the database
     * @param mda the MeasurementDataAdapter this Adapter belongs to
     */
    public MeasurementInfoAdapter(XMLController c, Connection conn, MeasurementDataAdapter mda) {

        super(c, conn);
	_measurementTypes = new Vector (); 
	_measurementDataAdapter = mda; 
	// A copy, so attributes added here do not reach the parent map shared with later mi blocks.
	_attributeMap = new HashMap (_measurementDataAdapter.getAttributeMap()); 
    }

    /**
     * Get the name for this Adapter
     *
     * @return the name for this Adapter
     */       
    public String getName () { return ADAPTER_NAME; }

    public int getGranularityPeriod () { 
	return _granularityPeriod; 
    }

    /**
     * Create or return the appropriate Adapter, given the passed
     * Element name.
     *
     * @param elementName the Element name to check for
     *
     * @return the appropriate Adapter, given the passed Element name
     *
     * @throws Exception if Adapter creation or return fails.
     */
    public Adapter create(String elementName, Attributes attributes)
        throws Exception {

        Adapter result = this;

        // The map is passed directly; MeasurementValueAdapter copies it in its constructor.
        if (elementName.equals (MeasurementValueAdapter.ADAPTER_NAME))
          result = new MeasurementValueAdapter 
                           (_controller, _connection, this, _attributeMap);
        else if (elementName.equals (MeasurementTypeAdapter.ADAPTER_NAME)) {
          result = new MeasurementTypeAdapter 
                           (_controller, _connection, this);
          // Only mt needs its attributes, to read its p position.
          result.setAttributes(attributes); 
        }
        return result;
    }

    /**
     * Parse the string tstamp.
     *
     * @param data the data to be parsed.
     *
     * @throws Exception if the parse fails.
     */
    private void extractTstamp(String data) 
	throws Exception {
      // The result is shifted back by the granularity period. Example: gp 900 turns 10:15:00 into
      // 10:00:00.
      SimpleDateFormat from = new SimpleDateFormat("yyyyMMddHHmmss"); 
      _tstamp = from.parse(data); 
      // tstamp is published only once both mts and gp are known. Whichever arrives second applies
      // the shift, so each order shifts once.
      if (_granularityPeriod > 0) { 
	_tstamp.setTime(_tstamp.getTime()-_granularityPeriod*1000);  
        String tstampString = _to.format(_tstamp); 
        _attributeMap.put("tstamp", tstampString); 
      }
    }

    /**
     * Store the timestamp or the granularity period that is encountered here.
     */
    public void text (String elementName, String data)
        throws Exception {

        if (elementName.equals ("mts")) 
	  extractTstamp (data); 
        else if (elementName.equals ("gp")) 
	  setGranularityPeriod(Integer.parseInt(data)); 
    }

    /**
     * Set the current GranualityPeriod.
     *
     * @param gp the GranularityPeriod, a period of time in seconds 
     */
    private void setGranularityPeriod(int gp) { 
	_granularityPeriod = gp; 
	if (_tstamp != null) { 
	  _tstamp.setTime(_tstamp.getTime()-_granularityPeriod*1000);
	  String tstampString = _to.format(_tstamp); 
	  _attributeMap.put("tstamp", tstampString); 
        }
	// Stored as a decimal string even before any tstamp is known.
	_attributeMap.put("granularityPeriod", ""+_granularityPeriod); 
    }

    /**
     * End this line of output entirely.
     *
     * @throws IOException if there are problems in the writing of the  
     *                     data to the output.
     */
    public void endLine()  throws IOException {
      _measurementDataAdapter.endLine();
    }


    /**
     * Write out the passed Map as a .csv line.
     *
     * @param attributes the Message Map containing the data
     * @throws IOException if problems occur writing the output.
     */
    public void writeMap(Map attributes) 
	throws IOException { 

      // The name is chosen from the first row that matches and is reused for every later row of
      // this block.
      if (_messageName == null) { 
	_messageName = determineMessageName(attributes); 
      }
      // While no name matches, the row is dropped and the next row tries again.
      if (_messageName != null) { 
	_measurementDataAdapter.writeMap(_messageName, attributes); 
      }
    }

    /**
     * Do nothing on close.
     *
     * @throws Exception never thrown here.
     */
    public void close() 
	throws Exception {
    }

    /**
     * Retrieve the name of the Measurement type at the passed 1-based index.
     *
     * @return the Measurement name, empty if none is stored there.
     */
    public String getMeasurementName (int measurementIndex) {

        // Returns "" rather than null for a position outside the list or an unfilled slot.
        String result = "";
	MeasurementType mt = null; 
	if (measurementIndex > 0 && measurementIndex <= _measurementTypes.size()) 
	  mt = (MeasurementType)_measurementTypes.get(measurementIndex-1); 
        if (mt != null)
	  result = mt.getName();
        return result;
    }

    /**
     * Add the passed type to the list of Measurement types.
     *
     * @param type the name of the Measurement type.
     * @param measurementIndex the 1-based position, or negative to append.
     */
    protected void addMeasurementType (String type, int measurementIndex) {

	int index; 
        // p is 1-based and -1 means append. p of 0 gives index -1, which Vector.set rejects with
        // an exception.
        if (measurementIndex >= 0) 
	    index = measurementIndex-1; 
        else
	    index = _measurementTypes.size(); 
	MeasurementType mt = new MeasurementType (type, index); 
        // Pads with nulls so positions can arrive out of order. Example: p=3 on an empty list
        // gives size 3, with slots 0 and 1 null.
        if (index >= _measurementTypes.size()) 
          _measurementTypes.setSize(index+1); 
        _measurementTypes.set(index, mt); 
    }

    /**
     * Given the Map, determine which MessageName corresponds to the
     * Map.
     * 
     * @param map the required Map of information.
     *
     * @return the MessageName that goes with the Map information.
     */
    private MessageName determineMessageName(Map map) {

	// Picks the first name whose every part has a non-null value in the map. A name with no parts
	// matches any map.
	MessageName result = null; 
	MessageName tempName; 
 	Iterator it = _measurementDataAdapter.getMessageNameIterator(); 
        while (result == null && it.hasNext()) {
	  tempName = (MessageName)it.next();
	  result = tempName; 
	  String part; 
          for (Iterator pit = tempName.getParts().iterator(); result != null && pit.hasNext(); ) { 
	    part = (String)pit.next(); 
	    if (map.get(part) == null) 
		result = null; 
          }
        }
        return result; 
    }
}
