/*
 * Implements the video-analyst environment interface as an inert placeholder. Every query returns
 * null, zero or false, and every setter, listener registration, start or stop request and save or
 * parse call returns without effect. The only state is the two distributed-detection
 * collaborators. They start as their Null counterparts and can be replaced through their setters,
 * so their getters yield non-null objects until a caller passes null. No call order is required.
 */
package com.torrerio.videoanalyst.environment;

import com.torrerio.videoanalyst.core.PythonProcessCommunicationBase;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.distributedetection.IVideoDistributedDetectionSendResult;
import com.torrerio.videoanalyst.distributedetection.IVideoDistributedDetectionUseOtherDevice;
import com.torrerio.videoanalyst.distributedetection.VideoDistributedDetectionSendResultNull;
import com.torrerio.videoanalyst.distributedetection.VideoDistributedDetectionUseOtherDeviceNull;
import com.torrerio.videoanalyst.enity.IProcessFrame;
import com.torrerio.videoanalyst.enity.IVideoAnalyst;
import com.torrerio.videoanalyst.enity.VideoAnalystObjectDetection;
import com.torrerio.videoanalyst.enity.VideoAnalystObjectTracking;
import com.torrerio.videoanalyst.listeners.VideoAnalystAbnormalInformationListener;
import com.torrerio.videoanalyst.listeners.VideoAnalystDetectionTypeChangedListener;
import com.torrerio.videoanalyst.listeners.VideoAnalystResultChangedListener;
import com.torrerio.videomap.videoplay.IVideoPlayer;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VideoAnalystEnvironmentNull implements IVideoAnalystEnvironment {
	/**
	 * Initialised eagerly, so a fresh instance never hands out null here unless the setter below
	 * stores null.
	 */
	private IVideoDistributedDetectionSendResult videoDistributedDetectionSendResult= new VideoDistributedDetectionSendResultNull();
	/**
	 * Same default scheme as the send-result field: a Null implementation until replaced.
	 */
	private IVideoDistributedDetectionUseOtherDevice videoDistributedDetectionUseOtherDevice =new VideoDistributedDetectionUseOtherDeviceNull();
	@Override
	public VideoAnalystObjectDetection getVideoAnalystObjectDetection() {
		// Callers must handle null, since no detection object exists in this environment.
		return null;
	}

	@Override
	public VideoAnalystObjectTracking getVideoAnalystObjectTracking() {
		return null;
	}

	@Override
	public IVideoAnalyst getVideoAnalyst(String videoAnalystKey) {
		// The key is ignored, so every lookup misses, even for a key just passed to
		// addVideoAnalyst, because that method keeps nothing.
		return null;
	}

	@Override
	public void addVideoAnalyst(String key, IVideoAnalyst iVideoAnalyst) {
		
	}

	@Override
	public Collection<IVideoAnalyst> getVideoAnalysts() {
		// Null rather than an empty collection, so iterating the result directly throws
		// NullPointerException.
		return null;
	}

	@Override
	public LinkedHashMap<String, IVideoAnalyst> getEnabledVideoAnalysts() {
		return null;
	}

	@Override
	public PythonProcessCommunicationBase getPythonProcessCommunication() {
		return null;
	}

	@Override
	public void setProcessFrame(IProcessFrame processFrame) {
		
	}

	@Override
	public double getXScale() {
		// Both scale factors are 0, so dividing a double coordinate by them yields Infinity or NaN
		// rather than an exception.
		return 0;
	}

	@Override
	public double getYScale() {
		return 0;
	}

	@Override
	public int getCompressRatio() {
		// Stays 0 whatever was passed to setCompressRatio or calculateCompressRatio, because
		// neither stores anything.
		return 0;
	}

	@Override
	public void setCompressRatio(int value) {
		
	}

	@Override
	public boolean isAutoCompress() {
		return false;
	}

	@Override
	public void setAutoCompress(boolean isAutoCompress) {
		
	}

	@Override
	public double getConfidence() {
		return 0;
	}

	@Override
	public void setConfidence(double value) {
		
	}

	@Override
	public double getIou() {
		return 0;
	}

	@Override
	public void setIou(double value) {
		
	}

	@Override
	public void calculateCompressRatio() {
		
	}

	@Override
	public void createAnalyst(final String videoAnalystFunctionCaption) {
		
	}

	@Override
	public void startAnalyst(String message) {
		
	}

	@Override
	public void stopAnalyst() {
		
	}

	@Override
	public void stopAnalyst(String message) {
		
	}

	/**
	 * An overload keyed by a task number, with the same no-op behaviour as the other stop
	 * variants.
	 */
	public void stopAnalyst(int taskID) {
		
	}

	@Override
	public boolean isAnalyst() {
		return false;
	}

	@Override
	public boolean isAnalyst(final String videoAnalystFunctionCaption) {
		return false;
	}

	/**
	 * Always false for any task number, matching the other isAnalyst overloads, so callers see no
	 * analysis running.
	 */
	public boolean isAnalyst(int taskID) {
		return false;
	}

	@Override
	public ArrayList<VideoAnalystResult> getCurrentVideoAnalystResults() {
		// Null, not an empty list, so result consumers must null-check before looping.
		return null;
	}

	@Override
	public void resetDataStatus() {
		
	}

	@Override
	public void addVideoAnalystResultChangedListener(VideoAnalystResultChangedListener videoAnalystResultChangedListener) {
		
	}

	@Override
	public void removeVideoAnalystResultChangedListener(VideoAnalystResultChangedListener videoAnalystResultChangedListener) {
		
	}

	@Override
	public Date getVideoDate(int frameIndex) {
		// The frame index is not consulted, and no date is ever produced.
		return null;
	}

	@Override
	public IVideoPlayer getIVideoPlayer() {
		return null;
	}

	@Override
	public void setIVideoPlayer(IVideoPlayer iVideoPlayer) {
		
	}

	@Override
	public int getFrameIndex() {
		// A fixed 0, independent of any video player set through setIVideoPlayer, which is
		// discarded.
		return 0;
	}

	@Override
	public BufferedImage getBufferedImage() {
		return null;
	}

	@Override
	public String getText() {
		return null;
	}

	@Override
	public void addVideoAnalystDetectionTypeChangedListener(VideoAnalystDetectionTypeChangedListener videoAnalystDetectionTypeChangedListener) {
		
	}

	@Override
	public void removeVideoAnalystDetectionTypeChangedListener(VideoAnalystDetectionTypeChangedListener videoAnalystDetectionTypeChangedListener) {
		
	}

	@Override
	public void addVideoAnalystAbnormalInformationListener(VideoAnalystAbnormalInformationListener videoAnalystAbnormalInformationListener) {
		
	}

	@Override
	public void removeVideoAnalystAbnormalInformationListener(VideoAnalystAbnormalInformationListener videoAnalystAbnormalInformationListener) {
		
	}

	@Override
	public void fireVideoAnalystAbnormalInformation(String key, String message) {
		
	}

	@Override
	public IVideoDistributedDetectionSendResult getVideoDistributedDetectionSendResult() {
		// Returns the value most recently stored by setIVideoDistributedDetectionSendResult, or
		// the Null default when nothing has been set.
		return videoDistributedDetectionSendResult;
	}
	@Override
	public void setIVideoDistributedDetectionSendResult(IVideoDistributedDetectionSendResult videoDistributedDetectionSendResult)
	{
		// Stored without a null check. Passing null makes the getter return null from then on.
		this.videoDistributedDetectionSendResult=videoDistributedDetectionSendResult;
	}

	@Override
	public IVideoDistributedDetectionUseOtherDevice getVideoDistributedDetectionUseOtherDevice() {
		return videoDistributedDetectionUseOtherDevice;
	}

	@Override
	public void setIVideoAnalystOtherDeviceParameter(IVideoDistributedDetectionUseOtherDevice videoAnalystOtherDevice) {
		// Replaces the collaborator that getVideoDistributedDetectionUseOtherDevice returns. As
		// with the send-result setter, null is accepted as-is.
		this.videoDistributedDetectionUseOtherDevice=videoAnalystOtherDevice;
	}

	@Override
	public void appendGlobalAnalystMessage(String message) {
		
	}

	@Override
	public String getGlobalAnalystMessage() {
		// Messages given to appendGlobalAnalystMessage are dropped, so this is null even after
		// appends.
		return null;
	}

	@Override
	public void save(Document document, Element xmlParent) {
		
	}

	@Override
	public void parse(Element xmlElement) {
		
	}

	@Override
	public void dispose() {
		
	}
}
