/*
 * Holds the switches and thresholds for vehicle speed measurement and for parking, congestion and
 * collision analysis, plus output folders and the congestion road data. save writes each value as
 * a child element of the given node. The congestion scheme is stored as its ID, the congestion
 * dataset as converter text, and each congestion region as an element carrying its caption,
 * expression and enabled flag. parse reads the same children by name and rebuilds each region's
 * geometry from its expression against the dataset, so regions are restored only when a dataset is
 * held. Defaults, such as a limit speed of 60 and the city road scheme, apply until a setter or
 * parse changes them.
 */
package com.torrerio.videoanalyst.parameter;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.Geometry;
import com.torrerio.videoanalyst.VideoAnalystConfig;
import com.torrerio.videoanalyst.data.CityCongestionRoad;
import com.torrerio.videoanalyst.data.CongestionAnalysisData;
import com.torrerio.videoanalyst.data.HighWayCongestionRoad;
import com.torrerio.videoanalyst.data.ICongestionRoad;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.VideoAnalystUtilities;
import com.torrerio.videoanalyst.utilities.XmlUtilities;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 车辆测速、停车分析、拥塞分析、碰撞分析参数信息
 */
public class VideoAnalystSpeedParameter implements IVideoAnalystParameter {

	// 目标出现在视频中的时间(单位：s)
	private double objectExistTime = 1.5f;

	// 道路限速
	private double limitSpeed = 60;

	// 超速阈值
	private int speedThreshold = 0;

	// 显示速度
	private boolean showSpeed = true;

	// 超速目标图片保存路径
	private String overSpeedImageFolderPath = "";

	// 是否输出超速记录
	private boolean outputLimitSpeedRecord = false;

	// 停车分析
	private boolean parkingAnalysis = false;

	// 拥塞分析
	private boolean congestionAnalysis = false;

	// 拥塞分析决策数据集使用的拥塞道路方案，默认城市道路
	private ICongestionRoad congestionRoad = CityCongestionRoad.getInstance();

	// 拥塞分析拥塞道路数据
	private DatasetVector congestionDatasetVector = null;

	// 拥塞分析拥塞道路要素
	private ArrayList<CongestionAnalysisData> congestionAnalysisData = new ArrayList<CongestionAnalysisData>();

	// 拥塞分析决策参数，车辆数据集面矢量要素与拥塞道路要素相交面积所占比例
	private double congestionIntersectAreaRatio = 0;

	// 碰撞分析
	private boolean collisionAnalysis = false;

	// 碰撞分析时，输出的异常视频的保存文件夹
	private String abnormalVideoFolder = "";

	/**
	 * 车辆目标在视频中的存在时间，单位：s
	 */
	public double getObjectExistTime() {
		return objectExistTime;
	}

	public void setObjectExistTime(double objectExistTime) {
		this.objectExistTime = objectExistTime;
	}

	// 超速图片保存路径
	public String getOverSpeedImageFolderPath() {
		return overSpeedImageFolderPath;
	}

	public void setOverSpeedImageFolderPath(String overSpeedImageFolderPath) {
		this.overSpeedImageFolderPath = overSpeedImageFolderPath;
	}

	// 是否记录超速记录
	public boolean isOutputLimitSpeedRecord() {
		return outputLimitSpeedRecord;
	}

	public void setOutputLimitSpeedRecord(boolean outputLimitSpeedRecord) {
		this.outputLimitSpeedRecord = outputLimitSpeedRecord;
	}

	// 是否显示速度
	public boolean isShowSpeed() {
		return showSpeed;
	}

	public void setShowSpeed(boolean showSpeed) {
		this.showSpeed = showSpeed;
	}

	public double getLimitSpeed() {
		return limitSpeed;
	}

	public void setLimitSpeed(double limitSpeed) {
		this.limitSpeed = limitSpeed;
	}

	public int getSpeedThreshold() {
		return speedThreshold;
	}

	public void setSpeedThreshold(int speedThreshold) {
		this.speedThreshold = speedThreshold;
	}

	public boolean isParkingAnalysis() {
		return parkingAnalysis;
	}

	public void setParkingAnalysis(boolean parkingAnalysis) {
		this.parkingAnalysis = parkingAnalysis;
	}

