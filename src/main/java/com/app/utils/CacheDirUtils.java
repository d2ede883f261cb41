/*
 * Returns a File for the given name inside the FileUtils cache directory, after passing that full
 * path to FileUtils.ensureDir.
 */
package com.app.utils;

import com.app.util.FileUtils;

import java.io.File;

public class CacheDirUtils {

    public static final String audioDir = "audio";

    public static File getAudioFile(String name) {
        String rootDir = FileUtils.getCacheDir();
        String filePath = rootDir + "/" + name;
        FileUtils.ensureDir(filePath);
        return new File(filePath);

    }
}
