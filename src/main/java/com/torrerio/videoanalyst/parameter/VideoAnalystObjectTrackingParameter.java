/*
 * Holds tracking settings: an optional area geometry, a list of integer track IDs, two display
 * flags and the tracker method, and maps them to five child elements in save and parse. The area
 * travels as GeoJSON text through Toolkit, the IDs as one comma-separated string, the flags as
 * "true" or "false" and the method as its type string. Parse resets the area and clears the ID
 * list before reading, so a parsed instance holds only what the XML says.
 */
package com.torrerio.videoanalyst.parameter;

import com.torrerio.data.Geometry;
import com.torrerio.data.Toolkit;
import com.torrerio.videoanalyst.data.TrackerMethod;
import com.torrerio.videoanalyst.utilities.StringUtilities;
import com.torrerio.videoanalyst.utilities.XmlUtilities;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @Description 视频目标追踪参数，包括过滤区域、追踪的目标ID等
 */
public class VideoAnalystObjectTrackingParameter implements IVideoAnalystParameter {

	private Geometry trackingArea = null;
	/**
	 * The getter returns this same list and parse clears and refills it in place, so a caller
	 * holding it sees the parsed contents.
	 */
	private ArrayList<Integer> trackingIDs = new ArrayList<>();
	private boolean showCurrentTargetsTracking = false;
	private boolean showTrackID = false;
	/**
	 * A new instance starts with ByteTrack, while parse falls back to OC_SORT when the saved text
	 * does not match.
	 */
	private TrackerMethod trackerMethod = TrackerMethod.ByteTrack;

	public Geometry getTrackingArea() {
		return this.trackingArea;
	}

	public void setTrackingArea(Geometry trackingArea) {
		this.trackingArea = trackingArea;
	}

	public ArrayList<Integer> getTrackingIDs() {
		return this.trackingIDs;
	}

	public void setTrackingIDs(ArrayList<Integer> trackingIDs) {
		this.trackingIDs = trackingIDs;
	}

	public boolean isShowCurrentTargetsTracking() {
		return this.showCurrentTargetsTracking;
	}

	public void setShowCurrentTargetsTracking(boolean showCurrentTargetsTracking) {
		this.showCurrentTargetsTracking = showCurrentTargetsTracking;
	}

	public boolean isShowTrackID() {
		return this.showTrackID;
	}

	public void setShowTrackID(boolean showTrackID) {
		this.showTrackID = showTrackID;
	}

	public TrackerMethod getTrackerMethod() {
		return trackerMethod;
	}

	public void setTrackerMethod(TrackerMethod trackerMethod) {
		this.trackerMethod = trackerMethod;
	}

	@Override
	public void save(Document doc, Element nodeRoot) {
		Element elementTrackingArea = doc.createElement("trackingArea");
		if (this.trackingArea != null) {
			elementTrackingArea.setTextContent(Toolkit.GeometryToGeoJson(this.trackingArea));
		}else {
			elementTrackingArea.setTextContent("");
		}

		Element elementTrackingIDs = doc.createElement("trackingIDs");
		// IDs are joined with commas and no spaces, so [3, 7, 12] becomes "3,7,12"; an empty list
		// gives empty text.
		if (!this.trackingIDs.isEmpty()){
			StringBuilder stringBuilder = new StringBuilder();
			for (Integer trackingID : this.trackingIDs) {
				// A comma goes before every ID but the first, which is detected by the builder
				// still being empty.
				if (stringBuilder.length() > 0){
					stringBuilder.append(",");
				}
				stringBuilder.append(trackingID);
			}
			elementTrackingIDs.setTextContent(stringBuilder.toString());
		}else {
			elementTrackingIDs.setTextContent("");
		}
		Element elementShowCurrentTargetsTracking = doc.createElement("showCurrentTargetsTracking");
		elementShowCurrentTargetsTracking.setTextContent(String.valueOf(this.showCurrentTargetsTracking));
		Element elementShowTrackID = doc.createElement("showTrackID");
		elementShowTrackID.setTextContent(String.valueOf(this.showTrackID));
		Element elementTrackerMethod = doc.createElement("trackerMethod");
		elementTrackerMethod.setTextContent(this.trackerMethod.getType());
		nodeRoot.appendChild(elementTrackingArea);
		nodeRoot.appendChild(elementTrackingIDs);
		nodeRoot.appendChild(elementShowCurrentTargetsTracking);
		nodeRoot.appendChild(elementShowTrackID);
		nodeRoot.appendChild(elementTrackerMethod);
	}

	@Override
	public void parse(Element nodeItem) {
		this.trackingArea = null;
		Element elementTrackingArea = XmlUtilities.getChildElementNodeByName(nodeItem, "trackingArea");
		if (!StringUtilities.isNullOrEmpty(elementTrackingArea.getTextContent())){
			this.trackingArea = Toolkit.GeoJsonToGeometry(elementTrackingArea.getTextContent());
		}
		this.trackingIDs.clear();
		Element elementTrackingIDs = XmlUtilities.getChildElementNodeByName(nodeItem, "trackingIDs");
		if (!StringUtilities.isNullOrEmpty(elementTrackingIDs.getTextContent())){
			// Reverses save: "3,7,12" splits into three parts parsed to [3, 7, 12]; a part holding
			// a space or an empty part between commas makes Integer.parseInt throw
			// NumberFormatException.
			String[] split = elementTrackingIDs.getTextContent().split(",");
			for (String s : split) {
				this.trackingIDs.add(Integer.parseInt(s));
			}
		}
		Element elementShowCurrentTargetsTracking = XmlUtilities.getChildElementNodeByName(nodeItem, "showCurrentTargetsTracking");
		// Boolean.parseBoolean yields true only for "true" in any letter case, so any other text
		// reads as false.
		this.showCurrentTargetsTracking = Boolean.parseBoolean(elementShowCurrentTargetsTracking.getTextContent());

		Element elementShowTrackID = XmlUtilities.getChildElementNodeByName(nodeItem, "showTrackID");
		this.showTrackID = Boolean.parseBoolean(elementShowTrackID.getTextContent());

		Element elementTrackerMethod = XmlUtilities.getChildElementNodeByName(nodeItem, "trackerMethod");
		// Any text other than ByteTrack's type string, including empty or unknown values, selects
		// OC_SORT.
		this.trackerMethod = TrackerMethod.OC_SORT;
		if (elementTrackerMethod.getTextContent().equals(TrackerMethod.ByteTrack.getType())){
			this.trackerMethod = TrackerMethod.ByteTrack;
		}
	}
}
