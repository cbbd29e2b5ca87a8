/*
 * Drives the analysts through BackstageSession, which plays a text video and records per-frame
 * results, abnormal messages, global messages, video history and the info lines sent to the
 * engine. Each test builds a session from a video and analyst keys, sets parameters on an analyst
 * fetched from the session's environment, starts the analysts and plays. It then checks results,
 * history lines carrying the "[Cam]Info: " prefix, and messages. The last two tests work on the
 * process communication object directly, covering wire messages, dispose and restart.
 */
package com.torrerio.videoanalyst.pythonbackstage;

import com.torrerio.data.GeoRegion;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.videoanalyst.core.PythonProcessCommunicationBase;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.data.SpacialAnalystData;
import com.torrerio.videoanalyst.enity.VideoAnalystLicensePlateDetection;
import com.torrerio.videoanalyst.enity.VideoAnalystPushLiveStream;
import com.torrerio.videoanalyst.enity.VideoAnalystSpeed;
import com.torrerio.videoanalyst.enity.VideoAnalystVideoAction;
import com.torrerio.videoanalyst.enity.VideoAnalystViolation;
import com.torrerio.videoanalyst.parameter.VideoAnalystSpeedParameter;
import com.torrerio.videomap.caliberation.CameraParameterSource;
import com.torrerio.videomap.caliberation.PinHoleCamera;
import com.torrerio.videomap.caliberation.VideoManager;
import com.torrerio.videomap.caliberation.realtime.CameraParameterService;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.torrerio.videoanalyst.core.VideoAnalystFunctionKey.*;
import static com.torrerio.videoanalyst.pythonbackstage.BackstageSession.movingCar;
import static com.torrerio.videoanalyst.pythonbackstage.BackstageSession.video;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AnalystJobsTest {

    @TempDir
    Path folder;

    /**
     * First result of a frame; frames are numbered from 1 in line order.
     */
    private static VideoAnalystResult result(BackstageSession session, int frame) {
        return session.frames.get(frame).get(0);
    }

    /**
     * History lines of one request kind, matched on the text after the "[Cam]Info: " prefix.
     */
    private static List<String> infos(BackstageSession session, String start) {
        return session.history.stream().filter(line -> line.startsWith("[Cam]Info: " + start)).collect(Collectors.toList());
    }

    private static VideoAnalystSpeedParameter speedParameter(BackstageSession session) {
        return ((VideoAnalystSpeed) session.environment.getVideoAnalyst(SPEED_LIMIT_ANALYSIS)).getVideoAnalystParameter();
    }

    @Test
    void aCarOverTheLimitIsMarkedReportedOnceAndImaged() throws Exception {
        // Over-limit record output and the image folder are set before start, so the first
        // over-limit frame can write both.
        BackstageSession session = new BackstageSession(folder, video("", movingCar(60, 0, 18, 500, "")), SPEED_LIMIT_ANALYSIS);
        speedParameter(session).setOutputLimitSpeedRecord(true);
        speedParameter(session).setOverSpeedImageFolderPath(folder.resolve("speeding").toString());
        session.start(OBJECTION_DETECTION, OBJECT_TRACKING, SPEED_LIMIT_ANALYSIS).play();
        // Frame 37 has no measured speed yet (-1); at frame 38 speed 81 appears with the
        // over-limit property. The abnormal message is expected once, carrying video time
        // 00:00:01.
        assertEquals(-1, result(session, 37).getSpeed());
        assertEquals(81, result(session, 38).getSpeed());
        assertEquals("Over speed limit", result(session, 38).getProperties());
        assertEquals(1, session.abnormal.size());
        assertTrue(session.abnormal.get(0).startsWith("speedLimitAnalysis:Target 7 over the speed limit at 00:00:01"));
        List<String> images = infos(session, "save image");
        assertEquals(1, images.size());
        // The image request carries frame 38, an empty field, the folder, the box 666,500,866,700
        // and the label 7(81km/h).
        assertTrue(images.get(0).startsWith("[Cam]Info: save image 38,," + folder.resolve("speeding")));
        assertTrue(images.get(0).endsWith(",666,500,866,700,7(81km/h)"));
    }

    @Test
    void aJitteredSampleIsRemovedBeforeTheSpeedIsMeasured() throws Exception {
        List<String> lines = movingCar(40, 1700, -8, 700, "");
        // Index 37 is frame 38, whose box jumps to x 1804, off the car's path; the test expects
        // that sample to be dropped and the speed to read 35.
        lines.set(37, "car,1804,700,2004,900,7");
        BackstageSession session = new BackstageSession(folder, video("", lines), SPEED_LIMIT_ANALYSIS)
                .start(OBJECTION_DETECTION, OBJECT_TRACKING, SPEED_LIMIT_ANALYSIS).play();
        assertEquals(35, result(session, 38).getSpeed());
    }

    @Test
    void parkingRequestsVideoByCycleAndStopsAfterTheDuration() throws Exception {
        List<String> lines = new ArrayList<>();
        // Sixty identical boxes describe a car that never moves, which parking analysis is
        // expected to mark as Parking.
        for (int i = 0; i < 60; i++) {
            lines.add("car,100,200,300,400,7");
        }
        BackstageSession session = new BackstageSession(folder, video("", lines), SPEED_LIMIT_ANALYSIS);
        speedParameter(session).setParkingAnalysis(true);
        speedParameter(session).setAbnormalVideoFolder(folder.resolve("abnormal").toString());
        // With save duration 200 and save cycle 400, the expected requests repeat folder, True,
        // False three times over the 60 frames.
        session.environment.setSaveVideoDuration(200);
        session.environment.setSaveVideoCycle(400);
        session.start(OBJECTION_DETECTION, OBJECT_TRACKING, SPEED_LIMIT_ANALYSIS).play();
        assertEquals("Parking", result(session, 38).getProperties());
        // substring(22) skips "[Cam]Info: save video " (22 characters) and keeps the first word of
        // the argument.
        List<String> requests = infos(session, "save video").stream().map(line -> line.substring(22).split(" ")[0]).collect(Collectors.toList());
        assertEquals(List.of("folder", "True", "False", "folder", "True", "False", "folder", "True", "False"), requests);
        // Both stop reasons are expected: one after the evidence is saved and one when the video
        // ends.
        assertTrue(session.videoHistory.contains("Stopped saving: evidence saved"));
        assertTrue(session.videoHistory.contains("Stopped saving: video ended"));
    }

    @Test
    void aNewAddressStopsTheSaveOfTheVideoBeingRecorded() throws Exception {
        BackstageSession session = new BackstageSession(folder, video("", Collections.nCopies(50, "car,100,200,300,400,7")), SPEED_LIMIT_ANALYSIS);
        speedParameter(session).setParkingAnalysis(true);
        speedParameter(session).setAbnormalVideoFolder(folder.resolve("abnormal").toString());
        // A child player with an empty VideoManager is registered under v2 before the address
        // changes.
        VideoPlayerPython child = new VideoPlayerPython();
        child.setVideoManager(new VideoManager());
        session.environment.addChildVideoPlayerPython("v2", child);
        List<String> reports = Collections.synchronizedList(new ArrayList<>());
        session.environment.getPythonProcessCommunication().addPythonAnalystResultMessageListener(reports::add);
        // At the frame-45 state-2 event the analysed address changes to "next"; the test expects a
        // report ending the save for the session's own video.
        session.environment.addVideoAnalystResultChangedListener(event -> {
            if (event.getState() == 2 && event.getFrameIndex() == 45) {
                session.environment.setAnalystVideoAddress("next");
            }
        });
        session.start(OBJECTION_DETECTION, OBJECT_TRACKING, SPEED_LIMIT_ANALYSIS).play();
        assertTrue(reports.contains("SuperMap[" + session.video + "]Info: save video False"));
    }

    @Test
    void congestionIsJudgedFromTheAverageSpeedEachInterval() throws Exception {
        List<String> lines = new ArrayList<>();
        // Three cars in lanes at y 100, 400 and 700, each with its right edge fixed at 1900 and
        // its left edge moving 7 pixels left per line; the header adds pace=25.
        for (int i = 0; i < 110; i++) {
            lines.add("car," + (1700 - 7 * i) + ",100,1900,300,1;car," + (1700 - 7 * i) + ",400,1900,600,2;car,"
                    + (1700 - 7 * i) + ",700,1900,900,3");
        }
        BackstageSession session = new BackstageSession(folder, video("pace=25\n", lines), SPEED_LIMIT_ANALYSIS);
        speedParameter(session).setCongestionAnalysis(true);
        session.start(OBJECTION_DETECTION, OBJECT_TRACKING, SPEED_LIMIT_ANALYSIS).play();
        // The global message is empty at frame 10 and reads Light congestion at frame 110, the
        // last frame.
        assertEquals("", session.globalMessages.get(10));
        assertEquals("Light congestion", session.globalMessages.get(110));
    }

    @Test
    void violationMarksCarsInTheAreaAndRequestsAnImageOncePerTrack() throws Exception {
        BackstageSession session = new BackstageSession(folder, video("", movingCar(30, 1700, -8, 700, "")), VIOLATION);
        GeoRegion zone = new GeoRegion();
        // Zone 50..80 by 5..15 in ground units.
        zone.addPart(new Point2Ds(new Point2D[]{new Point2D(50, 5), new Point2D(80, 5), new Point2D(80, 15), new Point2D(50, 15)}));
        VideoAnalystViolation violation = (VideoAnalystViolation) session.environment.getVideoAnalyst(VIOLATION);
        violation.getVideoAnalystParameter().getViolationData().add(new SpacialAnalystData("NoStopping", "", zone, true));
        violation.getVideoAnalystParameter().setViolationOutputFolderPath(folder.resolve("violations").toString());
        session.start(OBJECTION_DETECTION, OBJECT_TRACKING, VIOLATION).play();
        // The car is first inside at frame 14 and is still marked at 15, yet only one image
        // request is sent for its track.
        assertEquals("", result(session, 13).getProperties());
        assertEquals("NoStopping", result(session, 14).getProperties());
        assertEquals("NoStopping", result(session, 15).getProperties());
        assertEquals(1, infos(session, "save image").size());
    }

    @Test
    void platesAreAttachedToTheCarsAroundThem() throws Exception {
        // The plate box 160..240 by 340..380 lies inside the first car (100..300 by 200..400) and
        // outside the second, so only the first car gets the plate.
        List<String> lines = List.of("car,100,200,300,400;car,800,200,1000,400;plate,160,340,240,380,B12345");
        BackstageSession session = new BackstageSession(folder, video("", lines), LICENSE_PLATE_DETECTION);
        ((VideoAnalystLicensePlateDetection) session.environment.getVideoAnalyst(LICENSE_PLATE_DETECTION))
                .getVideoAnalystParameter().getCarClasses().add("car");
        // The class "car" was added to the analyst's car classes just above, before start.
        session.start(OBJECTION_DETECTION, LICENSE_PLATE_DETECTION).play();
        assertEquals("B12345", session.frames.get(1).get(0).getPlateNumber());
        assertEquals("", session.frames.get(1).get(1).getPlateNumber());
    }

    @Test
    void aNonZeroActionCountShowsTheFightLabel() throws Exception {
        // Action counts 0, 2 and 0; only the frame with a non-zero count shows Fight.
        BackstageSession session = new BackstageSession(folder, video("", List.of("action,0", "action,2", "action,0")), VIDEO_ACTION);
        VideoAnalystVideoAction action = (VideoAnalystVideoAction) session.environment.getVideoAnalyst(VIDEO_ACTION);
        Map<Integer, String> labels = new TreeMap<>();
        // Records the action label at each result event, keyed by frame.
        session.environment.addVideoAnalystResultChangedListener(event -> labels.put(event.getFrameIndex(), action.getAnalystResultStr()));
        session.start(VIDEO_ACTION).play();
        assertEquals("", labels.get(1));
        assertEquals("Fight", labels.get(2));
        assertEquals("", labels.get(3));
    }

    @Test
    void pushLiveStreamStartsWithTheHostsFfmpegAndDrawsEachResultChange() throws Exception {
        BackstageSession session = new BackstageSession(folder, video("", List.of("car,100,200,300,400")), PUSH_LIVE_STREAM);
        VideoAnalystPushLiveStream push = (VideoAnalystPushLiveStream) session.environment.getVideoAnalyst(PUSH_LIVE_STREAM);
        push.getVideoAnalystParameter().setAddress("rtmp://localhost/live");
        // The push is sent after the analysts start and before playback, and the stop is sent
        // after play returns.
        session.start(OBJECTION_DETECTION, PUSH_LIVE_STREAM);
        push.sendPushLiveStream();
        session.play();
        session.environment.getPythonProcessCommunication().sendStopPushLiveStream();
        // The start request is expected to name the host's ffmpeg path and the stream address. The
        // single frame's result is drawn once, with speed -1 and class car.
        assertTrue(infos(session, "push live stream C:/ffmpeg/ffmpeg.exe,").get(0).contains(",rtmp://localhost/live,"));
        assertEquals(List.of("[Cam]Info: draw 1,100,200,300,400,-1,car,,"), infos(session, "draw"));
        assertEquals(1, infos(session, "stop push live stream").size());
    }

    @Test
    void recognisedClockAnchorsTheCameraParameterService() throws Exception {
        // The clock header gives the video a readable time, and the camera takes its parameters
        // from the service under cam1.
        BackstageSession session = new BackstageSession(folder, video("clock=09:30:00\n", movingCar(5, 100, 10, 200, "")));
        session.player.getVideoManager().setCameraParameterSource(new CameraParameterSource(CameraParameterSource.Kind.CAMERA_PARAMETER_SERVICE, "cam1"));
        CameraParameterService.getInstance().addCameraParameter("cam1", 0, new PinHoleCamera(100, 100, 0.1, false));
        session.start(OBJECTION_DETECTION);
        // The time stamp is requested before playback; the test expects the recognised time
        // 9:30:0.40 and a second video parameter, with origin x 100, taken from the service.
        session.environment.getPythonProcessCommunication().sendReturnTimeStamp(0, 0, 100, 50);
        session.play();
        assertTrue(session.videoHistory.contains("Recognising the video time"));
        assertTrue(session.videoHistory.contains("Video time recognised: 9:30:0.40"));
        assertEquals(2, session.player.getVideoManager().getVideoParameters().size());
        assertEquals(100, ((PinHoleCamera) session.player.getVideoManager().getVideoParameters().get(1).getCalibrationModel()).getOriginX());
    }

    @Test
    void wireMessagesReachTheEngineAndDisposeTerminatesIt() throws Exception {
        BackstageSession session = new BackstageSession(folder, video("", List.of()));
        PythonProcessCommunicationBase communication = session.environment.getPythonProcessCommunication();
        List<Object> terminated = new ArrayList<>();
        communication.addPythonProcessTerminatedListener(terminated::add);
        // Each send becomes one history line. Dispose then fires the terminated listener with the
        // communication object itself and leaves it destroyed and free.
        communication.sendTrackerMethod("sort");
        communication.sendResetTracker();
        assertEquals(List.of("[Cam]Info: tracker method sort", "[Cam]Info: tracker reset"), session.history);
        communication.dispose();
        assertEquals(List.of(communication), terminated);
        assertTrue(communication.isDestroyedPythonProcess());
        assertTrue(communication.isFree());
    }

    @Test
    void restartStopsTheEngineAndConnectsANewOne() throws Exception {
        BackstageSession session = new BackstageSession(folder, video("", List.of()));
        PythonProcessCommunicationBase communication = session.environment.getPythonProcessCommunication();
        communication.sendResetTracker();
        List<String> events = new ArrayList<>();
        communication.addPythonProcessTerminatedListener(process -> events.add("terminated"));
        communication.addPythonProcessConnectedListener(() -> events.add("connected"));
        // Restart is expected to fire terminated and then connected, and the history spans both
        // processes, keeping the reset sent before the restart.
        communication.restartUpLocalPythonProcess(communication.getAnalystModel());
        assertEquals(List.of("terminated", "connected"), events);
        assertTrue(communication.isConnectedPythonAI());
        communication.sendTrackerMethod("ocsort");
        assertEquals(List.of("[Cam]Info: tracker reset", "[Cam]Info: tracker method ocsort"), session.history);
    }
}
