/*
 * Runs one server process. main loads the task and cluster definitions and builds the queue list
 * once from the server name. It then loops on take, which blocks on Redis until a message arrives
 * and hands it to execute. execute decodes the message, drops it if it has expired, finds the
 * executor class in the local task definition and runs it. Cluster membership is read only at
 * start.
 */
package com.valvalio.mq.server;

import com.valvalio.cache.redis.client.RedisClient;
import com.valvalio.mq.client.Message;
import com.valvalio.mq.client.boot.MQClientBoot;
import com.valvalio.mq.client.config.AsyncTask;
import com.valvalio.mq.client.config.ClientRuntimeEnv;
import com.valvalio.mq.client.consume.IAsyncTaskExecutor;
import com.valvalio.mq.server.config.ClusterDefinition;
import com.valvalio.mq.util.MsgUtil;
import com.valvalio.mq.util.NameUtil;
import com.valvalio.mq.util.RedisBroker;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 异步任务服务端：从本服务器的专用队列及所属集群的共享队列取消息，并调用任务定义中的执行类
 */
public final class AsyncTaskServer {

	private static final Logger log = Logger.getLogger(AsyncTaskServer.class);
	private static RedisClient redis = RedisBroker.getRedisClient();

	public static void main(String[] args) throws Exception {
		MQClientBoot.startup();
		if (1 != args.length) {
			System.err.println("缺少服务器名: java AsyncTaskServer $SERVERNAME");
			System.exit(255);
		}
		String serverName = args[0];
		ClusterDefinition.reload();
		byte[][] queues = queues(serverName);
		System.out.println("server start success");
		System.out.println("server name：\"" + serverName + "\"");
		while (true) {
			take(queues, 0);
		}
	}

	/**
	 * The server's private queue, then the shared queue of every cluster it belongs to.
	 */
	static byte[][] queues(String serverName) {
		List<byte[]> queues = new ArrayList<byte[]>();
		queues.add(NameUtil.spellPrivateQueueName(serverName).getBytes());
		for (String cluster : ClusterDefinition.belong(serverName)) {
			queues.add(NameUtil.spellClusterQueueName(cluster).getBytes());
		}
		return queues.toArray(new byte[0][]);
	}

	/**
	 * Waits up to timeout seconds (0 for ever) for one message and runs it.
	 */
	static void take(byte[][] queues, int timeout) {
		// BRPOP checks the lists in the given order, so the private queue is served before any
		// cluster queue; entry holds the list name and then the value.
		List<byte[]> entry = redis.brpop(timeout, queues);
		if (null != entry) {
			// By now the message is off its queue, so a run that fails is logged but not taken
			// again.
			execute(entry.get(1));
		}
	}

	/**
	 * Any failure is logged, so the server goes on with the next message.
	 */
	static void execute(byte[] data) {
		try {
			Message message = MsgUtil.parseMessage(data);
			String taskId = message.getTaskId();
			// expireTime is absolute epoch milliseconds, so a message sent with a TTL of -1 is
			// already past it.
			if (System.currentTimeMillis() > message.getExpireTime()) {
				log.error("消息已过期,丢弃! taskId=" + taskId + ",logId=" + message.getLogId());
				return;
			}
			AsyncTask asyncTask = ClientRuntimeEnv.getInstance().getAsyncTaskById(taskId);
			if (null == asyncTask) {
				log.error("根据taskId=" + taskId + ",无法获取对应的任务定义！");
				return;
			}
			// A new instance every time, so the class needs a public no-argument constructor. A
			// class that is not an IAsyncTaskExecutor fails here with a ClassCastException, which
			// is logged.
			IAsyncTaskExecutor executor = (IAsyncTaskExecutor) Class.forName(asyncTask.getExecutor()).newInstance();
			if (executor.doBefore(taskId, message)) {
				executor.doAsyncTask(taskId, message.getParam());
				executor.doAfter();
			}
			log.info("异步任务执行完成: taskId=" + taskId + ",logId=" + message.getLogId() + ",结果:"
					+ executor.getResultInfo());
		} catch (Exception e) {
			log.error("异步任务执行发生错误！", e);
		}
	}

}
