// Stand-in for Google Mobile Ads' interstitial: loaded as soon as it is asked to load, and closed at
// once when shown, with nothing fetched or drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private boolean loaded = false;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the loaded ad; here it closes at once. */
	public void show() {
		Log.i("InterstitialAd", "interstitial shown and closed");
		loaded = false;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
