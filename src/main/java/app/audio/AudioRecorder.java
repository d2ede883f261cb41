/*
 * Records 16-bit mono microphone audio at 44100 Hz on an AsyncTask and writes the output of the
 * static Mp3Encoder calls to the file at outputPath. When no path was given, it names a
 * timestamped .aac file under FileUtils.getPresentDir(). The volatile state field is the only link
 * between caller and task: pause, resume, stop and finish change it, and the capture loop polls it
 * before each read. recordTask is non-null from start3 until onPostExecute, which reports
 * onRecordingFinished unless the task failed and then clears the field so start3 can run again.
 * checkPermission opens its own short-lived recorder and does not touch that state.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.encoder.Mp3Encoder;
import com.app.util.FileUtils;
import com.app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecorder {
    // ----- 回调，录音结束
    // ----- 可以调用pause，resume，finish方法
    // ----- 使用新的thread 进行录音
    private final static int STATE_PAUSED = 2;

    public final static int STATE_IDLE = 0, STATE_RECORDING = 1, STATE_STOPPED = 3;
    private volatile int state = STATE_IDLE;
    private int sampleRate = 44100, channelConfig = AudioFormat.CHANNEL_IN_MONO, audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private RecorderCallback listener;
    private RecordTask recordTask = null; // ----- 录音对象，存在，代表录音中
    private AudioRecord audioRecord = null;
    private String outputPath = "";
    /**
     * Number of upcoming successful reads to discard; start3 and resume both set it to 2.
     */
    private int skipBuffers = 1;

    public AudioRecorder(RecorderCallback listener) {
        this.listener = listener;
    }

    /**
     * Pairs bytes little-endian, low byte first, so {0x34, 0x12} becomes 0x1234. An odd trailing
     * byte becomes a value by itself: {1, 2, 3} gives count 2 and {0x0201, 0x0003}.
     */
    private short[] toShortArray(byte[] src) {
        int count = src.length / 2 + src.length %2;
        short[] dest = new short[count];
        for (int i = 0; i < count; i++) {
            if(i*2 + 1 >= src.length){ //** 解决 src长度是奇数的问题
                dest[i] = (short) ((src[i * 2] & 0xff) | 0);
            }else {
                dest[i] = (short) ((src[i * 2] & 0xff) | (src[i * 2 + 1] & 0xff) << 8);
            }
        }
        return dest;
    }

    /**
     * 状态状态是否正常
     */
    public void checkPermission(){
        // Runs on a new thread, so onPermissionCheckDone is called on that thread; a failed start
        // or stop is only logged and the callback still fires after release.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                AudioRecord checkRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, minBufferSize);
                try{
                    checkRecord.startRecording();
                    checkRecord.stop();
                }catch (Exception e){
                    Logger.errorTag("XX","AudioRecoder:checkAudioPermissions:"+e.toString());
                }
                // Releases the local recorder and leaves the shared field to any running recording.
                checkRecord.release();
                if (listener != null) {
                    listener.onPermissionCheckDone();
                }
            }
        }).start();
    }

    /**
     * --- 结束流程，用于在停止录音的时候
     * ---
     *      录音线程没结束，由录音线程结束后发送回调 onRecordingFinished
     *      录音线程已经结束，主动发送一个回调 onRecordingFinished
     */
    public void finish() {
        // With no task running the path is reported here, and it is the empty string if no path
        // was ever set; otherwise the task's onPostExecute reports it once the loop sees
        // STATE_STOPPED.
        if (recordTask == null && listener != null) {
            listener.onRecordingFinished(outputPath);
        }
        state = STATE_STOPPED;
    }

    public int getState(){
        return state;
    }
    /**
     * Stopping the AudioRecord makes the loop spin on STATE_PAUSED instead of reading; exceptions
     * are only logged.
     */
    public void pause() {
        state = STATE_PAUSED;
        try {
            if (audioRecord != null)
                audioRecord.stop();
        }catch (Exception e){
            Logger.errorTag("XX","AudioRecoder:pause:"+e.toString());
        }
    }

    /**
     * Sends no callback itself; the running task stops and releases the recorder after its loop
     * exits, and its onPostExecute still reports the path.
     */
    public void stop(){
        state = STATE_STOPPED;
    }

    /**
     * audioRecord is null before the task creates it and after the task ends, so then only the
     * state changes and no capture restarts.
     */
    public void resume() {
        if (audioRecord != null) {
            audioRecord.startRecording();
        }
        skipBuffers = 2;
        state = STATE_RECORDING;
    }

    /**
     * An empty path keeps the previous outputPath, and the task builds one only if that is still
     * empty; a second call while a task exists just logs and returns.
     */
    public void start3(String path) {
        if(recordTask!=null){
            Logger.warnTag("XX","AudioRecoder:已经在录制");
            return;
        }
        state = STATE_RECORDING;
        if (!TextUtils.isEmpty(path)) {
            outputPath = path;
        }
        skipBuffers = 2; // *** 前两个buffer会有杂音
        recordTask = new RecordTask();
        recordTask.execute();
    }

    class RecordTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Set only on the two early returns, it suppresses onRecordingFinished; any other
         * exception still leads to the path being reported.
         */
        private boolean failed = false;

        @Override
        protected Void doInBackground(Void... params) {
            AacEncoder aacEncoder = null;

            short[] pcmBuffer = null;
            byte[] mp3buf = null;
            FileOutputStream outputStream = null;
            try {
                int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                // A negative value is an AudioRecord error code and is passed to onRecordingError.
                if(minBufferSize < 0){
                    if (listener != null) {
                        listener.onRecordingError(minBufferSize);
                    }
                    failed = true;
                    return null;
                }

                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, minBufferSize * 2);

                audioRecord.startRecording();

                aacEncoder = new AacEncoder();
                int num_channels = 1;
                // Holds 1*44100*2*5 = 441000 shorts, and mp3buf below gets 1.25*441000+7200 =
                // 558450 bytes, but each read fills only the first minBufferSize shorts.
                pcmBuffer = new short[num_channels * sampleRate * 2 * 5]; // 16 bit
                double bytesPerPixel = 1.25;
                double bytesForErrorCorrection = 7200;
                int desiredSize = (int) (bytesPerPixel * pcmBuffer.length + bytesForErrorCorrection);
                mp3buf = new byte[desiredSize];
                int bytesRead = 0;
                int bytesWrite = 0;
                if (TextUtils.isEmpty(outputPath)) {
                    outputPath = FileUtils.getPresentDir() + File.separator + System.currentTimeMillis() + ".aac";
                }
                try {
                    File file = new File(outputPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    outputStream = new FileOutputStream(file);
                } catch (Exception e) {
                    Logger.errorTag("XX", "建立一个可存取字节的文件:" + e.toString());
                    failed = true;
                    if (listener != null) {
                        listener.onRecordingError(AudioRecord.ERROR);
                    }
                    return null;
                }
                Mp3Encoder.init(sampleRate, num_channels, sampleRate, 32);
                int errorTimes = 0;

                while (true) {
                    // 暂停时空转等待
                    if (state == STATE_PAUSED) {
                        continue;
                    }

                    if(state == STATE_STOPPED){
                        break;
                    }

                    // Reading into a short array returns a count of shorts, not bytes, and that
                    // count is what encode receives.
                    bytesRead = audioRecord.read(pcmBuffer, 0, minBufferSize);

                    // errorTimes counts failed reads and is not reset on success. The fifth
                    // failure sees 4 > 3, pauses capture and reports the code, and the count
                    // restarts at 1. Without a listener it is never reset, so every later failure
                    // pauses again until resume.
                    if(bytesRead < 0 ) {
                        Logger.debugTag("XX", "录音出现异常:" + bytesRead);
                        if(errorTimes > 3){
                            state = STATE_PAUSED;
                            if(listener!=null){
                                listener.onRecordingError(bytesRead);
                                errorTimes = 0;
                            }
                        }
                        errorTimes ++;
                    }else{
                        if (skipBuffers > 0) {
                            skipBuffers--;
                            Logger.debugTag("XX", "去除开头噪音:" + bytesRead);
                            continue;
                        }

                        // --- push
                        bytesWrite = Mp3Encoder.encode(pcmBuffer, pcmBuffer, bytesRead, mp3buf);
                        // encode got the same mono buffer for both channel arguments; 0 means
                        // nothing to write yet, so the loop reads again.
                        if(bytesWrite == 0)
                            continue;
                        byte[] buffer = mp3buf;
                        try {
                            outputStream.write(buffer, 0, bytesWrite);
                        } catch (IOException e) {
                            if (listener != null) {
                                listener.onRecordingError(bytesWrite);
                            }
                            // A write failure ends the loop, and the code after it still flushes
                            // and closes.
                            break;
                        }
                    }
                }

                bytesWrite = Mp3Encoder.flush(mp3buf);//should set min buffer size is 7200
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
                if (bytesWrite != 0) {
                    byte[] buffer = mp3buf;
                    try {
                        outputStream.write(buffer, 0, bytesWrite);
                    } catch (IOException e) {
                        if (listener != null) {
                            listener.onRecordingError(bytesWrite);
                        }
                    }
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                Logger.errorTag("XX","录音线程:" + e.toString());
            } finally {
                // Runs on every exit, including the early returns, so a recorder left by an
                // exception is released and the encoder release and Mp3Encoder.close always run.
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (aacEncoder != null) {
                    aacEncoder.release();
                }
                Mp3Encoder.close();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground; clearing recordTask last lets finish
            // and start3 see the task as ended.
            super.onPostExecute(aVoid);
            if (listener != null && !failed) {
                listener.onRecordingFinished(outputPath);
            }
            recordTask = null;
        }
    }

}
