package com.jalnorex.loader.xml.model;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

/**
* Controller for handling events that have been read, both for
* initializing the Adapters and for loading Object data as accumulated.
*/
public interface Controller {

	/**
	* Put the passed Adapter onto the stack of Adapters.
	*
	* @param adapter the delegating Adapter which commandeers the processing.
	*/
	public void push(Adapter adapter);

	/**
	* Look at the Adapter at the top of the stack.
	*
	* @return the Adapter at the top of the stack.
	*/
	public Adapter peek();

	/**
	* Remove the Adapter at the top of the stack
	*
	* @return the Adapter at the top of the stack
	*/
	public Adapter pop();

	/**
	* Return the current Logger being used to record processing activity.
	*
	* @return the current Logger being used to record processing activity.
	*/
	public Logger getLogger();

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
	 * Writes s with no line break, so one output line is built from several calls and finished by
	 * endLine.
	 */
	public void write(String s) throws IOException;
	/**
	 * Finishes the line built by the preceding write calls.
	 */
	public void endLine() throws IOException;

}
