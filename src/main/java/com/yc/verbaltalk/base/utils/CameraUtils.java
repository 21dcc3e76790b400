/*
 * Turns an image uri into a File that can be read directly. A file uri maps straight to its path;
 * any other uri is streamed through the content resolver into one fixed file name in the cache
 * directory.
 */
package com.yc.verbaltalk.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraUtils {

    private static final String TAG = "CameraUtils";

    /**
     * uri 所指的图片文件：file uri 就是它自己的文件，content uri 复制到应用的缓存目录。读不出来时返回 null。
     */
    public static File uriToFile(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The name is fixed, so each call overwrites the copy made by the previous call; use the
        // result before calling again.
        File file = new File(context.getCacheDir(), "upload.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e(TAG, "uriToFile: " + uri, e);
            return null;
        }
        return file;
    }
}
