/*
 * Sets up one video player over a temporary video file written from text, and records everything
 * its Python analysis environment reports so that tests can play the video and inspect the outcome
 * afterwards. The static block fills the shared host settings before any session exists. The
 * constructor then writes the file, wires the player, creates the requested analysts and registers
 * listeners that fill the synchronized lists and maps. Tests call start to enable analysts and
 * then play, which sends the address and blocks until the finished listener releases the latch.
 * The static video and movingCar helpers build the text that such a file holds.
 */
package com.torrerio.videoanalyst.pythonbackstage;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Unit;
import com.torrerio.host.ai.PythonProcessCommunicationManager;
import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.core.VideoAnalystRegister;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.data.StaticData;
import com.torrerio.videoanalyst.environment.VideoAnalystEnvironmentPython;
import com.torrerio.videomap.caliberation.PinHoleCamera;
import com.torrerio.videomap.caliberation.VideoManager;
import com.torrerio.videomap.caliberation.VideoParameter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper doing the host's part of a backstage session over a stand-in video text.
 */
public class BackstageSession {

    /**
     * The player under test; the constructor reads its environment once and keeps it in the field
     * below.
     */
    final VideoPlayerPython player = new VideoPlayerPython();
    final VideoAnalystEnvironmentPython environment;
    /**
     * These collections are synchronized so that listener callbacks and the test thread that
     * awaits the latch can share them.
     */
    final List<String> history = Collections.synchronizedList(new ArrayList<>());
    final List<String> videoHistory = Collections.synchronizedList(new ArrayList<>());
    final List<String> abnormal = Collections.synchronizedList(new ArrayList<>());
    /**
     * Maps a frame index to a copy of the environment's results at that frame. The TreeMap keeps
     * the keys sorted, so a test can compare keySet with an ordered list such as 1, 2, 3.
     */
    final Map<Integer, List<VideoAnalystResult>> frames = Collections.synchronizedMap(new TreeMap<>());
    final Map<Integer, String> globalMessages = Collections.synchronizedMap(new TreeMap<>());
    /**
     * Maps a frame index to the sum of the pass counts over the tracking manager's current static
     * data at that frame.
     */
    final Map<Integer, Integer> passCounts = Collections.synchronizedMap(new TreeMap<>());
    /**
     * The finished listener counts this down, and play waits on it.
     */
    final CountDownLatch finished = new CountDownLatch(1);
    /**
     * Stays false unless the finished listener runs, so a timed-out play leaves it false.
     */
    volatile boolean success;
    final Path video;

    static {
        // Runs configure when the class loads, so that tests using only the static helpers also
        // find the host set up.
        configure();
    }

    /**
     * The host's settings: the stand-in engine's code folder, YOLOv5s, Python AI, the stand-in
     * AI-process manager.
     */
    public static void configure() {
        // A non-null manager means the settings were already made, so a second call returns
        // without registering again.
        if (VideoAnalystConfig.pythonProcessCommunicationManager != null) {
            return;
        }
        VideoAnalystConfig.videoAnalystPythonCodePath = "stubs/analyst-python";
        VideoAnalystConfig.defaultModelProvider = () -> "YOLOv5s";
        VideoAnalystConfig.supportUsePythonAI = () -> true;
        VideoAnalystConfig.pythonProcessCommunicationManager = new PythonProcessCommunicationManager("C:\\ffmpeg\\ffmpeg.exe");
        VideoAnalystRegister.getInstance().register();
    }

