/*
 * Runs a task at once on the calling thread, but only for two accepted pool names; postIfSupported
 * does nothing.
 */
package com.zaltatro.framework.service.support.task;

public class ManualTaskRunner {

	public static void postIfSupported(String poolName, Runnable task) {
	}
	public static void runIfManual(String poolName, Runnable task) {
		// Any other name, including null, throws IllegalArgumentException and the task is not run.
		if("@2:@manual:MsgManager".equals(poolName) || "@2:@manual:PlaybackManager".equals(poolName)) {
			task.run();
		}else {
			throw new IllegalArgumentException("暂不支持");
		}
	}
	
}
