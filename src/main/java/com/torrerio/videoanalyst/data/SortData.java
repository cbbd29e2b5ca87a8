/*
 * Wraps a payload and its region with a numeric key. compareTo orders by that key through
 * Double.compare, so sorting is ascending, with -0.0 before 0.0 and NaN after every number.
 */
package com.torrerio.videoanalyst.data;

import com.torrerio.data.GeoRegion;

public class SortData<T> implements Comparable<SortData<T>>{
    private double compareValue;
    private GeoRegion geoRegion;
    private T data;

    public SortData(double compareValue, GeoRegion geoRegion, T data) {
        this.compareValue = compareValue;
        this.geoRegion = geoRegion;
        this.data = data;
    }

    public GeoRegion getGeoRegion() {
        return this.geoRegion;
    }

    public T getData() {
        return this.data;
    }

    @Override
    public int compareTo(SortData o) {
        return Double.compare(compareValue, o.compareValue);
    }
}
