package com.torrerio.videoanalyst.data;

import java.awt.Color;

import org.w3c.dom.Element;

/**
 * Text style with XML save and parse. clone and save need both colors non-null.
 */
public class VideoTextStyle implements Cloneable {
    private String fontName;
    private double fontHeight;
    private Color foreColor;
    private Color backColor;
    private boolean backOpaque; //是否设置背景色
    private boolean bold;
    private boolean italic;

    /**
     * 获取字体名称
     *
     * @return 字体名称
     */
    public String getFontName() {
        return this.fontName;
    }

    /**
     * 设置字体名称
     *
     * @param fontName 字体名称
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * 获取字体高度
     *
     * @return 字体高度
     */
    public double getFontHeight() {
        return this.fontHeight;
    }

    /**
     * 设置字体高度
     *
     * @param fontHeight 字体高度
     */
    public void setFontHeight(double fontHeight) {
        this.fontHeight = fontHeight;
    }

    /**
     * 获取文本前景色
     *
     * @return 前景色
     */
    public Color getForeColor() {
        return this.foreColor;
    }

    /**
     * 设置文本前景色
     *
     * @param foreColor 前景色
     */
    public void setForeColor(Color foreColor) {
        this.foreColor = foreColor;
    }

    /**
     * 获取文本背景色
     *
     * @return 背景色
     */
    public Color getBackColor() {
        return this.backColor;
    }

    /**
     * 设置文本背景色
     *
     * @param backColor 背景色
     */
    public void setBackColor(Color backColor) {
        this.backColor = backColor;
    }

    /**
     * 获取文本是否设置背景
     *
     * @return 是否设置背景
     */
    public boolean getBackOpaque() {
        return this.backOpaque;
    }

    /**
     * 设置文本是否设置背景
     *
     * @param backOpaque 是否设置背景
     */
    public void setBackOpaque(boolean backOpaque) {
        this.backOpaque = backOpaque;
    }

    /**
     * 获取文本是否设置为粗体
     *
     * @return 是否设置为粗体
     */
    public boolean getBold() {
        return this.bold;
    }

    /**
     * 设置文本是否设置为粗体
     *
     * @param bold 是否设置为粗体
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * 获取文本是否设置为倾斜
     *
     * @return 是否设置为倾斜
     */
    public boolean getItalic() {
        return this.italic;
    }

    /**
     * 设置文本是否设置为倾斜
     *
     * @param italic 是否设置为倾斜
     */
    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    /**
     * 克隆一个 VideoTextStyle 对象。
     *
     * @return 返回一个 VideoTextStyle 对象的拷贝
     */
    @Override
    public VideoTextStyle clone() {
        VideoTextStyle videoTextStyle = null;
        try {
            // super.clone copies every field. The colors are then replaced with new objects, alpha
            // included, so the copy does not share them.
            videoTextStyle = (VideoTextStyle) super.clone();
            videoTextStyle.fontName = this.fontName;
            videoTextStyle.fontHeight = this.fontHeight;
            videoTextStyle.foreColor = new Color(this.foreColor.getRGB(), true);
            videoTextStyle.backColor = new Color(this.backColor.getRGB(), true);
            videoTextStyle.backOpaque = this.backOpaque;
            videoTextStyle.bold = this.bold;
            videoTextStyle.italic = this.italic;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this is not expected; if it is reached, null is
            // returned.
            e.printStackTrace();
        }
        return videoTextStyle;
    }

    /**
     * 把该 TextStyle 存入 Element。
     *
     * @param element Element
     */
    public void save(Element element) {
        element.setAttribute("fontName", this.fontName);
        element.setAttribute("fontHeight", String.valueOf(this.fontHeight));
        // getRGB packs alpha into the top byte, so opaque colors are negative: opaque black is
        // -16777216. parseInt reads these back.
        element.setAttribute("foreColor", String.valueOf(this.foreColor.getRGB()));
        element.setAttribute("backColor", String.valueOf(this.backColor.getRGB()));
        element.setAttribute("backOpaque", String.valueOf(this.backOpaque));
        element.setAttribute("bold", String.valueOf(this.bold));
        element.setAttribute("italic", String.valueOf(this.italic));
    }

    /**
     * 根据Element信息创建 TextStyle 对象。
     *
     * @param element 用于存储 TextStyle 对象。
     */
    public void parse(Element element) {
        this.fontName = element.getAttribute("fontName");
        // A non-numeric fontHeight or color throws NumberFormatException, leaving the fields
        // already read changed. parseBoolean gives false for anything other than "true" in any
        // letter case.
        this.fontHeight = Double.parseDouble(element.getAttribute("fontHeight"));
        // The alpha byte is read back too, so a saved translucent color stays translucent.
        this.foreColor = new Color(Integer.parseInt(element.getAttribute("foreColor")), true);
        this.backColor = new Color(Integer.parseInt(element.getAttribute("backColor")), true);
        this.backOpaque = Boolean.parseBoolean(element.getAttribute("backOpaque"));
        this.bold = Boolean.parseBoolean(element.getAttribute("bold"));
        this.italic = Boolean.parseBoolean(element.getAttribute("italic"));
    }

}
