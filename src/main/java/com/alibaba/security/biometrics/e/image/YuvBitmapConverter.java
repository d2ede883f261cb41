/*
 * Turns an NV21 camera frame into an upright ARGB_8888 Bitmap: frameToBitmap reads the frame's
 * bytes, size and angle, yuv420spToBitmap allocates a pixel buffer, has yuv420spToArgb fill it and
 * wraps it in a Bitmap, and frameToBitmap then rotates the result by the frame angle.
 */
package com.alibaba.security.biometrics.e.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.service.build.MessageBuilder;

import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * 将 yuv420sp 格式的图片转换成 Bitmap
 */
public class YuvBitmapConverter {

    public static Bitmap frameToBitmap(AbstractFrameDetector frame) {
        byte[] data = frame.getImageBytes();
        int width = frame.getImageWidth();
        int height = frame.getImageHeight();
        // The angle is truncated to int, and only exactly 90 or 270 rotate; any other value
        // returns the bitmap unrotated.
        int rotation = (int) frame.getRotationAngle();
        Bitmap bitmap = yuv420spToBitmap(data, width, height);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // 对图像进行旋转
            if (rotation == 270) {
                Matrix matrix = new Matrix();
                matrix.preRotate(270);
                // Rotating by 90 or 270 swaps the dimensions, so a 640x480 frame becomes a 480x640
                // bitmap; filtering is on.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth()
                        , bitmap.getHeight(), matrix, true);
            } else if (rotation == 90) {
                Matrix matrix = new Matrix();
                matrix.preRotate(90);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth()
                        , bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    /**
     * Convert image data to Bitmap. Only support NV21 or YUV420sp format.
     *
     * @param data        image data, NV21 or YUV420sp.
     * @param imageWidth  image width.
     * @param imageHeight image height.
     * @return ARGB_8888 Bitmap.
     */
    public static Bitmap yuv420spToBitmap(byte[] data, int imageWidth, int imageHeight) {
        // Pads each row so width*3 reaches a multiple of four; width 641 gives 1923 % 4 = 3, so
        // padding 1. The extra bytes stay zero, since the bitmap takes width*height*4 bytes from
        // the front.
        int alignment = (imageWidth * 3) % 4 != 0 ? 4 - (imageWidth * 3) % 4 : 0;
        byte[] rgbData = new byte[imageHeight * (imageWidth * 4 + alignment)];
        yuv420spToArgb(rgbData, data, imageWidth, imageHeight);
        // argb data to bitmap
        ByteBuffer buf = ByteBuffer.wrap(rgbData);
        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buf);
        return bitmap;
    }

    // 将 NV21 数据转换为 RGBA 字节序的像素数据
    public static void yuv420spToArgb(byte[] rgb_buf, byte[] yuv420sp, int width, final int height) {
        final int frameSize = width * height;
        Objects.requireNonNull(rgb_buf, "buffer 'rgbBuf' is null");
        if (rgb_buf.length < frameSize * 3) {
            throw new IllegalArgumentException(MessageBuilder.create("buffer 'rgbBuf' size ")
                    .append(rgb_buf.length).append(" < minimum ").append(frameSize * 3).toString());
        }

        Objects.requireNonNull(yuv420sp, "buffer 'yuv420sp' is null");

        if (yuv420sp.length < frameSize * 3 / 2) {
            throw new IllegalArgumentException(MessageBuilder.create("buffer 'yuv420sp' size ")
                    .append(yuv420sp.length).append(" < minimum ").append(frameSize * 3 / 2).toString());
        }

        // i walks both the Y plane and the output pixels, so pixel i is written at byte i*4.
        int i = 0;
        for (int j = 0; j < height; j++) {
            // The chroma plane starts right after the Y plane, and each chroma row serves two
            // image rows, hence j >> 1.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int k = 0; k < width; k++) {
                int y = 0xff & (yuv420sp[i]);
                y -= 16;
                if (y < 0) {
                    y = 0;
                }
                // Each V, U pair, read in that order at an even column, is reused for the
                // following odd column.
                if ((k & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }
                // Fixed-point math with ten fractional bits: clamping to 262143 and shifting by 10
                // gives 0 to 255. For Y 235 and U, V 128, y is 219, so r, g and b are 261048 and
                // each byte is 254.
                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);
                r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
                g = (g < 0) ? 0 : ((g > 262143) ? 262143 : g);
                b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);
                int finalIndex = i * 4;
                rgb_buf[finalIndex + 0] = (byte) (r >> 10);
                rgb_buf[finalIndex + 1] = (byte) (g >> 10);
                rgb_buf[finalIndex + 2] = (byte) (b >> 10);
                rgb_buf[finalIndex + 3] = (byte) 255;
                i++;
            }
        }
    }
}
