// Stand-in for the AppLovin MAX SDK (not the real SDK): app open ad; load/show logic is in
// com.applovin.impl.FullscreenAdBase.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.impl.FullscreenAdBase;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullscreenAdBase {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, context, "APPOPEN");
    }

    public void setListener(MaxAdListener listener) {
        setListenerInternal(listener);
    }
}
