/*
 * Finds <message-map><URL path="..."> in a processor's configuration element and reads the type
 * maps at that path into the caller's maps. Each missing step is logged to standard error rather
 * than thrown.
 */
package com.jalnorex.loader.framework;

import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Load a type map, given a configuration element.
 */
public class ZipStreamUtil {
	public static String loadMessageTypeMap(String processorName, Element e,
			Map messageMaps, Map translators) {
		String filename = "";
		Node messageMap = XmlUtil.getFirstNodeByName(e, "message-map");
		if (messageMap != null) {
			Node url = XmlUtil.getFirstNodeByName(messageMap, "URL");
			if (url != null) {
				filename = XmlUtil.getAttributeValue(url, "path");
				// getAttributeValue returns an empty string, not null, when path is absent, so the
				// length check is what rejects it.
				if (filename != null && filename.length() > 0) {
					readMessageTypeMap(processorName, filename, messageMaps,
							translators);
				} else {
					System.err
							.println(processorName
									+ ": <message-map><URL> must specify a valid path attribute");
				}
			} else {
				System.err.println(processorName
						+ ": <message-map> must specify a <URL>");
			}
		} else {
			System.err.println(processorName
					+ ": No <message-map> entry configured");
		}
		// Empty when no path was found; callers put it into their own error messages.
		return filename;
	}

	public static void readMessageTypeMap(String processorName, String filename,
			Map messageMaps, Map translators) {
		MessageTypeMapReader reader = new MessageTypeMapReader(messageMaps,
				translators);
		try {
			// Read errors are only logged, so callers learn of failure only by the expected entry
			// being absent from messageMaps.
			reader.readTypeMaps(filename);
		} catch (IOException ioe) {
			System.err.println(processorName + ": " + ioe.getMessage());
		}
	}
}
