/*
 * Classifies a road's congestion from its speed limit and the measured average speed, using rule
 * lists that subclasses fill in their constructors. Lists keyed by speed limit sit in an
 * insertion-ordered map, and a fallback list is used when none of the keyed lists match.
 */
package com.torrerio.videoanalyst.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @ClassName BaseCongestionRoad.java
 * @Description 城市道路拥堵基类
 */
public abstract class BaseCongestionRoad implements ICongestionRoad {

    // 道路描述
    private String roadCaption = "";
    /**
     * Searched in insertion order, so subclasses should insert the highest limit first.
     */
    protected LinkedHashMap<Integer, ArrayList<RoadCongestionRuler>> commonRoadCongestionRulers = new LinkedHashMap<>();
    protected ArrayList<RoadCongestionRuler> extraRoadCongestionRulers = new ArrayList<>();

    public BaseCongestionRoad(String roadCaption) {
        this.roadCaption = roadCaption;
    }

    /*
     * 获取某个限速条件下，指定平均车速的道路拥堵类型
     */
    @Override
    public RoadCongestionType getRoadCongestion(double speedLimited, double averageSpeed) {
        // Any key not above speedLimited is a candidate; if its list has no matching rule, the
        // search goes on to later keys. Example: limit 75 skips 80 and tries 70, then 60, 50 and
        // 40.
        for (Integer integer : commonRoadCongestionRulers.keySet()) {
            if (speedLimited >= integer) {
                ArrayList<RoadCongestionRuler> roadCongestionRulers = commonRoadCongestionRulers.get(integer);
                for (RoadCongestionRuler roadCongestionRuler : roadCongestionRulers) {
                    if (roadCongestionRuler.isContainerSpeed(averageSpeed)) {
                        return roadCongestionRuler.getRoadCongestion();
                    }
                }
            }
        }
        for (RoadCongestionRuler extraRoadCongestionRuler : extraRoadCongestionRulers) {
            if (extraRoadCongestionRuler.isContainerSpeed(averageSpeed)) {
                return extraRoadCongestionRuler.getRoadCongestion();
            }
        }
        // Null when no keyed or fallback rule contains the average speed.
        return null;
    }

    @Override
    public String getRoadCaption() {
        return roadCaption;
    }

}
