/*
 * Immutable definition of one task as loaded by ClientRuntimeEnv: its destinations, its timeout
 * and the executor class that AsyncTaskServer creates by name for each message.
 */
package com.valvalio.mq.client.config;

/**
 * @Description: 异步任务定义(TD_M_ASYNCTASK的一行)
 * @File: AsyncTask.java
 * @Package com.valvalio.mq.client.config
 * 
 */
public final class AsyncTask {

	private final String taskId;

	/**
	 * 目标：单播时为服务器名，组播、集群播时为集群名
	 */
	private final String[] destination;

	private final long timeoutSecond;

	/**
	 * 执行类全名
	 */
	private final String executor;

	public AsyncTask(String taskId, String[] destination, long timeoutSecond, String executor) {
		this.taskId = taskId;
		// The array is kept as given, not copied, and getDestination hands out this same array.
		this.destination = destination;
		this.timeoutSecond = timeoutSecond;
		this.executor = executor;
	}

	public String getTaskId() {
		return taskId;
	}

	public String[] getDestination() {
		return destination;
	}

	public long getTimeoutSecond() {
		return timeoutSecond;
	}

	public String getExecutor() {
		return executor;
	}
}
