/*
 * Stand-in for the image-crop library's CropUtil: the served build keeps it package-private and
 * has no exifToDegrees, which the shell calls.
 */
package com.soundcloud.android.crop;

import android.media.ExifInterface;

public class CropUtil {

    /** The clockwise turn an EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
