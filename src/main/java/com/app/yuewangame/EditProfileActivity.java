/*
 * Lets the user edit a profile: the loaded detail fills the screen, edits are gathered into a
 * separate detail object, and saving hands that object to the presenter. onAfterCreate reads the
 * current detail from the fans controller and passes it to showEditDetail, which rebuilds the
 * paged photo grid and fills each row. Pickers, the sex popup, the camera callback and results
 * from child screens write into editedDetail, show the new value and set the changed flag. Save
 * and exit both check that flag: nothing changed means the screen just closes, and a change either
 * submits editedDetail or, on exit, asks before discarding it.
 */
package com.app.yuewangame;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.InfoForm;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImagePreviewDelActivity;
import com.app.model.PubInfoConst;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.util.FileUtils;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.NoScrollGridView;
import com.app.widget.NoViewpager;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.PhotoGridAdapter;
import com.ixbevan.app.oledu.adapter.ViewListPagerAdapter;
import com.ixbevan.app.oledu.view.UserDetailEditView;
import com.ixbevan.app.oledu.presenter.UserDetailPresenter;
import com.umeng.analytics.MobclickAgent;

import common.image.loader.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 编辑个人资料
 */
public class EditProfileActivity extends BaseCameraActivity implements View.OnClickListener, UserDetailEditView {
    CircleImageView avatarImage;
    LinearLayout nicknameLayout, birthdayLayout, heightLayout, signLayout, cityLayout;
    TextView birthdayText, heightText, cityText, signText;
    /**
     * Detail as last loaded. Child screens are prefilled from it, and the birthday and height
     * pickers fall back to it.
     */
    UserDetailP userDetail;
    UserDetailPresenter presenter;
    PhotoGridAdapter photoAdapter;
    // 照片的集合
    ArrayList<ImageItem> photos;
    ImageLoader imageLoader = new ImageLoader(0);
    /**
     * Request code for the voice-recording screen. A result under this code also stores the
     * returned file path in voiceFile.
     */
    public static final int REQUEST_CODE_VOICE = 234;
    public static final int REQUEST_CODE_SPARE = 235;
    /**
     * Request code for the nickname screen. Its result goes through applyEditForm like every
     * non-signature result.
     */
    private static final int REQUEST_CODE_NICKNAME = 110;
    /**
     * Its result is handled apart from the others: only the monologue is copied.
     */
    private static final int REQUEST_CODE_SIGNATURE = 120;

    public static final String RECORDER_VOICE_FILE_KEY = "recorder_voice_file";
    public static final String RECORDER_VOICE_DURATION = "RECORDER_VOICE_DURATION";

    /**
     * Each page is one grid holding up to pageSize photo slots.
     */
    private NoViewpager photoPager;
    // 导航
    private LinearLayout pointsLayout;
    // 横点
    private ImageView[] points;
    // 总页数
    private int pageCount;
    private List<View> pageViews;
    public static final int REQUEST_CODE_ALBUM = 100; //请求相册
    public static final int REQUEST_CODE_PREVIEW = 101;  //请求滑动浏览照片
    /**
     * With the placeholder counted, 8 items give ceil(8/6) = 2 pages.
     */
    private int pageSize = 6; // 每页显示的图片数据
    ImageView finishImage;
    TextView saveText;
    TextView sexText;
    LinearLayout pagerLayout;
    private LinearLayout sexLayout;
    private ImageView sexImage;
    private TextView voiceText;
    private View voiceLayout;
    /**
     * Path of a freshly recorded voice file. It is deleted in hideEdit once the screen finishes.
     */
    private String voiceFile;
    /**
     * Starts as an empty UserDetailP, and only the fields the user touches are filled in. This is
     * the object sent on save.
     */
    private UserDetailP editedDetail;
    /**
     * Set by every edit path. It decides whether save sends anything and whether exit shows the
     * discard dialog.
     */
    private boolean changed;
    /**
     * Created on first use and reused, so repeated exits do not stack new dialogs.
     */
    Dialog discardDialog;
    View discardDialogView;

