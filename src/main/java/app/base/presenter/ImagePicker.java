/*
 * A page-bound instance starts the camera or the album through its navigator, tagging each start
 * with a request code. The page must pass its results to onActivityResult, which turns the answer
 * into a file path and then either starts the crop page or hands the path to the callback.
 * setCallback must therefore come before the result arrives. The shared instance is used by the
 * picker pages: they read the settings and keep the folders and chosen images on it, and selection
 * listeners hear each change.
 */
package app.base.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.app.controller.DataCallback;
import com.app.imagePicker.bean.ImageFolder;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;
import app.image.ImageLoaderImpl;
import app.view.ActivityNavigator;
import app.view.ActivityResultListener;
import app.view.BaseView;

/**
 * Picture picking. An instance made with a page takes a photo with the camera or picks one from the
 * album, sends it through the crop page when one is given, and hands the file path to the callback.
 * The shared instance (getInstance) holds the state of the picker pages: the folders on the device,
 * the chosen images and their limit, camera and crop settings.
 */
public class ImagePicker extends BasePresenter2 implements ActivityResultListener {

    /**
     * The three request codes tell onActivityResult which started page is answering; a result
     * carrying any other code is ignored.
     */
    public static final int REQUEST_CAMERA = 3101;
    public static final int REQUEST_ALBUM = 3102;
    public static final int REQUEST_CROP = 3103;

    /**
     * Made lazily by getInstance through the private constructor, so its navigator and activity
     * are never set and getView on it returns null.
     */
    private static ImagePicker instance;

    private ActivityNavigator navigator;
    private Activity activity;
    private DataCallback<String> callback;
    private Class<?> cropClass;
    /**
     * A ratio of 1 asks the crop page for equal width and height.
     */
    private float ratio = 1f;

    private ImageLoader imageLoader;
    private boolean multiMode = true;
    private boolean showCamera = true;
    private boolean crop = false;
    private boolean saveRectangle = false;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private int outPutX = 800;
    private int outPutY = 800;
    private int selectLimit = 9;
    /**
     * Set just before each camera start; the camera writes the picture here, and onActivityResult
     * or getTakeImageFile reads it afterwards.
     */
    private File takeImageFile;
    /**
     * Kept in order of choice and free of duplicates by addSelectedImageItem; both getters return
     * this same list, so a caller's changes alter the selection.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private List<ImageFolder> imageFolders;
    /**
     * An index at or past the folder count makes getCurrentImageFolderItems return an empty list.
     */
    private int currentImageFolderPosition = 0;
    /**
     * Each listener is registered at most once; notification walks a copy, so a listener may
     * remove itself while being told.
     */
    private final List<SelectionListener> selectionListeners = new ArrayList<>();

    /**
     * Told each time an image is chosen or given up.
     */
    public interface SelectionListener {
        /**
         * selectedItemsCount is the size of the selection after the change.
         */
        void onSelectionChanged(int selectedItemsCount, ImageItem item, boolean isAdd);
    }

    private ImagePicker() {
    }

