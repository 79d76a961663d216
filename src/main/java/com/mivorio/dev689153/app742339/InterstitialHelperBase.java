package com.mivorio.dev689153.app742339;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Basic helper class for interstitials that standardises common functionality.
 */
public abstract class InterstitialHelperBase
{
    /**
     * Receives state broadcasts from the audio player and keeps the audio item sent with a
     * paused state while one is awaited.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        /**
         * Only while awaitingAudioItem is set, the first Paused broadcast stores its item in
         * pendingItem and clears the flag, so later pauses do not overwrite it. All other states
         * are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Bail out if this receiver does not receive the intent we need.
            if (intent == null || !"".equals(intent.getAction()))
                return;

            // Get the state of the player.
            String intentString = intent.getStringExtra("");
            // Enum.valueOf throws for a missing or unknown state name, and nothing here catches
            // it.
            AudioPlayer.PlayerState playerState = AudioPlayer.PlayerState.valueOf(intentString);
            switch (playerState)
            {
                case Playing:
                    break;
                case Paused:
                    if (awaitingAudioItem)
                    {
                        pendingItem = intent.getParcelableExtra("");
                        awaitingAudioItem = false;
                    }
                    break;
                case Stopped:
                    break;
                case Preparing:
                    // Ignore this state change.
                    break;
            }
        }
    }
    /**
     * Performs the actual tasks required to remove the audio broadcast receiver from the local
     * broadcast manager. While doing so we have to catch issues with the receiver not currently
     * being registered.
     */
    static void unregisterAudioReceiver()
    {
        // Make sure we have an audio receiver that was the registered.
        if (InterstitialHelperBase.audioReceiver == null) return;

        // Attempt to unregister any previously regstered audio service state change receiver.
        try
        {
            channelManager.unregisterReceiver(InterstitialHelperBase.audioReceiver);
        }
        catch (IllegalArgumentException e)
        {
            Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
            e.printStackTrace();
        }

        // Forget the audio receiver we unregistered.
        InterstitialHelperBase.audioReceiver = null;
    }

    static Context appContext;

    // The broadcast receiver that listens for audio player state changes.
    static AudioServiceReceiver audioReceiver;

    // The local broadcast manager the audio receiver is registered with.
    static LocalBroadcastManager channelManager;

    // Static items used for keeping the audio item reported when playback pauses.
    static boolean awaitingAudioItem;
    /**
     * Static, so it is shared by every helper instance and outlives any single activity.
     */
    static AudioItem pendingItem;

    // Action to run once the interstitial no longer blocks it.
    private Runnable pendingAction;

    protected abstract boolean isAdLoaded();

    protected abstract int getState();

    protected abstract boolean tryShow();

    protected abstract void resetState();

    boolean autoShowEnabled = true;

    protected void onReady() {}

    /**
     * After a load, the waiting action runs only if the ad failed or was already closed. AdHelper
     * is told the interstitial is done either way.
     */
    protected final void completeLoad()
    {
        if (getState() == LoadState.FAILED || getState() == LoadState.CLOSED) runPendingAction();
        AdHelper.onInterstitialDone();
    }

    /**
     * Only a closed ad releases the waiting action; any other state keeps it for a later call.
     */
    protected final void completeShow()
    {
        if (getState() == LoadState.CLOSED) runPendingAction();
        AdHelper.onInterstitialDone();
    }

    protected abstract boolean isReady();

    protected abstract boolean showInActivity(Activity activity);

    /**
     * The action is cleared after it runs, so each staged action runs at most once.
     */
    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Stages runnable and tries to show the ad. The action runs now when the ad is idle, cannot
     * show, or is already shown; otherwise it waits for completeShow or completeLoad. Returns false
     * when the ad is idle, else the result of tryShow.
     */
    public final boolean showThen(Runnable runnable)
    {
        // Stage the action for later - note that the current pending action will be lost.
        pendingAction = runnable;

        // Just execute the action immediately if the ad is idle; no ad is shown then.
        if (getState() == LoadState.IDLE)
        {
            runPendingAction();
            AdHelper.onInterstitialDone();
            return false;
        }

        // Try to show the ad.
        final boolean isShowing = tryShow();
        if (!isShowing || getState() == LoadState.SHOWN)
        {
            // Ad could not show or is already in the shown state.
            runPendingAction();
            AdHelper.onInterstitialDone();
        }

        // Return whether the ad appeared to show or not.
        return isShowing;
    }
}