	public boolean isCongestionAnalysis() {
		return congestionAnalysis;
	}

	public void setCongestionAnalysis(boolean congestionAnalysis) {
		this.congestionAnalysis = congestionAnalysis;
	}

	public ICongestionRoad getCongestionRoad() {
		return congestionRoad;
	}

	/**
	 * parse only ever restores one of the two shared instances, chosen by ID. Any other
	 * implementation set here is saved by its ID but comes back as HighWayCongestionRoad unless
	 * that ID matches the city scheme's.
	 */
	public void setCongestionRoad(ICongestionRoad congestionRoad) {
		this.congestionRoad = congestionRoad;
	}

	public boolean isCollisionAnalysis() {
		return collisionAnalysis;
	}

	public void setCollisionAnalysis(boolean collisionAnalysis) {
		this.collisionAnalysis = collisionAnalysis;
	}

	/**
	 * 拥塞分析决策数据
	 */
	public DatasetVector getCongestionDatasetVector() {
		return congestionDatasetVector;
	}

	public void setCongestionDatasetVector(DatasetVector congestionDatasetVector) {
		this.congestionDatasetVector = congestionDatasetVector;
	}

	/**
	 * 拥塞道路要素
	 */
	public ArrayList<CongestionAnalysisData> getCongestionAnalysisData() {
		// Returns the live list, which save walks and parse clears and refills.
		return congestionAnalysisData;
	}

	public void setCongestionAnalysisData(ArrayList<CongestionAnalysisData> congestionAnalysisData) {
		// Replaces the list object; parse clears whichever list is current when it runs.
		this.congestionAnalysisData = congestionAnalysisData;
	}

	/**
	 * 获取车辆数据面矢量与拥塞的相交面积比例
	 */
	public double getCongestionIntersectAreaRatio() {
		return congestionIntersectAreaRatio;
	}

	public void setCongestionIntersectAreaRatio(double congestionIntersectAreaRatio) {
		this.congestionIntersectAreaRatio = congestionIntersectAreaRatio;
	}

	public String getAbnormalVideoFolder() {
		return abnormalVideoFolder;
	}

	public void setAbnormalVideoFolder(String abnormalVideoFolder) {
		this.abnormalVideoFolder = abnormalVideoFolder;
	}

