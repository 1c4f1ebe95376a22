package com.jalnorex.loader.xml.model;

import java.sql.Connection;

import org.xml.sax.Attributes;

/**
 * This class is an Adapter which handles the reading of the
 * Measurement Type data in Mediation Data Blocks.
 */
public class MeasurementTypeAdapter
	extends XMLBaseAdapter {

    public static final String ADAPTER_NAME="mt";

    private MeasurementInfoAdapter _measurementInfoAdapter;
    /**
     * Stays -1 unless a p attribute is read, which makes addMeasurementType append.
     */
    private int _measurementIndex = -1; 

    /**
     * Constructor for MeasurementTypeAdapter.
     *
     * @param c the Controller for this Adapter
     * @param conn the read-only Connection if it is being used to check
     *             the database.
     * @param mia   MeasurementInfoAdapter for this Adapter
     */
    public MeasurementTypeAdapter(XMLController c, Connection conn, MeasurementInfoAdapter mia) {

        super (c, conn);
        _measurementInfoAdapter = mia;
    }

    /**
     * Get the name for this Adapter
     *
     * @return the name for this Adapter
     */       
    public String getName () { return ADAPTER_NAME; }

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

        return result;
    }

    /**
     * Store the Measurement Type that is given.
     */
    public void text (String elementName, String data)
        throws Exception {
          
      // Only the mt element's own text is stored.
      if (elementName.equals("mt")) 
        addMeasurementType (data);
    }

    /**
     * Add a Measurement Type to the MeasurementInfoAdapter.
     */
    protected void addMeasurementType (String type) {

        // Each mt element gets its own instance from MeasurementInfoAdapter.create, so this index
        // belongs to exactly one type.
        _measurementInfoAdapter.addMeasurementType (type, _measurementIndex);
    }

    /**
     * Set the List of attributes passed in.  This is usually done
     * when the object to which the Adapter applies is created.
     *
     * @param list the List of attributes
     */
    public void setAttributes(Attributes list) { 
      String name;
      String value;
      for (int i = 0; i < list.getLength(); i++) { 
        name = list.getQName(i); 
        value = list.getValue(i); 
        // The last p wins. A non-numeric p throws out of create, and the controller records it.
        if (name.equals("p") && value != null && value.length() > 0) 
	  _measurementIndex = Integer.parseInt(value);
      }
    }
}
