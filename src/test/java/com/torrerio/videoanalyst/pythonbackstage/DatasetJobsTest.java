/*
 * Tests analysts that read or write vector datasets: per-result region saving, combined point
 * saving with counts per class, congestion judged per road region, and violation rules chosen by
 * attribute expressions. The helpers build datasets and rectangles and read recordsets back into
 * maps of fields. Each test sets the dataset parameters on an analyst before start and plays the
 * session. For the save jobs it then waits and stops all analysts before reading the records.
 */
package com.torrerio.videoanalyst.pythonbackstage;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoRegion3D;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Unit;
import com.torrerio.videoanalyst.data.CongestionAnalysisData;
import com.torrerio.videoanalyst.data.SpacialAnalystData;
import com.torrerio.videoanalyst.enity.VideoAnalystResultCombineSave;
import com.torrerio.videoanalyst.enity.VideoAnalystResultSave;
import com.torrerio.videoanalyst.enity.VideoAnalystSpeed;
import com.torrerio.videoanalyst.enity.VideoAnalystViolation;
import com.torrerio.videoanalyst.parameter.VideoAnalystSpeedParameter;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.torrerio.videoanalyst.core.VideoAnalystFunctionKey.*;
import static com.torrerio.videoanalyst.pythonbackstage.BackstageSession.movingCar;
import static com.torrerio.videoanalyst.pythonbackstage.BackstageSession.video;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DatasetJobsTest {

    @TempDir
    Path folder;

    /**
     * Every dataset here uses a non-earth system in meters, the same as the session's video
     * dataset.
     */
    private static DatasetVector dataset(String name) {
        return new DatasetVector(name, new PrjCoordSys(PrjCoordSysType.PCS_NON_EARTH, Unit.METER));
    }

    private static GeoRegion rectangle(double x1, double y1, double x2, double y2) {
        GeoRegion region = new GeoRegion();
        // The region runs from (x1, y1) to (x2, y2), so rectangle(0, 0, 30, 20) has an area of
        // 600.
        region.addPart(new Point2Ds(new Point2D[]{new Point2D(x1, y1), new Point2D(x2, y1), new Point2D(x2, y2), new Point2D(x1, y2)}));
        return region;
    }

    /**
     * Walks a static recordset to EOF, adding each geometry to the caller's list in the same order
     * as the returned maps.
     */
    private static List<Map<String, Object>> records(DatasetVector dataset, List<Object> geometries) {
        List<Map<String, Object>> records = new ArrayList<>();
        Recordset recordset = dataset.getRecordset(false, CursorType.STATIC);
        while (!recordset.isEOF()) {
            geometries.add(recordset.getGeometry());
            // Class, TrackID and Time pass through String.valueOf, so a null becomes the text null
            // that the save test compares against. The other three keep their raw values, and
            // Map.of throws if any of them is null.
            records.add(Map.of("Class", String.valueOf(recordset.getFieldValue("Class")), "TrackID", String.valueOf(recordset.getFieldValue("TrackID")),
                    "FrameID", recordset.getFieldValue("FrameID"), "Speed", recordset.getFieldValue("Speed"),
                    "Time", String.valueOf(recordset.getFieldValue("Time")), "VideoAddress", recordset.getFieldValue("VideoAddress")));
            // Without moveNext the loop would never reach EOF.
            recordset.moveNext();
        }
        return records;
    }

    @Test
    void everyResultIsSavedAsARegionRecordAboutOnceASecond() throws Exception {
        // For 30 frames, a car with track id 7 shifts one pixel right per frame beside a bus with
        // no id; 30 empty frames follow.
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            lines.add("car," + (100 + i) + ",200," + (300 + i) + ",400,7;bus,800,200,1000,400");
        }
        for (int i = 0; i < 30; i++) {
            lines.add("");
        }
        DatasetVector target = dataset("Results");
        BackstageSession session = new BackstageSession(folder, video("pace=40\n", lines), RESULT_SAVE);
        ((VideoAnalystResultSave) session.environment.getVideoAnalyst(RESULT_SAVE)).getVideoAnalystParameter().setTargetSaveDatasetVector(target);
        session.start(OBJECTION_DETECTION, OBJECT_TRACKING, RESULT_SAVE).play();
        // Waits 1.5 seconds after the end before stopping every analyst, then reads the dataset.
        Thread.sleep(1500);
        session.environment.stopAnalyst();
        List<Object> geometries = new ArrayList<>();
        List<Map<String, Object>> records = records(target, geometries);
        // Two results in each of the 30 frames give 60 records; the empty frames add none.
        assertEquals(60, records.size());
        Set<Object> frames = new HashSet<>();
        for (Map<String, Object> record : records) {
            frames.add(record.get("FrameID"));
            assertEquals(session.video.toString(), record.get("VideoAddress"));
            // Speed is stored as -1 while no speed analyst is enabled.
            assertEquals(-1, record.get("Speed"));
            // The bus line has no sixth field, so its TrackID reads back as null.
            assertTrue(record.get("Class").equals("car") && record.get("TrackID").equals("7")
                    || record.get("Class").equals("bus") && record.get("TrackID").equals("null"), record.toString());
        }
        // There are 30 distinct FrameID values, one for each frame that has results.
        assertEquals(30, frames.size());
        assertInstanceOf(GeoRegion3D.class, geometries.get(0));
        int count = target.getRecordCount();
        // The count taken after stopAnalyst must not grow during another 1.2 seconds, so stopping
        // ends the saving.
        Thread.sleep(1200);
        assertEquals(count, target.getRecordCount());
    }

    @Test
    void combinedSaveWritesOnePointASecondWithCountsPerType() throws Exception {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            // Only the first 2 of the 25 frames hold two cars and a bus; the rest are empty.
            lines.add(i < 2 ? "car,100,200,300,400;car,500,200,700,400;bus,800,200,1000,400" : "");
        }
        DatasetVector counts = dataset("Counts");
        BackstageSession session = new BackstageSession(folder, video("pace=40\n", lines), RESULT_COMBINE_SAVE);
        ((VideoAnalystResultCombineSave) session.environment.getVideoAnalyst(RESULT_COMBINE_SAVE)).getVideoAnalystParameter().setCombineSaveDatasetVector(counts);
        session.start(OBJECTION_DETECTION, RESULT_COMBINE_SAVE).play();
        Thread.sleep(300);
        session.environment.stopAnalyst();
        Recordset recordset = counts.getRecordset(false, CursorType.STATIC);
        // A single record holds both frames: cars 2 + 2 = 4 and buses 1 + 1 = 2.
        assertEquals(1, recordset.getRecordCount());
        assertEquals(Set.of("car4", "bus2"), Set.of(((String) recordset.getFieldValue("Classes")).split(",")));
        // The weight is the sum of the per-class counts, 4 + 2 = 6.
        assertEquals(6, recordset.getFieldValue("Weight"));
        assertTrue(((Date) recordset.getFieldValue("Time")).getTime() >= 0);
        GeoPoint point = (GeoPoint) recordset.getGeometry();
        // The point must lie strictly inside 0 to 96 by 0 to 54.
        assertTrue(rectangle(0, 0, 96, 54).getArea() > 0 && point.getX() > 0 && point.getX() < 96 && point.getY() > 0 && point.getY() < 54);
    }

    @Test
    void congestionIsJudgedPerRegionOfTheDataset() throws Exception {
        DatasetVector roads = dataset("Roads");
        // North spans y 35 to 54 and south y 0 to 20, both across the full width of 96.
        roads.addRecord(rectangle(0, 35, 96, 54), Map.of("Name", "north"));
        roads.addRecord(rectangle(0, 0, 96, 20), Map.of("Name", "south"));
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 110; i++) {
            // Cars 1 to 3 share this x and move 7 pixels left per frame. Car 4 starts 300 further
            // right and also subtracts 7i, so it moves 14 pixels per frame, twice as fast.
            int x = 1700 - 7 * i;
            lines.add("car," + x + ",100," + (x + 200) + ",300,1;car," + x + ",700," + (x + 200) + ",900,2;car," + (x - 300) + ",750,"
                    + (x - 100) + ",950,3;car," + (x + 300 - 7 * i) + ",800," + (x + 500 - 7 * i) + ",1000,4");
        }
        // The header sets pace=25 and the video has 110 frames.
        BackstageSession session = new BackstageSession(folder, video("pace=25\n", lines), SPEED_LIMIT_ANALYSIS);
        VideoAnalystSpeedParameter speed = ((VideoAnalystSpeed) session.environment.getVideoAnalyst(SPEED_LIMIT_ANALYSIS)).getVideoAnalystParameter();
        speed.setCongestionAnalysis(true);
        speed.setCongestionDatasetVector(roads);
        // One congestion entry per road, captioned with its name and a colon, holding the region
        // its Name expression selects.
        for (String name : new String[]{"north", "south"}) {
            speed.getCongestionAnalysisData().add(new CongestionAnalysisData(name + ":", "Name='" + name + "'",
                    VideoAnalystUtilities.getGeometryByViolationExpression(roads, "Name='" + name + "'"), true));
        }
        session.start(OBJECTION_DETECTION, OBJECT_TRACKING, SPEED_LIMIT_ANALYSIS).play();
        // At frame 10 both captions carry no state yet and are joined by =.
        assertEquals("north:=south:", session.globalMessages.get(10));
        // north: one car at 31.5 km/h; south: two at 31.5 and one at 63 km/h, 42 on average
        assertEquals("north:Light congestion=south:Clear", session.globalMessages.get(110));
    }

    @Test
    void violationRulesComeFromDatasetExpressions() throws Exception {
        DatasetVector lanes = dataset("Lanes");
        // bus1 spans x 0 to 30, bus2 30 to 60 and other 60 to 96, all at y 0 to 20.
        lanes.addRecord(rectangle(0, 0, 30, 20), Map.of("Name", "bus1"));
        lanes.addRecord(rectangle(30, 0, 60, 20), Map.of("Name", "bus2"));
        lanes.addRecord(rectangle(60, 0, 96, 20), Map.of("Name", "other"));
        // Three cars in one frame, at x 100 to 300, 900 to 1100 and 1500 to 1700, all at rows 700
        // to 900.
        BackstageSession session = new BackstageSession(folder, video("", List.of("car,100,700,300,900;car,900,700,1100,900;car,1500,700,1700,900")), VIOLATION);
        VideoAnalystViolation violation = (VideoAnalystViolation) session.environment.getVideoAnalyst(VIOLATION);
        GeoRegion busLanes = (GeoRegion) VideoAnalystUtilities.getGeometryByViolationExpression(lanes, "Name='bus1' or Name='bus2'");
        // The or expression merges bus1 and bus2 into one region of 30 by 20 twice, which is 1200.
        assertEquals(1200, busLanes.getArea(), 1e-9);
        // An expression that matches no record gives null.
        assertNull(VideoAnalystUtilities.getGeometryByViolationExpression(lanes, "Name='none'"));
        violation.getVideoAnalystParameter().setViolationDatasetVector(lanes);
        violation.getVideoAnalystParameter().getViolationData().add(new SpacialAnalystData("BusLane", "Name='bus1' or Name='bus2'", busLanes, true));
        violation.getVideoAnalystParameter().setViolationIntersectAreaRatio(0.5);
        session.start(OBJECTION_DETECTION, VIOLATION).play();
        // Results follow the order on the line: the first two cars get the rule's caption and the
        // third gets an empty string.
        assertEquals("BusLane", session.frames.get(1).get(0).getProperties());
        assertEquals("BusLane", session.frames.get(1).get(1).getProperties());
        assertEquals("", session.frames.get(1).get(2).getProperties());
    }
}
