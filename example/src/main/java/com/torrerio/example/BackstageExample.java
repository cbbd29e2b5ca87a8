/*
 * Runs one backstage analysis from the command line. It sets the static VideoAnalystConfig hooks,
 * registers the analysts and describes the video with a VideoManager, then hands that to a
 * VideoPlayerPython whose environment creates, configures and starts seven analysts. Listeners
 * print history, abnormal information and each frame's results, and a finished listener releases a
 * latch. Sending the video address to the Python process starts the work, and the main thread
 * waits on the latch, then disposes the player and exits. Analysts must be created before they are
 * fetched for configuration, and configured before they are started.
 */
package com.torrerio.example;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Unit;
import com.torrerio.host.ai.PythonProcessCommunicationManager;
import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.core.VideoAnalystFunctionKey;
import com.torrerio.videoanalyst.core.VideoAnalystRegister;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.data.SpacialAnalystData;
import com.torrerio.videoanalyst.data.StaticData;
import com.torrerio.videoanalyst.enity.VideoAnalystLicensePlateDetection;
import com.torrerio.videoanalyst.enity.VideoAnalystSpeed;
import com.torrerio.videoanalyst.enity.VideoAnalystVideoAction;
import com.torrerio.videoanalyst.enity.VideoAnalystViolation;
import com.torrerio.videoanalyst.environment.VideoAnalystEnvironmentPython;
import com.torrerio.videoanalyst.pythonbackstage.VideoPlayerPython;
import com.torrerio.videomap.caliberation.PinHoleCamera;
import com.torrerio.videomap.caliberation.VideoManager;
import com.torrerio.videomap.caliberation.VideoParameter;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

/**
 * The host's part of a backstage analysis: configure the library, give a player a video, start
 * analysts, print what they report and wait for the end of the video.
 * Run: mvn -B -q compile exec:java -Dexec.args=example/traffic.video
 */
public class BackstageExample {

