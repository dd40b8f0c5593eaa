/*
 * Shows the installation guide layout; MainPage opens it from its options menu.
 */
package com.alrelin.whatsappsmiliesfree;

import android.app.Activity;
import android.os.Bundle;

public class InstallGuide extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installguide);
	}

}
