/*
 * Follows one chosen target across cameras. When the object-tracking analyst loses the single
 * tracked ID for about half a second, it looks in the same dataset for another video whose time
 * range covers the current moment and whose calibrated ground region lies near the target's last
 * position. It then switches the player to that video and seeks to the same moment. doProcess runs
 * on each frame: first assignTrackID, which hands the tracked ID to the best matching detection
 * after a switch, then searchCrossVideo. Both share missedFrameCount, lastTrackLine, lastResult,
 * targetClass, needChangeID and clearOnReset. searchImage separately locates a picture in the
 * paused frame by template matching.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.videoanalyst.VideoAnalystProperties;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.data.SortData;
import com.torrerio.videoanalyst.data.TrackingData;
import com.torrerio.videoanalyst.data.TrackingDataManager;
import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.listeners.CrossTrackingSwitchVideoListener;
import com.torrerio.videoanalyst.parameter.VideoAnalystCrossTrackingParameter;
import com.torrerio.videoanalyst.parameter.VideoAnalystObjectTrackingParameter;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;
import com.torrerio.videomap.caliberation.VideoManager;
import com.torrerio.videomap.caliberation.VideoParameter;
import com.torrerio.videomap.videoplay.IVideoPlayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.highgui.HighGui;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * <p>
 * Title: VideoAnalystCrossTracking
 * </p>
 * <p>
 * Description: 跨镜头跟踪实现
 * </p>
 */
