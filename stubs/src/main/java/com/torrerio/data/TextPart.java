/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

public class TextPart {

    private final String text;

    private final Point2D anchorPoint;

    public TextPart(String text, Point2D anchorPoint) {
        this.text = text;
        this.anchorPoint = anchorPoint;
    }

    public String getText() {
        return text;
    }

    public Point2D getAnchorPoint() {
        return anchorPoint;
    }
}
