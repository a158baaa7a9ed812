/*
 * Sends one asynchronous task message to every server member of one or more clusters, through a
 * single shared instance. Each send looks up the task definition by taskId, draws one log ID and
 * builds one payload. Then, for each member, it publishes a send-log record to the log queue
 * before publishing the payload to that member's private queue. The overloads differ in where the
 * cluster names come from (the task definition's destinations or caller-given group names) and in
 * their default TTL.
 */
package com.valvalio.mq.client.produce;

import com.valvalio.mq.client.config.AsyncTask;
import com.valvalio.mq.client.config.ClientRuntimeEnv;
import com.valvalio.mq.server.LogWriter;
import com.valvalio.mq.server.config.ClusterDefinition;
import com.valvalio.mq.util.LogUtil;
import com.valvalio.mq.util.MsgUtil;
import com.valvalio.mq.util.NameUtil;
import com.valvalio.mq.util.SequenceUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * @Description: 组播异步任务消息发送实现
 * @File: AsyncTaskMultiCast.java
 * @Package com.valvalio.mq.client.produce
 * 
 */
public final class AsyncTaskMultiCast implements IAsyncMessageMultiCast {

	private static final Logger log = Logger.getLogger(AsyncTaskMultiCast.class);

	/**
	 * Created eagerly at class load; the private constructor keeps this the only instance.
	 */
	private static AsyncTaskMultiCast instance = new AsyncTaskMultiCast();

	private AsyncTaskMultiCast() {

	}

	public final static AsyncTaskMultiCast getInstance() {

		return instance;

	}

	/**
	 * When cluster names come from the task definition, the default TTL is 86400 seconds (24
	 * hours).
	 */
	@Override
	public String sendAsyncTask(String taskId, Map<String, Object> param) throws IOException {

		// 86400秒
		return sendAsyncTask(taskId, param, 86400L);

	}

	@Override
	public String sendAsyncTask(String taskId, Map<String, Object> param, long secTTL) throws IOException {

		// Blank covers null, empty and whitespace-only IDs; the check throws before any lookup or
		// publish.
		if (StringUtils.isBlank(taskId)) {
			throw new NullPointerException("taskId不能为空！");
		}

		// 根据taskId获取任务定义
		AsyncTask asyncTask = ClientRuntimeEnv.getInstance().getAsyncTaskById(taskId);
		if (null == asyncTask) {
			throw new NullPointerException("根据taskId=" + taskId + ",无法获取对应的任务定义！");
		}

		// 获取任务日志ID
		String asyncTaskLogId = SequenceUtil.getAsyncTaskLogId();

		long timeoutSecond = asyncTask.getTimeoutSecond();

		// The payload is built once and shared by all members, so every member gets the same log
		// ID, and the returned ID identifies the whole multicast.
		byte[] payload = MsgUtil.buildMessage(taskId, asyncTaskLogId, param, secTTL, timeoutSecond);

		// 通过获取群组定义中的队列对象，进行发送操作
		for (String destination : asyncTask.getDestination()) {

			// An unknown cluster is logged and skipped here, while the group-set overload throws
			// instead; other clusters still receive the message.
			Set<String> members = ClusterDefinition.members(destination);
			if (null == members) {
				log.error("根据集群名:" + destination + ",未能获取到对应的server成员!");
				continue;
			}

			for (String member : members) {
				// 拼装实际的目标队列名
				String privateQueueName = NameUtil.spellPrivateQueueName(member);

				// 记录发送日志
				byte[] loginfo = LogUtil.buildSendLog(asyncTaskLogId, taskId, privateQueueName, param);
				// For each member, the log record goes out before the payload. If a publish throws
				// IOException partway through, members reached earlier stay sent.
				MsgUtil.publish(LogWriter.QUEUE_LOG_RECORD, loginfo);
				MsgUtil.publish(privateQueueName.getBytes(), payload);

			}

			if (log.isDebugEnabled()) {
				log.debug("发送组播任务,目标集群:" + destination);
			}

		}

		return asyncTaskLogId;
	}

	/**
	 * The single-group default TTL is 300 seconds, not the 86400 used by the other default
	 * overloads.
	 */
	@Override
	public String sendAsyncTask(String taskId, Map<String, Object> param, String groupName) throws IOException {

		return sendAsyncTask(taskId, param, groupName, 300L);

	}

	@Override
	public String sendAsyncTask(String taskId, Map<String, Object> param, String groupName, long secTTL)
			throws IOException {

		// Wraps the one name in a set so the group-set overload does all the sending.
		Set<String> groupNames = new HashSet<String>();
		groupNames.add(groupName);

		return sendAsyncTask(taskId, param, groupNames, secTTL);

	}

	@Override
	public String sendAsyncTask(String taskId, Map<String, Object> param, Set<String> groupNames) throws IOException {
		return sendAsyncTask(taskId, param, groupNames, 86400L);

	}

	@Override
	public String sendAsyncTask(String taskId, Map<String, Object> param, Set<String> groupNames, long secTTL)
			throws IOException {
		if (StringUtils.isBlank(taskId)) {
			throw new NullPointerException("taskId不能为空！");
		}
		// An empty set passes this check and sends nothing, but a new log ID is still drawn and
		// returned.
		if (null == groupNames) {
			throw new NullPointerException("groupNames不能为空！");
		}

		// 根据taskId获取任务定义
		AsyncTask asyncTask = ClientRuntimeEnv.getInstance().getAsyncTaskById(taskId);
		if (null == asyncTask) {
			throw new NullPointerException("根据taskId=" + taskId + ",无法获取对应的任务定义！");
		}

		// 获取任务日志ID
		String asyncTaskLogId = SequenceUtil.getAsyncTaskLogId();

		long timeoutSecond = asyncTask.getTimeoutSecond();

		byte[] payload = MsgUtil.buildMessage(taskId, asyncTaskLogId, param, secTTL, timeoutSecond);

		// 通过获取群组定义中的队列对象，进行发送操作
		for (String groupName : groupNames) {

			Set<String> members = ClusterDefinition.members(groupName);
			if (null == members) {
				// An unknown group aborts the call, but groups visited earlier in the set's
				// iteration order have already been published to.
				throw new NullPointerException("根据集群名:" + groupName + ",未能获取到对应的server成员!");
			}

			for (String member : members) {
				// 拼装实际的目标队列名
				String privateQueueName = NameUtil.spellPrivateQueueName(member);

				// 记录发送日志
				byte[] loginfo = LogUtil.buildSendLog(asyncTaskLogId, taskId, privateQueueName, param);
				MsgUtil.publish(LogWriter.QUEUE_LOG_RECORD, loginfo);
				MsgUtil.publish(privateQueueName.getBytes(), payload);
			}

			if (log.isDebugEnabled()) {
				log.debug("发送组播任务,目标集群:" + groupName);
			}
		}

		return asyncTaskLogId;
	}
}
