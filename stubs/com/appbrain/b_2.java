// Stand-in for AppBrain's kinds of interstitial.
package com.appbrain;

public enum b_2 {
	/** The interstitial shown on leaving the app. */
	e
}
