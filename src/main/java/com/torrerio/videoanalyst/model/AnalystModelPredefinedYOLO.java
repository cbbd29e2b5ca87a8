/*
 * Built-in YOLO model that uses the shared COCO class list under the Python code path. After the
 * inherited steps apply any coco_classes_caption.txt, each label is turned into a property key,
 * and when ObjectDetectionTypesProperties knows that key, the label's caption becomes its
 * localised string.
 */
package com.torrerio.videoanalyst.model;

import com.torrerio.videoanalyst.ObjectDetectionTypesProperties;
import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.utilities.StringUtilities;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 预定义模型类
 */
public class AnalystModelPredefinedYOLO extends AnalystModelPredefined {
    public AnalystModelPredefinedYOLO(String modelPath, String modelCaption, String modelDescription,
            String modelVersion, int modelTrainSourceImageSize) {
        super(modelPath, VideoAnalystConfig.videoAnalystPythonCodePath + "/model_data/yolo_core/coco_classes.txt",
                modelCaption, modelDescription, modelVersion, modelTrainSourceImageSize);
        ArrayList< String > allObjectDetectionTypesKey = ObjectDetectionTypesProperties.getAllObjectDetectionTypesKey();
        Iterator< String > iterator = detectionTypeHashMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String convertStr = "";
            // Multi-word labels are split on spaces, each word is passed through
            // StringUtilities.toUpperCaseFirstOne, and the results are joined with no spaces, so
            // "traffic light" is looked up as one key built from "traffic" and "light".
            if (key.contains(" ")) {
//                将有空格的字符串首字母为大写的拼接起来
                String[] strings = key.split(" ");
                StringBuilder stringBuilder = new StringBuilder();
                for (String string : strings) {
                    stringBuilder.append(StringUtilities.toUpperCaseFirstOne(string));
                }
                convertStr = stringBuilder.toString();
            } else {
                convertStr = StringUtilities.toUpperCaseFirstOne(key);
            }
            if (allObjectDetectionTypesKey.contains(convertStr)) {
                // Captions are set on shared DetectionType objects, so this also relabels the same
                // key in every other model.
                detectionTypeHashMap.get(key).setStrCaption(
                        ObjectDetectionTypesProperties.getString("String_" + convertStr));
            } else {
                // An unmatched label only prints a message and keeps its earlier caption.
                System.out.println("not found " + key);
            }
        }
    }
}
