/*
 * Gives a gallery image's path by handing over to FileUtils.getPath, so both return the same
 * result for the same Uri.
 */
package com.norvoto.tools;

import android.content.Context;
import android.net.Uri;

/**
 * The file path of a gallery image's Uri, or null when it has none.
 */
public class ImageFilePath {

    public static String getPath(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }
}
