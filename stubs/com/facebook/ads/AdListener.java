// Stand-in for Facebook Audience Network: the ad service is not rebuilt here; a load answers on the main looper with a blank ad.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
