/*
 * Reads the license-plate section of the environment's current message and writes each plate's
 * text onto a matching vehicle detection. startAnalyst and stopAnalyst switch plate text detection
 * on or off in the Python process, and the car classes are sent only when switching on. doProcess
 * works on the shared list from getCurrentVideoAnalystResults, which
 * VideoAnalystObjectDetection.doProcess clears and refills, so plates are matched only against the
 * detections in that list when this runs.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.parameter.VideoAnalystLicensePlateDetectionParameter;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * UV智能算法车牌识别
 */
public class VideoAnalystLicensePlateDetection implements IBasicAIAnalyst, IProcessDetectionMessage, IVideoAnalyst<VideoAnalystLicensePlateDetectionParameter> {
    private IVideoAnalystEnvironment environment;
    /**
     * Its car classes decide both what is sent when detection starts and which detection types may
     * receive a plate.
     */
    private VideoAnalystLicensePlateDetectionParameter parameter = new VideoAnalystLicensePlateDetectionParameter();
    private boolean enabled = false;

    public VideoAnalystLicensePlateDetection(IVideoAnalystEnvironment videoAnalystEnvironment) {
        this.environment = videoAnalystEnvironment;
    }

    @Override
    public VideoAnalystLicensePlateDetectionParameter getVideoAnalystParameter() {
        return parameter;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void changeBasicAnalystState() {

    }

    @Override
    public void doProcess() {
        String sourceText = this.environment.getText();
        // Both markers must be present, or the results are left untouched. The section runs from
        // the start marker up to the end marker, so once the marker and the trailing comma are
        // removed, 'LicensePlateTextStart,AB123,10,20,110,60,LicensePlateTextEnd' leaves
        // 'AB123,10,20,110,60'.
        if (sourceText.contains("LicensePlateTextStart") && sourceText.contains("LicensePlateTextEnd")) {
            String licensePlate = sourceText.substring(sourceText.indexOf("LicensePlateTextStart"), sourceText.indexOf("LicensePlateTextEnd"));
            licensePlate = licensePlate.replace("LicensePlateTextStart,", "");
            if (licensePlate.endsWith(",")) {
                licensePlate = licensePlate.substring(0, licensePlate.length() - 1);
            }
            String[] licensePlates = licensePlate.split(",");

            ArrayList<VideoAnalystResult> currentVideoAnalystResults = this.environment.getCurrentVideoAnalystResults();
            // Each plate takes five fields: text, x1, y1, x2, y2. Integer division drops an
            // incomplete trailing group. With both scales at 2, the example gives a Rectangle at
            // (20, 40) sized 200 by 80.
            for (int i = 0; i < licensePlates.length / 5; i++) {
                String licensePlateText = licensePlates[i * 5];
                double x1 = Double.parseDouble(licensePlates[i * 5 + 1]) * this.environment.getXScale();
                double y1 = Double.parseDouble(licensePlates[i * 5 + 2]) * this.environment.getYScale();
                double x2 = Double.parseDouble(licensePlates[i * 5 + 3]) * this.environment.getXScale();
                double y2 = Double.parseDouble(licensePlates[i * 5 + 4]) * this.environment.getYScale();
                Rectangle rectangle = new Rectangle((int) x1, (int) y1, (int) (x2 - x1), (int) (y2 - y1));
                for (VideoAnalystResult videoAnalystResult : currentVideoAnalystResults) {//对比每个目标检测结果，查找是否有匹配车牌
                    // Only results whose type string is among the car classes are candidates. The
                    // break gives the plate to the first one in list order whose IOU value exceeds
                    // 0.8, so one plate is written to at most one result.
                    if (parameter.getCarClasses().contains(videoAnalystResult.getDetectionType().getStrType())) {
                        if (VideoAnalystUtilities.getIOUValue(videoAnalystResult.getBounds(), rectangle) > 0.8) {//车牌所在矩形在目标检测结果矩形内，认为车牌匹配成功
                            videoAnalystResult.setPlateNumber(licensePlateText);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void startAnalyst() {
        this.environment.getPythonProcessCommunication().sendLicensePlateTextDetection(true, parameter.getCarClasses());
    }

    @Override
    public void stopAnalyst() {
        this.environment.getPythonProcessCommunication().sendLicensePlateTextDetection(false, null);
    }
}
