/*
 * Declares bitmap decoding and image loading into ImageViews; BaseController supplies
 * PicassoImageLoader instances for it. Loaders that report completion pass a Boolean through
 * DataCallback, while loadBitmap delivers the Bitmap itself through DataCallback.
 */
package com.app.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import lib.core.image.ImageTransforms;

public interface ImageController {

    /**
     * 生成缩略图
     * @param imagePath
     * @return
     */
    public Bitmap decodeBitmap(String imagePath);

    public void loadImageSimple(String path, ImageView imageView);

    public void loadImageCircle(String path, ImageView imageView, boolean delay);

    public void loadImageWithPlaceholder(String path, ImageView imageView, int placeholderId, DataCallback<Boolean> callback);

    public void loadImageWithCallback(String path, ImageView imageView, boolean delay, DataCallback<Boolean> callback);

    public void loadImageWithRadius(String path, ImageView imageView, boolean delay, int radius, DataCallback<Boolean> callback);

    /**
     * height comes before width; both are int, so swapped arguments still compile.
     */
    public void loadImageSized(String path, ImageView imageView, int height, int width, DataCallback<Boolean> callback);

    public void loadBitmap(String path, DataCallback<Bitmap> callback);


    /**
     * Returns its Bitmap directly, unlike loadBitmap, which delivers through a callback.
     */
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius);

    public void loadImageWithTransform(String path, ImageView imageView, int placeholderId, ImageTransforms.ImageScaleType scaleType, int radius, DataCallback<Boolean> callback);

    public void loadImageFit(String path, ImageView imageView);

}
