/*
 * Collects a skill-authentication request made of a cover image, a voice intro, a rank segment and
 * a short introduction. onCreateContent reads the BaseForm passed to the screen, asks the
 * presenter for the current skill info by its type and stores that type on authRequest.
 * showSkillInfo then fills the form and the status views from the server data, which is kept in
 * detailsInfo. Picking an image (request 1004), recording a voice clip (19001) and choosing a
 * segment in a bottom dialog each write into authRequest. The submit button adds the introduction
 * text and passes the request to the presenter, and onAuthSuccess opens the result screen and
 * closes this one.
 */
package com.jalvirio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.dialog.BottomGridDialog;
import com.app.form.BaseForm;
import com.app.imagePicker.ui.ImagePreviewYLActivity;
import com.app.jokes.activity.RecorderJockActivity;
import com.app.jokes.widgets.VoicePlayHolder;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserSkillSimpleInfoP;
import com.app.model.protocol.bean.SegmentB;
import com.app.model.protocol.bean.SkillAuthRequestInfoB;
import com.app.model.protocol.bean.SkillDetailsInfoB;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;
import app.gameorder.iview.SkillAuthView;
import app.presenter.UserSkillSimplePresenter;
import image.request.ImageRequests;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 技能认证
 */
public class SkillsAuthActivity extends YWBaseActivity implements SkillAuthView, View.OnClickListener {
    private CircleImageView takePhotoView, defaultPhotoView;
    private Button submitButton;
    private View segmentLayout, authProgress, recorderVoiceView, audioLayout;

    private UserSkillSimplePresenter presenter;
    private EditText introduceEdit;

    private TextView segmentText, authStatus;
    private ImageLoader imageLoader = new ImageLoader(0);
    /**
     * Builds up the submission field by field as the user edits; it is sent only on submit.
     */
    private SkillAuthRequestInfoB authRequest = new SkillAuthRequestInfoB();
    /**
     * Stays null until showSkillInfo runs, and showSegmentDialog does nothing while it is null.
     */
    private SkillDetailsInfoB detailsInfo;
    private ImageView deleteVoiceView;
    /**
     * Makes sure the length watcher is attached only once, on the first focus of the introduction
     * field.
     */
    private boolean introduceWatcherAdded = false;

    @Override
    public void onAuthSuccess() {
        goTo(SKillAuthResultActivity.class);
        // finish removes this form from the back stack once the result screen is opened.
        finish();
    }

    @Override
    public UserSkillSimplePresenter getPresenter() {
        // Created lazily and cached; onClick and onCreateContent read the presenter field
        // directly.
        if (presenter == null) {
            presenter = new UserSkillSimplePresenter(this);
        }
        return presenter;
    }

    private void showSegmentDialog() {
        if (detailsInfo == null || detailsInfo.getSegment_list() == null) {
            return;
        }
        BottomGridDialog segDialog = new BottomGridDialog();

        segDialog.setTitle("请选择和封面等级一致级别");
        List<String> segItemNames = new ArrayList<>();
        // Builds the names shown in the dialog and preselects the entry whose segment equals the
        // current one. For example, segments 1, 3 and 5 with current 3 preselect index 1. If the
        // current segment is 0 or matches none, the previous selectedSegment stays.
        for (int i = 0; i < detailsInfo.getSegment_list().size(); i++) {
            segItemNames.add(detailsInfo.getSegment_list().get(i).getName());
            if (detailsInfo.getSegment() > 0 && detailsInfo.getSegment() == detailsInfo.getSegment_list().get(i).getSegment()) {
                selectedSegment = i;
            }
        }
        segDialog.setItems(segItemNames, selectedSegment);
        segDialog.setSingleSelectListener(new BottomGridDialog.OnSingleSelectListener() {
            @Override
            public void onSelected(int whichSelected) {
                selectedSegment = whichSelected;
                //设置那个分段是用户人想要的
                detailsInfo.setSegment(detailsInfo.getSegment_list().get(selectedSegment).getSegment());
                authRequest.setSegment(detailsInfo.getSegment());
                segmentText.setText(detailsInfo.getSegment_list().get(selectedSegment).getName());
            }
        });
        segDialog.show(getSupportFragmentManager(), "bmdialog");
    }

