/*
 * Checks the three senders against Redis. After each send the tests pop the expected queues and
 * the log queue, then compare log ids, params, lifetimes and log records.
 */
package com.valvalio.mq.client.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valvalio.mq.TestEnv;
import com.valvalio.mq.client.Message;
import com.valvalio.mq.client.boot.MQClientBoot;
import com.valvalio.mq.server.config.ClusterDefinition;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.junit.Before;
import org.junit.Test;

public class ProduceTest {

	private final Map<String, Object> param = new HashMap<String, Object>(Collections.singletonMap("a", "1"));

	@Before
	public void setUp() throws Exception {
		ClusterDefinition.reload();
		// P1 lists two servers and P2 one cluster; the executor "none" is never loaded, because
		// nothing here runs a message.
		TestEnv.task("P1", "server1,server2", "none");
		TestEnv.task("P2", "cluster1", "none");
	}

	/**
	 * Each queue holds one copy with the returned log id, and the log queue one record a copy.
	 */
	private void assertSent(String logId, long secTTL, String... queueAndLog) throws Exception {
		// The arguments come in pairs: the queue to pop, then the destination expected in its log
		// record.
		Set<String> expected = new HashSet<String>();
		Set<String> records = new HashSet<String>();
		for (int i = 0; i < queueAndLog.length; i += 2) {
			Message message = TestEnv.popMessage(queueAndLog[i]);
			assertEquals(logId, message.getLogId());
			assertEquals(param, message.getParam());
			long ttl = message.getExpireTime() - System.currentTimeMillis();
			// Allows five seconds for the send; with a secTTL of 300, the time left must fall in
			// (295000, 300000] ms.
			assertTrue(ttl > (secTTL - 5) * 1000L && ttl <= secTTL * 1000L);
			expected.add(logId + "|" + message.getTaskId() + "|" + queueAndLog[i + 1] + "|{a=1}");
			// Drops the send time after the last "|". Sets are compared so that the order of
			// records need not match the order of the pairs.
			records.add(StringUtils.substringBeforeLast(new String(TestEnv.pop("MQ-LOG-RECORD"), "UTF-8"), "|"));
		}
		assertEquals(expected, records);
		// No record beyond one per copy.
		assertNull(TestEnv.pop("MQ-LOG-RECORD"));
	}

	@Test
	public void uniCastSendsToEachServerOfTheDefinitionOrToTheOneGiven() throws Exception {
		String logId = AsyncTaskUniCast.getInstance().sendAsyncTask("P1", param);
		assertSent(logId, 300, "MQ-PRIVATE-server1", "server1", "MQ-PRIVATE-server2", "server2");
		// server9 is not in P1's definition; the server given replaces the definition's list.
		logId = AsyncTaskUniCast.getInstance().sendAsyncTask("P1", param, "server9", 60);
		assertSent(logId, 60, "MQ-PRIVATE-server9", "server9");
		assertNull(TestEnv.pop("MQ-PRIVATE-server1"));
	}

	@Test
	public void multiCastSendsToEveryMemberOfEachCluster() throws Exception {
		String logId = AsyncTaskMultiCast.getInstance().sendAsyncTask("P2", param);
		// Multicast defaults to 86400 seconds, and its log records name the private queue rather
		// than the server.
		assertSent(logId, 86400, "MQ-PRIVATE-server1", "MQ-PRIVATE-server1", "MQ-PRIVATE-server2", "MQ-PRIVATE-server2");
		// The cluster given replaces P1's servers, so the copies reach cluster1's members.
		logId = AsyncTaskMultiCast.getInstance().sendAsyncTask("P1", param, "cluster1");
		assertSent(logId, 300, "MQ-PRIVATE-server1", "MQ-PRIVATE-server1", "MQ-PRIVATE-server2", "MQ-PRIVATE-server2");
	}

	@Test
	public void clusterCastSendsOneCopyToEachClusterQueue() throws Exception {
		String logId = AsyncTaskClusterCast.getInstance().sendAsyncTask("P2", param);
		assertSent(logId, 300, "MQ-CLUSTER-cluster1", "cluster1");
		logId = AsyncTaskClusterCast.getInstance().sendAsyncTask("P1", param, "cluster9", 60);
		assertSent(logId, 60, "MQ-CLUSTER-cluster9", "cluster9");
		// Cluster cast must leave the private queues untouched.
		assertNull(TestEnv.pop("MQ-PRIVATE-server1"));
	}

	@Test
	public void failedReloadKeepsTheDefinitions() throws Exception {
		// With no EXECUTOR column, load fails and returns early, so P2 must still be sent.
		TestEnv.exec("ALTER TABLE TD_M_ASYNCTASK ALTER COLUMN EXECUTOR RENAME TO EXEC");
		try {
			MQClientBoot.startup();
		} finally {
			TestEnv.exec("ALTER TABLE TD_M_ASYNCTASK ALTER COLUMN EXEC RENAME TO EXECUTOR");
		}
		assertSent(AsyncTaskClusterCast.getInstance().sendAsyncTask("P2", param), 300, "MQ-CLUSTER-cluster1", "cluster1");
	}

	@Test
	public void blankOrUnknownTaskIdThrows() throws Exception {
		for (String taskId : new String[] { " ", "unknown" }) {
			try {
				AsyncTaskUniCast.getInstance().sendAsyncTask(taskId, param);
				fail();
			} catch (RuntimeException e) {
			}
			try {
				// For both ids the multicast must throw a NullPointerException; the other two
				// senders need only some RuntimeException.
				AsyncTaskMultiCast.getInstance().sendAsyncTask(taskId, param);
				fail();
			} catch (NullPointerException e) {
			}
			try {
				AsyncTaskClusterCast.getInstance().sendAsyncTask(taskId, param);
				fail();
			} catch (RuntimeException e) {
			}
		}
		// Rejected ids leave no log record.
		assertNull(TestEnv.pop("MQ-LOG-RECORD"));
	}
}
