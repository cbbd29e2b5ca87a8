/*
 * Holds the drawing style for a detected object. This is one box style and four text styles, for
 * label, speed, violation and plate number. It also holds flags for label display, a valid width
 * and height range, and speed calculation. clone gives a copy with its own five sub-styles. save
 * writes everything into a DOM element, and parse reads it back from an element in the same
 * layout, writing into the existing sub-style objects. save and parse must agree on the child
 * element names and attribute names.
 */
package com.torrerio.videoanalyst.data;

import com.torrerio.videoanalyst.utilities.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ObjectDetectionStyle implements Cloneable {
    private BoxStyle boxStyle;
    private VideoTextStyle videoTextStyleLabel;
    private VideoTextStyle videoTextStyleSpeed;
    private VideoTextStyle videoTextStyleViolation;
    private VideoTextStyle videoTextStylePlateNumber;

    private boolean showLabel;

    private int validRangeWidth = 0;
    private int validRangeHeight = 0;

    /**
     * Starts true, whereas showLabel starts false.
     */
    private boolean calculationSpeed = true;

    /**
     * Builds default sub-styles, because clone, save and parse call methods on each sub-style
     * without a null check.
     */
    public ObjectDetectionStyle() {
        boxStyle = new BoxStyle();
        videoTextStyleLabel = new VideoTextStyle();
        videoTextStyleSpeed = new VideoTextStyle();
        videoTextStyleViolation = new VideoTextStyle();
        videoTextStylePlateNumber = new VideoTextStyle();
    }

    /**
     * Keeps the five sub-styles by reference, so parse later changes the caller's objects in
     * place. showLabel, the valid range and calculationSpeed keep their defaults: false, 0, 0 and
     * true.
     */
    public ObjectDetectionStyle(BoxStyle boxStyle, VideoTextStyle textStyleLabel, VideoTextStyle textStyleSpeed, VideoTextStyle textStyleViolation, VideoTextStyle textStylePlateNumber) {
        this.boxStyle = boxStyle;
        this.videoTextStyleLabel = textStyleLabel;
        this.videoTextStyleSpeed = textStyleSpeed;
        this.videoTextStyleViolation = textStyleViolation;
        this.videoTextStylePlateNumber = textStylePlateNumber;
    }

    public BoxStyle getBoxStyle() {
        return boxStyle;
    }

    public void setBoxStyle(BoxStyle geoStyle) {
        this.boxStyle = geoStyle;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public int getValidRangeWidth() {
        return validRangeWidth;
    }

    /**
     * Returns this so width and height can be set in one chained call; the other setters return
     * void.
     */
    public ObjectDetectionStyle setValidRangeWidth(int validRangeWidth) {
        this.validRangeWidth = validRangeWidth;
        return this;
    }

    public int getValidRangeHeight() {
        return validRangeHeight;
    }

    public ObjectDetectionStyle setValidRangeHeight(int validRangeHeight) {
        this.validRangeHeight = validRangeHeight;
        return this;
    }

    public VideoTextStyle getVideoTextStyleLabel() {
        return videoTextStyleLabel;
    }

    public void setVideoTextStyleLabel(VideoTextStyle textStyleLabel) {
        this.videoTextStyleLabel = textStyleLabel;
    }

    public VideoTextStyle getVideoTextStyleSpeed() {
        return videoTextStyleSpeed;
    }

    public void setVideoTextStyleSpeed(VideoTextStyle textStyleSpeed) {
        this.videoTextStyleSpeed = textStyleSpeed;
    }

    public VideoTextStyle getVideoTextStyleViolation() {
        return videoTextStyleViolation;
    }

    public void setVideoTextStyleViolation(VideoTextStyle textStyleViolation) {
        this.videoTextStyleViolation = textStyleViolation;
    }

    public VideoTextStyle getVideoTextStylePlateNumber() {
        return videoTextStylePlateNumber;
    }

    public void setVideoTextStylePlateNumber(VideoTextStyle textStylePlateNumber) {
        this.videoTextStylePlateNumber = textStylePlateNumber;
    }

    public boolean isCalculationSpeed() {
        return calculationSpeed;
    }

    public void setCalculationSpeed(boolean calculationSpeed) {
        this.calculationSpeed = calculationSpeed;
    }

    /**
     * super.clone copies every field, references included, so the five sub-styles are replaced
     * with their own clones; this keeps later edits to the copy away from the original. The
     * primitive assignments repeat what super.clone already copied. Because the class implements
     * Cloneable, Object.clone does not throw here; if it did, the trace is printed and null is
     * returned.
     */
    @Override
    public ObjectDetectionStyle clone() {
        ObjectDetectionStyle objectDetectionStyle = null;
        try {
            objectDetectionStyle = (ObjectDetectionStyle) super.clone();

            objectDetectionStyle.boxStyle = this.boxStyle.clone();

            objectDetectionStyle.showLabel = this.showLabel;

            objectDetectionStyle.validRangeWidth = this.validRangeWidth;
            objectDetectionStyle.validRangeHeight = this.validRangeHeight;

            objectDetectionStyle.videoTextStyleLabel = this.videoTextStyleLabel.clone();
            objectDetectionStyle.videoTextStyleSpeed = this.videoTextStyleSpeed.clone();
            objectDetectionStyle.videoTextStyleViolation = this.videoTextStyleViolation.clone();
            objectDetectionStyle.videoTextStylePlateNumber = this.videoTextStylePlateNumber.clone();

            objectDetectionStyle.calculationSpeed = this.calculationSpeed;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return objectDetectionStyle;
    }

    /**
     * Each sub-style fills its own child element before that child is appended. The four scalar
     * fields go on the given element as attributes in String.valueOf form, for example
     * showLabel="false" and validRangeWidth="0".
     */
    public void save(Document document, Element element) {
        Element elementBoxStyle = document.createElement("boxStyle");
        boxStyle.save(elementBoxStyle);

        Element elementTextStyleLabel = document.createElement("textStyleLabel");
        videoTextStyleLabel.save(elementTextStyleLabel);

        Element elementTextStyleSpeed = document.createElement("textStyleSpeed");
        videoTextStyleSpeed.save(elementTextStyleSpeed);

        Element elementTextStyleViolation = document.createElement("textStyleViolation");
        videoTextStyleViolation.save(elementTextStyleViolation);

        Element elementTextStylePlateNumber = document.createElement("textStylePlateNumber");
        videoTextStylePlateNumber.save(elementTextStylePlateNumber);

        element.setAttribute("showLabel", String.valueOf(showLabel));
        element.setAttribute("validRangeWidth", String.valueOf(validRangeWidth));
        element.setAttribute("validRangeHeight", String.valueOf(validRangeHeight));
        element.setAttribute("calculationSpeed", String.valueOf(calculationSpeed));

        element.appendChild(elementBoxStyle);
        element.appendChild(elementTextStyleLabel);
        element.appendChild(elementTextStyleSpeed);
        element.appendChild(elementTextStyleViolation);
        element.appendChild(elementTextStylePlateNumber);
    }

    /**
     * Looks up each child by the name save used and lets the existing sub-style read it. A missing
     * attribute comes back from getAttribute as an empty string: Boolean.parseBoolean then gives
     * false, but Integer.parseInt throws NumberFormatException. In that case the sub-styles and
     * showLabel are already updated and the later fields stay unchanged.
     */
    public void parse(Element element) {
        boxStyle.parse(XmlUtilities.getChildElementNodeByName(element, "boxStyle"));
        videoTextStyleLabel.parse(XmlUtilities.getChildElementNodeByName(element, "textStyleLabel"));
        videoTextStyleSpeed.parse(XmlUtilities.getChildElementNodeByName(element, "textStyleSpeed"));
        videoTextStyleViolation.parse(XmlUtilities.getChildElementNodeByName(element, "textStyleViolation"));
        videoTextStylePlateNumber.parse(XmlUtilities.getChildElementNodeByName(element, "textStylePlateNumber"));

        showLabel = Boolean.parseBoolean(element.getAttribute("showLabel"));
        validRangeWidth = Integer.parseInt(element.getAttribute("validRangeWidth"));
        validRangeHeight = Integer.parseInt(element.getAttribute("validRangeHeight"));
        calculationSpeed = Boolean.parseBoolean(element.getAttribute("calculationSpeed"));
    }
}
