// Stand-in for the LAME MP3 encoder JNI wrapper (com.app.encoder.Mp3Encoder over libmp3lame.so, native-only, not in this build).
// Without the native encoder the "encoded" output is the recorded PCM itself (16-bit little-endian, mono = left buffer).
package com.app.encoder;

/** Same calls as the native wrapper: init, encode blocks of samples, flush, close. */
public class Mp3Encoder {

    private static int channels = 1;

    public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate) {
        channels = Math.max(1, outChannel);
    }

    /**
     * Writes samples of bufferLeft (and bufferRight when stereo) into mp3buf; returns the bytes written.
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        int n = 0;
        for (int i = 0; i < samples && n + 2 * channels <= mp3buf.length; i++) {
            n = put(bufferLeft[i], mp3buf, n);
            if (channels > 1) {
                n = put(bufferRight[i], mp3buf, n);
            }
        }
        return n;
    }

    private static int put(short sample, byte[] out, int at) {
        out[at] = (byte) (sample & 0xFF);
        out[at + 1] = (byte) ((sample >> 8) & 0xFF);
        return at + 2;
    }

    /** Nothing is held back, so nothing is left to write. */
    public static int flush(byte[] mp3buf) {
        return 0;
    }

    public static void close() {
        channels = 1;
    }
}
