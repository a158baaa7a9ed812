/*
 * Serializable task message carried on the Redis queues. MsgUtil writes it with Java serialization
 * and AsyncTaskServer reads it back, so the sender and the server need the same class and
 * serialVersionUID.
 */
package com.valvalio.mq.client;

import java.io.Serializable;
import java.util.Map;

/**
 * @Description: 异步任务消息
 * @File: Message.java
 * @Package com.valvalio.mq.client
 * 
 */
public final class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String taskId;

	private final String logId;

	/**
	 * The map is held as passed in, not copied, and its values must be serializable for
	 * MsgUtil.buildMessage to succeed.
	 */
	private final Map<String, Object> param;

	/**
	 * 过期时间点(毫秒)
	 */
	private final long expireTime;

	private final long timeoutSecond;

	public Message(String taskId, String logId, Map<String, Object> param, long expireTime, long timeoutSecond) {
		this.taskId = taskId;
		this.logId = logId;
		this.param = param;
		this.expireTime = expireTime;
		this.timeoutSecond = timeoutSecond;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getLogId() {
		return logId;
	}

	public Map<String, Object> getParam() {
		return param;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public long getTimeoutSecond() {
		return timeoutSecond;
	}
}
