/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

public class GeoCoordSys {

    private final GeoDatum geoDatum;

    public GeoCoordSys(GeoDatum geoDatum) {
        this.geoDatum = geoDatum;
    }

    public GeoDatum getGeoDatum() {
        return geoDatum;
    }
}
