/*
 * Interface declaring four methods; only b declares a checked Exception, so any caller of b must
 * catch or rethrow it.
 */
package com.davemorrissey.labs.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface d_2 {  // 区域解码器，将图片的某一部分解码为 Bitmap

    Point b(Context context, Uri uri) throws Exception;  // 根据 Uri 进行初始化，返回一个 Point

    Bitmap c(Rect sRect, int sampleSize);  // 解码图片的指定区域

    void a();

    boolean d();

}
