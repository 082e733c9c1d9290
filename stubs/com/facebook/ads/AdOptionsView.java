// Stand-in for Facebook Audience Network: the ad service is not rebuilt here; a load answers on the main looper with a blank ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
