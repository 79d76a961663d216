/*
 * Only insert and query do work. insert appends the _data path and returns the URI with the new
 * row's id. query looks a path up and returns its id, so a second save can find the row for a path
 * already stored. Types, deletes and updates do nothing.
 */
package com.mivorio.dev689153.app742339;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Android's part that Robolectric lacks: a media provider for the "media" authority, keeping the
 * _data path of each image row; a row's _id is its place in the list plus one.
 */
public class MediaProvider extends ContentProvider
{
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
        // Only the first selection argument is read, and it is taken as the path. A path not yet
        // inserted gives an empty cursor.
        int index = paths.indexOf(selectionArgs[0]);
        if (index >= 0) cursor.addRow(new Object[] {index + 1});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        paths.add(values.getAsString("_data"));
        // The id is the list size after adding, so the second insert returns a URI ending in /2.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
