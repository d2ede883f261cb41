/*
 * Queries the external media store for images on a background thread started by the constructor,
 * then hands the folder list to the listener on the activity's UI thread. Rows come newest first
 * by date added, and rows with no path or whose file no longer exists are skipped. Each kept image
 * goes into one list of all images and into a folder keyed by its parent directory, with folders
 * kept in the order their directories are first met. The result starts with the all-images folder
 * followed by the per-directory folders, or is empty when nothing was found or the query threw.
 */
package lib.picker.core;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.app.imagePicker.bean.ImageFolder;
import com.app.imagePicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store off the main thread, newest first, and groups them
 * by the folder they lie in. The first folder holds all images. With a path given, only images
 * under that path are read. The listener is called on the main thread.
 */
public class FolderScanner {

    /**
     * Gets the folders once scanning ends.
     */
    public interface FolderLoadListener {
        void onFoldersLoaded(List<ImageFolder> folders);
    }

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATE_ADDED};

    private final Activity activity;
    private final String path;
    private final FolderLoadListener listener;

    public FolderScanner(Activity activity, String path, FolderLoadListener listener) {
        this.activity = activity;
        this.path = path;
        this.listener = listener;
        // Scanning begins as soon as the object is built, so there is no separate start call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageFolder> folders = scan();
                FolderScanner.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (FolderScanner.this.listener != null) {
                            FolderScanner.this.listener.onFoldersLoaded(folders);
                        }
                    }
                });
            }
        }).start();
    }

    private List<ImageFolder> scan() {
        String selection = null;
        String[] args = null;
        if (path != null) {
            selection = MediaStore.Images.Media.DATA + " like ?";
            // The path is used as a LIKE prefix, so "/sdcard/DCIM" also matches
            // "/sdcard/DCIM2/x.jpg", and any % or _ inside the path acts as a wildcard.
            args = new String[]{path + "%"};
        }
        ArrayList<ImageItem> all = new ArrayList<>();
        Map<String, ImageFolder> byDir = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                // Column 1 is DATA, the file path, and columns 2 and 3 are WIDTH and HEIGHT,
                // following the order of PROJECTION.
                String imagePath = cursor.getString(1);
                if (imagePath == null || !new File(imagePath).exists()) {
                    continue;
                }
                ImageItem item = new ImageItem(imagePath);
                item.setWidth(cursor.getInt(2));
                item.setHeight(cursor.getInt(3));
                // The position is the image's index in the all-images list, so the newest image
                // gets 0.
                item.setPosition(all.size());
                all.add(item);
                File dir = new File(imagePath).getParentFile();
                // A path with no parent directory goes under the empty key, in a folder with an
                // empty name.
                String key = dir == null ? "" : dir.getAbsolutePath();
                ImageFolder folder = byDir.get(key);
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.name = dir == null ? "" : dir.getName();
                    // Because rows come newest first, each folder's cover is its newest image.
                    folder.cover = item;
                    folder.images = new ArrayList<>();
                    byDir.put(key, folder);
                }
                folder.images.add(item);
            }
        } catch (Exception e) {
            // no access to the media store: no folders
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<ImageFolder> folders = new ArrayList<>();
        if (!all.isEmpty()) {
            ImageFolder allFolder = new ImageFolder();
            allFolder.name = "全部图片";
            allFolder.cover = all.get(0);
            allFolder.images = all;
            folders.add(allFolder);
            folders.addAll(byDir.values());
        }
        return folders;
    }
}
