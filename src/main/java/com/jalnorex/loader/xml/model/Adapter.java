package com.jalnorex.loader.xml.model;

import org.xml.sax.Attributes;

/**
* Adapter interface for adapting XML SAX events to specific interface classes.
*/
public interface Adapter {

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
	public Adapter create(String elementName, Attributes attributes) throws Exception;

	/**
	* Return the name for this Element.
	*
	* @return the name for this Element
	*/
	public String getName();

	/**
	* Set the List of attributes passed in.  This is usually done
	* when the object to which the Adapter applies is created.
	*
	* @param attributes the List of attributes
	*/
	public void setAttributes(Attributes attributes);

	/**
	* Get the Controller associated with this Adapter.
	*
	* @return the Controller associated with this Adapter.
	*/
	public Controller getController();

	/**
	 * Receives the text gathered for the most recently started element that has not yet ended,
	 * named by elementName. The Adapter on top of the stack gets it, even when that Adapter was
	 * created for an enclosing element.
	 */
	public void text(String elementName, String data) throws Exception;
    /**
     * Called when this Adapter is popped and the same instance is not still on top, i.e. once for
     * the outermost element it handles.
     */
    public void close() throws Exception;

}
