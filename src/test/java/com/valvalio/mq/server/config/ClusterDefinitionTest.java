/*
 * Checks that ClusterDefinition.reload rebuilds the cluster sets in Redis from the definition
 * file. It also checks that a file that fails to parse leaves the sets as they were.
 */
package com.valvalio.mq.server.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvalio.mq.util.RedisBroker;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class ClusterDefinitionTest {

	@Test
	public void reloadReplacesTheDefinitionsInRedis() throws Exception {
		// Stale sets that reload must remove rather than merge with.
		RedisBroker.getRedisClient().sadd("CFG-CLUSTER-old", "server1");
		RedisBroker.getRedisClient().sadd("CFG-SERVER-server1", "old");
		ClusterDefinition.reload();
		assertEquals(new HashSet<String>(Arrays.asList("server1", "server2")), ClusterDefinition.members("cluster1"));
		assertEquals(Collections.singleton("cluster1"), ClusterDefinition.belong("server1"));
		assertTrue(ClusterDefinition.members("old").isEmpty());
		// A malformed file, found first on the test class path, leaves the definitions in Redis.
		File file = new File(new File(ClusterDefinitionTest.class.getResource("/").toURI()), "cluster-definition.xml");
		FileWriter writer = new FileWriter(file);
		// The unclosed elements make the file fail to parse.
		writer.write("<clusters><cluster name=\"cluster1\">");
		writer.close();
		try {
			ClusterDefinition.reload();
		} finally {
			// Deleted in finally so that later tests read the normal definition file.
			file.delete();
		}
		assertEquals(Collections.singleton("cluster1"), ClusterDefinition.belong("server1"));
	}
}
