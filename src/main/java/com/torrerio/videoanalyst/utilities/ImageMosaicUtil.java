/*
 * Pixelates regions of an image in place. Each region is clipped to the image and split into
 * square blocks, and each block is painted with the average colour of its own pixels.
 */
package com.torrerio.videoanalyst.utilities;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

/**
 * 图片马赛克工具类
 */
public class ImageMosaicUtil {

    private ImageMosaicUtil() {
    }

    /**
     * 在图片的各个区域内打马赛克，每个方块填充其平均颜色
     *
     * @param bufferedImage 图片，直接修改
     * @param rectangles    区域，超出图片的部分被裁掉
     * @param blockSize     方块边长（像素）
     */
    public static void mosaic(BufferedImage bufferedImage, List<Rectangle> rectangles, int blockSize) {
        Rectangle imageBounds = new Rectangle(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
        for (Rectangle rectangle : rectangles) {
            // Clipping keeps getRGB and setRGB inside the image, and a rectangle that misses the
            // image gives an empty area and no blocks.
            Rectangle area = rectangle.intersection(imageBounds);
            for (int y = area.y; y < area.y + area.height; y += blockSize) {
                for (int x = area.x; x < area.x + area.width; x += blockSize) {
                    // Blocks at the right and bottom edges shrink to what is left; for example, a
                    // 10-pixel-wide area with blockSize 4 gives widths 4, 4 and 2.
                    int width = Math.min(blockSize, area.x + area.width - x);
                    int height = Math.min(blockSize, area.y + area.height - y);
                    fillMean(bufferedImage, x, y, width, height);
                }
            }
        }
    }

    private static void fillMean(BufferedImage bufferedImage, int x, int y, int width, int height) {
        long red = 0, green = 0, blue = 0;
        int[] pixels = bufferedImage.getRGB(x, y, width, height, null, 0, width);
        for (int pixel : pixels) {
            red += (pixel >> 16) & 0xFF;
            green += (pixel >> 8) & 0xFF;
            blue += pixel & 0xFF;
        }
        int count = pixels.length;
        // The means are truncated by integer division and alpha is forced to opaque, so two pixels
        // with red 255 and 0 give red 127.
        int mean = 0xFF000000 | (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
        Arrays.fill(pixels, mean);
        bufferedImage.setRGB(x, y, width, height, pixels, 0, width);
    }
}
