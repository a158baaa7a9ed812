/*
 * Keeps one Redis client, fetched from the factory under the instance name "mq" when the class
 * loads, and hands that same client to every caller.
 */
package com.valvalio.mq.util;

import com.valvalio.cache.redis.RedisFactory;
import com.valvalio.cache.redis.client.RedisClient;

/**
 * @description 缓存
 */
public final class RedisBroker {

  //缓存实例
  private static final String REDIS_MQ = "mq";

  private static final RedisClient redisClient = RedisFactory.getRedisClient(REDIS_MQ);

  /**
   * @description 获取缓存
   * @return RedisClient
   */
  public static final RedisClient getRedisClient() {
    return redisClient;
  }

}
