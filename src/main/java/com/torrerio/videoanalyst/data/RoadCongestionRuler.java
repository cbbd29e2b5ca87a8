/*
 * A speed band tied to one congestion level, with an inclusive minimum, an exclusive maximum, and
 * no upper limit for the clear level.
 */
package com.torrerio.videoanalyst.data;

public class RoadCongestionRuler {
    private RoadCongestionType congestionType;
    private int minSpeed;
    private int maxSpeed;

    /**
     * 畅通等级不检查最大速度，代表没有上限
     */
    public RoadCongestionRuler(RoadCongestionType roadCongestionType, int minSpeed, int maxSpeed) {
        this.congestionType = roadCongestionType;
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    /**
     * 判断速度是否落在该等级的速度范围内
     */
    public boolean isContainerSpeed(double averageSpeed) {
        /**
         * 最小速度达到和大于，对于最畅通的情况则直接取最低速度就是
         */
        if (congestionType == RoadCongestionType.CLEAR_CONGESTION && averageSpeed >= minSpeed) {
            return true;
        }

        // For example, a 20–40 ruler accepts 20 and 39.9 but rejects 40. A clear ruler below its
        // minimum fails the same minimum test here, so its -1 maximum has no effect.
        return averageSpeed >= minSpeed && averageSpeed < maxSpeed;
    }

    public RoadCongestionType getRoadCongestion() {
        return this.congestionType;
    }
}
