package com.valvalio.mq.client.consume;

import com.valvalio.mq.client.Message;

import java.util.Map;

/**
 * @Description: 异步任务/重载任务回调接口
 * @File: IAsyncTaskExecutor.java
 * @Package com.valvalio.mq.client.consume
 * 
 */
public interface IAsyncTaskExecutor {

	/**
	 * 异步任务执行方法
	 * 
	 * @param taskId
	 *            任务ID
	 * @param param
	 *            任务参数
	 * @throws Exception
	 */
	public void doAsyncTask(String taskId, Map<String, Object> param) throws Exception;

	/**
	 * 任务回调的前置任务
	 * 
	 * @param taskId
	 * @param message
	 * @return
	 */
	public boolean doBefore(String taskId, Message message);

	/**
	 * 任务回调的后置任务
	 */
	public void doAfter();

	/**
	 * 
	 * 获取执行结果信息
	 * 
	 * @return
	 */
	public String getResultInfo();

	/**
	 * 
	 * 设置执行结果信息
	 * 
	 * @param resultInfo
	 */
	public void setResultInfo(String resultInfo);
}
