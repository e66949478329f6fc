// Stand-in for Google Mobile Ads' reward of a rewarded video: the game gives the same reward always.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
