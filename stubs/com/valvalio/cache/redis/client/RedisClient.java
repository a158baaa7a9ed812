package com.valvalio.cache.redis.client;

import java.util.List;
import java.util.Set;

import redis.clients.jedis.JedisPooled;

/**
 * Stand-in for the maker's Redis client, which is not served: hands each command on to a pooled
 * Jedis client.
 */
public final class RedisClient {

	private final JedisPooled jedis;

	public RedisClient(String host, int port) {
		jedis = new JedisPooled(host, port);
	}

	public Set<String> smembers(String key) {
		return jedis.smembers(key);
	}

	public Set<String> keys(String pattern) {
		return jedis.keys(pattern);
	}

	public long del(String key) {
		return jedis.del(key);
	}

	public long sadd(String key, String member) {
		return jedis.sadd(key, member);
	}

	public long incr(String key) {
		return jedis.incr(key);
	}

	public String set(String key, String value) {
		return jedis.set(key, value);
	}

	/**
	 * Pushes a value onto the head of a list.
	 */
	public long lpush(byte[] key, byte[] value) {
		return jedis.lpush(key, value);
	}

	/**
	 * Takes the oldest value of the first non-empty list, waiting up to timeout seconds (0 waits
	 * for ever); gives the list's name and the value, or null when the wait ran out.
	 */
	public List<byte[]> brpop(int timeout, byte[]... keys) {
		return jedis.brpop(timeout, keys);
	}

}
