/*
 * Reads XML files into JDOM documents and writes JDOM elements back out as indented XML. Reading
 * first checks that the file exists, then parses with external entities turned off, retrying
 * failed reads after a random pause until the wait limit is reached; malformed XML is not retried.
 * Saving creates the file if it is absent and writes through writeXml.
 */
package com.torrerio.videoanalyst.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.JDOMParseException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * 操作XML的工具类
 */
public class XmlJdomUtilities {
	
	/**
	 * XmlJdomUtilities构造函数
	 */
	private XmlJdomUtilities() {
		
	}

	/**
	 * 获取Xml文档，文件不存在时返回null
	 */
	public static Document getDocument(String filePath)
	{
		if (!FileUtilities.exists(filePath))
		{
			return null;

		}

		return loadDocument(filePath, 0);

	}

	/**
	 * Retries by recursion: delay goes 0, 1, 2, 4 … 2048, 4096, so after about thirteen failures
	 * delay reaches 3000 or more and null is returned.
	 */
	private static Document loadDocument(String filePath, int delay)
	{
		Document document = null;

		// 等待时间达到3000毫秒后不再尝试。
		if (delay < 3000)
		{
			try
			{
				if (!StringUtilities.isNullOrEmpty(filePath))
				{
					SAXBuilder saxBuilder = new SAXBuilder();
					saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					document = saxBuilder.build(new File(filePath));
				}
			}
			catch (Exception e)
			{
				// 解析错误不再重试。
				if (e instanceof JDOMParseException)
				{
					// Here document is still null, so a parse error yields null at once.
					return document;
				}

				// 翻倍增加等待时间。
				if (delay == 0)
				{
					delay++;
				}
				else
				{
					delay += delay;
				}

				// 随机波动等待时间。
				SecureRandom random = new SecureRandom();
				double nextDouble = random.nextDouble();
				try
				{
					// Pauses a random fraction of delay milliseconds, for example 0.5 × 8 = 4.
					Thread.sleep((long) (nextDouble * delay));
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				// The result of the later attempt becomes this call's result.
				document = loadDocument(filePath, delay);
			}
		}

		return document;
	}
	
	
	/// <summary>
    /// 保存Xml到文件
    /// </summary>
    /// <param name="fileName">文件路径</param>
    /// <param name="element">xml元素</param>
    /// <param name="encoding">编码</param>
    /// <returns>false when the file could not be written</returns>
    public static boolean saveXml(String fileName, Element element, String encoding)
    {
    	File file = new File(fileName);
		if (!file.exists())
		{
			FileUtilities.createFile(file);
		}
		try (FileOutputStream fileOutputStream = new FileOutputStream(file); ) {
			writeXml(fileOutputStream, element, encoding);
		} catch (IOException e) {
			// Write failures are printed and reported to the caller as false.
			e.printStackTrace();
			return false;
		}
		return true;
    }
    
    public static void writeXml(OutputStream os, Element element ,String encoding) throws IOException
    {
    		Format prettyFormat = Format.getPrettyFormat();
    		// The encoding sets both the output characters and the XML declaration.
    		prettyFormat.setEncoding(encoding);

			XMLOutputter xmlOutputter = new XMLOutputter(prettyFormat);
			xmlOutputter.output(element, os);
       
    }
    

}
