/*
 * Each page is built from the arguments set in newInstance, so the pager can recreate it from
 * saved state. The image cache is passed in directly and fetched again from the shared instance
 * when it is missing. The photo comes from the cache at once, or from an ImageLoadTask that fills
 * it in later. The caption panel's open state lives in the arguments, so a rebuilt view opens the
 * same way. setCaptionsVisible may be called at any time; while no view exists it only updates the
 * arguments.
 */
package com.mivorio.dev689153.app742339;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, and its title and caption in a sliding panel at the bottom.
 */
public class PhotoViewerFragment extends Fragment
{
    private ImageCache imageCache;
    private SlidingPanel captionPanel;

    static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageCache imageCache)
    {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("assetPath", assetPath);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionsVisible", captionsVisible);
        fragment.setArguments(args);
        // The cache is held in a field, not in the bundle, so it is lost when the fragment is
        // recreated.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View page = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString("assetPath");

        // A page restored by the pager was not made by newInstance.
        if (imageCache == null) imageCache = ImageCache.getInstance(getActivity());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The tag tells ImageLoadTask that this view still wants this path. On a cache hit the tag
        // is cleared at once because no load is pending.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null)
        {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // A long press on the photo opens the viewer's context menu.
        getActivity().registerForContextMenu(photo);

        ((TextView) page.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) page.findViewById(R.id.caption)).setText(args.getString("caption"));
        captionPanel = (SlidingPanel) page.findViewById(R.id.caption_panel);
        // There is no animation while the view is built; the panel simply starts open or closed.
        captionPanel.setExpanded(args.getBoolean("captionsVisible"), false);
        return page;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the reference makes setCaptionsVisible skip the panel while the view is gone.
        captionPanel = null;
    }

    void setCaptionsVisible(boolean visible, boolean animated)
    {
        // Updating the arguments first means a view built later opens in the new state.
        getArguments().putBoolean("captionsVisible", visible);
        if (captionPanel != null) captionPanel.setExpanded(visible, animated);
    }
}
