package com.jalnorex.loader.xml.model;

/**
 * A Measurement type named in a Measurement Info block, with its
 * 0-based position there.
 */
public class MeasurementType {

    private String _name;
    private int _index;

    /**
     * Constructor for MeasurementType.
     *
     * @param name the name of the Measurement type
     * @param index the 0-based position of the Measurement type
     */
    public MeasurementType(String name, int index) {
        _name = name;
        _index = index;
    }

    /**
     * Get the name of this Measurement type
     *
     * @return the name of this Measurement type
     */
    public String getName() { return _name; }
}
