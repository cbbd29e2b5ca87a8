/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

public class GeoDatum {

    private final GeoSpheroid geoSpheroid;

    public GeoDatum(GeoSpheroid geoSpheroid) {
        this.geoSpheroid = geoSpheroid;
    }

    public GeoSpheroid getGeoSpheroid() {
        return geoSpheroid;
    }
}
