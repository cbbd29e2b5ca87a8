/*
 * Names two tracker methods, each carrying a fixed lowercase key that getType returns.
 */
package com.torrerio.videoanalyst.data;

public enum TrackerMethod {

    OC_SORT("ocsort"),
    ByteTrack("bytetrack");

    private String type;

    TrackerMethod(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
