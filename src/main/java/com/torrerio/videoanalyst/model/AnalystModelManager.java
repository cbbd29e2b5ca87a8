/*
 * Builds the process-wide catalogue of detection models, keyed by caption, and persists the
 * user-added ones. The first getInstance() call scans fixed folders under the Python code path for
 * built-in YOLOv5, predefined and YOLOv7 weights, then reads the custom-model XML config; a later
 * loader overwrites an earlier entry with the same caption. Callers add and remove models by
 * caption. saveAnalystModelCustom() writes each AnalystModelCustomYOLO out as an .sdm file plus an
 * XML entry pointing at it, which loadCustomModels() reads on the next start.
 */
package com.torrerio.videoanalyst.model;

import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.VideoAnalystProperties;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;
import com.torrerio.videoanalyst.utilities.XmlJdomUtilities;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;

public class AnalystModelManager {
    /**
     * Caption to model in insertion order; re-adding an existing caption replaces the model but
     * keeps its original position.
     */
    private LinkedHashMap< String, AnalystModel > analystModels = new LinkedHashMap<>();

    /**
     * Copied once when this class is initialised, so a later change to
     * VideoAnalystConfig.customModelConfigPath is not seen here.
     */
    private final static String customModelConfigPath = VideoAnalystConfig.customModelConfigPath;

    //region 模型配置参数Xml节点定义

    private static final String analystModelsTag = "AnalystModels";
    /**
     * Root and child element names written by saveAnalystModelCustom(); loading checks only the
     * child name.
     */
    private static final String analystModelTag = "AnalystModel";

    //    这个为老版本使用的属性，现改为SdmPath，新版本不推荐使用
    private static final String modelPathAttribute = "ModelPath";
    /**
     * These legacy attributes are read only when an element has no SdmPath attribute, and the
     * three size attributes must then hold integers.
     */
    private static final String classesPathAttribute = "ClassesPath";
    private static final String modelCaptionAttribute = "ModelCaption";
    private static final String modelDescriptionAttribute = "ModelDescription";
    private static final String modelVersionAttribute = "ModelVersion";
    private static final String modelTrainImageSizeAttribute = "ModelTrainImageSize";
    private static final String videoWidthAttribute = "VideoWidth";
    private static final String videoHeightAttribute = "VideoHeight";
    //endregion

    private AnalystModelManager() {
        // Load order sets both the list order and which model wins a caption clash: custom models
        // load last and replace built-ins with the same caption.
        loadYoloV5Models();
        loadPredefinedModels();
        loadYoloV7Models();
        loadCustomModels();
    }

    private static AnalystModelManager instance = null;

    /**
     * Lazily creates the single manager; the first call does all folder scanning and config
     * parsing, and it throws if a legacy config entry has a missing or non-numeric size.
     */
    public static AnalystModelManager getInstance() {
        if (instance == null) {
            instance = new AnalystModelManager();
        }
        return instance;
    }

