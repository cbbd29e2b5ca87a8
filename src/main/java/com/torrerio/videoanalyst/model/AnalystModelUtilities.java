/*
 * Converts custom models to and from .sdm files, which are YAML maps. saveCustomModelToSDM writes
 * caption, description, version, path and video size at the top level, plus a nested model map
 * that holds the training size and classes path. readSdmPath reads the same keys back to build an
 * AnalystModelCustomYOLO.
 */
package com.torrerio.videoanalyst.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * The key constants below are shared by the read and write sides, so renaming one changes the file
 * format; SdmPath is the XML config attribute that points at an .sdm file.
 */
public class AnalystModelUtilities {

    //region 模型sdm文件节点定义
    public static final String MODEL_SDM_PATH = "SdmPath";
    /**
     * 模型框架
     */
    public static final String SDM_FRAMEWORK = "framework";
    /**
     * 模型类型Version
     */
    public static final String SDM_MODEL_TYPE = "model_type";
    /**
     * 模型名称
     */
    public static final String SDM_MODEL_CAPTION = "model_caption";
    /**
     * 模型说明
     */
    public static final String SDM_MODEL_DESCRIPTION = "model_description";
    /**
     * 模型路径
     */
    public static final String SDM_MODEL_PATH = "model_path";
    /**
     * 模型参数节点
     */
    public static final String SDM_MODEL = "model";
    /**
     * 模型参数：训练大小
     */
    public static final String SDM_TRAIN_SIZE = "train_imagesize";
    /**
     * 模型类型描述文件（labels）
     */
    public static final String SDM_CLASSES_PATH = "classes_path";
    /**
     * Written with fixed values on save and never read back.
     */
    public static final String SDM_MODEL_TAG = "model_tag";
    public static final String SDM_SIGNATURE_NAME = "signature_name";

    public static final String SDM_VIDEO_WIDTH = "video_width";
    public static final String SDM_VIDEO_HEIGHT = "video_height";
    //endregion

    public static AnalystModelCustomYOLO readSdmPath(String sdmPath) {
        // Stays null when the file is missing or any step fails, and callers treat null as no
        // model.
        AnalystModelCustomYOLO analystModelCustom = null;
        File file = new File(sdmPath);
        if (file.exists()) {
            try (FileInputStream inputStream = new FileInputStream(sdmPath)) {
                // SafeConstructor builds only standard YAML types such as maps, strings and
                // numbers rather than arbitrary Java classes, which is what the casts below
                // expect.
                Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()));
                Map< String, Object > map = yaml.load(inputStream);
                String modelVersion = (String) (map.get(SDM_MODEL_TYPE));
                String modelCaption = (String) map.get(SDM_MODEL_CAPTION);
                String modelDescription = (String) map.get(SDM_MODEL_DESCRIPTION);
                // classes_path and train_imagesize sit in the nested model map and the rest at top
                // level; a missing key or wrong type fails a cast or unboxing, and the catch below
                // handles it.
                Map< String, Object > model = (Map< String, Object >) map.get(SDM_MODEL);
                String classesPath = (String) model.get(SDM_CLASSES_PATH);
                int modelTrainSourceImageSize = (int) model.get(SDM_TRAIN_SIZE);
                String modelPath = (String) map.get(SDM_MODEL_PATH);
                int videoWidth = (int) map.get(SDM_VIDEO_WIDTH);
                int videoHeight = (int) map.get(SDM_VIDEO_HEIGHT);
                analystModelCustom = new AnalystModelCustomYOLO(modelPath,
                        classesPath, modelCaption, modelDescription, modelVersion,
                        modelTrainSourceImageSize, videoWidth, videoHeight);
            } catch (Exception e) {
                // Errors are printed and swallowed, so the method returns null instead of
                // throwing.
                e.printStackTrace();
            }
        }
        return analystModelCustom;
    }


    public static void saveCustomModelToSDM(AnalystModel analystModelCustom, String resultFilePath) {
        // HashMap gives no fixed key order in the written file; readSdmPath goes by key, not
        // position.
        Map< String, Object > map = new HashMap<>();
        // framework, model_tag and signature_name have constant values here, and readSdmPath
        // ignores them.
        map.put(SDM_FRAMEWORK, "pytorch");
        map.put(SDM_MODEL_TYPE, analystModelCustom.getModelVersion());
        map.put(SDM_MODEL_CAPTION, analystModelCustom.getModelCaption());
        map.put(SDM_MODEL_DESCRIPTION, analystModelCustom.getModelDescription());
        String modelPath = analystModelCustom.getModelPath();
        map.put(SDM_MODEL_PATH, modelPath);
        Map< String, Object > modelMap = new HashMap<>();
        map.put(SDM_MODEL, modelMap);
        modelMap.put(SDM_TRAIN_SIZE, analystModelCustom.getModelTrainSourceImageSize());
        modelMap.put(SDM_CLASSES_PATH, analystModelCustom.getClassesPath());
        map.put(SDM_MODEL_TAG, "standard");
        map.put(SDM_SIGNATURE_NAME, "predict");
        map.put(SDM_VIDEO_WIDTH, analystModelCustom.getVideoWidth());
        map.put(SDM_VIDEO_HEIGHT, analystModelCustom.getVideoHeight());
        File file = new File(modelPath);
        // Nothing is written when the model file is missing, and no error is reported.
        if (file.exists()) {
            try (FileWriter fw = new FileWriter(resultFilePath)) {
                DumperOptions dumperOptions = new DumperOptions();
                Yaml y = new Yaml(dumperOptions);
                fw.write(y.dumpAsMap(map));
                fw.flush();
            } catch (IOException e) {
                // Write failures are printed only, so the caller cannot tell the .sdm file was not
                // saved.
                e.printStackTrace();
            }
        }
    }

}
