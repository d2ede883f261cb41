/*
 * Reduces a width and height by their greatest common divisor and compares preview sizes against
 * the reduced pair. of() reduces once, matches() reduces the size on each call, and equals and
 * hashCode use the reduced pair, so ratios built from different sizes of the same shape are equal.
 */
package com.alibaba.security.biometrics.camera.size;

import com.alibaba.security.biometrics.build.PreviewSize;

/**
 * A width:height ratio in lowest terms, so 1920x1080 and 1280x720 are both 16:9.
 */
public class AspectRatio {

    public final int x;

    public final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        // gcd is 0 only when both inputs are 0, and the 0:0 pair is kept to avoid dividing by
        // zero.
        if (gcd != 0) {
            x /= gcd;
            y /= gcd;
        }
        return new AspectRatio(x, y);
    }

    private static int gcd(int a, int b) {
        a = Math.abs(a);
        b = Math.abs(b);
        // For example, gcd(1920, 1080) has remainders 840, 240, 120 and 0, giving 120, so
        // 1920x1080 becomes 16:9.
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    /**
     * True when the size has exactly this ratio.
     */
    public boolean matches(PreviewSize size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        if (gcd == 0) {
            return false;
        }
        return x == size.getWidth() / gcd && y == size.getHeight() / gcd;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio other = (AspectRatio) o;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        // Rotates x by 16 bits before XOR with y, so 16:9 and 9:16 hash differently.
        return y ^ ((x << (Integer.SIZE / 2)) | (x >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
