/*
 * Loads image files into memory for display or upload. decodeSampledBitmapFromFile first reads
 * only the size to choose a sampling factor and then decodes, and createBitMap then turns the
 * result upright from the file's EXIF orientation. They are meant to run in that order on the same
 * path.
 */
package com.norvoto.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Decoding of picked and captured images.
 */
public class BitmapUtils {

    /**
     * Decodes the file with the largest power-of-two sampling that keeps it at least reqWidth x
     * reqHeight. Null when the file is not an image.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds only: fills outWidth and outHeight without allocating pixels, so a large file
        // costs nothing here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For example a 4000 x 3000 file with a request of 1000 x 750 goes to 2 (2000 x 1500 is
        // still large enough), then to 4 (1000 x 750 just fits) and stops before 8, since 500 x
        // 375 would be too small.
        while (options.outHeight / (sampleSize * 2) >= reqHeight && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        // A power of two, so the decoder divides each side exactly by this factor.
        options.inSampleSize = sampleSize;
        // Must be reset, or the second decode would again return only the size and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Turns the decoded bitmap upright by the file's EXIF orientation. Null when there is no
     * bitmap.
     */
    public static Bitmap createBitMap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            // Any orientation other than plain 90, 180 or 270 degrees, including mirrored ones,
            // leaves degrees at 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // An unreadable EXIF block is only logged; degrees stays 0 and the bitmap is returned
            // as it came.
            Logger.log("BitmapUtils", e.getMessage());
        }
        // Returns the same object, so the caller must not treat the result as a copy.
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Makes a new rotated bitmap, with width and height swapped for 90 and 270; the true flag
        // smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
