/*
 * Loads the task definitions into ClientRuntimeEnv; calling startup again reloads them, as the
 * tests do after changing rows.
 */
package com.valvalio.mq.client.boot;

import com.valvalio.mq.client.config.ClientRuntimeEnv;

/**
 * 
 * @Description: MQ客户端启动：加载异步任务定义
 * @File: MQClientBoot.java
 * @Package com.valvalio.mq.client.boot
 * 
 */
public final class MQClientBoot {

	public static void startup() {
		ClientRuntimeEnv.getInstance().load();
	}

}
