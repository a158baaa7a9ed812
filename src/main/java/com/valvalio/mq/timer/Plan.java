/*
 * Mutable row of the plan table: the task to send, its cron and its params. A stored five-field
 * cron such as "0 3 1 1 ?" is held as "0 0 3 1 1 ?". Equality uses all four fields and is
 * null-safe, so plans that differ only in one param value are unequal.
 */
package com.valvalio.mq.timer;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

/**
 * 异步任务计划(TD_M_ASYNCTASK_PLAN的一行)
 */
public final class Plan {

	private Long planId;

	private Long taskId;

	/**
	 * 六字段cron表达式(秒已补0)
	 */
	private String cronExpr;

	private Map<String, Object> params;

	public Long getPlanId() {
		return planId;
	}

	public void setPlanId(Long planId) {
		this.planId = planId;
	}

	public Long getTaskId() {
		return taskId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public String getCronExpr() {
		return cronExpr;
	}

	public void setCronExpr(String cronExpr) {
		this.cronExpr = cronExpr;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	/**
	 * PlanScanJob finds a changed plan only through equals, so all four fields take part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Plan)) {
			return false;
		}
		Plan other = (Plan) obj;
		return ObjectUtils.equals(planId, other.planId) && ObjectUtils.equals(taskId, other.taskId)
				&& ObjectUtils.equals(cronExpr, other.cronExpr) && ObjectUtils.equals(params, other.params);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields as equals, so plans that are equal hash alike.
		return Arrays.hashCode(new Object[] { planId, taskId, cronExpr, params });
	}
}
