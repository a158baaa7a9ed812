/*
 * Drives AsyncTaskServer.take against server1's queues and records in a shared list what the
 * executors do.
 */
package com.valvalio.mq.server;

import static org.junit.Assert.assertEquals;

import com.valvalio.mq.TestEnv;
import com.valvalio.mq.client.Message;
import com.valvalio.mq.client.consume.AsyncTaskExecutor;
import com.valvalio.mq.client.consume.ReloadTask;
import com.valvalio.mq.client.produce.AsyncTaskClusterCast;
import com.valvalio.mq.client.produce.AsyncTaskUniCast;
import com.valvalio.mq.server.config.ClusterDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class AsyncTaskServerTest {

	/**
	 * Static because the server builds executors itself by class name, so the test never holds the
	 * instance.
	 */
	static final List<Object> runs = new ArrayList<Object>();

	/** Records each step; doBefore refuses a message whose param "before" is "no". */
	public static class Recorder extends AsyncTaskExecutor {
		@Override
		public boolean doBefore(String taskId, Message message) {
			runs.add("before");
			return !"no".equals(message.getParam().get("before"));
		}

		@Override
		public void doAsyncTask(String taskId, Map<String, Object> param) throws Exception {
			runs.add(taskId + param);
		}

		@Override
		public void doAfter() {
			runs.add("after");
		}
	}

	public static class Reloader extends ReloadTask {
		@Override
		public void reload() {
			runs.add("reload");
		}
	}

	private byte[][] queues;

	@Before
	public void setUp() throws Exception {
		ClusterDefinition.reload();
		TestEnv.task("S1", "cluster1", Recorder.class.getName());
		TestEnv.task("S2", "server1", Reloader.class.getName());
		// server1 belongs to cluster1, so the list holds its private queue and then
		// MQ-CLUSTER-cluster1.
		queues = AsyncTaskServer.queues("server1");
		runs.clear();
	}

	private static Map<String, Object> param(String key, Object value) {
		return Collections.singletonMap(key, value);
	}

	@Test
	public void privateAndClusterQueueMessagesRunTheirExecutor() throws Exception {
		AsyncTaskUniCast.getInstance().sendAsyncTask("S1", param("id", "p"), "server1");
		AsyncTaskClusterCast.getInstance().sendAsyncTask("S1", param("id", "c"));
		// Both copies are queued before the first take, and BRPOP serves the private queue first,
		// so "p" runs before "c".
		AsyncTaskServer.take(queues, 1);
		AsyncTaskServer.take(queues, 1);
		assertEquals(Arrays.asList("before", "S1{id=p}", "after", "before", "S1{id=c}", "after"), runs);
	}

	@Test
	public void expiredOrRefusedMessageDoesNotRun() throws Exception {
		// A TTL of -1 seconds makes the message expired on arrival, so nothing runs.
		AsyncTaskUniCast.getInstance().sendAsyncTask("S1", param("id", "x"), "server1", -1);
		AsyncTaskServer.take(queues, 1);
		AsyncTaskUniCast.getInstance().sendAsyncTask("S1", param("before", "no"), "server1");
		AsyncTaskServer.take(queues, 1);
		// The refused message records only "before"; doAfter is skipped along with doAsyncTask.
		assertEquals(Arrays.asList("before"), runs);
	}

	@Test
	public void reloadTaskReloadsOnEachRun() throws Exception {
		// A null param is sent and must still reach the executor.
		AsyncTaskUniCast.getInstance().sendAsyncTask("S2", null);
		AsyncTaskServer.take(queues, 1);
		assertEquals(Arrays.asList("reload"), runs);
	}
}
