package com.valvalio.cache.redis;

import com.valvalio.cache.redis.client.RedisClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the maker's Redis library, which is not served: gives a client for a named
 * instance, whose host and port are read from redis.properties on the classpath
 * (NAME.host, NAME.port).
 */
public final class RedisFactory {

	public static RedisClient getRedisClient(String name) {
		Properties props = new Properties();
		InputStream in = RedisFactory.class.getClassLoader().getResourceAsStream("redis.properties");
		try {
			props.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("redis.properties could not be read", e);
		}
		return new RedisClient(props.getProperty(name + ".host"), Integer.parseInt(props.getProperty(name + ".port")));
	}

}
