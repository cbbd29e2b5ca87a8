/*
 * Builds a model folder and a custom-model XML in a temporary directory, and points the static
 * config at them before the model manager singleton loads. The stock models come from the code
 * folder's model_data tree, and the custom ones from XML entries given either inline or through an
 * .sdm description file. The test checks captions, descriptions and sizes in the catalogue, then
 * adds a model, removes one and saves. A second manager, created by reflection on the declared
 * no-argument constructor, reads the saved XML back.
 */
package com.torrerio.videoanalyst.model;

import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.parameter.VideoAnalystObjectDetectionParameter;
import com.torrerio.videoanalyst.utilities.XmlJdomUtilities;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Runs in its own JVM (the manager reads the custom config path once, when it is loaded).
 */
class ModelCatalogueTest {

    @TempDir
    static Path folder;

    /**
     * Writes text under the temporary folder, creating any missing parent folders first.
     */
    private static Path file(String path, String text) throws Exception {
        Path file = folder.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        return file;
    }

    @BeforeAll
    static void buildModelFolderAndCustomConfig() throws Exception {
        // COCO class names; the test expects "traffic light" to be captioned "Traffic light" while
        // "zebra crossing" stays as written.
        file("code/model_data/yolo_core/coco_classes.txt", "person\ntraffic light\nzebra crossing\n");
        file("code/model_data/yoloV5/yolov5s.pt", "");
        file("code/model_data/yoloV5/yolov5n.pt", "");
        file("code/model_data/yoloV7/p5/yolov7.pt", "");
        file("code/model_data/yoloV5Predefined/VisDrone/VisDrone.pt", "");
        file("code/model_data/yoloV5Predefined/VisDrone/labels.txt", "pedestrian\nvan\n");
        // The caption file has a single line, so only pedestrian gets the caption Walker and van
        // keeps its own name.
        file("code/model_data/yoloV5Predefined/VisDrone/labels_caption.txt", "Walker\n");
        Path classes = file("custom/classes.txt", "crack\npothole\n");
        Path inline = file("custom/inline.pt", "");
        Path engine = file("custom/road.engine", "");
        // A key: value description pointing at the engine file and the classes file, with train
        // size 640 for 1920x1080 video. The test expects a TensorRT type and a 640x384 detection
        // size.
        Path sdm = file("custom/road.engine.sdm", "framework: pytorch\nmodel_type: YOLOv5\nmodel_caption: Road\nmodel_description: Road damage\n"
                + "model_path: " + engine + "\nvideo_width: 1920\nvideo_height: 1080\nmodel:\n  train_imagesize: 640\n  classes_path: " + classes + "\n");
        // The unclosed bracket makes this description unreadable, and its entry is expected to be
        // missing from the catalogue.
        Path broken = file("custom/broken.sdm", "model_caption: [unclosed\n");
        Element root = new Element("AnalystModels");
        // The inline entry has an empty description; the test expects the caption Inline to stand
        // in as its description and a detection width of 320 from its train size.
        root.addContent(new Element("AnalystModel").setAttribute("ModelPath", inline.toString()).setAttribute("ClassesPath", classes.toString())
                .setAttribute("ModelCaption", "Inline").setAttribute("ModelDescription", "").setAttribute("ModelVersion", "YOLOv5")
                .setAttribute("ModelTrainImageSize", "320").setAttribute("VideoWidth", "1280").setAttribute("VideoHeight", "720"));
        root.addContent(new Element("AnalystModel").setAttribute("SdmPath", sdm.toString()));
        root.addContent(new Element("AnalystModel").setAttribute("SdmPath", broken.toString()));
        XmlJdomUtilities.saveXml(folder.resolve("custom/models.xml").toString(), root, "UTF-8");
        // These statics must be set before AnalystModelManager.getInstance is first called.
        VideoAnalystConfig.videoAnalystPythonCodePath = folder.resolve("code").toString();
        VideoAnalystConfig.customModelConfigPath = folder.resolve("custom/models.xml").toString();
        // The default model provider decides which model a new object-detection parameter picks,
        // checked below as YOLOv7.
        VideoAnalystConfig.defaultModelProvider = () -> "YOLOv7";
    }

