/*
 * Stand-in for the host video map engine (com.torrerio.videomap): only the members the library calls.
 */
package com.torrerio.videomap.caliberation;

import com.torrerio.data.Dataset;
import com.torrerio.data.Recordset;

import java.util.Date;

/**
 * A video as the map engine knows it: address, start and end time, the dataset of videos it
 * belongs to, its parameters and where its camera parameters come from. A video dataset stores
 * one record per video with the fields named below.
 */
public class VideoManager {

    public static final String FIELD_ADDRESS = "VideoAddress";
    public static final String FIELD_START_TIME = "StartTime";
    public static final String FIELD_END_TIME = "EndTime";
    public static final String FIELD_VIDEO_WIDTH = "VideoWidth";
    public static final String FIELD_VIDEO_HEIGHT = "VideoHeight";
    public static final String FIELD_ORIGIN_X = "OriginX";
    public static final String FIELD_ORIGIN_Y = "OriginY";
    public static final String FIELD_UNITS_PER_PIXEL = "UnitsPerPixel";

    private String address = "";

    private Date startTime = null;

    private Date endTime = null;

    private Dataset dataset = null;

    private final VideoParameters videoParameters = new VideoParameters();

    private CameraParameterSource cameraParameterSource = new CameraParameterSource(CameraParameterSource.Kind.VIDEO_PARAMETERS, "");

    private Object[] calibration = null;

    public VideoManager() {
    }

    /**
     * The video of the record at the recordset's cursor; build() loads its parameters.
     */
    public VideoManager(Recordset recordset) {
        this.dataset = recordset.getDataset();
        this.address = String.valueOf(recordset.getFieldValue(FIELD_ADDRESS));
        this.startTime = (Date) recordset.getFieldValue(FIELD_START_TIME);
        this.endTime = (Date) recordset.getFieldValue(FIELD_END_TIME);
        this.calibration = new Object[]{recordset.getFieldValue(FIELD_VIDEO_WIDTH), recordset.getFieldValue(FIELD_VIDEO_HEIGHT),
                recordset.getFieldValue(FIELD_ORIGIN_X), recordset.getFieldValue(FIELD_ORIGIN_Y), recordset.getFieldValue(FIELD_UNITS_PER_PIXEL)};
    }

    public void build() {
        if (calibration != null && calibration[4] != null) {
            videoParameters.clear();
            videoParameters.add(new VideoParameter(0, ((Number) calibration[0]).intValue(), ((Number) calibration[1]).intValue(),
                    new PinHoleCamera(((Number) calibration[2]).doubleValue(), ((Number) calibration[3]).doubleValue(), ((Number) calibration[4]).doubleValue(), false)));
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Dataset getDataset() {
        return dataset;
    }

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
    }

    public VideoParameters getVideoParameters() {
        return videoParameters;
    }

    public CameraParameterSource getCameraParameterSource() {
        return cameraParameterSource;
    }

    public void setCameraParameterSource(CameraParameterSource cameraParameterSource) {
        this.cameraParameterSource = cameraParameterSource;
    }
}
