/*
 * Holds the task definitions for both the senders and the server. load reads every row with state
 * 'U' into a fresh map and swaps it in, and getAsyncTaskById looks a task up in whichever map is
 * current. Until load has run, every lookup gives null.
 */
package com.valvalio.mq.client.config;

import com.valvalio.database.dbconn.ConnectionManagerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * @Description: MQ客户端运行时环境，持有异步任务定义
 * @File: ClientRuntimeEnv.java
 * @Package com.valvalio.mq.client.config
 * 
 */
public final class ClientRuntimeEnv {

	private static final Logger log = Logger.getLogger(ClientRuntimeEnv.class);

	private static ClientRuntimeEnv instance = new ClientRuntimeEnv();

	/**
	 * Replaced whole and never changed after it is published, so volatile is enough for other
	 * threads to see a complete map.
	 */
	private volatile Map<String, AsyncTask> asyncTasks = new HashMap<String, AsyncTask>();

	private ClientRuntimeEnv() {

	}

	public final static ClientRuntimeEnv getInstance() {

		return instance;

	}

	public AsyncTask getAsyncTaskById(String taskId) {
		return asyncTasks.get(taskId);
	}

	/**
	 * Reads every task definition in use; on an error the old definitions are kept.
	 */
	public void load() {
		Map<String, AsyncTask> tasks = new HashMap<String, AsyncTask>();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = ConnectionManagerFactory.getConnectionManager().getConnection("cen1");
			stmt = conn.prepareStatement("SELECT * FROM TD_M_ASYNCTASK WHERE STATE = 'U'");
			rs = stmt.executeQuery();
			while (rs.next()) {
				String taskId = rs.getString("TASK_ID");
				// 多个目标以逗号分隔
				String[] destination = StringUtils.stripAll(StringUtils.split(rs.getString("DESTINATION"), ','));
				// The destinations come from splitting at commas, where adjacent commas count as
				// one and each part is stripped, so " s1 ,,s2" gives s1 and s2; a repeated TASK_ID
				// keeps the last row read.
				tasks.put(taskId, new AsyncTask(taskId, destination, rs.getLong("TIMEOUT_SECOND"), rs.getString("EXECUTOR")));
			}
		} catch (Exception e) {
			log.error("加载异步任务定义发生错误！", e);
			// Returning here skips the swap below, so the old definitions stay in use, and the
			// finally block still closes whatever was opened.
			return;
		} finally {
			try {
				if (null != rs) {
					rs.close();
				}
				if (null != stmt) {
					stmt.close();
				}
				if (null != conn) {
					conn.close();
				}
			} catch (Exception e) {
				log.error("关闭结果集、语句、连接时发生错误！", e);
			}
		}
		asyncTasks = tasks;
		log.info("异步任务定义加载完成,共" + tasks.size() + "个!");
	}
}
