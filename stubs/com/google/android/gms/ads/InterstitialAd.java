/*
 * Stand-in for Google's ads SDK, which is not served here: an interstitial that is loaded at once
 * and, once shown, needs loading again; it shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		// Loading finishes at once here, while the SDK loads asynchronously over the network.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
