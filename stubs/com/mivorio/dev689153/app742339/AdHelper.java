// Stand-in for the ad service, which is not rebuilt here: no ads are served. The banner layout
// stays empty and hidden, and the interstitial never has an ad loaded, so staged actions run at once.
package com.mivorio.dev689153.app742339;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

final class AdHelper
{
    private static final NoAdInterstitial interstitial = new NoAdInterstitial();

    private AdHelper() {}

    static void showAd(Activity activity, LinearLayout adLayout, MivorioAdConfig.Placement placement)
    {
        if (adLayout == null) return;
        adLayout.removeAllViews();
        adLayout.setVisibility(View.GONE);
    }

    static InterstitialHelperBase getInterstitial(Activity activity)
    {
        return interstitial;
    }

    // Called by InterstitialHelperBase when an interstitial closes; none is ever shown here.
    static void onInterstitialDone()
    {
    }
}
