/*
 * Runs the local player and its analyst environment end to end on small text videos written to a
 * temporary folder, then checks what reaches the screen, the result events and the disk. Each test
 * calls one of the open helpers to build a VideoManager, the environment and the analysts, tunes
 * analyst parameters, and then calls play, which starts the named analysts and blocks until
 * playback stops. A result-changed listener copies the current results into frames by frame index,
 * and an abnormal listener collects message texts, so the assertions run on those collections
 * after playback. The cross-tracking tests build a video dataset instead, so the player can switch
 * videos during a run.
 */
package com.torrerio.videoanalyst.environment;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoRegion3D;
import com.torrerio.data.Point3D;
import com.torrerio.data.Point3Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Unit;
import com.torrerio.host.player.LocalVideoPlayProvider;
import com.torrerio.host.player.LocalVideoPlayer;
import com.torrerio.videoanalyst.model.DetectionType;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.data.SpacialAnalystData;
import com.torrerio.videoanalyst.enity.VideoAnalystCrossTracking;
import com.torrerio.videoanalyst.enity.VideoAnalystObjectStatic;
import com.torrerio.videoanalyst.enity.VideoAnalystSpeed;
import com.torrerio.videoanalyst.enity.VideoAnalystUsePreDetectionResult;
import com.torrerio.videoanalyst.enity.VideoAnalystViolation;
import com.torrerio.videoanalyst.pythonbackstage.BackstageSession;
import com.torrerio.videomap.caliberation.PinHoleCamera;
import com.torrerio.videomap.caliberation.VideoManager;
import com.torrerio.videomap.caliberation.VideoParameter;
import com.torrerio.videomap.caliberation.VideoToolKit;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.torrerio.videoanalyst.core.VideoAnalystFunctionKey.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LocalPlaybackTest {

    @TempDir
    Path folder;

    /**
     * One player per test instance; open binds the environment to it and play drives its provider.
     */
    final LocalVideoPlayer player = new LocalVideoPlayer();
    VideoAnalystEnvironmentLocal environment;
    /**
     * Maps frame index to a copy of that frame's results. The TreeMap keeps keys in frame order,
     * which the cross-tracking test relies on when it slices keySet, and the synchronized wrapper
     * serializes the listener's writes against the test's reads.
     */
    final Map<Integer, List<VideoAnalystResult>> frames = Collections.synchronizedMap(new TreeMap<>());
    /**
     * Abnormal-information texts in arrival order; tests assert their exact contents or that there
     * are none.
     */
    final List<String> abnormal = Collections.synchronizedList(new ArrayList<>());

    /**
     * The host's part of local playback: a player with a video, its environment, the analysts.
     */
    private LocalPlaybackTest open(List<String> lines, String... analysts) throws Exception {
        // Single-video manager with start time 0, a non-earth metre dataset and one 1920x1080
        // parameter at frame 0, matching the size written into the video header.
        VideoManager videoManager = new VideoManager();
        videoManager.setAddress(videoFile("local.video", lines));
        videoManager.setStartTime(new Date(0));
        videoManager.setDataset(new DatasetVector("Videos", new PrjCoordSys(PrjCoordSysType.PCS_NON_EARTH, Unit.METER)));
        videoManager.getVideoParameters().add(new VideoParameter(0, 1920, 1080, new PinHoleCamera(0, 0, 0.05, false)));
        return open(videoManager, analysts);
    }

    /**
     * Writes a text video: an fps and size header, then one line per frame. Each line is a
     * semicolon-separated list of detections, so "car,300,300,600,600" is a car from 300,300 to
     * 600,600, and an empty line is a frame with nothing in it.
     */
    private String videoFile(String name, List<String> lines) throws Exception {
        Path video = folder.resolve(name);
        Files.writeString(video, "fps=25\nsize=1920x1080\n" + String.join("\n", lines) + "\n");
        return video.toString();
    }

    private LocalPlaybackTest open(VideoManager videoManager, String... analysts) throws Exception {
        // The environment wraps the player and is then set back on it, so the player and the
        // environment refer to each other.
        BackstageSession.configure();
        player.setVideoManager(videoManager);
        environment = new VideoAnalystEnvironmentLocal(player);
        player.setVideoAnalystEnvironment(environment);
        environment.registerPythonAnalystResultMessageEvent();
        player.openVideoNotShowFirstFrame();
        environment.addVideoAnalystAbnormalInformationListener((key, text) -> abnormal.add(text));
        // Only state-2 events are recorded, and the list is copied so each entry keeps that
        // frame's results as they were when the event fired.
        environment.addVideoAnalystResultChangedListener(event -> {
            if (event.getState() == 2) {
                frames.put(event.getFrameIndex(), new ArrayList<>(environment.getCurrentVideoAnalystResults()));
            }
        });
        // Analysts are created here but run only once play starts them, so tests can set their
        // parameters in between.
        for (String analyst : analysts) {
            environment.createAnalyst(analyst);
        }
        return this;
    }

    private void play(String... analysts) throws InterruptedException {
        for (String analyst : analysts) {
            environment.startAnalyst(analyst);
        }
        // Starts the provider and then blocks with a limit of 20000 until playback stops, so the
        // assertions see every frame's events.
        player.getVideoPlayProvider().playing();
        player.getVideoPlayProvider().waitStopped(20000);
    }

    @Test
    void framesAreSentCompressedAndResultsLandAtFullFrameCoordinates() throws Exception {
        open(List.of("car,300,300,600,600", "car,330,300,630,600"));
        // With auto-compress on, the test expects a scale of 3 on each axis and boxes back at
        // input coordinates: 300..600 on both axes gives Rectangle(300, 300, 300, 300).
        environment.setAutoCompress(true);
        play(OBJECTION_DETECTION);
        assertEquals(3.0, environment.getXScale());
        assertEquals(3.0, environment.getYScale());
        assertEquals(new Rectangle(300, 300, 300, 300), frames.get(1).get(0).getBounds());
        assertEquals(new Rectangle(330, 300, 300, 300), frames.get(2).get(0).getBounds());
        // The video has two frame lines, so playback ends on frame index 2.
        assertEquals(2, player.getVideoPlayProvider().getPlayFrameIndex());
    }

    @Test
    void faceAndPlateMosaicsPixelateOnlyTheirBoxes() throws Exception {
        open(List.of("face,100,100,160,160;plate,400,400,480,440,B12345"));
        play(FACE_MOSAIC, LICENSE_PLATE_MOSAIC);
        // Compares the shown frame with the provider's generated frame 1 over the top-left 600x600
        // area, which holds both boxes.
        BufferedImage shown = player.getShownImage();
        BufferedImage original = LocalVideoPlayProvider.frameImage(1920, 1080, 1);
        Rectangle face = new Rectangle(100, 100, 60, 60);
        // The plate box is 400..480 by 400..440, but it is checked as 82x42, covering 400..481 by
        // 400..441.
        Rectangle plate = new Rectangle(400, 400, 82, 42);
        int changedInside = 0;
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                boolean same = shown.getRGB(x, y) == original.getRGB(x, y);
                // Outside both boxes every pixel must match exactly. Inside them, changed pixels
                // are only counted, because a mosaic may leave some pixels at their original
                // value.
                if (face.contains(x, y) || plate.contains(x, y)) {
                    changedInside += same ? 0 : 1;
                } else {
                    assertTrue(same, x + "," + y);
                }
            }
        }
        // More than half the pixels in the two boxes must differ: (3600 + 3444) / 2 = 3522.
        assertTrue(changedInside > (60 * 60 + 82 * 42) / 2);
    }

    @Test
    void overSpeedAndViolationWritePicturesNamedByVideoTime() throws Exception {
        // The car lines go into open's text video at fps 25, so frame n lies n * 40 ms after start
        // time 0.
        open(BackstageSession.movingCar(40, 0, 18, 500, ""), SPEED_LIMIT_ANALYSIS, VIOLATION);
        VideoAnalystSpeed speed = (VideoAnalystSpeed) environment.getVideoAnalyst(SPEED_LIMIT_ANALYSIS);
        speed.getVideoAnalystParameter().setOverSpeedImageFolderPath(folder.resolve("speed").toString());
        // Both output folders exist before playback; the test later lists each folder and expects
        // exactly one picture in it.
        Files.createDirectories(folder.resolve("speed"));
        VideoAnalystViolation violation = (VideoAnalystViolation) environment.getVideoAnalyst(VIOLATION);
        violation.getVideoAnalystParameter().setViolationOutputFolderPath(folder.resolve("violation").toString());
        Files.createDirectories(folder.resolve("violation"));
        // A 20 by 40 ground rectangle from the origin, given to the violation analyst as zone
        // data.
        com.torrerio.data.GeoRegion zone = new com.torrerio.data.GeoRegion();
        zone.addPart(new com.torrerio.data.Point2Ds(new com.torrerio.data.Point2D[]{new com.torrerio.data.Point2D(0, 0),
                new com.torrerio.data.Point2D(20, 0), new com.torrerio.data.Point2D(20, 40), new com.torrerio.data.Point2D(0, 40)}));
        violation.getVideoAnalystParameter().getViolationData().add(new SpacialAnalystData("Zone", "", zone, true));
        // Violation is stopped at the frame-1 event, so the test expects only the frame-1
        // violation picture.
        environment.addVideoAnalystResultChangedListener(event -> {
            if (event.getFrameIndex() == 1) {
                environment.stopAnalyst(VIOLATION);
            }
        });
        play(OBJECTION_DETECTION, OBJECT_TRACKING, SPEED_LIMIT_ANALYSIS, VIOLATION);
        // Speed 81 first appears at frame 38. The picture name uses 38 * 40 = 1520 ms, formatted,
        // with colons replaced by dashes.
        assertEquals(81, frames.get(38).get(0).getSpeed());
        String second1 = VideoToolKit.SIMPLE_DATE_FORMAT_Y_M_D_H_M_SECOND.format(new Date(38 * 40)).replace(":", "-");
        File speedPicture = folder.resolve("speed").resolve(second1 + "-Hypervelocity.png").toFile();
        assertEquals(List.of(speedPicture.getName()), List.of(folder.resolve("speed").toFile().list()));
        // Samples the pixel 100 to the right of x 666 and 16 above y 500 and expects it to be pure
        // red.
        assertEquals(Color.RED.getRGB(), ImageIO.read(speedPicture).getRGB(666 + 100, 500 - 16));
        // Frame 1 lies at 40 ms, which gives the violation picture's name.
        String second0 = VideoToolKit.SIMPLE_DATE_FORMAT_Y_M_D_H_M_SECOND.format(new Date(40)).replace(":", "-");
        assertEquals(List.of(second0 + "-violation.png"), List.of(folder.resolve("violation").toFile().list()));
    }

    @Test
    void preDetectionResultsComeFromTheDatasetAndAreCountedOnce() throws Exception {
        // Forty empty frame lines, so every result in this test comes from the dataset and none
        // from the video.
        open(Collections.nCopies(40, ""), USE_PRE_DETECTION_RESULT, OBJECT_STATIC);
        DatasetVector results = new DatasetVector("Pre", new PrjCoordSys(PrjCoordSysType.PCS_NON_EARTH, Unit.METER));
        // Frames 1..25: person track 4 with speed 42 on frames 1..12; truck track 9 on frames 1..6
        // and 9..25, absent on frames 7 and 8. Person boxes sit at x = frame and truck boxes at x
        // = frame + 100.
        for (int frame = 1; frame <= 25; frame++) {
            if (frame <= 12) {
                results.addRecord(box(frame), Map.of("FrameID", frame, "Class", "person", "TrackID", 4, "Speed", 42));
            }
            if (frame <= 6 || frame >= 9) {
                results.addRecord(box(frame + 100), Map.of("FrameID", frame, "Class", "truck", "TrackID", 9));
            }
        }
        VideoAnalystUsePreDetectionResult pre = (VideoAnalystUsePreDetectionResult) environment.getVideoAnalyst(USE_PRE_DETECTION_RESULT);
        pre.getVideoAnalystParameter().setDatasetUsePreDetectionResult(results);
        // The pre-detection analyst becomes the environment's frame processor before play.
        environment.setProcessFrame(pre);
        ((VideoAnalystObjectStatic) environment.getVideoAnalyst(OBJECT_STATIC)).getVideoAnalystParameter().setTargetDisappearCount(3);
        ((VideoAnalystObjectStatic) environment.getVideoAnalyst(OBJECT_STATIC)).getVideoAnalystParameter().setTargetExistCount(4);
        play(OBJECTION_DETECTION, USE_PRE_DETECTION_RESULT, OBJECT_STATIC);
        VideoAnalystResult first = frames.get(1).get(0);
        // box(1) spans x 1..11 and y 10..20 in ground units; the test expects it as a 200x200
        // pixel rectangle at (20, 680).
        assertEquals(new Rectangle(20, 680, 200, 200), first.getBounds());
        assertEquals(4, first.getTrackID());
        assertEquals(42, first.getSpeed());
        assertEquals("person", first.getDetectionType().getStrType());
        // Frame 7 holds only the person and frame 12 holds both. Frame 26 is past the last record
        // and is empty.
        assertEquals(1, frames.get(7).size());
        assertEquals(2, frames.get(12).size());
        assertTrue(frames.get(26).isEmpty());
        Map<String, Integer> passes = new TreeMap<>();
        // Collects pass counts by type caption from the tracking manager's static data. With exist
        // count 4 and disappear count 3, the person is expected to be counted once and the truck
        // not at all.
        environment.getVideoAnalystObjectTracking().getTrackingDataManager().getCurrentStaticData()
                .forEach(staticData -> passes.put(staticData.getTypeCaption(), staticData.getPassCount()));
        assertEquals(1, passes.get(DetectionType.getDetectionType("person").getStrCaption()));
        assertEquals(0, passes.get(DetectionType.getDetectionType("truck").getStrCaption()));
    }

    /**
     * Closed ring x..x+10 by 10..20, with its first point repeated as the last.
     */
    private static GeoRegion3D box(double x) {
        GeoRegion3D region = new GeoRegion3D();
        region.addPart(new Point3Ds(new Point3D[]{new Point3D(x, 20, 0), new Point3D(x, 10, 0), new Point3D(x + 10, 10, 0),
                new Point3D(x + 10, 20, 0), new Point3D(x, 20, 0)}));
        return region;
    }

    @Test
    void searchImageFindsAPictureCutFromTheCurrentFrame() throws Exception {
        // One frame with one car, played with cross tracking only, so the shown image exists to
        // cut a picture from.
        open(List.of("car,300,300,600,600"), CROSS_TRACKING);
        play(CROSS_TRACKING);
        VideoAnalystCrossTracking crossTracking = (VideoAnalystCrossTracking) environment.getVideoAnalyst(CROSS_TRACKING);
        File picture = folder.resolve("cut.png").toFile();
        // Cuts a 120x90 piece at (700, 300) from the shown frame, clear of the car box at
        // 300..600.
        ImageIO.write(player.getShownImage().getSubimage(700, 300, 120, 90), "png", picture);
        crossTracking.searchImage(picture.getPath(), 0.99, "B12345");
        // Waiting on an empty task lets the Swing event queue run everything queued before it, so
        // any work searchImage queued there has run before the assertions.
        SwingUtilities.invokeAndWait(() -> { });
        // The found rectangle is expected to be one pixel smaller than the cut in each dimension:
        // 119x89.
        assertEquals(new Rectangle2D.Double(700, 300, 119, 89), crossTracking.getTrackingRectangle());
        assertEquals("B12345", crossTracking.getCrossTrackingPlateNumber());

        // An 8-pixel black-and-white checkerboard that the test expects to match no area of the
        // frame at 0.99 similarity.
        BufferedImage unrelated = new BufferedImage(120, 90, BufferedImage.TYPE_3BYTE_BGR);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 120; x++) {
                unrelated.setRGB(x, y, ((x / 8 + y / 8) % 2 == 0) ? 0xFFFFFF : 0);
            }
        }
        ImageIO.write(unrelated, "png", picture);
        crossTracking.searchImage(picture.getPath(), 0.99, "");
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, abnormal.size());
        assertEquals("No area similar to " + picture.getPath() + " found (similarity threshold 99%)", abnormal.get(0));
        // The failed search adds exactly one abnormal message and leaves the previous rectangle
        // set.
        assertNotEquals(null, crossTracking.getTrackingRectangle());
    }

    /**
     * Base time in milliseconds for the video records; addVideo adds the start and end seconds to
     * it.
     */
    private static final long T0 = 100000000;

    /**
     * A video dataset record: address, start and end time (seconds from T0), ground origin.
     */
    private void addVideo(DatasetVector videos, String address, int start, int end, double originX, double originY) {
        // Each record stores the address, the time span, a 1920x1080 size, the ground origin and
        // 0.05 units per pixel, with the point geometry at the same origin.
        videos.addRecord(new com.torrerio.data.GeoPoint(originX, originY), Map.of(VideoManager.FIELD_ADDRESS, address,
                VideoManager.FIELD_START_TIME, new Date(T0 + start * 1000L), VideoManager.FIELD_END_TIME, new Date(T0 + end * 1000L),
                VideoManager.FIELD_VIDEO_WIDTH, 1920, VideoManager.FIELD_VIDEO_HEIGHT, 1080,
                VideoManager.FIELD_ORIGIN_X, originX, VideoManager.FIELD_ORIGIN_Y, originY, VideoManager.FIELD_UNITS_PER_PIXEL, 0.05));
    }

    /**
     * The tracked car drives right, seen on every other frame, and leaves video a after 26 frames;
     * videos b and c cover the time.
     */
    private VideoAnalystCrossTracking trackCarAcrossVideos(DatasetVector videos, boolean withOtherVideos) throws Exception {
        List<String> a = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            a.add(i < 26 && i % 2 == 0 ? "car," + (1000 + 20 * i) + ",500," + (1200 + 20 * i) + ",700,7" : "");
        }
        // Video a covers seconds 0..10 at origin (0, 0).
        addVideo(videos, videoFile("a.video", a), 0, 10, 0, 0);
        if (withOtherVideos) {
            List<String> b = new ArrayList<>();
            for (int i = 1; i <= 200; i++) {
                // Videos b and c have 200 lines: 139 empty ones, then a car with id 3 moving 20
                // pixels per line from x 0.
                b.add(i < 140 ? "" : "car," + 20 * (i - 140) + ",500," + (200 + 20 * (i - 140)) + ",700,3");
            }
            // Video b starts 5 s before a and runs to second 20 at origin (80, 0); c has the same
            // span at origin (500, 500).
            addVideo(videos, videoFile("b.video", b), -5, 20, 80, 0);
            addVideo(videos, videoFile("c.video", b), -5, 20, 500, 500);
        } else {
            // Without b, only c remains, and it starts at second 5, so no record covers the early
            // seconds in which the car leaves a.
            addVideo(videos, videoFile("c.video", List.of("")), 5, 20, 500, 500);
        }
        Recordset recordset = videos.getRecordset(false, CursorType.STATIC);
        // The manager is built from the dataset's records. Frame 1 carries track 7, so playback
        // begins on a.
        VideoManager videoManager = new VideoManager(recordset);
        videoManager.build();
        open(videoManager, CROSS_TRACKING);
        environment.setAutoCompress(true);
        VideoAnalystCrossTracking crossTracking = (VideoAnalystCrossTracking) environment.getVideoAnalyst(CROSS_TRACKING);
        // The initial tracking rectangle equals the car's first box in a, 1000..1200 by 500..700.
        crossTracking.setTrackingRectangle(new Rectangle2D.Double(1000, 500, 200, 200));
        crossTracking.setCrossTrackingPlateNumber("B12345");
        return crossTracking;
    }

    @Test
    void aLostTargetIsFollowedIntoTheVideoThatCoversItsWay() throws Exception {
        DatasetVector videos = new DatasetVector("Videos", new PrjCoordSys(PrjCoordSysType.PCS_NON_EARTH, Unit.METER));
        VideoAnalystCrossTracking crossTracking = trackCarAcrossVideos(videos, true);
        List<String> switchedTo = new ArrayList<>();
        crossTracking.addCrossTrackingSwitchVideo(videoManager -> switchedTo.add(videoManager.getAddress()));
        play(OBJECTION_DETECTION, OBJECT_TRACKING, CROSS_TRACKING);
        // After the event queue is drained, a second wait covers playback of b, which the switch
        // started.
        SwingUtilities.invokeAndWait(() -> { });
        player.getVideoPlayProvider().waitStopped(20000);
        assertEquals(7, frames.get(1).get(0).getTrackID());
        String b = folder.resolve("b.video").toString();
        assertEquals(List.of(b), switchedTo);
        assertEquals(b, player.getVideoManager().getAddress());
        // Keys at positions 36 and 37 are 37 and 162: recording of a ends at frame 37 and resumes
        // at frame 162 of b.
        assertEquals(List.of(37, 162), new ArrayList<>(frames.keySet()).subList(36, 38));
        // The handed-over result keeps track id 7 and the plate set on the analyst, even though
        // b's lines carry id 3.
        VideoAnalystResult handedOver = frames.get(163).get(0);
        assertEquals(7, handedOver.getTrackID());
        assertEquals("B12345", handedOver.getPlateNumber());
        assertEquals(7, frames.get(200).get(0).getTrackID());
        assertTrue(abnormal.isEmpty());
    }

    @Test
    void aLostTargetWithNoVideoCoveringTheTimeIsReported() throws Exception {
        DatasetVector videos = new DatasetVector("Videos", new PrjCoordSys(PrjCoordSysType.PCS_NON_EARTH, Unit.METER));
        trackCarAcrossVideos(videos, false);
        play(OBJECTION_DETECTION, OBJECT_TRACKING, CROSS_TRACKING);
        // With no covering video there is exactly one message naming the lost target and the
        // dataset, and playback ends at frame 37 of a.
        assertEquals(List.of("Target 7 is lost: no video of Videos covers the current time"), abnormal);
        assertEquals(37, player.getVideoPlayProvider().getPlayFrameIndex());
    }
}
