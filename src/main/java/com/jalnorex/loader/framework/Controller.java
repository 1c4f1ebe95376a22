package com.jalnorex.loader.framework;

/**
* Finds the Processor responsible for an entry read by a reader.
*/
public interface Controller {
  /**
   * ArchiveReader treats a null result as no processor for the entry.
   */
  public Processor findProcessor(String entryName, String readerName);
}
