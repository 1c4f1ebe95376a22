/*
 * Wraps a reader so that close does nothing and the array form of read drops NUL characters from
 * each chunk.
 */
package com.jalnorex.loader.framework;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class NoCloseBufferedReader extends BufferedReader {
	public NoCloseBufferedReader(Reader r) {
		super(r);
	}

	public void close() {
	}

	/**
	 * Each non-NUL char is shifted left over the NULs seen so far, so {'a',0,'b'} with result 3
	 * becomes "ab" and returns 2. At end of stream skip stays 0 and -1 passes through.
	 */
	public int read(char[] cbuf, int off, int len) throws IOException {
		int result = super.read(cbuf, off, len);
		int skip = 0;
		if (result >= 0) {
			for (int i = off; i < off + result; ++i) {
				if (cbuf[i] == 0) {
					++skip;
				} else if (skip > 0) {
					cbuf[i - skip] = cbuf[i];
				}
			}
		}
		result -= skip;
		return result;
	}
}
