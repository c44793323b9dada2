package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdMob banner view: an empty view; loading an ad does nothing.
 */
public final class AdView extends View {
	public AdView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	/** Loads an ad: there is no ad service, so nothing is shown. */
	public void loadAd(AdRequest request) {
	}
}
