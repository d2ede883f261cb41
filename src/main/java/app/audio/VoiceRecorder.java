/*
 * Captures 16-bit mono microphone PCM at 44100 Hz on a dedicated thread and hands each read chunk
 * to an AudioDataListener as a fresh byte array with timestamp 0. The constructor reports the
 * channel count, the sample rate and a fixed 64000 bit/s to the listener before storing it. The
 * volatile state field is shared with the thread: start launches it, and pause and resume stop and
 * restart the AudioRecord while the loop spins. stop ends the loop, waits for the thread and
 * releases the recorder.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

public class VoiceRecorder {
    private static int SAMPLE_RATE = 44100;
    private static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private int channelCount;

    private static int STATE_IDLE = 0;
    private static int STATE_RECORDING = 1;
    private static int STATE_PAUSED = 2;
    private static int STATE_STOPPED = 3;

    private int bufferMultiplier = 5;
    private int minBufferSize = 0;
    private AudioRecord audioRecord = null;
    private AudioDataListener listener;
    private volatile int state = STATE_IDLE;
    private RecordThread recordThread = null; //录音对象，存在，代表录音中
    private Context context = null;

    public VoiceRecorder(Context context, AudioDataListener listener) {

        minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);

        channelCount = CHANNEL_CONFIG == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;

        if (listener != null) {
            listener.onFormatConfigured(CHANNEL_CONFIG == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1, SAMPLE_RATE, 64000);
        }

        this.listener = listener;
        this.context = context;

    }


    /**
     * 停止录音。
     */
    public void pause() {
        state = STATE_PAUSED;

        if (audioRecord != null) {
            audioRecord.stop();
        }

    }


    /**
     * 结束录音。
     */
    public void stop() {
        // join blocks the caller until the loop sees STATE_STOPPED, so the recorder is released
        // only after the thread's last read.
        state = STATE_STOPPED;

        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recordThread = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }


    }

    /**
     * 恢复录音
     */
    public void resume() {
        if (audioRecord != null) {
            audioRecord.startRecording();
        }
        state = STATE_RECORDING;
    }

    /**
     * 开始录音
     */
    public void start() {
        state = STATE_RECORDING;

        // stop clears recordThread so the next start builds a new thread; calling start again
        // before stop starts the same Thread twice, which Java rejects with
        // IllegalThreadStateException.
        if (this.recordThread == null) {
            this.recordThread = new RecordThread();
        }


        this.recordThread.start();
    }




    /**
     * 采集线程。每次循环，都从AudioRecord获取bufferSize大小的数据（byte[]），然后触发AudioDataListner。
     */
    private class RecordThread extends Thread {

        @Override
        @SuppressLint("NewApi")
        public void run() {

            int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
            // Gives at least 4096 bytes per channel: with a minimum of 3528 a mono recorder gets
            // 4096, while a minimum of 7104 is used as is.
            int bufferSize = Math.max(channelCount * (1024 * 4), minBufferSize);

            Log.e("AudioRecordThread", "bufferSize:" + bufferSize);


            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);

            // On failure the thread returns without notifying the listener, and state stays
            // STATE_RECORDING.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e("cody", "initialize the mic failed.");
                return;
            }

            byte[] buffer = new byte[bufferSize];

            audioRecord.startRecording();

            while (true) {
                if (state == STATE_PAUSED) {
                    continue;
                }

                if (state == STATE_STOPPED) {
                    break;
                }

                int ret = audioRecord.read(buffer, 0, bufferSize);
                // Zero and error codes are skipped, and the loop reads again.
                if (ret <= 0) {
                    Log.i("cody", "audio ignore, no data to read.");
                    continue;
                }

                // Copying lets the listener keep the array, since buffer is overwritten by the
                // next read.
                byte[] ist = new byte[ret];
                System.arraycopy(buffer, 0, ist, 0, ret);


                if (listener != null) {
                    listener.onAudioData(ist, ret, 0);
                }
            }
        }
    }


    /**
     * 回声消除是否可用。
     *
     * @return
     */
    @SuppressLint("NewApi")
    private boolean isEchoCancelerAvailable() {
        // These only query platform support; neither effect is attached to the recorder here.
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * 噪声抑制是否可用。
     *
     * @return
     */
    @SuppressLint("NewApi")
    private boolean isNoiseSuppressorAvailable() {
        return NoiseSuppressor.isAvailable();
    }

}
