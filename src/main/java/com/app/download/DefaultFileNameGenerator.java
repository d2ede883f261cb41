/*
 * Names a download's file from its current URL via FileNameUtil.
 */
package com.app.download;

public class DefaultFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(DownloadInfo task) {
        return FileNameUtil.fromUrl(task.getUrl());
    }
}