    BackstageSession(Path folder, String videoText, String... analysts) throws IOException {
        // Each session gets its own uniquely named file with the suffix .video in the given
        // folder, and nothing here deletes it.
        video = Files.createTempFile(folder, "video", ".video");
        Files.writeString(video, videoText);
        VideoManager videoManager = new VideoManager();
        videoManager.setAddress(video.toString());
        // Start time is epoch zero; the combined-save test only checks that the stored times are
        // not negative.
        videoManager.setStartTime(new Date(0));
        videoManager.setDataset(new DatasetVector("Videos", new PrjCoordSys(PrjCoordSysType.PCS_NON_EARTH, Unit.METER)));
        // One parameter set of 1920 by 1080, matching the size line that video() writes.
        videoManager.getVideoParameters().add(new VideoParameter(0, 1920, 1080, new PinHoleCamera(0, 0, 0.05, false)));
        player.setVideoManager(videoManager);
        player.setCaption("Cam");
        // Requires supportUsePythonAI to return true, as configure sets it. With it false the
        // player gives a VideoAnalystEnvironmentNull, and this cast throws ClassCastException.
        environment = (VideoAnalystEnvironmentPython) player.getVideoAnalystEnvironment();
        environment.getVideoAnalystObjectDetection().setGenerateTrajectoryLines(true);
        // This only creates the analysts; start enables them, and the registry test checks that
        // isAnalyst stays false until then.
        for (String analyst : analysts) {
            environment.createAnalyst(analyst);
        }
        player.addVideoAnalystEnvironmentHistoryListener(history::add);
        player.addVideoExecuteHistoryListener((id, text) -> videoHistory.add(text));
        environment.addVideoAnalystAbnormalInformationListener((key, text) -> abnormal.add(key + ":" + text));
        environment.addVideoAnalystResultChangedListener(event -> {
            // Snapshots are taken only for events whose state is 2. The results list is copied so
            // that a later change to the environment's list cannot alter a stored frame.
            if (event.getState() == 2) {
                frames.put(event.getFrameIndex(), new ArrayList<>(environment.getCurrentVideoAnalystResults()));
                globalMessages.put(event.getFrameIndex(), environment.getGlobalAnalystMessage());
                passCounts.put(event.getFrameIndex(), environment.getVideoAnalystObjectTracking().getTrackingDataManager()
                        .getCurrentStaticData().stream().mapToInt(StaticData::getPassCount).sum());
            }
        });
        environment.addVideoAnalystFinishedListener((videoPlayer, address, analystSuccess) -> {
            success = analystSuccess;
            // Only the first call brings the latch to zero, but any later call still overwrites
            // success.
            finished.countDown();
        });
    }

    /**
     * Enables each analyst by key and returns the session, so calls can chain as new
     * BackstageSession(...).start(...).play().
     */
    BackstageSession start(String... analysts) {
        for (String analyst : analysts) {
            environment.startAnalyst(analyst);
        }
        return this;
    }

    /**
     * Sends the video address and waits for the end of the video.
     */
    BackstageSession play() throws InterruptedException {
        // The environment is given the same path that is sent to the process.
        environment.setAnalystVideoAddress(video.toString());
        environment.getPythonProcessCommunication().sendVideoAddress(video.toString());
        // The wait is bounded at 20 seconds, so a video that never ends fails the test instead of
        // hanging it.
        if (!finished.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("the video did not end");
        }
        return this;
    }

    /**
     * A stand-in video at 25 fps, 1920x1080, with the given frame lines.
     */
    static String video(String header, List<String> lines) {
        // The header must end with its own newline, as in video("broadband=512\n", ...). With no
        // lines the result is the two fixed lines followed by a lone newline.
        return "fps=25\nsize=1920x1080\n" + header + String.join("\n", lines) + "\n";
    }

    /**
     * Frames of a car with the track id moving by dx pixels a frame from x, 200x200 at y.
     */
    public static List<String> movingCar(int count, int x, int dx, int y, String extra) {
        // Each line is the label, then left, top, right and bottom, then the fixed track id 7 and
        // the extra suffix. For example, movingCar(3, 100, 10, 200, "") gives lefts of 100, 110
        // and 120, each box 200 wide and spanning y 200 to 400.
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int left = x + dx * i;
            lines.add("car," + left + "," + y + "," + (left + 200) + "," + (y + 200) + ",7" + extra);
        }
        return lines;
    }
}
