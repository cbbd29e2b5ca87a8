/*
 * Checks each current detection against the configured monitor areas. When a rule is hit, it tags
 * the result and records a rectangle and rule name for a snapshot. doProcess fills the parallel
 * lists violationRects and violationRules each frame, and needSaveImage reports whether they hold
 * anything. createSaveFolders picks a fresh output folder, which doSave and getSaveImageStr then
 * use. doSave draws the rules onto the frame image and writes it as PNG. Tracked targets are
 * captured once per track ID until resetAnalystData, untracked ones are throttled by the output
 * image time interval, and videos are never saved.
 */
package com.torrerio.videoanalyst.enity;

import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Geometry;
import com.torrerio.videoanalyst.core.VideoAnalystResult;
import com.torrerio.videoanalyst.data.SpacialAnalystData;
import com.torrerio.videoanalyst.data.ViolationJudgmentRule;
import com.torrerio.videoanalyst.environment.IVideoAnalystEnvironment;
import com.torrerio.videoanalyst.parameter.VideoAnalystViolationParameter;
import com.torrerio.videoanalyst.utilities.FileUtilities;
import com.torrerio.videoanalyst.utilities.ImageUtilities;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 越界判别分析
 */
public class VideoAnalystViolation implements IProcessDetectionMessage, IResetAnalystData, ISaveFrame, IVideoAnalyst<VideoAnalystViolationParameter> {

    // region Properties 字段和属性 Start

    /**
     * 使用跟踪的 ID 集合，用于 表示 已输出这些 ID 的截图，不要再对该目标输出截图了
     * 但是，在未使用目标追踪时，依据上次输出图片的时间 和 "截图时间间隔"来判断是否输出新的截图
     */
    private ArrayList<Integer> trackIDs = new ArrayList<>();
    /**
     * 上次触发规则的时间
     */
    private HashMap<SpacialAnalystData, Long> lastTriggerTimes = new HashMap<>();
    /**
     * Supplies the player time, current results, frame image and frame index that the methods here
     * read.
     */
    private IVideoAnalystEnvironment environment;
    /**
     * 是否开启视频分析
     */
    private boolean enabled = false;
    /**
     * 越界判别分析参数对象
     */
    private VideoAnalystViolationParameter parameter = new VideoAnalystViolationParameter();

    /**
     * 本次触发规则的矩形范围
     */
    private ArrayList<Rectangle2D> violationRects = new ArrayList<>();
    /**
     * 本次触发规则的规则名称
     */
    private ArrayList<String> violationRules = new ArrayList<>();
    /**
     * 已创建的实际保存文件夹路径
     */
    private String savedFolderPath = "";

    /**
     * 最近一次触发越界的时间
     */
    private double lastViolationTime = 0.0;

    // endregion Properties 字段和属性 End

    // region Constructor 构造函数 Start

    /**
     * 越界判别分析  类的构造函数
     *
     * @param videoAnalystEnvironment 视频分析环境。
     */
    public VideoAnalystViolation(IVideoAnalystEnvironment videoAnalystEnvironment) {
        this.environment = videoAnalystEnvironment;
    }

    // endregion Constructor 构造函数 End

    /**
     * 获取 越界判别分析 分析参数对象
     */
    @Override
    public VideoAnalystViolationParameter getVideoAnalystParameter() {
        return parameter;
    }

    // region Methods 方法和事件 Start

    /**
     * 当前对象是否启用了分析
     *
     * @return 是否启用了分析。
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 指定当前对象是否启用了分析
     *
     * @param enabled 指示是否启用了当前对象。
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Clears the captured track IDs so a target already photographed can be captured again, and
     * resets the throttle time. The saved folder path is kept.
     */
    @Override
    public void resetAnalystData() {
        trackIDs.clear();
        lastTriggerTimes.clear();
        violationRects.clear();
        violationRules.clear();
        lastViolationTime = 0.0;
    }

