/*
 * Covers faces with a mosaic. startAnalyst and stopAnalyst switch face detection on and off in the
 * python process. doProcess turns the face boxes in the environment's text into scaled rectangles,
 * and doDraw applies the mosaic to those rectangles on the current image. Both methods share the
 * rectangle list, which resetAnalystData clears.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.parameter.VideoAnalystEmptyParameter;
import com.torrerio.videoanalyst.utilities.ImageMosaicUtil;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * <p>
 * Title: VideoAnalystFaceMosaic
 * </p>
 * <p>
 * Description: 图像脱敏
 * </p>
 */
public class VideoAnalystFaceMosaic
		implements IBasicAIAnalyst, IDrawFrame, IProcessDetectionMessage, IResetAnalystData, IVideoAnalyst<VideoAnalystEmptyParameter> {
	private IVideoAnalystEnvironment environment;
	// 参数类。
	private VideoAnalystEmptyParameter parameter = new VideoAnalystEmptyParameter();
	// 是否启用
	private boolean enabled = false;
	// 记录人脸位置
	private ArrayList<Rectangle> faceRectangles = new ArrayList<>();

	/**
	 * 人脸脱敏。
	 * 
	 * @param videoAnalystEnvironment
	 *            AI接口。
	 */
	public VideoAnalystFaceMosaic(IVideoAnalystEnvironment videoAnalystEnvironment) {
		super();
		environment = videoAnalystEnvironment;
	}

	/**
	 * 获取参数。
	 * 
	 * @return 参数。
	 */
	@Override
	public VideoAnalystEmptyParameter getVideoAnalystParameter() {
		return parameter;
	}

	/**
	 * @return 获取是否启用。
	 */
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * 设置是否启用
	 * 
	 * @param enable
	 *            是否启用
	 */
	@Override
	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	@Override
	public void startAnalyst() {
		environment.getPythonProcessCommunication().sendFaceDetection(true);// 通知python端开启人脸检测。
	}

	@Override
	public void stopAnalyst() {
		environment.getPythonProcessCommunication().sendFaceDetection(false);// 通知python端停止人脸检测。
	}

	@Override
	public void changeBasicAnalystState() {
		// 人脸检测非实时，不需要操作。
	}

	@Override
	public void doProcess() {
		// Boxes arrive between the FaceStart and FaceEnd markers as x1,y1,x2,y2 groups; if either
		// marker is missing, the previous rectangles stay.
		String text = environment.getText();
		if (text.contains("FaceStart") && text.contains("FaceEnd")) {
			String face = text.substring(text.indexOf("FaceStart"), text.indexOf("FaceEnd"));
			face = face.replace("FaceStart,", "");
			if (face.endsWith(",")) {
				face = face.substring(0, face.length() - 1);
			}
			// E.g. "FaceStart,10,20,50,80,FaceEnd" gives 10,20,50,80; with scales 2 and 1.5 the
			// rectangle is (20,30,80,90). Values left over after full groups of four are ignored,
			// and an empty list gives no rectangle.
			String[] faces = face.split(",");
			faceRectangles.clear();
			for (int i = 0; i < faces.length / 4; i++) {
				double x1 = Double.parseDouble(faces[i * 4]) * environment.getXScale();
				double y1 = Double.parseDouble(faces[i * 4 + 1]) * environment.getYScale();
				double x2 = Double.parseDouble(faces[i * 4 + 2]) * environment.getXScale();
				double y2 = Double.parseDouble(faces[i * 4 + 3]) * environment.getYScale();
				faceRectangles.add(new Rectangle((int) x1, (int) y1, (int) (x2 - x1), (int) (y2 - y1)));
			}
		}
	}

	@Override
	public void doDraw() {
		BufferedImage bufferedImage = environment.getBufferedImage();
		// The mosaic edits the image in place; nothing is done without an image or rectangles.
		if (bufferedImage != null) {
			if (faceRectangles.size() > 0) {
				ImageMosaicUtil.mosaic(bufferedImage, faceRectangles, 10);
			}
		}
	}

	@Override
	public void resetAnalystData() {
		faceRectangles.clear();
	}
}
