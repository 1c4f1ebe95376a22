package com.jalnorex.loader.framework;

/**
* Creates FileReader instances
*/
public interface FileReaderFactory {

  /**
   * Builds the reader named by className.
   */
  public FileReader create(String className);
}
