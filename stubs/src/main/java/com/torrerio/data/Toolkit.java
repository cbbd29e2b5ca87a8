/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.geojson.GeoJsonReader;
import org.locationtech.jts.io.geojson.GeoJsonWriter;

/**
 * GeoJSON conversion through JTS.
 */
public class Toolkit {

    private Toolkit() {
    }

    public static String GeometryToGeoJson(Geometry geometry) {
        GeoJsonWriter writer = new GeoJsonWriter();
        writer.setEncodeCRS(false);
        return writer.write(geometry.toJts());
    }

    /**
     * The geometry of a GeoJSON text, or null when it can't be read.
     */
    public static Geometry GeoJsonToGeometry(String geoJson) {
        try {
            return Geometry.fromJts(new GeoJsonReader().read(geoJson));
        } catch (ParseException e) {
            return null;
        }
    }
}
