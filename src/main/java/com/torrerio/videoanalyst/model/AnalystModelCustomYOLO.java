/*
 * User-added model that takes every setting from the caller, including video size; it is the only
 * type AnalystModelManager writes to the custom config.
 */
package com.torrerio.videoanalyst.model;

/**
 * 自定义模型
 */
public class AnalystModelCustomYOLO extends AnalystModelBase {
    public AnalystModelCustomYOLO(String modelPath, String classesPath, String modelCaption,
            String modelDescription, String modelVersion, int modelTrainSourceImageSize, int videoWidth, int videoHeight) {
        super(modelPath, classesPath, modelCaption, modelDescription, modelVersion,
                modelTrainSourceImageSize, videoWidth, videoHeight);
    }
}
