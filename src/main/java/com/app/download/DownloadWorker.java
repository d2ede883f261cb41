/*
 * Runnable that downloads one DownloadInfo over HTTP into the configured download folder and
 * reports progress to the DownloadManager. Each pass of the outer loop opens the file, connects
 * and streams 10 KB chunks. Other threads call pause, resume and cancel; pausing blocks the worker
 * with wait/notify on itself, and cancelling sets a volatile flag. An IOException retries the same
 * URL, then moves to the next fallback URL with a fresh count, and finally reports failure.
 */
package com.app.download;

import android.text.TextUtils;

import com.app.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadWorker implements Runnable {
    /**
     * Speed and progress are published once more than 100 KB has been written since the last
     * report.
     */
    private final static long SPEED_REPORT_BYTES = 100 * 1024;// 100kb 回报下载速度。

    private DownloadInfo task;
    private DownloadManager manager;
    private String filePath;
    private volatile boolean cancelled;
    private volatile boolean paused;
    private int retryCount;

    DownloadWorker(final DownloadManager manager, final DownloadInfo task) {
        this.manager = manager;
        this.task = task;
        retryCount = 0;
    }

    private RandomAccessFile openFile() throws IOException {
        // The name comes from the current URL, so switching to a fallback URL can change the
        // target file.
        String fileName = FileUtils.getFileName(task.getUrl());
        File file = new File(manager.getConfig().getDownloadPath(),fileName);

        // create parent folder
        if (!file.getParentFile().isDirectory()) {
            if (!file.getParentFile().mkdirs()) {
                // A folder that cannot be created is treated like any I/O failure, so it goes
                // through the retry path.
                throw new IOException("cannot create download folder");
            }
        }
        if (!file.exists()) {
        } else {
            // 暂时不支持 续传
        }

        filePath = file.getAbsolutePath();
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // An existing file is truncated only for a fresh download. This seek and the Range header
        // in openConnection must use the same offset.
        if (task.getDownloadedBytes() != 0) {
            raf.seek(task.getDownloadedBytes());
        } else {
            raf.setLength(0);
        }
        return raf;
    }

    private HttpURLConnection openConnection() throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        con.setConnectTimeout(30 * 1000);
        con.setReadTimeout(30 * 1000);
        con.setUseCaches(true);
        if (task.getDownloadedBytes() != 0)
            con.setRequestProperty("Range", "bytes=" + task.getDownloadedBytes() + "-");

        return con;
    }

    void cancel() {
        // Calling resume wakes a worker blocked in wait. It writes the chunk it holds, and the
        // loop condition then sees cancelled and stops.
        cancelled = true;
        resume();
    }

    /**
     * 暂停
     */
    void pause() {
        if (paused) {
            return;
        }
        // Only sets the flag; the worker blocks after its next read returns.
        paused = true;
    }

    /**
     * 重新运行
     */
    void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        // notify needs the monitor. paused is cleared first, so the re-check inside run's
        // synchronized block cannot wait again.
        synchronized (this) {
            notify();
        }
    }


    @Override
    public void run() {

        while (true) {
            RandomAccessFile raf = null;
            HttpURLConnection conn = null;
            InputStream ins = null;
            try {
                raf = openFile();
                conn = openConnection();
                conn.connect();
                task.setFileName(filePath);
                //更新大小
                if (task.getTotalSize() == 0) {
                    // Content-Length is taken only while totalSize is still 0; getContentLength
                    // returns -1 when the server does not send one.
                    task.setTotalSize(conn.getContentLength());
                }
                if (TextUtils.isEmpty(task.getMimeType())) {
                    task.setMimeType(conn.getContentType());
                }
                //开始下载
                task.setState(DownloadInfo.STATE_DOWNLOADING);
                manager.notifyStart(task);
                ins = conn.getInputStream();
                byte[] buffer = new byte[1024 * 10];
                long reportTime = System.currentTimeMillis();
                long reportBytes = task.getDownloadedBytes();// 上次回出时值。

                int read = 0;
                long currentBytes = task.getDownloadedBytes();
                // cancelled is checked before every read. A cancel still falls through to the
                // final update and then to notifyCanceled.
                while (!cancelled && (read = ins.read(buffer)) != -1) {
                    while (paused) {
                        manager.notifyPaused(task);
                        synchronized (this) {
                            try {
                                // The re-check under the lock keeps the worker from waiting after
                                // resume has cleared the flag between the outer test and lock
                                // entry.
                                if (paused) {
                                    wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // After an interrupt, resumed is reported and the loop re-checks
                                // paused, so paused may be reported again.
                                manager.notifyResumed(task);
                            }
                        }
                    }
                    raf.write(buffer, 0, read);
                    currentBytes += read;

                    if (currentBytes - reportBytes > SPEED_REPORT_BYTES) {
                        // The result is in bytes per second. For example, 153600 bytes in 500 ms
                        // gives 1000 × 153600 / 500 = 307200. Math.max keeps the divisor at least
                        // 1.
                        long speed = 1000 * (currentBytes - reportBytes)
                                / Math.max(1L, System.currentTimeMillis() - reportTime);
                        reportTime = System.currentTimeMillis();
                        reportBytes = currentBytes;

                        task.setSpeed(speed);// 用于计算速度显示。
                        task.setDownloadedBytes(currentBytes);//用于计算进度。
                        manager.notifyUpdated(task);
                    }
                }
                // Records the bytes read after the last threshold report, so the final size and
                // speed are exact.
                task.setDownloadedBytes(currentBytes);
                long speed = 1000 * (currentBytes - reportBytes) / Math.max(1L, System.currentTimeMillis() - reportTime);
                reportTime = System.currentTimeMillis();

                task.setSpeed(speed);// 用于计算速度显示。
                manager.notifyUpdated(task);
                if (cancelled) {
                    manager.notifyCanceled(task);
                } else {
                    manager.notifySuccess(task);
                }
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Success and cancel leave run here; finally still closes the stream and the
                // connection.
                return;
            } catch (IOException e) {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                e.printStackTrace();
                // downloadedBytes changes only at reports, so a retry seeks to and requests from
                // the last reported offset and rewrites anything after it. With maxRetry 2, counts
                // 0, 1 and 2 each allow a retry, for four attempts per URL.
                if (retryCount <= manager.getConfig().getMaxRetry()) {
                    retryCount++;
                    continue;
                } else if (!TextUtils.isEmpty(task.nextUrl())) {
                    retryCount = 0;
                    continue;
                }
                // Reached only after retries and fallback URLs are exhausted; finally runs, then
                // the break ends the loop.
                manager.notifyFailed(task);
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            break;
        }
    }
}
