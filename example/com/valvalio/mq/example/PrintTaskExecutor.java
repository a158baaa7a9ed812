/*
 * Prints the task id and parameters to standard output, then leaves a one-line result that
 * AsyncTaskServer logs after the run.
 */
package com.valvalio.mq.example;

import com.valvalio.mq.client.consume.AsyncTaskExecutor;

import java.util.Map;

/**
 * Example executor: prints its task id and params.
 */
public class PrintTaskExecutor extends AsyncTaskExecutor {

	@Override
	public void doAsyncTask(String taskId, Map<String, Object> param) throws Exception {
		System.out.println("TASK_ID:" + taskId + " PARAMS:" + param);
		setResultInfo("printed " + param.size() + " params");
	}

}
