/*
 * Builds FileReader and Processor objects from a DOM configuration and registers them with the
 * ZipStream given to the constructor. process first builds every reader element, then every
 * processor element. For each one, the factory class named in its factory element is loaded by
 * reflection, the new object gets its non-empty pattern texts and an optional properties element,
 * and only then is it added to the ZipStream. Readers also receive the ZipStream through
 * setController before anything else is applied. The static helpers search all descendants, not
 * only direct children, so nested elements with a matching tag are picked up.
 */
package com.jalnorex.loader.zipstream;

import com.jalnorex.loader.framework.FileReader;
import com.jalnorex.loader.framework.FileReaderFactory;
import com.jalnorex.loader.framework.Processor;
import com.jalnorex.loader.framework.ProcessorFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigHandler {

    // Member Variables
    private final Logger _logger = Logger.getLogger(getClass());
    /**
     * Every built reader gets this through setController, and every reader and processor is
     * registered here.
     */
    private ZipStream _zipStream;
    
    // Constructor
    public ConfigHandler(ZipStream zs) {
        _zipStream = zs;
    }

    
    //===========================================================
    // Build all readers and processors from the configuration
    //===========================================================
    public void process(Document d) {
        // getElementsByTagName matches reader and processor elements at any depth under the root,
        // in document order. All readers are built and registered before the first processor,
        // whatever order the document uses.
        Element top = d.getDocumentElement();
        NodeList readers = top.getElementsByTagName("reader");
        NodeList processors = top.getElementsByTagName("processor");

        for (int i = 0; i < readers.getLength(); i++) {
            Node c = readers.item(i);
            processReader(c);
        }
        for (int i = 0; i < processors.getLength(); i++) {
            Node c = processors.item(i);
            processProcessor(c);
        }
    }    

    //===========================================================
    // Make a FileReader object
    //===========================================================
    public void processReader(Node n) {

        // Identify the reader by name and factory class
        String readerName = getValueByName(n, "name");
        // A reader with no factory element is skipped without any message and is never registered.
        Node factory = getFirstNodeByName(n, "factory");
        if (factory != null) {
            String className = getValueByName(factory, "class");
            // getFileReader throws IllegalArgumentException instead of returning null on a bad
            // class, so the whole process call stops there. Readers built before this one stay
            // registered, and no processors are built.
            FileReader reader = getFileReader(className, readerName);
            if (reader != null) {
                reader.setController(_zipStream);
                // Pattern elements are found at any depth below the reader, including inside its
                // factory element, and empty texts are skipped.
                NodeList patterns = getNamedChildren(n, "pattern");
                for (int i = 0; i < patterns.getLength(); i++) {
                    String pattern = getText(patterns.item(i));
                    if (pattern != null && pattern.length() > 0) {
                        reader.addPattern(pattern);
                    }
                }

                // Let Reader get configuration, if any is given.
                Node properties = getFirstNodeByName(factory, "properties");
                if (properties != null && properties.getNodeType() == Node.ELEMENT_NODE) {
                    reader.configure((Element) properties);
                }

                // Register this object with the controller
                _zipStream.addReader(reader);
            }
        }
    }
    
    
    //===========================================================
    // Make a Processor object
    //===========================================================
    public void processProcessor(Node n) {
        
        // Identify the processor by name and factory class
        String processorName = getValueByName(n, "name");
        // Processors follow the same steps as readers, except that setController is never called
        // on them.
        Node factory = getFirstNodeByName(n, "factory");
        if (factory != null) {
            String className = getValueByName(factory, "class");
            Processor processor = getProcessor(className, processorName);
            if (processor != null) {
                NodeList patterns = getNamedChildren(n, "pattern");
                for (int i = 0; i < patterns.getLength(); i++) {
                    String pattern = getText(patterns.item(i));
                    if (pattern != null && pattern.length() > 0) {
                        processor.addPattern(pattern);
                    }
                }
                    
                // Let Processor get configuration, if any is given.
                Node properties = getFirstNodeByName(factory, "properties");
                if (properties != null && properties.getNodeType() == Node.ELEMENT_NODE) {
                    processor.configure((Element) properties);
                }
            
                // Register this object with the controller
                _zipStream.addProcessor(processor);
            }
        }
    }
      

    //========================================
    // Logging
    //========================================
    public Logger getLogger() {
        return _logger;
    }
        
    
    //========================================
    // Instantiates a FileReader object from a class
    //========================================
    public FileReader getFileReader(String className, String readerName) {
        FileReader result = null;
        try {
            // Class.forName and newInstance need a concrete class with an accessible no-arg
            // constructor. A loaded class that is not a FileReaderFactory raises
            // ClassCastException, which none of the handlers below catch.
            Class c = Class.forName(className);
            FileReaderFactory f = (FileReaderFactory) c.newInstance();
            result = f.create(readerName);
        } catch (ClassNotFoundException ex) {
            System.err.println(ex + " " + className + " class must be in class path.");
        } catch (InstantiationException ex) {
            System.err.println(ex + " " + className + " class must be concrete.");
        } catch (IllegalAccessException ex) {
            System.err.println(ex + " " + className + " class must have a no-arg constructor.");
        }
        // Each failure above has already printed one message, and result is still null here, as it
        // is when the factory returns null. All of these cases end as the same
        // IllegalArgumentException.
        if (result == null) {
            throw new IllegalArgumentException("Configuration is invalid.");
        }
        return result;
    }
    
    
    //========================================
    // Instantiates a Processor object from a class
    //========================================
    public Processor getProcessor(String className, String processorName) {
        Processor result = null;
        try {
            // Same reflective steps as getFileReader, but the class must implement
            // ProcessorFactory.
            Class c = Class.forName(className);
            ProcessorFactory f = (ProcessorFactory) c.newInstance();
            result = f.create(processorName);
        } catch (ClassNotFoundException ex) {
            System.err.println(ex + " " + className + " class must be in class path.");
        } catch (InstantiationException ex) {
            System.err.println(ex + " " + className + " class must be concrete.");
        } catch (IllegalAccessException ex) {
            System.err.println(ex + " " + className + " class must have a no-arg constructor.");
        }
        if (result == null) {
            throw new IllegalArgumentException("Configuration is invalid.");
        }
        return result;
    }
    
    
    //========================================
    // Text node helper
    //========================================
    public static String getText(Node n) {
        // Only direct text and CDATA children are joined, so text inside nested elements is left
        // out. For example, a<![CDATA[b]]> gives "ab". The result is never null, and it is "" when
        // there is no text.
        String result = "";
        NodeList children = n.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node c = children.item(i);
            if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
                result += c.getNodeValue();
            }
        }
        return result;
    }
    
    
    //========================================
    // Text node helper
    //========================================
    public static String getValueByName(Node n, String name) {
        String result = "";
        // Returns "" both when no element has this name and when the element has no text, so
        // callers cannot tell these cases apart.
        Node c = getFirstNodeByName(n, name);
        if (c != null) {
            result = getText(c);
        }
        return result;
    }


    //========================================
    // Text node helper
    //========================================
    public static Node getFirstNodeByName(Node n, String name) {
        Node result = null;
        // Searches all descendants, not only children, and returns the first in document order.
        // Returns null for a non-element node or when nothing matches.
        if (n.getNodeType() == Node.ELEMENT_NODE) {
            Element e = (Element) n;
            NodeList nl = e.getElementsByTagName(name);
            if (nl.getLength() > 0) {
                result = nl.item(0);
            }
        }
        return result;
    }


    //========================================
    // Text node helper
    //========================================
    public static NodeList getNamedChildren(Node n, String name) {
        NodeList result = null;
        // Despite the name, this matches descendants at any depth. Returns null when the node is
        // not an element.
        if (n.getNodeType() == Node.ELEMENT_NODE) {
            Element e = (Element) n;
            result = e.getElementsByTagName(name);
        }
        return result;
    }


}
