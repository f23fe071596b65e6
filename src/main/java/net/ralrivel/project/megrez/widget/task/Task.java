/*
 * Base for background jobs: subclasses implement obtainData, and each start() call runs it once on
 * a new plain thread, passing this task and a null parameter.
 */
package net.ralrivel.project.megrez.widget.task;

/**
 * 后台任务：start()在新的工作线程中执行obtainData
 */
public abstract class Task {

	/**
	 * Number assigned by the caller; setTaskID returns this so it can be chained before start().
	 */
	private int taskID;

	/**
	 * 在工作线程中执行的任务内容
	 * 
	 * @param task 当前任务
	 * @param parameter 任务参数（未设置时为null）
	 * @return 任务结果
	 */
	public abstract Object obtainData(Task task, Object parameter) throws Exception;

	public Task setTaskID(int taskID) {
		this.taskID = taskID;
		return this;
	}

	public int getTaskID() {
		return taskID;
	}

	public void start() {
		new Thread() {
			@Override
			public void run() {
				try {
					obtainData(Task.this, null);
				} catch (Exception e) {
					// A thrown exception is printed and goes no further.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
