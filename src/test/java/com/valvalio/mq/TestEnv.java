/*
 * Helper for the MQ tests. exec runs one statement on the test database, task rewrites a task row
 * and resets the queues, and pop and popMessage read one entry back from Redis.
 */
package com.valvalio.mq;

import com.valvalio.database.dbconn.ConnectionManagerFactory;
import com.valvalio.mq.client.Message;
import com.valvalio.mq.client.boot.MQClientBoot;
import com.valvalio.mq.server.LogWriter;
import com.valvalio.mq.util.MsgUtil;
import com.valvalio.mq.util.RedisBroker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

/**
 * Test helper: rows in the test database, and the queues in Redis.
 */
public final class TestEnv {

	/**
	 * Every queue the tests write to; task empties them all so that earlier tests leave nothing
	 * behind.
	 */
	public static final String[] QUEUES = { "MQ-PRIVATE-server1", "MQ-PRIVATE-server2", "MQ-PRIVATE-server9",
			"MQ-CLUSTER-cluster1", "MQ-CLUSTER-cluster9", new String(LogWriter.QUEUE_LOG_RECORD) };

	public static void exec(String sql, Object... values) throws Exception {
		Connection conn = ConnectionManagerFactory.getConnectionManager().getConnection("cen1");
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters count from 1.
				stmt.setObject(i + 1, values[i]);
			}
			stmt.executeUpdate();
		} finally {
			conn.close();
		}
	}

	/**
	 * Defines a task in use, reloads the definitions and empties the queues.
	 */
	public static void task(String taskId, String destination, String executor) throws Exception {
		// Deleting first lets a test define the same id again without a duplicate row.
		exec("DELETE FROM TD_M_ASYNCTASK WHERE TASK_ID = ?", taskId);
		// Timeout 60, and state 'U', which is the state load selects.
		exec("INSERT INTO TD_M_ASYNCTASK VALUES (?, ?, 60, ?, 'U')", taskId, destination, executor);
		// Reloads so the new row is in ClientRuntimeEnv before the test sends.
		MQClientBoot.startup();
		for (String queue : QUEUES) {
			RedisBroker.getRedisClient().del(queue);
		}
	}

	/**
	 * The oldest entry of a queue, or null when it is empty.
	 */
	public static byte[] pop(String queue) {
		// Waits one second, so each empty queue costs a second before null comes back.
		List<byte[]> entry = RedisBroker.getRedisClient().brpop(1, queue.getBytes());
		return null == entry ? null : entry.get(1);
	}

	public static Message popMessage(String queue) throws Exception {
		byte[] data = pop(queue);
		return null == data ? null : MsgUtil.parseMessage(data);
	}
}
