/*
 * Handles a click by first dismissing the dialog and then finishing its host activity, so a single
 * tap closes both. Both are given at construction, and the clicked view is not read.
 */
package com.alrelin.whatsappsmiliesfree;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes the decrypt dialog and the activity that holds it.
 */
public class CancelClickListener implements OnClickListener {

	private Activity activity;
	private Dialog dialog;

	public CancelClickListener(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}

}
