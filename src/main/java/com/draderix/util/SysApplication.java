/*
 * Keeps one lazily made, shared list of activities that addActivity fills, and exit() finishes
 * each activity still open and then empties the list.
 */
package com.draderix.util;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/** Keeps the app's open screens so that exit can close them all. */
public class SysApplication {
	private static SysApplication instance;
	private final List<Activity> activities = new LinkedList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * An activity added twice is finished only once, because isFinishing is already true for the
	 * second entry. Entries stay in the list until exit clears them.
	 */
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
