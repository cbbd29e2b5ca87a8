/*
 * Saves every buffered analysis result as its own record. A listener appends the current results
 * to a shared buffer on each event with state 2. A background thread drains the buffer once per
 * second and writes the whole drain in one batch to the target dataset. Each record holds the
 * result's 3D region and its type, track, plate, speed, properties, frame, video address and
 * playback time. `refreshSaveThread`, called from `setEnabled` and on detection-type changes,
 * starts or stops that thread, and the buffer is guarded by synchronizing on itself.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.data.CursorType;
import com.torrerio.data.GeoRegion3D;
import com.torrerio.data.Recordset;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.listeners.VideoAnalystDetectionTypeChangedListener;
import com.torrerio.videoanalyst.listeners.VideoAnalystResultChangedEvent;
import com.torrerio.videoanalyst.listeners.VideoAnalystResultChangedListener;
import com.torrerio.videoanalyst.parameter.VideoAnalystResultSaveParameter;
import com.torrerio.videomap.videoplay.IVideoPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 目标保存类
 */
public class VideoAnalystResultSave implements IVideoAnalyst<VideoAnalystResultSaveParameter> {
    private IVideoAnalystEnvironment environment;
    private VideoAnalystResultSaveParameter parameter = new VideoAnalystResultSaveParameter();
    private SaveThread saveThread;

    /**
     * The listener thread appends to this buffer and the save thread drains it. Both lock on the
     * list itself.
     */
    private final ArrayList<VideoAnalystResult> pendingResults = new ArrayList<>();

    public VideoAnalystResultSave(IVideoAnalystEnvironment videoAnalystEnvironment) {
        this.environment = videoAnalystEnvironment;
        this.environment.addVideoAnalystDetectionTypeChangedListener(detectionTypeListener);
    }

    @Override
    public VideoAnalystResultSaveParameter getVideoAnalystParameter() {
        return parameter;
    }

    @Override
    public boolean isEnabled() {
        return parameter.isTargetSave();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.parameter.setTargetSave(enabled);
        refreshSaveThread();
    }

    private void refreshSaveThread() {
        // The thread runs only while analysis is active, target saving is on and a dataset is set.
        // Only one live thread is allowed, and the listener is registered just before it starts so
        // that results begin to be buffered.
        if (!environment.isAnalyst() || !parameter.isTargetSave() || parameter.getTargetSaveDatasetVector() == null) {
            stopSaveThread();
        } else if (saveThread == null || !saveThread.isAlive()) {
            saveThread = new SaveThread();
            environment.addVideoAnalystResultChangedListener(resultListener);
            saveThread.start();
        }
    }

    private void stopSaveThread() {
        // Results already buffered are kept when stopping and are written by the next thread's
        // first pass.
        environment.removeVideoAnalystResultChangedListener(resultListener);
        if (saveThread != null) {
            try {
                saveThread.interrupt();
            } catch (Exception ex) {
                if (!(ex instanceof InterruptedException))
                    ex.printStackTrace();
            }
            saveThread = null;
        }
    }

    private class SaveThread extends Thread {
        @Override
        public void run() {
            try {
                // The loop re-tests analysis and the save flag every second, so the thread also
                // ends on its own when either turns false.
                TimeUnit.SECONDS.sleep(1);
                while (environment.isAnalyst() && parameter.isTargetSave()) {
                    saveResults();
                    TimeUnit.SECONDS.sleep(1);
                    if (isInterrupted()) break;
                }
                // A newer thread started meanwhile keeps its listener and reference.
                if (saveThread == this) {
                    environment.removeVideoAnalystResultChangedListener(resultListener);
                    saveThread = null;
                }
            } catch (Exception e) {
                // An `InterruptedException` from `stopSaveThread`'s interrupt is not printed. In
                // that case the in-thread cleanup is skipped, because the stopping code has
                // already removed the listener and cleared the reference.
                if (!(e instanceof InterruptedException))
                    e.printStackTrace();
            }
        }
    }

    private VideoAnalystResultChangedListener resultListener = new VideoAnalystResultChangedListener() {
        @Override
        public void videoAnalystResultChanged(VideoAnalystResultChangedEvent videoAnalystResultChangedEvent) {
            // Only state-2 events are buffered, and each one appends the environment's current
            // results as they are at that moment.
            if (videoAnalystResultChangedEvent.getState() == 2)
                synchronized (pendingResults) {
                    pendingResults.addAll(environment.getCurrentVideoAnalystResults());
                }
        }
    };

    private VideoAnalystDetectionTypeChangedListener detectionTypeListener = new VideoAnalystDetectionTypeChangedListener() {
        @Override
        public void detectionTypeChanged() {
            refreshSaveThread();
        }
    };

    private void saveResults() {
        List<VideoAnalystResult> list = new ArrayList<>();
        drainPendingResults(list);
        // An empty drain returns before a recordset is opened, so passes with no results write
        // nothing.
        if (list.size() == 0) return;

        IVideoPlayer videoPlayer = environment.getIVideoPlayer();
        Recordset recordset = null;
        try {
            // All records in one batch share a single timestamp: the start time plus the playback
            // position when the batch is written. Each record's frame index is stored separately.
            Date videoDate = videoPlayer.getVideoManager().getStartTime();
            if (videoDate != null)
                videoDate = new Date(videoDate.getTime() + (int) (videoPlayer.getVideoPlayProvider().getAccurateCurrentTime() * 1000));

            String videoAddress = environment.getIVideoPlayer().getVideoManager().getAddress();

            if (parameter.isTargetSave() && parameter.getTargetSaveDatasetVector() != null) {
                recordset = parameter.getTargetSaveDatasetVector().getRecordset(false, CursorType.DYNAMIC);
                // The batch is opened with a 2000-record cap, and `getBatch().update()` commits
                // the whole drain after the loop.
                recordset.getBatch().setMaxRecordCount(2000);
                recordset.getBatch().begin();
                for (VideoAnalystResult result : list) {
                    GeoRegion3D spatialRegion = result.getGeoRegion3DForSpatialCoordinates();
                    try {
                        Map<String, Object> fields = new HashMap<>();
                        fields.put(parameter.getTargetFieldClassName(), result.getDetectionType().getStrType());
                        // A track ID of -1, meaning no track, is stored as null instead of -1.
                        fields.put(parameter.getTargetFieldTrackID(), result.getTrackID() != -1 ? result.getTrackID() : null);
                        fields.put(parameter.getTargetFieldPlateNumber(), result.getPlateNumber());
                        fields.put(parameter.getTargetFieldSpeed(), result.getSpeed());
                        fields.put(parameter.getTargetFieldPropertyName(), result.getProperties());
                        fields.put(parameter.getTargetFieldFrameID(), result.getFrameIndex());
                        fields.put(parameter.getTargetFieldVideoAddress(), videoAddress);
                        if (videoDate != null)
                            fields.put(parameter.getTargetFieldTimeName(), videoDate);

                        recordset.addNew(spatialRegion, fields);
                    } catch (Exception logEx) {
                        // If building the fields or adding the record throws, the result is still
                        // added with only its region. A failure there is printed and the loop
                        // continues with the next result.
                        try {
                            recordset.addNew(spatialRegion);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                recordset.getBatch().update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The recordset is released whether or not the batch was written.
            if (recordset != null) {
                recordset.dispose();
            }
        }
    }

    private void drainPendingResults(List<VideoAnalystResult> destination) {
        // 取出缓存的结果并清空缓存
        synchronized (pendingResults) {
            destination.addAll(pendingResults);
            pendingResults.clear();
        }
    }
}
