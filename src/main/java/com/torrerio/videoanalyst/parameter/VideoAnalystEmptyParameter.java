/*
 * Implements the parameter interface with no values, so save appends nothing and parse reads
 * nothing from the node it is given.
 */
package com.torrerio.videoanalyst.parameter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VideoAnalystEmptyParameter implements IVideoAnalystParameter {

    public VideoAnalystEmptyParameter() {

    }

    @Override
    public void save(Document doc, Element nodeRoot) {

    }

    @Override
    public void parse(Element nodeItem) {

    }
}
