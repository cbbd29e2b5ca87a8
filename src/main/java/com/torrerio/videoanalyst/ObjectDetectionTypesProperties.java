/*
 * Reads localized strings from the TargetDetectionTypes resource bundle using one locale that
 * every caller shares. It also lists the bundle's keys with String_ removed. Calling setLocale
 * changes the locale for all later lookups.
 */
package com.torrerio.videoanalyst;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

public class ObjectDetectionTypesProperties {
    private static Locale locale = Locale.getDefault();

    private final static String bundleName = "TargetDetectionTypes";

    public final static String IGNORE_STR = "String_";

    public final static String getString(String key) {
        return getString(bundleName, key);
    }

    public final static String getString(String bundleName, String key) {
        String value = "";
        ResourceBundle resourceSite = ResourceBundle.getBundle(bundleName, getLocale());
        if (resourceSite != null) {
            try {
                // A missing key raises MissingResourceException, and that exception reaches the
                // caller.
                value = resourceSite.getString(key);
            } catch (Exception e) {
                throw e;
            }
        }
        return value;
    }

    public final static Locale getLocale() {
        return locale;
    }

    /**
     * Replaces the shared static locale, so every later lookup through this class uses the new
     * locale.
     */
    public static void setLocale(String language, String country) {
        ObjectDetectionTypesProperties.locale = new Locale(language, country);
    }

    public static ArrayList<String> getAllObjectDetectionTypesKey(){
        ArrayList<String> key = new ArrayList<>();
        ResourceBundle resourceSite = ResourceBundle.getBundle("TargetDetectionTypes", getLocale());
        Enumeration<String> keys = resourceSite.getKeys();
        while (keys.hasMoreElements()) {
            // Every occurrence of String_ is removed, not only a leading one: String_car becomes
            // car.
            key.add(keys.nextElement().replace(IGNORE_STR, ""));
        }
        return key;
    }
}
