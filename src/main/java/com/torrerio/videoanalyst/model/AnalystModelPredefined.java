/*
 * Model whose labels also get display captions from a side file. After the base constructor fills
 * detection types from the classes file, it reads the file named by replacing ".txt" with
 * "_caption.txt", e.g. labels.txt gives labels_caption.txt, and assigns its lines in order to
 * those types.
 */
package com.torrerio.videoanalyst.model;

import com.torrerio.videoanalyst.utilities.FileUtilities;
import com.torrerio.videoanalyst.utilities.StringUtilities;

import java.util.Iterator;

/**
 * 预定义模型类
 */
public class AnalystModelPredefined extends AnalystModelBase {
    public AnalystModelPredefined(String modelPath, String classesPath, String modelCaption,
            String modelDescription, String modelVersion, int modelTrainSourceImageSize) {
        super(modelPath, classesPath, modelCaption, modelDescription, modelVersion, modelTrainSourceImageSize);
        String captionFile = classesPath.replace(".txt", "_caption.txt");
        String classes = FileUtilities.read(captionFile);
        if (!StringUtilities.isNullOrEmpty(classes)) {
            String[] split = classes.split("\n");
            // Pairing is by position, so line n of the caption file names the nth label; extra
            // caption lines are ignored, and missing ones leave the remaining captions unchanged.
            Iterator< DetectionType > iterator = detectionTypeHashMap.values().iterator();
            for (String key : split) {
                if (iterator.hasNext()) {
                    DetectionType detectionType = iterator.next();
                    detectionType.setStrCaption(key);
                } else {
                    break;
                }
            }
        }
    }
}