    /**
     * A picker for one page: navigator starts the camera, album and crop pages (an activity or a
     * fragment), activity gives the context.
     */
    public ImagePicker(ActivityNavigator navigator, Activity activity) {
        this.navigator = navigator;
        this.activity = activity;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each making
     * an instance.
     */
    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    @Override
    public BaseView getView() {
        // The navigator doubles as the view when it is one, which lets checkCallbackData prompt
        // it; otherwise there is no view.
        return navigator instanceof BaseView ? (BaseView) navigator : null;
    }

    // ---- taking a photo or picking one from the album for a page ----

    /**
     * The callback gets the path of the taken or picked picture; cropClass, when not null, is the
     * page the picture passes through first (it reads and answers the "path" extra).
     */
    public void setCallback(DataCallback<String> callback, Class<?> cropClass) {
        this.callback = callback;
        this.cropClass = cropClass;
    }

    public void prepare(DataCallback<String> callback, Class<?> cropClass) {
        setCallback(callback, cropClass);
    }

    /**
     * Width to height of the crop, handed to the crop page as the "ratio" extra.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setAspectRatio(float ratio) {
        setRatio(ratio);
    }

    public void setCropRatio(float ratio) {
        setRatio(ratio);
    }

    /**
     * The target file is created first so onActivityResult can find it; the camera gets write
     * permission on its address and stores the picture there.
     */
    public void takeCamera() {
        takeImageFile = createImageFile(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile(activity, takeImageFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        navigator.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void takePhoto() {
        takeCamera();
    }

    public void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        navigator.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Drops the pending callback: nothing is reported for this pick.
     */
    public void cancel() {
        // With no callback, deliver drops the answer; clearing cropClass stops a late result from
        // opening the crop page.
        callback = null;
        cropClass = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed page does nothing and keeps the callback for a later try.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            // Only a file that exists is reported, and the gallery is told about it so it shows
            // there too.
            if (takeImageFile != null && takeImageFile.exists()) {
                path = takeImageFile.getAbsolutePath();
                addToGallery(activity, takeImageFile);
            }
        } else if (requestCode == REQUEST_ALBUM) {
            if (data != null && data.getData() != null) {
                path = pathFromUri(activity, data.getData());
            }
        } else if (requestCode == REQUEST_CROP) {
            // The crop page's answer goes straight to the callback, never through crop again; a
            // missing "path" extra reaches the callback as null.
            if (data != null) {
                deliver(data.getStringExtra("path"));
            }
            return;
        } else {
            return;
        }
        // No usable path means nothing is reported and no crop page opens.
        if (path == null) {
            return;
        }
        // With a crop page, the path and ratio travel to it and its answer returns under
        // REQUEST_CROP.
        if (cropClass != null) {
            Intent intent = new Intent(activity, cropClass);
            intent.putExtra("path", path);
            intent.putExtra("ratio", ratio);
            navigator.startActivityForResult(intent, REQUEST_CROP);
        } else {
            deliver(path);
        }
    }

    private void deliver(String path) {
        // Without a callback the path is dropped.
        if (callback != null) {
            callback.dataCallback(path);
        }
    }

    /**
     * The file behind a content address; a picture that is not a plain file is copied to the cache.
     */
    private static String pathFromUri(Context context, Uri uri) {
        // A file address already names the file, so no lookup is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The media store's file column is used only when it names a readable file; otherwise,
            // or when the query throws, the picture is copied.
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // not a media store address: copied below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Each copy gets a new name from the current time, so earlier picks are not overwritten.
        File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        // Both streams are closed by the try block; the loop copies in 8 KB chunks until read
        // signals the end.
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed copy yields null, and onActivityResult then reports nothing.
            return null;
        }
        return out.getAbsolutePath();
    }

    private static File createImageFile(Context context) {
        // The app's own pictures folder is used, falling back to the cache when external storage
        // is unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private static Uri uriForFile(Context context, File file) {
        // From API 24 a plain file address may not be handed to another app, so a FileProvider
        // address is built; its authority must match the provider's declared one.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Makes a new picture visible to the gallery.
     */
    public static void addToGallery(Context context, File file) {
        // Null input is ignored rather than broadcast.
        if (context == null || file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Opens the camera from a picker page; the picture lands in getTakeImageFile().
     */
    public void takePicture(Activity activity, int requestCode) {
        // The file is made before checking that a camera app exists; when none does, nothing
        // starts and no result comes back.
        takeImageFile = createImageFile(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile(activity, takeImageFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The result goes to the given activity under the caller's request code, not to this
        // instance's onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    public void openCamera(Activity activity, int requestCode) {
        takePicture(activity, requestCode);
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }

    // ---- settings of the picker pages ----

    public ImageLoader getImageLoader() {
        // Falls back to the shared ImageLoaderImpl when none was set.
        if (imageLoader == null) {
            imageLoader = ImageLoaderImpl.getInstance();
        }
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    /**
     * In multi mode each image shows a check box.
     */
    public boolean isSelectMode() {
        // Select mode and multi mode are the same flag.
        return multiMode;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getMaxSelectCount() {
        return selectLimit;
    }

    public void setSelectCount(int count) {
        setSelectLimit(count);
    }

    // ---- folders and chosen images ----

    public void setImageFolders(List<ImageFolder> imageFolders) {
        this.imageFolders = imageFolders;
    }

    public void setCurrentImageFolderPosition(int position) {
        currentImageFolderPosition = position;
    }

    public ArrayList<ImageItem> getCurrentImageFolderItems() {
        // No folders yet, or a stale index, yields a fresh empty list.
        if (imageFolders == null || currentImageFolderPosition >= imageFolders.size()) {
            return new ArrayList<>();
        }
        // Returns the folder's own list, not a copy.
        return imageFolders.get(currentImageFolderPosition).images;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public ArrayList<ImageItem> getPickedImages() {
        return selectedImages;
    }

    /**
     * Adds or removes one chosen image and tells the listeners.
     */
    public void addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            // Duplicates are detected with equals, so an item already chosen is not added twice.
            if (!selectedImages.contains(item)) {
                selectedImages.add(item);
            }
        } else {
            selectedImages.remove(item);
        }
        // Listeners are told even when nothing changed: adding an item already chosen reports the
        // same count with isAdd true.
        for (SelectionListener listener : new ArrayList<>(selectionListeners)) {
            listener.onSelectionChanged(selectedImages.size(), item, isAdd);
        }
    }

    public void onItemSelected(int position, ImageItem item, boolean isAdd) {
        addSelectedImageItem(position, item, isAdd);
    }

    public void clearSelectedImages() {
        // Listeners are not told about this clearing.
        selectedImages.clear();
    }

    /**
     * Forgets the chosen images and the folders of an earlier picker page.
     */
    public void clear() {
        // Settings and listeners survive; only the data of the earlier picker page is dropped.
        selectedImages.clear();
        imageFolders = null;
        currentImageFolderPosition = 0;
    }

    public void addSelectionListener(SelectionListener listener) {
        // Null and already registered listeners are ignored.
        if (listener != null && !selectionListeners.contains(listener)) {
            selectionListeners.add(listener);
        }
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }
}