    private static List<String> captions(AnalystModelManager manager) {
        return manager.getAnalystModels().stream().map(AnalystModel::getModelCaption).collect(Collectors.toList());
    }

    @Test
    void catalogueListsModelsAndSavesCustomModels() throws Exception {
        AnalystModelManager manager = AnalystModelManager.getInstance();
        // Expected order: the yoloV5 models, the predefined VisDrone, yoloV7, then the custom
        // entries in file order, with the broken entry absent.
        assertEquals(List.of("YOLOv5s", "YOLOv5n", "VisDrone", "YOLOv7", "Inline", "Road"), captions(manager));
        AnalystModel yolo = manager.getAnalystModel("YOLOv5s");
        assertEquals("Traffic light", yolo.getDetectionType("traffic light").getStrCaption());
        assertEquals("zebra crossing", yolo.getDetectionType("zebra crossing").getStrCaption());
        AnalystModel visDrone = manager.getAnalystModel("VisDrone");
        assertEquals("Detects objects in drone images", visDrone.getModelDescription());
        assertEquals("Walker", visDrone.getDetectionType("pedestrian").getStrCaption());
        assertEquals("van", visDrone.getDetectionType("van").getStrCaption());
        AnalystModel inline = manager.getAnalystModel("Inline");
        assertEquals("Inline", inline.getModelDescription());
        assertEquals(320, inline.getModelDetectionImageWidth());
        AnalystModel road = manager.getAnalystModel("Road");
        assertEquals(AnalystModelType.TENSORRT, road.getAnalystModelType());
        assertEquals(640, road.getModelDetectionImageWidth());
        assertEquals(384, road.getModelDetectionImageHeight());
        assertEquals("YOLOv7", new VideoAnalystObjectDetectionParameter().getAnalystModel().getModelCaption());

        // saved custom models load back into a fresh manager
        Path added = file("added/added.pt", "");
        // Adds a model with train size 640 for 1920x1080 video; saving also writes added.pt.sdm
        // next to its weight file.
        manager.addAnalystModel(new AnalystModelCustomYOLO(added.toString(), folder.resolve("custom/classes.txt").toString(),
                "Added", "Added model", "YOLOv5", 640, 1920, 1080));
        manager.removeAnalystModel(manager.getAnalystModel("Inline"));
        manager.saveAnalystModelCustom();
        // With Inline removed and Added saved, the XML holds two entries.
        assertEquals(2, XmlJdomUtilities.getDocument(folder.resolve("custom/models.xml").toString()).getRootElement().getChildren().size());
        assertNotNull(Files.readString(folder.resolve("added/added.pt.sdm")));

        Constructor<AnalystModelManager> constructor = AnalystModelManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // A fresh instance rather than getInstance, so the catalogue is read again from the saved
        // XML.
        AnalystModelManager fresh = constructor.newInstance();
        // Road and Added now follow the stock models, and Inline is gone.
        assertEquals(List.of("YOLOv5s", "YOLOv5n", "VisDrone", "YOLOv7", "Road", "Added"), captions(fresh));
        AnalystModel loaded = fresh.getAnalystModel("Added");
        assertEquals(added.toString(), loaded.getModelPath());
        assertEquals("Added model", loaded.getModelDescription());
        assertEquals(640, loaded.getModelTrainSourceImageSize());
        assertEquals(List.of("crack", "pothole"), loaded.getDetectionTypes().stream().map(DetectionType::getStrType).collect(Collectors.toList()));
        assertEquals(384, fresh.getAnalystModel("Road").getModelDetectionImageHeight());
        assertNull(fresh.getAnalystModel("Inline"));
    }
}
