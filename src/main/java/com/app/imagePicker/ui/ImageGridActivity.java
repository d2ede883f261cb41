/*
 * Shows the device's images in a grid grouped by folder and lets the user pick, preview, crop or
 * photograph images, then either returns the choice to the caller or uploads it. onCreate resets
 * and configures the shared ImagePicker singleton from the intent extras, builds both adapters and
 * starts a FolderScanner, whose onFoldersLoaded callback fills the grid with the first folder.
 * Folder switching goes through a lazily built popup list. Selection changes arrive through the
 * picker listener and update the buttons. Button clicks and results from the preview, crop and
 * camera screens end the screen with a result code or an upload through ApiServiceImpl.
 */
package com.app.imagePicker.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.app.baseproduct.R;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.imagePicker.bean.ImageFolder;
import com.app.imagePicker.bean.ImageItem;
import com.app.model.BaseAppContext;
import com.app.model.protocol.AlbumP;
import com.app.util.Logger;

import lib.picker.core.FolderScanner;
import app.base.presenter.ImagePicker;
import app.lib.imagepicker.ImagePickerUtils;
import app.imagepicker.adapter.FolderAdapter;
import app.imagepicker.adapter.ImageGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for folder scan results, grid taps, picker selection changes and button clicks,
 * so all UI events come back to this one instance.
 */
public class ImageGridActivity extends ImageBaseActivity implements FolderScanner.FolderLoadListener, ImageGridAdapter.OnImageClickListener, ImagePicker.SelectionListener, View.OnClickListener {

    private ImagePicker imagePicker;

    /**
     * Set only from a result with code 1005 and passed to every preview launch.
     */
    private boolean isOrigin = false;  //是否选中原图
    private GridView gridView;  //图片展示控件
    private View topBar;  //顶部栏
    private View footerBar;  //底部栏
    private Button dirButton;  //切换文件夹
    private Button previewButton;  //预览按钮
    private Button completeButton;  //完成按钮

    private FolderAdapter folderAdapter;  //图片文件夹的适配器
    private ListPopupWindow folderPopupWindow; //图片文件夹的PopupWindow
    private List<ImageFolder> folders; //所有的图片文件夹
    private ImageGridAdapter imageGridAdapter; //图片九宫格展示的适配器
    private int screenWidth;
    private int screenHeight;
    /**
     * Images passed in under extra_image_items; a missing extra becomes an empty list. Its size is
     * checked against the 27 image cap before uploading.
     */
    private ArrayList<ImageItem> imageItems;
    /**
     * When true, the OK button returns the selection to the caller instead of uploading it here.
     */
    private boolean isUpload = false;//是否是需要上传
    /**
     * Reused buffer of paths for the batch upload; cleared before each fill.
     */
    private List<String> selectedPaths;//已选中图片
    /**
     * True only when no image list was passed in; handed to the grid adapter.
     */
    private boolean showCamera = false;

