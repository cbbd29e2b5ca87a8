package com.torrerio.videoanalyst.imagescaling;

import java.awt.image.BufferedImage;

/**
 * 高质量缩放图片，缩放的计算交给 java-image-scaling
 */
public class ResampleOp {

    /**
     * 把 src 缩放为 width x height 写入 dest
     */
    public BufferedImage doFilter(BufferedImage src, BufferedImage dest, int width, int height) {
        return new com.mortennobel.imagescaling.ResampleOp(width, height).doFilter(src, dest, width, height);
    }
}
