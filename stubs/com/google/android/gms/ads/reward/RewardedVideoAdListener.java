// Stand-in for Google Mobile Ads' listener of a rewarded video.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
	/** The video is loaded. */
	void a();

	/** The video failed to load. */
	void a(int error);

	/** The user earned the reward. */
	void a(RewardItem reward);

	/** The video was opened. */
	void b();

	/** The video started. */
	void c();

	/** The video was closed. */
	void d();

	/** The user left the application. */
	void e();

	/** The video played to its end. */
	void f();
}
