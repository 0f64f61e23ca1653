/*
 * Turns a Uri into a File. A file: Uri maps straight to its path. Any other Uri is copied into the
 * app cache directory under its display name, and null is returned if the copy fails.
 */
package com.example.mobilefibre.mbingobaptisthospital.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static File getFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = uri.getLastPathSegment();
        // Asks the ContentResolver for the display name; with no cursor, no row or a null name,
        // the last path segment stays as the name.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // new File(name).getName() keeps only the final part, e.g. "a/b.pdf" becomes "b.pdf" in
        // the cache directory, replacing any cached file of that name.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Any IOException while opening or copying returns null instead of throwing.
            return null;
        }
        return file;
    }
}
