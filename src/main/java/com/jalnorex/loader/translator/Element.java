package com.jalnorex.loader.translator;

/**
 * One element of the element tree, with its parent and version.
 */
public class Element {
    public Element(int id) {
	_id = id;
    }

    public void setDescription(String description) {
	_description = description;
    }

    public void setParent(Element parent) {
	_parent = parent;
    }

    public void setType(int type) {
	_type = type;
    }

    public void setVersion(String version) {
	_version = version;
    }

    public String getVersion() {
	return _version;
    }
    //
    // members
    //
    int _id;
    String _description;
    Element _parent;
    int _type;
    String _version;
}
