package com.valvalio.mq.server.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvalio.mq.util.RedisBroker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class ClusterDefinitionTest {

	@Test
	public void reloadReplacesTheDefinitionsInRedis() {
		RedisBroker.getRedisClient().sadd("CFG-CLUSTER-old", "server1");
		RedisBroker.getRedisClient().sadd("CFG-SERVER-server1", "old");
		ClusterDefinition.reload();
		assertEquals(new HashSet<String>(Arrays.asList("server1", "server2")), ClusterDefinition.members("cluster1"));
		assertEquals(Collections.singleton("cluster1"), ClusterDefinition.belong("server1"));
		assertTrue(ClusterDefinition.members("old").isEmpty());
	}
}
