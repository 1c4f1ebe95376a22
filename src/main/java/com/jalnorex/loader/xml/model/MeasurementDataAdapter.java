package com.jalnorex.loader.xml.model;

import com.jalnorex.loader.framework.Message;
import com.jalnorex.loader.framework.MessageField;
import com.jalnorex.loader.framework.MessageName;
import com.jalnorex.loader.framework.MessageTypeMap;

import java.io.IOException;
import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * Adapter that handles the input and output of mediation data.
 */
public class MeasurementDataAdapter
	extends XMLBaseAdapter {

    public static final String ADAPTER_NAME = "md";
    /**
     * Written before every field, so each line is the message name followed by ",value" per field.
     * Example: name X with fields a and b, where only a=1 is present, gives "X,1,".
     */
    public static final String SEP = ","; 

    private MessageTypeMap _messageTypeMap = null; 

    /**
     * Parses the pattern that MeasurementInfoAdapter uses when it stores its tstamp attribute; _to
     * is the output pattern.
     */
    private SimpleDateFormat _from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat _to = new SimpleDateFormat("MM/dd/yy HH:mm"); 
    /**
     * Holds the type=value pairs from nedn. Each MeasurementInfoAdapter copies this map when it is
     * created, so only pairs from a nedn read before an mi element reach that block.
     */
    private Map _attributeMap = new HashMap(); 

    /**
     * Constuctor for MeasurementDataAdapter.
     *
     * @param c the Controller for this Adapter
     * @param conn the read-only Connection if it is being used to check
     *             the database.
     */
    public MeasurementDataAdapter (XMLController c, Connection conn) {

        super (c, conn);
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

        // Only an mi child gets a new Adapter; every other child keeps this one on the stack.
        if (elementName.equals(MeasurementInfoAdapter.ADAPTER_NAME))
          result = new MeasurementInfoAdapter(_controller, _connection, this);

        return result;
    }

    /**
     * Store the attributes of the NEDN that is encountered here.
     */
    public void text(String elementName, String data)
        throws Exception {

        if (elementName.equals("nedn")) {
          extractDN(data);
        }
    }

    /**
     * Extract information from the passed DN.
     *
     * @param data the DN
     */
    private void extractDN (String data) { 
      List types = new ArrayList(); 
      List values = new ArrayList(); 
      extractDN(types, values, data); 
      Iterator it = types.iterator(); 
      Iterator vit = values.iterator(); 
      String type, value; 
      // Types and values are added in pairs, so both iterators stay aligned. A repeated type
      // overwrites the earlier value.
      while (it.hasNext() && vit.hasNext()) {
	type = (String)it.next();
        value = (String)vit.next();
	_attributeMap.put(type, value); 
      }
    }

    /**
     * Extract the type=value pairs from the passed DN.
     *
     * @param types the List receiving the types
     * @param values the List receiving the values
     * @param data the DN
     */
    public static void extractDN (List types, List values, String data)  { 

      // Delimiters come back as tokens. A type is the token before "=" and its value is the next
      // token; a comma resets. Example: "a=1,b=2" gives types [a, b] and values [1, 2].
      StringTokenizer st = new StringTokenizer(data, ",=", true); 
      String token = null; 
      String element = null; 
      while (st.hasMoreElements()) {
        token = st.nextToken();
	// A comma drops a type that has no value yet, so "a=,b=2" yields only b=2.
	if (token.equals(",")) { 
	  element = null; 
	}
	else if (token.equals("=")) { 
        }
	else { 
	  if (element == null) {
	    element = token;
	  }
	  else { 
	    if (element.length() > 0 && token != null && token.length() > 0) { 
	      types.add(element); 
	      values.add(token); 
            }
	    // After a pair, any further token before the next comma starts a new type. In "a=1=2", the
	    // 2 is therefore dropped.
	    element = null; 
          }
        }
      }
    }
  
    /**
     * Write out the passed Map as a .csv line.
     *
     * @param messageName the MessageName of the Message to write
     * @param attributes the Message Map containing the data
     * @throws IOException if problems occur in the writing of the output.
     */
    public void writeMap (MessageName messageName, Map attributes) 
	throws IOException { 

	// With no Message for the name, or no MessageTypeMap set, nothing is written.
	Message message = getMessage(messageName); 
	if (message != null) { 
	  // Runs before anything is read from attributes, so values are taken from the map as it
	  // stands afterwards.
	  message.runTranslators(attributes); 
	  String tstamp = (String)attributes.get("tstamp"); 
	  // A row without a tstamp is skipped entirely.
	  if (tstamp != null) { 
	    try {
	      getController().write(message.getMessageNameString()); 
	      Date date = _from.parse(tstamp); 
	      tstamp = _to.format(date); 
	      
	      String value; 
	      MessageField messageField; 
	      for (Iterator it = message.getFieldIterator(); it.hasNext(); ) { 
		messageField = (MessageField)it.next(); 
	        // Only the tstamp field is reformatted; every other field is copied from the map as
	        // is.
	        if (messageField.getFieldName().equals("tstamp")) { 
		  value = tstamp; 
	        }
	        else {
	          value = (String)attributes.get(messageField.getFieldName());
                }
	        // The separator is written even when the value is absent, so the column positions stay
	        // fixed.
	        getController().write(SEP);
	        if (value != null) 
	          getController().write(value);
              }
              endLine();
	    }
	    catch (ParseException e) {} 
	  }
        }
    }
 
    /**
     * End this line of output entirely.
     *
     * @throws IOException if there are problems in the writing of the  
     *                     data to the output.
     */
    public void endLine()  throws IOException {
      getController().endLine();
    }

    /**
     * Set the MessageTypeMap for this MeasurementDataAdapter.
     *
     * @param mtm
     */
    public void setMessageTypeMap(MessageTypeMap mtm) {
	// Must be set before getMessageNameIterator is called, because that method dereferences it.
	_messageTypeMap = mtm;  
    }
    
    /**
     * Return the attribute map gathered from searching for 
     * attributes stored in the NEDN.
     *
     * @return the attribute map gathered from searching for 
     *         attributes stored in the NEDN.
     */
    public Map getAttributeMap() {
	return _attributeMap; 
    }

    /**
     * Return the correct message for the passed MessageName.
     *
     * @param n  MessageName parameter in for message search.
     *
     * @return the correct message for the passed MessageName (null if none)
     */ 
    public Message getMessage(MessageName n) { 

	Message result = null; 
  	if (_messageTypeMap != null) { 
     	    result = _messageTypeMap.getMessage(n);
        }

	return result; 
    }	

    /**
     * Return the Iterator over all Message names for this 
     * MessageTypeMap.
     *
     * @return an Iterator of the MessageName objects
     */
    public Iterator getMessageNameIterator() { 

	// Names keep the map's message order. MeasurementInfoAdapter takes the first name whose parts
	// are all present, so this order decides ties.
	List result = new ArrayList(); 
	for (Iterator it 
		= _messageTypeMap.getMessageIterator(); it.hasNext(); ) { 
	    Message m = (Message)it.next(); 
	    result.add(m.getMessageName()); 
        }
	return result.iterator(); 
    }		    
}
