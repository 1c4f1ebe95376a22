/*
 * Creates a Processor for a requested name, with the implementing factory choosing the class.
 */
package com.jalnorex.loader.framework;

public interface ProcessorFactory {
	Processor create(String name);
}
