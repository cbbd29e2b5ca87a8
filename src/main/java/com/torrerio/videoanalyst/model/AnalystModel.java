/*
 * Read-only view of a detection model: file paths, label types and their captions, display text,
 * the PyTorch or TensorRT backend, training size, source video size and detection image size.
 */
package com.torrerio.videoanalyst.model;

import java.util.Collection;

public interface AnalystModel {
    String getModelPath();

    String getClassesPath();

    Collection< DetectionType > getDetectionTypes();

    DetectionType getDetectionType(String detectionType);

    String getModelCaption();

    String getModelDescription();

    String getModelVersion();

    AnalystModelType getAnalystModelType();

    int getModelTrainSourceImageSize();

    int getVideoWidth();

    int getVideoHeight();

    int getModelDetectionImageWidth();

    int getModelDetectionImageHeight();
}
