/*
 * Static string helpers for null checks, number checks, capitalisation and number formatting.
 */
package com.torrerio.videoanalyst.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtilities {

    /**
     * The pattern accepts an optional minus sign, digits and an optional fraction, so "+1", ".5"
     * and "1e3" do not match; inputs are trimmed first, so " 7 " does.
     */
    private static final Pattern NUMERIC_PATTERN = Pattern.compile("-?\\d+(\\.\\d+)?");

    private static final Pattern INTEGER_PATTERN = Pattern.compile("-?\\d+");

    private StringUtilities() {
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * 是否为数字，如跟踪ID "7"
     */
    public static boolean isNumeric(String str) {
        return !isNullOrEmpty(str) && NUMERIC_PATTERN.matcher(str.trim()).matches();
    }

    public static boolean isInteger(String str) {
        return !isNullOrEmpty(str) && INTEGER_PATTERN.matcher(str.trim()).matches();
    }

    /**
     * 首字母转大写，如 "light" 转为 "Light"
     */
    public static String toUpperCaseFirstOne(String str) {
        // A string that is null, empty or already capitalised is returned as given.
        if (isNullOrEmpty(str) || Character.isUpperCase(str.charAt(0))) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * 最多保留两位小数，去掉末尾的 0，如 25.50 转为 "25.5"，25.0 转为 "25"
     */
    public static String getAutoFitFormatString(double value) {
        // BigDecimal.valueOf throws NumberFormatException for NaN and infinities, so these are
        // returned as "NaN", "Infinity" or "-Infinity".
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // HALF_UP at two places turns 2.345 into 2.35, and toPlainString prints 100.00, stripped
        // to 1E+2, as "100" rather than in exponent form.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * 对象的显示文本，null 为空字符串
     */
    public static String getFormatString(Object value) {
        return value == null ? "" : value.toString();
    }
}
