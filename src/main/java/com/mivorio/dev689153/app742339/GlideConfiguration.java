/*
 * Configures Glide so decoded images prefer the 32-bit ARGB_8888 format, and registers no custom
 * components.
 */
package com.mivorio.dev689153.app742339;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Left empty, so Glide keeps its default loaders and decoders.
     */
    @Override
    public final void registerComponents(Context context, Glide glide)
    {
    }
}
