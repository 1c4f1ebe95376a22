/*
 * Loaded by class name through ConfigHandler, using its implicit no-arg constructor, to build
 * named CpioFileReaders.
 */
package com.jalnorex.loader.zipstream;

import com.jalnorex.loader.framework.FileReader;
import com.jalnorex.loader.framework.FileReaderFactory;

public class CpioFileFactory implements FileReaderFactory {
    
    @Override
    public FileReader create(String name) {
        return new CpioFileReader(name);
    }

}
