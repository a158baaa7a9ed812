package com.valvalio.mq.client.produce;

import java.io.IOException;
import java.util.Map;

/**
 * 
 * @Description: 单播异步任务消息发送接口
 * @File: IAsyncMessageUniCast.java
 * @Package com.valvalio.mq.client.produce
 * 
 */
public interface IAsyncMessageUniCast {

	/**
	 * 发送异步消息，将会转化为rpc调用,将采用默认的ttl配置300s.<br>
	 * 
	 * @param taskId
	 *            异步任务编号
	 * @param param
	 *            任务相关参数
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String taskId, Map<String, Object> param) throws IOException;

	/**
	 * 发送异步消息，将会转化为rpc调用,将采用用户指定的ttl值.<br>
	 * 
	 * @param taskId
	 *            异步任务编号
	 * @param param
	 *            任务相关参数
	 * @param secTTL
	 *            单播异步消息消息发送后，服务端接收到的超时时间点，单位为秒
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String taskId, Map<String, Object> param, long secTTL) throws IOException;

	/**
	 * 发送异步消息，将会转化为rpc调用,将采用默认的ttl配置300s.<br>
	 * 
	 * @param taskId
	 *            异步任务编号
	 * @param serverName
	 *            目标机器节点
	 * @param param
	 *            任务相关参数
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String taskId, Map<String, Object> param, String serverName) throws IOException;

	/**
	 * 发送异步消息，将会转化为rpc调用,将采用用户指定的ttl值.<br>
	 * 
	 * @param taskId
	 *            异步任务编号
	 * @param serverName
	 *            目标机器节点
	 * @param param
	 *            任务相关参数
	 * @param secTTL
	 *            单播异步消息消息发送后，服务端接收到的超时时间点，单位为秒
	 * @return 异步任务Id
	 * @throws IOException
	 */
	String sendAsyncTask(String taskId, Map<String, Object> param, String serverName, long secTTL) throws IOException;

}
