/*
 * Base for executors: doBefore always lets the task run, doAfter does nothing, and resultInfo
 * holds the text that AsyncTaskServer logs.
 */
package com.valvalio.mq.client.consume;

import com.valvalio.mq.client.Message;

/**
 * @Description: 异步任务执行抽象类
 * @File: AsyncTaskExecutor.java
 * @Package com.valvalio.mq.client.consume
 * 
 */
public abstract class AsyncTaskExecutor implements IAsyncTaskExecutor {

	/**
	 * Kept per instance; the server makes a new executor for every message, so a result never
	 * carries over to the next run.
	 */
	private String resultInfo;

	/**
	 * 默认执行任务
	 */
	@Override
	public boolean doBefore(String taskId, Message message) {
		return true;
	}

	@Override
	public void doAfter() {

	}

	@Override
	public String getResultInfo() {
		return resultInfo;
	}

	@Override
	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}
}
