/*
 * Keeps a lazily created stack of activities so that callers can close the top ones or all of
 * them. pushOneActivity adds an entry and removeOneActivity drops one without finishing it, while
 * the finish methods call finish() on the top entry and remove it, working from the top down.
 */
package com.bridenix.androidlibrary.utils;

import android.app.Activity;

import java.util.Stack;

public class ZSLActivityManager {
	private static ZSLActivityManager instance;
	private Stack<Activity> activityStack;

	private ZSLActivityManager() {
	}

	public static ZSLActivityManager getInstance() {
		if (instance == null) {
			instance = new ZSLActivityManager();
		}
		return instance;
	}


	/**
	 * 添加Activity到堆栈
	 */
	public void pushOneActivity(Activity actvity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.push(actvity);
	}

	/**
	 * 移除Activity
	 */
	public void removeOneActivity(Activity activity) {
		if (activityStack == null || activityStack.size() <= 0 || activity == null) {
			return;
		}
		activityStack.remove(activity);
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		if (activityStack != null) {
			while (activityStack.size() > 0) {
				__finishLastActivity();
			}
		}

	}

	/**
	 * 指定 finish activity 的数量
	 *
	 * @param count
	 *            要结束的 activity 数量
	 */
	public void finishActivity(int count) {
		// A count larger than the stack is harmless, because once the stack is empty
		// getLastActivity returns null and the remaining iterations do nothing; a zero or negative
		// count finishes none.
		if (activityStack != null) {
			for (int i = 0; i < count; i++) {
				__finishLastActivity();
			}
		}

	}

	/**
	 * 结束最后一个Activity
	 */
	private void __finishLastActivity() {
		Activity activity = getLastActivity();
		if (activity != null) {
			popOneActivity(activity);
		}

	}


	/**
	 * 返回最后一个Activity
	 */

	private Activity getLastActivity() {
		return activityStack.isEmpty() ? null : activityStack.peek();
	}


	/***
	 * 移除一个Activity
	 */
	private void popOneActivity(Activity activity) {
		if (activityStack == null || activityStack.size() <= 0 || activity == null) {
			return;
		}
		activity.finish();
		// Stack.remove drops the first equal entry counted from the bottom, so an activity pushed
		// twice keeps one entry.
		activityStack.remove(activity);
	}
}
