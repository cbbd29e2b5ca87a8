package com.torrerio.videoanalyst.parameter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Cross tracking parameters. save and parse neither write nor read XML, so the valid distance is
 * held only in memory.
 */
public class VideoAnalystCrossTrackingParameter implements IVideoAnalystParameter {

    /**
     * Starts at -1 until setVideoValidDistance is called.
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

    }

    @Override
    public void parse(Element nodeItem) {

    }
}
