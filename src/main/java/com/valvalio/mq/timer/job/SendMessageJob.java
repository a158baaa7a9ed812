/*
 * Quartz job fired once for each scheduled plan. It takes the Plan that PlanScanJob put under
 * "DATA" and prints a banner with the time and the plan's fields to standard output. It then sends
 * the task id as text, together with the plan's params, through AsyncTaskClusterCast. An
 * IOException from the send is logged and not rethrown, so Quartz does not see the failure.
 */
package com.valvalio.mq.timer.job;

import com.valvalio.mq.client.produce.AsyncTaskClusterCast;
import com.valvalio.mq.timer.Plan;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public final class SendMessageJob implements Job {

	private static final transient Logger log = Logger.getLogger(SendMessageJob.class);

	public void execute(JobExecutionContext jobCtx) throws JobExecutionException {
		JobDataMap data = jobCtx.getJobDetail().getJobDataMap();
		Plan plan = (Plan) data.get("DATA");
		// The title is padded with '-' on both sides to 50 characters.
		System.out.println(StringUtils.center(" send async message ", 50, '-'));
		System.out.println("TIME:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		System.out.println("PLAN_ID:" + plan.getPlanId());
		System.out.println("TASK_ID:" + plan.getTaskId());
		System.out.println("CRON_EXPR:" + plan.getCronExpr());
		System.out.println(StringUtils.center("", 50, '-'));
		System.out.println();

		// 执行发送
		try {
			// Concatenating with "" turns the long task id into its decimal string.
			AsyncTaskClusterCast.getInstance().sendAsyncTask(plan.getTaskId() + "", plan.getParams());
		} catch (IOException e) {
			log.error("定时异步任务发送错误！", e);
		}
	}

}
