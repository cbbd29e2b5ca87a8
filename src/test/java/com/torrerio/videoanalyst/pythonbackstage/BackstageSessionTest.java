/*
 * Tests the Python analysis environment end to end through BackstageSession. Covered are analyst
 * creation and enabling, the history messages and per-frame results of a played video, failure
 * when the file is gone, and routing of tagged messages to a child player. Also covered are
 * detection filtering by area, valid bounds and size, track ids, and pass counting. Most tests
 * build a session from video text and adjust analyst parameters before start. They then play the
 * video and read the frames, history or pass-count maps that the session filled.
 */
package com.torrerio.videoanalyst.pythonbackstage;

import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoText;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.mapping.TrackingLayer;
import com.torrerio.videoanalyst.core.PythonProcessCommunicationBase;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.data.SpacialAnalystData;
import com.torrerio.videoanalyst.data.StaticData;
import com.torrerio.videoanalyst.enity.VideoAnalystLicensePlateDetection;
import com.torrerio.videoanalyst.enity.VideoAnalystPushLiveStream;
import com.torrerio.videoanalyst.enity.VideoAnalystSpeed;
import com.torrerio.videoanalyst.enity.VideoAnalystVideoAction;
import com.torrerio.videoanalyst.enity.VideoAnalystViolation;
import com.torrerio.videoanalyst.environment.VideoAnalystEnvironmentPython;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;
import com.torrerio.videomap.caliberation.VideoManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.torrerio.videoanalyst.core.VideoAnalystFunctionKey.*;
import static com.torrerio.videoanalyst.pythonbackstage.BackstageSession.movingCar;
import static com.torrerio.videoanalyst.pythonbackstage.BackstageSession.video;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BackstageSessionTest {

    @TempDir
    Path folder;

    /**
     * These are the keys the registry test creates and checks one by one; detection and tracking
     * are not in this list but are started by name later.
     */
    private static final String[] KEYS = {CROSS_TRACKING, LICENSE_PLATE_DETECTION, FACE_MOSAIC, LICENSE_PLATE_MOSAIC,
            SPEED_LIMIT_ANALYSIS, OBJECT_STATIC, VIOLATION, USE_PRE_DETECTION_RESULT, RESULT_SAVE, RESULT_COMBINE_SAVE,
            PUSH_LIVE_STREAM, VIDEO_ACTION};

    @Test
    void registryBuildsEnablesAndFreesEveryAnalyst() throws Exception {
        // An empty video containing only the two header lines; this test never plays it.
        BackstageSession session = new BackstageSession(folder, video("", List.of()), KEYS);
        VideoAnalystEnvironmentPython environment = session.environment;
        AtomicInteger typeChanges = new AtomicInteger();
        // Counts detection-type change events across the start and stop calls below.
        environment.addVideoAnalystDetectionTypeChangedListener(typeChanges::incrementAndGet);
        for (String key : KEYS) {
            // Each created analyst has the class that the utilities map to its key, and starts
            // disabled.
            assertEquals(VideoAnalystUtilities.getVideoAnalystClass(key), environment.getVideoAnalyst(key).getClass());
            assertFalse(environment.isAnalyst(key));
        }
        PythonProcessCommunicationBase communication = environment.getPythonProcessCommunication();
        environment.startAnalyst(OBJECT_STATIC);
        assertTrue(environment.isAnalyst(OBJECT_STATIC));
        // With an analyst enabled the communication is not free, and stopping that analyst frees
        // it again.
        assertFalse(communication.isFree());
        environment.stopAnalyst(OBJECT_STATIC);
        assertTrue(communication.isFree());
        environment.startAnalyst(OBJECTION_DETECTION);
        environment.startAnalyst(VIDEO_ACTION);
        // The stopAnalyst call without arguments stops both enabled analysts at once.
        environment.stopAnalyst();
        assertFalse(environment.isAnalyst());
        assertTrue(communication.isFree());
        // The expected five equals the number of start and stop calls made after the listener was
        // added.
        assertEquals(5, typeChanges.get());
    }

    @Test
    void sessionReportsFrameRateSizeFramesAndEnd() throws Exception {
        // Adds a broadband=512 header line and three frames of the moving car, with only detection
        // enabled.
        BackstageSession session = new BackstageSession(folder, video("broadband=512\n", movingCar(3, 100, 10, 200, "")))
                .start(OBJECTION_DETECTION).play();
        String address = session.video.toString();
        // History lines carry the player's caption in brackets and the full video path, while
        // video-history lines carry neither.
        assertTrue(session.history.contains("[Cam]Live stream bandwidth of " + address + ": 512/s"));
        assertTrue(session.videoHistory.contains("Live stream bandwidth: 512/s"));
        assertTrue(session.history.contains("[Cam]Frame rate of " + address + " received: 25"));
        assertTrue(session.history.contains("[Cam]Size of " + address + " received: 1920 x 1080"));
        // The end-of-analysis report is the last history entry by the time play returns.
        assertTrue(session.history.get(session.history.size() - 1).startsWith("[Cam]Analysis of " + address + " ended, "));
        assertTrue(session.videoHistory.contains("Analysing frame 3"));
        // Frames are numbered from 1, one for each video line, so three car lines give the keys 1,
        // 2 and 3.
        assertEquals(List.of(1, 2, 3), new ArrayList<>(session.frames.keySet()));
        assertTrue(session.success);
    }

    @Test
    void aVideoThatCannotBeOpenedEndsUnsuccessfully() throws Exception {
        // The video text is empty and the file is deleted before play, so the process is sent a
        // path that no longer exists.
        BackstageSession session = new BackstageSession(folder, "").start(OBJECTION_DETECTION);
        java.nio.file.Files.delete(session.video);
        // play still returns, because the finished listener fires with success false.
        session.play();
        assertFalse(session.success);
        assertTrue(session.videoHistory.contains("Failed to open the video"));
    }

    @Test
    void taggedReportsGoToTheChildPlayer() throws Exception {
        // The parent session is never played; the child is reached only through the tagged message
        // below.
        BackstageSession session = new BackstageSession(folder, video("", movingCar(2, 100, 10, 200, ""))).start(OBJECTION_DETECTION);
        VideoPlayerPython child = new VideoPlayerPython();
        child.setVideoManager(new VideoManager());
        VideoAnalystEnvironmentPython childEnvironment = (VideoAnalystEnvironmentPython) child.getVideoAnalystEnvironment();
        // v2 is both the child's own analyst address and the name it is registered under with the
        // parent.
        childEnvironment.setAnalystVideoAddress("v2");
        List<Boolean> childFinished = new ArrayList<>();
        childEnvironment.addVideoAnalystFinishedListener((player, address, success) -> childFinished.add(success));
        session.environment.addChildVideoPlayerPython("v2", child);
        // The address message carries v2 in brackets before the path, so the child, not the
        // parent, receives the frame rate and the end.
        session.environment.getPythonProcessCommunication().sendMessage(
                "SuperMapVideoAddressStart[v2]" + session.video + "SuperMapVideoAddressEnd");
        // Polls up to 100 times at 50 ms intervals, about five seconds in all, until the child
        // reports its end.
        for (int i = 0; i < 100 && childFinished.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of(true), childFinished);
        assertEquals(25, child.getVideoPlayProvider().getFramesPerSecond());
        // The parent's frame rate stays 0, showing that the tagged reports did not reach it.
        assertEquals(0, session.player.getVideoPlayProvider().getFramesPerSecond());
    }

    @Test
    void detectionKeepsSupportedLargeEnoughResultsAndLabelsThem() throws Exception {
        // a car, a car below the 74x74 minimum size, and a car outside the detection area
        List<String> lines = List.of("car,100,200,300,400;car,500,200,560,260;car,1500,200,1700,400");
        // One frame line holding three detections separated by semicolons; analysis starts only
        // after the area and label settings below.
        BackstageSession session = new BackstageSession(folder, video("", lines));
        GeoRegion area = new GeoRegion();
        area.addPart(new Point2Ds(new Point2D[]{new Point2D(0, 0), new Point2D(50, 0), new Point2D(50, 54), new Point2D(0, 54)}));
        session.environment.getVideoAnalystObjectDetection().getVideoAnalystParameter().setDetectionArea(area);
        // Turns on the car label, which display writes as the text object read below.
        session.environment.getVideoAnalystObjectDetection().getVideoAnalystParameter().getSupportObjectDetection().get("car").setShowLabel(true);
        session.start(OBJECTION_DETECTION).play();
        List<VideoAnalystResult> results = session.frames.get(1);
        assertEquals(1, results.size());
        VideoAnalystResult car = results.get(0);
        // Bounds are x, y, width and height, so the corners (100, 200) and (300, 400) give a 200
        // by 200 box.
        assertEquals(new java.awt.Rectangle(100, 200, 200, 200), car.getBounds());
        // Track id, speed and plate are set by hand after play, only to check the label format.
        car.setTrackID(7);
        car.setSpeed(40);
        car.setPlateNumber("ABC");
        TrackingLayer trackingLayer = new TrackingLayer();
        car.display(trackingLayer);
        // The label joins the capitalized class, the track id, the speed with km/h and the plate
        // with hyphens. The text is stored under Detection1_temp and the box under Detection1.
        assertEquals("Car-7-40km/h-ABC", ((GeoText) trackingLayer.get("Detection1_temp")).getPart(0).getText());
        assertNotNull(trackingLayer.get("Detection1"));
    }

    @Test
    void validBoundsCountedFromTheBottomKeepTheCarsInside() throws Exception {
        // valid bounds 580..1080 up from the bottom are the pixel rows 0..500
        List<String> lines = List.of("car,100,100,300,300;car,100,700,300,900");
        BackstageSession session = new BackstageSession(folder, video("", lines));
        // Only the first car, at rows 100 to 300, lies within those rows; the second car, at rows
        // 700 to 900, is dropped.
        session.player.getVideoManager().getVideoParameters().getAt(0).setValidBounds(new java.awt.Rectangle(0, 580, 1920, 500));
        session.start(OBJECTION_DETECTION).play();
        List<VideoAnalystResult> results = session.frames.get(1);
        assertEquals(1, results.size());
        assertEquals(new java.awt.Rectangle(100, 100, 200, 200), results.get(0).getBounds());
    }

    @Test
    void trackRecordsGiveIdsAndTrackingIdsFilterThem() throws Exception {
        // The sixth field of each detection is its track id from the video, here 7 and 8.
        List<String> lines = List.of("car,100,200,300,400,7;car,800,200,1000,400,8");
        BackstageSession session = new BackstageSession(folder, video("", lines));
        // Only id 8 is in the tracking list, so the car with id 7 reads back -1, while 8 keeps its
        // id and gets tracking data.
        session.environment.getVideoAnalystObjectTracking().getVideoAnalystParameter().getTrackingIDs().add(8);
        session.start(OBJECTION_DETECTION, OBJECT_TRACKING).play();
        List<VideoAnalystResult> results = session.frames.get(1);
        // Results keep the order of the detections on the video line.
        assertEquals(-1, results.get(0).getTrackID());
        assertEquals(8, results.get(1).getTrackID());
        assertTrue(session.environment.getVideoAnalystObjectTracking().getTrackingDataManager().getTrackingData().containsKey(8));
    }

    @Test
    void aCarThatLeftIsCountedOnce() throws Exception {
        // The car is present for 25 frames, followed by 35 empty frames, 60 frames in all.
        List<String> lines = new ArrayList<>(movingCar(25, 100, 10, 200, ""));
        for (int i = 0; i < 35; i++) {
            lines.add("");
        }
        // OBJECT_STATIC is created in the constructor and then enabled together with detection and
        // tracking.
        BackstageSession session = new BackstageSession(folder, video("", lines), OBJECT_STATIC)
                .start(OBJECTION_DETECTION, OBJECT_TRACKING, OBJECT_STATIC).play();
        // The car is last seen at frame 25. The count is still 0 at frame 50, 25 frames later, and
        // is 1 by frame 55, 30 frames later, and stays 1 at frame 60.
        assertEquals(0, passCount(session, 50));
        assertEquals(1, passCount(session, 55));
        assertEquals(1, passCount(session, 60));
    }

    private static int passCount(BackstageSession session, int frame) {
        // A frame with no snapshot counts as 0.
        return session.passCounts.getOrDefault(frame, 0);
    }
}
