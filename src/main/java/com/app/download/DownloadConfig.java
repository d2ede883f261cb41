/*
 * Holds download settings: target folder, thread count, retry limit, DAO and file-name generator.
 * The private constructor sets the defaults: a download folder on external storage when it is
 * mounted, otherwise under the data directory, with 2 threads, 2 retries and
 * DefaultFileNameGenerator. Builder starts from those defaults and overwrites the chosen fields.
 * create returns a default config.
 */
package com.app.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载配置类
 */

public class DownloadConfig {
    private String downloadPath;
    private int threadCount;
    private int maxRetry;
    private DownloadDao dao;
    private FileNameGenerator fileNameGenerator;

    public static DownloadConfig create(DownloadManager manager) {
        return new DownloadConfig();
    }

    public FileNameGenerator getFileNameGenerator() {
        return fileNameGenerator;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public int getThreadCount() {
        return threadCount;
    }

    /**
     * The DAO is built lazily from the factory on the first call, unless Builder supplied one.
     * Later calls return that same instance whatever manager is passed.
     */
    public DownloadDao getDao(DownloadManager manager) {
        if (dao == null) {
            this.dao = DownloadDaoFactory.createDao(manager);
        }
        return dao;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    private DownloadConfig() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downloadPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "download";
        } else {
            downloadPath = Environment.getDataDirectory() + File.separator+"download";
        }

        threadCount = 2;
        // DownloadWorker retries while its count is at most this value, so 2 gives four attempts
        // per URL before it moves to the next URL.
        maxRetry = 2;
        fileNameGenerator = new DefaultFileNameGenerator();
    }

    public static class Builder {
        private DownloadConfig config;

        public Builder(Context context) {
            // Starts from the same defaults as create; each setter then mutates this single
            // instance, which build returns.
            config = new DownloadConfig();
        }

        public DownloadConfig build() {
            return config;
        }
        public Builder setDao(DownloadDao dao) {
            config.dao = dao;
            return this;
        }

        public Builder setDownloadPath(String downloadPath) {
            config.downloadPath = downloadPath;
            return this;
        }

        public Builder setFileNameGenerator(FileNameGenerator fileNameGenerator) {
            config.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder setThreadCount(int threadCount) {
            config.threadCount = threadCount;
            return this;
        }

        public Builder setMaxRetry(int retryCount) {
            config.maxRetry = retryCount;
            return this;
        }
    }
}
