/*
 * Formats one send log record as UTF-8 bytes.
 */
package com.valvalio.mq.util;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * @description 发送日志工具
 */
public final class LogUtil {

	/**
	 * 构建一条发送日志：日志ID|任务ID|目标|参数|发送时间
	 */
	public static final byte[] buildSendLog(String logId, String taskId, String destination, Map<String, Object> param)
			throws UnsupportedEncodingException {
		// A new formatter on every call, since SimpleDateFormat instances are not thread-safe.
		String sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// The params print through Map.toString: log id L, task P2, cluster1 and {a=1} give
		// "L|P2|cluster1|{a=1}|" followed by the time.
		return (logId + "|" + taskId + "|" + destination + "|" + param + "|" + sendTime).getBytes("UTF-8");
	}

}