    private void loadYoloV5Models() {
        // Nothing is added when the folder is missing; each of the five weight files is checked on
        // its own, so any subset may appear, in the order x, l, m, s, n.
        String fullPathName = VideoAnalystConfig.videoAnalystPythonCodePath + "/model_data/yoloV5";
        File file = new File(fullPathName);
        if (file.exists()) {
            File f = new File(fullPathName + "/yolov5x.pt");
            if (f.exists()) {
                // Caption, description key and version are fixed per file; labels come from the
                // shared COCO class list that AnalystModelPredefinedYOLO points at.
                AnalystModelPredefinedYOLO analystModelPredefined = new AnalystModelPredefinedYOLO(
                        f.getPath(), "YOLOv5x", VideoAnalystProperties.getString("String_Model_YOLOv5x_Description"), "YOLOv5", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }

            f = new File(fullPathName + "/yolov5l.pt");
            if (f.exists()) {
                AnalystModelPredefinedYOLO analystModelPredefined = new AnalystModelPredefinedYOLO(
                        f.getPath(), "YOLOv5l", VideoAnalystProperties.getString("String_Model_YOLOv5l_Description"), "YOLOv5", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }

            f = new File(fullPathName + "/yolov5m.pt");
            if (f.exists()) {
                AnalystModelPredefinedYOLO analystModelPredefined = new AnalystModelPredefinedYOLO(
                        f.getPath(), "YOLOv5m", VideoAnalystProperties.getString("String_Model_YOLOv5m_Description"), "YOLOv5", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }

            f = new File(fullPathName + "/yolov5s.pt");
            if (f.exists()) {
                AnalystModelPredefinedYOLO analystModelPredefined = new AnalystModelPredefinedYOLO(
                        f.getPath(), "YOLOv5s", VideoAnalystProperties.getString("String_Model_YOLOv5s_Description"), "YOLOv5", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }

            f = new File(fullPathName + "/yolov5n.pt");
            if (f.exists()) {
                AnalystModelPredefinedYOLO analystModelPredefined = new AnalystModelPredefinedYOLO(
                        f.getPath(), "YOLOv5n", VideoAnalystProperties.getString("String_Model_YOLOv5n_Description"), "YOLOv5", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }

        }
    }

    private void loadPredefinedModels() {
        // Each predefined model lives in its own subfolder with its weights and a labels.txt;
        // AnalystModelPredefined also reads labels_caption.txt beside it for display captions.
        String fullPathName = VideoAnalystConfig.videoAnalystPythonCodePath + "/model_data/yoloV5Predefined";
        File file = new File(fullPathName);
        if (file.exists()) {
            File f = new File(fullPathName + "/VisDrone/VisDrone.pt");
            if (f.exists()) {
                AnalystModelPredefined analystModelPredefined = new AnalystModelPredefined(f.getPath(),
                        fullPathName + "/VisDrone/labels.txt", VideoAnalystProperties.getString("String_VisDrone"),
                        VideoAnalystProperties.getString("String_VisDroneDescription"), "YOLOv5", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }
            f = new File(fullPathName + "/FireSmoke/FireSmoke.pt");
            if (f.exists()) {
                AnalystModelPredefined analystModelPredefined = new AnalystModelPredefined(f.getPath(),
                        fullPathName + "/FireSmoke/labels.txt", VideoAnalystProperties.getString("String_FireSmoke"),
                        VideoAnalystProperties.getString("String_FireSmokeDescription"), "YOLOv5", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }
            f = new File(fullPathName + "/BrokenRoad/BrokenRoad.pt");
            if (f.exists()) {
                AnalystModelPredefined analystModelPredefined = new AnalystModelPredefined(f.getPath(),
                        fullPathName + "/BrokenRoad/labels.txt",
                        VideoAnalystProperties.getString("String_BrokenRoad"),
                        VideoAnalystProperties.getString("String_Model_BrokenRoad_Description"),
                        "YOLOv5", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }
        }
    }

    private void loadYoloV7Models() {
        // Same scheme as the YOLOv5 loader over the p6 and p5 subfolders, giving up to seven
        // models, all with version "YOLOv7".
        String fullPathName = VideoAnalystConfig.videoAnalystPythonCodePath + "/model_data/yoloV7";
        File file = new File(fullPathName);
        if (file.exists()) {
            File f = new File(fullPathName + "/p6/yolov7-e6e.pt");
            if (f.exists()) {
                AnalystModelPredefinedYOLO analystModelPredefined = new AnalystModelPredefinedYOLO(
                        f.getPath(), "YOLOv7-E6E",
                        VideoAnalystProperties.getString("String_Model_YOLOv7E6E_Description"), "YOLOv7", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }

            f = new File(fullPathName + "/p6/yolov7-d6.pt");
            if (f.exists()) {
                AnalystModelPredefinedYOLO analystModelPredefined = new AnalystModelPredefinedYOLO(
                        f.getPath(), "YOLOv7-D6",
                        VideoAnalystProperties.getString("String_Model_YOLOv7D6_Description"), "YOLOv7", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }

            f = new File(fullPathName + "/p6/yolov7-e6.pt");
            if (f.exists()) {
                AnalystModelPredefinedYOLO analystModelPredefined = new AnalystModelPredefinedYOLO(
                        f.getPath(), "YOLOv7-E6",
                        VideoAnalystProperties.getString("String_Model_YOLOv7E6_Description"), "YOLOv7", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }

            f = new File(fullPathName + "/p6/yolov7-w6.pt");
            if (f.exists()) {
                AnalystModelPredefinedYOLO analystModelPredefined = new AnalystModelPredefinedYOLO(
                        f.getPath(), "YOLOv7-W6",
                        VideoAnalystProperties.getString("String_Model_YOLOv7W6_Description"), "YOLOv7", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }

            f = new File(fullPathName + "/p5/yolov7x.pt");
            if (f.exists()) {
                AnalystModelPredefinedYOLO analystModelPredefined = new AnalystModelPredefinedYOLO(
                        f.getPath(), "YOLOv7-X",
                        VideoAnalystProperties.getString("String_Model_YOLOv7X_Description"), "YOLOv7", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }

            f = new File(fullPathName + "/p5/yolov7.pt");
            if (f.exists()) {
                AnalystModelPredefinedYOLO analystModelPredefined = new AnalystModelPredefinedYOLO(
                        f.getPath(), "YOLOv7",
                        VideoAnalystProperties.getString("String_Model_YOLOv7_Description"), "YOLOv7", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }

            f = new File(fullPathName + "/p5/yolov7-tiny.pt");
            if (f.exists()) {
                // The tiny model has no description property key, so its caption doubles as the
                // description.
                AnalystModelPredefinedYOLO analystModelPredefined = new AnalystModelPredefinedYOLO(
                        f.getPath(), "YOLOv7-Tiny", "YOLOv7-Tiny", "YOLOv7", VideoAnalystUtilities.YOLO_IMAGE_SIZE);
                addAnalystModel(analystModelPredefined);
            }

        }
    }


    private void loadCustomModels() {
        // When getDocument yields null no custom models are added and the built-ins stay.
        Document document = XmlJdomUtilities.getDocument(customModelConfigPath);
        if (document != null) {
            Element rootElement = document.getRootElement();
            List< Element > children = rootElement.getChildren();
            for (Element element : children) {
                // Children with any other element name are skipped without notice.
                if (analystModelTag.equals(element.getName())) {
                    AnalystModelCustomYOLO analystModelCustomYOLO;
                    // An SdmPath attribute takes precedence; legacy attributes on the same element
                    // are then ignored.
                    Attribute attribute = element.getAttribute(AnalystModelUtilities.MODEL_SDM_PATH);
                    if (attribute != null) {
                        // Yields null when the .sdm file is missing or cannot be parsed, and the
                        // null check below then drops that entry.
                        analystModelCustomYOLO = AnalystModelUtilities.readSdmPath(attribute.getValue());
                    } else {
                        // Legacy entries carry every setting inline; Integer.parseInt throws
                        // NumberFormatException on a missing or non-numeric size, which is not
                        // caught here, so it ends the whole load.
                        analystModelCustomYOLO = new AnalystModelCustomYOLO(
                                element.getAttributeValue(modelPathAttribute),
                                element.getAttributeValue(classesPathAttribute),
                                element.getAttributeValue(modelCaptionAttribute),
                                element.getAttributeValue(modelDescriptionAttribute),
                                element.getAttributeValue(modelVersionAttribute),
                                Integer.parseInt(element.getAttributeValue(modelTrainImageSizeAttribute)),
                                Integer.parseInt(element.getAttributeValue(videoWidthAttribute)),
                                Integer.parseInt(element.getAttributeValue(videoHeightAttribute))
                        );
                    }
                    if (analystModelCustomYOLO != null) {
                        addAnalystModel(analystModelCustomYOLO);
                    }
                }
            }
        }
    }

    /**
     * Overwrites the whole config with one SdmPath entry per custom model, and writes each .sdm
     * file next to its model. Built-in models are not saved.
     *
     * @return false when the config file could not be written
     */
    public boolean saveAnalystModelCustom() {

        // A fresh root replaces the whole file, so legacy attribute entries are rewritten in
        // SdmPath form and any other element is gone after saving.
        Element rootElement = new Element(analystModelsTag);
        for (AnalystModel analystModel : analystModels.values()) {
            // Only custom models are persisted; predefined and built-in YOLO models are found
            // again on disk at start-up.
            if (analystModel instanceof AnalystModelCustomYOLO) {
                String modelPath = analystModel.getModelPath();
                // The .sdm path keeps the full file name, e.g. /data/best.pt gives
                // /data/best.pt.sdm.
                File file = new File(modelPath);
//                sdmPath一直都为"modelName"+".sdm"的形式
                String resultFilePath = file.getParent() + File.separator + file.getName() + ".sdm";
                Element element = new Element(analystModelTag);
                // The entry is added even when saveCustomModelToSDM writes nothing because the
                // model file is missing; unless an earlier save left that .sdm file, the next load
                // then skips the model.
                element.setAttribute(AnalystModelUtilities.MODEL_SDM_PATH, resultFilePath);
                rootElement.addContent(element);
                AnalystModelUtilities.saveCustomModelToSDM(analystModel, resultFilePath);
            }
        }
        // The result covers only the XML write; a failure writing an individual .sdm file is
        // printed, not reported.
        return XmlJdomUtilities.saveXml(customModelConfigPath, rootElement, "UTF-8");
    }


    public AnalystModel getAnalystModel(String caption) {
        // Lookup is by caption, the same key addAnalystModel uses; an unknown caption gives null.
        return analystModels.get(caption);
    }

    public void addAnalystModel(AnalystModel analystModel) {
        // A model with an existing caption replaces the previous one.
        analystModels.put(analystModel.getModelCaption(), analystModel);
    }

    public void removeAnalystModel(AnalystModel analystModel) {
        // Removes whatever model currently holds this caption, which may be a different instance
        // with the same caption.
        analystModels.remove(analystModel.getModelCaption());
    }

    public Collection< AnalystModel > getAnalystModels() {
        // A read-only live view: later adds and removes show through it, and callers change the
        // catalogue only through addAnalystModel or removeAnalystModel.
        return Collections.unmodifiableCollection(analystModels.values());
    }

}
