/*
 * Rule set for city main and secondary roads, shared as one lazily created instance. The
 * constructor registers four rules for each speed limit 80, 70, 60, 50 and 40, in descending
 * order, plus a fallback list. getRoadCongestion in the base class walks these lists in that
 * order, so the order of the put calls is part of the behaviour.
 */
package com.torrerio.videoanalyst.data;

import com.torrerio.videoanalyst.VideoAnalystProperties;

import java.util.ArrayList;

/** 
 * @ClassName CityCongestionRoad.java
 * @Description 城市主干道或次要道路的道路等级描述类
 */

public class CityCongestionRoad extends BaseCongestionRoad {

    /**
     * Created on the first getInstance call and reused afterwards; there is no synchronization.
     */
    private static CityCongestionRoad instance = null;

    private CityCongestionRoad() {
        // The caption is read from the properties key String_CityMainRoadSecondaryRoad.
        super(VideoAnalystProperties.getString("String_CityMainRoadSecondaryRoad"));
        // 80限速
        ArrayList<RoadCongestionRuler> roadCongestionRulers80 = new ArrayList<>();
        roadCongestionRulers80.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_20);
        roadCongestionRulers80.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_20_30);
        roadCongestionRulers80.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_30_45);
        roadCongestionRulers80.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_45);
        // Inserted first, so a limit of 80 or more checks this list before the lower ones.
        commonRoadCongestionRulers.put(80, roadCongestionRulers80);
        // 70限速
        ArrayList<RoadCongestionRuler> roadCongestionRulers70 = new ArrayList<>();
        roadCongestionRulers70.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_20);
        roadCongestionRulers70.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_20_30);
        roadCongestionRulers70.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_30_40);
        roadCongestionRulers70.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_40);
        commonRoadCongestionRulers.put(70, roadCongestionRulers70);
        // 60限速
        ArrayList<RoadCongestionRuler> roadCongestionRulers60 = new ArrayList<>();
        roadCongestionRulers60.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_20);
        roadCongestionRulers60.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_20_30);
        roadCongestionRulers60.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_30_35);
        roadCongestionRulers60.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_35);
        // A limit of 65 skips the 80 and 70 keys and starts here, since only keys not above the
        // limit are tried.
        commonRoadCongestionRulers.put(60, roadCongestionRulers60);
        // 50限速
        ArrayList<RoadCongestionRuler> roadCongestionRulers50 = new ArrayList<>();
        roadCongestionRulers50.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_15);
        roadCongestionRulers50.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_15_25);
        roadCongestionRulers50.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_25_30);
        roadCongestionRulers50.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_30);
        commonRoadCongestionRulers.put(50, roadCongestionRulers50);
        // 40限速
        ArrayList<RoadCongestionRuler> roadCongestionRulers40 = new ArrayList<>();
        roadCongestionRulers40.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_15);
        roadCongestionRulers40.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_15_20);
        roadCongestionRulers40.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_20_25);
        roadCongestionRulers40.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_25);
        // Lowest key: any limit below 40 matches no keyed list and goes straight to the fallback
        // rules.
        commonRoadCongestionRulers.put(40, roadCongestionRulers40);
        // 其他
        ArrayList<RoadCongestionRuler> roadCongestionRulersExtra = new ArrayList<>();
        roadCongestionRulersExtra.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_10);
        roadCongestionRulersExtra.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_10_20);
        roadCongestionRulersExtra.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_20_25);
        roadCongestionRulersExtra.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_25);
        // Replaces the base class's empty fallback list; it is used only when no keyed list
        // matches.
        this.extraRoadCongestionRulers = roadCongestionRulersExtra;
    }

    @Override
    public String getID() {
        // Fixed identifier, separate from the caption, which comes from properties.
        return "CityCongestionRoad";
    }

    public static CityCongestionRoad getInstance() {
        if (instance == null) {
            instance = new CityCongestionRoad();
        }
        return instance;
    }

}
