// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served; see stubs/README.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

/** Replacements for the images of named sprites, and texts drawn over them. */
public class SVGADynamicEntity {
    final Map<String, Bitmap> dynamicImages = new HashMap<String, Bitmap>();
    final Map<String, String> dynamicTexts = new HashMap<String, String>();
    final Map<String, TextPaint> dynamicTextPaints = new HashMap<String, TextPaint>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }

    /** Loads the image from a URL or a local file path in the background and uses it once decoded. */
    public void setDynamicImage(final String path, final String forKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    try {
                        java.io.InputStream in = new java.net.URL(path).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (java.io.IOException e) {
                        bitmap = null;
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(path);
                }
                if (bitmap != null) {
                    synchronized (SVGADynamicEntity.this) {
                        dynamicImages.put(forKey, bitmap);
                    }
                }
            }
        }).start();
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicTexts.put(forKey, text);
        dynamicTextPaints.put(forKey, textPaint);
    }

    synchronized Bitmap image(String key) {
        return dynamicImages.get(key);
    }
}
