// Stand-in for Google Mobile Ads' RewardItem: the reward a stand-in rewarded video hands out (the callers read nothing from it).
package com.google.android.gms.ads.reward;

public class RewardItem {

	RewardItem() {
	}
}
