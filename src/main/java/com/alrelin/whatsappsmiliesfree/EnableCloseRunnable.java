/*
 * Flips only the button's enabled flag. It reads PlayEmote's closeButton field directly, so that
 * field must be set before this runs.
 */
package com.alrelin.whatsappsmiliesfree;

/**
 * Unlocks PlayEmote's close button once its delay has passed.
 */
public class EnableCloseRunnable implements Runnable {

	private PlayEmote activity;

	public EnableCloseRunnable(PlayEmote activity) {
		this.activity = activity;
	}

	public void run() {
		activity.closeButton.setEnabled(true);
	}

}
