/*
 * Immutable width and height pair for a camera preview. Sizes are ordered by area but are equal
 * only when both dimensions match.
 */
package com.alibaba.security.biometrics.build;

/**
 * 预览大小。
 */
public class PreviewSize implements Comparable<PreviewSize> {

    public final int width;
    public final int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int compareTo(PreviewSize another) {
        // Returns the other size's area minus this one's, so larger sizes sort first: 1920x1080
        // against 1280x720 gives 921600 - 2073600, which is negative. Equal areas compare as 0, so
        // a TreeSet keeps only one of 1280x720 and 720x1280.
        return another.width * another.height - width * height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof PreviewSize) {
            PreviewSize size = (PreviewSize) obj;
            return width == size.width && height == size.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    public int getWidth() {
        return width;
    }
}