    /**
     * 初始化PopupWindow
     */
    private void initFolderPopupWindow(int width, int height) {
        // Built on the first folder button tap, after the folders are known, so the height below
        // uses the real folder count.
        folderPopupWindow = new ListPopupWindow(this);
        folderPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        folderPopupWindow.setAdapter(folderAdapter);
        folderPopupWindow.setContentWidth(width);
        folderPopupWindow.setWidth(width);
        // Height is capped at five eighths of the screen: on a 1920 px screen the cap is 1200 px,
        // so 12 folders of 120 px (1440) are clipped to 1200, while 5 folders (600) keep their
        // full height.
        int maxHeight = height * 5 / 8;
        int realHeight = folderAdapter.getItemHeight() * folderAdapter.getCount();
        folderPopupWindow.setHeight(realHeight > maxHeight ? maxHeight : realHeight);
        // Anchored to the footer bar, which holds the folder button.
        folderPopupWindow.setAnchorView(footerBar);
        folderPopupWindow.setModal(true);
        folderPopupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        folderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.3 dimming applied when the popup was opened.
                setBackgroundAlpha(1.0f);
            }
        });
        folderPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter highlight and the picker's current folder index are kept in step, so
                // onImageClick later reads this folder's items through getCurrentImageFolderItems.
                folderAdapter.setSelectedIndex(position);
                imagePicker.setCurrentImageFolderPosition(position);
                folderPopupWindow.dismiss();
                ImageFolder imageFolder = (ImageFolder) adapterView.getAdapter().getItem(position);
                if (null != imageFolder) {
                    imageGridAdapter.setImages(imageFolder.images);
                    dirButton.setText(imageFolder.name);
                }
                gridView.smoothScrollToPosition(0);//滑动到顶部
            }
        });
    }

    /**
     * 相机权限
     */
    private void handleCameraPermission(int requestCode, int[] grantResults) {
        // Only request code 1 is handled. On a grant the picture is taken with request code 1001,
        // which onActivityResult matches; a denial or an empty result shows a toast and closes the
        // screen.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限申请成功
                imagePicker.takePicture(this, 1001);//拍照
            } else {
                showToast("请在应用管理中打开“相机”访问权限！");
                finish();
            }
        }
    }

    /**
     * Dims the grid and top bar while the popup is open; the footer is always kept at full opacity
     * whatever alpha is passed.
     */
    public void setBackgroundAlpha(float alpha) {
        gridView.setAlpha(alpha);
        topBar.setAlpha(alpha);
        footerBar.setAlpha(1.0f);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onSelectionChanged(int selectedItemsCount, ImageItem item, boolean isAdd) {
        if (imageGridAdapter.getSelectedCount() > 0) {
            completeButton.setText(getString(R.string.ip_select_complete, imageGridAdapter.getSelectedCount(), imagePicker.getSelectLimit()));
            completeButton.setEnabled(true);
            previewButton.setEnabled(true);
        } else {
            completeButton.setText(getString(R.string.ip_complete));
            completeButton.setEnabled(false);
            previewButton.setEnabled(false);
        }
        previewButton.setText(getResources().getString(R.string.ip_preview_count, imageGridAdapter.getSelectedCount()));
        // Redraws the grid so the check marks match the picker's selection.
        imageGridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch below runs only when no data intent came back; any result with data is
        // handled by its result code.
        if (data != null) {
            if (resultCode == 1005) {
                isOrigin = data.getBooleanExtra("isOrigin", false);
            } else {
                if (data.getSerializableExtra("extra_result_items") != null) {
                    // 9 * 3 is 27: when the caller already holds exactly 27 images, the screen
                    // closes without uploading.
                    if (imageItems.size() == 9 * 3) {
                        showToast("相片最多上传27张！");
                        finish();
                    } else {
                        startRequestData();
                        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                        List<String> result = new ArrayList<>();
                        // Only the first returned item is uploaded.
                        result.add(images.get(0).getPath());
                        ApiServiceImpl.getInstance().uploadAlbumPhotos(result, new DataCallback<AlbumP>() {
                            @Override
                            public void dataCallback(AlbumP p) {
                                // On error code 0 the caller gets result 1004 with no intent; any
                                // other code shows a toast and the screen stays open.
                                if (p != null) {
                                    if (p.getError_code() == 0) {
                                        requestDataFinish();
                                        showToast("上传照片成功");
                                        setResult(1004);
                                        // On X86 builds finishing is delayed by 250 ms through a
                                        // new Handler on the calling thread's looper; otherwise
                                        // the screen finishes at once. Each finishing path below
                                        // repeats this pattern.
                                        if (BaseAppContext.X86) {
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 250);
                                        } else {
                                            finish();
                                        }
                                    } else {
                                        showToast("上传照片失败");
                                    }
                                }
                                requestDataFinish();
                            }
                        });
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 1001) {
            // The captured file is added to the gallery and then becomes the only selection, so
            // the returned list holds exactly that one photo.
            ImagePicker.addToGallery(this, imagePicker.getTakeImageFile());
            ImageItem item = new ImageItem();
            item.path = imagePicker.getTakeImageFile().getAbsolutePath();
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(0, item, true);
            Intent intent = new Intent();
            intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
            setResult(1004, intent);
            if (BaseAppContext.X86) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 250);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An empty selection just closes the screen. With isUpload the selection goes back under
        // result 1004; otherwise the paths are uploaded here and a success returns result 1005
        // with the selection under "data".
        if (v.getId() == R.id.btn_ok) {
            if (imagePicker.getSelectedImages().size() <= 0) {
                finish();
            } else {
                if (isUpload) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                    setResult(1004, intent);

                    if (BaseAppContext.X86) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 250);
                    } else {
                        finish();
                    }
                } else {
                    // The upload is refused with a toast when the passed-in list already holds
                    // more than 27 images.
                    if (imageItems.size() > 9 * 3) {
                        showToast(getString(R.string.ip_txt_max_limit));
                    } else {

                    startRequestData();
                    selectedPaths.clear();
                    // Paths are copied in selection order.
                    for (int i = 0; i < imagePicker.getSelectedImages().size(); i++) {
                        selectedPaths.add(imagePicker.getSelectedImages().get(i).getPath());
                    }
                    ApiServiceImpl.getInstance().uploadAlbumPhotos(selectedPaths, new DataCallback<AlbumP>() {
                        @Override
                        public void dataCallback(AlbumP p) {
                            requestDataFinish();
                            if (p != null) {
                                if (p.getError_code() == 0) {
                                    if (!TextUtils.isEmpty(p.getError_reason())) {
                                        showToast(p.getError_reason());
                                    }
                                    showToast(!TextUtils.isEmpty(p.getError_reason()) ? p.getError_reason() : "");
                                    Intent intent = new Intent();
                                    intent.putExtra("data", ImagePicker.getInstance().getSelectedImages());
                                    setResult(1005, intent);
                                    if (BaseAppContext.X86) {
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 250);
                                    } else {
                                        finish();
                                    }
                                } else {
                                    requestDataFinish();
                                    showToast(p.getError_reason());
                                }
                            } else {
                                requestDataFinish();
                                showToast("");
                            }
                        }
                    });
                    }
                }
            }
        } else if (v.getId() == R.id.btn_dir) {
            // Folders stay null until the scan callback, so taps before then do nothing.
            if (folders == null) {
                return;
            }
            //点击文件夹按钮
            if (folderPopupWindow == null) {
                initFolderPopupWindow(screenWidth,screenHeight);
            }
            setBackgroundAlpha(0.3F);
            //刷新文件夹数据
            folderAdapter.setFolders(folders);
            if (folderPopupWindow.isShowing()) {
                folderPopupWindow.dismiss();
            } else {
                folderPopupWindow.show();
                //默认选择当前选择的上一个，当目录很多时，直接定位到已选中的条目
                int index = folderAdapter.getSelectedIndex();
                // The row above the selected one is scrolled to the top: selected index 5 shows
                // from 4, and index 0 stays at 0.
                index = index == 0 ? index : index - 1;
                folderPopupWindow.getListView().setSelection(index);
            }
        } else if (v.getId() == R.id.btn_preview) {
            // Preview opens at position 0 over only the selected images, with request code 1003.
            Intent intent = new Intent(ImageGridActivity.this, ImagePreviewActivity.class);
            intent.putExtra("selected_image_position", 0);
            intent.putExtra("extra_image_items", ImagePicker.getInstance().getSelectedImages());
            intent.putExtra("isOrigin", isOrigin);
            startActivityForResult(intent, 1003);
        } else if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_activity_image_grid);
        // The picker is a shared singleton, so clear() runs before any of its settings are applied
        // for this screen.
        imagePicker = ImagePicker.getInstance();
        imagePicker.clear();
        selectedPaths = new ArrayList<>();
        imagePicker.addSelectionListener(this);
        DisplayMetrics metrics = ImagePickerUtils.getScreenMetrics(this);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        findViewById(R.id.btn_back).setOnClickListener(this);
        completeButton = (Button) findViewById(R.id.btn_ok);
        completeButton.setOnClickListener(this);
        dirButton = (Button) findViewById(R.id.btn_dir);
        dirButton.setOnClickListener(this);
        previewButton = (Button) findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridview);
        topBar = findViewById(R.id.top_bar);
        footerBar = findViewById(R.id.footer_bar);
        imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");

        // A missing extra_image_items extra turns on single-pick mode with the camera tile; a
        // present list turns on multi-select, which shows the OK and preview buttons.
        if (imageItems == null) {
            showCamera = true;
            imagePicker.setMultiMode(false);
            imageItems = new ArrayList<>();
        } else {
            imagePicker.setMultiMode(true);
        }

        if (imagePicker.isMultiMode()) {
            completeButton.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.VISIBLE);
        } else {
            completeButton.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
        }

        isUpload = getIntent().getBooleanExtra("isUpload", false);
        // The selection limit defaults to 9 when the caller passes none.
        int limit = getIntent().getIntExtra("SelectLimit", 9);
        imagePicker.setSelectLimit(limit);

        // Both adapters are created before the scan starts because onFoldersLoaded uses them.
        imageGridAdapter = new ImageGridAdapter(ImageGridActivity.this, null, gridView, imageItems, showCamera);
        folderAdapter = new FolderAdapter(ImageGridActivity.this, null);
        onSelectionChanged(0, null, false);
        // The scanner reports back through onFoldersLoaded; the instance itself is not kept.
        new FolderScanner(this, null, this);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener and nulling the picker lets a scan that finishes late see the null
        // check in onFoldersLoaded and return.
        imagePicker.removeSelectionListener(this);
        imagePicker = null;
        folderAdapter = null;
        imageGridAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handleCameraPermission(requestCode, grantResults);
    }

    @Override
    public void onFoldersLoaded(List<ImageFolder> folders) {
        if (imagePicker == null) {
            return; // the screen was closed before the scan ended
        }
        // An empty folder list gives an empty grid; otherwise the first folder is shown.
        this.folders = folders;
        imagePicker.setImageFolders(folders);
        //init image data
        if (folders.size() == 0) {
            imageGridAdapter.setImages(null);
        } else {
            imageGridAdapter.setImages(folders.get(0).images);
        }
        imageGridAdapter.setOnImageClickListener(this);
        // The adapter is attached to the grid only here, once data has arrived.
        gridView.setAdapter(imageGridAdapter);
        folderAdapter.setFolders(folders);
    }

    @Override
    public void onImageClick(View view, ImageItem imageItem, int position) {
        // With the camera tile in cell 0, the tap position is shifted down by one to index the
        // folder items: cell 3 maps to item 2.
        if (imagePicker.isShowCamera()) {
            position--;
        }
        // Multi mode opens the preview over the whole current folder with request code 1003.
        // Single mode makes this image the only selection and then either crops it (request 1002)
        // or returns its path at once.
        if (imagePicker.isMultiMode()) {
            Intent intent = new Intent(ImageGridActivity.this, ImagePreviewActivity.class);
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_image_items", imagePicker.getCurrentImageFolderItems());
            intent.putExtra("extra_image_stort", imageItems);
            intent.putExtra("isOrigin", isOrigin);
            startActivityForResult(intent, 1003);
        } else {
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(position, imagePicker.getCurrentImageFolderItems().get(position), true);
            if (imagePicker.isCrop()) {  //裁剪
                Intent intent = new Intent(ImageGridActivity.this, ImageCropActivity.class);
                startActivityForResult(intent, 1002);
            } else {  //不裁剪，直接返回数据
                Logger.debugTag("", "" + imageItem.getPath());
                Intent intent = new Intent();
                // Here the extra holds a single path string, not the item list that the other
                // paths return.
                intent.putExtra("extra_result_items", imageItem.getPath());
                setResult(RESULT_OK, intent);

                if (BaseAppContext.X86) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 250);
                } else {
                    finish();
                }
            }
        }
    }
}
