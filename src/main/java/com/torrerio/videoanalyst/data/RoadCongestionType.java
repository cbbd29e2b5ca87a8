/*
 * Four congestion levels from serious to clear. Each carries a caption looked up in the properties
 * bundle once, when the enum class initializes; the caption field is set only there, so later
 * bundle changes do not reach it.
 */
package com.torrerio.videoanalyst.data;

import com.torrerio.videoanalyst.VideoAnalystProperties;

/**
 *  道路拥堵程度状态
 */
public enum RoadCongestionType {
    /**
     * 严重拥堵
     */
    SERIOUS_CONGESTION(VideoAnalystProperties.getString("String_SeriousCongestion")),
    /**
     * 中度拥堵
     */
    MODERATE_CONGESTION(VideoAnalystProperties.getString("String_ModerateCongestion")),
    /**
     * 轻度拥堵
     */
    LIGHT_CONGESTION(VideoAnalystProperties.getString("String_LightCongestion")),
    /**
     * 畅通
     */
    CLEAR_CONGESTION(VideoAnalystProperties.getString("String_ClearCongestion"));

    private String caption;

    RoadCongestionType(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }
}
