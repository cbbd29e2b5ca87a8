/*
 * Stand-in for the AI engine (the separate Python process of the real product, with its YOLO
 * models and ffmpeg, which can't be had here). It reacts to the library's wire messages and
 * reports, in the engine's wire format, what a StandInVideo file holds and the switches allow.
 */
package com.torrerio.host.ai;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the engine's wire messages from a StandInVideo text file instead of analysing pictures:
 * the switches and filters that receive stores only decide which objects of a frame's line are
 * reported, and in which sections. In backstage play, openVideo starts a daemon thread that
 * reports the file's header values and then each frame's line, pausing by the file's pace.
 * Otherwise answerFrame answers each frame image that is sent. Unlike a real detector, it never
 * looks at image content.
 */
public class StandInAnalystEngine {

    private static final DateTimeFormatter CLOCK_READING = DateTimeFormatter.ofPattern("HHmmssSSS");

    private static final Pattern REQUEST = Pattern.compile("SuperMap(\\w+?)Start(\\[[^\\]]*\\])?(.*)SuperMap\\1End", Pattern.DOTALL);

    private final Consumer<String> reporter;

    private final boolean backstagePlay;

    private volatile boolean detection, tracking, face, plateArea, plateText, videoAction, returnTimeStamp;

    private volatile Set<String> detectionTypes = null;

    private volatile double confidence = 0;

    private volatile StandInVideo video = null;

    private volatile String videoTag = "";

    private Thread playThread = null;

    /**
     * @param reporter      receives each report
     * @param backstagePlay true: a video address starts playback here; false: frames arrive as
     *                      images and each is answered with its line of the video
     */
    public StandInAnalystEngine(Consumer<String> reporter, boolean backstagePlay) {
        this.reporter = reporter;
        this.backstagePlay = backstagePlay;
    }

    public void receive(String message) {
        switch (message) {
            case "SuperMapDetection": detection = true; return;
            case "SuperMapNotDetection": detection = false; return;
            case "SuperMapTracking": tracking = true; return;
            case "SuperMapNotTracking": tracking = false; return;
            case "SuperMapFaceDetection": face = true; return;
            case "SuperMapNotFaceDetection": face = false; return;
            case "SuperMapLicensePlateDetection": plateArea = true; return;
            case "SuperMapNotLicensePlateDetection": plateArea = false; return;
            case "SuperMapResetTracker": info("", "tracker reset"); return;
            default:
        }
        if (message.startsWith("SuperMapFrameIndexStart")) {
            answerFrame(message.substring("SuperMapFrameIndexStart".length()));
            return;
        }
        Matcher matcher = REQUEST.matcher(message);
        if (!matcher.matches()) {
            info("", "unknown message " + message);
            return;
        }
        String tag = matcher.group(2) == null ? "" : matcher.group(2);
        String value = matcher.group(3);
        switch (matcher.group(1)) {
            case "VideoAddress": openVideo(tag, value); break;
            case "DetectionTypes": detectionTypes = new HashSet<>(Arrays.asList(value.split(","))); break;
            case "Conf": confidence = Double.parseDouble(value); break;
            case "LicensePlateTextRecognition": plateText = value.startsWith("True"); break;
            case "VideoActionAnalyst": videoAction = value.startsWith("True"); break;
            case "ReturnTimeStamp": returnTimeStamp = value.startsWith("True"); break;
            case "SaveImageStr": info(tag, "save image " + value); break;
            case "SaveVideo": info(tag, "save video " + value); break;
            case "SaveVideoFolder": info(tag, "save video folder " + value); break;
            case "PushLiveStream": info(tag, value.startsWith("True") ? "push live stream " + value.substring(5) : "stop push live stream"); break;
            case "DrawStr": info(tag, "draw " + value); break;
            case "TrackerMethod": info(tag, "tracker method " + value); break;
            default: info(tag, matcher.group(1) + " " + value);
        }
    }

    /**
     * Reports an info line for a request, kept on the requesting video by its [address].
     */
    private void info(String tag, String text) {
        reporter.accept(tag.isEmpty() ? "Info: " + text : "SuperMap" + tag + "Info: " + text);
    }

    private void report(String message) {
        reporter.accept(videoTag.isEmpty() ? message : "SuperMap" + videoTag + message.substring("SuperMap".length()));
    }

    private void openVideo(String tag, String address) {
        stop();
        videoTag = tag;
        try {
            video = StandInVideo.read(address);
        } catch (IOException e) {
            video = null;
        }
        if (backstagePlay) {
            StandInVideo playing = video;
            playThread = new Thread(() -> play(playing), "stand-in engine");
            playThread.setDaemon(true);
            playThread.start();
        }
    }

