package com.valvalio.mq.client.produce;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @Description: 组播异步任务消息发送接口
 * @File: IAsyncMessageMultiCast.java
 * @Package com.valvalio.mq.client.produce
 * 
 */
public interface IAsyncMessageMultiCast {

	/**
	 * 组播的异步消息发送接口，本接口采用在定义中设定的groupctrl参数，<br>
	 * 也就是如果在定义中要求不组则不组，而本接口将采取的secTTL为86400秒，<br>
	 * 即24小时.
	 * 
	 * @param taskId
	 *            异步任务编号
	 * @param params
	 *            任务发送的消息Map
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String taskId, Map<String, Object> params) throws IOException;

	/**
	 * 组播的异步消息发送接口，本接口采用在定义中设定的groupctrl参数，<br>
	 * 也就是如果在定义中要求不组则不组，[重要]同时自定义指定TTL超时时间
	 * 
	 * @param taskId
	 *            异步任务编号
	 * @param params
	 *            任务发送的消息Map
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String taskId, Map<String, Object> params, long secTTL) throws IOException;

	/**
	 * 组播的异步消息发送接口，本接口采用在定义中设定的groupctrl参数，<br>
	 * 也就是如果在定义中要求不组则不组，而本接口将采取的secTTL为300秒,<br>
	 * 即默认的超时时间为5分钟.
	 * 
	 * @param taskId
	 *            异步任务编号
	 * @param groupName
	 *            组播组名称
	 * @param params
	 *            任务发送的消息Map
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String taskId, Map<String, Object> params, String groupName) throws IOException;

	/**
	 * 组播的异步消息发送接口，本接口采用在定义中设定的groupctrl参数，<br>
	 * [重要]本接口将采取用户指定的secTTL.
	 * 
	 * @param taskId
	 *            异步任务编号
	 * @param groupName
	 *            组播组名称
	 * @param params
	 *            任务发送的消息Map
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String taskId, Map<String, Object> params, String groupName, long secTTL) throws IOException;

	/**
	 * 组播的异步消息发送接口，本接口采用在定义中设定的groupctrl参数，<br>
	 * 本接口将采取的secTTL为86400秒
	 * 
	 * @param taskId
	 *            异步任务编号
	 * @param groupNames
	 *            组播组名称Set
	 * @param params
	 *            任务发送的消息Map
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String taskId, Map<String, Object> params, Set<String> groupNames) throws IOException;

	/**
	 * 组播的异步消息发送接口，本接口采用在定义中设定的groupctrl参数，<br>
	 * [重要]本接口将采取用户指定的secTTL.
	 * 
	 * @param taskId
	 *            异步任务编号
	 * @param groupNames
	 *            组播组名称Set
	 * @param params
	 *            任务发送的消息Map
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String taskId, Map<String, Object> params, Set<String> groupNames, long secTTL)
			throws IOException;
}
