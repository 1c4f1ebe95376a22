/*
 * Static helpers for reading DOM trees: the text of a node, the first or all descendants with a
 * tag, attribute values, and parsing a file down to its root element. Lookups give an empty string
 * or null instead of throwing when a name is absent or the node is not an element. Parse failures
 * are reported to standard error and yield a null root.
 */
package com.jalnorex.loader.framework;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtil {
	/**
	 * Get the text value of the given node.
	 */
	public static String getText(Node n) {
		String result = "";
		NodeList children = n.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			Node c = children.item(i);
			// Only direct text and CDATA children are joined, so <a>x<b>y</b>z</a> gives "xz".
			if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
				result += c.getNodeValue();
			}
		}
		return result;
	}

	/**
	 * Get the text value of the named element.
	 */
	public static String getValueByName(Node n, String name) {
		String result = "";
		Node c = getFirstNodeByName(n, name);
		if (c != null) {
			result = getText(c);
		}
		return result;
	}

	/**
	 * Get the first node by name for the given node.
	 */
	public static Node getFirstNodeByName(Node n, String name) {
		Node result = null;
		if (n.getNodeType() == Node.ELEMENT_NODE) {
			Element e = (Element) n;
			// getElementsByTagName searches all descendants in document order, so the first hit
			// may be a nested element rather than a direct child.
			NodeList nl = e.getElementsByTagName(name);
			if (nl.getLength() > 0) {
				result = nl.item(0);
			}
		}
		return result;
	}

	/**
	 * Get all the named children for the given node.
	 */
	public static NodeList getNamedChildren(Node n, String name) {
		// Stays null for non-element nodes, so callers must check before iterating.
		NodeList result = null;
		if (n.getNodeType() == Node.ELEMENT_NODE) {
			Element e = (Element) n;
			result = e.getElementsByTagName(name);
		}
		return result;
	}

	/**
	 * Get attribute value by name.
	 */
	public static String getAttributeValue(Node n, String name) {
		String result = "";
		// n must be an element, since DOM gives other node types no attribute map.
		NamedNodeMap m = n.getAttributes();
		Node attr = m.getNamedItem(name);
		if (attr != null) {
			result = attr.getNodeValue();
		}
		return result;
	}

	/**
	 * Get the document element from a file.
	 */
	public static Element getDocumentElement(String filename) {
		Element e = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// With expansion off, entity references stay as reference nodes instead of text, and
			// getText does not collect them.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(filename);
			e = document.getDocumentElement();
		} catch (FactoryConfigurationError fce) {
			System.err.println("Unable to get a document builder factory: "
					+ fce.getMessage());
		} catch (ParserConfigurationException pce) {
			System.err.println("Unable to configure parser: "
					+ pce.getMessage());
		} catch (SAXException sx) {
			System.err.println("XML (SAX) error: " + sx.getMessage());
			sx.printStackTrace();
			Throwable t = sx.getCause();
			if (t != null) {
				t.printStackTrace();
			}
		} catch (IOException iox) {
			System.err.println("IO error: " + iox.getMessage());
		}
		// Null after any caught failure; the SAX branch also prints the stack traces of the
		// exception and its cause.
		return e;
	}
}
