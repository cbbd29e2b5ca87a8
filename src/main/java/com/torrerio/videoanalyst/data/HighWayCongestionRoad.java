/*
 * Builds the highway congestion grade. The caption comes from the properties bundle and goes to
 * the base class. The constructor then fills the inherited commonRoadCongestionRulers table with
 * one four-band ruler list for each key from 120 down to 60, in steps of 10. It also sets
 * extraRoadCongestionRulers to one more list. Each list is ordered serious, moderate, light,
 * clear, and each band's maximum equals the next band's minimum, so the bands cover every speed
 * from 0 upward without a gap. getInstance creates one shared instance on its first call and hands
 * that same object back on every later call.
 */
package com.torrerio.videoanalyst.data;

import com.torrerio.videoanalyst.VideoAnalystProperties;

import java.util.ArrayList;
import java.util.List;

public class HighWayCongestionRoad extends BaseCongestionRoad {
    /**
     * super must run first, so the caption is looked up inline in the call; the map filled below
     * must already exist once the base constructor returns, or the first put fails.
     */
    public HighWayCongestionRoad() {
        super(VideoAnalystProperties.getString("String_HighwayUrbanExpressway"));
        // The one local is reassigned to a fresh ArrayList before each table, so every key gets
        // its own list object even where the contents match.
        ArrayList<RoadCongestionRuler> roadCongestionRulers;

        // For key 120, speeds below 30 are serious, 30 up to below 50 moderate, 50 up to below 70
        // light, and 70 or more clear; a speed of exactly 50 matches the light ruler, not
        // moderate, because a ruler's maximum is exclusive.
        roadCongestionRulers = new ArrayList<>();
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_30);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_30_50);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_50_70);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_70);
        commonRoadCongestionRulers.put(120, roadCongestionRulers);

        roadCongestionRulers = new ArrayList<>();
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_25);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_25_45);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_45_65);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_65);
        commonRoadCongestionRulers.put(110, roadCongestionRulers);

        roadCongestionRulers = new ArrayList<>();
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_20);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_20_40);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_40_60);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_60);
        commonRoadCongestionRulers.put(100, roadCongestionRulers);

        // Keys 90 and 80 share the same serious and moderate ruler objects; they differ only from
        // 35 up, where light ends at 55 for 90 and at 50 for 80.
        roadCongestionRulers = new ArrayList<>();
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_20);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_20_35);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_35_55);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_55);
        commonRoadCongestionRulers.put(90, roadCongestionRulers);

        roadCongestionRulers = new ArrayList<>();
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_20);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_20_35);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_35_50);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_50);
        commonRoadCongestionRulers.put(80, roadCongestionRulers);

        // Keys 70 and 60 differ only above 30: light ends at 45 for 70 and at 40 for 60.
        roadCongestionRulers = new ArrayList<>();
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_20);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_20_30);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_30_45);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_45);
        commonRoadCongestionRulers.put(70, roadCongestionRulers);

        roadCongestionRulers = new ArrayList<>();
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_20);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_20_30);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_30_40);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_40);
        commonRoadCongestionRulers.put(60, roadCongestionRulers);

        // Same bands as the 60 table, but built as a separate list and stored in the inherited
        // extra field rather than under a key.
        roadCongestionRulers = new ArrayList<>();
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_SERIOUS_0_20);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_MODERATE_20_30);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_LIGHT_30_40);
        roadCongestionRulers.add(RoadCongestionRulerUtilities.ROAD_CONGESTION_RULER_CLEAR_40);
        extraRoadCongestionRulers = roadCongestionRulers;
    }

    @Override
    public String getID() {
        // A fixed identifier that does not depend on the localized caption.
        return "HighWayCongestionRoad";
    }

    /**
     * Stays null until the first getInstance call.
     */
    private static HighWayCongestionRoad instance = null;

    /**
     * Lazily creates the instance, so building the rule tables and reading the caption wait until
     * a caller first needs this grade.
     */
    public static HighWayCongestionRoad getInstance() {
        if (instance == null) {
            instance = new HighWayCongestionRoad();
        }

        return instance;
    }
}
