/*
 * A one-method callback that receives the tapped grid item's position.
 */
package com.mivorio.dev689153.app742339;

/**
 * Told which grid position the user tapped.
 */
public interface OnItemClickListener
{
    void openPhoto(int position);
}
