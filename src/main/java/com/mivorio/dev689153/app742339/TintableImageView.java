/*
 * An ImageView that tints its drawable with a colour filter taken from a ColorStateList supplied
 * by the tint attribute, blended in SRC_IN mode. The constructors resolve the attribute once.
 * After that, each drawable-state change picks the colour for the new state, but only when the
 * list varies by state.
 */
package com.mivorio.dev689153.app742339;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {
    private ColorStateList tintList;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(context, attrs, defStyle);
    }

    /**
     * A resource reference is resolved through AppCompatResources. An inline colour is read with
     * getColorStateList. A Resources.NotFoundException is swallowed, which leaves the view
     * untinted.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (context != null) {
            try {
                TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyle, 0);
                int resId = a.getResourceId(R.styleable.TintableImageView_tint, 0);

                if (resId != 0) {
                    tintList = android.support.v7.content.res.AppCompatResources.getColorStateList(context, resId);
                } else {
                    tintList = a.getColorStateList(R.styleable.TintableImageView_tint);
                }

                a.recycle();
                applyTint();
            } catch (Resources.NotFoundException ignored) {
            }
        }
    }

    private void applyTint() {
        if (tintList != null) {
            // Picks the colour for the current state such as pressed or focused, or transparent
            // when no state in the list matches. SRC_IN fills the drawable's opaque shape with
            // that colour.
            int color = tintList.getColorForState(getDrawableState(), Color.TRANSPARENT);
            setColorFilter(color, tintMode);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A stateless list always yields the same colour, so only stateful lists are applied again
        // here.
        if (tintList != null && tintList.isStateful()) {
            applyTint();
        }
    }
}
