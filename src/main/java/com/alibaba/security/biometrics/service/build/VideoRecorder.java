package com.alibaba.security.biometrics.service.build;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the preview frames of a detection while recording is on (recapEnable), keeping the
 * latest MAX_FRAMES frames with their size and rotation.
 */
public class VideoRecorder {

    public static final int MAX_FRAMES = 60;

    private static final VideoRecorder INSTANCE = new VideoRecorder();

    public volatile boolean recording;

    public final List<RecordedFrame> frames = new ArrayList<>();

    public static VideoRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void startRecording() {
        frames.clear();
        recording = true;
    }

    public static void stopRecording() {
        INSTANCE.recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Keeps a copy of the frame while recording; the oldest goes once MAX_FRAMES are held.
     */
    public synchronized void addFrame(byte[] data, int width, int height, int rotation) {
        if (!recording || data == null) {
            return;
        }
        if (frames.size() >= MAX_FRAMES) {
            frames.remove(0);
        }
        frames.add(new RecordedFrame(data.clone(), width, height, rotation));
    }

    public synchronized List<RecordedFrame> getFrames() {
        return new ArrayList<>(frames);
    }

    public static class RecordedFrame {

        public final byte[] data;

        public final int width;

        public final int height;

        public final int rotation;

        public RecordedFrame(byte[] data, int width, int height, int rotation) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
        }
    }
}
