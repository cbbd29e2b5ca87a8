/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

/**
 * A coordinate system: its type, the unit of its coordinates and its datum (WGS 84 spheroid).
 */
public class PrjCoordSys {

    private final PrjCoordSysType type;

    private final Unit coordUnit;

    private final GeoCoordSys geoCoordSys = new GeoCoordSys(new GeoDatum(new GeoSpheroid(6378137, 1 / 298.257223563)));

    public PrjCoordSys(PrjCoordSysType type, Unit coordUnit) {
        this.type = type;
        this.coordUnit = coordUnit;
    }

    public PrjCoordSysType getType() {
        return type;
    }

    public Unit getCoordUnit() {
        return coordUnit;
    }

    public GeoCoordSys getGeoCoordSys() {
        return geoCoordSys;
    }
}