	/**
	 * Builds fourteen child elements and appends them to currentElement in a fixed order once all
	 * are built. Scalar values go through String.valueOf, so parse must read each back with the
	 * matching double, int or boolean parser.
	 */
	@Override
	public void save(Document document, Element currentElement) {
		Element objectExistTimeElement = document.createElement("objectExistTime");
		// The default is written as "1.5". The field starts from the float literal 1.5f, which
		// converts to double exactly.
		objectExistTimeElement.setTextContent(String.valueOf(objectExistTime));

		// 参数 limitSpeed 为道路限速
		Element limitSpeedElement = document.createElement("limitSpeed");
		// A double limit such as 60 is written as "60.0" and read back with Double.parseDouble.
		limitSpeedElement.setTextContent(String.valueOf(limitSpeed));

		Element speedThresholdElement = document.createElement("speedThreshold");
		// An int such as 10 is written as "10", which Integer.parseInt accepts on load. Text with
		// a decimal point would throw there instead.
		speedThresholdElement.setTextContent(String.valueOf(speedThreshold));

		Element showSpeedElement = document.createElement("showSpeed");
		showSpeedElement.setTextContent(String.valueOf(showSpeed));

		Element overSpeedImageFolderPathElement = document.createElement("overSpeedImageFolderPath");
		overSpeedImageFolderPathElement.setTextContent(overSpeedImageFolderPath);

		Element outputLimitSpeedRecordElement = document.createElement("outputLimitSpeedRecord");
		outputLimitSpeedRecordElement.setTextContent(String.valueOf(outputLimitSpeedRecord));

		Element parkingAnalysisElement = document.createElement("parkingAnalysis");
		parkingAnalysisElement.setTextContent(String.valueOf(parkingAnalysis));

		Element congestionAnalysisElement = document.createElement("congestionAnalysis");
		congestionAnalysisElement.setTextContent(String.valueOf(congestionAnalysis));

		// 拥塞分析拥塞道路方案，默认城市道路
		Element congestionRoadElement = document.createElement("congestionRoad");
		// Only the scheme's ID is stored; parse maps it back to one of the shared instances.
		congestionRoadElement.setTextContent(congestionRoad.getID());

		// 拥塞分析车辆数据集与拥塞分析道路数据
		Element congestionDatasetVectorElement = document.createElement("congestionDatasetVector");
		if (null == congestionDatasetVector) {
			// 此时不进行拥塞分析
			congestionDatasetVectorElement.setTextContent("");
		} else {
			// The text comes from the configured converter and must be readable by that
			// converter's stringToDataset on load.
			congestionDatasetVectorElement.setTextContent(VideoAnalystConfig.iDatasetConvertor
					.datasetToString(congestionDatasetVector));
		}

		// 拥塞道路数据
		Element congestionAnalysisDatasElement = document.createElement("congestionAnalysisDatas");
		// Geometry is not stored. Each region keeps only its caption, expression and enabled flag,
		// and parse recomputes the geometry from the expression.
		for (CongestionAnalysisData data : congestionAnalysisData) {
			Element congestionAnalysisDataElement = document.createElement("congestionAnalysisData");
			congestionAnalysisDataElement.setAttribute("caption", data.getCaption());
			congestionAnalysisDataElement.setAttribute("expression", data.getExpression());
			// The flag is written as "true" or "false", matching Boolean.parseBoolean on load.
			congestionAnalysisDataElement.setAttribute("enable", String.valueOf(data.isEnable()));
			congestionAnalysisDatasElement.appendChild(congestionAnalysisDataElement);
		}

		// 拥塞分析决策参数
		Element congestionIntersectAreaRatioElement = document.createElement("congestionIntersectAreaRatio");
		congestionIntersectAreaRatioElement.setTextContent(String.valueOf(congestionIntersectAreaRatio));

		Element collisionAnalysisElement = document.createElement("collisionAnalysis");
		collisionAnalysisElement.setTextContent(String.valueOf(collisionAnalysis));

		Element abnormalVideoFolderElement = document.createElement("abnormalVideoFolder");
		abnormalVideoFolderElement.setTextContent(abnormalVideoFolder);

		currentElement.appendChild(objectExistTimeElement);
		currentElement.appendChild(limitSpeedElement);
		currentElement.appendChild(speedThresholdElement);
		currentElement.appendChild(showSpeedElement);
		currentElement.appendChild(overSpeedImageFolderPathElement);
		currentElement.appendChild(outputLimitSpeedRecordElement);
		currentElement.appendChild(parkingAnalysisElement);
		currentElement.appendChild(congestionAnalysisElement);
		currentElement.appendChild(congestionRoadElement);
		currentElement.appendChild(congestionDatasetVectorElement);
		currentElement.appendChild(congestionAnalysisDatasElement);
		currentElement.appendChild(congestionIntersectAreaRatioElement);
		currentElement.appendChild(collisionAnalysisElement);
		currentElement.appendChild(abnormalVideoFolderElement);
	}

