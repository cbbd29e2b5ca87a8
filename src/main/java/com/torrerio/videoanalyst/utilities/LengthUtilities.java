/*
 * Converts distances between the units of a coordinate system, including from a linear unit to
 * degrees of arc on the system's spheroid. On any error the stack trace is printed and the input
 * distance is returned unchanged.
 */
package com.torrerio.videoanalyst.utilities;

import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Unit;

public class LengthUtilities {

    private LengthUtilities() {

    }

    /**
     * 将距离从PrjCoordSys的坐标单位转换到指定的单位
     * <br/>
     * 注意：坐标系类型为PCS_NON_EARTH时distance采用坐标系的坐标单位，否则按米处理
     * @param prjCoordSys
     * @param unit        待转换的目标单位
     * @param distance    待转换的距离值
     * @return
     */
    public static double convertDistance(PrjCoordSys prjCoordSys, Unit unit, double distance) {
        double newDistance = distance;
        try {
            // For any coordinate system other than a non-earth one, the input is taken as meters,
            // whatever its coordinate unit is.
            Unit fromUnit = Unit.METER;
            if (prjCoordSys.getType() == PrjCoordSysType.PCS_NON_EARTH) {
                fromUnit = prjCoordSys.getCoordUnit();
            }
            newDistance = convertDistance(prjCoordSys, fromUnit, unit, distance);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newDistance;
    }

    public static double convertDistance(PrjCoordSys prjCoordSys, Unit oldUnit, Unit newUnit, double distance) {
        double newDistance = distance;
        try {
            if (newUnit != oldUnit) {
                if (newUnit == Unit.DEGREE && prjCoordSys.getType() != PrjCoordSysType.PCS_NON_EARTH) {
                    double axis = prjCoordSys.getGeoCoordSys().getGeoDatum().getGeoSpheroid().getAxis();
                    // Degrees come from arc length: the distance is first scaled to meters by the
                    // ratio of the unit values, then multiplied by 360/(2πr), where r is the
                    // spheroid axis. With an axis of 6,378,137 m, 111,319.5 m gives about 1
                    // degree.
                    newDistance = 360 / (2 * Math.PI * axis) * distance * ((double) oldUnit.value() / (double) Unit.METER.value());
                } else {
                    // Any other pair of units is scaled by oldUnit.value()/newUnit.value(); the
                    // casts to double keep that ratio fractional.
                    newDistance = distance * ((double) oldUnit.value() / (double) newUnit.value());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newDistance;
    }

}
