/*
 * Lets a screen get an image from the camera or the album through a lazily created ImagePicker
 * presenter, with the result delivered to a DataCallback. Each public entry point first ensures
 * the picker exists, then calls prepare with the callback and class, and only then starts the
 * capture or the pick, either directly or from a dialog or a bottom pop menu. The pop menu
 * requests camera and storage permissions through PermissionHelper before it acts; the dialog acts
 * directly.
 */
package com.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.baseproduct.R;
import com.app.controller.DataCallback;
import com.app.utils.PermissionHelper;

import app.base.presenter.BasePresenter2;
import app.base.presenter.ImagePicker;
import app.view.ActivityNavigator;

/**
 * 拍照类
 */
public abstract class BaseCameraActivity extends BaseActivity implements ActivityNavigator {

    /**
     * Both permissions are requested before taking a photo from the pop menu; the album path asks
     * for storage only.
     */
    private String[] perms = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private final int PERMS_REQUEST_CODE = 0xc8;

    /**
     * Style values accepted by takePicture; any other value prepares the picker but shows no
     * chooser.
     */
    protected final int CAMERA_STYLE_MENU = 0;
    protected final int CAMERA_STYLE_DIALOG = 1;

    /**
     * The single picker shared by every path here, created on first use by getPresenter or by
     * initPresenter.
     */
    protected ImagePicker cameraPresenter = null;

    /**
     * 拍照
     */
    public void camera(DataCallback<String> callback, Class<?> clazz) {
        // prepare must run before takePhoto so the picker knows where to deliver the result.
        initPresenter();
        cameraPresenter.prepare(callback, clazz);
        cameraPresenter.takePhoto();
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // This creates the picker without calling setActivityResult; only initPresenter does that,
        // and only when it is the one that creates the instance.
        if (cameraPresenter == null) {
            cameraPresenter = new ImagePicker(this, this);
        }
        return cameraPresenter;
    }

    /**
     * 初始化拍照 选取Presenter
     */
    protected void initPresenter() {
        if (cameraPresenter == null) {
            cameraPresenter = new ImagePicker(this, this);
            setActivityResult(cameraPresenter);
        }
    }

    /**
     * 选择照片
     */
    public void selectAlbum(DataCallback<String> callback, Class<?> clazz) {
        initPresenter();
        cameraPresenter.prepare(callback, clazz);
        cameraPresenter.pickFromAlbum();
    }

    /**
     * 显示相机对话框
     **/
    public void showTakePictureDialog() {
        // The dialog maps item positions 0, 1 and 2 of array_takepic to camera, album and cancel,
        // so the array's order must match the switch below.
        String[] items = getResources().getStringArray(R.array.array_takepic);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://拍摄照片
                        cameraPresenter.takePhoto();
                        break;
                    case 1://选取照片
                        cameraPresenter.pickFromAlbum();
                        break;
                    case 2://取消
                        dialog.cancel();
                        // Cancel closes the dialog and also tells the picker that nothing will be
                        // returned.
                        cameraPresenter.cancel();
                        break;

                    default:
                        break;
                }
            }
        });
        // 对话框不可取消
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * 显示照片pop菜单
     */
    @Override
    public void showTakePictureMenu() {
        // The popup is anchored to the page's own layout, the first child of the content frame.
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        View pop_view = View.inflate(this, R.layout.camera_pop_menu, null);

        Button btn_camera = (Button) pop_view.findViewById(R.id.btn_camera_pop_camera);
        Button btn_album = (Button) pop_view.findViewById(R.id.btn_camera_pop_album);
        Button btn_cancel = (Button) pop_view.findViewById(R.id.btn_camera_pop_cancel);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The popup is sized to the full display so that its translucent background covers the
        // whole page behind the menu.
        final PopupWindow popWindow = new PopupWindow(pop_view, screenWidth, screenHeight);
        popWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btn_camera) {
                    // Runtime permissions are requested only above LOLLIPOP_MR1; older versions
                    // take the photo at once.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {//版本23权限控制
                        PermissionHelper.with(BaseCameraActivity.this).permissions(perms).callback(new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onDenied() {
                                showToast(R.string.no_permissions);
                            }

                            @Override
                            public void onGranted() {
                                cameraPresenter.takePhoto();
                            }
                        }).request();

                    } else {
                        cameraPresenter.takePhoto();
                    }
                } else if (v == btn_album) {
                    // The album path requests storage permission on every version, with no version
                    // check.
                    PermissionHelper.with(BaseCameraActivity.this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onDenied() {
                            showToast(R.string.no_permissions);
                        }

                        @Override
                        public void onGranted() {
                            cameraPresenter.pickFromAlbum();
                        }
                    }).request();
                }
                // The popup is dismissed after any button, cancel included; the permission
                // callbacks run later, after it has gone.
                popWindow.dismiss();
            }
        };

        btn_camera.setOnClickListener(clickListener);
        btn_album.setOnClickListener(clickListener);
        btn_cancel.setOnClickListener(clickListener);

        popWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));//使windows阴影区域点击退出消失
        popWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 选取照片
     */
    public void takePicture(DataCallback<String> callback, Class<?> clazz, int style) {
        initPresenter();
        cameraPresenter.prepare(callback, clazz);

        // Neither chooser starts a capture by itself; the picker was prepared just above so the
        // user's later choice can deliver its result.
        if (style == CAMERA_STYLE_DIALOG) {
            showTakePictureDialog();
        } else if (style == CAMERA_STYLE_MENU) {
            showTakePictureMenu();
        }
    }
}
