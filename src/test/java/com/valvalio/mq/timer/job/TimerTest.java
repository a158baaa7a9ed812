/*
 * Tests the plan timer through Quartz, where triggers in "tgroup" and jobs in "jgroup" are named
 * by plan id. One test starts AsyncTaskTimer and edits plan rows, sleeping after each change
 * before checking the schedule. The other runs SendMessageJob directly with a hand-built context.
 */
package com.valvalio.mq.timer.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valvalio.mq.TestEnv;
import com.valvalio.mq.client.Message;
import com.valvalio.mq.timer.AsyncTaskTimer;
import com.valvalio.mq.timer.Plan;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.spi.TriggerFiredBundle;

public class TimerTest {

	private static String cronOf(Scheduler scheduler, String planId) throws Exception {
		CronTrigger trigger = (CronTrigger) scheduler.getTrigger(planId, "tgroup");
		return null == trigger ? null : trigger.getCronExpression();
	}

	@Test
	public void scanSchedulesReschedulesAndUnschedulesPlans() throws Exception {
		// Each 2500 ms sleep below spans more than two firings of this once-a-second schedule.
		AsyncTaskTimer.main(new String[] { "0/1 * * * * ?" });
		Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
		try {
			// Plan 0, read and scheduled before plan 1, has a param without a value and a cron
			// that can't be parsed; neither may keep plan 1 from being scheduled.
			TestEnv.exec("INSERT INTO TD_M_ASYNCTASK_PLAN VALUES (?, ?, ?, ?, 'U')", 0, 11, "3 1", "x");
			TestEnv.exec("INSERT INTO TD_M_ASYNCTASK_PLAN VALUES (?, ?, ?, ?, 'U')", 1, 11, "0 3 1 1 ?", "a=1,b=2");
			TestEnv.exec("INSERT INTO TD_M_ASYNCTASK_PLAN VALUES (?, ?, ?, ?, 'U')", 2, 11, "0 0 3 1 1 ?", null);
			Thread.sleep(2500);
			// The five-field cron gains a leading seconds field of 0.
			assertEquals("0 0 3 1 1 ?", cronOf(scheduler, "1"));
			// Plan 2's cron already has six fields, and the test expects it to stay unscheduled.
			assertNull(cronOf(scheduler, "2"));
			TestEnv.exec("UPDATE TD_M_ASYNCTASK_PLAN SET CRON_EXPR = ? WHERE PLAN_ID = ?", "0 4 1 1 ?", 1);
			Thread.sleep(2500);
			// An edited cron reschedules the existing trigger.
			assertEquals("0 0 4 1 1 ?", cronOf(scheduler, "1"));
			TestEnv.exec("UPDATE TD_M_ASYNCTASK_PLAN SET PARAMS = ? WHERE PLAN_ID = ?", "a=3", 1);
			Thread.sleep(2500);
			// A change to params alone replaces the Plan held under "DATA" in the job's data map.
			Plan plan = (Plan) scheduler.getJobDetail("1", "jgroup").getJobDataMap().get("DATA");
			assertEquals(Collections.singletonMap("a", "3"), plan.getParams());
			// A failed plan query leaves the scheduled plans alone.
			TestEnv.exec("ALTER TABLE TD_M_ASYNCTASK_PLAN ALTER COLUMN CRON_EXPR RENAME TO CRON");
			Thread.sleep(2500);
			TestEnv.exec("ALTER TABLE TD_M_ASYNCTASK_PLAN ALTER COLUMN CRON RENAME TO CRON_EXPR");
			// Checked after the column is restored; plan 1 is unchanged, so later scans keep the
			// same trigger.
			assertEquals("0 0 4 1 1 ?", cronOf(scheduler, "1"));
			// A state other than 'U' takes the plan out of the scan, so its job is removed.
			TestEnv.exec("UPDATE TD_M_ASYNCTASK_PLAN SET STATE = ? WHERE PLAN_ID = ?", "E", 1);
			Thread.sleep(2500);
			assertNull(scheduler.getJobDetail("1", "jgroup"));
		} finally {
			// Stops the scheduler's threads so they don't outlive the test.
			scheduler.shutdown();
		}
	}

	@Test
	public void firedPlanClusterCastsItsTask() throws Exception {
		TestEnv.task("12", "cluster1", "none");
		Plan plan = new Plan();
		plan.setPlanId(3L);
		plan.setTaskId(12L);
		plan.setCronExpr("0 0 3 1 1 ?");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("a", "1");
		plan.setParams(params);
		JobDetail jobDetail = new JobDetail("3", "jgroup", SendMessageJob.class);
		jobDetail.getJobDataMap().put("DATA", plan);
		// No scheduler runs here; the context carries only this job detail and a trigger.
		TriggerFiredBundle bundle = new TriggerFiredBundle(jobDetail, new SimpleTrigger("3", "tgroup"), null, false,
				null, null, null, null);
		new SendMessageJob().execute(new JobExecutionContext(null, bundle, null));
		Message message = TestEnv.popMessage("MQ-CLUSTER-cluster1");
		// The Long task id 12 arrives as the string "12", which matches the task defined above.
		assertEquals("12", message.getTaskId());
		assertEquals(params, message.getParam());
	}
}
