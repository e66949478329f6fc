// Stand-in for Google Mobile Ads' rewarded video: loaded as soon as it is asked to load; showing it
// plays nothing and reports it opened, rewarded and closed.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private boolean loaded = false;
	private RewardedVideoAdListener listener;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		loaded = true;
		listener.a();
	}

	/** Whether a video is loaded. */
	public boolean a() {
		return loaded;
	}

	/** Shows the loaded video. */
	public void b() {
		loaded = false;
		listener.b();
		listener.a(new RewardItem());
		listener.d();
	}

	/** Pauses with the activity. */
	public void a(Context context) {
	}

	/** Resumes with the activity. */
	public void b(Context context) {
	}

	/** Is destroyed with the activity. */
	public void c(Context context) {
	}
}
