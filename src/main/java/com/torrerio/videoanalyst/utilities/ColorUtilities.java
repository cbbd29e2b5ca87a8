/*
 * Formats colours as text for display or storage.
 */
package com.torrerio.videoanalyst.utilities;

import java.awt.Color;

/**
 * 颜色工具类
 */
public class ColorUtilities {

    private ColorUtilities() {
    }

    /**
     * 不含透明度的十六进制颜色，如 "#FF0000"
     */
    public static String toHexStringWithoutAlpha(Color color) {
        // Each channel prints as two uppercase hex digits and alpha is dropped, so translucent
        // blue still gives "#0000FF".
        return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }
}
