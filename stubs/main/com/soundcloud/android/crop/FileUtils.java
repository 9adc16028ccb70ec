/*
 * Stand-in for the file helpers the shell expects beside the image-crop library; the served build
 * has none.
 */
package com.soundcloud.android.crop;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    /** The file behind a file uri, or behind a media uri (its _data column); null if none. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Copies src over dst, making dst's folder if needed. */
    public static void copyFile(String src, String dst) throws IOException {
        File to = new File(dst);
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        Files.copy(new File(src).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
