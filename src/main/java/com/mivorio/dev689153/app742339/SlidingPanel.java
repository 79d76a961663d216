/*
 * A LinearLayout that shows and hides itself by sliding vertically, with its duration read from a
 * layout attribute. setExpanded keeps a single expanded flag and turns repeated calls into no-ops.
 * Expanding pins the panel to the bottom of a RelativeLayout parent and slides it up from its own
 * height. Collapsing slides it down with a fade and sets GONE only in hideListener once the
 * animation ends. SavedState carries one int through a Parcel.
 */
package com.mivorio.dev689153.app742339;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout {
    private int duration = 300;
    private boolean expanded = false;
    private Animation fadeAnimation = null;

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A missing duration attribute falls back to 300 ms, and the TypedArray is recycled once
        // the value has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
        this.duration = a.getInt(R.styleable.SlidingPanel_duration, 300);

        a.recycle();

        // Loaded once and reused for every animated collapse.
        this.fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }

    public final void setExpanded(boolean expanded, boolean animated) {
        // Returning early keeps a second identical call from restarting an animation that is
        // already running or from re-applying layout params.
        if (expanded == this.expanded) {
            return;
        }
        // True when any part of the panel is currently on screen. Collapsing animates only in that
        // case and otherwise hides the panel at once.
        boolean oVisible = getLocalVisibleRect(new Rect());
        TranslateAnimation aTrans = null;
        AnimationSet aSet = new AnimationSet(true);
        this.expanded = expanded;

        if (this.expanded) {
            // Expanding by sliding up
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Replaces the layout params with RelativeLayout params, so this path expects a
            // RelativeLayout parent: full parent width, pinned to the bottom edge.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            setLayoutParams(params);
            setVisibility(View.VISIBLE);

            if (animated) {
                // Starts one full height lower and rises to its resting place, so a 200 px panel
                // moves from y+200 to y. getHeight is the last laid-out height, which is 0 before
                // the first layout, so no slide is seen then.
                aTrans = new TranslateAnimation(0.0f, 0.0f, (float) this.getHeight(), 0.0f);
            }
        } else {
            // Collapsing
            if (animated && oVisible) {
                // Still visible. Slide down off screen
                aTrans = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) this.getHeight());
                // GONE waits for the end of the slide; setting it now would hide the panel before
                // the animation could be seen.
                aTrans.setAnimationListener(hideListener);
                // Added to the same set so the fade shares the duration and interpolator set
                // below.
                aSet.addAnimation(fadeAnimation);
            } else {
                setVisibility(View.GONE);
            }
        }

        // aTrans stays null when not animated or when collapsing off screen, so no animation
        // starts in those cases.
        if (animated && aTrans != null) {
            aSet.addAnimation(aTrans);
            aSet.setDuration(duration);
            // A factor of 1.0 starts slowly and speeds up toward the end.
            aSet.setInterpolator(new AccelerateInterpolator(1.0f));
            startAnimation(aSet);
        }
    }

    Animation.AnimationListener hideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation anim) {
            setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation anim) {
        }

        @Override
        public void onAnimationStart(Animation anim) {
        }
    };

    /**
     * The int is written after the superclass state and must be read back in the same order.
     */
    static class SavedState extends BaseSavedState {
        int savedValue;

        private SavedState(Parcel in) {
            super(in);
            this.savedValue = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.savedValue);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
