/*
 * Records a voice message while the talk button is held, driven by the touch events passed to
 * onPressToSpeakTouch. A press starts the platform recorder into a new file under the cache
 * directory. Moves switch the hint between slide-up and release-to-cancel, depending on whether
 * the finger is above the button. On release the finger's position decides between deleting the
 * file and measuring the take. recorder, voiceFile, startTime and recording belong to the take in
 * progress, and every exit path releases the recorder and clears the file.
 */
package com.app.hx.chat;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Press-to-talk recorder of the chat screen. Holding the talk button records an AMR voice message
 * through the platform recorder; sliding the finger up out of the button and releasing cancels it,
 * releasing inside sends it through {@link RecordCallback#onFinish(String, int)} with its length
 * in seconds. A press shorter than a second counts as an error and the file is dropped.
 */
public class EaseVoiceRecorderView extends LinearLayout {

    private static final String TAG = "EaseVoiceRecorderView";

    public interface RecordCallback {
        void onCancel();

        void onError();

        void onFinish(String path, int length);
    }

    /**
     * Non-null only between a successful start and the following stop, discard or failed start.
     */
    private MediaRecorder recorder;
    private File voiceFile;
    private long startTime;
    /**
     * Set only after start succeeds; stopRecording and discardRecording check it so that a
     * recorder that never started is not stopped.
     */
    private boolean recording;
    private TextView hintView;

    public EaseVoiceRecorderView(Context context) {
        super(context);
        init(context);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The hint stays hidden until a press starts a take, and it is hidden again when the take
        // ends.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Handles a touch on the talk button {@code v}. {@code cancelText} tells the user how to cancel;
     * {@code layout} is the button area the finger must stay in.
     */
    public boolean onPressToSpeakTouch(View v, TextView cancelText, View layout, MotionEvent event,
                                       RecordCallback callback) {
        // The callback may be null; the recording is still started, stopped or discarded, just
        // without a report.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                // When the recorder cannot start, the button is unpressed and false is returned,
                // so this gesture delivers no more events.
                if (!startRecording()) {
                    v.setPressed(false);
                    if (callback != null) {
                        callback.onError();
                    }
                    return false;
                }
                showHint(cancelText, false);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A y below 0 means the finger is above the top edge of the button.
                showHint(cancelText, event.getY() < 0);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // The same test as in ACTION_MOVE decides the outcome, so the hint shown at
                // release matches what happens.
                if (event.getY() < 0) {
                    discardRecording();
                    if (callback != null) {
                        callback.onCancel();
                    }
                } else {
                    int length = stopRecording();
                    // A take that stopped but has no file left is also reported as an error.
                    if (length > 0 && voiceFile != null && voiceFile.exists()) {
                        if (callback != null) {
                            callback.onFinish(voiceFile.getAbsolutePath(), length);
                        }
                    } else {
                        // A failed or too short take leaves a file behind that the caller never
                        // receives, so it is deleted here.
                        discardFile();
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }
                setVisibility(View.INVISIBLE);
                return true;
            default:
                // ACTION_CANCEL and any other action end the take like a cancel, but return false.
                v.setPressed(false);
                discardRecording();
                setVisibility(View.INVISIBLE);
                if (callback != null) {
                    callback.onCancel();
                }
                return false;
        }
    }

    private void showHint(TextView cancelText, boolean releaseToCancel) {
        setVisibility(View.VISIBLE);
        // releaseToCancel picks the release-to-cancel text; otherwise the slide-up-to-cancel text
        // is shown.
        String text = releaseToCancel ? "松开手指，取消发送" : "手指上滑，取消发送";
        hintView.setText(text);
        if (cancelText != null) {
            cancelText.setText(text);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    private boolean startRecording() {
        // A take still running from an earlier press is thrown away so that its recorder is
        // released before a new one is made.
        if (recording) {
            discardRecording();
        }
        try {
            File dir = new File(getContext().getCacheDir(), "voice");
            // mkdirs fails only when the directory still does not exist, and then no take is
            // started.
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // The millisecond timestamp gives each take its own file name in the voice directory.
            voiceFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            // The platform recorder requires the source before the output format, the format
            // before the encoder, and prepare before start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            recording = true;
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start recording failed", e);
            releaseRecorder();
            discardFile();
            return false;
        }
    }

    /**
     * Stops the recorder; returns the length in whole seconds, 0 when it failed or was too short.
     */
    private int stopRecording() {
        if (!recording || recorder == null) {
            return 0;
        }
        // The flag is cleared before stop, so a stop that throws still leaves the view out of
        // recording.
        recording = false;
        boolean ok = true;
        try {
            // Stopping a recorder that has captured no data throws, which is treated here as a
            // failed take.
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        releaseRecorder();
        if (!ok) {
            return 0;
        }
        // Whole seconds are taken, rounded down: 1.8 s gives 1 and is sent, while 0.9 s gives 0
        // and the caller reports an error.
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    private void discardRecording() {
        if (recording) {
            recording = false;
            try {
                // Stopping right after start can throw; the file is deleted either way, so the
                // error is ignored.
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was recorded
            }
            releaseRecorder();
        }
        discardFile();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * The field is cleared even when there is no file, so a later cleanup cannot delete a file
     * that a finished take handed on.
     */
    private void discardFile() {
        if (voiceFile != null && voiceFile.exists()) {
            voiceFile.delete();
        }
        voiceFile = null;
    }
}
