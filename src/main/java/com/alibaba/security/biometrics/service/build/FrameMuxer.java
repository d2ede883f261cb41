package com.alibaba.security.biometrics.service.build;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 视频封装器，接收编码后的视频帧并写入视频文件
 */
@TargetApi(18)
public class FrameMuxer implements MuxerCallback {

    /**
     * MediaMuxer 实例对象，把封装的视频帧写入视频文件
     */
    public MediaMuxer muxer;
    /**
     * 保存构造方法传递进来的 Context
     */
    public final Context context;
    /**
     * 标记 MediaMuxer 是否已启动
     */
    public volatile boolean started;
    /**
     * 保存添加轨道时返回的轨道索引
     */
    public int trackIndex = -1;
    /**
     * 每个视频帧作为一个 MuxerSample 对象被保存在队列中，后台线程逐个取出进行写入
     */
    public LinkedBlockingQueue<VideoEncoder.MuxerSample> sampleQueue = new LinkedBlockingQueue<VideoEncoder.MuxerSample>();
    /**
     * 用来同步的对象，MediaMuxer 启动后调用 notify 方法通知写入线程
     */
    public final Object lock = new Object();
    /**
     * 标记写入线程是否正在运行
     */
    public volatile boolean running;
    /**
     * 后台写入视频帧的线程
     */
    public Thread writerThread;

    public FrameMuxer(final Context context) {
        this.context = context;
    }

    /**
     * 当出现新的编码数据时通知此回调以便其可以写入到文件中
     *
     * @param track 对应的轨道的索引
     * @param buffer 保存对应 MediaCode 的 outputBuffer
     * @param bufferInfo 对应 MediaCode 的对应输出的 bufferInfo 参数
     */
    @Override
    public void enqueueSample(int track, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        // The queue is unbounded, so put() does not wait for space. A sample is dropped only if
        // the thread is interrupted.
        try {
            // 每个保存一帧视频相关信息的对象均由后台线程写入文件
            sampleQueue.put(new VideoEncoder.MuxerSample(track, buffer, bufferInfo));
        } catch (InterruptedException ignored) {
            // ignored
        }
    }

    /**
     * 增加轨道
     *
     * @param track 轨道的索引
     * @param format 轨道的数据格式
     */
    @Override
    public void addTrack(int track, MediaFormat format) {
        // MediaMuxer 构造成功了才能添加轨道
        if (muxer != null) {
            // 保存轨道索引
            trackIndex = muxer.addTrack(format);
        }

        // 增加轨道信息之后就可以开始了
        startMuxerIfReady();
    }

    /**
     * Starts the muxer once; later calls return at the started check. notify() releases the writer
     * thread waiting on lock.
     */
    private void startMuxerIfReady() {
        // 检查 MediaMuxer 对象是否启动
        if (started) {
            return;
        }

        synchronized (lock) {
            // 启动 MediaMuxer 写入视频
            muxer.start();
            started = true;

            // 唤醒在后台等待的写入线程
            lock.notify();
        }
    }

    /**
     * 停止 MediaMuxer 写入视频帧文件
     */
    public void stopWriting() {
        // 设置运行状态为 false，后台线程在工作循环里面会退出
        running = false;
        // 中断后台写入线程
        if (writerThread != null) {
            // The interrupt wakes a writer blocked in wait() or take(), so it can see running ==
            // false.
            writerThread.interrupt();
        }
    }

    /**
     * 开始写入视频文件
     *
     * @param path 要写入的文件的路径
     * @return 是否正常启动
     */
    public boolean startMuxing(String path) {

        // If the output file cannot be opened, this returns false and no writer thread is created.
        try {
            // 新建 MediaMuxer 对象
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            // MediaMuxer 打开输出文件失败
            return false;
        }
        // 后台写入视频帧的线程
        writerThread = new Thread("muxer_thread") {
            @Override
            public void run() {
                // 等待 MediaMuxer 启动
                synchronized (lock) {
                    try {
                        // Writing waits for startMuxerIfReady(), because MediaMuxer rejects
                        // samples before start().
                        while (!started) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // An interrupt during take() clears the interrupt flag. The loop then ends only
                // through the running check.
                while (running && !Thread.interrupted()) {
                    try {
                        // 如果没有取到缓存的数据，则一直等待
                        VideoEncoder.MuxerSample sample = sampleQueue.take();
                        // 取出缓存数据之后，直接写入到 MediaMuxer 中
                        muxer.writeSampleData(trackIndex, sample.buffer, sample.info);
                    } catch (InterruptedException ignored) {
                        // ignored
                    }
                }

                // 停止写入
                sampleQueue.clear();
                // Queued samples are discarded. The muxer is then stopped and released on the
                // writer thread.
                releaseMuxer();
            }
        };

        // 启动后台写入线程
        writerThread.start();
        // 设置运行标志
        running = true;
        return true;
    }

    /**
     * 停止并释放 MediaMuxer 对象，后台写入线程退出时调用
     */
    public void releaseMuxer() {
        // 没启动就直接返回
        if (!started) {
            // If the muxer never started, it is only released, since stop() would fail.
            if (muxer != null) {
                muxer.release();
            }
            return;
        }
        muxer.stop();
        muxer.release();
        started = false;
    }
}
