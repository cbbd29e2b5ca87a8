/*
 * Event that carries a state code, the frame image and the frame index to result listeners; all
 * three are final and set only by the constructor.
 */
package com.torrerio.videoanalyst.listeners;

import java.awt.image.BufferedImage;
import java.util.EventObject;

/**
 * 分析结果变化事件：state 为 1 表示状态重置，2 表示收到新的帧结果
 */
public class VideoAnalystResultChangedEvent extends EventObject {

    private final int state;

    /**
     * EventObject is Serializable but BufferedImage is not, so the image is transient and is left
     * out if the event is serialized.
     */
    private final transient BufferedImage bufferedImage;

    private final int frameIndex;

    public VideoAnalystResultChangedEvent(Object source, int state, BufferedImage bufferedImage, int frameIndex) {
        super(source);
        this.state = state;
        this.bufferedImage = bufferedImage;
        this.frameIndex = frameIndex;
    }

    public int getState() {
        return state;
    }

    public BufferedImage getBufferedImage() {
        return bufferedImage;
    }

    public int getFrameIndex() {
        return frameIndex;
    }
}
