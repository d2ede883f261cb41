/*
 * Static helpers that read, extract and build zip archives with java.util.zip streams, plus a
 * download that saves a response body to a file and can then extract it. listEntries and unzip
 * both walk a ZipInputStream one entry at a time. unzip sends every entry path through
 * resolveEntry before it creates any folder or file. zip starts from a source path and lets
 * addToZip recurse through the tree, naming each entry relative to the source's parent folder.
 * downloadAndUnzip writes to savePath under a name taken from the app config, optionally runs
 * unzip on that same file, and reports through DownloadCallback.
 */
package com.app.util;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.HttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.Response;

/**
 * zip工具类
 *
 */
public class ZipUtils {
    /**
     * Result of downloadAndUnzip. onComplete receives savePath after the body is written, and
     * after extraction when that was asked for. onError is called on a non-success status, or when
     * closing the streams, unzip or onComplete itself throws.
     */
    public interface DownloadCallback {
        void onComplete(String path);
        void onError();
    }
    /**
     * listEntries:(列出 zip 文件中的条目).
     *
     * @param path zip 文件路径
     * @param includeDirectories    是否包含文件夹
     * @param includeFiles    是否包含文件
     * @return 条目 File 列表
     * @throws Exception 异常
     */
    public static List<File> listEntries(String path, boolean includeDirectories,
                                         boolean includeFiles) throws Exception {
        // Entries become File objects built from the entry names alone, so they are relative paths
        // not tied to any folder on disk.
        List<File> entries = new ArrayList<File>();
        ZipInputStream in = new ZipInputStream(new FileInputStream(path));
        ZipEntry entry = null;
        // getNextEntry returns null after the last entry, which ends the loop; an archive with no
        // entries gives an empty list.
        while ((entry = in.getNextEntry()) != null) {
            String name = entry.getName();
            if (entry.isDirectory()) {
                // directories end with '/'
                String directoryName = name.substring(0, name.length() - 1);
                // Example: the entry name "img/" becomes the File "img".
                File directory = new File(directoryName);
                // With both flags false the archive is still read to the end and the list stays
                // empty.
                if (includeDirectories) {
                    entries.add(directory);
                }
            } else {
                File file = new File(name);
                if (includeFiles) {
                    entries.add(file);
                }
            }
        }
        in.close();
        return entries;
    }

    /**
     * unzip:(解压 zip). <br/>
     *
     * @param path zip文件路径
     * @param targetFolder 解压目标
     * @throws Exception 异常
     */
    public static void unzip(String path, String targetFolder) throws Exception {
        ZipInputStream in = new ZipInputStream(new FileInputStream(path));
        ZipEntry entry = null;
        // Entries are handled in archive order. A file's parent folders are created from the
        // file's own name, so the archive need not list directory entries before their files.
        while ((entry = in.getNextEntry()) != null) {
            String name = entry.getName();
            if (entry.isDirectory()) {
                // The trailing '/' is dropped before resolving, so "a/b/" becomes "a/b" under
                // targetFolder.
                String directoryStr = name.substring(0, name.length() - 1);
                Logger.errorTag("cody",directoryStr);
                File directory = resolveEntry(targetFolder, directoryStr);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
            } else {
                Logger.errorTag("cody",targetFolder + File.separator + name );

                // entries at the top level have no parent folder to create
                int lastSeparator = name.lastIndexOf(File.separator);
                // With '/' as File.separator, "a/b/c.png" gives lastSeparator 3 and the folder
                // "a/b" is created; "c.png" gives -1 and no folder is created.
                if (lastSeparator >= 0) {
                    String directoryStr = name.substring(0, lastSeparator);
                    File directory = resolveEntry(targetFolder, directoryStr);
                    if(!directory.exists()){
                        directory.mkdirs();
                    }
                }
                // The full entry path is checked on its own. "a/../../y" has the folder part
                // "a/..", which resolves to targetFolder itself and passes, yet the file resolves
                // outside targetFolder.
                File file = resolveEntry(targetFolder, name);
                // An existing file is replaced, so extraction overwrites earlier content rather
                // than appending to it.
                if(file.exists()){
                    file.delete();
                }
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                int len = -1;
                byte[] buffer = new byte[1024];
                // in.read returns only the current entry's data and gives -1 at its end, so each
                // output file receives exactly one entry's bytes.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        in.close();
    }

    /**
     * Joins targetFolder and entryPath and compares canonical paths, so ".", ".." and symbolic
     * links are resolved before the check. The result must equal the base folder or start with the
     * base plus a separator; the separator keeps a sibling such as "/data/out2" from matching the
     * base "/data/out". Any other result throws IOException, which ends unzip at that entry.
     */
    private static File resolveEntry(String targetFolder, String entryPath) throws IOException {
        String basePath = new File(targetFolder + File.separator).getCanonicalPath();
        File file = new File(targetFolder + File.separator + entryPath);
        String filePath = file.getCanonicalPath();
        // The canonical base ends with a separator only for a root such as "/", where adding
        // another separator would give a prefix no path starts with.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target folder: " + entryPath);
        }
        return file;
    }

    /**
     * readEntry:(解析 zip 中的文件内容). <br/>
     *
     * @param path zip文件路径
     * @param fileName 要解析的文件名
     * @return 返回文件InputStream
     * @throws Exception 异常
     */
    public static InputStream readEntry(String path, String fileName) throws Exception {
        ZipFile zipFile = new ZipFile(path);
        // fileName must match the name stored in the archive, including its folder prefix, for
        // example "dir/file.txt".
        ZipEntry entry = zipFile.getEntry(fileName);
        return zipFile.getInputStream(entry);
    }


    /**
     * addToZip:(执行压缩). <br/>
     *
     * @param folderPath 压缩文件夹路径
     * @param addPath 压缩包内包内路径
     * @param out zip输出流
     * @throws Exception 异常
     */
    private static void addToZip(String folderPath, String addPath, ZipOutputStream out) throws Exception {
        // A null stream makes the whole call do nothing.
        if (out == null) {
            return;
        }
        // folderPath ends with a separator and addPath is relative to it. For srcPath "/sd/tpl",
        // folderPath is "/sd/" and the file "/sd/tpl/a.png" gets the entry name "tpl/a.png".
        File f = new File(folderPath + addPath);
        if (f.isFile()) {
            ZipEntry zipEntry = new ZipEntry(addPath);
            FileInputStream in = new FileInputStream(f);
            out.putNextEntry(zipEntry);
            int len = -1;
            byte[] buffer = new byte[4096];
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.closeEntry();
        } else {
            String fileList[] = f.list();
            // An empty folder is written as an entry whose name ends in a separator, so it still
            // appears when the archive is extracted; a folder with content is implied by its
            // files' names.
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(addPath + File.separator);
                out.putNextEntry(zipEntry);
                out.closeEntry();
            }

            for (int i = 0; i < fileList.length; i++) {
                // Recursion is depth first, in whatever order File.list returns, and that order is
                // not sorted.
                addToZip(folderPath, addPath + File.separator + fileList[i], out);
            }
        }
    }


