/*
 * Tracks open activities in one static stack so that groups of them can be closed together.
 * addActivity pushes an activity. finishActivity removes one and finishes it if needed, and the
 * bulk methods keep finishing the top until their count is reached or the stack runs out. AppExit
 * finishes every activity, then kills the process.
 */
package cn.cyrivo.dearcar.global;

import java.util.Stack;

import android.app.Activity;

/**
 * Activity 栈管理：每个界面创建时入栈、销毁时出栈
 */
public class DearCarActivityManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static DearCarActivityManager instance;

	private DearCarActivityManager() {
	}

	public static DearCarActivityManager getAppManager() {
		// Created lazily on first use. The stack is static, so every caller shares it either way.
		if (instance == null) {
			instance = new DearCarActivityManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity并移出栈
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		// Skips finish for an activity that is already finishing, so calling this during its own
		// teardown does not finish it twice.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 结束栈顶的两个Activity（如门店和城市选择）
	 */
	public void finishLastTwoActivity() {
		// Stops early on an empty stack; with only one activity left, only that one is finished.
		for (int i = 0; i < 2 && !activityStack.isEmpty(); i++) {
			finishActivity(activityStack.lastElement());
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	/**
	 * 退出应用程序
	 */
	public void AppExit() {
		finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
