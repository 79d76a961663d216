package com.mivorio.dev689153.app742339;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a
{
    @Override
    public final void a(GlideBuilder builder)
    {
        // ARGB_8888 takes 4 bytes per pixel, twice RGB_565, but keeps alpha.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
