package com.seltanex.soltefen.helper.ImageLoader;

import android.graphics.Bitmap;

/**
 * The outcome of one image load.
 */
public interface ImageLoaderListener {

    void OnImageLoaderSuccess(String imagePath, Bitmap bitmap);

    void OnImageLoaderFail(String imagePath, int failType);
}
