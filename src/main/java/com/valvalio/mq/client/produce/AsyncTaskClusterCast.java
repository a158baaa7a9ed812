/*
 * Sends a task by cluster cast: each cluster gets one copy on its shared queue, and any member
 * server may take it. All four public overloads end in send, with a default lifetime of 300
 * seconds. They use either the destinations in the task definition or the one cluster given. send
 * checks the task id, builds the payload once, then publishes a log record and the payload for
 * each cluster.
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
 * @Description: 集群播异步任务消息发送实现，每个集群一份，由集群中的一个成员取走
 * @File: AsyncTaskClusterCast.java
 * @Package com.valvalio.mq.client.produce
 * 
 */
public final class AsyncTaskClusterCast implements IAsyncMessageClusterCast {

	private static AsyncTaskClusterCast instance = new AsyncTaskClusterCast();

	private AsyncTaskClusterCast() {

	}

	public final static AsyncTaskClusterCast getInstance() {

		return instance;

	}

	@Override
	public String sendAsyncTask(String asyncTaskId, Map<String, Object> param) throws IOException {
		return sendAsyncTask(asyncTaskId, param, 300L);
	}

	/**
	 * Each destination in the task definition is a cluster name and gets one copy on its shared
	 * queue.
	 */
	@Override
	public String sendAsyncTask(String asyncTaskId, Map<String, Object> param, long secTTL) throws IOException {
		return send(asyncTaskId, param, null, secTTL);
	}

	@Override
	public String sendAsyncTask(String asyncTaskId, Map<String, Object> param, String groupName) throws IOException {
		return sendAsyncTask(asyncTaskId, param, groupName, 300L);
	}

	/**
	 * Sends only to groupName, whatever destinations the task definition lists.
	 */
	@Override
	public String sendAsyncTask(String asyncTaskId, Map<String, Object> param, String groupName, long secTTL)
			throws IOException {
		return send(asyncTaskId, param, new String[] { groupName }, secTTL);
	}

	/**
	 * clusters为null时发送到任务定义中的全部集群
	 */
	private String send(String asyncTaskId, Map<String, Object> param, String[] clusters, long secTTL)
			throws IOException {
		if (StringUtils.isBlank(asyncTaskId)) {
			// A blank id fails before the lookup, so nothing is logged or queued.
			throw new NullPointerException("taskId不能为空！");
		}

		// 根据taskId获取任务定义
		AsyncTask asyncTask = ClientRuntimeEnv.getInstance().getAsyncTaskById(asyncTaskId);
		if (null == asyncTask) {
			throw new RuntimeException("根据taskId=" + asyncTaskId + ",无法获取对应的任务定义！");
		}

		// 获取任务日志ID
		String asyncTaskLogId = SequenceUtil.getAsyncTaskLogId();

		// Built once, after a single log id is taken, so every copy and log record of this call
		// share that id. All copies carry the same bytes and the same expiry, now plus secTTL
		// seconds.
		byte[] payload = MsgUtil.buildMessage(asyncTaskId, asyncTaskLogId, param, secTTL, asyncTask.getTimeoutSecond());

		// Each name maps to its shared queue; for example cluster1 gives MQ-CLUSTER-cluster1.
		for (String cluster : null == clusters ? asyncTask.getDestination() : clusters) {
			// 集群共享队列
			String queueName = NameUtil.spellClusterQueueName(cluster);

			byte[] loginfo = LogUtil.buildSendLog(asyncTaskLogId, asyncTaskId, cluster, param);

			// The log record is published before the payload.
			MsgUtil.publish(LogWriter.QUEUE_LOG_RECORD, loginfo);
			// Reached only after the log record is pushed; if either publish throws, clusters
			// earlier in the loop already have their copies.
			MsgUtil.publish(queueName.getBytes(), payload);
		}

		return asyncTaskLogId;
	}

}
