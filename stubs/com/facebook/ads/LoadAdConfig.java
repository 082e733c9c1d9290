// Stand-in for Facebook Audience Network: the ad service is not rebuilt here; a load answers on the main looper with a blank ad.
// The load settings that buildLoadAdConfig() builds: here just the listener.
package com.facebook.ads;

public class LoadAdConfig<L extends AdListener> {
    L listener;

    public LoadAdConfig<L> withAdListener(L listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig<L> build() {
        return this;
    }
}
