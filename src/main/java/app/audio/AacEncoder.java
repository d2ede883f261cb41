/*
 * Encodes PCM into AAC-LC with an Android MediaCodec encoder set to 44100 Hz, two channels and
 * 96000 bit/s, and returns ADTS-framed packets. The constructor starts the codec and caches its
 * buffer arrays and one reused BufferInfo. Each encode call queues one input chunk, stamped from a
 * running frame counter. It then drains every ready output buffer, prefixes each with
 * writeAdtsHeader's 7 bytes, and collects them in a stream that is emptied before return. release
 * ends use of the codec.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.app.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AacEncoder {
    private MediaCodec codec;
    private String codecName = "OMX.google.aac.encoder";

    public AacEncoder() {
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Index 3 picks 44100 Hz. writeAdtsHeader hard-codes frequency index 4 and channel
        // configuration 2 to match this rate and the two channels below, so the two places must
        // change together.
        int[] rates = {8000, 11025, 22050, 44100, 48000};
        int index = 3; // 44100
        int sampleRate = rates[index];

        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                sampleRate, 2);
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        int[] bitRates = {64000, 96000, 128000};
        index = 1;
        int bitRate = bitRates[index];
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 1024);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();

        bufferInfo = new MediaCodec.BufferInfo();
    }

    ByteBuffer[] inputBuffers = null;
    ByteBuffer[] outputBuffers = null;
    MediaCodec.BufferInfo bufferInfo;

    /**
     * 添加ADTS头
     *
     * @param buffer
     * @param packetLen
     */
    private void writeAdtsHeader(byte[] buffer, int packetLen) {
        int profile = 2; // AAC LC
        int freqIdx = 4; // 44.1KHz
        int chanCfg = 2; // CPE

        // fill in ADTS data
        buffer[0] = (byte) 0xFF;
        buffer[1] = (byte) 0xF9;
        // With the fixed values this is (1<<6)+(4<<2)+(2>>2) = 64+16+0 = 80.
        buffer[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        // The 13-bit packetLen is split over bytes 3 to 5: for 371, byte 3 is 128+(371>>11) = 128,
        // byte 4 is (371&0x7FF)>>3 = 46, and byte 5 is (3<<5)+0x1F = 127.
        buffer[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        buffer[4] = (byte) ((packetLen & 0x7FF) >> 3);
        buffer[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        buffer[6] = (byte) 0xFC;
    }

    /**
     * Timestamps advance by one 1024-sample frame per encode call, however many bytes the call
     * carried.
     */
    long frameCount = 0;
    private long toPresentationTimeUs(long numberFrames) {
        // Each AAC frame is 1024 samples on a microsecond clock; frame 1 gives 1024000000 /
        // 44100 = 23219.
        return numberFrames * 1000000 * 1024 / 44100;
    }


    ByteArrayOutputStream encodedOutput = new ByteArrayOutputStream();

    public void release(){
        try {
            codec.stop();
            codec.release();

            encodedOutput.flush();
            encodedOutput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public byte[] encode(byte[] input) throws Exception {
        Logger.infoTag("offerEncoder", input.length + " is coming");
        // Timeout -1 blocks until the codec frees an input buffer.
        int inputBufferIndex = codec.dequeueInputBuffer(-1);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            // The whole array goes into one input buffer, so an input larger than that buffer's
            // capacity throws BufferOverflowException.
            inputBuffer.put(input);
            inputBuffer.limit(input.length);

            long timestamp = toPresentationTimeUs(frameCount);
            codec.queueInputBuffer(inputBufferIndex, 0, input.length, timestamp, 0);
            frameCount++;
        }

        // Timeout 0 only polls, so output arrives in later calls and the first calls may return an
        // empty array; any negative status other than buffers-changed ends the loop.
        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        while (outputBufferIndex >= 0
                || outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
                continue;
            }
            // Codec-config data is dropped because each ADTS header carries the stream parameters
            // itself.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                codec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
                continue;
            }
            int outBitsSize = bufferInfo.size;
            // The header's length field counts the header too, so 364 payload bytes give a
            // 371-byte packet.
            int outPacketSize = outBitsSize + 7; // 7 is ADTS size
            ByteBuffer outBuffer = outputBuffers[outputBufferIndex];
            outBuffer.position(bufferInfo.offset);
            outBuffer.limit(bufferInfo.offset + outBitsSize);

            byte[] data = new byte[outPacketSize]; // space for ADTS header included
            writeAdtsHeader(data, outPacketSize);
            outBuffer.get(data, 7, outBitsSize);
            outBuffer.position(bufferInfo.offset);

            encodedOutput.write(data);

            codec.releaseOutputBuffer(outputBufferIndex, false);
            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        }

        byte[] encodeData = encodedOutput.toByteArray();
        encodedOutput.flush();
        // Resetting makes the next call return only its own packets.
        encodedOutput.reset();
        return encodeData;
    }
}