    /**
     * 处理识别的信息，修改显示的视频分析结果
     */
    @Override
    public void doProcess() {
        // A null area list skips all checks. The rectangle lists are still cleared below, so
        // nothing is saved for this frame.
        ArrayList<SpacialAnalystData> violationArea = parameter.getViolationData();
        // Without an output folder, rules are still appended to result properties, but no
        // rectangles are recorded.
        boolean needSaveImage = !StringUtilities.isNullOrEmpty(parameter.getViolationOutputFolderPath());
        violationRects.clear();
        violationRules.clear();
        if (violationArea != null) {
            double currentTime = environment.getIVideoPlayer().getVideoPlayProvider().getAccurateCurrentTime();
            // Computed once per call from the time before any update, so every untracked hit in
            // this frame may be captured. For example, an interval of 5, a last capture at 10.0
            // and a current time of 16.0 give 6 > 5.
            boolean canOutputNotInclude = currentTime - lastViolationTime > parameter.getOutputImageTimeInterval();
            ArrayList<VideoAnalystResult> results = environment.getCurrentVideoAnalystResults();
            for (VideoAnalystResult result : results) {
                // A track id of -1 means untracked. A tracked target already output still gets its
                // rule properties, but no further image.
                boolean outputAlready = result.getTrackID() != -1 && trackIDs.contains(result.getTrackID());
                GeoRegion geoRegionForSpatialCoordinates = result.getGeoRegionForSpatialCoordinates();
                boolean isIntersect = false;
                // After the loop this holds the last enabled area, which alone decides the
                // NOT_INCLUDED case below.
                SpacialAnalystData notInclude = null;
                for (SpacialAnalystData data : violationArea) {
                    if (!data.isEnable()) {
                        continue;
                    }
                    notInclude = data;
                    Geometry monitorRegion = data.getGeometry();
                    // Intersect 方法对包含的两个有重合边界的要素，还是会求面。比如针对北京市、北京市朝阳区，它们算相交
                    // 所以使用 / 需要判断面积的比率
                    Geometry region = Geometrist.intersect(monitorRegion, geoRegionForSpatialCoordinates);

                    // The overlap must exceed the configured share of the target's own area. For
                    // example, an overlap of 30 on a target of area 100 gives 0.3, which passes
                    // only if the ratio parameter is below 0.3.
                    if (region != null && ((GeoRegion) region).getArea() / geoRegionForSpatialCoordinates.getArea() > parameter.getViolationIntersectAreaRatio()) {
                        isIntersect = true;
                        // An INCLUDED area fires when the target lies inside it. Here notInclude
                        // equals this area, so its rule name is the one recorded.
                        if (data.getViolationJudgmentRule() == ViolationJudgmentRule.INCLUDED) {
                            result.appendProperties(data.getAnalystRule());
                            if (!needSaveImage || outputAlready) {
                                continue;
                            }
                            // 未使用目标追逐，在上次触发规则的时间与本次相隔时间较久的时候触发
                            if (result.getTrackID() == -1 && canOutputNotInclude) {
                                violationRects.add(result.getBounds());
                                violationRules.add(notInclude.getAnalystRule());
                                lastViolationTime = currentTime;
                                // Moves on to the next area, so one untracked target inside two
                                // INCLUDED areas yields two rectangles.
                                continue;
                            }
                            // 如果使用了目标追踪 则记录 ID，之后不再输出该 ID 对应的对象
                            if (result.getTrackID() != -1) {
                                violationRects.add(result.getBounds());
                                violationRules.add(notInclude.getAnalystRule());
                                // Once added, the ID makes outputAlready true in later frames.
                                // Within this call it was computed beforehand, so other matching
                                // areas can still add the same target.
                                trackIDs.add(result.getTrackID());
                                lastViolationTime = currentTime;
                            }
                        }
                    }
                }
                // A NOT_INCLUDED rule fires only when no enabled area reached the overlap ratio
                // and the last enabled area carries that rule.
                if (!isIntersect && notInclude != null && notInclude.getViolationJudgmentRule() == ViolationJudgmentRule.NOT_INCLUDED) {
                    result.appendProperties(notInclude.getAnalystRule());
                    if (!needSaveImage || outputAlready) {
                        continue;
                    }
                    // 未使用目标追逐，在上次触发规则的时间与本次相隔时间较久的时候触发
                    if (result.getTrackID() == -1 && canOutputNotInclude) {
                        violationRects.add(result.getBounds());
                        violationRules.add(notInclude.getAnalystRule());
                        lastViolationTime = currentTime;
                        continue;
                    }
                    // 如果使用了目标追踪 则记录 ID，之后不再输出该 ID 对应的对象
                    if (result.getTrackID() != -1) {
                        violationRects.add(result.getBounds());
                        violationRules.add(notInclude.getAnalystRule());
                        trackIDs.add(result.getTrackID());
                        lastViolationTime = currentTime;
                    }
                }
            }
        }
    }


