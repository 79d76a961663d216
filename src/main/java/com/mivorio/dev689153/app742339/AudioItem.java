/*
 * A Parcelable with no fields: writeToParcel writes nothing and CREATOR reads nothing back, so
 * every item that crosses a parcel arrives as a new, empty AudioItem.
 */
package com.mivorio.dev689153.app742339;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio item sent with the audio player's state broadcasts.
 */
public class AudioItem implements Parcelable
{
    @Override
    public int describeContents()
    {
        // No file descriptors are carried, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
    {
        @Override
        public AudioItem createFromParcel(Parcel source)
        {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };
}
