// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd (ad service, not available here): only used as a field type.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