    /**
     * 性别控件
     */
    private PopupWindow sexPopup;
    private View sexPopupView;
    /**
     * Assigned here and never read or changed by the methods of this class.
     */
    String pendingValue = null;
    /**
     * Filled once in initView, in man-then-woman order.
     */
    private List<String> sexOptions = new ArrayList<>();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editprofile);
        super.onCreateContent(savedInstanceState);
        MobclickAgent.onEvent(this, "editinfo");
        setTitle("编辑资料");
        initView();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the same "editinfo" event as onCreateContent, this time when the screen is
        // destroyed.
        MobclickAgent.onEvent(this, "editinfo");
    }

    /**
     * 显示城市选择器
     */
    private void showCityPicker() {
        // 选项1
        final List<String> provinces = Arrays.asList(PubInfoConst.PROVINCES);

        // 选项2
        final List<List<String>> cities = new ArrayList<List<String>>();
        for (int i = 0; i < PubInfoConst.CITYS.length; i++) {
            cities.add(Arrays.asList(PubInfoConst.CITYS[i]));
        }

        // 条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Shows "province-city". Both names are also stored on editedDetail, so a save
                // sends them together.
                cityText.setText(provinces.get(options1) + "-" + cities.get(options1).get(options2));
                editedDetail.setProvince_name(provinces.get(options1));
                editedDetail.setCity_name(cities.get(options1).get(options2));
                changed = true;
            }
        }).build();

        pvOptions.setPicker(provinces, cities);// 关联文本
        pvOptions.show();
    }

    /**
     * 有修改时先确认是否放弃，否则直接关闭
     */
    private void confirmExit() {
        // Shared by the close icon and the hardware back key, so both follow the same discard
        // rule.
        if (changed) {
            showDiscardDialog();
        } else {
            finish();
        }
    }

    /**
     * 显示生日选择器
     */
    private void showBirthdayPicker() {
        // Picks the starting date. The edited birthday is used first and the loaded one otherwise,
        // but only when the loaded birthday is non-empty. Without a loaded birthday it starts 18
        // years before today.
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(userDetail.getBirthday())) {

            calendar.setTime(parseBirthday(AppUtils.isEmptyString(editedDetail.getBirthday()) ? userDetail.getBirthday() : editedDetail.getBirthday()));
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            calendar.set(calendar.get(Calendar.YEAR) - 18, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            // Formatting and parsing back through yyyy-MM-dd drops the time of day and leaves
            // midnight of that date.
            calendar.setTime(parseBirthday(df.format(calendar.getTime())));

        }
        Calendar startTime = Calendar.getInstance();
        // Months are zero-based, so (1970, 0, 1) is 1 January 1970, the earliest date the picker
        // allows.
        startTime.set(1970, 0, 1);
        Calendar endTime = Calendar.getInstance();
        // The latest date allowed is exactly 18 years before today, which keeps every pickable
        // birthday at least 18 years back.
        endTime.set(endTime.get(Calendar.YEAR) - 18, endTime.get(Calendar.MONTH), endTime.get(Calendar.DATE));
        // 时间选择器

        new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Uses the same yyyy-MM-dd pattern as parseBirthday, so a stored value can be
                // parsed back when the picker reopens.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                birthdayText.setText(sdf.format(date));
                changed = true;
                editedDetail.setBirthday(sdf.format(date));
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setDividerColor(Color.DKGRAY).setContentSize(20).setDate(calendar)
                .setRangDate(startTime, endTime).setLabel("年", "月", "日", "", "", "").build().show();

    }

    /**
     * 解析生日
     */
    private Date parseBirthday(String birthday) {
        // Returns null when the text does not match yyyy-MM-dd, because the ParseException is
        // caught and only printed.
        Date date = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = df.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 显示身高选择器
     */
    private void showHeightPicker() {
        List<String> heights = new ArrayList<>();
        // Holds the 56 values 145cm through 200cm, in order.
        for (int i = 145; i <= 200; i++) {
            heights.add(i + "cm");
        }
        // Copies the loaded height into editedDetail the first time the picker opens. From then on
        // the edited value is preselected.
        if (editedDetail.getHeight() == 0 && userDetail.getHeight() != 0) {
            editedDetail.setHeight(userDetail.getHeight());
        }
        int index = 0;
        if (editedDetail.getHeight() > 0) {
            for (int i = 0; i < heights.size(); i++) {
                // Finds the preselected row by matching text. For 170, "170cm" sits at index 25
                // (170 - 145). A height outside 145–200 leaves index at 0, so 145cm is shown.
                if ((editedDetail.getHeight() + "cm").equals(heights.get(i))) {
                    index = i;
                    break;
                }
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Strips the "cm" suffix to store the plain number. Picking "182cm" stores 182.
                editedDetail.setHeight(Integer.parseInt(heights.get(options1).replace("cm", "")));
                changed = true;
                heightText.setText(heights.get(options1));
            }
        }).build();
        pvOptions.setSelectOptions(index);
        pvOptions.setPicker(heights);
        pvOptions.show();
    }

    private void initView() {
        {
            editedDetail = new UserDetailP();
            // Each profile row is a LinearLayout whose second child, at index 1, is the TextView
            // holding the value. The getChildAt(1) casts below depend on that layout order.
            avatarImage = (CircleImageView) this.findViewById(R.id.img_edit_profile_photo);
            nicknameLayout = (LinearLayout) this.findViewById(R.id.tv_edit_profile_nickname);
            birthdayLayout = (LinearLayout) this.findViewById(R.id.tv_edit_profile_birthday);
            // 性别
            sexText = (TextView) this.findViewById(R.id.tv_sex);
            birthdayText = (TextView) birthdayLayout.getChildAt(1);
            heightLayout = (LinearLayout) this.findViewById(R.id.tv_edit_profile_height);
            heightText = (TextView) heightLayout.getChildAt(1);
            cityLayout = (LinearLayout) this.findViewById(R.id.tv_edit_profile_city);
            cityText = (TextView) cityLayout.getChildAt(1);
            signLayout = (LinearLayout) this.findViewById(R.id.tv_edit_profile_sign);
            signText = (TextView) signLayout.getChildAt(1);
            photoPager = (NoViewpager) findViewById(R.id.view_edit_pager);
            pointsLayout = (LinearLayout) findViewById(R.id.points);
            saveText = (TextView) findViewById(R.id.txt_edit_sava);
            finishImage = (ImageView) findViewById(R.id.img_edit_finish);
            pagerLayout = (LinearLayout) findViewById(R.id.rl_edit_pager);
            sexLayout = (LinearLayout) findViewById(R.id.ll_profile_sex);
            sexImage = (ImageView) findViewById(R.id.img_edit_sex);
            userDetail = new UserDetailP();
            photos = new ArrayList<ImageItem>();
            sexOptions.add("男");
            sexOptions.add("女");
            ViewGroup.LayoutParams llp = pagerLayout.getLayoutParams();
            // Integer arithmetic sets the photo area's height. On a 1080 px wide screen it is 1080
            // / 3 * 2 + 30 = 750 px.
            llp.height = ScreenUtil.getScreenWidth(this) / 3 * 2 + 30;
            pagerLayout.setLayoutParams(llp);

            // 个人录音
            voiceText = (TextView) findViewById(R.id.tv_personal_voice);
            voiceLayout = findViewById(R.id.ll_edit_personal_voice);
        }
    }

    private void bindClickListeners() {
        {
            avatarImage.setOnClickListener(this);
            nicknameLayout.setOnClickListener(this);
            birthdayLayout.setOnClickListener(this);
            heightLayout.setOnClickListener(this);
            signLayout.setOnClickListener(this);
            cityLayout.setOnClickListener(this);
            saveText.setOnClickListener(this);
            finishImage.setOnClickListener(this);
            sexLayout.setOnClickListener(this);
            voiceLayout.setOnClickListener(this);
        }
    }

    /*
     * 初始化相册
     */
    private void setupPhotoPages() {
        // When photos is empty, this forces one extra page so the grid still exists. setAlbums
        // always adds the placeholder first, so on that path the else branch runs. A placeholder
        // plus 5 photos is 6 items, which gives 1 page.
        if (photos.size() == 0) {
            pageCount = (int) Math.ceil(photos.size() * 1.0 / pageSize) + 1;
        } else {
            pageCount = (int) Math.ceil(photos.size() * 1.0 / pageSize);
        }
        pageViews = new ArrayList<View>();
        final ArrayList<ImageItem> selectedItems = new ArrayList<ImageItem>();
        for (int i = 0; i < pageCount; i++) {

            final NoScrollGridView gridView = (NoScrollGridView) View.inflate(this, R.layout.item_edit_gridview,
                    null);
            // A new adapter is made for each page. Each one gets the whole photos list plus its
            // page index and page size. After the loop the field refers to the last page's
            // adapter.
            photoAdapter = new PhotoGridAdapter(photos, this, i, pageSize);
            gridView.setAdapter(photoAdapter);
            //给GrdView设置Item的点击监听事件，并根据Item位置给出不同操作, 实现此方法监听Item的点击事件
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item id is read as a position in photos. Id 0 is the placeholder slot
                    // and opens the multi-image selector, capped at 3 picks.
                    int size = (int) gridView.getItemIdAtPosition(position);
                    if (size == 0) {
                        selectedItems.clear();
                        // The copy skips index 0, so the preview only sees real photos.
                        for (int i = 1; i < photos.size(); i++) {
                            selectedItems.add(photos.get(i));
                        }
                        // 进入相册
                        Intent intent = new Intent(EditProfileActivity.this, MultiImageSelectorActivity.class);
                        intent.putExtra("max_select_count", 3);
                        startActivityForResult(intent, REQUEST_CODE_ALBUM);
                    } else {
                        selectedItems.clear();
                        for (int i = 1; i < photos.size(); i++) {
                            selectedItems.add(photos.get(i));
                        }
                        // 进入照片预览
                        Intent intent = new Intent(EditProfileActivity.this, ImagePreviewDelActivity.class);
                        intent.putExtra("extra_image_items", selectedItems);
                        // Subtracting 1 makes up for the dropped placeholder. A tap on item id 3
                        // opens the preview at position 2.
                        intent.putExtra("selected_image_position", size - 1);
                        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
                    }
                }
            });

            pageViews.add(gridView);
        }
        photoPager.setAdapter(new ViewListPagerAdapter(pageViews));
        // Old dots are removed before the pages are rebuilt, so reloading does not stack
        // indicators. Dots are drawn only when there is more than one page.
        pointsLayout.removeAllViews();
        if (pageCount > 1) {
            points = new ImageView[pageCount];
            for (int i = 0; i < pageCount; i++) {
                points[i] = new ImageView(this);
                if (i == 0) {
                    points[i].setImageResource(R.drawable.edit_profile_round);
                } else {
                    points[i].setImageResource(R.drawable.edit_profile_round_stauts);
                }
                points[i].setPadding(8, 8, 8, 8);
                pointsLayout.addView(points[i]);
            }
        }
        photoPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Lights the dot of the selected page and dims all the others. It walks the points
                // array created above.
                for (int i = 0; i < pageCount; i++) {
                    if (i == position) {
                        points[i].setImageResource(R.drawable.edit_profile_round);
                    } else {
                        points[i].setImageResource(R.drawable.edit_profile_round_stauts);
                    }
                }

            }
        });
    }

    /**
     * 初始化性别pop的布局
     */
    private void initSexPopup() {

        sexPopupView = View.inflate(this, R.layout.pop_edit_sex, null);
        // Built once, the first time the sex row is tapped, and then reused. The radio state is
        // therefore set from userDetail only at that moment.
        sexPopup = new PopupWindow(sexPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable colorDrawable = new ColorDrawable(0x90000000);
        sexPopup.setBackgroundDrawable(colorDrawable);
        // Touches outside the popup dismiss it.
        sexPopup.setOutsideTouchable(true);
        sexPopup.setAnimationStyle(com.app.chat.R.style.animation_camera_pop_menu);
        Button btn_cancle = (Button) sexPopupView.findViewById(com.app.chat.R.id.btn_cancle);
        final RadioButton man = (RadioButton) sexPopupView.findViewById(R.id.rbtn_man);
        final RadioButton women = (RadioButton) sexPopupView.findViewById(R.id.rbtn_women);
        final RadioGroup rGroup = (RadioGroup) sexPopupView.findViewById(R.id.rgroup_pop);
        // 默认的是女孩
        editedDetail.setSex(userDetail.getSex());
        if (editedDetail.getSex() == 0 || editedDetail.getSex() == 2) {
            man.setChecked(false);
            women.setChecked(true);
        }else{
            man.setChecked(true);
            women.setChecked(false);
        }
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing man stores 1 and choosing woman stores 0. Either choice marks the
                // profile changed, updates the row icon and closes the popup.
                if (checkedId == man.getId()) {
                    man.setChecked(true);
                    women.setChecked(false);
                    editedDetail.setSex(1);
                    changed = true;
                    sexImage.setImageResource(R.drawable.edit_man);
                } else {
                    sexImage.setImageResource(R.drawable.edit_woman);
                    man.setChecked(false);
                    women.setChecked(true);
                    editedDetail.setSex(0);
                    changed = true;
                }
                sexPopup.dismiss();
            }

        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sexPopup.dismiss();
            }
        });
    }

    /**
     * 加载图片
     *
     */
    private void setAlbums(UserDetailP userDetail) {
        // Rebuilds photos from the detail: first the placeholder, then one ImageItem per album
        // entry with its URL and id. It then redraws the pages.
        if (photos != null) {
            photos.clear();
            // 第一个默认的键值
            photos.add(new ImageItem(""));
        }
        // 添加现在有的图片
        if (userDetail.getAlbums() != null) {
            for (int i = 0; i < userDetail.getAlbums().size(); i++) {
                photos.add(
                        new ImageItem(userDetail.getAlbums().get(i).getImage_url(), userDetail.getAlbums().get(i).getId()));
            }
        }
        setupPhotoPages();

    }


    /**
     * Asks the presenter to reload the detail. onActivityResult calls this when a child screen
     * returns result code 1005.
     */
    private void initData() {
        presenter.loadUserDetail();
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The screen is filled at once from the detail the fans controller already holds. No load
        // request is made for this.
        super.onAfterCreate(savedInstanceState);
        // 初始化数据
        UserDetailP userDetail = ControllerFacade.getFansController().getUserDetail();
        showEditDetail(userDetail);
    }

    @Override
    public void startRequestData() {
        // Shows the progress indicator while a presenter request runs. requestDataFinish hides it
        // again.
        showProgress(getString(R.string.txt_progress));
    }

    @Override
    public void hideEdit() {
        MobclickAgent.onEvent(this.getActivity(), "10026", new HashMap<String, String>());
        setResult(RESULT_OK);
        if (!AppUtils.isEmptyString(voiceFile)) {
            FileUtils.deleteFile(voiceFile);
        }
        finish();
    }

    /**
     * 取消对话框
     */
    public void dismissDiscardDialog() {
        // Null-safe, because the dialog exists only after showDiscardDialog has run once.
        if (discardDialog != null) {
            discardDialog.dismiss();
        }
    }

    @Override
    public UserDetailPresenter getPresenter() {
        // Created lazily and kept, so every caller shares one presenter bound to this view.
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        return presenter;
    }

    /**
     * Copies a nickname and a voice recording from a child screen's form. The voice is taken only
     * when its URL is non-empty and its duration is above 0, so a cancelled or empty recording
     * changes nothing.
     */
    void applyEditForm(InfoForm revert) {
        if (!TextUtils.isEmpty(revert.getName())) {
            editedDetail.setNickname(revert.getName());
            ((TextView) nicknameLayout.getChildAt(1)).setText(revert.getName());
            changed = true;
        }
        if (!TextUtils.isEmpty(revert.getVoice_url()) && revert.getDuration() > 0) {
            editedDetail.setVoice_file_url(revert.getVoice_url());
            editedDetail.setVoice_duration(revert.getDuration());
            voiceText.setText("已录制");
            changed = true;

        }
    }

    public void showDiscardDialog() {
        if (discardDialog == null) {
            discardDialog = new Dialog(this, com.app.chat.R.style.custom_dialog2);
        }
        if (discardDialogView == null) {
            discardDialogView = LayoutInflater.from(this).inflate(R.layout.pop_details_delete, null, false);
        }
        // The listeners and texts are set again on every show. The view is reused, so they simply
        // replace the previous ones.
        discardDialog.setContentView(discardDialogView);
        Button mCancel = (Button) discardDialogView.findViewById(R.id.btn_pop_cancel);
        Button mOk = (Button) discardDialogView.findViewById(R.id.btn_pop_define);
        TextView title = (TextView) discardDialogView.findViewById(R.id.txt_center_content);
        title.setText("你已修改个人信息，是否放弃修改？");
        mOk.setText("放弃");
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDiscardDialog();
            }
        });
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving. editedDetail is dropped along with the screen.
                finish();
            }
        });
        discardDialog.setCancelable(true);
        discardDialog.show();
        // The window attributes are set after show(). The dialog is centred at 80% of the screen
        // width, which is 864 px on a 1080 px screen.
        WindowManager.LayoutParams attr = discardDialog.getWindow().getAttributes();
        attr.gravity = Gravity.CENTER;
        attr.width = (int) (ScreenUtil.getScreenWidth(this) * 0.8);
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        discardDialog.getWindow().setAttributes(attr);
    }

    public void bindDetail(UserDetailP userDetail) {
        // Only 0 shows the woman icon here. Any other value, including 2, shows the man icon,
        // although the sex popup checks woman for both 0 and 2.
        if (userDetail.getSex() == 0) {
            sexImage.setImageResource(R.drawable.edit_woman);
        } else {
            sexImage.setImageResource(R.drawable.edit_man);
        }
        if (userDetail.getHeight() > 0) {
            heightText.setText(userDetail.getHeight() + "cm");
        } else {
            heightText.setText("请选择");
        }
        signText.setText(TextUtils.isEmpty(userDetail.getMonologue()) ? "未填写" : userDetail.getMonologue());
        if (!TextUtils.isEmpty(userDetail.getMonologue())) {
            signText.setText(userDetail.getMonologue());
        }
        // Both checks and the text shown come from the loaded detail.
        if (!TextUtils.isEmpty(userDetail.getProvince_name()) || !TextUtils.isEmpty(userDetail.getCity_name())) {
            cityText.setText(userDetail.getProvince_name() + "-" + userDetail.getCity_name());
        }
        if (!TextUtils.isEmpty(userDetail.getAvatar_url())) {
            // Makes sure RuntimeData has a context before the image loader runs, using the
            // application context when none is set yet.
            if (RuntimeData.getInstance().getContext() == null) {
                RuntimeData.getInstance().setContext(getApplicationContext());
            }
            imageLoader.displayImage(userDetail.getAvatar_url(), avatarImage,
                    R.drawable.img_default_photo);
        }
        // Only a loaded recording counts here. A new recording's "已录制" text is set by
        // applyEditForm.
        voiceText.setText(userDetail.isHaveVoiceUrl() ? "已录制" : "未录制");
        ((TextView) nicknameLayout.getChildAt(1))
                .setText(TextUtils.isEmpty(userDetail.getNickname()) ? "" : userDetail.getNickname());
        birthdayText.setText(TextUtils.isEmpty(userDetail.getBirthday()) ? "请选择" : userDetail.getBirthday());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored, whatever the request or result code.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                InfoForm revert = (InfoForm) data.getSerializableExtra("data");
                // A signature result replaces only the monologue. Every other successful result
                // goes through applyEditForm.
                if (requestCode == REQUEST_CODE_SIGNATURE) {
                    if (revert != null) {
                        editedDetail.setMonologue(revert.getMonologue());
                        signText.setText(revert.getMonologue());
                        changed = true;
                    }
                } else {
                    if (revert != null) {
                        applyEditForm(revert);
                    }
                    if (requestCode == REQUEST_CODE_VOICE && revert != null) {
                        // Kept only for voice results, so hideEdit deletes the file once the
                        // profile has been saved.
                        voiceFile = revert.getVoice_url();
                    }
                }
            } else if (resultCode == 1005) {
                initData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh form is made for each click. Child screens are prefilled from the loaded
        // userDetail, not from edits made earlier in this session.
        InfoForm revert = new InfoForm();
        switch (v.getId()) {
            case R.id.img_edit_profile_photo:
                // The picked and cropped image's path becomes the avatar file to upload. The
                // avatar view shows it right away, and a null result is ignored.
                takePicture(new DataCallback<String>() {
                    @Override
                    public void dataCallback(String result) {
                        if (result != null) {
                            editedDetail.setAvatar_file(result);
                            avatarImage.setImageURI(Uri.parse(result));
                            changed = true;
                        }
                    }
                }, CropActivity.class, 0);
                break;
            case R.id.tv_edit_profile_nickname:
                revert.setName(userDetail.getNickname());
                goToForResult(ChangeNickNameActivity.class, revert, REQUEST_CODE_NICKNAME);
                break;
            case R.id.tv_edit_profile_birthday:
                showBirthdayPicker();

                break;
            case R.id.tv_edit_profile_height:
                showHeightPicker();
                break;
            case R.id.tv_edit_profile_sign:
                revert.setMonologue(userDetail.getMonologue());
                goToForResult(SignatureActivity.class, revert, REQUEST_CODE_SIGNATURE);
                break;
            case R.id.tv_edit_profile_city:
                showCityPicker();
                break;
            case R.id.txt_edit_sava:
                // Saving with no changes closes the screen without a request. Otherwise the whole
                // editedDetail is submitted.
                if (!changed) {
                    finish();
                    return;
                }
                presenter.updateUserDetail(editedDetail);
                break;
            case R.id.img_edit_finish:
                confirmExit();
                break;
            case R.id.ll_edit_personal_voice:
                revert.setVoice_url(userDetail.getVoice_file_url());
                revert.setDuration(userDetail.getVoice_duration());
                goToForResult(RecorderVoiceActivity.class, revert, REQUEST_CODE_VOICE);
                break;
            case R.id.ll_profile_sex:

                // The popup is built on the first tap and anchored at the bottom of the screen
                // through photoPager.
                if (sexPopup == null) {
                    initSexPopup();
                }
                sexPopup.showAtLocation(photoPager, Gravity.BOTTOM, 0, 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void requestDataFinish() {
        // Besides the base handling, this hides the title bar's right-hand view and the progress
        // indicator.
        super.requestDataFinish();

        hiddenRight();
        hideProgress();
    }

    @Override
    public void requestDataFail(String message) {
        // Shows the server message, then runs the same cleanup as a successful finish.
        showToast(message);
        requestDataFinish();
    }

    @Override
    public void showEditDetail(UserDetailP bean) {

        // The field is replaced first, because the pickers and onClick read userDetail later. The
        // album is rebuilt before the rows are filled.
        userDetail = bean;
        setAlbums(userDetail);
        bindDetail(userDetail);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent through the discard check. Any other key returns false without
        // being passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return false;
    }

}
