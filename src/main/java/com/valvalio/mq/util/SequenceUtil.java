/*
 * Builds 14-character log IDs from one Redis counter shared by all callers: a yyMMdd date in the
 * JVM default time zone, then the counter left-padded with zeros to eight digits.
 */
package com.valvalio.mq.util;

import com.valvalio.cache.redis.client.RedisClient;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

import org.apache.log4j.Logger;

/**
 * @description 记录ID工具
 */
public final class SequenceUtil {

  private final static Logger log = Logger.getLogger(SequenceUtil.class);

  private static final String SEQ_ASYNC_TASK_LOGID = "SEQ_ASYNC_TASK_LOGID";

  private static RedisClient redis = RedisBroker.getRedisClient();

  /**
   * 创建id
   * @description 自定义的序列生成器
   * @return id
   */
  public final static String getAsyncTaskLogId() {
    try {
      // 递增计数从1开始, 达到或超过100000000时重置为0
      long logid = redis.incr(SEQ_ASYNC_TASK_LOGID);
      // Nine digits would not fit, so an incr result of 100000000 is set back to 0, giving
      // yyMMdd00000000.
      if (logid >= 100000000L) {
        redis.set(SEQ_ASYNC_TASK_LOGID, "0");
        logid = 0;
      }
      // 前6位日期
      String timestamp = DateFormatUtils.format(System.currentTimeMillis(), "yyMMdd");
      // 后8位计数(不够左补0)
      return timestamp + StringUtils.leftPad(String.valueOf(logid), 8, '0');
    } catch (Exception e) {
      log.error("取序列发生异常!", e);
      // Callers get null when any Redis or formatting call throws.
      return null;
    }
  }

}
