/*
 * Line and fill settings for the box drawn around a detected object, with a deep-copying clone and
 * XML save and parse. save and parse use the same attribute names, so a saved element can be read
 * back.
 */
package com.torrerio.videoanalyst.data;

import java.awt.Color;

import org.w3c.dom.Element;

/**
 * 
 * @ClassName BoxStyle.java
 * @Description 视频识别区域标记的风格
 */
public class BoxStyle implements Cloneable {

    private Color lineColor;

    private boolean completelyFill;

    private Color fillForeColor;

    private int lineWidth;

    /**
     * Dotted by default; the other fields start at Java defaults: null colours, false fill and
     * width 0.
     */
    private boolean dottedLine = true;

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public boolean isCompletelyFill() {
        return completelyFill;
    }

    public void setCompletelyFill(boolean completelyFill) {
        this.completelyFill = completelyFill;
    }

    public Color getFillForeColor() {
        return fillForeColor;
    }

    public void setFillForeColor(Color fillForeColor) {
        this.fillForeColor = fillForeColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    /**
     * Rebuilds both colours from getRGB, so lineColor and fillForeColor must be non-null. new
     * Color(int) is always opaque, so any alpha is lost. The catch only prints the error and
     * returns null.
     */
    @Override
    public BoxStyle clone() {
        BoxStyle boxStyle = null;

        try {
            boxStyle = (BoxStyle) super.clone();
            boxStyle.lineColor = new Color(lineColor.getRGB());
            boxStyle.completelyFill = completelyFill;
            boxStyle.fillForeColor = new Color(fillForeColor.getRGB());
            boxStyle.lineWidth = lineWidth;
            boxStyle.dottedLine = dottedLine;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return boxStyle;
    }

    /**
     * Colours are written as signed ARGB ints, e.g. opaque red becomes "-65536". The fill colour
     * uses the attribute name "fillColor".
     */
    public void save(Element element) {
        element.setAttribute("lineColor", String.valueOf(lineColor.getRGB()));
        element.setAttribute("completelyFill", String.valueOf(completelyFill));
        element.setAttribute("fillColor", String.valueOf(fillForeColor.getRGB()));
        element.setAttribute("lineWidth", String.valueOf(lineWidth));
        element.setAttribute("dottedLine", String.valueOf(dottedLine));
    }

    /**
     * A missing attribute reads as "", which makes Integer.parseInt throw NumberFormatException
     * and Boolean.parseBoolean return false.
     */
    public void parse(Element element) {
        lineColor = new Color(Integer.parseInt(element.getAttribute("lineColor")));
        completelyFill = Boolean.parseBoolean(element.getAttribute("completelyFill"));
        fillForeColor = new Color(Integer.parseInt(element.getAttribute("fillColor")));
        lineWidth = Integer.parseInt(element.getAttribute("lineWidth"));
        dottedLine = Boolean.parseBoolean(element.getAttribute("dottedLine"));
    }

}
