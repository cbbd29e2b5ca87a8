/*
 * Helpers over the JDK DOM API. Every parse and every new document goes through one builder
 * set-up, and saveXml writes an element subtree to a file with indentation and a chosen encoding.
 * Two lookups collect an element's direct children by name.
 */
package com.torrerio.videoanalyst.utilities;

import java.io.File;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 操作 XML（org.w3c.dom）的工具类
 */
public class XmlUtilities {

    private XmlUtilities() {
    }

    /**
     * A new factory is made on each call, and with these features set, parsing fails on any
     * document that declares a DOCTYPE.
     */
    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder();
    }

    public static Document getEmptyDocument() throws ParserConfigurationException {
        return newDocumentBuilder().newDocument();
    }

    public static Document getDocument(String filePath) throws Exception {
        // Parse errors and I/O errors reach the caller as exceptions.
        return newDocumentBuilder().parse(new File(filePath));
    }

    /**
     * 保存 Xml 到文件，文件及其目录不存在时创建
     */
    public static void saveXml(String fileName, Element element, String encoding) throws Exception {
        File file = new File(fileName);
        if (!file.exists()) {
            FileUtilities.createFile(file);
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // Only the given element and its descendants are written, not the rest of its owner
        // document, and the file's contents are replaced.
        transformer.transform(new DOMSource(element), new StreamResult(file));
    }

    /**
     * 第一个指定名称的直接子元素，没有时返回 null
     */
    public static Element getChildElementNodeByName(Element element, String name) {
        Element[] elements = getChildElementNodesByName(element, name);
        // The singular lookup returns null when nothing matches, while the plural one returns an
        // empty array.
        return elements.length > 0 ? elements[0] : null;
    }

    /**
     * 所有指定名称的直接子元素
     */
    public static Element[] getChildElementNodesByName(Element element, String name) {
        ArrayList<Element> elements = new ArrayList<>();
        NodeList childNodes = element.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            // Only direct children are checked, and text, comment and other non-element nodes are
            // skipped; the name must equal the node name exactly, prefix included.
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
                elements.add((Element) node);
            }
        }
        return elements.toArray(new Element[0]);
    }
}
