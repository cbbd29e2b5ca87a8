/*
 * Wraps frame data and video addresses between fixed start and end marker strings, so a receiver
 * can pull each field out by matching the markers.
 */
package com.torrerio.videoanalyst.utilities;

public class VideoSendMessageUtilities {

    private VideoSendMessageUtilities() {
    }

    /**
     * 输出帧的序列索引帧索引和户图片数据
     *
     * @param imageBmpStr Bmp图片文件转换的字符串
     * @param index       帧的索引号
     * @return
     */
    public static String imageConvertToSendString(String imageBmpStr, int index) {
        // The result holds the frame index between the index markers, then the image string
        // between the image markers, with nothing between the two sections.
        StringBuilder stringBuilder = new StringBuilder("SuperMapFrameIndexStart");
        stringBuilder.append(index).append("SuperMapFrameIndexEnd").append("SuperMapImageStart").append(imageBmpStr).append("SuperMapImageEnd");
        return stringBuilder.toString();
    }

    /**
     * 输出视频地址
     *
     * @param videoAddress 视频地址
     * @return
     */
    public static String videoAddressConvertToSendString(String videoAddress) {
        StringBuilder stringBuilder = new StringBuilder("SuperMapVideoAddressStart");
        stringBuilder.append(videoAddress).append("SuperMapVideoAddressEnd");
        return stringBuilder.toString();
    }


}