    private void play(StandInVideo playing) {
        if (playing != null) {
            report("SuperMapVideoFPS" + playing.framesPerSecond);
            report("SuperMapVideoSize" + playing.width + "-" + playing.height);
            if (playing.broadband >= 0) {
                report("SuperMapBroadband" + playing.broadband);
            }
            for (int i = 1; i <= playing.frames.size() && !Thread.currentThread().isInterrupted(); i++) {
                if (returnTimeStamp && playing.clock != null) {
                    long millis = (i - 1) * 1000L / playing.framesPerSecond;
                    report("SuperMapRecognitionTimeResult" + playing.clock.plusNanos(millis * 1000000)
                            .format(CLOCK_READING) + "-0-" + i);
                }
                report("SuperMapFrameIndexStart" + i + "SuperMapFrameIndexEnd" + frameBody(playing.frames.get(i - 1), 1, 1));
                try {
                    Thread.sleep(playing.pace);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        if (!Thread.currentThread().isInterrupted()) {
            report("SuperMapDetectionEnd");
        }
    }

    /**
     * Answers a frame image with that frame's line, its boxes scaled to the image's size.
     */
    private void answerFrame(String value) {
        int frameIndex = Integer.parseInt(value.substring(0, value.indexOf("SuperMapFrameIndexEnd")));
        String image = value.substring(value.indexOf("SuperMapImageStart") + "SuperMapImageStart".length(), value.indexOf("SuperMapImageEnd"));
        StandInVideo current = video;
        String body = "";
        if (current != null && frameIndex >= 1 && frameIndex <= current.frames.size()) {
            // Only the image's width and height are read, from the BMP header at byte 18
            // (little-endian width, then a height whose sign gives the row order), to rescale the
            // file's boxes; the pixels are ignored. For example, with a 1920x1080 file and a
            // 960x540 image the scale is 0.5, so a box starting at 100,200 is reported as 50,100.
            int[] size = bmpSize(Base64.getDecoder().decode(image));
            body = frameBody(current.frames.get(frameIndex - 1), size[0] * 1.0 / current.width, size[1] * 1.0 / current.height);
        }
        report("SuperMapFrameIndexStart" + frameIndex + "SuperMapFrameIndexEnd" + body);
    }

    private static int[] bmpSize(byte[] bmp) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bmp, 18, 8));
            return new int[]{Integer.reverseBytes(in.readInt()), Math.abs(Integer.reverseBytes(in.readInt()))};
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String frameBody(List<StandInVideo.VideoObject> objects, double xScale, double yScale) {
        StringBuilder detections = new StringBuilder();
        StringBuilder tracks = new StringBuilder();
        StringBuilder faces = new StringBuilder();
        StringBuilder plateAreas = new StringBuilder();
        StringBuilder plateTexts = new StringBuilder();
        int actionCount = 0;
        for (StandInVideo.VideoObject object : objects) {
            String box = (int) (object.box[0] * xScale) + "," + (int) (object.box[1] * yScale) + ","
                    + (int) (object.box[2] * xScale) + "," + (int) (object.box[3] * yScale) + ",";
            switch (object.kind) {
                case "face": faces.append(box); break;
                case "plate":
                    plateAreas.append(box);
                    plateTexts.append(object.plateText).append(",").append(box);
                    break;
                case "action": actionCount = object.actionCount; break;
                default:
                    if ((detectionTypes == null || detectionTypes.contains(object.kind)) && object.confidence >= confidence) {
                        detections.append(object.kind).append(",").append(box);
                        if (!object.trackID.isEmpty()) {
                            tracks.append(object.trackID).append(",").append(box);
                        }
                    }
            }
        }
        StringBuilder body = new StringBuilder();
        if (detection) {
            body.append("DetectionResultStart,").append(detections).append(tracking ? tracks : "").append("DetectionResultEnd");
        }
        if (face) {
            body.append("FaceStart,").append(faces).append("FaceEnd");
        }
        if (plateArea) {
            body.append("LicensePlateAreaStart,").append(plateAreas).append("LicensePlateAreaEnd");
        }
        if (plateText) {
            body.append("LicensePlateTextStart,").append(plateTexts).append("LicensePlateTextEnd");
        }
        if (videoAction) {
            body.append("VideoActionTextStart,").append(actionCount).append(",VideoActionTextEnd");
        }
        return body.toString();
    }

    /**
     * Stops playing the current video.
     */
    public void stop() {
        Thread thread = playThread;
        playThread = null;
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
