/*
 * Robolectric tests of small parts of the app: SlidingPanel's slide, TintableImageView's state
 * tint, IntentHelper's single start, when InterstitialHelperBase releases a staged action, and its
 * static audio receiver. The tests drive these parts by direct calls, by stepping an animation's
 * clock by hand, or by synchronous local broadcasts. They then check visibility, colour filters or
 * the order of recorded runs. The audio test sets the static fields of InterstitialHelperBase
 * itself.
 */
package com.mivorio.dev689153.app742339;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartsTest
{
    /**
     * JUnit creates a new instance for every test method, so each test gets its own activity,
     * already created, started and resumed.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private static AttributeSet attrs(int attr, String value)
    {
        return Robolectric.buildAttributeSet().addAttribute(attr, value).build();
    }

    // An interstitial whose state and show result the test sets.
    private static final class Interstitial extends InterstitialHelperBase
    {
        /**
         * Starts as IDLE, so isAdLoaded is false until a test picks another state; tryShow,
         * isReady and showInActivity all just report shows.
         */
        int state = LoadState.IDLE;
        boolean shows;

        @Override protected boolean isAdLoaded() { return state != LoadState.IDLE; }
        @Override protected int getState() { return state; }
        @Override protected boolean tryShow() { return shows; }
        @Override protected void resetState() { state = LoadState.IDLE; }
        @Override protected boolean isReady() { return shows; }
        @Override protected boolean showInActivity(Activity activity) { return shows; }
    }

    @Test
    public void slidingPanelSlidesUpAndOutAtTheBottom()
    {
        RelativeLayout parent = new RelativeLayout(activity);
        // The duration attribute sets a 120 ms slide, and the minimum height gives the panel 40
        // pixels to slide.
        SlidingPanel panel = new SlidingPanel(activity, attrs(R.attr.duration, "120"));
        panel.setMinimumHeight(40);
        parent.addView(panel);
        activity.setContentView(parent);
        panel.setExpanded(true, true);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        shadowOf(activity.getMainLooper()).idle();

        panel.setExpanded(false, true);
        Animation slide = panel.getAnimation();
        assertEquals(120, slide.getDuration());
        // Sizes the slide for a 320 by 40 panel in a 320 by 470 parent. The first
        // getTransformation call then fixes the start time at 0, and the panel must still be
        // visible.
        slide.initialize(320, 40, 320, 470);
        slide.getTransformation(0, new Transformation());
        assertEquals(View.VISIBLE, panel.getVisibility());
        // At 121 ms the 120 ms slide has ended, and only now is the panel expected to be GONE.
        slide.getTransformation(121, new Transformation());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void slidingPanelHidesAtOnceAndIgnoresItsCurrentState()
    {
        SlidingPanel offScreen = new SlidingPanel(activity, null);
        offScreen.setExpanded(false, true);
        // A collapse before any expand is expected to leave the panel visible.
        assertEquals(View.VISIBLE, offScreen.getVisibility());
        offScreen.setExpanded(true, true);
        assertEquals(300, offScreen.getAnimation().getDuration());
        offScreen.setExpanded(false, true);
        // After an expand, an animated collapse of this unattached panel is expected to hide it at
        // once.
        assertEquals(View.GONE, offScreen.getVisibility());
        offScreen.setExpanded(true, false);
        offScreen.setExpanded(false, false);
        assertEquals(View.GONE, offScreen.getVisibility());
    }

    @Test
    public void tintableImageViewTintsForItsState()
    {
        // A colour state list as tint makes the SRC_IN filter follow the view state: the enabled
        // colour first, then the disabled one after setEnabled(false).
        TintableImageView listTinted = new TintableImageView(activity, attrs(R.attr.tint, "@color/abc_primary_text_material_dark"));
        int enabled = activity.getColor(R.color.primary_text_default_material_dark);
        assertEquals(new PorterDuffColorFilter(enabled, PorterDuff.Mode.SRC_IN), listTinted.getColorFilter());
        listTinted.setEnabled(false);
        int disabled = activity.getColor(R.color.primary_text_disabled_material_dark);
        assertEquals(new PorterDuffColorFilter(disabled, PorterDuff.Mode.SRC_IN), listTinted.getColorFilter());

        TintableImageView colourTinted = new TintableImageView(activity, attrs(R.attr.tint, "#FF112233"));
        assertEquals(new PorterDuffColorFilter(0xFF112233, PorterDuff.Mode.SRC_IN), colourTinted.getColorFilter());
    }

    @Test
    public void openingAScreenRunsTheStagedActionOnce()
    {
        IntentHelper.startActivity(activity, new Intent(activity, Gallery127584.class));
        assertEquals(Gallery127584.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes what it returns, so null here proves there was only one
        // start.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void interstitialReleasesTheActionOnlyInTheRightStates()
    {
        final List<String> runs = new ArrayList<>();
        Interstitial ad = new Interstitial();
        ad.state = LoadState.FAILED;
        ad.shows = true;
        assertTrue(ad.showThen(new Runnable() { @Override public void run() { runs.add("first"); } }));
        // Neither a completeShow while FAILED nor a completeLoad while SHOWN may run the held
        // action.
        ad.completeShow();
        ad.state = LoadState.SHOWN;
        ad.completeLoad();
        assertEquals(0, runs.size());
        ad.state = LoadState.CLOSED;
        ad.completeShow();
        ad.completeShow();
        // The first completeShow in CLOSED runs the held action; the second must not, so "first"
        // appears once.
        assertEquals("[first]", runs.toString());

        ad.showThen(new Runnable() { @Override public void run() { runs.add("loading"); } });
        ad.state = LoadState.FAILED;
        ad.completeLoad();
        ad.state = LoadState.SHOWN;
        assertTrue(ad.showThen(new Runnable() { @Override public void run() { runs.add("shown"); } }));
        ad.state = LoadState.IDLE;
        assertFalse(ad.showThen(new Runnable() { @Override public void run() { runs.add("idle"); } }));
        ad.state = LoadState.CLOSED;
        ad.shows = false;
        assertFalse(ad.showThen(new Runnable() { @Override public void run() { runs.add("unshown"); } }));
        // Every later action ran exactly once, in staging order. showThen answered true for SHOWN
        // with an ad that shows, and false for IDLE or for an ad that will not show.
        assertEquals("[first, loading, shown, idle, unshown]", runs.toString());
    }

    @Test
    public void audioReceiverKeepsThePausedItemOnlyWhileAwaited()
    {
        LocalBroadcastManager channel = LocalBroadcastManager.getInstance(activity);
        InterstitialHelperBase.channelManager = channel;
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // Unregistering a receiver that was never registered must not fail, and it must null the
        // static field.
        InterstitialHelperBase.unregisterAudioReceiver();
        assertNull(InterstitialHelperBase.audioReceiver);

        AudioItem kept = new AudioItem();
        InterstitialHelperBase.pendingItem = kept;
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // Registered by hand and stored in the static field, so that unregisterAudioReceiver at
        // the end has this receiver to remove.
        channel.registerReceiver(receiver, new android.content.IntentFilter(""));
        InterstitialHelperBase.audioReceiver = receiver;
        // sendBroadcastSync delivers on this thread before returning. With no wait set yet in this
        // test, Paused must leave the pending item in place.
        channel.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
        assertSame(kept, InterstitialHelperBase.pendingItem);

        InterstitialHelperBase.awaitingAudioItem = true;
        channel.sendBroadcastSync(new Intent("").putExtra("", "Playing"));
        // Playing does not end the wait; the next Paused does.
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
        channel.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.awaitingAudioItem);

        InterstitialHelperBase.unregisterAudioReceiver();
        InterstitialHelperBase.awaitingAudioItem = true;
        // Once unregistered, the receiver misses this Paused, so the flag stays set.
        channel.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
    }
}
