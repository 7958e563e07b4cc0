/*
 * Runs SDK setup from a ContentProvider's onCreate, which Android calls on the main thread while
 * the app process starts, before Application.onCreate.
 */
package com.jalriria.playlinksdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Android creates this provider at app start; it creates the SDK's manager and its components.
 * It serves no content.
 */
public class PSPlaylinkInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // getContext is set by the time onCreate runs, which is why setup happens here and not in
        // the constructor.
        PSPlaylinkManager.internalInstance(getContext());
        // Returning true tells Android the provider loaded; the other methods return null or zero
        // because nothing is ever stored.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
