/*
 * Stand-in for the image-crop library's entry point (com.soundcloud.android.crop), with the members
 * the shell calls. The served build lacks some of them, so the library's part is written here:
 * CropImageActivity does the crop, without the library's interactive frame.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {
    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;
    static final String EXTRA_SQUARE = "square";

    private final Intent intent = new Intent();

    private Crop(Uri source, Uri destination) {
        intent.setData(source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop asSquare() {
        intent.putExtra(EXTRA_SQUARE, true);
        return this;
    }

    /** The result comes to the activity's onActivityResult with REQUEST_CROP. */
    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
