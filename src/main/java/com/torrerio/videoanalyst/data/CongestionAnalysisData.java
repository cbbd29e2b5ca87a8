/*
 * One named road-congestion analysis area: caption, expression, geometry and enabled flag, fixed
 * by the constructor, plus result fields that callers update. averageSpeed, speedCount and
 * roadCongestionType have setters and nothing in the class computes them.
 */
package com.torrerio.videoanalyst.data;

import com.torrerio.data.Geometry;

/** 
 * @ClassName CongestionAnalysisData.java
 * @Description 道路拥堵分析数据
 */

public class CongestionAnalysisData {

    private String caption;
    private String expression;
    private Geometry geometry = null;
    private boolean enable = false;
    /**
     * Starts at 0 and is changed only through setAverageSpeed.
     */
    private double averageSpeed = 0;
    /**
     * Count that goes with averageSpeed; starts at 0 and is changed only through setSpeedCount.
     */
    private int speedCount = 0;
    /**
     * Null until a caller sets a classification, e.g. from getRoadCongestion.
     */
    private RoadCongestionType roadCongestionType = null;

    public CongestionAnalysisData(String caption, String expression, Geometry geometry, boolean enable) {
        this.caption = caption;
        this.expression = expression;
        this.geometry = geometry;
        this.enable = enable;
    }

    public String getCaption() {
        return caption;
    }

    public String getExpression() {
        return expression;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public boolean isEnable() {
        return enable;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getSpeedCount() {
        return speedCount;
    }

    public void setSpeedCount(int speedCount) {
        this.speedCount = speedCount;
    }

    public RoadCongestionType getRoadCongestionType() {
        return roadCongestionType;
    }

    public void setRoadCongestionType(RoadCongestionType roadCongestionType) {
        this.roadCongestionType = roadCongestionType;
    }
}
