package com.alibaba.security.biometrics.service.build;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * The video encoder's output types.
 */
public class VideoEncoder {

    /**
     * One encoded sample waiting to be written: its track, data and buffer info.
     */
    public static class MuxerSample {

        public final int track;

        public final ByteBuffer buffer;

        public final MediaCodec.BufferInfo info;

        public MuxerSample(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            this.track = track;
            this.buffer = buffer;
            this.info = info;
        }
    }
}
