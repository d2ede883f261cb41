/*
 * Content provider whose only job is to install crash handling when it is created; the data
 * methods are stubs that return null or zero.
 */
package com.app.crash;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CaocInitProvider extends ContentProvider
{
    @Override
    public boolean onCreate()
    {
        // Android creates registered providers during process startup, before
        // Application.onCreate, so crash handling gets installed without any call from app code.
        CrashReportHelper.install(getContext());
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs)
    {
        // Stubs: no data is stored, so delete and update always report zero rows.
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri)
    {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values)
    {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sortOrder)
    {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection, @Nullable String[] selectionArgs)
    {
        return 0;
    }
}