    public static void main(String[] args) throws Exception {
        // The first argument, if any, is the video to analyse; otherwise the bundled sample path
        // is used.
        String videoAddress = args.length > 0 ? args[0] : "example/traffic.video";
        // These static settings are assigned before registration and before the player and its
        // environment are built, so every later step sees them.
        VideoAnalystConfig.videoAnalystPythonCodePath = "stubs/analyst-python";
        VideoAnalystConfig.defaultModelProvider = () -> "YOLOv5s";
        VideoAnalystConfig.supportUsePythonAI = () -> true;
        VideoAnalystConfig.pythonProcessCommunicationManager = new PythonProcessCommunicationManager("ffmpeg");
        VideoAnalystRegister.getInstance().register();

        // The video: starts now, ground 0.05 m per pixel, in a planar dataset of videos.
        VideoManager videoManager = new VideoManager();
        videoManager.setAddress(videoAddress);
        videoManager.setStartTime(new Date());
        videoManager.setDataset(new DatasetVector("Videos", new PrjCoordSys(PrjCoordSysType.PCS_NON_EARTH, Unit.METER)));
        videoManager.getVideoParameters().add(new VideoParameter(0, 1920, 1080, new PinHoleCamera(0, 0, 0.05, false)));
        VideoPlayerPython player = new VideoPlayerPython();
        player.setVideoManager(videoManager);
        player.setCaption("Crossing");
        // The cast expects a Python environment, because the address is later sent through its
        // Python process communication.
        VideoAnalystEnvironmentPython environment = (VideoAnalystEnvironmentPython) player.getVideoAnalystEnvironment();
        // Counting departures needs the tracks' trajectories.
        environment.getVideoAnalystObjectDetection().setGenerateTrajectoryLines(true);

        // One array of keys drives both creation and start, so the same set of analysts is created
        // and started.
        String[] keys = {VideoAnalystFunctionKey.OBJECTION_DETECTION, VideoAnalystFunctionKey.OBJECT_TRACKING,
                VideoAnalystFunctionKey.SPEED_LIMIT_ANALYSIS, VideoAnalystFunctionKey.OBJECT_STATIC,
                VideoAnalystFunctionKey.LICENSE_PLATE_DETECTION, VideoAnalystFunctionKey.VIOLATION, VideoAnalystFunctionKey.VIDEO_ACTION};
        for (String key : keys) {
            // Every analyst is created first so that getVideoAnalyst returns it for the
            // configuration steps below.
            environment.createAnalyst(key);
        }
        ((VideoAnalystLicensePlateDetection) environment.getVideoAnalyst(VideoAnalystFunctionKey.LICENSE_PLATE_DETECTION))
                .getVideoAnalystParameter().getCarClasses().add("car");
        VideoAnalystSpeed speed = (VideoAnalystSpeed) environment.getVideoAnalyst(VideoAnalystFunctionKey.SPEED_LIMIT_ANALYSIS);
        speed.getVideoAnalystParameter().setLimitSpeed(60);
        speed.getVideoAnalystParameter().setOutputLimitSpeedRecord(true);
        // A no-stopping zone on the ground, 50 to 70 m east, 5 to 15 m north.
        GeoRegion zone = new GeoRegion();
        // The ring repeats its first point (50, 5) at the end to close the rectangle.
        zone.addPart(new Point2Ds(new Point2D[]{new Point2D(50, 5), new Point2D(70, 5), new Point2D(70, 15), new Point2D(50, 15), new Point2D(50, 5)}));
        ((VideoAnalystViolation) environment.getVideoAnalyst(VideoAnalystFunctionKey.VIOLATION)).getVideoAnalystParameter()
                .getViolationData().add(new SpacialAnalystData("NoStoppingZone", "", zone, true));
        // Kept in a local variable so the result listener can read the action text for each frame.
        VideoAnalystVideoAction action = (VideoAnalystVideoAction) environment.getVideoAnalyst(VideoAnalystFunctionKey.VIDEO_ACTION);
        // Starting only after all parameters are set means each analyst runs with the plate
        // classes, the speed limit and the zone above.
        for (String key : keys) {
            environment.startAnalyst(key);
        }

        player.addVideoAnalystEnvironmentHistoryListener(history -> System.out.println("history: " + history));
        environment.addVideoAnalystAbnormalInformationListener((key, information) -> System.out.println("abnormal: " + key + " " + information));
        environment.addVideoAnalystResultChangedListener(event -> {
            // Only state 2, a new frame result, is printed; other states such as the reset state 1
            // are skipped.
            if (event.getState() != 2) {
                return;
            }
            // One output line per frame lists each current result's type, its box as
            // x,y,widthxheight, track id, speed, plate and properties.
            StringBuilder line = new StringBuilder("frame " + event.getFrameIndex() + ":");
            for (VideoAnalystResult result : environment.getCurrentVideoAnalystResults()) {
                line.append(" [").append(result.getDetectionType().getStrType()).append(" ").append(result.getBounds().x).append(",")
                        .append(result.getBounds().y).append(",").append(result.getBounds().width).append("x").append(result.getBounds().height)
                        .append(" id=").append(result.getTrackID()).append(" speed=").append(result.getSpeed())
                        .append(" plate=").append(result.getPlateNumber()).append(" properties=").append(result.getProperties()).append("]");
            }
            // The action text is appended only when the action analyst has produced some.
            if (!action.getAnalystResultStr().isEmpty()) {
                line.append(" action=").append(action.getAnalystResultStr());
            }
            // Pass counts come from the tracking data manager, and types with a count of zero are
            // left out of the line.
            for (StaticData staticData : environment.getVideoAnalystObjectTracking().getTrackingDataManager().getCurrentStaticData()) {
                if (staticData.getPassCount() > 0) {
                    line.append(" passed ").append(staticData.getTypeCaption()).append("=").append(staticData.getPassCount());
                }
            }
            System.out.println(line);
        });
        // A count of one lets the main thread block until the first finished callback arrives,
        // whatever thread it comes on.
        CountDownLatch finished = new CountDownLatch(1);
        environment.addVideoAnalystFinishedListener((videoPlayer, address, success) -> {
            System.out.println("finished: " + address + " success=" + success);
            finished.countDown();
        });

        // The environment is given the address before the Python process receives it, and that
        // send is what starts the analysis.
        environment.setAnalystVideoAddress(videoAddress);
        environment.getPythonProcessCommunication().sendVideoAddress(videoAddress);
        // Waits with no timeout, so the program goes on only after the finished listener has
        // counted down.
        finished.await();
        player.dispose();
        // Ends the JVM even if threads started by the player or the process communication are
        // still running.
        System.exit(0);
    }
}