	/**
	 * Reads in a fixed order. A malformed number throws partway through, which leaves earlier
	 * fields updated, later ones unchanged and the region list already cleared.
	 */
	@Override
	public void parse(Element currentElement) {
		// Cleared first so the loaded regions replace the current ones instead of adding to them.
		congestionAnalysisData.clear();
		Element objectExistTimeElement = XmlUtilities.getChildElementNodeByName(currentElement, "objectExistTime");
		objectExistTime = Double.parseDouble(objectExistTimeElement.getTextContent());

		Element limitSpeedElement = XmlUtilities.getChildElementNodeByName(currentElement, "limitSpeed");
		limitSpeed = Double.parseDouble(limitSpeedElement.getTextContent());

		Element speedThresholdElement = XmlUtilities.getChildElementNodeByName(currentElement, "speedThreshold");
		// Integer.parseInt rejects text like "10.0", so this element must hold a whole number, as
		// save writes it.
		speedThreshold = Integer.parseInt(speedThresholdElement.getTextContent());

		Element showSpeedElement = XmlUtilities.getChildElementNodeByName(currentElement, "showSpeed");
		// Boolean.parseBoolean yields true only for "true", ignoring case; any other text,
		// including empty text, gives false.
		showSpeed = Boolean.parseBoolean(showSpeedElement.getTextContent());

		Element overSpeedImageFolderPathElement = XmlUtilities.getChildElementNodeByName(currentElement,
				"overSpeedImageFolderPath");
		overSpeedImageFolderPath = overSpeedImageFolderPathElement.getTextContent();

		Element outputLimitSpeedRecordElement = XmlUtilities.getChildElementNodeByName(currentElement,
				"outputLimitSpeedRecord");
		outputLimitSpeedRecord = Boolean.parseBoolean(outputLimitSpeedRecordElement.getTextContent());

		Element parkingAnalysisElement = XmlUtilities.getChildElementNodeByName(currentElement, "parkingAnalysis");
		parkingAnalysis = Boolean.parseBoolean(parkingAnalysisElement.getTextContent());

		Element congestionAnalysisElement = XmlUtilities.getChildElementNodeByName(currentElement, "congestionAnalysis");
		congestionAnalysis = Boolean.parseBoolean(congestionAnalysisElement.getTextContent());

		// 拥塞分析拥塞道路方案，默认城市道路
		Element congestionRoadElement = XmlUtilities.getChildElementNodeByName(currentElement, "congestionRoad");
		// An exact match on the city scheme's ID selects that scheme; any other text, including
		// empty text, selects the highway scheme.
		congestionRoad = congestionRoadElement.getTextContent().equals(CityCongestionRoad.getInstance().getID()) ? CityCongestionRoad
				.getInstance() : HighWayCongestionRoad.getInstance();

		// 拥塞分析车辆数据集与拥塞分析道路数据
		Element congestionDatasetVectorElement = XmlUtilities.getChildElementNodeByName(currentElement,
				"congestionDatasetVector");
		// Empty text, or a failed conversion below, keeps the dataset already held, so the regions
		// are then rebuilt against that earlier dataset.
		if (!StringUtilities.isNullOrEmpty(congestionDatasetVectorElement.getTextContent())) {
			try {
				congestionDatasetVector = (DatasetVector) VideoAnalystConfig.iDatasetConvertor
						.stringToDataset(congestionDatasetVectorElement.getTextContent());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Regions need a dataset to compute their geometry, so with none held the list stays empty
		// after the clear above.
		if (null != congestionDatasetVector) {
			// 拥塞道路数据
			Element congestionAnalysisDatasElement = XmlUtilities.getChildElementNodeByName(currentElement,
					"congestionAnalysisDatas");
			Element[] congestionAnalysisDataElements = XmlUtilities.getChildElementNodesByName(
					congestionAnalysisDatasElement, "congestionAnalysisData");

			for (Element analysisDataElement : congestionAnalysisDataElements) {
				// Each region is added even when this lookup returns null geometry, so the loaded
				// list has one entry per stored region element.
				Geometry geometry = VideoAnalystUtilities.getGeometryByViolationExpression(congestionDatasetVector,
						analysisDataElement.getAttribute("expression"));
				CongestionAnalysisData data = new CongestionAnalysisData(analysisDataElement.getAttribute("caption"),
						analysisDataElement.getAttribute("expression"), geometry, Boolean
								.parseBoolean(analysisDataElement.getAttribute("enable")));
				congestionAnalysisData.add(data);
			}
		}

		// 拥塞分析决策参数
		Element congestionIntersectAreaRatioElement = XmlUtilities.getChildElementNodeByName(currentElement,
				"congestionIntersectAreaRatio");
		// The ratio is read after the regions, whether or not a dataset is held; text that is not
		// a number throws NumberFormatException.
		congestionIntersectAreaRatio = Double.parseDouble(congestionIntersectAreaRatioElement.getTextContent());

		Element collisionAnalysisElement = XmlUtilities.getChildElementNodeByName(currentElement, "collisionAnalysis");
		collisionAnalysis = Boolean.parseBoolean(collisionAnalysisElement.getTextContent());

		Element abnormalVideoFolderElement = XmlUtilities.getChildElementNodeByName(currentElement,
				"abnormalVideoFolder");
		// Folder paths are restored as raw text; an empty string is read back as empty.
		abnormalVideoFolder = abnormalVideoFolderElement.getTextContent();
	}
}
