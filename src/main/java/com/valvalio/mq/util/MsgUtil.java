/*
 * Converts Message objects to bytes with Java serialization and back, and pushes bytes onto Redis
 * lists. Senders use buildMessage and publish; the server uses parseMessage.
 */
package com.valvalio.mq.util;

import com.valvalio.cache.redis.client.RedisClient;
import com.valvalio.mq.client.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * @description 消息工具：消息的序列化与发布
 */
public final class MsgUtil {

	private static RedisClient redis = RedisBroker.getRedisClient();

	/**
	 * 构建消息，过期时间点为当前时间加secTTL秒
	 */
	public static final byte[] buildMessage(String taskId, String logId, Map<String, Object> param, long secTTL,
			long timeoutSecond) throws IOException {
		// A secTTL of 300 gives an expiry 300000 ms after now.
		Message message = new Message(taskId, logId, param, System.currentTimeMillis() + secTTL * 1000L,
				timeoutSecond);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(message);
		// Closing flushes the object stream's buffer; without it, toByteArray could miss the end
		// of the message.
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * 将消息字节还原为消息
	 */
	public static final Message parseMessage(byte[] data) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return (Message) in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * 发布消息到队列
	 */
	public static final void publish(byte[] queueName, byte[] data) {
		// LPUSH adds at the head and the server's BRPOP takes from the tail, so each queue is
		// first in, first out.
		redis.lpush(queueName, data);
	}

}
