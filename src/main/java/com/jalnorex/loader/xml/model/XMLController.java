package com.jalnorex.loader.xml.model;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
* Controller for handling events that have been read, both for
* initializing the Adapters and for loading Object data as accumulated.
*/
public class XMLController
extends DefaultHandler
implements Controller {

    private String _elementName;
    private Stack _stack;
    private List _errors;
    private final Logger _logger = Logger.getLogger (getClass ());
    private Connection _connection;
    private PrintWriter _out = null; 
    /**
     * Collects character pieces between element events, since the parser may split one text.
     */
    private StringBuffer _characters = new StringBuffer();

    /**
     * Constructor which sets up the top-level Controller with its Stack
     * and list of errors
     *
     * @param c the Connection to be used in validation of information
     */
    public XMLController(Connection c) {
        _stack = new Stack();
        _errors = new ArrayList();
        _connection = c;
    }

    /**
     * Check to see whether this Controller had any errors found during
     * processing.
     *
     * @return if errors were found during processing
     */
    public boolean getErrorFound () { return (_errors.size() > 0); }

    /**
     * Retrieve the List of errors associated with this Controller
     * 
     * @return the List of errors
     */
    public List getErrors () { return _errors; }

    /**
     * Save the passed Exception as an error.
     *
     * @param e the Exception to be saved
     */
    public void saveError (Exception e) {
        // Only the message is kept, not the exception or its stack trace.
        _errors.add (e.getLocalizedMessage());
    }

    /**
     * Parse the passed XML document, writing output to the passed writer
     * (standard output if null).
     *
     * @throws IOException if an error occurs
     * @throws SAXException if an error occurs
     */
    public void parse(Reader reader, PrintWriter out) 
  		    throws IOException, SAXException {

	// With null, output goes to standard output.
	_out = out; 

        XMLReader xr = XMLReaderFactory.
          createXMLReader ("org.apache.xerces.parsers.SAXParser");

        // External DTDs and entities are not loaded, so all content comes from the reader.
        xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
	              false);
        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    
        xr.setContentHandler (this);
        xr.parse (new InputSource (reader));
    }

    /**
     * Output from this overload goes to standard output.
     */
    public void parse(String xmlString)
		throws IOException, SAXException
    {
		StringReader reader = new StringReader(xmlString);

		parse(reader, null);
    }
    /**
     * Get the Logger associated with the current job.
     *
     * @return the Logger associated with the current job
     */
    public Logger getLogger () { return _logger; }

    /**
     * Start the document by doing nothing.
     *
     * @throws SAXException if an error occurs parsing the .xml
     */
    public void startDocument () throws SAXException {
    }

    /**
     * End the document by doing nothing.
     *
     * @throws SAXException if an error occurs parsing the .xml
     */
    public void endDocument () throws SAXException {
    }

    /**
     * Start an element by opening the appropriate Adapter, and passing the
     * event down the line to the current bottom Adapter.
     *
     * @throws SAXException if an error occurs parsing the .xml
     */
    public void startElement (String uri, String localName, String qName,
                              Attributes attributes)
                              throws SAXException {

        // Flushes text gathered before this start tag to the previous element, before _elementName
        // and the stack change.
        text();
        try {
            _elementName = qName;

            Adapter a = peek (); 

            // For the first element, a plain XMLBaseAdapter goes underneath, and its create picks
            // the Adapter for the root. A root md thus gets a MeasurementDataAdapter above it.
            if (a == null) {
              a = create (qName, attributes);
	      push (a);
            }
            // Exactly one push per start tag, matched by one pop in endElement; the same instance
            // may be pushed several times.
            push (a.create(qName, attributes));
        }
        catch (Exception le) {
		    // Pushing a replacement keeps pushes and pops balanced after a failure.
		    saveError(le);
		    // a plain Adapter skips the element, and its end pops it
		    push (new XMLBaseAdapter (this, _connection));
        }
    }

    /**
     * End an element by popping the current Adapter and closing it,
     * unless the same Adapter is still on top of the stack for an
     * enclosing element.
     */
    public void endElement (String uri, String localName, String qName)
    throws SAXException {

        // Flushes before the pop, so the element's text reaches the Adapter that handled it.
        text();
        // Text after an end tag and before the next start tag is discarded, because the name is
        // now null.
        _elementName = null;
        Adapter a = pop();

        try {
            // Closes only when this instance is not still on top for an enclosing element. An
            // empty stack means the root has ended.
            if (_stack.size() == 0 || a != peek())
               a.close();
        }
        catch (Exception e) {
            saveError (e);
        }
    }

    /**
     * Handle the characters sent to the controller to pass through to the
     * Adapter on top of the stack.
     */
    public void characters (char[] ch, int start, int length)
                           throws SAXException {

	_characters.append(ch, start, length);
    }

    /**
     * Pass the characters gathered since the last element event through
     * to the Adapter on top of the stack; the parser may send one text
     * in several pieces.
     */
    private void text () {

	// The whole gathered text, so a value split by the parser reaches the Adapter in one call.
	String characters = _characters.toString();
	_characters.setLength(0);


        Adapter a = peek ();

	
        if (characters != null 
          && characters.length() > 0
	  && _elementName != null
          && _elementName.length() > 0) {
          try { 
            // Errors here are recorded and parsing continues.
            a.text(_elementName, characters); 
          }
          catch (Exception le) {
            saveError(le); 
          }
        }
	
    }
    /**
     * Push the passed Adapter onto the Stack.
     *
     * @param a the Adapter
     */
    public void push (Adapter a) {
       _stack.push (a);
    }

    /**
     * Pop the top Adapter off the Stack.
     *
     * @return the Adapter that was on the top
     */
    public Adapter pop() {

        // Throws EmptyStackException on an empty stack, unlike peek, which returns null.
        Adapter a = (Adapter)_stack.pop();

        return a;
    }

    /**
     * Peek at the Adapter at the top of the Stack
     *
     * @return the Adapter at the top of the Stack, null if the Stack is empty
     */
    public Adapter peek () {

        Adapter result = null;
        if (_stack.size() > 0)
          result = (Adapter)_stack.peek ();
        return result;
    }

    /**
     * Create the appropriate Adapter to initialize for the passed element
     * name.
     */
    public Adapter create(String elementName, Attributes attributes) 
	throws Exception { 

        // The root always gets a plain XMLBaseAdapter, whatever the element name.
        return new XMLBaseAdapter (this, _connection);
    }

    public void write(String s) throws IOException { 
	if (_out != null) 
             _out.print(s);
        else
             System.out.print(s);
    } 

    public void endLine() throws IOException { 
	if (_out != null) 
             _out.println(); 
        else
             System.out.println(); 
   } 
}
