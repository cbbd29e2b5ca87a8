/*
 * Label of one detected class with a display caption, interned per type string in a static cache.
 * getDetectionType returns the same instance for equal strings across all models, with the type as
 * its first caption, so a caption change is seen everywhere.
 */
package com.torrerio.videoanalyst.model;

import java.util.HashMap;

public class DetectionType {
    private String type;
    private String caption;

    /**
     * Never cleared, and keyed by the type given at creation even if setStrType later changes it.
     */
    private static HashMap< String, DetectionType > detectionTypeCache = new HashMap<>();

    public static synchronized DetectionType getDetectionType(String type) {
        if (!detectionTypeCache.containsKey(type)) {
            detectionTypeCache.put(type, new DetectionType(type, type));
        }
        return detectionTypeCache.get(type);
    }

    private DetectionType(String strType, String strCaption) {
        this.type = strType;
        this.caption = strCaption;
    }

    public String getStrType() {
        return type;
    }

    public void setStrType(String strType) {
        this.type = strType;
    }

    public String getStrCaption() {
        return caption;
    }

    public void setStrCaption(String strCaption) {
        this.caption = strCaption;
    }

    @Override
    public String toString() {
        return "DetectionType{" +
                "type='" + type + '\'' +
                ", caption='" + caption + '\'' +
                '}';
    }
}
