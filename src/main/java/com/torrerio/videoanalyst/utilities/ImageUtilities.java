/*
 * Saves a BufferedImage to disk through ImageIO; any I/O error is printed, not thrown.
 */
package com.torrerio.videoanalyst.utilities;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtilities {
    private ImageUtilities() {
    }

    /**
     * 将图像保存为图片文件
     *
     * @param bufferedImage  需要保存的图像
     * @param formatName     保存文件的格式
     * @param destFileName   保存文件的路径
     * @param isSaveToFolder true保存到文件夹，false保存到文件
     */
    public static void savePictureFile(BufferedImage bufferedImage, String formatName, String destFileName,boolean isSaveToFolder) {

        try {
            // In folder mode the image is written only when the path is not an existing regular
            // file, so an existing file is left untouched. Otherwise an existing file is deleted
            // and then written again, and a ".emf" target is always encoded as PNG, whatever
            // formatName says.
            if(isSaveToFolder){
                if(!FileUtilities.isFilePath(destFileName)){
                    ImageIO.write(bufferedImage, formatName, new File(destFileName));
                }
            }else{
                if(FileUtilities.isFilePath(destFileName)){
                    FileUtilities.delete(destFileName);
                }
                if(destFileName.endsWith(".emf")){
                    ImageIO.write(bufferedImage, "png", new File(destFileName));
                }else{
                    ImageIO.write(bufferedImage, formatName, new File(destFileName));
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
