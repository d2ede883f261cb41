package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop step after taking or picking a picture: the image at the "path" extra is cut to its centre
 * square (at most 800 px), saved as JPEG in the cache folder, and the page returns RESULT_OK with
 * the new file's "path"; RESULT_CANCELED when the image can't be read or saved.
 */
public class CropActivity extends Activity {

    public static final String EXTRA_PATH = "path";
    private static final int MAX_SIZE = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_PATH);
        String cropped = path == null ? null : crop(path);
        if (cropped == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_PATH, cropped);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private String crop(String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        if (side > MAX_SIZE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
        }
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }
}
