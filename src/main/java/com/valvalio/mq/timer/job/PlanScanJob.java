/*
 * Quartz job that reads the active plan rows from the database and keeps one SendMessageJob per
 * plan in step with them. The static plans map records what this class has scheduled and survives
 * across runs. Each run compares the scanned rows with that map and sorts plan ids into add, mod
 * and del. It then applies deletions, then changes, then additions. Errors are logged in execute
 * and never reach Quartz.
 */
package com.valvalio.mq.timer.job;

import com.valvalio.database.dbconn.ConnectionManagerFactory;
import com.valvalio.mq.timer.Plan;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 定时扫描异步任务计划配置，并同步调度中的发送任务
 */
public final class PlanScanJob implements Job {

	private static final transient Logger log = Logger.getLogger(PlanScanJob.class);
	/**
	 * Every per-plan job and trigger uses these groups, with the plan id as its name, so later
	 * scans can find them again.
	 */
	private static String TRIGGER_GROUP_NAME = "tgroup";
	private static String JOB_GROUP_NAME = "jgroup";
	/**
	 * Holds only plans whose scheduling succeeded, so a failed add is absent here and is retried
	 * on the next scan.
	 */
	private static Map<Long, Plan> plans = new HashMap<Long, Plan>();

	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			log.info("任务配置扫描...");
			_execute(context);
		} catch (Throwable ex) {
			log.error("任务配置扫描发生错误！", ex);
		}
	}

	/**
	 * A query error is thrown on after logging, so the scan stops and no plan is unscheduled for
	 * rows that were never read.
	 */
	private Map<Long, Plan> queryPlans() throws Exception {
		// This local map hides the static plans map; it holds only what this scan read.
		Map<Long, Plan> plans = new HashMap<Long, Plan>();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = ConnectionManagerFactory.getConnectionManager().getConnection("cen1");
			// Rows whose STATE is not 'U' are left out, so a plan whose state changes is
			// unscheduled as a deleted plan.
			stmt = conn.prepareStatement("SELECT * FROM TD_M_ASYNCTASK_PLAN WHERE STATE = 'U'");
			rs = stmt.executeQuery();
			while (rs.next()) {
				Plan plan = new Plan();
				plan.setPlanId(rs.getLong("PLAN_ID"));
				plan.setTaskId(rs.getLong("TASK_ID"));

				String cronExpr = rs.getString("CRON_EXPR");
				// 配置中只有分、时、日、月、周五个字段，秒固定补 0
				if (StringUtils.split(cronExpr).length >= 6) {
					log.error("cron表达式配置错误！", new IllegalArgumentException(cronExpr));
					System.out.println(printUsage());
					continue;
				} else {
					plan.setCronExpr("0" + " " + cronExpr);
				}

				Map<String, Object> params = new HashMap<String, Object>();
				String strParams = rs.getString("PARAMS");
				if (!StringUtils.isBlank(strParams)) {
					// "a=1,b=2" gives {a=1, b=2}; an entry without a value, such as "c", gives c an
					// empty value.
					for (String strParam : StringUtils.split(strParams, ',')) {
						// StringUtils.split drops empty tokens, so "a==1" still gives a=1, while
						// "b=1=2" keeps only "1" as the value.
						String[] keyValue = StringUtils.split(strParam, '=');
						String key = keyValue[0];
						String val = keyValue.length > 1 ? keyValue[1] : "";
						params.put(key, val);
					}
				}
				plan.setParams(params);
				plans.put(plan.getPlanId(), plan);
			}
		} catch (Exception e) {
			log.error("定时扫描执行计划发生错误！", e);
			throw e;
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
		return plans;
	}

	private void _execute(JobExecutionContext context) throws Exception {
		Map<Long, Plan> scanned = queryPlans();
		Map<Long, Plan> add = new HashMap<Long, Plan>();
		Map<Long, Plan> del = new HashMap<Long, Plan>();
		Map<Long, Plan> mod = new HashMap<Long, Plan>();
		// A plan found in both maps goes to mod only when Plan.equals reports a difference.
		for (Long key : scanned.keySet()) {
			if (!plans.containsKey(key)) {
				add.put(key, scanned.get(key));
			} else {
				Plan scannedPlan = scanned.get(key);
				Plan scheduledPlan = plans.get(key);
				if (!scannedPlan.equals(scheduledPlan)) {
					mod.put(key, scanned.get(key));
				}
			}
		}
		for (Long key : plans.keySet()) {
			if (!scanned.containsKey(key)) {
				del.put(key, plans.get(key));
			}
		}
		// A failure in delPlanProcess stops this run before any change or addition is applied.
		delPlanProcess(context, del);
		modPlanProcess(context, mod);
		addPlanProcess(context, add);
	}

	private static void addPlanProcess(JobExecutionContext context, Map<Long, Plan> add) throws Exception {
		for (Long key : add.keySet()) {
			Long planId = add.get(key).getPlanId();
			try {
				// The trigger and the job share the plan id as their name, so deleteJob with that
				// id in JOB_GROUP_NAME removes them later.
				CronTrigger trigger = new CronTrigger(String.valueOf(planId), TRIGGER_GROUP_NAME);
				CronExpression cronExpr = new CronExpression(add.get(key).getCronExpr());
				trigger.setCronExpression(cronExpr);
				JobDetail jobDetail = new JobDetail(String.valueOf(planId), JOB_GROUP_NAME, SendMessageJob.class);
				// SendMessageJob reads the Plan back from this key.
				jobDetail.getJobDataMap().put("DATA", add.get(key));
				context.getScheduler().scheduleJob(jobDetail, trigger);
				// The plan is recorded only after scheduleJob succeeds.
				plans.put(key, add.get(key));
			} catch (Exception e) {
				// 单个计划的cron错误不影响其它计划的调度
				log.error("执行计划调度发生错误！PLAN_ID:" + planId, e);
			}
		}
	}

	private static void modPlanProcess(JobExecutionContext context, Map<Long, Plan> mod) throws Exception {
		for (Long key : mod.keySet()) {
			Long planId = mod.get(key).getPlanId();
			try {
				// The old job is removed before the new one is scheduled under the same name. If
				// the new cron fails, plans still holds the old Plan, so the next scan sees the
				// difference and tries again.
				context.getScheduler().deleteJob(String.valueOf(planId), JOB_GROUP_NAME);
				CronTrigger trigger = new CronTrigger(String.valueOf(planId), TRIGGER_GROUP_NAME);
				CronExpression cronExpr = new CronExpression(mod.get(key).getCronExpr());
				trigger.setCronExpression(cronExpr);
				JobDetail jobDetail = new JobDetail(String.valueOf(planId), JOB_GROUP_NAME, SendMessageJob.class);
				jobDetail.getJobDataMap().put("DATA", mod.get(key));
				context.getScheduler().scheduleJob(jobDetail, trigger);
				plans.remove(key);
				plans.put(key, mod.get(key));
			} catch (Exception e) {
				// 单个计划的cron错误不影响其它计划的调度
				log.error("执行计划调度发生错误！PLAN_ID:" + planId, e);
			}
		}
	}

	private static void delPlanProcess(JobExecutionContext context, Map<Long, Plan> del) throws Exception {
		for (Long key : del.keySet()) {
			Long planId = del.get(key).getPlanId();
			// No per-plan try here, so an exception stops the remaining deletions and propagates
			// to execute.
			context.getScheduler().deleteJob(String.valueOf(planId), JOB_GROUP_NAME);
			plans.remove(key);
		}
	}

	/**
	 * Printed when a row's cron expression is rejected; it lists the five fields a row may hold.
	 */
	private static String printUsage() {
		StringBuilder sb = new StringBuilder();
		sb.append("配置说明:\n");
		sb.append("+----------+-------+-------+----------+---------------+--------------+\n");
		sb.append("| 字段名称 | 分    | 时    | 日       | 月            | 周           |\n");
		sb.append("| 是否必须 | 是    | 是    | 是       | 是            | 是           |\n");
		sb.append("| 允许数值 | 0-59  | 0-59  | 1-31     | 1-12或JAN-DEC | 1-7或SUN-SAT |\n");
		sb.append("| 特殊字符 | ,-*/  | ,-*/  | ,-*?/LWC | ,-*/          | ,-*?/LC#     |\n");
		sb.append("+----------+-------+-------+----------+---------------+--------------+\n");
		return sb.toString();
	}
}
