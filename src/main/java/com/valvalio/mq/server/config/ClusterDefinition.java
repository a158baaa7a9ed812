/*
 * Loads the cluster-to-server mapping from cluster-definition.xml on the classpath into Redis and
 * answers lookups from it. Each cluster gets a set of its servers under the cluster prefix, and
 * each server gets a set of its clusters under the server prefix. members and belong only read
 * those sets, so they see data from the last successful reload. reload parses first and clears
 * both prefixes only after the parse succeeds.
 */
package com.valvalio.mq.server.config;

import com.valvalio.cache.redis.client.RedisClient;
import com.valvalio.mq.util.RedisBroker;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * 集群关系配置：从 cluster-definition.xml 加载集群与服务器的对应关系并保存到 Redis
 */
public final class ClusterDefinition {

	private static final Logger log = Logger.getLogger(ClusterDefinition.class);
	private static final String PREFIX_CLUSTER = "CFG-CLUSTER-";
	private static final String PREFIX_SERVER = "CFG-SERVER-";
	/**
	 * Fetched once when the class loads and shared by every method.
	 */
	private static RedisClient redis = RedisBroker.getRedisClient();

	public static final Set<String> members(final String groupName) {
		return redis.smembers(PREFIX_CLUSTER + groupName);
	}

	public static final Set<String> belong(final String serverName) {
		return redis.smembers(PREFIX_SERVER + serverName);
	}

	public static final void reload() {
		SAXBuilder builder = new SAXBuilder();
		// 禁止解析外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			// 先解析配置文件，解析失败时保留已经存在的配置信息
			Document doc = builder.build(ClusterDefinition.class.getClassLoader().getResourceAsStream("cluster-definition.xml"));
			// 删除已经存在的配置信息
			for (String key : redis.keys(PREFIX_CLUSTER + "*")) {
				redis.del(key);
			}
			for (String key : redis.keys(PREFIX_SERVER + "*")) {
				redis.del(key);
			}

			Element root = doc.getRootElement();
			// A server listed in several clusters ends up with several cluster names in its set; a
			// repeated pair adds nothing because Redis sets ignore duplicates.
			List<Element> clusters = root.getChildren("cluster");
			for (Element cluster : clusters) {
				String clusterName = cluster.getAttributeValue("name");
				List<Element> servers = cluster.getChildren("server");
				for (Element server : servers) {
					String serverName = server.getAttributeValue("name");
					// Both directions are written for each pair, so every cluster set and server
					// set mirror each other.
					redis.sadd(PREFIX_CLUSTER + clusterName, serverName);
					redis.sadd(PREFIX_SERVER + serverName, clusterName);
				}
			}
			log.info("集群关系配置成功加载!");
		} catch (JDOMException e) {
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}

}
