/*
 * Wraps one activity's finish call as a Runnable, so a delayed post on a handler can close that
 * screen later.
 */
package com.alrelin.whatsappsmiliesfree;

import android.app.Activity;

/**
 * Closes the emote screen when its time is up.
 */
public class AutoCloseRunnable implements Runnable {

	/**
	 * Finished on every run, so posting this more than once only repeats the finish call.
	 */
	private Activity activity;

	public AutoCloseRunnable(Activity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.finish();
	}

}
