/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

import java.util.ArrayList;

public class GeoText extends Geometry {

    private final ArrayList<TextPart> parts = new ArrayList<>();

    private TextStyle textStyle = new TextStyle();

    public int addPart(TextPart part) {
        parts.add(part);
        return parts.size() - 1;
    }

    public TextPart getPart(int index) {
        return parts.get(index);
    }

    public int getPartCount() {
        return parts.size();
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    @Override
    org.locationtech.jts.geom.Geometry toJts() {
        org.locationtech.jts.geom.Coordinate[] coordinates = new org.locationtech.jts.geom.Coordinate[parts.size()];
        for (int i = 0; i < coordinates.length; i++) {
            coordinates[i] = new org.locationtech.jts.geom.Coordinate(parts.get(i).getAnchorPoint().x, parts.get(i).getAnchorPoint().y);
        }
        return FACTORY.createMultiPointFromCoords(coordinates);
    }
}
