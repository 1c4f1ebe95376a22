package com.jalnorex.loader.xml.model;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Adapter for the Measurement Value information of the Object
 * Measurements.
 */
public class MeasurementValueAdapter
	extends XMLBaseAdapter{

    public static final String ADAPTER_NAME ="mv";

    private MeasurementInfoAdapter _measurementInfoAdapter;
    private Map _valueMap; 
    /**
     * Counts r elements without a usable p, to give them positions 1, 2, 3 in order.
     */
    int _attributeCount = 0; 

    /**
     * Constructor for MeasurementValueAdapter.
     *
     * @param c the Controller for this Adapter
     * @param conn the read-only Connection if it is being used to check
     *             the database.
     * @param mia   MeasurementInfoAdapter handling the Column data
     * @param infoMap the attributes gathered so far, copied into the values
     */
    public MeasurementValueAdapter(XMLController c, 
	Connection conn, 
	MeasurementInfoAdapter mia, 
	Map infoMap) {

        super(c, conn);
        _measurementInfoAdapter = mia;
	// A copy, so each mv row starts from the block attributes and its values do not leak into
	// sibling rows.
	_valueMap = new HashMap (infoMap); 
    }

    /**
     * Get the name for this Adapter
     *
     * @return the name for this Adapter
     */       
    public String getName () { return ADAPTER_NAME; }

    String _value; 
    String _moid; 
    /**
     * Set when each r starts and read when that r's text arrives.
     */
    int _currentMeasurementIndex = -1; 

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

        // Every child keeps this instance, so r and moid text come here and close runs once, when
        // the mv ends.
        if (elementName.equals("r")) 
          _currentMeasurementIndex = extractMeasurementIndex(attributes);

        return result;
    }

    /**
     * Store the Measurement Values that is given.
     */
    public void text (String elementName, String data)
        throws Exception {
          
	String measurementName; 
        if (elementName.equals("r")) {
          // The value is keyed by the type name at this r's position.
          measurementName = _measurementInfoAdapter.getMeasurementName(_currentMeasurementIndex);
          if (measurementName != null) 
            _valueMap.put(measurementName, data);
        }
        else if (elementName.equals("moid")) {
           extractMOID (data); 
        }
    }

    /**
     * Close the processing of the values by writing out the gathered data.
     */
    public void close() throws Exception {

      // Writes one output row per mv element.
      _measurementInfoAdapter.writeMap(_valueMap); 
    }


    /**
     * Extract information from the MOID.
     *
     * @param m the MOID
     */
    private void extractMOID (String m)  
	throws IOException { 

	String type; 
	String value; 
	List types = new ArrayList(); 
        List values = new ArrayList(); 
	// moid pairs overwrite block attributes that have the same type.
	MeasurementDataAdapter.extractDN(types, values, m); 
        Iterator it = types.iterator(); 
        Iterator vit = values.iterator(); 
        while (it.hasNext() && vit.hasNext()) {
	  type = (String)it.next();
          value = (String)vit.next();
	  _valueMap.put(type, value); 
        }
    }
    
    /**
     * Extract the MeasurementIndex from the passed attributes.
     *
     * @param list the List of Attributes which may or may not contain 
     *             the MeasurementIndex attribute.
     *
     * @return the MeasurementIndex in integer form if it exists.  
     *         If it doesn't, return the internal MeasurementIndex count.
     */
    public int extractMeasurementIndex (Attributes list) { 

      int result = -1; 
      String name;
      String value;
      // Stops at the first p found.
      for (int i = 0; result == -1 && i < list.getLength(); i++) { 
        name = list.getQName(i); 
        value = list.getValue(i); 
        if (name.equals("p") && value != null && value.length() > 0) 
	  result = Integer.parseInt(value);
      }
      // A missing p, or a p of -1, falls back to the counter. Example: three such r elements get
      // 1, 2, 3.
      if (result == -1) 
	result = ++_attributeCount; 
      return result; 
    } 
}
