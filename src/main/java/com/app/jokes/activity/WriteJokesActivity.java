/*
 * Lets the user compose a post into one FeedsB draft and submits that draft through
 * VideoUploadPresenter. The draft can hold trimmed text of up to 1500 characters, up to nine
 * images, a voice clip or a video, a topic and a location. Click listeners start pickers, the
 * recorder or the topic list, and onActivityResult writes each result into the draft. Picked
 * images are appended to selectedImages, and the parallel imageInfos list is rebuilt from it each
 * time. Image/video and voice/video conflicts are blocked by checking the presenter's video path
 * or the draft's voice URL before a picker opens. Location runs through requestLocationAccess, the
 * permission callback and a BaseLocationManager callback, which also stores the address in the
 * static ScreenSize.cachedLocation for later screens.
 */
package com.app.jokes.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.app.activity.BaseCameraActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.imagePicker.bean.ImageItem;
import com.app.jokes.adapter.UploadPicAdapter;
import com.app.jokes.protocol.MessageForm;
import com.app.jokes.protocol.model.FeedsB;
import com.app.jokes.protocol.model.FeedsImageInfo;
import com.app.jokes.widgets.VoicePlayHolder;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.service.VoicePlayer;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.utils.BaseLocationManager;
import com.app.utils.BitmapUtils;
import com.app.utils.PermissionHelper;
import com.app.utils.ScreenSize;
import com.app.widget.DialogManager;
import com.app.widget.NoScrollGridView;
import com.example.funnyjokeprojects.R;

