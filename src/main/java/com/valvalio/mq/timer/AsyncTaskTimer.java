/*
 * Command-line entry point that starts the MQ client, then uses Quartz to run PlanScanJob on the
 * cron expression given as the only argument. main returns after starting the scheduler, and the
 * scheduler's threads keep the process running.
 */
package com.valvalio.mq.timer;

import com.valvalio.mq.client.boot.MQClientBoot;
import com.valvalio.mq.timer.job.PlanScanJob;

import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

public final class AsyncTaskTimer {

	public static void main(String[] args) throws Exception {
		// The client is started before the argument check, so a wrong call still boots it before
		// exiting.
		MQClientBoot.startup();
		// Exactly one argument is accepted; any other count exits with status 255.
		if (1 != args.length) {
			System.err.println("缺少CRON表达式: java AsyncTaskTimer $CRONEXPR");
			System.exit(255);
		}
		String cronExpression = args[0];
		// 调度器工厂实例
		SchedulerFactory schedulerFactory = new StdSchedulerFactory();
		// 调度器实例
		Scheduler scheduler = schedulerFactory.getScheduler();
		// 创建一个触发器实例
		CronTrigger trigger = new CronTrigger("PlanScanTrigger", "PlanScanTriggerGrp");
		// An invalid expression throws from main before anything is scheduled.
		CronExpression cronExpr = new CronExpression(cronExpression);
		trigger.setCronExpression(cronExpr);
		// 创建任务实例，并指定任务执行类
		JobDetail jobDetail = new JobDetail("PlanScanJob", "PlanScanJobGrp", PlanScanJob.class); // 任务名，任务组，任务执行类
		// 交给调度器来执行任务，在调度器中注册任务和触发器
		scheduler.scheduleJob(jobDetail, trigger);
		// 启动调度
		scheduler.start();
		System.out.println("timer start success");
		System.out.println("cron expression：\"" + cronExpression + "\"");
	}

}
