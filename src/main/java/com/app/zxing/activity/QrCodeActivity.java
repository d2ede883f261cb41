/*
 * Shows the back camera's preview on a SurfaceView and reads QR codes from its frames. The camera
 * opens only when there is no camera yet, the surface exists and camera permission is granted.
 * openCamera is therefore called from onResume, surfaceCreated and the permission result, and
 * whichever of them comes last opens it. Frames arrive one at a time through one-shot preview
 * callbacks: a failed decode asks for the next frame, while a hit clears scanning and posts the
 * text to handleResult. Scanning starts again only through restartPreview, and onPause and
 * surfaceDestroyed release the camera.
 */
package com.app.zxing.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.activity.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans QR codes with the back camera. Each preview frame is decoded until one holds a code; its
 * text goes to handleResult and scanning pauses until restartPreview.
 */
public class QrCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 0x51;

    /**
     * Posts results to the main looper, so handleResult always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; setPreviewDisplay needs a live surface.
     */
    private boolean surfaceReady;
    /**
     * True while frames should be decoded; cleared on the first hit so a frame already delivered
     * is not reported a second time.
     */
    private boolean scanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
        // Without permission the camera is opened later, from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /**
     * Gets the text of a scanned code; subclasses act on it.
     */
    public void handleResult(String resultString) {
    }

    /**
     * Scans again after a result.
     */
    public void restartPreview() {
        scanning = true;
        if (camera != null) {
            // A one-shot callback delivers a single frame and then unregisters, so each decode
            // attempt has to arm it again.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause; onResume opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults, as when the request is cancelled, counts as a refusal: a
            // toast, then finish.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showToast("请在应用管理中打开“相机”访问权限！");
                finish();
            }
        }
    }

    private void openCamera() {
        // Guard that makes repeated calls harmless until all three conditions hold.
        if (camera != null || !surfaceReady
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            // Rotates only what is shown, for portrait; the bytes given to onPreviewFrame stay in
            // sensor orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only where it is supported; otherwise the default focus mode
            // stays.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            restartPreview();
        } catch (Exception e) {
            // A partly opened camera is released so that camera is null again and a later
            // openCamera can retry.
            closeCamera();
            showToast("相机打开失败");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Ignores frames that arrive after a hit, until restartPreview.
        if (!scanning || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final String text = decode(data, size.width, size.height);
        if (text == null) {
            // No code in this frame, so the next one is requested.
            camera.setOneShotPreviewCallback(this);
            return;
        }
        scanning = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleResult(text);
            }
        });
    }

    /**
     * The text of the QR code in a camera frame (NV21), or null.
     */
    private String decode(byte[] data, int width, int height) {
        try {
            // Scans the whole frame; the first width*height bytes of an NV21 frame are the
            // luminance plane the reader works on.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            // A frame with no code, or an unreadable one, ends here as null, so the caller simply
            // tries the next frame.
            return null;
        } finally {
            // The one reader is reused for every frame, so its state is cleared after each
            // attempt.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first, so that openCamera waits for a new surface.
        surfaceReady = false;
        closeCamera();
    }
}
