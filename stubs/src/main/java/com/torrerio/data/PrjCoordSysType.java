/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

public enum PrjCoordSysType {
    PCS_EARTH_LONGITUDE_LATITUDE,
    PCS_NON_EARTH
}
