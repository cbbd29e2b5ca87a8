/*
 * Stand-in for the host map's tracking layer (com.torrerio.mapping): keeps what is added, by tag.
 */
package com.torrerio.mapping;

import com.torrerio.data.Geometry;

import java.util.LinkedHashMap;

public class TrackingLayer {

    private final LinkedHashMap<String, Geometry> geometries = new LinkedHashMap<>();

    public int add(Geometry geometry, String tag) {
        geometries.put(tag, geometry);
        return geometries.size() - 1;
    }

    public Geometry get(String tag) {
        return geometries.get(tag);
    }

    public int getCount() {
        return geometries.size();
    }

    public void clear() {
        geometries.clear();
    }
}
