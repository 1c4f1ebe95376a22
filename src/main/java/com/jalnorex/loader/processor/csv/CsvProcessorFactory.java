/*
 * Builds a new CsvProcessor for the given name, so each call returns a separate instance.
 */
package com.jalnorex.loader.processor.csv;

import com.jalnorex.loader.framework.Processor;
import com.jalnorex.loader.framework.ProcessorFactory;

public class CsvProcessorFactory implements ProcessorFactory {
	public Processor create(String name) {
		return new CsvProcessor(name);
	}
}
