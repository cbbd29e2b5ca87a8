/*
 * Writes one summary point per second for the analysis results. A listener copies the current
 * results into a shared buffer whenever an event reports state 2. A background thread drains that
 * buffer every second and adds a record holding per-type counts, the playback time, the total
 * count, and a point from the video's spatial bounds at the current playback time.
 * `refreshSaveThread` decides whether that thread runs and is called from `setEnabled` and on
 * detection-type changes. The buffer is guarded by synchronizing on itself, because the listener
 * and the thread touch it from different threads.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.data.CursorType;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Recordset;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.listeners.VideoAnalystDetectionTypeChangedListener;
import com.torrerio.videoanalyst.listeners.VideoAnalystResultChangedEvent;
import com.torrerio.videoanalyst.listeners.VideoAnalystResultChangedListener;
import com.torrerio.videoanalyst.parameter.VideoAnalystResultCombineSaveParameter;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videomap.caliberation.VideoToolKit;
import com.torrerio.videomap.videoplay.IVideoPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VideoAnalystResultCombineSave implements IVideoAnalyst<VideoAnalystResultCombineSaveParameter> {
    /**
     * This buffer is filled on the event thread and emptied on the save thread. Every access locks
     * on the list itself.
     */
    private final ArrayList<VideoAnalystResult> pendingResults = new ArrayList<>();
    private IVideoAnalystEnvironment environment;
    private VideoAnalystResultCombineSaveParameter parameter = new VideoAnalystResultCombineSaveParameter();
    private CombineSaveThread saveThread;

    public VideoAnalystResultCombineSave(IVideoAnalystEnvironment videoAnalystEnvironment) {
        this.environment = videoAnalystEnvironment;
        this.environment.addVideoAnalystDetectionTypeChangedListener(detectionTypeListener);
    }

    @Override
    public VideoAnalystResultCombineSaveParameter getVideoAnalystParameter() {
        return parameter;
    }

    @Override
    public boolean isEnabled() {
        return parameter.isCombineSave();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.parameter.setCombineSave(enabled);
        refreshSaveThread();
    }

    private void refreshSaveThread() {
        // The thread runs only while analysis is active, combined saving is on and a target
        // dataset is set; any missing condition stops it. A new thread starts only when none is
        // alive, so repeated refreshes never run two at once. The listener is added before `start`
        // so results from this point are buffered.
        if (!environment.isAnalyst() || !parameter.isCombineSave() || parameter.getCombineSaveDatasetVector() == null) {
            stopSaveThread();
        } else if (saveThread == null || !saveThread.isAlive()) {
            saveThread = new CombineSaveThread();
            environment.addVideoAnalystResultChangedListener(resultListener);
            saveThread.start();
        }
    }

    /**
     * Removing the listener first stops new buffering. Results already buffered are not cleared
     * and go into the next thread's first record.
     */
    private void stopSaveThread() {
        environment.removeVideoAnalystResultChangedListener(resultListener);
        if (saveThread != null) {
            try {
                // An interrupt during the thread's sleep ends `run` through
                // `InterruptedException`, which skips the thread's own cleanup. This method has
                // already done that cleanup.
                saveThread.interrupt();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            saveThread = null;
        }
    }

    private class CombineSaveThread extends Thread {
        @Override
        public void run() {
            try {
                // The thread waits one second before its first write, and the loop re-checks
                // analysis and the flag on each pass. As a result, the thread also ends by itself
                // when analysis stops or saving is switched off without a refresh.
                TimeUnit.SECONDS.sleep(1);
                while (environment.isAnalyst() && parameter.isCombineSave()) {
                    saveCombinedResults();
                    TimeUnit.SECONDS.sleep(1);
                    // This check catches an interrupt that arrives just after the sleep returns.
                    // An interrupt arriving during `saveCombinedResults` makes the next sleep
                    // throw instead.
                    if (isInterrupted()) {
                        break;
                    }
                }
                // On a normal exit the thread clears its listener and reference, so a later
                // refresh can start a fresh thread. A newer thread started meanwhile keeps its
                // own.
                if (saveThread == this) {
                    environment.removeVideoAnalystResultChangedListener(resultListener);
                    saveThread = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private VideoAnalystResultChangedListener resultListener = new VideoAnalystResultChangedListener() {
        @Override
        public void videoAnalystResultChanged(VideoAnalystResultChangedEvent videoAnalystResultChangedEvent) {
            // Only events with state 2 are buffered, and each one appends the environment's
            // current results at that moment.
            if (videoAnalystResultChangedEvent.getState() == 2)
                synchronized (pendingResults) {
                    pendingResults.addAll(environment.getCurrentVideoAnalystResults());
                }
        }
    };

    private VideoAnalystDetectionTypeChangedListener detectionTypeListener = new VideoAnalystDetectionTypeChangedListener() {
        @Override
        public void detectionTypeChanged() {
            // A detection-type change re-runs the start/stop decision, so the thread follows the
            // current environment and parameter state.
            refreshSaveThread();
        }
    };

    private void saveCombinedResults() {
        ArrayList<VideoAnalystResult> normalObjectsGeneral = new ArrayList<>();
        // Each pass takes everything buffered since the last pass, so one record covers about one
        // second of events.
        drainPendingResults(normalObjectsGeneral);

        IVideoPlayer videoPlayer = environment.getIVideoPlayer();
        Recordset recordset = null;
        try {
            // The timestamp is the video start time plus the playback position. A start T with
            // 12.345 s of playback gives T + 12345 ms, and fractions of a millisecond are dropped.
            Date videoDate = videoPlayer.getVideoManager().getStartTime();
            if (videoDate != null)
                videoDate = new Date(videoDate.getTime() + (int) (videoPlayer.getVideoPlayProvider().getAccurateCurrentTime() * 1000));

            // Saving and the dataset are re-checked here because either may change after the loop
            // condition was tested.
            if (parameter.isCombineSave() && parameter.getCombineSaveDatasetVector() != null) {
                recordset = parameter.getCombineSaveDatasetVector().getRecordset(false, CursorType.DYNAMIC);
                recordset.edit();
                recordset.moveLast();

                // The record's point is a clone of the inner point of the spatial bounds computed
                // from the video parameters at the current playback time.
                GeoPoint geoPoint = new GeoPoint(VideoToolKit.calculateSpatialBounds(videoPlayer.getVideoManager().getVideoParameters().get(videoPlayer.getVideoPlayProvider().getAccurateCurrentTime())).getInnerPoint().clone());
                Map<String, Object> fields = new HashMap<>();

                StringBuilder splitBuilder = new StringBuilder();
                Map<String, Integer> splitNumbers = new HashMap<>();

                // For example, results car, car, person give counts car 2 and person 1, the string
                // "car2,person1" (order follows HashMap keys) and a total of 3. An empty drain
                // still writes a record with an empty string and a total of 0.
                int totalNumber = 0;
                for (VideoAnalystResult result : normalObjectsGeneral) {
                    String type = result.getDetectionType().getStrType();
                    if (splitNumbers.containsKey(type)) {
                        splitNumbers.put(type, splitNumbers.get(type) + 1);
                    } else {
                        splitNumbers.put(type, 1);
                    }
                    totalNumber++;
                }
                for (String key : splitNumbers.keySet())
                    splitBuilder.append(key).append(splitNumbers.get(key)).append(",");

                String splitNumbersString = splitBuilder.toString();
                // This trims the trailing comma. The empty case is skipped because `substring(0,
                // -1)` would throw.
                if (!StringUtilities.isNullOrEmpty(splitNumbersString)) {
                    splitNumbersString = splitNumbersString.substring(0, splitNumbersString.length() - 1);
                }

                fields.put(parameter.getCombineFieldClassName(), splitNumbersString);

                if (videoDate != null) {
                    // videoDate already includes the current playback offset
                    Date date = new Date(videoDate.getTime());
                    fields.put(parameter.getCombineFieldTimeName(), date);
                }
                fields.put(parameter.getCombineWeightFieldName(), totalNumber);

                recordset.addNew(geoPoint, fields);
                recordset.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The recordset is released whether or not the record was written.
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
