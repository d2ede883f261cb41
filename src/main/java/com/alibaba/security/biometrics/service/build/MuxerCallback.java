package com.alibaba.security.biometrics.service.build;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Takes what a video encoder puts out: its track format, then the encoded samples.
 */
public interface MuxerCallback {

    void addTrack(int track, MediaFormat format);

    void enqueueSample(int track, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
}
