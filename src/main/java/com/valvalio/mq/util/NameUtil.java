/*
 * Builds Redis queue names: "server1" gives MQ-PRIVATE-server1 and "cluster1" gives
 * MQ-CLUSTER-cluster1, so a server and a cluster with the same name never share a queue.
 */
package com.valvalio.mq.util;

/**
 * @description 队列名工具
 */
public final class NameUtil {

	private static final String PREFIX_PRIVATE_QUEUE = "MQ-PRIVATE-";
	private static final String PREFIX_CLUSTER_QUEUE = "MQ-CLUSTER-";

	/**
	 * 服务器专用队列名
	 */
	public static final String spellPrivateQueueName(String serverName) {
		return PREFIX_PRIVATE_QUEUE + serverName;
	}

	/**
	 * 集群共享队列名，由集群中的一个成员取走
	 */
	public static final String spellClusterQueueName(String clusterName) {
		return PREFIX_CLUSTER_QUEUE + clusterName;
	}

}