public class VideoAnalystCrossTracking
		implements IBasicAIAnalyst, IProcessDetectionMessage, IResetAnalystData, IVideoAnalyst<VideoAnalystCrossTrackingParameter> {
	/**
	 * Consecutive frames in which the single tracked ID was not seen; reaching half the frame rate
	 * starts a search.
	 */
	private int missedFrameCount = 0;
	/**
	 * Two-point path (older point to last point) of the target before a video switch; used once to
	 * pick the target in the new video, then set back to null.
	 */
	private GeoLine lastTrackLine = null;
	/**
	 * Detection that last received the tracked ID; later frames match against its bounds by IOU.
	 */
	private VideoAnalystResult lastResult = null;
	/**
	 * Detection type of the lost target; only detections of the same type are candidates in
	 * assignTrackID.
	 */
	private String targetClass = "";
	/**
	 * When false, resetAnalystData keeps the search state; it is false only while searchCrossVideo
	 * is switching videos.
	 */
	private boolean clearOnReset = true;
	/**
	 * Set after a successful switch; while true and exactly one ID is tracked, assignTrackID
	 * reassigns that ID on each frame.
	 */
	private boolean needChangeID = false;
	/**
	 * Template picture stored by setTrackingRectangle when searchImage finds a match.
	 */
	private Mat searchMat = null;
	/**
	 * Area in the frame found by searchImage; resetAnalystData clears it.
	 */
	private Rectangle2D trackingRectangle = null;
	/**
	 * Plate text copied onto the detection that gets the tracked ID, when it is not null or empty.
	 */
	private String crossTrackingPlateNumber = "";
	private EventListenerList listenerList = new EventListenerList();// 管理跨镜头跟踪切换视频监听器类。

	/**
	 * Source of the player, the object-tracking analyst, the detection results and the python
	 * process link.
	 */
	private IVideoAnalystEnvironment environment;
	// 参数类。
	private VideoAnalystCrossTrackingParameter parameter = new VideoAnalystCrossTrackingParameter();
	// 是否启用
	private boolean enabled = false;

	/**
	 * 跨镜头跟踪。
	 * 
	 * @param videoAnalystEnvironment
	 *            AI接口。
	 */
	public VideoAnalystCrossTracking(IVideoAnalystEnvironment videoAnalystEnvironment) {
		super();
		environment = videoAnalystEnvironment;
	}

	/**
	 * 获取参数。
	 * 
	 * @return 参数。
	 */
	@Override
	public VideoAnalystCrossTrackingParameter getVideoAnalystParameter() {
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

	}

	/**
	 * Clearing the object-tracking ID list makes later searchCrossVideo and assignTrackID calls
	 * skip their work, since both need exactly one tracked ID.
	 */
	@Override
	public void stopAnalyst() {
		// 停止时重置跨镜头跟踪状态。
		resetTrackingState();
		// 清空跟踪ID。
		environment.getVideoAnalystObjectTracking().getVideoAnalystParameter().getTrackingIDs().clear();
	}

	@Override
	public void changeBasicAnalystState() {

	}

	/**
	 * 重置跟踪状态
	 */
	private void resetTrackingState() {
		// Leaves trackingRectangle, searchMat and the plate number as they are.
		missedFrameCount = 0;
		lastTrackLine = null;
		lastResult = null;
		targetClass = "";
		clearOnReset = true;
		needChangeID = false;
	}

	/**
	 * @return 是否需要改变ID
	 */
	public boolean isNeedChangeID() {
		return needChangeID;
	}

	/**
	 * 设置是否需要改变ID
	 * 
	 * @param needChangeID
	 *            是否需要改变ID
	 */
	public void setNeedChangeID(boolean needChangeID) {
		this.needChangeID = needChangeID;
	}

	/**
	 * 获取跟踪的区域
	 * 
	 * @return 跟踪的区域
	 */
	public Rectangle2D getTrackingRectangle() {
		return trackingRectangle;
	}

	/**
	 * 设置跟踪的区域
	 * 
	 * @param trackingRectangle
	 *            需要跟踪的区域
	 */
	public void setTrackingRectangle(Rectangle2D trackingRectangle) {
		this.trackingRectangle = trackingRectangle;
	}

	/**
	 * @return 获取跟踪的车牌。
	 */
	public String getCrossTrackingPlateNumber() {
		return crossTrackingPlateNumber;
	}

	/**
	 * 设置跟踪的车牌
	 * 
	 * @param crossTrackingPlateNumber
	 *            需要跟踪的车牌号。
	 */
	public void setCrossTrackingPlateNumber(String crossTrackingPlateNumber) {
		this.crossTrackingPlateNumber = crossTrackingPlateNumber;
	}

	/**
	 * 执行基于指定图片文件的检索。
	 * 
	 * @param fileFullPath
	 *            指定图片文件路径。
	 * @param probable
	 *            指定的相似度阈值。
	 * @param plateNumber
	 *            车牌。
	 */
	public void searchImage(String fileFullPath, double probable, String plateNumber) {
		// The player is paused first so the frame fetched later stays the paused one; this method
		// returns before any matching is done.
		IVideoPlayer videoPlayer = environment.getIVideoPlayer();
		videoPlayer.getVideoPlayProvider().pause();// 暂停当前播放。

		// Matching runs later on the Swing event thread.
		SwingUtilities.invokeLater(() -> {
			Mat matImage = Imgcodecs.imread(fileFullPath, Imgcodecs.IMREAD_COLOR);// 读取指定文件。
			Mat result = new Mat();// 临时存储匹配结果。
			// 获取当前帧。
			Mat mat_source = videoPlayer.getVideoPlayProvider().getFrame();
			// An unreadable picture, or one larger than the frame, cannot be matched and is
			// reported as not found.
			Core.MinMaxLocResult minMaxResult = null;
			double maxValue = 0;
			if (!matImage.empty() && matImage.cols() <= mat_source.cols() && matImage.rows() <= mat_source.rows()) {
				// 模板匹配。
				Imgproc.matchTemplate(mat_source, matImage, result, Imgproc.TM_CCORR_NORMED);
				minMaxResult = Core.minMaxLoc(result);
				maxValue = minMaxResult.maxVal;
			}
			// TM_CCORR_NORMED scores lie between 0 and 1 and the best match is the maximum, so
			// probable is a fraction; the message shows it times 100, e.g. 0.8 as 80.
			if (maxValue > probable) {
				// The frame is copied onto a fresh image of the same size and type, and the
				// rectangle is drawn on that copy.
				BufferedImage matBuffedImage = (BufferedImage) HighGui.toBufferedImage(mat_source);
				BufferedImage renderedImage = new BufferedImage(matBuffedImage.getWidth(), matBuffedImage.getHeight(),
						matBuffedImage.getType());
				renderedImage.getGraphics().drawImage(matBuffedImage, 0, 0, matBuffedImage.getWidth(),
						matBuffedImage.getHeight(), null);
				Graphics2D graphics2d = renderedImage.createGraphics();
				graphics2d.setColor(Color.RED);
				Point point = minMaxResult.maxLoc;
				Size size_source = mat_source.size();
				Size size_result = result.size();
				// matchTemplate returns a (W-w+1) by (H-h+1) map, so frame size minus map size
				// gives w-1 by h-1; e.g. a 1920-wide frame and a 200-wide picture give a 1721-wide
				// map and a 199-wide rectangle at the best-match corner maxLoc.
				Rectangle2D bounds = new Rectangle2D.Double(point.x, point.y, size_source.width - size_result.width,
						size_source.height - size_result.height);
				graphics2d.drawRect((int) point.x, (int) point.y, (int) (size_source.width - size_result.width),
						(int) (size_source.height - size_result.height));
				graphics2d.dispose();
				videoPlayer.setImage(renderedImage);// 显示。
				// Runs after the image is shown, still on the Swing thread.
				setTrackingRectangle(matImage, bounds, plateNumber);// 设置跟踪图像和区域。
			} else {
				// The message receives the file path and the threshold as a percentage.
				environment.fireVideoAnalystAbnormalInformation("crossTracking", MessageFormat
						.format(VideoAnalystProperties.getString("String_SearchImageNotFoundSimilarArea"), fileFullPath, probable * 100.0));
			}
		});
	}

	/**
	 * 设置跟踪图像和跟踪区域
	 * 
	 * @param searchMat
	 *            待搜索的图像
	 * @param trackingRectangle
	 *            待搜索的区域。
	 * @param plateNumber
	 *            待搜索的车牌。
	 */
	public void setTrackingRectangle(Mat searchMat, Rectangle2D trackingRectangle, String plateNumber) {
		this.searchMat = searchMat;
		this.trackingRectangle = trackingRectangle;
		this.crossTrackingPlateNumber = plateNumber;
	}

	@Override
	public void resetAnalystData() {
		// needChangeID and trackingRectangle are cleared and the python tracker is reset on every
		// call; the rest of the search state survives while clearOnReset is false, which keeps
		// what a video switch has just prepared.
		needChangeID = false;
		trackingRectangle = null;
		environment.getPythonProcessCommunication().sendResetTracker();
		if (clearOnReset) {
			resetTrackingState();
		}
	}

	/**
	 * 给识别的目标赋ID
	 */
	private void assignTrackID() {
		// Works only while exactly one ID is tracked and a switch has set needChangeID;
		// needChangeID is not cleared here, so every frame reassigns the ID until a reset.
		VideoAnalystObjectTracking videoAnalystObjectTracking = environment.getVideoAnalystObjectTracking();// 获取目标跟踪引用
		VideoAnalystObjectTrackingParameter videoAnalystObjectTrackingParameter = videoAnalystObjectTracking
				.getVideoAnalystParameter();// 获取目标跟踪引用的参数类。
		TrackingDataManager trackingDataManager = videoAnalystObjectTracking.getTrackingDataManager();// 获取目标跟踪引用的实时数据管理类。
		ArrayList<VideoAnalystResult> currentVideoAnalystResults = environment.getCurrentVideoAnalystResults();// 获取所有识别成果。
		// 当只跟踪一个目标且需要更改目标ID时处理。
		if (videoAnalystObjectTrackingParameter.getTrackingIDs().size() == 1 && needChangeID) {
			int crossTargetID = videoAnalystObjectTrackingParameter.getTrackingIDs().get(0);// 获取要关注的目标ID。
			VideoAnalystResult firstResult = null;
			// Right after a switch, lastTrackLine picks the target by direction score; on later
			// frames it is null and lastResult's bounds are followed by IOU.
			if (lastTrackLine != null) {// 前一条轨迹不为空时根据轨迹打分法判断。
				// Distances are measured from the line's last point, the target's last known
				// ground position.
				GeoPoint lastPoint = new GeoPoint(lastTrackLine.getPart(0).getItem(lastTrackLine.getPart(0).getCount() - 1));
				ArrayList<SortData> sortDataArrayList = new ArrayList<>();// 临时存储打分结果的链表。
				for (VideoAnalystResult videoAnalystResult : currentVideoAnalystResults) {// 遍历所有识别结果。
					// 当与之前的类型不一样时，不进行匹配。
					if (!videoAnalystResult.getDetectionType().getStrType().equals(targetClass)) {
						continue;
					}
					GeoRegion geoRegionForSpatialCoordinates = videoAnalystResult.getGeoRegionForSpatialCoordinates();
					double tempDistance = Geometrist.distance(lastPoint, geoRegionForSpatialCoordinates);// 计算当前识别点到之前的点之间的距离。
					sortDataArrayList.add(new SortData(tempDistance, geoRegionForSpatialCoordinates, videoAnalystResult));
				}
				// Sorted with SortData's ordering built from the distance; only the first three
				// are scored.
				Collections.sort(sortDataArrayList);
				int score = 0;
				// Replacement needs a strictly higher score, so a candidate scoring 0 is never
				// chosen and a tie keeps the earlier one.
				for (int i = 0; i < Math.min(sortDataArrayList.size(), 3); i++) {
					int tempScore = scoreTrackMatch(lastTrackLine, sortDataArrayList.get(i).getGeoRegion());// 为当前距离最近的前三个点打分。
					if (tempScore > score) {
						score = tempScore;
						firstResult = (VideoAnalystResult) sortDataArrayList.get(i).getData();// 保存分数最高的点为终选目标。
					}
				}
				if (firstResult != null) {// 第一次赋ID后，记前一条轨迹为空。
					// Clearing the line makes the following frames use the IOU branch with
					// lastResult.
					lastTrackLine = null;
				}
			} else if (lastResult != null) {// 根据位置的最大IOU赋ID。
				// Picks the same-type detection with the largest IOU against lastResult, ignoring
				// any at or below 0.1; e.g. IOUs of 0.05 and 0.3 select the 0.3 one.
				double iou = 0.0;
				for (VideoAnalystResult videoAnalystResult : currentVideoAnalystResults) {
					// 当与之前的类型不一样时，不进行匹配。
					if (!videoAnalystResult.getDetectionType().getStrType().equals(targetClass)) {
						continue;
					}
					// 获取与上一个目标矩形的IOU。
					double iouValue = VideoAnalystUtilities.getIOUValue(videoAnalystResult.getBounds(), lastResult.getBounds());
					// 记录最大的IOU，且该区域与上一个搜索到的区域有部分重合。
					if (iouValue > 0.1 && iouValue > iou) {
						iou = iouValue;
						firstResult = videoAnalystResult;
					}
				}
			}
			if (firstResult != null) {// 第一个识别的目标不为空，给这个目标赋ID。
				// A match ends the miss count, tags the detection with the tracked ID and the
				// plate, and adds it to that ID's track, marked as being tracked.
				missedFrameCount = 0;
				firstResult.setTrackID(crossTargetID);// 给识别的结果赋ID。
				if (!StringUtilities.isNullOrEmpty(crossTrackingPlateNumber)) {
					firstResult.setPlateNumber(crossTrackingPlateNumber);
				}
				trackingDataManager.addTrackData(crossTargetID, firstResult, true);// 向实时数据管理类添加轨迹。
				trackingDataManager.getTrackingData().get(crossTargetID).setTracking(true);// 将当前的目标的改变状态设置为正在跟踪。
				lastResult = firstResult;// 将当前赋过ID的目标变为上一个赋过ID的目标。
			} else {// 当前没有识别到目标时，重置所有结果的ID。
				// With no match every detection gets -1, so the tracked ID appears nowhere in this
				// frame.
				for (VideoAnalystResult videoAnalystResult : currentVideoAnalystResults) {
					videoAnalystResult.setTrackID(-1);
				}
			}
		}
	}

	/**
	 * 通过四种关系给目标轨迹的交集打分。
	 * 
	 * @param geoLine
	 *            目标的轨迹
	 * @param geoRegion
	 *            目标
	 * @return 最高得分。
	 */
	private int scoreTrackMatch(GeoLine geoLine, GeoRegion geoRegion) {
		// Returns 10 if the region contains the line and 5 if they intersect. Otherwise it gives 0
		// to 2 points for the region's centre lying beyond the line's end in the line's direction,
		// one for y and one for x. E.g. a line from (0,0) to (4,10) and a centre at (6,12): dy>0
		// and 12>10 give 1, then dx>0 and 6>4 give 2.
		int score = 0;
		if (Geometrist.canContain(geoRegion, geoLine)) {
			return 10;
		}
		if (Geometrist.hasIntersection(geoRegion, geoLine)) {
			return 5;
		}
		Point2D center = geoRegion.getBounds().getCenter();// 取中心点
		Point2D start = geoLine.getPart(0).getItem(0);// 第一个点
		Point2D end = geoLine.getPart(0).getItem(geoLine.getPart(0).getCount() - 1);// 最后一个点

		// When the line moves in y, the x point is counted only after the y test passes, and a
		// line with no x movement gets it automatically; with no y movement only x can score, so
		// the maximum there is 1.
		if ((end.getY() - start.getY()) < 0) {
			if (center.getY() < end.getY()) {
				score++;
				if ((end.getX() - start.getX()) < 0) {
					if (center.getX() < end.getX()) {
						score++;
					}
				} else if ((end.getX() - start.getX()) > 0) {
					if (center.getX() > end.getX()) {
						score++;
					}
				} else if ((end.getX() - start.getX()) == 0) {
					score++;
				}
			}
		} else if ((end.getY() - start.getY()) > 0) {
			if (center.getY() > end.getY()) {
				score++;
				if ((end.getX() - start.getX()) < 0) {
					if (center.getX() < end.getX()) {
						score++;
					}
				} else if ((end.getX() - start.getX()) > 0) {
					if (center.getX() > end.getX()) {
						score++;
					}
				} else if ((end.getX() - start.getX()) == 0) {
					score++;
				}
			}
		} else {
			if ((end.getX() - start.getX()) < 0) {
				if (center.getX() < end.getX()) {
					score++;
				}
			} else if ((end.getX() - start.getX()) > 0) {
				if (center.getX() > end.getX()) {
					score++;
				}
			}
		}
		return score;
	}

	/**
	 * 跨镜头搜索。
	 * 
	 * @param currentTime
	 *            跟踪当前时间。
	 */
	private void searchCrossVideo(Date currentTime) {
		// Works only while the crossTracking analysis is active; otherwise the miss count is
		// reset.
		if (environment.isAnalyst("crossTracking")) {// 当跟踪状态为TRUE时，进行跨镜头搜索。
			VideoAnalystObjectTracking videoAnalystObjectTracking = environment.getVideoAnalystObjectTracking();
			// A miss counts only when no ID at all is seen in this frame and exactly one ID is
			// tracked.
			if (videoAnalystObjectTracking.getTrackingDataManager().getCurrentFrameTrackIDs().size() == 0
					&& videoAnalystObjectTracking.getVideoAnalystParameter().getTrackingIDs().size() == 1) {// 当前帧没有检测到ID时启动搜索。
				missedFrameCount++;// 丢失帧数加一。
				IVideoPlayer videoPlayer = environment.getIVideoPlayer();
				// E.g. at 30 frames per second, the 15th consecutive miss starts the search and
				// resets the count.
				if (missedFrameCount >= videoPlayer.getVideoPlayProvider().getFramesPerSecond() / 2) {// 大于0.5秒，启动搜索。
					missedFrameCount = 0;
					// Cleared before searching so a failed search leaves no stale match data
					// behind.
					lastTrackLine = null;
					lastResult = null;
					targetClass = "";
					DatasetVector datasetVector = (DatasetVector) videoPlayer.getVideoManager().getDataset();
					int crossTargetID = videoAnalystObjectTracking.getVideoAnalystParameter().getTrackingIDs().get(0);

					// With a single record there is no other video to switch to, and nothing is
					// reported.
					if (datasetVector.getRecordCount() > 1) {// 视频不唯一时启动搜索。
						TrackingData trackingData = videoAnalystObjectTracking.getTrackingDataManager().getTrackingData().get(crossTargetID);// 跟踪实时轨迹。
						// Missing track data, or a path of fewer than two points, gives no
						// direction, so the target is reported lost.
						if (trackingData == null) {
							reportTargetLost(crossTargetID, videoPlayer);
							return;
						}
						targetClass = trackingData.getTargetClass();// 记录目标类型。

						GeoLine geoLineForSpatialCoordinate = trackingData.getGeoLineForSpatialCoordinate();
						if (geoLineForSpatialCoordinate.getPartCount() == 0 || geoLineForSpatialCoordinate.getPart(0).getCount() < 2) {
							reportTargetLost(crossTargetID, videoPlayer);
							return;
						}
						Point2Ds part = geoLineForSpatialCoordinate.getPart(0);
						Point2D lastPoint2D = part.getItem(part.getCount() - 1);
						GeoPoint lastPoint = new GeoPoint(lastPoint2D);// 获取目标最后一个点的位置。

						// Static cursor over every video record, closed by dispose after the loop.
						Recordset recordset = datasetVector.getRecordset(false, CursorType.STATIC);// 搜索视频数据集。
						recordset.moveFirst();
						VideoManager videoManager = null;

						ArrayList<SortData> sortDataArrayList = new ArrayList<>();// 筛选出符合条件的视频。
						while (!recordset.isEOF()) {
							VideoManager tempVideoManager = new VideoManager(recordset);
							// 不能是当前视频、搜索到的视频必须含有开始时间和结束时间信息，并在当期时间的时间范围内。
							if (!tempVideoManager.getAddress().equals(videoPlayer.getVideoManager().getAddress()) && tempVideoManager.getEndTime() != null
									&& tempVideoManager.getStartTime() != null
									&& currentTime.getTime() > tempVideoManager.getStartTime().getTime()
									&& currentTime.getTime() < tempVideoManager.getEndTime().getTime()) {
								// 找到符合以上条件的视频要读取该视频的标定信息默认该视频在该设备中
								tempVideoManager.build();
								// The calibration is looked up by seconds elapsed since that
								// video's start, e.g. 12500 ms gives 12.5.
								long timeInterval = currentTime.getTime() - tempVideoManager.getStartTime().getTime();
								VideoParameter videoParameter = tempVideoManager.getVideoParameters().get(timeInterval / 1000d);
								if (videoParameter != null) {
									GeoRegion validSpacialRegion = VideoAnalystUtilities.getValidSpacialRegion(videoParameter);
									if (validSpacialRegion == null) {
										// Advancing before continue is needed; otherwise the
										// loop's own moveNext would be skipped and the loop would
										// not end.
										recordset.moveNext();
										continue;
									}
									double tempDistance = Geometrist.distance(lastPoint, validSpacialRegion);
									// 当设置有效范围后，使用设置的范围，否则不限制范围。
									if (parameter.getVideoValidDistance() != -1) {
										// E.g. with a limit of 50, a region 30 away is kept and
										// one 60 away is dropped.
										if (tempDistance < parameter.getVideoValidDistance()) {
											sortDataArrayList.add(new SortData(tempDistance, validSpacialRegion, tempVideoManager));
										}
									} else {
										sortDataArrayList.add(new SortData(tempDistance, validSpacialRegion, tempVideoManager));
									}
								}
							}
							recordset.moveNext();
						}
						recordset.dispose();
						Collections.sort(sortDataArrayList);
						Point2Ds point2Ds = new Point2Ds();
						// 要取用于匹配的轨迹为当前目标ID的后3.5s的轨迹。
						int interval = (int) (videoPlayer.getVideoPlayProvider().getFramesPerSecond() * 3.5);
						// E.g. at 30 fps the interval is 105 points: a 300-point path starts at
						// index 195 and a 60-point path at 0; the match line joins only that start
						// point and the last point.
						int startIndex = part.getCount() > interval ? part.getCount() - interval : 0;
						point2Ds.add(part.getItem(startIndex));
						point2Ds.add(lastPoint2D);
						GeoLine geoLine = new GeoLine(point2Ds);
						int score = 0;
						// As in assignTrackID, only the first three videos in SortData order are
						// scored, and a zero score never selects a video.
						for (int i = 0; i < Math.min(sortDataArrayList.size(), 3); i++) {// 符合条件的视频的前三个与要关注的目标的轨迹进行打分。
							int tempScore = scoreTrackMatch(geoLine, sortDataArrayList.get(i).getGeoRegion());
							if (tempScore > score) {
								score = tempScore;
								videoManager = (VideoManager) sortDataArrayList.get(i).getData();// 记录跨镜头后目标得分最高的视频。
							}
						}
						if (videoManager != null) {// 找到得分最高的视频。
							// 通知切换视频。
							fireSwitchVideo(videoManager);
							clearOnReset = false;// 在切换视频的过程中，重置函数不清除跟踪状态。
							lastTrackLine = geoLine;// 记录当前要匹配的轨迹。
							targetClass = trackingData.getTargetClass();// 记录目标类型。
							// Pauses, loads the chosen video without showing its first frame, then
							// seeks.
							videoPlayer.getVideoPlayProvider().pause();
							videoPlayer.setVideoManager(videoManager);// 设置跨镜头的视频。
							videoPlayer.openVideoNotShowFirstFrame();
							// 跳到播放时间对应的帧。
							int currentValue = (int) ((currentTime.getTime() - videoManager.getStartTime().getTime()) / 1000.0
									* videoPlayer.getVideoPlayProvider().getFramesPerSecond());
							// The target frame is the seconds since the new video's start times
							// its frame rate, e.g. 12 s at 25 fps is frame 300.
							videoPlayer.getVideoPlayProvider().toFrame(currentValue);
							// 多播放一帧，以免数据未返回到。
							if (videoPlayer.getVideoPlayProvider().getPlayFrameIndex() > 1) {
								videoPlayer.getVideoPlayProvider().readFrame(false);
							}
							clearOnReset = true;// 完成切换视频，改为初始状态。
							// needChangeID makes the next assignTrackID call give the tracked ID
							// to a detection in the new video, scored against lastTrackLine.
							needChangeID = true;// 设置需要切换ID。
							SwingUtilities.invokeLater(() -> {
								// Playback resumes later on the Swing event thread.
								videoPlayer.getVideoPlayProvider().playing();
							});
						} else {
							// No video scored above 0, so the target is reported lost.
							reportTargetLost(crossTargetID, videoPlayer);
						}
					}
				}
			} else if (videoAnalystObjectTracking.getVideoAnalystParameter().getTrackingIDs().size() == 1
					&& videoAnalystObjectTracking.getTrackingDataManager().getCurrentFrameTrackIDs()
							.contains(videoAnalystObjectTracking.getVideoAnalystParameter().getTrackingIDs().get(0))) {
				// The tracked ID is seen in this frame, so the missed frames are no longer consecutive.
				missedFrameCount = 0;
			}
		} else {
			// Leaving the active state clears the count, so a later start begins from zero.
			missedFrameCount = 0;
		}
	}

	/**
	 * 报告跟踪目标丢失。
	 * 
	 * @param crossTargetID
	 *            当前目标ID。
	 * @param videoPlayer
	 *            视频播放管理类。
	 */
	private void reportTargetLost(int crossTargetID, IVideoPlayer videoPlayer) {
		// Pauses playback and raises an abnormal-information event naming the ID and the current
		// dataset.
		videoPlayer.getVideoPlayProvider().pause();
		environment.fireVideoAnalystAbnormalInformation("crossTracking", MessageFormat.format(VideoAnalystProperties.getString("String_CrossTargetLost"),
				crossTargetID, StringUtilities.getFormatString(videoPlayer.getVideoManager().getDataset())));
	}

	/**
	 * 触发跟踪切换视频事件。
	 * 
	 * @param videoManager
	 *            要切换到的视频。
	 */
	private void fireSwitchVideo(VideoManager videoManager) {
		// Listeners learn of the switch before the player loads the new video.
		CrossTrackingSwitchVideoListener[] listeners = listenerList.getListeners(CrossTrackingSwitchVideoListener.class);
		for (CrossTrackingSwitchVideoListener crossTrackingSwitchVideoListener : listeners) {
			crossTrackingSwitchVideoListener.switchVideo(videoManager);
		}
	}

	/**
	 * 添加跨镜头跟踪切换视频监听。
	 * 
	 * @param crossTrackingSwitchVideoListener
	 *            监听接口。
	 */
	public void addCrossTrackingSwitchVideo(CrossTrackingSwitchVideoListener crossTrackingSwitchVideoListener) {
		listenerList.add(CrossTrackingSwitchVideoListener.class, crossTrackingSwitchVideoListener);
	}

	/**
	 * 移除跨镜头跟踪切换视频监听。
	 * 
	 * @param crossTrackingSwitchVideoListener
	 *            监听接口。
	 */
	public void removeCrossTrackingSwitchVideo(CrossTrackingSwitchVideoListener crossTrackingSwitchVideoListener) {
		listenerList.remove(CrossTrackingSwitchVideoListener.class, crossTrackingSwitchVideoListener);
	}

	@Override
	public void doProcess() {
		// assignTrackID runs before the search, so an ID switch prepared on this frame takes
		// effect on the next one; the search uses the time of the current frame index.
		assignTrackID();
		searchCrossVideo(environment.getVideoDate(environment.getFrameIndex()));
	}
}
