/*
 * Holds one model's settings and derives the rest at construction: the constructor trims the path
 * and fills in the description, then initialize() reads the label file into detection types and
 * picks the backend and detection image size. Subclasses can rely on detectionTypeHashMap being
 * filled before their own constructor body runs, because super() calls initialize(). Nothing here
 * changes after construction except the captions of the shared DetectionType objects.
 */
package com.torrerio.videoanalyst.model;

import com.torrerio.videoanalyst.utilities.FileUtilities;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;

import java.awt.Dimension;
import java.util.Collection;
import java.util.LinkedHashMap;

public class AnalystModelBase implements AnalystModel {
    private String modelPath;
    private String classesPath;
    /**
     * 模型名称
     */
    private String modelCaption;
    /**
     * 模型说明
     */
    private String modelDescription;
    /**
     * 模型版本
     */
    private String modelVersion;
    /**
     * 标识模型使用的训练样本尺寸
     */
    private int modelTrainSourceImageSize;

    /**
     * Label key to shared DetectionType, in label-file order; protected so subclass constructors
     * can relabel the entries that initialize() created. A label repeated in the file keeps a
     * single entry at its first position.
     */
    protected LinkedHashMap< String, DetectionType > detectionTypeHashMap = new LinkedHashMap<>();

    private AnalystModelType analystModelType = AnalystModelType.PYTORCH;

    /**
     * 视频的宽度
     */
    private int videoWidth = 0;
    /**
     * 视频的高度
     */
    private int videoHeight = 0;
    /**
     * 模型真正检测图像的宽度
     */
    private int modelDetectionImageWidth = 0;
    /**
     * 模型真正检测图像的高度
     */
    private int modelDetectionImageHeight = 0;


    /**
     * Defaults the source video size to 1920 by 1080, which feeds the detection size of engine
     * models.
     */
    public AnalystModelBase(String modelPath, String classesPath, String modelCaption, String modelDescription, String modelVersion,
            int modelTrainSourceImageSize) {
        this(modelPath, classesPath, modelCaption, modelDescription, modelVersion,
                modelTrainSourceImageSize, 1920, 1080);
    }

    public AnalystModelBase(String modelPath, String classesPath, String modelCaption, String modelDescription, String modelVersion,
            int modelTrainSourceImageSize, int videoWidth, int videoHeight) {
        this.modelPath = modelPath;
        // modelPath must not be null. Exactly one trailing slash or backslash is cut, so
        // "models/a.engine/" still ends with "engine" for the backend check.
        if (this.modelPath.endsWith("\\") || this.modelPath.endsWith("/")) {
            this.modelPath = this.modelPath.substring(0, this.modelPath.length() - 1);
        }
        this.classesPath = classesPath;
        this.modelCaption = modelCaption;
        this.modelDescription = modelDescription;
        // A null or empty description falls back to the caption, so getModelDescription() is
        // non-empty whenever the caption is.
        if (StringUtilities.isNullOrEmpty(this.modelDescription)) {
            this.modelDescription = this.modelCaption;
        }
        this.modelVersion = modelVersion;
        this.modelTrainSourceImageSize = modelTrainSourceImageSize;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        // Runs last so the label read and size calculation see the paths and dimensions assigned
        // above.
        initialize();
    }

    private void initialize() {
        // Each line of the classes file becomes one key; when the read yields null or empty text
        // the model has no detection types.
        String classes = FileUtilities.read(classesPath);
        if (!StringUtilities.isNullOrEmpty(classes)) {
            String[] split = classes.split("\n");
            for (String key : split) {
                detectionTypeHashMap.put(key, DetectionType.getDetectionType(key));
            }
        }

//        判断后缀名为engine就算是Tensor RT模型
        if (modelPath.endsWith("engine")) {
            // Any path ending in "engine" selects TensorRT, and only then is the detection size
            // computed from the video size and training size.
            analystModelType = AnalystModelType.TENSORRT;
            Dimension modelDetectionImageSize = VideoAnalystUtilities.getModelDetectionImageSize(
                    videoWidth, videoHeight, modelTrainSourceImageSize);
            modelDetectionImageWidth = modelDetectionImageSize.width;
            modelDetectionImageHeight = modelDetectionImageSize.height;
        } else {
            // PyTorch models detect on a square of the training size, e.g. 640 gives 640 by 640,
            // and the video size plays no part.
            modelDetectionImageWidth = modelTrainSourceImageSize;
            modelDetectionImageHeight = modelTrainSourceImageSize;
        }
    }


    @Override
    public String getModelPath() {
        return modelPath;
    }

    @Override
    public String getClassesPath() {
        return classesPath;
    }

    @Override
    public Collection< DetectionType > getDetectionTypes() {
        // Live view of the map's values in label order, not a copy.
        return detectionTypeHashMap.values();
    }

    @Override
    public DetectionType getDetectionType(String detectionType) {
        return detectionTypeHashMap.get(detectionType);
    }

    @Override
    public String getModelCaption() {
        return modelCaption;
    }

    @Override
    public String getModelDescription() {
        return modelDescription;

    }

    @Override
    public String getModelVersion() {
        return modelVersion;
    }

    @Override
    public AnalystModelType getAnalystModelType() {
        return analystModelType;
    }

    @Override
    public int getModelTrainSourceImageSize() {
        return modelTrainSourceImageSize;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getModelDetectionImageWidth() {
        return modelDetectionImageWidth;
    }

    @Override
    public int getModelDetectionImageHeight() {
        return modelDetectionImageHeight;
    }
}
