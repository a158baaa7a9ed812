/*
 * Turns an async task into a plain reload hook: subclasses implement reload(), which runs whatever
 * taskId and parameters arrive.
 */
package com.valvalio.mq.client.consume;

import java.util.Map;

/**
 * @Description: 重载配置任务抽象类
 * @File: ReloadTask.java
 * @Package com.valvalio.mq.client.consume
 * 
 */
public abstract class ReloadTask extends AsyncTaskExecutor {

	@Override
	public void doAsyncTask(String taskId, Map<String, Object> param) throws Exception {
		reload();
	}

	/**
	 * 
	 * 自定义重载方法
	 */
	public abstract void reload();
}