    /**
     * Index into the segment list of the entry last chosen; starts at 0.
     */
    int selectedSegment = 0;

    private void initView() {
        authProgress = findViewById(R.id.view_auth_progress);
        audioLayout = findViewById(R.id.layout_audio);
        submitButton = findViewById(R.id.btn_submit);
        deleteVoiceView = findViewById(R.id.img_delete_voice);
        recorderVoiceView = findViewById(R.id.tv_recorder_voice);
        introduceEdit = findViewById(R.id.edt_introduce);
        introduceEdit.clearFocus();
        segmentLayout = findViewById(R.id.view_segement);
        segmentText = findViewById(R.id.tv_segement);
        defaultPhotoView = findViewById(R.id.img_photo_default);
        takePhotoView = findViewById(R.id.img_take_photo);
        takePhotoView.setCornerRadius(5, 5);
        defaultPhotoView.setCornerRadius(5, 5);
        authStatus = findViewById(R.id.tv_auth_status);
        takePhotoView.setOnClickListener(this);
        recorderVoiceView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        segmentLayout.setOnClickListener(this);
        deleteVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the voice views and clears any voice file and time set on authRequest.
                authRequest.setVoice_file(null);
                authRequest.setVoice_time(null);
                audioLayout.setVisibility(View.GONE);
                recorderVoiceView.setVisibility(View.VISIBLE);
                deleteVoiceView.setVisibility(View.GONE);
            }
        });
        introduceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !introduceWatcherAdded) {
                    introduceWatcherAdded = true;
                    introduceEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Only warns once the text reaches 15 characters and does not trim it
                            // here. The toast repeats on every change while the length is 15 or
                            // more.
                            if (s.toString().length() >= 15) {
                                showToast("最多输入15个字");
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showSkillInfo(UserSkillSimpleInfoP p) {
        // Without basic info nothing else can be filled in, so the method stops after the toast.
        if (p.getBasic_info() == null) {
            showToast("信息没给全");
            return;
        }
        detailsInfo = p.getBasic_info();
        // Status 0 shows the in-review progress, 2 shows the failure message, 3 shows the status
        // view with whatever text it already holds, and 1 hides it. Any other value only hides the
        // progress view.
        if (p.getBasic_info().getAuth_status() == 0) {//审核中
            authProgress.setVisibility(View.VISIBLE);
            authStatus.setVisibility(View.GONE);
        } else {
            authProgress.setVisibility(View.GONE);
            if (p.getBasic_info().getAuth_status() == 2) {//审核失败
                authStatus.setVisibility(View.VISIBLE);
                authStatus.setText("你的资质审核失败，请重新认证");
            } else if (p.getBasic_info().getAuth_status() == 3) {
                authStatus.setVisibility(View.VISIBLE);
            } else if (p.getBasic_info().getAuth_status() == 1) {
                authStatus.setVisibility(View.GONE);
            }
        }
        // An empty introduction leaves the edit field as it is.
        if (!TextUtils.isEmpty(detailsInfo.getIntroduce())) {
            introduceEdit.setText(detailsInfo.getIntroduce());
        }
        if (p.getBasic_info().getSegment_list() != null && p.getBasic_info().getSegment_list().size() > 0) {
            // Labels the entry whose segment matches the current one; if several match, the last
            // wins, and with no match the label is unchanged. A null or empty list hides the
            // segment row.
            for (SegmentB segmentB : p.getBasic_info().getSegment_list()) {
                if (detailsInfo.getSegment() == segmentB.getSegment()) {
                    segmentText.setText(segmentB.getName());
                }
            }
        } else {
            segmentLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(detailsInfo.getExample_image_small_url())) {
            // Server paths are turned into full URLs through RuntimeData before loading.
            String imageUrl = RuntimeData.getInstance().getURL(detailsInfo.getExample_image_small_url());
            Logger.debugTag("dev", "url==" + imageUrl);
            ImageRequests.with(this).load(imageUrl).into(defaultPhotoView);
            defaultPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a preview of just the example image at position 0. Request code 101
                    // has no branch in onActivityResult.
                    ArrayList<com.app.imagePicker.bean.ImageItem> images = new ArrayList<>();
                    images.add(new com.app.imagePicker.bean.ImageItem(imageUrl));
                    Intent intent = new Intent(SkillsAuthActivity.this, ImagePreviewYLActivity.class);
                    intent.putExtra("extra_image_items", images);
                    intent.putExtra("selected_image_position", 0);
                    startActivityForResult(intent, 101);
                }
            });

        }
        if (!TextUtils.isEmpty(detailsInfo.getSurface_image_small_url())) {
            ImageRequests.with(this).load(RuntimeData.getInstance().getURL(detailsInfo.getSurface_image_small_url())).into(takePhotoView);
        }
        // A voice file already on the server shows the player and the delete button. The voice
        // fields of authRequest stay unset unless the user records again.
        if (!TextUtils.isEmpty(detailsInfo.getVoice_file_url())) {
            audioLayout.setVisibility(View.VISIBLE);
            recorderVoiceView.setVisibility(View.GONE);
            deleteVoiceView.setVisibility(View.VISIBLE);
            new VoicePlayHolder(detailsInfo.getVoice_file_url(), detailsInfo.getVoice_time(), audioLayout);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004 is the image picker started in onClick.
        if (requestCode == 1004 && data != null) {
            ArrayList<com.app.imagePicker.bean.ImageItem> images = new ArrayList<>();
            images.addAll((ArrayList<com.app.imagePicker.bean.ImageItem>) data.getSerializableExtra("extra_result_items"));
            if (images.size() > 0) {
                // Each picked image overwrites the surface image, so the last one wins; the picker
                // is limited to one image.
                for (com.app.imagePicker.bean.ImageItem item : images) {
                    ImageRequests.with(this).load(item.path).into(takePhotoView);
                    authRequest.setSurface_image(item.path);
                }
            }
        } else if (requestCode == 19001 && data != null) {
            // 19001 is the recorder started in onClick; the duration defaults to 0 when it is
            // absent.
            String voicePath = data.getStringExtra("voice_path");
            int voiceDuration = data.getIntExtra("voice_duration", 0);
            if (!TextUtils.isEmpty(voicePath)) {
                authRequest.setVoice_file(voicePath);
                // Stored as text; for example, a 12-second clip becomes "12".
                authRequest.setVoice_time(voiceDuration + "");
                audioLayout.setVisibility(View.VISIBLE);
                recorderVoiceView.setVisibility(View.GONE);
                deleteVoiceView.setVisibility(View.VISIBLE);
                new VoicePlayHolder(voicePath, voiceDuration, audioLayout);
            } else {
                // An empty path hides the player and leaves the stored voice fields untouched.
                audioLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_take_photo) {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            // 是否显示调用相机拍照
            intent.putExtra("show_camera", false);
            // 最大图片选择数量
            intent.putExtra("max_select_count", 1);
            // 是否显示上传按钮
            intent.putExtra("need upload", false);
            // The picked image comes back in onActivityResult under 1004.
            startActivityForResult(intent, 1004);
        } else if (v.getId() == R.id.view_segement) {
            showSegmentDialog();
        } else if (v.getId() == R.id.tv_recorder_voice) {
            // "SkillAuth" is passed to the recorder, and its result returns under 19001.
            goToForResult(RecorderJockActivity.class, "SkillAuth", 19001);
        } else if (v.getId() == R.id.btn_submit) {
            // The introduction is read only at submit time, not while the user types.
            authRequest.setIntroduce(introduceEdit.getText().toString());
            presenter.submitSkillAuth(authRequest);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skills_certification);
        super.onCreateContent(savedInstanceState);
        this.setLeftFinishIcon();
        // initView runs after setContentView and the base setup so the view lookups succeed. It
        // also runs before the load, so the fields that showSkillInfo uses are already assigned.
        initView();
        // The screen parameter is cast to BaseForm. Its type selects both the skill to load and
        // the skill to authenticate, and its title becomes the screen title.
        BaseForm baseForm = (BaseForm) getParam();
        presenter.loadSkillSimple(baseForm.type);
        authRequest.setType(baseForm.type);
        setTitle(baseForm.getTitle());
    }

    @Override
    public void requestDataFail(String message) {
        // Only defers to the base handling.
        super.requestDataFail(message);
    }
}
