/*
 * Contract for a road grade: it gives a congestion level from a start speed and an end speed, plus
 * a caption and an identifier.
 */
package com.torrerio.videoanalyst.data;

public interface ICongestionRoad {
    /**
     * 获取道路拥堵情况
     */
    RoadCongestionType getRoadCongestion(double startSpeed, double endSpeed);

    /**
     *  道路等级的标题字符串
     */
    String getRoadCaption();

    String getID();
}
