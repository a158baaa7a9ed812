/*
 * Checks the log id format: yyMMdd followed by an eight-digit counter kept in Redis.
 */
package com.valvalio.mq.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class SequenceUtilTest {

	@Test
	public void logIdIsTheDateAndAnEightDigitCounterThatResets() {
		RedisBroker.getRedisClient().set("SEQ_ASYNC_TASK_LOGID", "99999998");
		String today = new SimpleDateFormat("yyMMdd").format(new Date());
		// Seeded at 99999998, the next id ends in 99999999 and the one after wraps to 00000000.
		assertEquals(today + "99999999", SequenceUtil.getAsyncTaskLogId());
		assertEquals(today + "00000000", SequenceUtil.getAsyncTaskLogId());
		assertEquals(today + "00000001", SequenceUtil.getAsyncTaskLogId());
	}
}
