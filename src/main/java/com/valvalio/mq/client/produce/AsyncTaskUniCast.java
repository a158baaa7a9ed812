/*
 * Sends an asynchronous task message to individual servers' private queues, through a single
 * shared instance. The forms without serverName target every destination listed in the task
 * definition; the serverName forms target the one server the caller names. Each send draws one log
 * ID, builds the payload once, and publishes a send-log record to the log queue before the
 * payload. Every default TTL here is 300 seconds.
 */
package com.valvalio.mq.client.produce;

import com.valvalio.mq.client.config.AsyncTask;
import com.valvalio.mq.client.config.ClientRuntimeEnv;
import com.valvalio.mq.server.LogWriter;
import com.valvalio.mq.util.LogUtil;
import com.valvalio.mq.util.MsgUtil;
import com.valvalio.mq.util.NameUtil;
import com.valvalio.mq.util.SequenceUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * @Description: 单播异步任务消息发送实现
 * @File: AsyncTaskUniCast.java
 * @Package com.valvalio.mq.client.produce
 * 
 */
public final class AsyncTaskUniCast implements IAsyncMessageUniCast {

	private static AsyncTaskUniCast instance = new AsyncTaskUniCast();

	private AsyncTaskUniCast() {

	}

	public final static AsyncTaskUniCast getInstance() {

		return instance;

	}

	@Override
	public String sendAsyncTask(String taskId, Map<String, Object> param) throws IOException {
		// Default TTL of 300 seconds, i.e. five minutes.
		return sendAsyncTask(taskId, param, 300L);

	}

	@Override
	public String sendAsyncTask(String taskId, Map<String, Object> param, long secTTL) throws IOException {
		if (StringUtils.isBlank(taskId)) {
			throw new NullPointerException("taskId不能为空！");
		}

		// 根据taskId获取任务定义
		AsyncTask asyncTask = ClientRuntimeEnv.getInstance().getAsyncTaskById(taskId);
		if (null == asyncTask) {
			// A blank taskId raises NullPointerException, but a missing task definition raises a
			// plain RuntimeException here.
			throw new RuntimeException("根据taskId=" + taskId + ",无法获取对应的任务定义！");
		}

		// 获取任务日志ID
		String asyncTaskLogId = SequenceUtil.getAsyncTaskLogId();
		long timeoutSecond = asyncTask.getTimeoutSecond();

		byte[] payload = MsgUtil.buildMessage(taskId, asyncTaskLogId, param, secTTL, timeoutSecond);

		// 通过获取任务定义中的目标，进行发送操作
		for (String destination : asyncTask.getDestination()) {

			// 拼装实际的目标队列名
			String queueName = NameUtil.spellPrivateQueueName(destination);

			// The log record stores the bare destination name rather than the spelled private
			// queue name, which differs from the multicast sender.
			byte[] loginfo = LogUtil.buildSendLog(asyncTaskLogId, taskId, destination, param);

			MsgUtil.publish(LogWriter.QUEUE_LOG_RECORD, loginfo);

			// Every destination receives the same payload bytes and the same log ID.
			MsgUtil.publish(queueName.getBytes(), payload);
		}

		return asyncTaskLogId;
	}

	@Override
	public String sendAsyncTask(String taskId, Map<String, Object> param, String serverName) throws IOException {
		return sendAsyncTask(taskId, param, serverName, 300L);

	}

	@Override
	public String sendAsyncTask(String taskId, Map<String, Object> param, String serverName, long secTTL)
			throws IOException {

		if (StringUtils.isBlank(taskId)) {

			throw new NullPointerException("taskId不能为空！");

		}

		// 根据taskId获取任务定义
		AsyncTask asyncTask = ClientRuntimeEnv.getInstance().getAsyncTaskById(taskId);
		if (null == asyncTask) {
			throw new RuntimeException("根据taskId=" + taskId + ",无法获取对应的任务定义！");
		}

		// 获取任务日志ID
		String asyncTaskLogId = SequenceUtil.getAsyncTaskLogId();
		long timeoutSecond = asyncTask.getTimeoutSecond();

		byte[] payload = MsgUtil.buildMessage(taskId, asyncTaskLogId, param, secTTL, timeoutSecond);

		// 专用队列发送
		String queueName = NameUtil.spellPrivateQueueName(serverName);

		// serverName is not checked against the task's destinations; it is used as given for both
		// the queue name and the log record.
		byte[] loginfo = LogUtil.buildSendLog(asyncTaskLogId, taskId, serverName, param);

		MsgUtil.publish(LogWriter.QUEUE_LOG_RECORD, loginfo);

		MsgUtil.publish(queueName.getBytes(), payload);

		return asyncTaskLogId;

	}

}
