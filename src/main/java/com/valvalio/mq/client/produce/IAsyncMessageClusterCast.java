package com.valvalio.mq.client.produce;

import java.io.IOException;
import java.util.Map;

/**
 * 
 * @Description: 同机器发送异步任务消息接口
 * @File: IAsyncMessageClusterCast.java
 * @Package com.valvalio.mq.client.produce
 * 
 */
public interface IAsyncMessageClusterCast {
	/**
	 * 发送异步消息，将会转化为rpc调用,将采用默认的ttl配置300s.<br>
	 * 
	 * @param asyncTaskId
	 *            异步任务编号
	 * @param param
	 *            任务相关参数
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String asyncTaskId, Map<String, Object> param) throws IOException;

	/**
	 * 发送异步消息，将会转化为rpc调用,将采用用户指定的ttl值.<br>
	 * 
	 * @param asyncTaskId
	 *            异步任务编号
	 * @param param
	 *            任务相关参数
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String asyncTaskId, Map<String, Object> param, long secTTL) throws IOException;

	/**
	 * 发送异步消息，将会转化为rpc调用,将采用默认的ttl配置300s.<br>
	 * 
	 * @param asyncTaskId
	 *            异步任务编号
	 * @param groupName
	 *            目标组的名称
	 * @param param
	 *            任务相关参数
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String asyncTaskId, Map<String, Object> param, String groupName) throws IOException;

	/**
	 * 发送异步消息，将会转化为rpc调用,将采用用户指定的ttl值.<br>
	 * 
	 * @param asyncTaskId
	 *            异步任务编号
	 * @param groupName
	 *            目标组的名称
	 * @param param
	 *            任务相关参数
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String asyncTaskId, Map<String, Object> param, String groupName, long secTTL)
			throws IOException;
}
