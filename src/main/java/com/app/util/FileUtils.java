/*
 * Picks a storage root with enough free space and builds the app's folders under it, and also
 * downloads URLs into files and derives file names from URLs. getStorageRoot is the base of most
 * other methods: the directory getters join its result with appDirName and a subfolder name, then
 * call ensureDir to create the folder. downloadFile chains openUrlStream and writeStreamToFile and
 * turns the resulting file into 0 or -1. appDirName is shared static state; setAppDirName changes
 * it for every later path this class builds.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.app.download.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

/**
 * 存储工具
 */
public class FileUtils {
    private static String appDirName = "AppZhuanJia";
    //设置为50M，如果可用空间小于它将不会保存文件
    private static final long MIN_FREE_SPACE_BYTES = (50 << 20);

    private static File createFile(String filePath) throws IOException {
        File f = new File(filePath);
        // createNewFile does nothing when the file already exists, so an existing file is reused
        // and later overwritten by the stream writer.
        f.createNewFile();
        return f;
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Deletes only the direct children; File.delete fails on a non-empty subdirectory, so such
     * folders and their contents remain.
     */
    public static void deleteDirContents(String path) {
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            File[] children = f.listFiles();

            for (File child : children) {
                child.delete();
            }
        }
    }

    /**
     * 下载链接指向的文件
     *
     * @return 0代表成功 - 1代表失败
     */
    public static int downloadFile(
            String httpUrl, String sdDir, String fileName) {
        int result = -1;
        InputStream in = null;
        try {
            in = openUrlStream(httpUrl);
            // writeStreamToFile closes the stream itself and returns null on any failure, which
            // becomes -1 here.
            File f = writeStreamToFile(sdDir, fileName, in);

            result = (f == null) ? -1 : 0;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 给定的路径对应文件是否存在
     */
    public static boolean fileExists(String p) {
        File f = new File(p);
        return f.exists();
    }

    public static String getCacheDir() {
        String psr = getStorageRoot(MIN_FREE_SPACE_BYTES);
        if (TextUtils.isEmpty(psr)) {
            return null;
        } else {
            // psr is joined directly with the folder name, so the root string has to end in a
            // separator already; the fallback branch of getStorageRoot adds one explicitly.
            String fPath = psr + appDirName + "/cache";
            ensureDir(fPath);
            return fPath;
        }
    }

    public static File getOrCreateFile(String dir, String fileName) {
        // Unlike the other getters this adds its own "/" and uses mkdir, so the parent of dir must
        // already exist for the folder to be created.
        String path = FileUtils.getStorageRoot(MIN_FREE_SPACE_BYTES) + "/" + dir;
        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }
        f = new File(f.getAbsolutePath(), fileName);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }


    public static String getFileExtension(String urlOrPath) {
        if (DownloadUtils.isEmpty(urlOrPath)) {
            return null;
        }
        // Takes the text after the last dot, e.g. "a/b.tar.gz" gives "gz"; a string with no dot
        // gives "unknown".
        int idx = urlOrPath.lastIndexOf('.');
        if (idx < 0) {
            return "unknown";
        } else {
            return urlOrPath.substring(idx + 1);
        }
    }

    public static String getFileName(String url) {
        if (DownloadUtils.isEmpty(url)) {
            return null;
        }
        int spIdx = url.lastIndexOf('?');
        int slIdx = url.lastIndexOf("/");
        if (spIdx > 0 && slIdx >= spIdx) {
            return UUID.randomUUID().toString();
        } else {
            // With no '?', spIdx is -1 and the name runs from after the last '/' to the end of the
            // string.
            return url.substring(slIdx + 1, spIdx < 0 ? url.length() : spIdx);
        }
    }

    public static String getFileDir() {
        String psr = getStorageRoot(MIN_FREE_SPACE_BYTES);
        String fPath = psr + appDirName + "/file";
        ensureDir(fPath);
        return fPath;
    }

    public static String getGifDir() {
        String psr = getStorageRoot(MIN_FREE_SPACE_BYTES);
        String fPath = psr + appDirName + "/gif";
        ensureDir(fPath);
        return fPath;
    }


    public static String getPresentDir() {
        String psr = getStorageRoot(MIN_FREE_SPACE_BYTES);
        if (TextUtils.isEmpty(psr)) {
            return null;
        } else {
            String fPath = psr + appDirName + "/present";
            ensureDir(fPath);
            return fPath;
        }
    }

    private static InputStream openUrlStream(String httpUrl) throws MalformedURLException, IOException {
        URL url = new URL(httpUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        return conn.getInputStream();
    }

    public static String getLogDir() {
        String psr = getStorageRoot(MIN_FREE_SPACE_BYTES);
        String fPath = psr + appDirName + "/log";
        ensureDir(fPath);
        return fPath;
    }

    public static String getPicturePath(boolean forceDelete) {
        String psr = getStorageRoot(MIN_FREE_SPACE_BYTES);
        String fDir = psr + appDirName + "/file";
        ensureDir(fDir);
        String filePath = fDir + "/picture.png";
        if (forceDelete) {
            deleteFile(filePath);
        }
        return filePath;
    }

    public static String getAppDir() {
        // A threshold of 0 accepts any root with some free space, so the app directory can be
        // found even when the 50 MB data folders cannot.
        String psr = getStorageRoot(0);
        String fPath = psr + appDirName;
        ensureDir(fPath);
        return fPath;
    }

    /**
     * 可用空间大于给定值的存储根路径，都不满足时返回null
     */
    public static String getStorageRoot(long mfs) {
        // The roots are tried in a fixed order, primary first, and the first whose free bytes
        // exceed mfs is used; the first four are created if missing, and a plain file already at
        // that path is deleted and replaced by a directory.
        String root = null;
        if (StorageInfo.getPrimaryFreeBytes() > mfs) {
            root = StorageInfo.getPrimaryDir();
            File vDir = new File(root);
            if (!vDir.exists()) {
                vDir.mkdirs();
            } else if (!vDir.isDirectory()) {
                vDir.delete();
                vDir.mkdirs();
            }
        } else if (StorageInfo.getSecondaryFreeBytes() > mfs) {
            root = StorageInfo.getSecondaryDir();
            File vDir = new File(root);
            if (!vDir.exists()) {
                vDir.mkdirs();
            } else if (!vDir.isDirectory()) {
                vDir.delete();
                vDir.mkdirs();
            }
        } else if (StorageInfo.getTertiaryFreeBytes() > mfs) {
            root = StorageInfo.getTertiaryDir();
            File vDir = new File(root);
            if (!vDir.exists()) {
                vDir.mkdirs();
            } else if (!vDir.isDirectory()) {
                vDir.delete();
                vDir.mkdirs();
            }
        } else if (StorageInfo.getQuaternaryFreeBytes() > mfs) {
            root = StorageInfo.getQuaternaryDir();
            File vDir = new File(root);
            if (!vDir.exists()) {
                vDir.mkdirs();
            } else if (!vDir.isDirectory()) {
                vDir.delete();
                vDir.mkdirs();
            }
        } else if (StorageInfo.getFallbackFreeBytes() > mfs) {
            // The fallback root is neither created nor checked here, and a separator is appended
            // to it.
            root = StorageInfo.getFallbackDir() + File.separator;
        } else {
            return null;
        }

        return root;
    }

    public static File getCacheFileForUrl(String url) {
        String dir = getCacheDir();
        if (TextUtils.isEmpty(dir)) {
            return null;
        } else {
            String fileName = ScreenUtil.getNameForUrl(url) + "." + ScreenUtil.getExtensionForUrl(url);
            String fPath = dir + "/" + fileName;
            return new File(fPath);
        }
    }

    public static boolean isPathPresent(String path, boolean requireNonEmpty) {
        File f = new File(path);
        // With requireNonEmpty true, list() returns null for a non-directory, so the path must be
        // a directory holding at least one entry.
        return requireNonEmpty ? (f.exists() && f.list() != null && f.list().length > 0) : f.exists();
    }

    public static boolean fileExistsSafe(String path) {
        if (DownloadUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.exists();
    }

    public static void ensureDir(String dirPath) {
        File f = new File(dirPath);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    public static void setAppDirName(String appDirName) {
        if (!TextUtils.isEmpty(appDirName)) {
            FileUtils.appDirName = appDirName;
        }
    }

    @SuppressLint("NewApi")
    public static boolean isAtLeastApi18() {
        // SDK_INT is compared with strict greater-than against JELLY_BEAN_MR1 (API 17), so this is
        // true from API 18 up.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * 从一个输入流中读取数据，并写到指定文件中
     *
     * @return 创建的输出文件，未能创建时返回null
     */
    private static File writeStreamToFile(String sdDir, String fileName, InputStream in) {
        File outFile = null;
        OutputStream out = null;
        try {
            // The target folder is created first, because createNewFile fails when the parent
            // directory does not exist.
            ensureDir(sdDir);
            outFile = createFile(sdDir + File.separator + fileName);
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int count = -1;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing outFile on any exception is what makes downloadFile report failure.
            outFile = null;
        } finally {
            try {
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outFile;
    }
}
