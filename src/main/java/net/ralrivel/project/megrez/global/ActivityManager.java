/*
 * Keeps one process-wide record of open activities: a stack that pages are pushed onto and popped
 * from, plus separately held references to the current, splash and main activities. Stack
 * operations lock on the stack object, while the current-activity accessors lock on the manager
 * itself, so the two locks guard different state. finishAllActivity pops and finishes every
 * stacked activity, then clears the held references and finishes the splash activity.
 */
package net.ralrivel.project.megrez.global;

import android.app.Activity;

import java.util.Stack;

import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.function.main.MainActivity;
import net.ralrivel.project.megrez.function.main.SplashActivity;

/**
 * 类描述: acitivty压栈出栈管理类
 */
public class ActivityManager {
	/**
	 * The last pushed activity is on top, so pops return activities in reverse order of their
	 * addActivity calls.
	 */
	private Stack<BaseActivity> activityStack = new Stack<BaseActivity>();// ActivityStack

	private static ActivityManager instance = null;
	public BaseActivity currentActivity;// 当前Activity
	/**
	 * SplashActivity
	 */
	public SplashActivity splashActivity;
	/**
	 * MainActivity
	 */
	public MainActivity mainActivity;

	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 私有构造函数
	 */
	private ActivityManager() {
	}

	/**
	 * 添加acitivity到栈中
	 * 
	 * @param activity
	 */
	public void addActivity(BaseActivity activity) {
		if (activityStack == null) {
			return;
		}
		synchronized (activityStack) {
			activityStack.push(activity);
		}
	}

	/**
	 * Activit出栈
	 * 
	 * @return
	 */
	public Activity removeActivity() {
		Activity activity = null;
		if (activityStack == null) {
			return activity;
		}
		synchronized (activityStack) {
			// Returns null instead of throwing EmptyStackException when nothing is stacked.
			if (!activityStack.empty())
				activity = activityStack.pop();
		}
		return activity;
	}

	/**
	 * 退出全部activity
	 */
	public void finishAllActivity() {
		if (activityStack == null) {
			return;
		}
		synchronized (activityStack) {
			while (!activityStack.empty()) {
				Activity activity = activityStack.pop();
				if (activity != null)
					activity.finish();
			}
		}
		// Held references are cleared after the stack is drained, so later reads of
		// currentActivity or mainActivity give null.
		currentActivity = null;
		mainActivity = null;
		if (splashActivity != null) {
			splashActivity.finish();
			splashActivity = null;
		}
	}

	/**
	 * 判断activity 栈是否空
	 * 
	 * @return
	 */
	public boolean empty() {
		if (activityStack == null) {
			return true;
		}
		synchronized (activityStack) {
			return activityStack.empty();
		}
	}

	public synchronized BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	public synchronized void setCurrentActivity(BaseActivity currentActivity) {
		this.currentActivity = currentActivity;
	}

	/**
	 * 关闭所有页面
	 */
	public void destory() {
		this.finishAllActivity();
	}

}
