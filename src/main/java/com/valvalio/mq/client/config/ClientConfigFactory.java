/*
 * Reads the classpath resource mq-client.xml once, when the class is first initialized, and keeps
 * its productmode flag in a static field. Static getters expose that flag and the host and port
 * fields, so callers never build an instance.
 */
package com.valvalio.mq.client.config;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 
 * @Description: mq-client.xml配置文件管理
 * @File: ClientConfigFactory.java
 * @Package com.valvalio.mq.client.config
 * 
 */
public final class ClientConfigFactory {

	private static Logger log = Logger.getLogger(ClientConfigFactory.class);
	private static final String MQ_CLIENT_XML = "mq-client.xml";

	private static boolean productMode;

	private static String host;

	private static int port;

	static {

		try {

			SAXBuilder builder = new SAXBuilder();
			try {

				// Any failure here, such as a missing resource or a missing productmode element,
				// is caught and logged, and productMode keeps its default of false.
				Document doc = builder.build(ClientConfigFactory.class.getClassLoader()
						.getResourceAsStream(MQ_CLIENT_XML));
				Element root = doc.getRootElement();

				Element e = root.getChild("productmode");
				String strProductMode = e.getText();
				// parseBoolean gives true only for the text "true" in any letter case; other text,
				// including text with surrounding whitespace, gives false.
				productMode = Boolean.parseBoolean(strProductMode);
			} catch (Exception e) {
				log.error("加载mq-client.xml配置文件出错!", e);
			}

		} catch (Exception e) {
			log.error("初始化MQ客户端时发生错误！", e);
		}

	}

	public static String getHost() {
		return host;
	}

	public static int getPort() {
		return port;
	}

	public static boolean isProductMode() {
		return productMode;
	}

}
