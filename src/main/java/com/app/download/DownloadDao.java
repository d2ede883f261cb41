/*
 * Persistence contract for download records: save, insert, update and remove; look up by URL or
 * list all; and createTask, which builds a record from URLs, folder, file parts and server
 * metadata.
 */
package com.app.download;

import java.util.List;

public interface DownloadDao {
    public void save(DownloadInfo task);

    public List<DownloadInfo> queryAll();

    public DownloadInfo queryByUrl(String url);

    public void insert(DownloadInfo info);

    public void update(DownloadInfo info);

    public void remove(DownloadInfo t);

    DownloadInfo createTask(String[] urls, String folder, String[] fileParts, String fileSize, String etag, String realUrl);
}
