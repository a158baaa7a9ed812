/*
 * Command-line sender that loads the task definitions and turns each argument after the task id
 * into a parameter. It sends the task by uni-, multi- or cluster cast and prints the log id the
 * sender returns.
 */
package com.valvalio.mq.example;

import com.valvalio.mq.client.boot.MQClientBoot;
import com.valvalio.mq.client.produce.AsyncTaskClusterCast;
import com.valvalio.mq.client.produce.AsyncTaskMultiCast;
import com.valvalio.mq.client.produce.AsyncTaskUniCast;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Example sender: java SendTask uni|multi|cluster $TASKID [key=value ...]
 */
public final class SendTask {

	public static void main(String[] args) throws Exception {
		MQClientBoot.startup();
		if (args.length < 2) {
			System.err.println("usage: java SendTask uni|multi|cluster $TASKID [key=value ...]");
			System.exit(255);
		}
		Map<String, Object> param = new HashMap<String, Object>();
		for (int i = 2; i < args.length; i++) {
			// Splits at the first "=", so "a=b=c" gives key "a" with value "b=c", and an argument
			// with no "=" is kept whole as the key with an empty value.
			param.put(StringUtils.substringBefore(args[i], "="), StringUtils.substringAfter(args[i], "="));
		}
		String logId;
		if ("uni".equals(args[0])) {
			logId = AsyncTaskUniCast.getInstance().sendAsyncTask(args[1], param);
		} else if ("multi".equals(args[0])) {
			logId = AsyncTaskMultiCast.getInstance().sendAsyncTask(args[1], param);
		} else {
			// Any first argument other than "uni" or "multi" ends up here, not only "cluster".
			logId = AsyncTaskClusterCast.getInstance().sendAsyncTask(args[1], param);
		}
		System.out.println("LOG_ID:" + logId);
	}

}