    @Override
    public void doSave(String timeStr) {
        BufferedImage image = environment.getBufferedImage();
        // Nothing is written when the frame image is missing or no rule fired this frame.
        if (image != null && !violationRects.isEmpty()) {
            Rectangle2D[] rectangle2Ds = new Rectangle2D[0];
            rectangle2Ds = violationRects.toArray(rectangle2Ds);

            // Colons in the time string become dashes, so "12:30:05" gives
            // "12-30-05-violation.png".
            // The picture goes into the folder made by createSaveFolders when it exists, the
            // folder getSaveImageStr reports, and into the configured folder otherwise.
            String folderPath = StringUtilities.isNullOrEmpty(savedFolderPath) ? parameter.getViolationOutputFolderPath() : savedFolderPath;
            String filePath = FileUtilities.getAvailableFileName(folderPath + File.separator + timeStr.replace(":", "-") + "-violation.png");
            // Rules and rectangles are paired by index, which holds because doProcess always adds
            // to both lists together.
            BufferedImage newImage = VideoAnalystUtilities.copyAndDrawBufferedImage(image, violationRules, rectangle2Ds);
            ImageUtilities.savePictureFile(newImage, "png", filePath, false);
        }
    }

    @Override
    public boolean needSaveImage() {
        return violationRects.size() > 0;
    }

    @Override
    public String getSaveImageStr() {
        StringBuilder sb = new StringBuilder();
        // The output reads frame,,folder/ followed by x,y,maxX,maxY,rule for each rectangle, with
        // coordinates truncated to int. For example, frame 120, folder D:\out and one box from
        // (10,20) to (110,220) gives 120,,D:/out/,10,20,110,220, then the rule name.
        sb.append(environment.getFrameIndex()).append(",,");
        String targetPath = StringUtilities.isNullOrEmpty(savedFolderPath) ? parameter.getViolationOutputFolderPath().replace("\\", "/") : savedFolderPath.replace("\\", "/");
        if (!targetPath.endsWith("/")) {
            targetPath += "/";
        }
        sb.append(targetPath);
        for (int i = 0; i < violationRects.size(); i++) {
            sb.append(",");
            Rectangle2D rect = violationRects.get(i);
            sb.append((int) rect.getX()).append(",");
            sb.append((int) rect.getY()).append(",");
            sb.append((int) rect.getMaxX()).append(",");
            sb.append((int) rect.getMaxY()).append(",");
            sb.append(violationRules.get(i));
        }
        return sb.toString();
    }

    /**
     * This analyst only saves images, so it never requests a video and gives no video folder.
     */
    @Override
    public boolean needSaveVideo() {
        return false;
    }

    @Override
    public String getSaveVideoFolder() {
        return null;
    }

    /**
     * Does nothing when no output folder is configured, leaving savedFolderPath as it was.
     */
    @Override
    public void createSaveFolders(String timeStr) {
        if (!StringUtilities.isNullOrEmpty(parameter.getViolationOutputFolderPath())) {
            String savedFolder = parameter.getViolationOutputFolderPath().replace("\\", "/");
            if (!savedFolder.endsWith("/")) {
                savedFolder += "/";
            }
            // Asks FileUtilities for an available path from the configured folder and the time
            // string with .img appended. The result becomes savedFolderPath for doSave and
            // getSaveImageStr.
            savedFolder = FileUtilities.getAvailablePath(savedFolder, timeStr + ".img");
            FileUtilities.createDirectory(new File(savedFolder));
            savedFolderPath = savedFolder;
        }
    }

    // endregion Methods 方法和事件 End

}
