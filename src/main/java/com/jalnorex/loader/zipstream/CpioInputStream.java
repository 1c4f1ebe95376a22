package com.jalnorex.loader.zipstream;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements an input stream filter for reading files in the
 * cpio format. Cpio members are read by invoking the {@link #getNextEntry()}
 * method which returns the next cpio entry and positions the stream at the
 * beginning of the entry data. Data can then be read from the stream
 * using the <code>read</code> methods in the usual way. When all the 
 * data for a single cpio entry has been read, the {@link #closeEntry()} 
 * method is invoked to position the stream at the next entry.
 */
public
class CpioInputStream extends FilterInputStream {

    /**
     * Cpio member entry for which data can be read.
     */
    private CpioEntry _entry;

    /**
     * Remaining bytes to read for the current cpio entry.
     */
    private long _remaining;

    /**
     * Remaining number of padding bytes.
     */
    private int _padRemaining = 0;

    /**
     * Buffer for reading skipped data.
     */
    private byte[] _tmpbuf = new byte[512];

    /**
     * True if stream has been closed.
     */
    private boolean _closed = false;

    /**
     * True if we've reached the end of the current entry.
     */
    private boolean _entryEOF = false;

    // Throw an IOException if closed is true.
    private void ensureOpen() throws IOException {
        if (_closed) {
            throw new IOException("Stream closed");
        }
    }

    /**
     * Creates a new input stream for reading a cpio file format from
     * the specified InputStream.
     */
    public CpioInputStream(InputStream ins) {
        super(ins);
        if (in == null) {
            throw new NullPointerException("in is null");
        }
    }

    /**
     * Reads the next cpio entry and positions the stream at the
     * beginning of the entry data.
     */
    public CpioEntry getNextEntry() throws IOException {
        ensureOpen();
        // Drains any unread data of the previous entry so the stream sits at its padding or at the
        // next header. read clears _entry at the end of an entry, so a fully read entry skips this
        // step.
        if (_entry != null) {
            closeEntry();
        }
        if ((_entry = readHeader()) == null) {
            return null;
        }
        _remaining = _entry.getFilesize();
        _entryEOF = false;

        return _entry;
    }

    /**
     * Closes the current cpio entry and positions the stream for reading
     * the next entry.
     */
    public void closeEntry() throws IOException {

        // Reads to the end of the entry through read, which stops at _remaining and never consumes
        // the padding or the next header.
        ensureOpen();
        while (read(_tmpbuf, 0, _tmpbuf.length) != -1) ;
        _entryEOF = true;
    }

    /**
     * Returns 0 after EOF has reached for the current cpio entry,
     * otherwise always return 1.
     */
    public int available() throws IOException {
        ensureOpen();
        // Reports 1 while the entry has data rather than a byte count, so callers can only test
        // whether more data exists.
        if (_entryEOF) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Reads from the current cpio entry into an array of bytes.  Blocks until
     * some input is available.
     *
     * @param b the buffer into which the data is read
     * @param off the start offset of the data
     * @param len the maximum number of bytes read
     * @return  the actual number of bytes read, or -1 if the end of the
     *          entry is reached
     */
    public int read(byte[] b, int off, int len) throws IOException {
        ensureOpen();
        if (off < 0 || len < 0 || off > b.length - len) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }

        // Before the first getNextEntry and after an entry ends, reads return -1.
        if (_entry == null) {
            return -1;
        }
        if (_remaining <= 0) {
            // end of member reached
            _entryEOF = true;
            _entry = null;
            return -1;
        }
        // Clamping to _remaining keeps reads from running into the padding or the next header. The
        // int cast holds because _remaining is below len here.
        if (len > _remaining) {
            len = (int) _remaining;
        }
        len = in.read(b, off, len);
        // Running out of input inside an entry's data is an error, not an end of entry.
        if (len == -1) {
            throw new IOException("unexpected EOF");
        }
        _remaining -= len;
        return len;
    }

    /**
     * Skips specified number of bytes in the current cpio entry.
     * @param n the number of bytes to skip
     * @return the actual number of bytes skipped
     */
    public long skip(long n) throws IOException {
        if (n < 0) {
            throw new IllegalArgumentException("negative skip length");
        }
        ensureOpen();
        // Skips at most Integer.MAX_VALUE bytes per call, reading through _tmpbuf up to 512 bytes
        // at a time.
        int max = (int) Math.min(n, Integer.MAX_VALUE);
        int total;
        int len;
        for (total = 0; total < max; total += len) {
            len = max - total;
            if (len > _tmpbuf.length) {
                len = _tmpbuf.length;
            }
            if ((len = read(_tmpbuf, 0, len)) == -1) {
                _entryEOF = true;
                break;
            }
        }
        return total;
    }

    /**
     * Closes ths cpio input stream and releases any system resources
     * associated with the stream.
     */
    public void close() throws IOException {
        if (!_closed) {
            in.close();
            _closed = true;
        }
    }

    /**
     * Name buffer, reused across entries. It grows by doubling and never shrinks.
     */
    private byte[] b = new byte[256];

    /*
     * Reads cpio file (odc or new ASCII) header information for the next
     * entry.
     */
    private CpioEntry readHeader() throws IOException {
        String cpioType="";
        // skip the padding left after the previous entry's data
        if (_padRemaining>0) {
            // This runs outside the try, so end of input inside the padding throws EOFException
            // instead of ending the archive. Padding is at most 3 bytes, and odc entries set it to
            // 0.
            readFully(_tmpbuf, 0, _padRemaining);
        }
        try {
            // read the magic number, then the rest of the header
            // (offsets below are relative to the end of the magic number)
            readFully(_tmpbuf, 0, CpioEntry.MAGIC_BYTES);
            cpioType = new String(_tmpbuf, 0,CpioEntry.MAGIC_BYTES);
            int headerSize;
            if (cpioType.equals(CpioEntry.MAGIC_ODC)) {
                headerSize = CpioEntry.ODC_HEADER_BYTES;
            } else {
                headerSize = CpioEntry.C_HEADER_BYTES;
            }
            // Any magic other than odc is read as a 104-byte header first, and is rejected below
            // if it is not new ASCII either. End of input anywhere in the magic or header counts
            // as the end of the archive.
            readFully(_tmpbuf, 0, headerSize);
        } catch (EOFException e) {
            return null;
        }

        int nameSize;
        long fileSize;
        int nameBytes;

        if (cpioType.equals(CpioEntry.MAGIC_ODC)) {
            String f;
            f = new String(_tmpbuf, CpioEntry.ODC_NAMESIZE_OFFSET,
                    CpioEntry.ODC_NAMESIZE_LENGTH);
            nameSize = Integer.parseInt(f, 8); // NOT size of padded name
            f = new String(_tmpbuf, CpioEntry.ODC_FILESIZE_OFFSET,
                    CpioEntry.ODC_FILESIZE_LENGTH);
            // Fields that are not valid digits throw NumberFormatException, not IOException.
            fileSize = Long.parseLong(f, 8);
            nameBytes = nameSize;
            _padRemaining = 0;
        } else if (cpioType.equals(CpioEntry.MAGIC_ASCII)) {
            String f;
            f = new String(_tmpbuf, CpioEntry.C_NAMESIZE_OFFSET,
                    CpioEntry.C_NAMESIZE_LENGTH);
            nameSize = Integer.parseInt(f, 16);
            f = new String(_tmpbuf, CpioEntry.C_FILESIZE_OFFSET,
                    CpioEntry.C_FILESIZE_LENGTH);
            fileSize = Long.parseLong(f, 16);
            // New ASCII pads the 110-byte header plus the name to a multiple of 4. Since 104 is
            // already a multiple of 4, only the magic and the name count. For the name "foo",
            // nameSize is 4: pad(6 + 4, 4) = 2, nameBytes = 6, and 110 + 6 = 116 = 29 * 4.
            nameBytes = nameSize + pad(CpioEntry.MAGIC_BYTES+nameSize,4);
            // File data is padded the same way and skipped before the next header is read. A
            // 5-byte file leaves 3 pad bytes.
            _padRemaining = pad(fileSize,4);
        } else {
            throw new IOException("Unrecognized cpio magic number: " + cpioType);
        }

        // nameSize includes the trailing null, so the longest entry name
        // accepted by CpioEntry takes one more byte than its length
        if (nameSize < 0 || nameSize > 0xFFFF + 1) {
            throw new IOException("Invalid cpio name size: " + nameSize);
        }

        int blen = b.length;
        // For example, a 600-byte name grows the buffer from 256 to 512 to 1024.
        if (nameBytes > blen) {
            do {
                blen *= 2;
            } while (nameBytes > blen);
            b = new byte[blen];
        }
        readFully(b, 0, nameBytes);

        // nameSize includes the trailing null
        String name = new String(b, 0, nameSize - 1);
        // The trailer ends the archive exactly as end of input does.
        if (fileSize == 0 && name.startsWith("TRAILER!!!")) {
            return null;
        }
        CpioEntry e = createCpioEntry(name);
        e.setFilesize(fileSize);
        return e;
    }

    private int pad(long size,int pad) {
        // Gives the bytes needed to reach the next multiple of pad: pad(10, 4) = 2 and pad(8, 4) =
        // 0.
        return (int) ((pad-size%pad)%pad);
    }

    /**
     * Creates a new <code>CpioEntry</code> object for the specified
     * cpio file entry header name.
     *
     * @param name the name of the cpio entry
     * @return the <code>CpioEntry</code> just created
     */
    protected CpioEntry createCpioEntry(String name) {
        // Subclasses can override this to return their own CpioEntry type.
        return new CpioEntry(name);
    }


    private void readFully(byte[] b, int off, int len) throws IOException {
        // Loops because in.read may return fewer bytes than asked for. End of input before len
        // bytes throws EOFException.
        while (len > 0) {
            int n = in.read(b, off, len);
            if (n == -1) {
                throw new EOFException();
            }
            off += n;
            len -= n;
        }
    }

}
