// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no reward is ever handed out.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
