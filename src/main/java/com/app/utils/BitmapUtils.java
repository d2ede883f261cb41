/*
 * Loads images from file paths, content URIs or HTTP(S) URLs into bitmaps kept near a requested
 * size, and also captures views, scales bitmaps and saves them as JPEG files. decodeSampledBitmap
 * is the main path: openStream picks a source by URI scheme, readImageSize reads only the bounds,
 * getImageRotation reads the orientation, calculateInSampleSize picks an integer subsample factor,
 * and decodeStreamWithRetry reopens the source, decodes it and lets scaleAndRotate fit and turn
 * the result. Each stage opens its own stream, because the bounds pass consumes the one it reads.
 * The class keeps no mutable state and all its methods are static.
 */
package com.app.utils;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import com.app.model.RuntimeData;
import com.app.util.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BitmapUtils {

    /**
     * Used by saveBitmapToFile when external storage is mounted; both directory constants end in a
     * slash so a file name can be appended directly.
     */
    private final static String SDCARD_PIC_DIR = "/sdcard/dskqxt/pic/";
    /**
     * Appended to the app's internal files directory when external storage is not mounted.
     */
    private final static String APP_PIC_DIR = "/dskqxt/pic/";

    /**
     * 关闭IO流
     *
     * @param closeable
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is accepted so callers can pass a stream that failed to open without checking
        // first.
        if (closeable == null) {
            return;
        }
        // Catches Throwable, so even errors raised by close are swallowed.
        try {
            closeable.close();
        } catch (Throwable ignored) {
            // ignore
        }
    }

    /**
     * Returns the ratio by which the side that overflows most exceeds its limit, rounded up, so
     * neither decoded side exceeds the request. Any rotation other than 0 or 180 swaps the limits,
     * because the stored width becomes the final height. Example: 4000x3000 with limits 1200x1200
     * at rotation 0 gives max(3.33, 2.5) = 3.33, which rounds up to 4. Any positive ratio gives at
     * least 1.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight, int rotation) {
        double sampleSize;

        // If we are rotating the image, swap the sides to match what the final will be
        if (rotation == 0 || rotation == 180) {
            sampleSize = Math.max((double) width / (double) reqWidth, (double) height / (double) reqHeight);
        } else {
            sampleSize = Math.max((double) width / (double) reqHeight, (double) height / (double) reqWidth);
        }

        return (int) Math.ceil(sampleSize);
    }

    /**
     * 从Uri对应的文件中解析bitmap,最大尺寸为width x height
     *
     * @param context
     * @param imageUri
     * @param width
     * @param height
     * @return
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri imageUri,
                                             int width, int height) {
        // This stream serves only the bounds pass; null means the scheme is unsupported or the
        // source could not be opened.
        InputStream stream = openStream(context, imageUri);
        if (stream == null) {
            return null;
        }

        // Rotation is read before the sample size is chosen, so that the limits can be swapped for
        // 90 or 270 degrees.
        int rotation = getImageRotation(context, imageUri);
        int[] dimens = new int[2];
        boolean sizeReadSuccess = readImageSize(stream, dimens);
        // Closed here because the bounds pass has consumed it; decodeStreamWithRetry opens a fresh
        // stream.
        closeQuietly(stream);

        Bitmap bitmap = null;
        if (sizeReadSuccess) {
            int sampleSize = 1;
            // A negative width or height means no limit: the sample size stays 1, and
            // decodeStreamWithRetry also skips scaling because it needs both limits positive.
            if (width >= 0 && height >= 0) {
                // The limits are loosened by 1.2 so that subsampling stays coarse and
                // scaleAndRotate does the exact fit. Example: 4000x3000 with a request of
                // 1000x1000 gives limits of 1200x1200, a sample size of 4 and a decoded size of
                // 1000x750, which already fits.
                sampleSize = calculateInSampleSize(dimens[0], dimens[1], (int) (width * 1.2), (int) (height * 1.2), rotation);
            }
            BitmapFactory.Options options = createDecodeOptions();
            options.inSampleSize = sampleSize;
            // The retry count starts at 0.
            bitmap = decodeStreamWithRetry(context, imageUri, options, width, height, rotation, 0);
        }
        return bitmap;
    }

    /**
     * Each attempt reopens the source. On OutOfMemoryError the shared options get a sample size
     * one larger and the method recurses, so the larger sample carries into later attempts. It
     * makes at most 21 decode attempts (retryTimes 0 to 20) before returning null.
     */
    private static Bitmap decodeStreamWithRetry(Context context, Uri uri, BitmapFactory.Options options,
                                                int width, int height, int rotation, int retryTimes) {
        if (retryTimes > 20) {
            return null;
        }
        InputStream stream = openStream(context, uri);
        if (stream == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // Returns null when the data cannot be decoded; that null is passed back unchanged.
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            closeQuietly(stream);
            // Scaling and rotation happen only when both limits are positive, so with no limits
            // the EXIF rotation is not applied either.
            if (bitmap != null && width > 0 && height > 0) {
                Bitmap rotateScaledBitmap = scaleAndRotate(bitmap, width, height, rotation);
                // scaleAndRotate can return its input unchanged; the source is recycled only when
                // a new bitmap was made, otherwise the result itself would be recycled.
                if (bitmap != rotateScaledBitmap) {
                    bitmap.recycle();
                    bitmap = rotateScaledBitmap;
                }
            }
        } catch (OutOfMemoryError err) {
            closeQuietly(stream);
            if (bitmap != null) {
                bitmap.recycle();
            }
            // Example: a sample size of 4 becomes 5 on the first retry and 6 on the next.
            options.inSampleSize += 1;
            bitmap = decodeStreamWithRetry(context, uri, options, width, height, rotation, ++retryTimes);
        }
        return bitmap;
    }

    /**
     * 解析对应到当前屏幕的大小的bitmap
     *
     * @param imageUri
     * @return
     */
    public static Bitmap decodeScreenSized(Uri imageUri) {
        // The context comes from the app-wide RuntimeData singleton, not from a parameter.
        Context context = RuntimeData.getInstance().getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenMinEdge = Math.min(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        // The limit is a square whose side is the screen's shorter edge divided by 0.55. Example:
        // a 1080-pixel edge gives 1963x1963, so the result may be larger than the screen.
        int width = (int) (screenMinEdge / 0.55);
        int height = width;
        Logger.infoTag("XX", "BitmapUtils:解析图片最大大小:" + width + "x" + height);
        return decodeSampledBitmap(context, imageUri, width, height);
    }

    /**
     * 获取图片尺寸
     *
     * @param is
     * @return
     */
    public static boolean readImageSize(InputStream is, int[] dimens) {
        // A bounds-only decode reads the header and allocates no pixels, but it still consumes the
        // stream.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        int width = options.outWidth;
        int height = options.outHeight;
        // dimens must have room for two values; it is left untouched when the size cannot be read.
        if (height > 0 && width > 0) {
            dimens[0] = width;
            dimens[1] = height;
            return true;
        }
        return false;
    }

    /**
     * 生成文件名
     *
     * @return
     */
    private static String generateFileName() {
        // A random UUID gives each saved file a new name, so saves never overwrite one another.
        return UUID.randomUUID().toString();
    }

    /**
     * 默认的options参数
     *
     * @return
     */
    private static BitmapFactory.Options createDecodeOptions() {
        // Full 32-bit decoding with no density scaling, so the decoded pixel size depends only on
        // the source and on the inSampleSize the caller sets afterwards.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = false;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer; one options object, and so one buffer, is reused across every
        // retry of a decode.
        options.inTempStorage = new byte[16 * 1024];
        return options;
    }

    /**
     * 获取位图旋转值
     *
     * @param context
     * @param imageUri
     * @return
     */
    public static int getImageRotation(Context context, Uri imageUri) {
        // Returns degrees. Scheme-less and file URIs read EXIF from the path, content URIs query
        // the provider, and any other scheme, HTTP included, gives 0.
        String scheme = imageUri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return getRotationFromPath(imageUri.getPath());

        } else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            ContentProviderClient client;
            Cursor cursor;

            try {
                ContentResolver resolver = context.getContentResolver();
                // No provider for the URI, or no permission to reach it, gives 0 instead of an
                // error.
                client = resolver.acquireContentProviderClient(imageUri);
                if (client == null)
                    return 0;
            } catch (SecurityException e) {
                return 0;
            }

            try {

                // Asks for both the stored orientation column and the file path column, so EXIF
                // can be read from the path as well.
                cursor = client.query(imageUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATA}, null, null, null);

                if (cursor == null) {
                    client.release();
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                client.release();
                return 0;
            }
            int orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            try {
                // Only the first row is read.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int rotation = 0;
                    // The two sources are merged with bitwise OR, so a zero or equal value passes
                    // through: 90|0 and 90|90 both give 90.
                    if (orientationColumnIndex > -1)
                        rotation |= cursor.getInt(orientationColumnIndex);
                    if (dataColumnIndex > -1)
                        rotation |= getRotationFromPath(cursor.getString(dataColumnIndex));
                    return rotation;
                }
                return 0;
            } finally {
                cursor.close();
                client.release();
            }
        }
        return 0;
    }

    /**
     * Maps the three plain rotation tags to degrees. A null exif, a missing tag (read as -1) and
     * any other orientation value give 0.
     */
    public static int exifToDegrees(ExifInterface exif) {
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    return 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    return 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    return 270;
                }
            }
        }
        return 0;
    }

    public static int getRotationFromPath(String path) {
        // A null path or an unreadable file gives 0.
        if (path == null) {
            return 0;
        }

        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            return 0;
        }

        return exifToDegrees(exif); // orientation
    }


    /**
     * Capture a view and the view's scroll state.
     *
     * @param view The view to capture.
     * @return The image representing the view.
     */
    public static Bitmap captureView(View view) {
        // The view must be laid out, because createBitmap rejects a zero width or height.
        if (view == null) {
            return null;
        }
        // RGB_565 has no alpha channel, so transparent areas come out black.
        final Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        final Canvas c = new Canvas(screenshot);

        // Shifting by the negative scroll offset puts the visible, scrolled content at the
        // bitmap's origin.
        c.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(c);
        return screenshot;

    }


    /**
     * Opens an input stream to an image specified by a URI.
     *
     * @return The image's input stream.
     */
    public static InputStream openContentStream(Context context, Uri mUri) {
        // Returns null when the resolver cannot open the URI; the caller owns the stream and must
        // close it.
        InputStream source = null;
        try {
            source = context.getContentResolver().openInputStream(mUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return source;
    }

    /**
     * Returns null for a missing file; the caller closes the stream.
     */
    public static InputStream openFileStream(String filePath) {
        try {
            return new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks a source by scheme: a missing scheme is treated as a file path, and an unsupported
     * scheme gives null.
     */
    public static InputStream openStream(Context context, Uri mUri) {
        if (mUri == null) {
            return null;
        }
        String scheme = mUri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return openFileStream(mUri.getPath());
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return openContentStream(context, mUri);
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return openHttpStream(mUri);
        }
        return null;
    }

    /**
     * Each call starts a fresh set of visited URLs.
     */
    public static InputStream openHttpStream(Uri mUri) {
        return openHttpStream(mUri, new HashSet<String>());
    }

    /**
     * Follows 301, 302 and 303 redirects by hand. Each URL string may be visited only once, so a
     * redirect loop ends with null instead of recursing without end.
     */
    private static InputStream openHttpStream(Uri mUri, Set<String> visited) {
        if (!visited.add(mUri.toString())) {
            return null;
        }
        InputStream source = null;
        URL url = null;
        try {
            url = new URL(mUri.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        HttpURLConnection cn = null;
        try {
            cn = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Automatic redirects are turned off so that every hop passes through the visited check
        // above.
        cn.setInstanceFollowRedirects(false);

        int status;
        try {
            status = cn.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            cn.disconnect();
            return null;
        }
        if (status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_SEE_OTHER) {
            final String location = cn.getHeaderField("Location");
            cn.disconnect();
            final Uri newUri;
            try {
                // The Location value is resolved against the current URL, so relative redirects
                // also work.
                newUri = Uri.parse(new URL(url, location).toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            // The same visited set is passed down, so the repeat check covers the whole chain.
            return openHttpStream(newUri, visited);
        }

        try {
            // HttpURLConnection throws here for error statuses such as 404, which gives null. On
            // success the connection stays open while the caller reads.
            source = cn.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            cn.disconnect();
            return null;
        }

        return source;
    }


    /**
     * maxWidth and maxHeight bound the final, rotated image. The input instance itself is returned
     * when it needs neither scaling nor rotation, so callers must compare references before
     * recycling.
     */
    public static Bitmap scaleAndRotate(Bitmap bitmap, int maxWidth, int maxHeight, int rotation) throws OutOfMemoryError {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int scaleToWidth;
        int scaleToHeight;
        // For 90 or 270 the limits are swapped so they can be checked against the unrotated
        // bitmap.
        if (rotation == 90 || rotation == 270) {
            scaleToHeight = maxWidth;
            scaleToWidth = maxHeight;
        } else {
            scaleToHeight = maxHeight;
            scaleToWidth = maxWidth;
        }
        boolean scaledBitmap = false;
        // Fits by the side that exceeds its limit most and keeps the aspect ratio. Example:
        // 3000x2000 into 1000x1000 gives 1000x666.
        if ((bitmapWidth > scaleToWidth) || (bitmapHeight > scaleToHeight)) {
            if ((float) bitmapWidth / scaleToWidth > (float) bitmapHeight / scaleToHeight) {
                scaledBitmap = true;
                scaleToHeight = (int) (bitmapHeight * ((float) scaleToWidth / bitmapWidth));
            } else {
                scaledBitmap = true;
                scaleToWidth = (int) (bitmapWidth * ((float) scaleToHeight / bitmapHeight));
            }
        } else {
            // Bitmaps smaller than the limits are never enlarged.
            scaleToWidth = bitmapWidth;
            scaleToHeight = bitmapHeight;
        }
        if (!scaledBitmap && rotation == 0) {
            return bitmap;
        }
        if (rotation == 0) {
            // With no rotation, a filtered scale is enough.
            return Bitmap.createScaledBitmap(bitmap, scaleToWidth, scaleToHeight, true);

        }
        Matrix matrix = new Matrix();

        // Example: 1000x750 at rotation 90 with limits 800x600 checks against 600x800 and fits to
        // 600x450. After the rotation the result is 450x600.
        float sx = scaleToWidth / (float) bitmapWidth;
        float sy = scaleToHeight / (float) bitmapHeight;
        matrix.postScale(sx, sy);
        matrix.postRotate(rotation);

        // Scaling and rotation happen in a single filtered copy of the whole source.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    /**
     * 保存图片到sdcard
     *
     * @param context
     * @param bitmap
     * @return
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        // Writes a JPEG at quality 100 under a UUID name. It returns the absolute path, or null on
        // IOException.
        FileOutputStream out = null;
        String root;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //有sdcard
            root = SDCARD_PIC_DIR;
        } else { //没sdcard
            root = context.getApplicationContext().getFilesDir().getAbsolutePath() + APP_PIC_DIR;
        }

        File file;
        try {
            file = new File(root + generateFileName() + ".jpg");

            // A random name normally does not exist yet; mkdirs creates any missing parent
            // directories first.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Closes the stream if the failure came after it was opened.
            closeQuietly(out);
            return null;
        }
        return file.getAbsolutePath();
    }


    /**
     * 把bitmap缩放到指定尺寸
     *
     * @param bitmap   原始图片
     * @param scale_x  目标宽度
     * @param scale_y  目标高度
     * @return 缩放后的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int scale_x, int scale_y) {
        // Stretches each axis on its own to exactly scale_x by scale_y, so the aspect ratio is not
        // kept. Example: 200x100 to 100x100 uses factors 0.5 and 1.0.
        if (bitmap == null)
            return null;
        int bh = bitmap.getHeight();
        int bw = bitmap.getWidth();
        Matrix mMatrix = new Matrix();
        // 缩放原图
        mMatrix.postScale((float) scale_x / bw, (float) scale_y / bh);
        // Filtering is turned off, so pixels are sampled without smoothing.
        return Bitmap.createBitmap(bitmap, 0, 0, bw, bh, mMatrix, false);
    }
}
