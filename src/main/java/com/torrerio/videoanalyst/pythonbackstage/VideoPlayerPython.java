/*
 * Acts as a headless IVideoPlayer whose work is done by a Python-backed analyst environment rather
 * than by frame display. The constructor builds a VideoPlayProviderPython bound back to this
 * player. The environment is created lazily on first request, choosing a Python or a null
 * environment from the global configuration. save and parse write and read, as one XML file, the
 * caption, the task string, the environment's timing settings, the provider's skip count and each
 * enabled analyst's parameters. History messages fan out to listeners held in a single
 * EventListenerList, and dispose marks the player and disposes its environment.
 */
package com.torrerio.videoanalyst.pythonbackstage;

import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.enity.IVideoAnalyst;
import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.environment.VideoAnalystEnvironmentBase;
import com.torrerio.videoanalyst.environment.VideoAnalystEnvironmentNull;
import com.torrerio.videoanalyst.environment.VideoAnalystEnvironmentPython;
import com.torrerio.videoanalyst.listeners.VideoAnalystEnvironmentHistoryAddedListener;
import com.torrerio.videoanalyst.listeners.VideoExecuteHistoryListener;
import com.torrerio.videoanalyst.utilities.XmlUtilities;
import com.torrerio.videomap.caliberation.VideoManager;
import com.torrerio.videomap.videoplay.IVideoAnalystEnvironmentBasic;
import com.torrerio.videomap.videoplay.IVideoPlayer;
import com.torrerio.videomap.videoplay.VideoPlayProvider;

import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;

import javax.swing.event.EventListenerList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The base implementation class of the video player service with the target detection model on python as the AI decision-making service.
 */
public class VideoPlayerPython implements IVideoPlayer {

    /**
     * Created once in the constructor and never replaced, so getVideoPlayProvider always returns
     * the same instance.
     */
    private VideoPlayProviderPython videoPlayProvider;
    private IVideoAnalystEnvironment environment;
    /**
     * Stays null until setVideoManager is called; the provider's dispose checks for that null.
     */
    private VideoManager videoManager = null;
    private boolean disposed = false;

    /**
     * Starts empty, so history messages sent before setCaption begin with an empty bracket pair.
     */
    private String caption = "";
    private String analystTasks;

    /**
     * Read only when the Python environment is first created, so changing it afterwards has no
     * effect on an environment already built.
     */
    private boolean loadPythonProcess = true;

    public boolean isLoadPythonProcess() {
        return loadPythonProcess;
    }

    public void setLoadPythonProcess(boolean loadPythonProcess) {
        this.loadPythonProcess = loadPythonProcess;
    }

    public VideoPlayerPython() {
        this.videoPlayProvider = new VideoPlayProviderPython(this);

    }

    @Override
    public IVideoAnalystEnvironment getVideoAnalystEnvironment() {
        // The first call fixes which environment type is used, and later calls return the same
        // object until setVideoAnalystEnvironment replaces it.
        if (environment == null) {
            if (VideoAnalystConfig.supportUsePythonAI.isSupportUsePythonAI()) {
                environment = new VideoAnalystEnvironmentPython(this);
                // Trajectory lines are switched off before the default process communication for
                // this player is obtained or created.
                environment.getVideoAnalystObjectDetection().setGenerateTrajectoryLines(false);

                VideoAnalystConfig.pythonProcessCommunicationManager.getOrCreateDefaultPythonProcessCommunication(this);

                // Result messages from the Python process are subscribed to only when
                // loadPythonProcess is true; otherwise the environment exists without that
                // registration.
                if (loadPythonProcess) {
                    ((VideoAnalystEnvironmentBase) environment).registerPythonAnalystResultMessageEvent();
                }
            } else {
                environment = new VideoAnalystEnvironmentNull();
            }
        }
        return environment;
    }

    public void setVideoAnalystEnvironment(IVideoAnalystEnvironmentBasic videoAnalystEnvironment) {
        // The argument must also be an IVideoAnalystEnvironment or the cast throws
        // ClassCastException, and a null argument fails on the following call. The environment is
        // then pointed back at this player.
        this.environment = (IVideoAnalystEnvironment) videoAnalystEnvironment;
        this.environment.setIVideoPlayer(this);
    }

    public void openVideo() {
    }

