/*
 * Stand-in for Firebase ML Vision's input image (com.google.firebase.ml.vision.common). It only
 * holds the bitmap or the URI; fromFilePath checks that the URI can be opened, as an unreadable
 * one throws IOException.
 */
package com.google.firebase.ml.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class FirebaseVisionImage {

    private final Bitmap bitmap;
    private final Uri uri;

    private FirebaseVisionImage(Bitmap bitmap, Uri uri) {
        this.bitmap = bitmap;
        this.uri = uri;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        return new FirebaseVisionImage(bitmap, null);
    }

    public static FirebaseVisionImage fromFilePath(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        in.close();
        return new FirebaseVisionImage(null, uri);
    }
}
