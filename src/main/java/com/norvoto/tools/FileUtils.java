/*
 * Turns a Uri from a file picker or gallery into a path on disk: file Uris give their path
 * directly, and every other Uri is asked of its content provider for the data column.
 */
package com.norvoto.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked file's Uri into a file path.
 */
public class FileUtils {

    /**
     * A file Uri gives its path; a content Uri gives the provider's data column. Null when the
     * provider has no path for it.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only the "file" scheme is read directly; content and other schemes go through the query.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks for the data column alone, which a provider may fill with the file's path.
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Throws if the provider has no such column; the catch below turns that into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // Any failure of the query is logged and the method falls through to null.
            Logger.log("FileUtils", e.getMessage());
        }
        return null;
    }
}
