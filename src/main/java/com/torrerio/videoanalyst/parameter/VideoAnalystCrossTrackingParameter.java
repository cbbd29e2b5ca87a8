/*
 * Holds one number, the valid video distance, and writes it to or reads it from a child element
 * named videoValidDistance under the node it is given.
 */
package com.torrerio.videoanalyst.parameter;

import com.torrerio.videoanalyst.utilities.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Cross tracking parameters.
 */
public class VideoAnalystCrossTrackingParameter implements IVideoAnalystParameter {

    /**
     * Starts at -1 until set or parsed; save writes it as Double text, so -1 becomes "-1.0", which
     * parse reads back as -1.0.
     */
    private double videoValidDistance = -1;

    public VideoAnalystCrossTrackingParameter() {

    }

    public double getVideoValidDistance() {
        return videoValidDistance;
    }

    public void setVideoValidDistance(double videoValidDistance) {
        this.videoValidDistance = videoValidDistance;
    }

    @Override
    public void save(Document doc, Element nodeRoot) {
        Element elementVideoValidDistance = doc.createElement("videoValidDistance");
        elementVideoValidDistance.setTextContent(String.valueOf(videoValidDistance));
        nodeRoot.appendChild(elementVideoValidDistance);
    }

    @Override
    public void parse(Element nodeItem) {
        videoValidDistance = Double.parseDouble(XmlUtilities.getChildElementNodeByName(nodeItem, "videoValidDistance").getTextContent());
    }
}
