/*
 * Stand-in video for the stand-in AI engine: a text file instead of a real video.
 *
 *   fps=25                  header lines: frame rate, size, optional on-screen start clock
 *   size=1920x1080
 *   clock=09:30:00.000
 *   pace=40                 optional: milliseconds the engine takes per frame (default 0)
 *   broadband=512           optional: bandwidth of a live stream, reported once
 *   car,100,200,300,400,7;face,10,10,40,40;plate,150,350,210,380,A12345;action,1
 *
 * Every other line is one frame (frame 1 first) of objects separated by ';': a class with its
 * box, optional track id and optional confidence; a face box; a plate box and text; an action
 * count. Lines starting with '#' are comments.
 */
package com.torrerio.host.ai;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

public class StandInVideo {

    /**
     * One object of a frame: kind is a class name, "face", "plate" or "action".
     */
    public static class VideoObject {
        public String kind;
        public double[] box = new double[4];
        public String trackID = "";
        public double confidence = 1;
        public String plateText = "";
        public int actionCount;
    }

    public int framesPerSecond = 25;

    public int width = 1920;

    public int height = 1080;

    public LocalTime clock = null;

    public int pace = 0;

    public int broadband = -1;

    public final List<List<VideoObject>> frames = new ArrayList<>();

    public static StandInVideo read(String path) throws IOException {
        StandInVideo video = new StandInVideo();
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.startsWith("#")) {
                continue;
            } else if (line.startsWith("fps=")) {
                video.framesPerSecond = Integer.parseInt(line.substring(4));
            } else if (line.startsWith("size=")) {
                String[] size = line.substring(5).split("x");
                video.width = Integer.parseInt(size[0]);
                video.height = Integer.parseInt(size[1]);
            } else if (line.startsWith("broadband=")) {
                video.broadband = Integer.parseInt(line.substring(10));
            } else if (line.startsWith("pace=")) {
                video.pace = Integer.parseInt(line.substring(5));
            } else if (line.startsWith("clock=")) {
                video.clock = LocalTime.parse(line.substring(6));
            } else {
                video.frames.add(parseFrame(line));
            }
        }
        return video;
    }

    private static List<VideoObject> parseFrame(String line) {
        List<VideoObject> objects = new ArrayList<>();
        for (String item : line.split(";")) {
            String[] fields = item.trim().split(",");
            if (fields[0].isEmpty()) {
                continue;
            }
            VideoObject object = new VideoObject();
            object.kind = fields[0];
            if (object.kind.equals("action")) {
                object.actionCount = Integer.parseInt(fields[1]);
            } else {
                for (int i = 0; i < 4; i++) {
                    object.box[i] = Double.parseDouble(fields[i + 1]);
                }
                if (object.kind.equals("plate")) {
                    object.plateText = fields[5];
                } else if (!object.kind.equals("face")) {
                    object.trackID = fields.length > 5 ? fields[5] : "";
                    object.confidence = fields.length > 6 ? Double.parseDouble(fields[6]) : 1;
                }
            }
            objects.add(object);
        }
        return objects;
    }
}
