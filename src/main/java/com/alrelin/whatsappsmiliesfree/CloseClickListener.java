/*
 * Finishes the activity given at construction, whatever view was clicked. The click's view
 * argument is never read, so one instance can serve any button.
 */
package com.alrelin.whatsappsmiliesfree;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes the emote screen when its close button is clicked.
 */
public class CloseClickListener implements OnClickListener {

	private Activity activity;

	public CloseClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}

}
