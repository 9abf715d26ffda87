package com.belbera.rms;

/**
 * One entry of the bit-rate list: code sent as bandwidth=, name shown by the ArrayAdapter.
 */
public class BandwidthDisplay {

    private String code;
    private String name;

    public BandwidthDisplay(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}
