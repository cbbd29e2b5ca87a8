/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

import java.awt.Color;

public class GeoStyle {

    private Color lineColor = Color.BLACK;

    private int markerSymbolID;

    private Size2D markerSize;

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public int getMarkerSymbolID() {
        return markerSymbolID;
    }

    public void setMarkerSymbolID(int markerSymbolID) {
        this.markerSymbolID = markerSymbolID;
    }

    public Size2D getMarkerSize() {
        return markerSize;
    }

    public void setMarkerSize(Size2D markerSize) {
        this.markerSize = markerSize;
    }
}