    /**
     * zip:(执行压缩文件夹). <br/>
     *
     * @param srcPath 压缩文件夹  路径
     * @param destPath 压缩文件输出路径
     * @throws Exception 异常
     */
    public static void zip(String srcPath, String destPath) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destPath));
        File file = new File(srcPath);
        // The source's own name becomes the top-level prefix of every entry, so unzipping the
        // result recreates that folder under the target.
        addToZip(file.getParent() + File.separator, file.getName(), out);
        // finish writes the archive's central directory; close then closes the underlying file
        // stream.
        out.finish();
        out.close();
    }

    /**
     * 下载文件到 savePath，可选择下载后解压
     */
    public static void downloadAndUnzip(Boolean isUnzip, String url,String savePath,DownloadCallback callback){
        // The file name comes from the app config's xCode, so every download into the same
        // savePath writes to the same file.
        String fileName = RuntimeData.getInstance().getAppConfig().xCode;
        File saveFile = new File(savePath, fileName);
        // A file left from an earlier download is deleted and then recreated empty before the
        // request is made.
        if (saveFile.exists()) {
            Logger.debugTag("cody", saveFile.getAbsolutePath() + " 已下载过");
            saveFile.delete();
        }

        try {
            saveFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        HTTPCaller.Instance().get(url, null, new HttpResponseHandler() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Logger.errorTag("cody", e.toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] byteArr){

            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // An error status carries no archive: its body is not saved and the caller is told.
                if (!response.isSuccessful()) {
                    // The response is closed before returning, which releases its body and
                    // connection.
                    response.close();
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                InputStream is = null;
                byte [] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();

                    // The body is copied in 2048-byte chunks into the file created before the
                    // request.
                    fos = new FileOutputStream(saveFile);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } catch (FileNotFoundException fileNotFoundException) {
                    fileNotFoundException.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }

                        // This block runs after the copy whether or not it succeeded, and only the
                        // file's existence is checked before extraction and onComplete.
                        if (saveFile.exists()) {
                            if(isUnzip){
                                // isUpdatingTemplate is set to true just before unzip and set back
                                // to false just after it.
                                RuntimeData.getInstance().isUpdatingTemplate = true;
                                // Extracts into savePath itself, next to the downloaded archive.
                                unzip(savePath + File.separator + fileName, savePath);
                                RuntimeData.getInstance().isUpdatingTemplate = false;
                            }
                            if(callback != null){
                                callback.onComplete(savePath);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        if(callback != null){
                            callback.onError();
                        }
                    }
                }
            }
        });
    }
}
