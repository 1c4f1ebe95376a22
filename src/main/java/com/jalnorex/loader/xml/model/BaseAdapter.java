package com.jalnorex.loader.xml.model;

import org.xml.sax.Attributes;

/**
* Base adapter for XML SAX events.
*/
public abstract class BaseAdapter	implements Adapter {

// Interface methods

	/**
	* Return the Controller that is currently in place to handle the
	* logging and preprocessing of the data that has been passed in.
	*
	* @return the Controller that is currently in place to handle the
	* logging and preprocessing of the data that has been passed in
	*/
	abstract public Controller getController();

	/**
	* Do nothing on text method;
	*
	* @param data the data that has been read
	*/
	public void text(String elementName, String data) throws Exception {}

	/**
	* Use this adapter by default.
	*
	* @return this
	*/
	public Adapter create(String elementName, Attributes a) throws Exception {
	  // Returning this pushes the same instance again for the child, so the child's text comes
	  // here and close waits until the enclosing element ends.
	  Adapter result = this; 

	  return result; 
	}

	/**
	* Do nothing on close method;
	*/
	public void close() throws Exception {
   }
}
