/*
 * Supplies XML3GPPProcessor instances, passing the requested name through to each.
 */
package com.jalnorex.loader.processor.xml3GPP;

import com.jalnorex.loader.framework.Processor;
import com.jalnorex.loader.framework.ProcessorFactory;

public class XML3GPPProcessorFactory implements ProcessorFactory {
	public Processor create(String name) {
		return new XML3GPPProcessor(name);
	}
}
