/*
 * Shared, prebuilt rulers that the road grades assemble into band tables. Each name gives the
 * level and the bounds, with the minimum inclusive and the maximum exclusive, as
 * RoadCongestionRuler.isContainerSpeed checks them. The bounds are whole numbers in the same unit
 * as the average speed passed to that check. One instance may sit in several tables, as
 * SERIOUS_0_20 does in the highway grade. RoadCongestionRuler has no setters, so these rulers do
 * not change after class initialization.
 */
package com.torrerio.videoanalyst.data;

/**
 * 按平均速度划分的道路拥堵等级规则
 */
public class RoadCongestionRulerUtilities {
    /**
     * Every serious band starts at 0, and every other ruler here starts higher, so a negative
     * average speed matches none of the rulers in this class.
     */
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_SERIOUS_0_10 = new RoadCongestionRuler(RoadCongestionType.SERIOUS_CONGESTION, 0, 10);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_SERIOUS_0_15 = new RoadCongestionRuler(RoadCongestionType.SERIOUS_CONGESTION, 0, 15);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_SERIOUS_0_20 = new RoadCongestionRuler(RoadCongestionType.SERIOUS_CONGESTION, 0, 20);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_SERIOUS_0_25 = new RoadCongestionRuler(RoadCongestionType.SERIOUS_CONGESTION, 0, 25);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_SERIOUS_0_30 = new RoadCongestionRuler(RoadCongestionType.SERIOUS_CONGESTION, 0, 30);


    /**
     * A moderate band's minimum equals the maximum of the serious band it is paired with, for
     * example SERIOUS_0_20 with MODERATE_20_35. A speed of exactly 20 therefore lands in moderate,
     * and no gap opens between the two.
     */
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_MODERATE_10_20 = new RoadCongestionRuler(RoadCongestionType.MODERATE_CONGESTION, 10, 20);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_MODERATE_15_20 = new RoadCongestionRuler(RoadCongestionType.MODERATE_CONGESTION, 15, 20);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_MODERATE_15_25 = new RoadCongestionRuler(RoadCongestionType.MODERATE_CONGESTION, 15, 25);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_MODERATE_20_30 = new RoadCongestionRuler(RoadCongestionType.MODERATE_CONGESTION, 20, 30);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_MODERATE_20_35 = new RoadCongestionRuler(RoadCongestionType.MODERATE_CONGESTION, 20, 35);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_MODERATE_20_40 = new RoadCongestionRuler(RoadCongestionType.MODERATE_CONGESTION, 20, 40);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_MODERATE_25_45 = new RoadCongestionRuler(RoadCongestionType.MODERATE_CONGESTION, 25, 45);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_MODERATE_30_50 = new RoadCongestionRuler(RoadCongestionType.MODERATE_CONGESTION, 30, 50);


    /**
     * Light bands follow the same pairing: after MODERATE_20_35, LIGHT_35_55 takes 35 up to but
     * not including 55.
     */
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_LIGHT_20_25 = new RoadCongestionRuler(RoadCongestionType.LIGHT_CONGESTION, 20, 25);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_LIGHT_25_30 = new RoadCongestionRuler(RoadCongestionType.LIGHT_CONGESTION, 25, 30);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_LIGHT_30_35 = new RoadCongestionRuler(RoadCongestionType.LIGHT_CONGESTION, 30, 35);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_LIGHT_30_40 = new RoadCongestionRuler(RoadCongestionType.LIGHT_CONGESTION, 30, 40);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_LIGHT_30_45 = new RoadCongestionRuler(RoadCongestionType.LIGHT_CONGESTION, 30, 45);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_LIGHT_35_50 = new RoadCongestionRuler(RoadCongestionType.LIGHT_CONGESTION, 35, 50);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_LIGHT_35_55 = new RoadCongestionRuler(RoadCongestionType.LIGHT_CONGESTION, 35, 55);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_LIGHT_40_60 = new RoadCongestionRuler(RoadCongestionType.LIGHT_CONGESTION, 40, 60);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_LIGHT_45_65 = new RoadCongestionRuler(RoadCongestionType.LIGHT_CONGESTION, 45, 65);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_LIGHT_50_70 = new RoadCongestionRuler(RoadCongestionType.LIGHT_CONGESTION, 50, 70);


    /**
     * Clear rulers pass -1 as the maximum, and isContainerSpeed returns true for them as soon as
     * the speed reaches the minimum. So CLEAR_55 accepts 55, 80 or any higher speed, and rejects
     * anything below 55.
     */
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_CLEAR_25 = new RoadCongestionRuler(RoadCongestionType.CLEAR_CONGESTION, 25, -1);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_CLEAR_30 = new RoadCongestionRuler(RoadCongestionType.CLEAR_CONGESTION, 30, -1);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_CLEAR_35 = new RoadCongestionRuler(RoadCongestionType.CLEAR_CONGESTION, 35, -1);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_CLEAR_40 = new RoadCongestionRuler(RoadCongestionType.CLEAR_CONGESTION, 40, -1);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_CLEAR_45 = new RoadCongestionRuler(RoadCongestionType.CLEAR_CONGESTION, 45, -1);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_CLEAR_50 = new RoadCongestionRuler(RoadCongestionType.CLEAR_CONGESTION, 50, -1);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_CLEAR_55 = new RoadCongestionRuler(RoadCongestionType.CLEAR_CONGESTION, 55, -1);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_CLEAR_60 = new RoadCongestionRuler(RoadCongestionType.CLEAR_CONGESTION, 60, -1);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_CLEAR_65 = new RoadCongestionRuler(RoadCongestionType.CLEAR_CONGESTION, 65, -1);
    public final static RoadCongestionRuler ROAD_CONGESTION_RULER_CLEAR_70 = new RoadCongestionRuler(RoadCongestionType.CLEAR_CONGESTION, 70, -1);

}
