/*
 * Supplies the video cache library with a cache file name taken from the URL's last path segment,
 * or the whole URL when there is none.
 */
package com.app.utils;

import android.net.Uri;

import java.util.List;

public class FileNameGenerator implements com.danikula.videocache.file.FileNameGenerator {

    @Override
    public String generate(String url) {
        // 使用url路径的最后一段作为缓存文件名
        Uri uri = Uri.parse(url);
        List<String> paths = uri.getPathSegments();
        if (paths != null && paths.size() > 0) {
            return paths.get(paths.size() - 1);
        }
        return url;
    }
}
