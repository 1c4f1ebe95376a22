package com.jalnorex.loader.xml.model;

import java.sql.Connection;

import org.xml.sax.Attributes;

/**
 * The base class for all Adapters in the XML parsing process.  The
 * default functionality is to create a MeasurementDataAdapter to
 * handle the meat of the data.
 */
public class XMLBaseAdapter
extends BaseAdapter {

    /**
     * Package-private so subclasses can pass them on to the Adapters they create.
     */
    XMLController _controller; 
    Connection _connection; 
    public static final String ADAPTER_NAME = "everything";

    /**
     * Constructor for XMLBaseAdapter.
     *
     * @param c the Controller for this Adapter
     * @param conn read-only Connection for accessing the database
     */
    public XMLBaseAdapter(XMLController c, Connection conn) {
        
        super();

        _controller = c;
        _connection = conn;
    }

    /**
     * Retrieve the Controller for this job.
     *
     * @return the Controller for this job
     */
    public Controller getController () { return _controller; }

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

        // Only md starts measurement handling. Any other element keeps this Adapter, so its
        // content is ignored.
        if (elementName.equals(MeasurementDataAdapter.ADAPTER_NAME))
          result = new MeasurementDataAdapter(_controller, _connection);

        return result;
    }

    /**
     * Set the List of attributes passed in.  This is usually done
     * when the object to which the Adapter applies is created.
     *
     * @param a the List of attributes
     */
    public void setAttributes(Attributes a) {}
}
