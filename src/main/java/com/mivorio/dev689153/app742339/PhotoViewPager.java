/*
 * A ViewPager with one extra field and only the two-argument constructor, which is the one layout
 * inflation uses.
 */
package com.mivorio.dev689153.app742339;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager. currentTarget is the view a page gesture is aimed at; the viewer clears it
 * when a page is selected.
 */
public class PhotoViewPager extends ViewPager
{
    /**
     * Package access, so classes in this package can set and clear it directly.
     */
    View currentTarget;

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
