package com.app.download;

public interface FileNameGenerator {
    /**
     * Returns the file name to use for a download task.
     */
    String generate(DownloadInfo task);
}
