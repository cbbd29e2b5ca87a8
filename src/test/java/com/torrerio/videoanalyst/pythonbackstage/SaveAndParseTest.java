/*
 * Tests that a player's analyst configuration survives save and parse. Every analyst is created,
 * configured, enabled and written to XML, then parsed twice into a new player and compared field
 * by field. The restored engine is then run on a bus video to show that the plate classes took
 * effect. Datasets are opened in a DatasetConvertor, which is installed as the global convertor
 * before any parameter is saved or parsed. Two smaller tests cover a single parameter's own save
 * and parse, and a player with Python AI turned off.
 */
package com.torrerio.videoanalyst.pythonbackstage;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Unit;
import com.torrerio.host.data.DatasetConvertor;
import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.data.CongestionAnalysisData;
import com.torrerio.videoanalyst.data.HighWayCongestionRoad;
import com.torrerio.videoanalyst.data.SpacialAnalystData;
import com.torrerio.videoanalyst.data.TrackerMethod;
import com.torrerio.videoanalyst.data.ViolationJudgmentRule;
import com.torrerio.videoanalyst.enity.VideoAnalystCrossTracking;
import com.torrerio.videoanalyst.enity.VideoAnalystLicensePlateDetection;
import com.torrerio.videoanalyst.enity.VideoAnalystObjectStatic;
import com.torrerio.videoanalyst.enity.VideoAnalystPushLiveStream;
import com.torrerio.videoanalyst.enity.VideoAnalystResultCombineSave;
import com.torrerio.videoanalyst.enity.VideoAnalystResultSave;
import com.torrerio.videoanalyst.enity.VideoAnalystSpeed;
import com.torrerio.videoanalyst.enity.VideoAnalystUsePreDetectionResult;
import com.torrerio.videoanalyst.enity.VideoAnalystVideoAction;
import com.torrerio.videoanalyst.enity.VideoAnalystViolation;
import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.environment.VideoAnalystEnvironmentNull;
import com.torrerio.videoanalyst.environment.VideoAnalystEnvironmentPython;
import com.torrerio.videoanalyst.parameter.VideoAnalystObjectDetectionParameter;
import com.torrerio.videoanalyst.parameter.VideoAnalystObjectTrackingParameter;
import com.torrerio.videoanalyst.parameter.VideoAnalystRoadUpDownParameter;
import com.torrerio.videoanalyst.parameter.VideoAnalystSpeedParameter;
import com.torrerio.videoanalyst.parameter.VideoAnalystViolationParameter;
import com.torrerio.videoanalyst.utilities.XmlUtilities;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static com.torrerio.videoanalyst.core.VideoAnalystFunctionKey.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SaveAndParseTest {

    @TempDir
    Path folder;

    /**
     * For example, square(10, 0, 5) spans x 10 to 15 and y 0 to 5, an area of 25.
     */
    private static GeoRegion square(double x, double y, double size) {
        GeoRegion region = new GeoRegion();
        region.addPart(new Point2Ds(new Point2D[]{new Point2D(x, y), new Point2D(x + size, y), new Point2D(x + size, y + size), new Point2D(x, y + size)}));
        return region;
    }

    /**
     * Record i is a 5 by 5 square at x = 10i, so each region has area 25 and neighbouring squares
     * are 5 apart. The dataset is opened in the convertor only after its records are added.
     */
    private static DatasetVector dataset(DatasetConvertor convertor, String name, String... regionNames) {
        DatasetVector dataset = new DatasetVector(name, new PrjCoordSys(PrjCoordSysType.PCS_NON_EARTH, Unit.METER));
        for (int i = 0; i < regionNames.length; i++) {
            dataset.addRecord(square(i * 10, 0, 5), Map.of("Name", regionNames[i]));
        }
        convertor.open(dataset);
        return dataset;
    }

    @SuppressWarnings("unchecked")
    private static <T> T analyst(IVideoAnalystEnvironment environment, String key) {
        // The cast is unchecked here, so a wrong type fails with ClassCastException at the
        // caller's cast or assignment, not in this method.
        return (T) environment.getVideoAnalyst(key);
    }

    @Test
    void everyEnabledAnalystComesBackWithItsParameters() throws Exception {
        DatasetConvertor convertor = new DatasetConvertor();
        // The convertor is installed globally before any dataset is opened or any parameter is
        // saved.
        VideoAnalystConfig.iDatasetConvertor = convertor;
        // Zones holds lane1 at x 0 to 5 and lane2 at 10 to 15, and Roads holds road1 at 0 to 5;
        // the other three datasets are empty.
        DatasetVector zones = dataset(convertor, "Zones", "lane1", "lane2");
        DatasetVector roads = dataset(convertor, "Roads", "road1");
        DatasetVector results = dataset(convertor, "Results");
        DatasetVector counts = dataset(convertor, "Counts");
        DatasetVector pre = dataset(convertor, "Pre");
        // All twelve analyst keys, including detection and tracking; the session creates each one,
        // and start enables them before saving.
        String[] keys = {OBJECTION_DETECTION, OBJECT_TRACKING, SPEED_LIMIT_ANALYSIS, VIOLATION, LICENSE_PLATE_DETECTION,
                PUSH_LIVE_STREAM, VIDEO_ACTION, RESULT_SAVE, RESULT_COMBINE_SAVE, USE_PRE_DETECTION_RESULT, OBJECT_STATIC, CROSS_TRACKING};
        // The video text is empty because this file is never played.
        BackstageSession session = new BackstageSession(folder, "", keys);
        VideoAnalystEnvironmentPython environment = session.environment;
        // These player-level and environment-level settings are each checked again after parsing.
        session.player.setAnalystTasks("count,speed");
        environment.setTaskPollingTime(30);
        environment.setSaveVideoCycle(60000);
        environment.setSaveVideoDuration(5000);
        environment.setConcurrentExecution(true);
        session.player.getVideoPlayProvider().setSkipFrame(2);

        VideoAnalystObjectDetectionParameter detection = environment.getVideoAnalystObjectDetection().getVideoAnalystParameter();
        detection.getSupportObjectDetection().get("car").getBoxStyle().setLineColor(Color.GREEN);
        // A 40 by 40 detection area, which should be 1600 after restore.
        detection.setDetectionArea(square(0, 0, 40));
        VideoAnalystObjectTrackingParameter tracking = environment.getVideoAnalystObjectTracking().getVideoAnalystParameter();
        // A 20 by 20 tracking area, which should be 400 after restore.
        tracking.setTrackingArea(square(5, 5, 20));
        tracking.getTrackingIDs().addAll(List.of(3, 9));
        tracking.setTrackerMethod(TrackerMethod.ByteTrack);
        VideoAnalystSpeedParameter speed = ((VideoAnalystSpeed) analyst(environment, SPEED_LIMIT_ANALYSIS)).getVideoAnalystParameter();
        speed.setLimitSpeed(80);
        speed.setOverSpeedImageFolderPath("over");
        speed.setAbnormalVideoFolder("videos");
        speed.setCongestionRoad(HighWayCongestionRoad.getInstance());
        speed.setCongestionDatasetVector(roads);
        // No geometry is given, yet the restored entry carries a region of area 25, matching
        // road1's square, which its Name expression selects.
        speed.getCongestionAnalysisData().add(new CongestionAnalysisData("Road 1", "Name='road1'", null, true));
        VideoAnalystViolationParameter violation = ((VideoAnalystViolation) analyst(environment, VIOLATION)).getVideoAnalystParameter();
        violation.setViolationDatasetVector(zones);
        violation.getViolationData().add(new SpacialAnalystData("Bus lane", "Name='lane1'", null, true));
        // A disabled rule over both lanes with NOT_INCLUDED judging; once restored it covers 25 +
        // 25 = 50 and stays disabled.
        SpacialAnalystData outside = new SpacialAnalystData("Off road", "Name='lane1' or Name='lane2'", null, false);
        outside.setViolationJudgmentRule(ViolationJudgmentRule.NOT_INCLUDED);
        violation.getViolationData().add(outside);
        violation.setViolationIntersectAreaRatio(0.3);
        violation.setOutputImageTimeInterval(2.5);
        ((VideoAnalystLicensePlateDetection) analyst(environment, LICENSE_PLATE_DETECTION)).getVideoAnalystParameter().getCarClasses().add("bus");
        ((VideoAnalystPushLiveStream) analyst(environment, PUSH_LIVE_STREAM)).getVideoAnalystParameter().setAddress("rtmp://localhost/a");
        ((VideoAnalystVideoAction) analyst(environment, VIDEO_ACTION)).getVideoAnalystParameter().setFrameLen(24);
        ((VideoAnalystResultSave) analyst(environment, RESULT_SAVE)).getVideoAnalystParameter().setTargetSaveDatasetVector(results);
        ((VideoAnalystResultSave) analyst(environment, RESULT_SAVE)).getVideoAnalystParameter().setTargetFieldSpeed("Kmh");
        ((VideoAnalystResultCombineSave) analyst(environment, RESULT_COMBINE_SAVE)).getVideoAnalystParameter().setCombineSaveDatasetVector(counts);
        ((VideoAnalystResultCombineSave) analyst(environment, RESULT_COMBINE_SAVE)).getVideoAnalystParameter().setCombineWeightFieldName("Total");
        ((VideoAnalystUsePreDetectionResult) analyst(environment, USE_PRE_DETECTION_RESULT)).getVideoAnalystParameter().setDatasetUsePreDetectionResult(pre);
        ((VideoAnalystUsePreDetectionResult) analyst(environment, USE_PRE_DETECTION_RESULT)).getVideoAnalystParameter().setUsePreFieldFrameID("Frame");
        ((VideoAnalystObjectStatic) analyst(environment, OBJECT_STATIC)).getVideoAnalystParameter().setTargetDisappearCount(45);
        ((VideoAnalystObjectStatic) analyst(environment, OBJECT_STATIC)).getVideoAnalystParameter().setTargetExistCount(12);
        ((VideoAnalystCrossTracking) analyst(environment, CROSS_TRACKING)).getVideoAnalystParameter().setVideoValidDistance(120);
        // Enables every analyst before saving, so the file records all of them as enabled.
        session.start(keys);
        // The config subfolder does not exist yet, and save returning true shows that the file was
        // written there.
        String file = folder.resolve("config/analysts.xml").toString();
        assertTrue(session.player.save(file));
        // All analysts stop before the file is parsed into a second player.
        environment.stopAnalyst();

        VideoPlayerPython restoredPlayer = new VideoPlayerPython();
        // The restored player shares the original's video manager, so only the saved settings have
        // to carry over.
        restoredPlayer.setVideoManager(session.player.getVideoManager());
        assertTrue(restoredPlayer.parse(file));
        // Parsing twice must give the same state, so the counts below catch any entries added
        // again by the second parse, such as the two violation rules or the track ids 3 and 9.
        assertTrue(restoredPlayer.parse(file));
        VideoAnalystEnvironmentPython restored = (VideoAnalystEnvironmentPython) restoredPlayer.getVideoAnalystEnvironment();
        // The caption Cam was set by the session's constructor and saved with the rest.
        assertEquals("Cam", restoredPlayer.getCaption());
        assertEquals("count,speed", restoredPlayer.getAnalystTasks());
        assertEquals(30, restored.getTaskPollingTime());
        assertEquals(60000, restored.getSaveVideoCycle());
        assertEquals(5000, restored.getSaveVideoDuration());
        assertTrue(restored.isConcurrentExecution());
        assertEquals(2, restoredPlayer.getVideoPlayProvider().getSkipFrame());
        for (String key : keys) {
            // The key is the failure message, naming any analyst that did not come back enabled.
            assertTrue(restored.isAnalyst(key), key);
        }
        detection = restored.getVideoAnalystObjectDetection().getVideoAnalystParameter();
        assertEquals(Color.GREEN, detection.getSupportObjectDetection().get("car").getBoxStyle().getLineColor());
        // 40 squared is 1600.
        assertEquals(1600, ((GeoRegion) detection.getDetectionArea()).getArea(), 1e-9);
        tracking = restored.getVideoAnalystObjectTracking().getVideoAnalystParameter();
        assertEquals(400, ((GeoRegion) tracking.getTrackingArea()).getArea(), 1e-9);
        assertEquals(List.of(3, 9), tracking.getTrackingIDs());
        assertEquals(TrackerMethod.ByteTrack, tracking.getTrackerMethod());
        speed = ((VideoAnalystSpeed) analyst(restored, SPEED_LIMIT_ANALYSIS)).getVideoAnalystParameter();
        assertEquals(80, speed.getLimitSpeed());
        assertEquals("over", speed.getOverSpeedImageFolderPath());
        assertEquals("videos", speed.getAbnormalVideoFolder());
        assertEquals(HighWayCongestionRoad.getInstance(), speed.getCongestionRoad());
        // Dataset references come back equal to the datasets the convertor opened.
        assertEquals(roads, speed.getCongestionDatasetVector());
        assertEquals(1, speed.getCongestionAnalysisData().size());
        assertEquals("Road 1", speed.getCongestionAnalysisData().get(0).getCaption());
        assertEquals(25, ((GeoRegion) speed.getCongestionAnalysisData().get(0).getGeometry()).getArea(), 1e-9);
        violation = ((VideoAnalystViolation) analyst(restored, VIOLATION)).getVideoAnalystParameter();
        assertEquals(zones, violation.getViolationDatasetVector());
        assertEquals(2, violation.getViolationData().size());
        // The first rule's region is lane1, an area of 25.
        assertEquals(25, ((GeoRegion) violation.getViolationData().get(0).getGeometry()).getArea(), 1e-9);
        // The second rule's region covers both lanes, 25 + 25 = 50.
        assertEquals(50, ((GeoRegion) violation.getViolationData().get(1).getGeometry()).getArea(), 1e-9);
        assertEquals(ViolationJudgmentRule.NOT_INCLUDED, violation.getViolationData().get(1).getViolationJudgmentRule());
        assertFalse(violation.getViolationData().get(1).isEnable());
        // Compared exactly as doubles; 0.3 and 2.5 are expected back unchanged.
        assertEquals(0.3, violation.getViolationIntersectAreaRatio());
        assertEquals(2.5, violation.getOutputImageTimeInterval());
        assertEquals(List.of("bus"), ((VideoAnalystLicensePlateDetection) analyst(restored, LICENSE_PLATE_DETECTION)).getVideoAnalystParameter().getCarClasses());
        assertEquals("rtmp://localhost/a", ((VideoAnalystPushLiveStream) analyst(restored, PUSH_LIVE_STREAM)).getVideoAnalystParameter().getAddress());
        assertEquals(24, ((VideoAnalystVideoAction) analyst(restored, VIDEO_ACTION)).getVideoAnalystParameter().getFrameLen());
        assertEquals(results, ((VideoAnalystResultSave) analyst(restored, RESULT_SAVE)).getVideoAnalystParameter().getTargetSaveDatasetVector());
        assertEquals("Kmh", ((VideoAnalystResultSave) analyst(restored, RESULT_SAVE)).getVideoAnalystParameter().getTargetFieldSpeed());
        assertEquals(counts, ((VideoAnalystResultCombineSave) analyst(restored, RESULT_COMBINE_SAVE)).getVideoAnalystParameter().getCombineSaveDatasetVector());
        assertEquals("Total", ((VideoAnalystResultCombineSave) analyst(restored, RESULT_COMBINE_SAVE)).getVideoAnalystParameter().getCombineWeightFieldName());
        assertEquals(pre, ((VideoAnalystUsePreDetectionResult) analyst(restored, USE_PRE_DETECTION_RESULT)).getVideoAnalystParameter().getDatasetUsePreDetectionResult());
        assertEquals("Frame", ((VideoAnalystUsePreDetectionResult) analyst(restored, USE_PRE_DETECTION_RESULT)).getVideoAnalystParameter().getUsePreFieldFrameID());
        assertEquals(45, ((VideoAnalystObjectStatic) analyst(restored, OBJECT_STATIC)).getVideoAnalystParameter().getTargetDisappearCount());
        assertEquals(12, ((VideoAnalystObjectStatic) analyst(restored, OBJECT_STATIC)).getVideoAnalystParameter().getTargetExistCount());
        assertEquals(120, ((VideoAnalystCrossTracking) analyst(restored, CROSS_TRACKING)).getVideoAnalystParameter().getVideoValidDistance());

        // The engine was started with the restored plate classes, so it reads the bus's plate.
        Path busVideo = folder.resolve("bus.video");
        // One bus with track id 1, and a plate box inside it at x 160 to 240 and y 740 to 780
        // whose sixth field is the plate text.
        Files.writeString(busVideo, BackstageSession.video("", List.of("bus,100,600,300,800,1;plate,160,740,240,780,B12345")));
        List<String> plates = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch shown = new CountDownLatch(1);
        // Collects plate numbers from each frame with state 2 and releases the latch. With one
        // frame line, plates is expected to hold one entry.
        restored.addVideoAnalystResultChangedListener(event -> {
            if (event.getState() == 2) {
                restored.getCurrentVideoAnalystResults().forEach(result -> plates.add(result.getPlateNumber()));
                shown.countDown();
            }
        });
        // Drives the restored environment directly, as BackstageSession.play does, but waits for a
        // frame rather than for the end.
        restored.setAnalystVideoAddress(busVideo.toString());
        restored.getPythonProcessCommunication().sendVideoAddress(busVideo.toString());
        // await returns false if no frame arrives within 20 seconds, which fails the assertion.
        assertTrue(shown.await(20, TimeUnit.SECONDS));
        assertEquals(List.of("B12345"), plates);
        // Stops the restored analysts once the plate has been read.
        restored.stopAnalyst();
    }

    @Test
    void anEnabledRoadUpDownAreaComesBackEnabled() throws Exception {
        DatasetConvertor convertor = new DatasetConvertor();
        VideoAnalystConfig.iDatasetConvertor = convertor;
        // This parameter is saved into a bare element and parsed without any player or
        // environment.
        VideoAnalystRoadUpDownParameter parameter = new VideoAnalystRoadUpDownParameter();
        parameter.setRoadUpDownDatasetVector(dataset(convertor, "Slopes", "up"));
        parameter.getRoadUpDownData().add(new SpacialAnalystData("Uphill", "Name='up'", null, true));
        // An empty document supplies the element that save fills.
        Document document = XmlUtilities.getEmptyDocument();
        Element element = document.createElement("videoAnalyst");
        parameter.save(document, element);
        VideoAnalystRoadUpDownParameter restored = new VideoAnalystRoadUpDownParameter();
        restored.parse(element);
        // Both the enabled flag and the region from the expression come back, the region being
        // up's square of area 25.
        assertTrue(restored.getRoadUpDownData().get(0).isEnable());
        assertEquals(25, ((GeoRegion) restored.getRoadUpDownData().get(0).getGeometry()).getArea(), 1e-9);
    }

    @Test
    void withoutPythonAiTheEnvironmentIsNullAndNothingIsSavedOrParsed() throws Exception {
        // Python AI is turned off before the player is made; the finally block sets it back to
        // true so that the static setting does not carry into other tests.
        VideoAnalystConfig.supportUsePythonAI = () -> false;
        try {
            VideoPlayerPython player = new VideoPlayerPython();
            assertInstanceOf(VideoAnalystEnvironmentNull.class, player.getVideoAnalystEnvironment());
            Path file = folder.resolve("none.xml");
            // save returns false and writes no file.
            assertFalse(player.save(file.toString()));
            assertFalse(Files.exists(file));
            // A root element with caption, task and polling attributes.
            Files.writeString(file, "<root caption=\"Other\" analystTasks=\"t\" pollingTime=\"1\"/>");
            assertFalse(player.parse(file.toString()));
            // parse reports false but still applies the caption from the file.
            assertEquals("Other", player.getCaption());
        } finally {
            VideoAnalystConfig.supportUsePythonAI = () -> true;
        }
    }
}
