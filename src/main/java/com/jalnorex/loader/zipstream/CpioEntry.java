package com.jalnorex.loader.zipstream;

/**
 * This class is used to represent a cpio member entry.
 */
public class CpioEntry implements Cloneable {

    /**
     * Cpio header fields.
     */
    int _magic;
    int _device;
    int _inode;
    int _mode;
    int _uid;
    int _gid;
    int _numberOfLinks;
    int _remoteDeviceId;
    long _modifiedTime;
    long _filesize;
    String _name;
    long _offset;

    /**
     * The header sizes below exclude these 6 magic bytes, and offsets count from the byte after
     * them. An odc header is 6 + 70 = 76 bytes and a new ASCII header is 6 + 104 = 110.
     */
    static public final int MAGIC_BYTES = 6;
    static public final String MAGIC_ODC = "070707";
    static public final String MAGIC_ASCII = "070701";

    static public final int ODC_HEADER_BYTES = 70;
    static public final int ODC_DEVICE_OFFSET = 0;
    /**
     * odc fields are octal digits: 6 for the name size and 11 for the file size.
     */
    static public final int ODC_NAMESIZE_OFFSET = 53;
    static public final int ODC_NAMESIZE_LENGTH = 6;
    static public final int ODC_FILESIZE_OFFSET = 59;
    static public final int ODC_FILESIZE_LENGTH = 11;

    static public final int C_HEADER_BYTES = 104;
    /**
     * New ASCII fields are 8 hex digits each.
     */
    static public final int C_NAMESIZE_OFFSET = 88;
    static public final int C_NAMESIZE_LENGTH = 8;
    static public final int C_FILESIZE_OFFSET = 48;
    static public final int C_FILESIZE_LENGTH = 8;
    

    /**
     * Creates a new CpioEntry object for the specified cpio entry name.
     * @param name the cpio entry name
     * @exception NullPointerException if the entry name is null
     * @exception IllegalArgumentException if the entry name is longer than
     *          0xFFFF chars
     */
    public CpioEntry(String name) {
        if (name == null) {
            throw new NullPointerException();
        }
        if (name.length() > 0xFFFF) {
            throw new IllegalArgumentException("entry name too long");
        }
        _name = name;
    }

    /**
     * Creates a new CpioEntry object with fields taken from the specified
     * CpioEntry object.
     * @param e A CpioEntry object to be used as a template for the new object.
     */
    public CpioEntry(CpioEntry e) {
        // Copies every header field, including _offset.
        _magic = e._magic;
        _device = e._device;
        _inode = e._inode;
        _mode = e._mode;
        _uid = e._uid;
        _gid = e._gid;
        _numberOfLinks = e._numberOfLinks;
        _remoteDeviceId = e._remoteDeviceId;
        _modifiedTime = e._modifiedTime;
        _filesize = e._filesize;
        _name = e._name;
        _offset = e._offset;
    }

    /**
     * Returns the name of the entry.
     */
    public String getName() {
        return _name;
    }

    /**
     * Sets the modification time of the entry.
     * @see #getModifiedTime()
     */
    public void setModifiedTime(long time) {
        _modifiedTime= time;
    }

    /**
     * Returns the modification time of the entry.
     * @see #setModifiedTime(long)
     */
    public long getModifiedTime() {
        return _modifiedTime;
    }

    /**
     * Sets the size of the uncompressed data for this cpio header.
     * @param size the uncompressed size in bytes
     * @exception IllegalArgumentException if size is not in the range
     *    0 <= size <= 0xffffffffL
     * @see #getFilesize()
     */
    public void setFilesize(long size) {
        // The upper bound is the largest value of an 8-hex-digit new ASCII field. An odc file size
        // field can hold up to 8^11 - 1, so larger odc sizes are rejected here.
        if (size < 0 || size > 0xffffffffL) {
            throw new IllegalArgumentException("invalid entry size");
        }
        _filesize = size;
    }

    /**
     * Returns the uncompressed size of the entry data.
     * @return the uncompressed size of the entry data
     * @see #setFilesize(long)
     */
    public long getFilesize() {
        return _filesize;
    }

    /**
     * Treats every entry without data as a directory.
     */
    public boolean isDirectory() {
        // Any zero-size entry counts as a directory, including an empty regular file. _mode is not
        // consulted.
        boolean result = false;
        if (_filesize == 0) {
            result = true;
        }
        return result;
    }

    /**
     * Returns the string representation of this cpio entry. The
     * string representation of a cpio entry is simply its name.
     */
    public String toString() {
        return getName();
    }

    /**
     * Returns the hash code for this cpio entry.
     */
    public int hashCode() {
        // Depends only on the name. equals comes from Object, so two entries with equal names are
        // still unequal.
        return _name.hashCode();
    }

    /**
     * Sets the UID for this entry.
     * @param uid the UID to associate with this entry
     */
    public void setUID(int uid) {
        _uid = uid;
    }

    /**
     * Sets the GID for this entry.
     * @param gid the GID to associate with this entry
     */
    public void setGID(int gid) {
        _gid = gid;
    }

    /**
     * Sets the mode for this entry.
     *
     * @param m the mode to associate with this entry
     */
    public void setMode(int m) {
        _mode = m;
    }

    /**
     * Returns a copy of this entry.
     *
     * @return a copy of this entry
     */
    public Object clone() {
        try {
            // Shallow copy. All fields are primitives or an immutable String, so the copy shares
            // nothing mutable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen, since we are cloneable
            throw new InternalError();
        }
    }
}
