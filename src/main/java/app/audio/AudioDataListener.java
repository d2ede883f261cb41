package app.audio;

/**
 * 接收器。
 */
public interface AudioDataListener {

    /**
     * 音频格式变更监听器。
     * @param channelCount 音频通道个数，1单通道，2双通道
     * @param sampleRate 音频采样率
     * @param bitRate 音频的码率大小 (bits per second)
     */
    void onFormatConfigured(int channelCount, int sampleRate, int bitRate);

    /**
     * 音频数据接收器。
     * @param data 采集到的PCM音频数据
     * @param dataLen 数据长度
     * @param timestamp 数据pts，一般可以填0
     */
    void onAudioData(byte[] data, int dataLen, long timestamp);
}
