// Stand-in for AppBrain's exit interstitial and its builder: it shows nothing, so back goes on as usual.
package com.appbrain;

import android.content.Context;

public class h_2 {
	/** Starts a builder. */
	public static h_2 a() {
		return new h_2();
	}

	/** Sets the kind of interstitial. */
	public h_2 a(b_2 type) {
		return this;
	}

	/** Sets the context that the ad is shown in. */
	public h_2 a(Context context) {
		return this;
	}

	/** Shows the interstitial if one is there; true when it was shown. */
	public boolean b(Context context) {
		return false;
	}
}
