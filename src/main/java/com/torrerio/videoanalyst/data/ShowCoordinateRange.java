/*
 * Bit flags, each a distinct power of two from 0x0001 to 0x0040, so positions can be combined with
 * | and tested with &. NONE is a set bit, not zero. The private constructor prevents instances.
 */
package com.torrerio.videoanalyst.data;

/**
 * 显示目标坐标点的值的位置
 */
public class ShowCoordinateRange {
    public final static int NONE                 = 0x0001;
    public final static int TOP_LEFT             = 0x0002;
    public final static int TOP_RIGHT            = 0x0004;
    public final static int BOTTOM_RIGHT         = 0x0008;
    public final static int BOTTOM_LEFT          = 0x0010;
    /**
     * 绘制不在目标跟踪范围内时，显示一个底部位置的坐标
     */
    public final static int BOTTOM_CENTER        = 0x0020;
    /**
     * 在轨迹线上的每一个节点显示坐标值
     */
    public final static int NODE_POINT           = 0x0040;

    private ShowCoordinateRange() {

    }
}
