/*
 * Names the Redis list that receives the send log records.
 */
package com.valvalio.mq.server;

/**
 * @description 发送日志队列
 */
public final class LogWriter {

	public static final byte[] QUEUE_LOG_RECORD = "MQ-LOG-RECORD".getBytes();

}
