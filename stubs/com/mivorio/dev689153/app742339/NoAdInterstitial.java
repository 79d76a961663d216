// Stand-in for the ad service's interstitial, which is not rebuilt here: no ad is ever loaded, so
// it stays IDLE and never shows.
package com.mivorio.dev689153.app742339;

import android.app.Activity;

final class NoAdInterstitial extends InterstitialHelperBase
{
    @Override
    protected boolean isAdLoaded()
    {
        return false;
    }

    @Override
    protected int getState()
    {
        return LoadState.IDLE;
    }

    @Override
    protected boolean tryShow()
    {
        return false;
    }

    @Override
    protected void resetState()
    {
    }

    @Override
    protected boolean isReady()
    {
        return false;
    }

    @Override
    protected boolean showInActivity(Activity activity)
    {
        return false;
    }
}
