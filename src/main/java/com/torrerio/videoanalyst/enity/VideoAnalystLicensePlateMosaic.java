/*
 * Turns the license-plate area section of each message into frame rectangles and pixelates them on
 * the frame image when drawing. startAnalyst and stopAnalyst switch plate area detection in the
 * Python process. doProcess replaces the region list, doDraw applies it, and resetAnalystData
 * empties it. The regions are kept between messages, so a frame is drawn with the regions from the
 * latest message that carried both markers.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.parameter.VideoAnalystEmptyParameter;
import com.torrerio.videoanalyst.utilities.ImageMosaicUtil;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * UV打码
 */
public class VideoAnalystLicensePlateMosaic implements IBasicAIAnalyst, IDrawFrame, IProcessDetectionMessage, IResetAnalystData, IVideoAnalyst<VideoAnalystEmptyParameter> {
    private IVideoAnalystEnvironment environment;
    private VideoAnalystEmptyParameter parameter = new VideoAnalystEmptyParameter();
    private boolean enabled = false;
    /**
     * Rectangles in frame coordinates, rebuilt by doProcess and read by doDraw.
     */
    private ArrayList<Rectangle> mosaicRegions = new ArrayList<>();

    public VideoAnalystLicensePlateMosaic(IVideoAnalystEnvironment videoAnalystEnvironment) {
        this.environment = videoAnalystEnvironment;
    }

    @Override
    public VideoAnalystEmptyParameter getVideoAnalystParameter() {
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
    public void startAnalyst() {
        this.environment.getPythonProcessCommunication().sendLicensePlateAreaDetection(true);
    }

    @Override
    public void stopAnalyst() {
        this.environment.getPythonProcessCommunication().sendLicensePlateAreaDetection(false);
    }

    @Override
    public void changeBasicAnalystState() {

    }

    @Override
    public void doProcess() {
        String sourceText = this.environment.getText();
        if (sourceText.contains("LicensePlateAreaStart") && sourceText.contains("LicensePlateAreaEnd")) {
            String licensePlate = sourceText.substring(sourceText.indexOf("LicensePlateAreaStart"), sourceText.indexOf("LicensePlateAreaEnd"));
            licensePlate = licensePlate.replace("LicensePlateAreaStart,", "");
            if (licensePlate.endsWith(",")) {
                licensePlate = licensePlate.substring(0, licensePlate.length() - 1);
            }
            String[] licensePlates = licensePlate.split(",");
            // The list is cleared only when a new area section arrives, so messages without one
            // keep the earlier regions on screen.
            mosaicRegions.clear();
            // Each region takes four fields, x1, y1, x2, y2, scaled by the environment's scales.
            // With scale 1, '10,20,50,40' gives a Rectangle at (10, 20) sized 42 by 22 after the
            // two-pixel widening.
            for (int i = 0; i < licensePlates.length / 4; i++) {
                double x1 = Double.parseDouble(licensePlates[i * 4]) * this.environment.getXScale();
                double y1 = Double.parseDouble(licensePlates[i * 4 + 1]) * this.environment.getYScale();
                double x2 = Double.parseDouble(licensePlates[i * 4 + 2]) * this.environment.getXScale();
                double y2 = Double.parseDouble(licensePlates[i * 4 + 3]) * this.environment.getYScale();
                mosaicRegions.add(new Rectangle((int) x1, (int) y1, (int) (x2 - x1) + 2, (int) (y2 - y1) + 2));//宽高各增加2个像素
            }
        }
    }

    @Override
    public void doDraw() {
        BufferedImage bufferedImage = this.environment.getBufferedImage();
        // Drawing is skipped when there is no frame image or no region. ImageMosaicUtil.mosaic is
        // given the frame image itself, with 6 as its third argument.
        if (bufferedImage != null && mosaicRegions.size() > 0) {
            ImageMosaicUtil.mosaic(bufferedImage, mosaicRegions, 6);
        }
    }

    @Override
    public void resetAnalystData() {
        this.mosaicRegions.clear();
    }
}
