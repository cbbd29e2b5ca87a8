/*
 * Looks up interface text by key in the VideoAnalyst resource bundle, for a locale that starts as
 * the JVM default and can be replaced.
 */
package com.torrerio.videoanalyst;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 视频智能分析的界面文本，来自资源包 VideoAnalyst
 */
public class VideoAnalystProperties {

    private static Locale locale = Locale.getDefault();

    private final static String bundleName = "VideoAnalyst";

    /**
     * The bundle is fetched on each call with the current locale, so setLocale affects the next
     * lookup, and an unknown key throws MissingResourceException.
     */
    public final static String getString(String key) {
        return ResourceBundle.getBundle(bundleName, getLocale()).getString(key);
    }

    public final static Locale getLocale() {
        return locale;
    }

    public static void setLocale(String language, String country) {
        VideoAnalystProperties.locale = new Locale(language, country);
    }
}
