// Stand-in for the ad SDK's banner view, which no registry serves: an empty View of the banner's
// size. It loads and shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * This does nothing here, while the SDK's destroy frees the banner's ad resources.
	 */
	public void destroy() {
	}

}
