/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.caliberation;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A video's parameters ordered by the time they take effect.
 */
public class VideoParameters {

    private final ArrayList<VideoParameter> items = new ArrayList<>();

    public void add(VideoParameter videoParameter) {
        items.add(videoParameter);
        items.sort(Comparator.comparingDouble(VideoParameter::getTime));
    }

    public int size() {
        return items.size();
    }

    public VideoParameter getAt(int index) {
        return items.get(index);
    }

    public void clear() {
        items.clear();
    }

    /**
     * The parameter in force at the time (seconds), the first one before it starts, or null
     * when there is none.
     */
    public VideoParameter get(double time) {
        VideoParameter result = items.isEmpty() ? null : items.get(0);
        for (VideoParameter item : items) {
            if (item.getTime() <= time) {
                result = item;
            }
        }
        return result;
    }

    public VideoParameter getVideoParameter(double time, int framesPerSecond) {
        return get(time);
    }
}
