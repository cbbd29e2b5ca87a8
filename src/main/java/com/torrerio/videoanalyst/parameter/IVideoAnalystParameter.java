package com.torrerio.videoanalyst.parameter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @Description 视频分析结果参数接口
 */
public interface IVideoAnalystParameter {

    /**
     * @Description 保存分析结果参数
     */
    void save(Document doc, Element nodeRoot);

    /**
     * @Description 解析分析结果参数
     */
    public void parse(Element nodeItem);

}
