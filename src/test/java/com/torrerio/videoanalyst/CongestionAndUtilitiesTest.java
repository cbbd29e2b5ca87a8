/*
 * JUnit 5 tests that pin the behaviour of the congestion tables and several utility classes to
 * concrete inputs and outputs. Most file work happens in a temporary folder injected as folder.
 */
package com.torrerio.videoanalyst;

import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Unit;
import com.torrerio.videoanalyst.data.CityCongestionRoad;
import com.torrerio.videoanalyst.data.HighWayCongestionRoad;
import com.torrerio.videoanalyst.data.RoadCongestionType;
import com.torrerio.videoanalyst.utilities.FileUtilities;
import com.torrerio.videoanalyst.utilities.ImageUtilities;
import com.torrerio.videoanalyst.utilities.LengthUtilities;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;
import com.torrerio.videoanalyst.utilities.VideoSendMessageUtilities;
import com.torrerio.videoanalyst.utilities.XmlJdomUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CongestionAndUtilitiesTest {

    /**
     * JUnit creates this folder for each test and deletes it afterwards.
     */
    @TempDir
    Path folder;

    @Test
    void congestionTablesGiveTheLevelOfTheClosestLowerLimit() {
        // The pairs are fixed here: a city road at 60 with 32 and a highway at 120 with 55 are
        // light congestion, and a highway at 120 with 10 is serious; the caption check expects the
        // English text.
        assertEquals(RoadCongestionType.LIGHT_CONGESTION, CityCongestionRoad.getInstance().getRoadCongestion(60, 32));
        assertEquals(RoadCongestionType.LIGHT_CONGESTION, HighWayCongestionRoad.getInstance().getRoadCongestion(120, 55));
        assertEquals(RoadCongestionType.SERIOUS_CONGESTION, HighWayCongestionRoad.getInstance().getRoadCongestion(120, 10));
        assertEquals("Light congestion", RoadCongestionType.LIGHT_CONGESTION.getCaption());
    }

    @Test
    void fileNamesAndPathsSkipTakenOnes() throws Exception {
        // With a.txt and a_1.txt both taken, the next free name is a_2.txt; in the same way, an
        // existing folder out gives out_1.
        File taken = folder.resolve("a.txt").toFile();
        assertTrue(FileUtilities.createFile(taken));
        Files.createFile(folder.resolve("a_1.txt"));
        assertEquals(folder.resolve("a_2.txt").toString(), FileUtilities.getAvailableFileName(taken.getPath()));
        Files.createDirectory(folder.resolve("out"));
        assertEquals(folder.resolve("out_1").toString(), FileUtilities.getAvailablePath(folder.toString(), "out"));
        // No folder can be made under a.txt, which is a file, so createDirectory must report false
        // rather than throw.
        assertFalse(FileUtilities.createDirectory(folder.resolve("a.txt").resolve("sub").toFile()));
    }

    @Test
    void bareNamesStayInTheWorkingFolder() {
        // Relative names with no parent folder must still work; they land in the working folder,
        // and the finally block deletes them even when an assertion fails.
        File file = new File("bare-name.tmp");
        File directory = new File("bare-folder.tmp");
        try {
            assertTrue(FileUtilities.createFile(file));
            assertTrue(FileUtilities.createDirectory(directory));
            assertEquals("bare-name_1.tmp", FileUtilities.getAvailableFileName("bare-name.tmp"));
        } finally {
            file.delete();
            directory.delete();
        }
    }

    @Test
    void picturesOverwriteInFileModeOnly() throws Exception {
        String path = folder.resolve("p.png").toString();
        BufferedImage red = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        red.setRGB(0, 0, Color.RED.getRGB());
        ImageUtilities.savePictureFile(red, "png", path, false);
        // Saving with true leaves the existing red picture in place, while the later save with
        // false replaces it, as the two read-backs show.
        ImageUtilities.savePictureFile(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", path, true);
        assertEquals(Color.RED.getRGB(), ImageIO.read(new File(path)).getRGB(0, 0));
        ImageUtilities.savePictureFile(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", path, false);
        assertNotEquals(Color.RED.getRGB(), ImageIO.read(new File(path)).getRGB(0, 0));
    }

    @Test
    void metresBecomeKilometres() {
        PrjCoordSys planar = new PrjCoordSys(PrjCoordSysType.PCS_NON_EARTH, Unit.METER);
        // 1500 in a planar metre system converts to 1.5 km.
        assertEquals(1.5, LengthUtilities.convertDistance(planar, Unit.KILOMETER, 1500), 1e-9);
    }

    @Test
    void xmlSavedWithJdomLoadsBack() {
        // The sub folder does not exist yet, so saveXml has to create it.
        String path = folder.resolve("sub/config.xml").toString();
        Element root = new Element("root");
        root.addContent(new Element("item").setText("value"));
        assertTrue(XmlJdomUtilities.saveXml(path, root, "UTF-8"));
        assertEquals("value", XmlJdomUtilities.getDocument(path).getRootElement().getChildText("item"));
        // A folder path cannot be written as a file, so saveXml returns false, and a missing file
        // reads back as null rather than throwing.
        assertFalse(XmlJdomUtilities.saveXml(folder.toString(), root, "UTF-8"));
        assertNull(XmlJdomUtilities.getDocument(folder.resolve("missing.xml").toString()));
    }

    @Test
    void sendMessagesWrapTheirFields() {
        // The frame index and the image text are each wrapped in start and end markers, and the
        // frame index markers match those that processDetectionResultMessage splits on.
        assertEquals("SuperMapFrameIndexStart12SuperMapFrameIndexEndSuperMapImageStartQk0=SuperMapImageEnd",
                VideoSendMessageUtilities.imageConvertToSendString("Qk0=", 12));
        assertEquals("SuperMapVideoAddressStartv.mp4SuperMapVideoAddressEnd",
                VideoSendMessageUtilities.videoAddressConvertToSendString("v.mp4"));
    }

    @Test
    void detectionTypeKeysComeFromTheBundle() {
        // The bundle is expected to define 80 detection types, and their display text is read with
        // a "String_" prefix on the key.
        List<String> keys = ObjectDetectionTypesProperties.getAllObjectDetectionTypesKey();
        assertTrue(keys.contains("TrafficLight"));
        assertEquals(80, keys.size());
        assertEquals("Traffic light", ObjectDetectionTypesProperties.getString("String_TrafficLight"));
    }

    @Test
    void iouAndDetectionImageSize() {
        // 10x10 boxes at x 0 and x 5 share 50 pixels of a 150-pixel union, which gives 1/3.
        assertEquals(1.0 / 3, VideoAnalystUtilities.getIOUValue(new Rectangle(0, 0, 10, 10), new Rectangle(5, 0, 10, 10)), 1e-9);
        // A 3x3 box inside a 10x10 box is expected to give 1 rather than 9/100, and boxes that
        // only touch at x = 10 give 0.
        assertEquals(1, VideoAnalystUtilities.getIOUValue(new Rectangle(0, 0, 10, 10), new Rectangle(2, 2, 3, 3)));
        assertEquals(0, VideoAnalystUtilities.getIOUValue(new Rectangle(0, 0, 10, 10), new Rectangle(10, 0, 10, 10)));
        // For 1920x1080 at size 640, the long side becomes 640 and the short side is expected as
        // 384, not the 360 a plain one-third scale gives; swapping width and height swaps the
        // result.
        assertEquals(new Dimension(640, 384), VideoAnalystUtilities.getModelDetectionImageSize(1920, 1080, 640));
        assertEquals(new Dimension(384, 640), VideoAnalystUtilities.getModelDetectionImageSize(1080, 1920, 640));
    }

    @Test
    void copyAndDrawLeavesTheSourceUntouched() {
        BufferedImage source = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        ArrayList<String> names = new ArrayList<>();
        names.add("car");
        BufferedImage drawn = VideoAnalystUtilities.copyAndDrawBufferedImage(source, names, new Rectangle(20, 40, 30, 30));
        // The source pixel one font height above the box top must still be black, which shows the
        // drawing went only to the copy.
        assertEquals(0, source.getRGB(20, 40 - source.createGraphics().getFontMetrics().getHeight()) & 0xFFFFFF);
        boolean red = false;
        for (int y = 0; y < 100; y++) {
            // Any red pixel in column 20, the box's left edge, shows that the box was drawn on the
            // returned image.
            red |= drawn.getRGB(20, y) == Color.RED.getRGB();
        }
        assertTrue(red);
        assertFalse(source.getRGB(20, 30) == Color.RED.getRGB());
    }
}