import app.feed.presenter.VideoUploadPresenter;
import app.feed.view.CourseSelectView;
import app.base.presenter.ImagePicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class WriteJokesActivity extends BaseCameraActivity implements CourseSelectView {
    /**
     * Runtime permissions for taking a photo. CAMERA must stay first, because
     * onRequestPermissionsResult looks only at grantResults[0] for cameraRequestCode.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code for the camera permission request in showTakePictureMenu; a constant, so it can
     * be a case label in onRequestPermissionsResult.
     */
    private final int cameraRequestCode = 200;
    //位置访问权限请求码
    private static final int REQUEST_LOCATION_PERMISSION = 301;
    /**
     * Request code for the system location settings screen opened from the GPS dialog in
     * requestLocationAccess.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 1315;


    private EditText contentEdit;
    /**
     * Images chosen so far, in display order. Both the album and camera results rebuild imageInfos
     * from this list, so the two lists share indices.
     */
    ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Upload entries built from selectedImages; this is the list stored in the draft through
     * setFeed_images, so changing it changes the draft's images.
     */
    private ArrayList<FeedsImageInfo> imageInfos = new ArrayList<>();
    private Button publishButton;
    private NoScrollGridView imageGrid;
    private UploadPicAdapter imageAdapter;
    private ImageView audioIcon;
    private ImageView photoIcon;
    private ImageView aiteIcon;
    private ImageView videoIcon;
    private FrameLayout contactViewContainer;
    /**
     * Upper bound for the text; used by the edit's LengthFilter and by the live counter, so the
     * counter can never pass this value.
     */
    private int maxContentLength = 1500;
    /**
     * Draft being built; every listener writes into it, and the publish button hands it to the
     * presenter.
     */
    private FeedsB feed = new FeedsB();
    private TextView maxInputText;
    private UserDetailP currentUser;
    private long lastPublishClickTime = 0L; //上次点击时间(防止发布按钮多次点击)
    /**
     * Plain file Uri of the last camera target. The generic RESULT_OK branch of onActivityResult
     * reads its path to add the captured photo.
     */
    private Uri cameraImageUri;
    private VideoUploadPresenter presenter;
    /**
     * Path of the accepted video, set only when a picked video passes the length check.
     */
    private String videoPath = "";
    /**
     * Address shown in the location view. It is filled from the static cache or the location
     * callback, and refreshLocationView and the toggle listener restore it from here.
     */
    private String currentLocation = "";
    private TextView locationText;
    private ImageView noLocationIcon;
    private View locationView;
    private BaseLocationManager locationManager;
    /**
     * True while the draft carries currentLocation. The location view's click listener reads it to
     * decide between clearing and restoring the address.
     */
    boolean hasLocation = false;

    private View audioLayout;
    private View audioContent;
    private ImageView deleteAudioIcon;
    private View topicContent;
    private ImageView deleteTopicIcon;
    private TextView topicNameText;

    /**
     * Topic handed in through the MessageForm parameter in onCreateContent.
     */
    private String topicName;
    private String topicId;

    /**
     * 当前用户是否已完成身份证认证
     */
    private boolean isIdCardAuthed() {
        UserDetailP currentUser = ControllerFacade.getFansController().getUserDetail();
        if (currentUser == null) {
            return false;
        }
        if (currentUser.getId_card_auth() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Receives the resolved address. An empty result changes nothing and only dismisses the
     * progress dialog. A non-empty one is cached in the static ScreenSize.cachedLocation, so later
     * screens skip the lookup, and is then shown through refreshLocationView.
     */
    private DataCallback<String> locationCallback = new DataCallback<String>() {
        @Override
        public void dataCallback(String result) {
            if(!TextUtils.isEmpty(result)){
                ScreenSize.cachedLocation=result;
                currentLocation=result;
                hasLocation=true;
                refreshLocationView();
            }
            hideProgress();
        }
    };

    LocationManager systemLocationManager;


    /**
     * Builds the camera target path in a temp folder under the public Pictures directory. If that
     * folder cannot be created, the external storage root is used instead.
     */
    private File createImageFile() {

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Logger.errorTag("XX", "Failed to create directory");
                // Fall back to external storage
                dir = Environment.getExternalStorageDirectory();
            }
        }
        // The name has second resolution and no year, so two captures in the same second map to
        // the same path.
        SimpleDateFormat df = new SimpleDateFormat("MMdd_HHmmss");
        String timestamp = df.format(new Date());

        String imageFileName = "IMG_" + timestamp + ".jpg";
        // Only the path is built here; the camera app creates the file when it writes the photo.
        return new File(dir.getPath() + File.separator + imageFileName);

    }

    /**
     * 检查当前手机绑定状态
     * 1 已绑手机
     * 0 未绑手机
     */
    private int getMobileBindStatus() {
        UserDetailP user = ControllerFacade.getFansController().getUserDetail();
        if (user == null) {
            return 0;
        }
        if (!TextUtils.isEmpty(user.getMobile())) {
            return 1;
        }
        return 0;
    }

    /**
     * Confirming closes the screen and drops the unsent draft; cancelling keeps the user editing.
     */
    private void showExitConfirm() {
        DialogManager.getInstance().showGroupDialog(getActivity(), "\u786e\u8ba4\u9000\u51fa",
                "\u9000\u51fa\u540e\u4e0d\u4fdd\u5b58\u7f16\u8f91\u5185\u5bb9",
                "\u53d6\u6d88", "\u9000\u51fa", "", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        finish();
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object customObject) {

                    }
                });
    }

    /**
     * Fills the draft's topic id and shows the topic row only when both name and id are non-empty.
     * Otherwise the row is hidden and any topic id already in the draft is left as it is.
     */
    private void showTopic(String topicName, String topicId) {
        if (!TextUtils.isEmpty(topicName) && !TextUtils.isEmpty(topicId)) {
            topicContent.setVisibility(View.VISIBLE);
            this.feed.setFeed_topic_id(topicId);
            topicNameText.setText("# " + topicName + " #");
        } else {
            topicContent.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the counter and the draft's text in step with the edit box.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter shows the untrimmed length, for example "12/1500" for twelve typed
            // characters.
            maxInputText.setText(s.length() + "/" + maxContentLength);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The stored text is trimmed, so a body of only spaces counts as empty in the publish
            // and cancel checks.
            String content = s.toString().trim();
            feed.setContent(content);
        }

    };

    /**
     * Starts an address lookup with a progress dialog only when no address is known yet. A known
     * address is passed straight to the callback, which then redraws the location view and
     * dismisses the progress dialog.
     */
    private void requestLocation() {

        if (TextUtils.isEmpty(currentLocation)) {
            startRequestData();
            locationManager.requestAddress(locationCallback);
        } else {
            locationCallback.dataCallback(currentLocation);
        }

    }

    @Override
    public void onCourseSelected(int position) {
        selectedImages.remove(position);
        // Removal from imageInfos is guarded in case it is shorter than selectedImages.
        if (imageInfos.size() > position) {
            imageInfos.remove(position);
        }
        // Re-sets the same list on the draft, so the draft reflects the removal.
        feed.setFeed_images(imageInfos);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    public FeedsB getFeed() {
        return feed;
    }

    public void doNothing() {

    }

    public void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = createImageFile();
        cameraImageUri = Uri.fromFile(photo);
        // From Android 7 another app may only be given the file through the app's file provider.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo) : cameraImageUri);
        // 用前置摄像头
        openCameraIntent.putExtra("camerasensortype", 2);
        openCameraIntent.putExtra("autofocus", true);
        openCameraIntent.putExtra("fullScreen", false);
        openCameraIntent.putExtra("showActionIcons", false);
        openCameraIntent.putExtra("actionId", "camera");
        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 成像需要垂直摆放
        openCameraIntent.putExtra("orientation", 1);

        // 获取图片
        try {
            startActivityForResult(openCameraIntent, 10000);
        } catch (Exception e) {
            if (Logger.enabled) {
                e.printStackTrace();
            }
            showToast("\u65e0\u6cd5\u6253\u5f00\u76f8\u673a");
        }
    }

    @Override
    public VideoUploadPresenter getPresenter() {
        if (presenter == null) {
            presenter = new VideoUploadPresenter(this);
        }

        return presenter;
    }

    /**
     * 从相册选择图片
     */
    public void openAlbum() {
        // Caps the picker at the free slots out of nine; for example, with 3 images already chosen
        // the picker allows 6 more.
        int maxSelectionCount = 9;
        if (selectedImages.size() > 0) {
            ImagePicker.getInstance();
            maxSelectionCount = 9 - selectedImages.size();
        }
        final int selectLimit = maxSelectionCount;
        // The picker opens only after storage permission is granted; a denial does nothing. Its
        // result comes back to onActivityResult with request code 11200.
        PermissionHelper.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(WriteJokesActivity.this, MultiImageSelectorActivity.class);

                        intent.putExtra("max_select_count", selectLimit);
                        intent.putExtra("need upload", false);
                        intent.putExtra("show_camera", false);
                        startActivityForResult(intent, 11200);

                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    @Override
    public void showCourseEnd() {
        feed.setVideo_image_size("");
        feed.setVideo_image_file_url("");
        feed.setVideo_file_url("");
        presenter.setVideoPath("");
        feed.setVideo_duration(0);
    }

    @Override
    public void requestDataFail(String message) {
        showToast(message);
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void startRequestData() {
        showProgress("\u52a0\u8f7d\u4e2d...", true);
    }

    @Override
    public void showTakePictureMenu() {
        View parView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        View popMenuLayout = View.inflate(this, com.app.core.R.layout.camera_pop_menu, null);
        final Button cameraButton = (Button) popMenuLayout.findViewById(com.app.core.R.id.btn_camera_pop_camera);
        final Button albumButton = (Button) popMenuLayout.findViewById(com.app.core.R.id.btn_camera_pop_album);
        Button cancelButton = (Button) popMenuLayout.findViewById(com.app.core.R.id.btn_camera_pop_cancel);

        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;

        final PopupWindow popupWindow = new PopupWindow(popMenuLayout, width, height);
        popupWindow.setAnimationStyle(com.app.core.R.style.animation_camera_pop_menu);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On API 23 and above the camera needs runtime permission first. openCamera then
                // runs from onRequestPermissionsResult instead of here.
                if (v == cameraButton) {
                    if (Build.VERSION.SDK_INT > 22) {
                        requestPermissions(permissions, cameraRequestCode);
                    } else {
                        openCamera();
                    }
                } else if (v == albumButton) {
                    openAlbum();
                }

                // Every button, cancel included, closes the menu after its action has started.
                popupWindow.dismiss();
            }
        };

        cameraButton.setOnClickListener(clickListener);
        albumButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // Giving the pop-up a background drawable lets it paint behind the menu over the whole
        // window.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.showAtLocation(parView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Draws the location row from currentLocation and sets the draft to match. When no address is
     * known, tapping the text starts requestLocationAccess. When an address is shown, that tap is
     * removed so it cannot start a new lookup.
     */
    void refreshLocationView() {
        if (!TextUtils.isEmpty(currentLocation)) {
            locationText.setText(currentLocation);
            feed.setLocation(currentLocation);
            hasLocation = true;
            locationText.setOnClickListener(null);
            noLocationIcon.setVisibility(View.VISIBLE);
        } else {
            locationText.setText("\u672a\u5b9a\u4f4d");
            noLocationIcon.setVisibility(View.GONE);
            hasLocation = false;
            locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestLocationAccess();
                }
            });
        }
        // Tapping the whole row toggles the address. With a location, it clears the draft's
        // location and turns the text back into a trigger for requestLocationAccess. Without one,
        // it restores currentLocation, but only if an address is already known.
        locationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hasLocation) {
                    feed.setLocation("");
                    locationText.setText("\u672a\u5b9a\u4f4d");
                    noLocationIcon.setVisibility(View.GONE);
                    hasLocation = false;
                    locationText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestLocationAccess();
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(currentLocation)) {
                        locationText.setText(currentLocation);
                        feed.setLocation(currentLocation);
                        noLocationIcon.setVisibility(View.VISIBLE);
                        hasLocation = true;
                    }
                }
            }
        });
    }

    @Override
    protected void addViewAction() {
        aiteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 19902 brings back topic_name and topic_id in onActivityResult.
                goToForResult(TopicTableActivity.class, 19902);
            }
        });

        videoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Video needs a user level above 0 and a draft with no images and no voice clip.
                // The picked video returns with request code 19903.
                if (currentUser.getLevel() > 0) {
                    if (selectedImages.size() > 0) {
                        showToast("\u4e0d\u80fd\u540c\u65f6\u4e0a\u4f20\u56fe\u7247\u548c\u89c6\u9891");
                        return;
                    }
                    if (!TextUtils.isEmpty(feed.getVoice_file_url())) {
                        showToast("\u4e0d\u80fd\u540c\u65f6\u4e0a\u4f20\u8bed\u97f3\u548c\u89c6\u9891");
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 19903);
                } else {
                    showToast("\u60a8\u7684\u7b49\u7ea7\u4e0d\u591f\uff0c\u8bf7\u52a0\u6cb9\u5347\u7ea7\u5427");
                }
            }
        });

        photoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Images are blocked while a video path is set. The menu opens only while fewer
                // than nine images are chosen.
                if (TextUtils.isEmpty(presenter.getVideoPath())) {
                    if (selectedImages.size() >= 0 && selectedImages.size() < 9) {
                        showTakePictureMenu();
                    }
                } else {
                    showToast("\u4e0d\u80fd\u540c\u65f6\u4e0a\u4f20\u56fe\u7247\u548c\u89c6\u9891");
                }
            }
        });

        audioIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(presenter.getVideoPath())) {
                    // The recorder returns voice_path and voice_duration with request code 19001.
                    goToForResult(RecorderJockActivity.class, 19001);
                } else {
                    showToast("\u4e0d\u80fd\u540c\u65f6\u4e0a\u4f20\u8bed\u97f3\u548c\u89c6\u9891");
                }
            }
        });

        deleteAudioIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback is stopped before the confirm dialog, so a clip that is about to be
                // removed is not still playing.
                if (VoicePlayer.get().isPlaying() || VoicePlayer.get().isPausing()) {
                    VoicePlayer.get().stop();
                }
                showDeleteVoiceConfirm();
            }
        });

        deleteTopicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the topic from the row and the draft only when the row is visible, so a
                // second tap does nothing.
                if (topicContent.getVisibility() == View.VISIBLE) {
                    topicContent.setVisibility(View.GONE);
                    topicNameText.setText("");
                    feed.setFeed_topic_id(null);
                }
            }
        });
    }

    /**
     * Confirming removes the voice clip from the draft by resetting its duration and voice URL,
     * then hides the audio row.
     */
    void showDeleteVoiceConfirm() {
        DialogManager.getInstance().showGroupDialog(getActivity(), "\u786e\u8ba4\u5220\u9664",
                "\u662f\u5426\u786e\u5b9a\u5220\u9664\u8be5\u6bb5\u5f55\u97f3!",
                "\u53d6\u6d88", "\u5220\u9664", "", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        feed.setDuration(0);
                        feed.setVoice_file_url(null);
                        audioContent.setVisibility(View.GONE);
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object customObject) {

                    }
                });
    }

    /**
     * Runs the location steps in order: GPS must be on, then on API 23 and above fine location
     * permission must be granted, then an address is requested if none is known. Each early exit
     * dismisses any progress dialog that is showing.
     */
    public void requestLocationAccess() {
        systemLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS是否正常启动
        if (!systemLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            hideProgress();
            // The positive button opens the system location settings with
            // REQUEST_LOCATION_SETTINGS; the negative button leaves the location unset.
            DialogManager.getInstance().showCommonDialog(this, "\u5f00\u542f\u5b9a\u4f4d\u670d\u52a1", "\u5f00\u542f\u5b9a\u4f4d\u83b7\u53d6\u9644\u8fd1\u7528\u6237\u4fe1\u606f\uff0c\u66f4\u5feb\u66f4\u65b9\u4fbf\u6c9f\u901a\u4ea4\u6d41\uff0c\u8bf7\u5141\u8bb8\u6211\u4eec\u4e3a\u4f60\u63d0\u4f9b\u7cbe\u5f69\u5185\u5bb9", "\u6682\u4e0d", "\u5141\u8bb8", new DialogManager.DialogActionListener() {
                @Override
                public void sureListener() {
                    Toast.makeText(getActivity(), "\u7cfb\u7edf\u68c0\u6d4b\u5230\u672a\u5f00\u542fGPS\u5b9a\u4f4d\u670d\u52a1,\u8bf7\u5f00\u542f", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
                }

                @Override
                public void cancleListener() {

                }

                @Override
                public void customListener(Object customObject) {

                }
            });


        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                int permissionCheck;
                permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // The permission result returns to onRequestPermissionsResult, which calls
                    // this method again once every result is granted.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_LOCATION_PERMISSION);
                    hideProgress();
                }else {
                    // The address is requested only while RuntimeData has no latitude; with a
                    // latitude present, the progress dialog is just dismissed.
                    if (TextUtils.isEmpty(RuntimeData.getInstance().latitude)) {
                        requestLocation();
                    } else {
                        hideProgress();
                    }

                }
            }else {
                if (TextUtils.isEmpty(RuntimeData.getInstance().latitude)) {
                    requestLocation();
                } else {
                    hideProgress();
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11200 && data != null) {
            List<FeedsImageInfo> imageInfoList = new ArrayList<>();
            ArrayList<ImageItem> imageItems = new ArrayList<>();
            // The picker returns its selection as a serializable ArrayList of ImageItem under
            // extra_result_items.
            imageItems.addAll((ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items"));

            if (imageItems.size() > 0) {
                // New picks are appended, and then the info list is rebuilt from every selected
                // image, not just the new ones. This keeps imageInfos index-aligned with
                // selectedImages, which onCourseSelected relies on. For example, 2 kept plus 3 new
                // gives 5 entries.
                selectedImages.addAll(imageItems);
                for (ImageItem item : selectedImages) {
                    FeedsImageInfo feedsImageInfo = new FeedsImageInfo();
                    feedsImageInfo.image_big_url = item.getPath();
                    imageInfoList.add(feedsImageInfo);
                }

                // imageInfoList 已包含全部已选图片
                imageInfos.clear();
                imageInfos.addAll(imageInfoList);
                feed.setFeed_images(imageInfos);
                // The adapter gets its own list, and the draft holds imageInfos.
                imageAdapter.setImages(imageInfoList);
            }
        }
        else if (requestCode == 19902 && data != null) {
            String topicName = data.getStringExtra("topic_name");
            String topicId = data.getStringExtra("topic_id");
            if (!TextUtils.isEmpty(topicName) && !TextUtils.isEmpty(topicId)) {
                showTopic(topicName, topicId);
            }
        } else if (requestCode == 19001 && data != null) {
            String voicePath = data.getStringExtra("voice_path");
            int duration = data.getIntExtra("voice_duration", 0);
            // An empty voice path hides the audio row and leaves the draft's voice fields as they
            // are.
            if (!TextUtils.isEmpty(voicePath)) {
                feed.setVoice_file_url(voicePath);
                feed.setDuration(duration);
                audioContent.setVisibility(View.VISIBLE);
                // Binds the new clip's path and duration to the audio layout for playback.
                new VoicePlayHolder(voicePath, duration, audioLayout);
            } else {
                audioContent.setVisibility(View.GONE);
            }
        }
        //    上传视频
        else if (requestCode == 19903 && data != null) {
            List<FeedsImageInfo> imageInfoList = new ArrayList<>();
            Uri uri = data.getData();
            // Resolves the picked content Uri to a file path through its DATA column. If the query
            // returns no cursor, or no column or row, the method stops without changing the draft.
            String[] proj = {MediaStore.Images.Media.DATA};

            Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
            if (actualimagecursor == null) {
                return;
            }
            int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst()) {
                actualimagecursor.close();
                return;
            }
            String imgPath = actualimagecursor.getString(actual_image_column_index);
            // Duration in milliseconds, read from the file path.
            long duration = AppUtils.getAudioDuration(imgPath);

            Logger.infoTag(TAG,imgPath +",\u65f6\u95f4:"+duration);


            // Accepts 10002 ms up to 600000 ms. For example, 10001 ms is rejected as too short,
            // 600000 ms is accepted, and 600001 ms is rejected as too long. A rejected video
            // leaves the draft unchanged.
            if (10 * 1000+1 >= duration || duration > 10 * 60 * 1000) {
                if (10 * 1000 + 1 >= duration) {
                    showToast("\u89c6\u9891\u81f3\u5c11\u9700\u898110\u79d2\u949f\u54e6~");
                } else if (duration > 10 * 60 * 1000) {
                    showToast("\u89c6\u9891\u6700\u957f10\u5206\u949f\u54e6~");
                }

            } else {

                videoPath = imgPath;
                FeedsImageInfo feedsImageInfo = new FeedsImageInfo();
                feedsImageInfo.image_big_url = videoPath;
                feedsImageInfo.isVideo = true;
                // Uses the first frame, saved to a file, as the cover image.
                String fPath = BitmapUtils.saveBitmapToFile(this, AppUtils.getVideoFrame(feedsImageInfo.image_big_url));
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding with inJustDecodeBounds reads only the cover's width and height,
                // without loading its pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fPath, options);
                feedsImageInfo.height = options.outHeight;
                feedsImageInfo.width = options.outWidth;
                imageInfoList.add(feedsImageInfo);
                //将第一帧图片作为视频的封面
                feed.setVideo_file_url(videoPath);
                feed.setVideo_image_file_url(fPath);
                // The cast applies before the division, so the duration becomes whole seconds with
                // the remainder dropped; for example, 65432 ms becomes 65.
                feed.setVideo_duration((int) duration / 1000);
                // Stored as width x height, for example "720x1280" for a 720 by 1280 frame.
                feed.setVideo_image_size(feedsImageInfo.width + "x" + feedsImageInfo.height + "");
                // The grid then shows only the video's cover tile.
                imageAdapter.setImages(imageInfoList);
            }
            actualimagecursor.close();
        } else if (resultCode == RESULT_OK) {
            // The captured photo is read from the path saved in openCamera. With no saved target,
            // the result is ignored.
            if (cameraImageUri == null || TextUtils.isEmpty(cameraImageUri.getPath())) {
                return;
            }
            ImageItem item = new ImageItem();
            item.path = cameraImageUri.getPath();
            // As in the album branch, the info list is rebuilt from every selected image, so the
            // two lists keep the same indices.
            selectedImages.add(item);
            List<FeedsImageInfo> imageInfoList = new ArrayList<>();
            for (ImageItem imageItem : selectedImages) {
                FeedsImageInfo feedsImageInfo = new FeedsImageInfo();

                feedsImageInfo.image_big_url = imageItem.path;
                imageInfoList.add(feedsImageInfo);
            }
            if (imageInfoList.size() > 0) {
                imageInfos.clear();
                imageInfos.addAll(imageInfoList);
                imageAdapter.setImages(imageInfoList);
                feed.setFeed_images(imageInfos);
            }
        }
    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is inflated before the base class's own content setup runs.
        setContentView(R.layout.activity_writejokes);
        super.onCreateContent(savedInstanceState);
        ImagePicker.getInstance().setSelectCount(9);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        publishButton = (Button) findViewById(R.id.btn_top_right);
        topicNameText = (TextView) findViewById(R.id.txt_topic_name);

        deleteTopicIcon = (ImageView) findViewById(R.id.icon_del_topic);
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                maxContentLength)});
        imageGrid = (NoScrollGridView) findViewById(R.id.grid_view);
        audioIcon = (ImageView) findViewById(R.id.icon_audio);
        photoIcon = (ImageView) findViewById(R.id.icon_photo);
        aiteIcon = (ImageView) findViewById(R.id.icon_aite);
        videoIcon = (ImageView) findViewById(R.id.icon_video);
        maxInputText = (TextView) findViewById(R.id.txt_input_max);
        locationText = (TextView) findViewById(R.id.txt_location);
        noLocationIcon = (ImageView) findViewById(R.id.img_no_location);
        locationView = findViewById(R.id.view_locaition);
        audioLayout = findViewById(R.id.layout_audio);
        audioContent = findViewById(R.id.view_audio_content);
        deleteAudioIcon = (ImageView) findViewById(R.id.icon_del_audio);
        topicContent = findViewById(R.id.view_topic_content);
        contactViewContainer = (FrameLayout) findViewById(R.id.layout_contact_view);

        // The adapter gets this activity as context and as its CourseSelectView, so grid actions
        // call back onCourseSelected and showCourseEnd.
        imageAdapter = new UploadPicAdapter(this, this, presenter);
        imageGrid.setAdapter(imageAdapter);
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setTextColor(getResources().getColor(
                R.color.color_write_fabu));

        publishButton.setText("\u53d1\u5e03");
        publishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Publishing needs at least one of text, voice, images or video.
                if (feed != null) {
                    if (TextUtils.isEmpty(feed.getContent())
                            && TextUtils.isEmpty(feed.getVoice_file_url())
                            && (feed.getFeed_images() == null || feed
                            .getFeed_images().size() <= 0)
                            && TextUtils.isEmpty(feed.getVideo_file_url())) {
                        showToast("\u8bf7\u8f93\u5165\u5185\u5bb9\uff01");

                    } else {
                        long timeUnit = System.currentTimeMillis();
                        // Clicks within 500 ms of the previous click are ignored. The time is
                        // saved on every click, so a second tap 300 ms after the first does not
                        // submit again.
                        if (timeUnit - lastPublishClickTime >= 500) {
                            // Submits the draft and closes the screen right away.
                            presenter.submitVideo(feed);
                            finish();
                        }
                        lastPublishClickTime = timeUnit;
                    }
                }
            }
        });

        setLeftText("\u53d6\u6d88", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no text, voice or images the screen closes at once; otherwise the user must
                // confirm before the draft is discarded.
                boolean isEmpty = TextUtils.isEmpty(feed.getContent())
                        && TextUtils.isEmpty(feed.getVoice_file_url())
                        && (feed.getFeed_images() == null || feed
                        .getFeed_images().size() <= 0);
                if (isEmpty) {
                    finish();
                } else {
                    showExitConfirm();
                }
            }
        });

        contentEdit.addTextChangedListener(textWatcher);

        // 绑定位置服务
        if (ScreenSize.cachedLocation != null
                && !TextUtils.isEmpty(ScreenSize.cachedLocation)) {
            currentLocation = ScreenSize.cachedLocation;
        } else {
            if (locationManager == null) {
                locationManager = new BaseLocationManager(
                        this.getApplicationContext());
            }
            locationManager.requestAddress(locationCallback);
        }

        // Draws the location row now. A lookup started above updates it later through
        // locationCallback.
        refreshLocationView();

        // An incoming MessageForm can preset the topic.
        if (getParam() != null) {
            MessageForm messageForm = (MessageForm) getParam();
            topicName = messageForm.getTopicName();
            topicId = messageForm.getTopicId();
            showTopic(topicName, topicId);
        }
        currentUser = ApiServiceImpl.getInstance().getUserDetail();
        // 按用户等级显示视频入口
        if (currentUser.getLevel() > 0) {
            videoIcon.setImageResource(R.drawable.img_write_video);
        } else {
            videoIcon.setImageResource(R.drawable.img_write_video_gray);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.stop();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case cameraRequestCode:
                // Only the first result, CAMERA, is checked. An empty array, as when the request
                // is cancelled, counts as denied.
                boolean isGrant = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isGrant) {
                    openCamera();
                } else {
                    showToast(com.app.core.R.string.no_permissions);
                }
                break;
            case REQUEST_LOCATION_PERMISSION:
                // Location continues only when no result is denied; it then goes back through
                // requestLocationAccess so the GPS and address checks run again. An empty array
                // shows the same toast as a denial.
                if (grantResults.length > 0) {
                    boolean result = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            result = false;
                            break;
                        }
                    }
                    if (result) {
                        requestLocationAccess();
                    }else {
                        showToast("\u672a\u80fd\u83b7\u53d6\u6743\u9650");
                    }

                }else {
                    showToast("\u672a\u80fd\u83b7\u53d6\u6743\u9650");
                }
                break;
        }
    }
}