    @Override
    public void openVideoNotShowFirstFrame() {

    }

    @Override
    public VideoPlayProvider getVideoPlayProvider() {
        return videoPlayProvider;
    }

    @Override
    public VideoManager getVideoManager() {
        return videoManager;
    }

    @Override
    public void setVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
    }

    public void setVideoShowInformation(String info) {

    }

    @Override
    public void setImage(BufferedImage image) {

    }

    public void checkoutBottomComponentEnable() {

    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getAnalystTasks() {
        return analystTasks;
    }

    public void setAnalystTasks(String analystTasks) {
        this.analystTasks = analystTasks;
    }

    public void addExecuteHistory(String history) {
        // The caption is prefixed in brackets with no separator: caption "Gate1" and history
        // "started" give "[Gate1]started".
        String message = "[" + this.caption + "]" + history;
        fireHistoryAdded(message);
    }

    public void addVideoExecuteHistory(String id, String history) {
        fireExecuteHistory(id, history);
    }

    private void fireHistoryAdded(String message) {
        // getListeners returns a fresh array, so listeners added or removed while this loop runs
        // do not change the current dispatch; each listener runs on the caller's thread.
        VideoAnalystEnvironmentHistoryAddedListener[] videoAnalystEnvironmentHistoryListener =
                this.listenerList.getListeners(VideoAnalystEnvironmentHistoryAddedListener.class);
        for (VideoAnalystEnvironmentHistoryAddedListener listener: videoAnalystEnvironmentHistoryListener)
        {
            listener.videoAnalystEnvironmentHistoryAdded(message);
        }
    }

    private void fireExecuteHistory(String id, String history) {
        VideoExecuteHistoryListener[] videoExecuteHistoryListeners =
                this.listenerList.getListeners(VideoExecuteHistoryListener.class);
        for (VideoExecuteHistoryListener listener: videoExecuteHistoryListeners)
        {
            listener.videoExecuteHistory(id, history);
        }
    }

    /**
     * One list holds both history listener types keyed by class, so each fire method selects only
     * its own type. Field initializers run before the constructor body, so the list exists despite
     * being declared here.
     */
    private EventListenerList listenerList = new EventListenerList();

    public void addVideoAnalystEnvironmentHistoryListener(
            VideoAnalystEnvironmentHistoryAddedListener historyAddedListener) {
        this.listenerList.add(VideoAnalystEnvironmentHistoryAddedListener.class, historyAddedListener);
    }

    public void removeVideoAnalystEnvironmentHistoryListener(
            VideoAnalystEnvironmentHistoryAddedListener historyAddedListener) {
        this.listenerList.remove(VideoAnalystEnvironmentHistoryAddedListener.class, historyAddedListener);
    }

    public void addVideoExecuteHistoryListener(
            VideoExecuteHistoryListener historyAddedListener) {
        this.listenerList.add(VideoExecuteHistoryListener.class, historyAddedListener);
    }

    public void removeVideoExecuteHistoryListener(
            VideoExecuteHistoryListener historyAddedListener) {
        this.listenerList.remove(VideoExecuteHistoryListener.class, historyAddedListener);
    }

    public boolean save(String fileName) {
        boolean result = true;
        try {
            // Only enabled analysts are written; each becomes a videoAnalyst element holding its
            // ID and whatever its parameter object saves. On a player with no environment yet,
            // this call creates one first.
            LinkedHashMap<String, IVideoAnalyst> checkedVideoAnalysts = getVideoAnalystEnvironment().getEnabledVideoAnalysts();
            Document document = XmlUtilities.getEmptyDocument();
            Element rootElement = document.createElement("root");
            rootElement.setAttribute("caption", this.caption);
            rootElement.setAttribute("analystTasks", this.analystTasks);
            // These casts require the environment to be a VideoAnalystEnvironmentPython; if it is
            // not, the ClassCastException is caught below and save returns false without writing
            // the file.
            rootElement.setAttribute("pollingTime", String.valueOf(((VideoAnalystEnvironmentPython) getVideoAnalystEnvironment()).getTaskPollingTime()));
            rootElement.setAttribute("saveVideoDuration", String.valueOf(((VideoAnalystEnvironmentPython) getVideoAnalystEnvironment()).getSaveVideoDuration()));
            rootElement.setAttribute("saveVideoCycle", String.valueOf(((VideoAnalystEnvironmentPython) getVideoAnalystEnvironment()).getSaveVideoCycle()));
            rootElement.setAttribute("concurrentExecution", String.valueOf(((VideoAnalystEnvironmentPython) getVideoAnalystEnvironment()).isConcurrentExecution()));
            // The skip count comes from the provider, matching where parse restores it.
            rootElement.setAttribute("skipFrame", String.valueOf(getVideoPlayProvider().getSkipFrame()));

            for (String key : checkedVideoAnalysts.keySet()) {
                Element videoAnalystElement = document.createElement("videoAnalyst");
                Element videoAnalystIDElement = document.createElement("videoAnalystID");
                videoAnalystIDElement.setTextContent(key);
                videoAnalystElement.appendChild(videoAnalystIDElement);
                checkedVideoAnalysts.get(key).getVideoAnalystParameter().save(document, videoAnalystElement);
                rootElement.appendChild(videoAnalystElement);
            }
            XmlUtilities.saveXml(fileName, rootElement, "UTF-8");
        } catch (Exception exception) {
            // Every failure, from building the document to writing the file, is reduced to a false
            // result plus a printed stack trace.
            result = false;
            exception.printStackTrace();
        }
        return result;
    }

    public boolean parse(String fileName) {
        boolean result = true;
        try {
            Document document = XmlUtilities.getDocument(fileName);
            Element rootElement = document.getDocumentElement();
            // getAttribute returns an empty string for a missing attribute, so caption and task
            // string become empty rather than null. A missing numeric attribute makes
            // Integer.parseInt throw and parse return false, with caption and task string already
            // overwritten and no analyst created yet.
            this.caption = rootElement.getAttribute("caption");
            this.analystTasks = rootElement.getAttribute("analystTasks");
            ((VideoAnalystEnvironmentPython) getVideoAnalystEnvironment()).setTaskPollingTime(Integer.parseInt(rootElement.getAttribute("pollingTime")));
            ((VideoAnalystEnvironmentPython) getVideoAnalystEnvironment()).setSaveVideoDuration(Integer.parseInt(rootElement.getAttribute("saveVideoDuration")));
            ((VideoAnalystEnvironmentPython) getVideoAnalystEnvironment()).setSaveVideoCycle(Integer.parseInt(rootElement.getAttribute("saveVideoCycle")));
            ((VideoAnalystEnvironmentPython) getVideoAnalystEnvironment()).setConcurrentExecution(Boolean.parseBoolean(rootElement.getAttribute("concurrentExecution")));
            // The skip count goes into the provider's volatile field. Unlike the numeric settings,
            // concurrentExecution above never fails to parse: any value other than true, in any
            // letter case, reads as false.
            getVideoPlayProvider().setSkipFrame(Integer.parseInt(rootElement.getAttribute("skipFrame")));

            // Analysts are restored in document order, each identified by the text of its
            // videoAnalystID child.
            Element[] videoAnalystElements = XmlUtilities.getChildElementNodesByName(rootElement, "videoAnalyst");
            for (Element videoAnalystElement : videoAnalystElements) {
                Element videoAnalystIDElement = XmlUtilities.getChildElementNodeByName(videoAnalystElement, "videoAnalystID");
                String vaID = videoAnalystIDElement.getTextContent();
                // Each analyst is created, then its parameters are read, then it is started, so the
                // engine receives the loaded settings. If parsing fails partway, the analysts
                // handled before the failure stay started and enabled.
                getVideoAnalystEnvironment().createAnalyst(vaID);
                getVideoAnalystEnvironment().getVideoAnalyst(vaID).getVideoAnalystParameter().parse(videoAnalystElement);
                getVideoAnalystEnvironment().startAnalyst(vaID);
            }
        } catch (Exception exception) {
            // Only success or failure is reported; settings applied before the exception remain in
            // place.
            result = false;
            exception.printStackTrace();
        }
        return result;
    }

    public void dispose() {
        // The flag is set before disposal. If no environment exists yet,
        // getVideoAnalystEnvironment creates one first, which with Python support also obtains the
        // default process communication, only for it to be disposed.
        disposed = true;
        getVideoAnalystEnvironment().dispose();
    }

    public boolean isDisposed() {
        return disposed;
    }
}
