/*
 * Serves files in the app's cache directory under content uris, so another app that is granted a
 * uri can open it for reading or writing. newUri makes a uri whose last path segment is a fresh
 * file name, and openFile maps that segment back to the same cache file. Only openFile and getType
 * do work; the table operations answer null or zero.
 */
package com.yc.verbaltalk.base.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 拍照、裁剪的输出文件：放在应用的缓存目录里，以 content uri 交给相机和裁剪程序读写
 */
public class PhotoProvider extends ContentProvider {

    /**
     * 缓存目录里一个新文件的 uri
     */
    public static Uri newUri(Context context, String prefix) {
        // Example: prefix "crop" at time 1234 gives .../crop1234.jpg under the authority of the
        // package name plus ".photo".
        return Uri.parse("content://" + context.getPackageName() + ".photo/" + prefix + System.currentTimeMillis() + ".jpg");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
