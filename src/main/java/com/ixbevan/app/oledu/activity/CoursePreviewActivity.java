/*
 * Shows a teacher-facing preview of one course record and lets the teacher edit it, add lessons or
 * files, change the opening time, share it or enter the classroom. In onStart, paramForm's type
 * picks the load: type 2 calls loadCourseDetail and type 1 calls loadCourse on the presenter. The
 * presenter answers through the CoursesView callbacks showCourseDetail or showCourseList. Both
 * callbacks pass the record to showCourse, which fills the shared header and footer. needRefresh
 * and chapterId are shared between the load path and the click handlers, and they decide whether a
 * return to this screen reloads and which id each opened screen receives.
 */
package com.ixbevan.app.oledu.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZMediaSystem;

import com.app.activity.BaseActivity;
import com.app.activity.WebActivity;
import com.app.dialog.DialogHelper;
import com.app.form.BaseForm;
import com.app.model.form.WebForm;
import com.app.model.protocol.bean.ChaptersB;
import com.app.model.protocol.bean.CoursesB;
import com.app.service.AudioPlayManager;
import com.app.utils.AppUtils;
import com.app.utils.DateUtil;
import com.app.widget.NoScrollListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.ImageAddAdapter;
import com.ixbevan.app.oledu.dialog.ShareDialog2;
import com.ixbevan.app.oledu.view.CoursesView;
import com.ixbevan.app.oledu.presenter.CoursePresenter;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last loaded record in course and its formatted publish time in publishDate; both stay
 * null and empty until the first presenter callback.
 */
public class CoursePreviewActivity extends BaseActivity implements
        CoursesView, View.OnClickListener {

    private View fitPersonLayout;
    private PullToRefreshListView courseListView;
    private View commissionLayout;
    private TextView commissionText;
    private View nullView;
    private View headerView;
    private View footerView;
    private RelativeLayout videoLayout;
    private TextView addTitleText;
    private TextView videoTitleText;
    private JZVideoPlayerStandard videoPlayer;
    private TextView courseIntroduceText;
    private TextView titleText;
    private TextView goClassRoomText;
    private TextView priceText;
    private TextView spellPriceText;
    private TextView outlineText;
    private TextView fitPersonText;
    private View courseListLayout;
    private TextView classifyText;
    private ImageView posterImage;
    private TextView learnTimesText;
    private TextView updateNowText;
    private TextView addCourseText;
    private TextView updateExpectText;
    private LinearLayout learnTimesLayout;
    private LinearLayout updateTimesLayout;
    private View courseIntroduceLayout;
    private View outlineTitleLayout;
    private View outlineFileLayout;
    private ListView listView;
    private LinearLayout viewMoreLayout;

    private SeriesCatalogueAdapter seriesAdapter;

    private NoScrollListView seriesListView;

    private TextView addFileText;
    private TextView payNumberText;
    private TextView changeTimeText;
    private TextView addSingleText;
    private TextView addContentText;
    private ImageView videoImage;

    /**
     * Stays null until showCourse runs, so click cases that read it before the first load depend
     * on that callback having arrived.
     */
    private CoursesB course = null;
    private String publishDate = "";

    private CoursePresenter presenter;
    private List<ChaptersB> chapters = new ArrayList<>();
    private TextView dateText;
    /**
     * Begins as the paramForm id in onStart and is replaced by the detail's chapter id when that
     * is positive; every BaseForm built in onClick and every publishChapter call uses it.
     */
    private int chapterId = 0;
    private ShareDialog2 teachersDialog;
    private BaseForm paramForm;
    private View teachersDistributionView;
    private ImageAddAdapter descriptionAdapter;
    private View lessonsLayout;
    private ImageLoader imageLoader;

    /**
     * Starts true so the first onStart loads data; showCourse clears it, and click handlers that
     * open editing screens set it again so that the next onStart reloads.
     */
    private boolean needRefresh = true;
    private VideoPlayListener videoPlayListener;


    /**
     * Reloads the record for the current type only when the message is non-empty; the toast is
     * shown in every case, so showCoursesMessage("") from the date dialog just confirms without a
     * reload.
     */
    @Override
    public void showCoursesMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            if(paramForm.getType() == 2){
                presenter.loadCourseDetail(paramForm.getId() + "");
            }else if(paramForm.getType() == 1){
                presenter.loadCourse(paramForm.getId() + "");
            }
        }
        showToast("修改成功");

    }


    /**
     * Fills the header and footer from one record, shows or hides each section depending on
     * whether its field is empty, and clears needRefresh so that returning without edits does not
     * reload.
     */
    private void showCourse(CoursesB courseInfo) {
        course = courseInfo;
        nullView.setVisibility(View.VISIBLE);
        needRefresh = false;
        if (!TextUtils.isEmpty(courseInfo.getSurface_image_url())) {
            imageLoader.displayImage(courseInfo.getSurface_image_url(), posterImage);
        }
        titleText.setText(courseInfo.getTitle());
        // Prints the price field after the currency sign with no formatting, so a price of 99
        // shows as ¥99.
        priceText.setText("¥" + courseInfo.getPrice());
        if (!TextUtils.isEmpty(courseInfo.getCategory_name())) {
            classifyText.setText(courseInfo.getCategory_name());
        }
        if (!TextUtils.isEmpty(courseInfo.getSpell_course_price())) {
            spellPriceText.setText(Html
                    .fromHtml("拼课价:   <font color='#F01111'>¥"
                            + courseInfo.getSpell_course_price() + "</font>"));
        }
        payNumberText.setText(Html.fromHtml("付费人数"
                + "<font color='#FF0000'>" + courseInfo.getBuy_num()
                + "</font>人"));

        if (!TextUtils.isEmpty(courseInfo.getCategory_name())) {
            classifyText.setText(courseInfo.getCategory_name());
        }
        // The date row appears only for type 1 screens; publish_at must be a decimal string that
        // fits in an int, or Integer.valueOf throws.
        if (!TextUtils.isEmpty(courseInfo.getPublish_at()) && paramForm.getType() == 1) {
            publishDate = DateUtil.formatDateTime(Integer.valueOf(courseInfo
                    .getPublish_at()));
            dateText.setText(publishDate);
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(courseInfo.getDescription())) {
            courseIntroduceText.setText(courseInfo.getDescription());
            courseIntroduceText.setVisibility(View.VISIBLE);
            courseIntroduceLayout.setVisibility(View.VISIBLE);
        } else {
            courseIntroduceText.setVisibility(View.GONE);
            courseIntroduceLayout.setVisibility(View.GONE);
        }

        // Appends a percent sign to the raw rate, so a rate of 10 shows as 10%.
        commissionText.setText(courseInfo.getCommission_rate() + "%");
        // Empty video hides both players; a URL that AppUtils recognises as a video file plays
        // inline in the JZ player; any other value shows a still image that opens the URL in
        // WebActivity when tapped.
        if (TextUtils.isEmpty(courseInfo.getVideo())) {
            videoPlayer.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        } else if (AppUtils.isVideoFile(
                courseInfo.getVideo())) {
            videoPlayer.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            // The JZ media interface is set globally, right before this player is set up.
            JZVideoPlayer.setMediaInterface(new JZMediaSystem());
            videoPlayer.setUp(
                    courseInfo.getVideo(), 0, "");
            if (!TextUtils.isEmpty(courseInfo.getVideo_image_url())) {
                imageLoader.displayImage(
                        courseInfo.getVideo_image_url(), videoPlayer.thumbImageView);
            } else {
                videoPlayer.thumbImageView.setImageResource(R.mipmap.test_image);
            }

        } else {
            videoPlayer.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(courseInfo.getVideo_image_url())) {
                imageLoader.displayImage(
                        courseInfo.getVideo_image_url(), videoImage);
            } else {
                videoImage.setImageResource(R.mipmap.test_image);
            }

        }
        if (TextUtils.isEmpty(courseInfo.getOutline())) {
            outlineText.setVisibility(View.GONE);
            outlineTitleLayout.setVisibility(View.GONE);
        } else {
            outlineText.setText(courseInfo.getOutline());
            outlineText.setVisibility(View.VISIBLE);
            outlineTitleLayout.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(courseInfo.getCrowd())) {
            fitPersonLayout.setVisibility(View.GONE);
            fitPersonText.setVisibility(View.GONE);
        } else {
            fitPersonText.setVisibility(View.VISIBLE);
            fitPersonText.setText(courseInfo.getCrowd());
            fitPersonLayout.setVisibility(View.VISIBLE);
        }

        // An empty or null image list leaves the adapter's earlier items in place.
        if (courseInfo.getDescription_images() != null
                && courseInfo.getDescription_images().size() > 0) {
            descriptionAdapter.setItems(courseInfo
                    .getDescription_images());
        }
        if (courseInfo.getCopywritings() != null) {
            addContentText.setText(courseInfo.getCopywritings().getContent());
            addTitleText.setText(courseInfo.getCopywritings().getTitle());
        }


        // Shows the video title and the footer's outline block as soon as any content section has
        // data; this block only turns them on and never hides them.
        if (!TextUtils.isEmpty(courseInfo.getOutline()) || !TextUtils.isEmpty(courseInfo.getVideo()) || !TextUtils.isEmpty(courseInfo.getCrowd())
                 || !TextUtils.isEmpty(courseInfo.getDescription())
                 || (courseInfo.getDescription_images() != null && courseInfo.getDescription_images().size()>0)) {
            videoTitleText.setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.view_preview_video_title).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.view_preview_outline_file).setVisibility(View.VISIBLE);
        }

        // Type "2" also hides the spell-course price; both branches show the classroom entry and
        // the commission row, and a null or empty type changes neither.
        if(!TextUtils.isEmpty(course.getType())){
            if(course.getType().equals("2")){
                spellPriceText.setVisibility(View.GONE);
                goClassRoomText.setVisibility(View.VISIBLE);
                commissionLayout.setVisibility(View.VISIBLE);
            }else{
                commissionLayout.setVisibility(View.VISIBLE);
                goClassRoomText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must run after headerView and footerView are inflated and listView is set, because most
     * lookups and the adapter setup go through them.
     */
    private void initView() {
        courseListLayout = headerView.findViewById(R.id.ll_course_list);
        // These few views are looked up in the activity's own content view rather than in the list
        // header or footer.
        teachersDistributionView = findViewById(R.id.imgView_teachers_distrbution);
        addFileText = (TextView) findViewById(R.id.btn_add_file);
        posterImage = ((ImageView) headerView.findViewById(R.id.imgView_poster));
        dateText = ((TextView) headerView.findViewById(R.id.tv_preview_date));
        commissionText = (TextView) headerView.findViewById(R.id.tv_preview_commission);
        changeTimeText = (TextView) findViewById(R.id.btn_change_time);
        addContentText = ((TextView) footerView.findViewById(R.id.tv_add_content));
        addTitleText = ((TextView) footerView.findViewById(R.id.tv_add_title));
        priceText = ((TextView) headerView.findViewById(R.id.tv_preview_price));
        spellPriceText = ((TextView) headerView.findViewById(R.id.tv_preview_spell));
        goClassRoomText = ((TextView) headerView.findViewById(R.id.ll_go_class_room));
        payNumberText = (TextView) headerView.findViewById(R.id.txt_pay_number);
        titleText = (TextView) headerView.findViewById(R.id.tv_preview_title);
        classifyText = (TextView) headerView.findViewById(R.id.tv_preview_classify);
        updateNowText = (TextView) headerView.findViewById(R.id.tv_preview_update_now);
        learnTimesText = (TextView) headerView.findViewById(R.id.tv_preview_learn_times);
        updateExpectText = (TextView) headerView.findViewById(R.id.tv_preview_update_expect);
        learnTimesLayout = (LinearLayout) headerView.findViewById(R.id.layout_preview_learn_times);
        updateTimesLayout = (LinearLayout) headerView.findViewById(R.id.layout_preview_update_times);
        commissionLayout = headerView.findViewById(R.id.ll_commission);
        courseIntroduceLayout = headerView.findViewById(R.id.layout_preview_course_introduce);//课程描述
        videoTitleText = (TextView) headerView.findViewById(R.id.txt_preview_video_title);//课程视频
        outlineTitleLayout = headerView.findViewById(R.id.layout_preview_outline_title);//课程大纲
        fitPersonLayout = headerView.findViewById(R.id.layout_preview_fit_person);//适合人群
        outlineFileLayout = findViewById(R.id.layout_preview_outline_file);//文档大纲
        addSingleText = ((TextView) findViewById(R.id.txt_add_single));
        viewMoreLayout = ((LinearLayout) headerView.findViewById(R.id.layout_view_more));//查看全部
        addCourseText = ((TextView) headerView.findViewById(R.id.tv_preview_add_course));//添加课程
        seriesListView = (NoScrollListView) headerView.findViewById(R.id.listView_series_catalogue);//系列目录
        videoPlayer = (JZVideoPlayerStandard) headerView.findViewById(R.id.video_play_view);//课程视频
        outlineText = (TextView) headerView.findViewById(R.id.tv_preview_outline);//课程大纲
        fitPersonText = (TextView) headerView.findViewById(R.id.tv_preview_fit_person);//适合人群
        courseIntroduceText = (TextView) headerView.findViewById(R.id.tv_preview_course_introduce);//描述
        lessonsLayout = headerView.findViewById(R.id.layout_preview_lessons);//系列课程layout
        videoLayout = ((RelativeLayout) headerView.findViewById(R.id.layout_video_view));
        videoImage = ((ImageView) headerView.findViewById(R.id.img_video_view));
        // Keeping the nested series list unfocusable and giving focus to the poster at the top of
        // the header stops the outer list from scrolling to the series list when it lays out.
        seriesListView.setFocusable(false);
        posterImage.setFocusable(true);
        posterImage.setFocusableInTouchMode(true);
        posterImage.requestFocus();
        // The outer list's own rows are the description images, placed between the header and the
        // footer.
        descriptionAdapter = new ImageAddAdapter(
                this, false);
        listView.setAdapter(descriptionAdapter);
    }

    @Override
    protected void addViewAction() {
        // Binds click handlers to views that initView found, so the views must already be set when
        // this runs.
        imageLoader = new ImageLoader(-1);
        setTitle(getString(R.string.preview_title));
        setLeftPic(R.mipmap.icon_title_back, this);
        setRightText(getString(R.string.preview_edit), this);
        viewMoreLayout.setOnClickListener(this);
        addCourseText.setOnClickListener(this);
        addFileText.setOnClickListener(this);
        changeTimeText.setOnClickListener(this);
        addSingleText.setOnClickListener(this);
        teachersDistributionView.setOnClickListener(this);
        goClassRoomText.setOnClickListener(this);
        videoLayout.setOnClickListener(this);


        // The row id l comes from getItemId, which parses the chapter id; only positive ids open a
        // nested preview of that chapter as type 1.
        seriesListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view, int position, long l) {
                        if (l > 0) {
                            BaseForm baseForm = new BaseForm();
                            baseForm.setId((int) l);
                            baseForm.setType(1);
                            goTo(CoursePreviewActivity.class,
                                    baseForm);
                        }
                    }
                });
        // Pauses any playing audio when a video starts so the two never play together; stopping a
        // video does nothing.
        videoPlayListener = new VideoPlayListener() {

            @Override
            public void onStopPlay() {

            }

            @Override
            public void onStartPlay() {
                if (AudioPlayManager.instance().isPlaying()) {
                    AudioPlayManager.instance().pause();
                }
            }
        };
        // The JZ user-action listener is static, so it is registered here and in onResume and
        // cleared in onPause, which keeps callbacks from reaching a paused screen.
        JZVideoPlayer.setJzUserAction(videoPlayListener);
    }

    /**
     * Creates the presenter on first call; code that uses the presenter field directly, such as
     * onStart, relies on this having run first.
     */
    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new CoursePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onBackPressed() {
        // Lets the video player consume Back first, for example to leave full screen, before the
        // activity closes.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each click builds a form that carries chapterId; the cases add their own fields.
        BaseForm baseForm = new BaseForm();
        baseForm.setId(chapterId);
        switch (id) {
            case R.id.view_top_left:
                finish();
                break;
            case R.id.btn_top_right:
            case R.id.view_top_right:
            case R.id.iv_top_right:
                // Does nothing until a record has loaded.
                if (course != null) {
                    if (!TextUtils.isEmpty(course.getType())) {
                        if(course.getType().equals("2")){
                            course.isChangeCategory = false;
                        }
                    }
                    // The record's type is overwritten with this screen's type before it goes to
                    // the editor, after a type "2" record has been marked so its category cannot
                    // be changed.
                    course.setType(paramForm.getType() + "");
                    needRefresh = true;
                    goTo(CurriculumEditorActivity.class, course);
                }
                break;
            case R.id.txt_add_single://添加单课（回答问题）
                // On a type 2 screen this creates a new single lesson; on a type 1 screen it opens
                // student questions for the loaded chapter and its parent course.
                if (paramForm.getType() == 2) {
                    baseForm.setType(1);
                    goTo(CreateCourseActivity.class, baseForm);
                    needRefresh = true;
                } else if (paramForm.getType() == 1) {
                    baseForm.setChapter_id(course.getId());
                    baseForm.setCourse_id(course.getCourse_id());
                    goTo(StudentQuestionsActivity.class, baseForm);
                }
                break;
            case R.id.layout_view_more://查看所有课程
                goTo(TeachersChapterListActivity.class, baseForm);
                break;
            case R.id.tv_preview_add_course://创建课程,这里是基于系列的
                needRefresh = true;
                goTo(CourseSeriesListActivity.class,
                        baseForm);
                break;
            case R.id.btn_add_file://上传课件
                needRefresh = true;
                goTo(UploadCourseActivity.class,
                        baseForm);
                break;
            case R.id.btn_change_time://更改开课时间
                // The dialog is prefilled with the date and time parts of the current publishDate;
                // the callback is set right after show, on the same thread, before any tap on the
                // dialog can be handled.
                DialogHelper.getInstance().showOpeningTimeDialog(true,
                        DateUtil.getDatePart(publishDate),
                        DateUtil.getTimePart(publishDate));
                DialogHelper.getInstance().setCallback(
                        new DialogHelper.DialogCallback() {

                            @Override
                            public void setSureClick(Object o) {
                                String date = o.toString();
                                if (TextUtils.isEmpty(date)) {
                                    showToast("选择合理的开课时间");
                                } else {
                                    // Sends a request only when the chosen time differs from the
                                    // current one; an unchanged time just gives the confirmation
                                    // toast.
                                    if (!date.equals(publishDate)) {
                                        presenter.publishChapter(
                                                date, chapterId);
                                    } else {
                                        showCoursesMessage("");
                                    }
                                }
                            }

                            @Override
                            public void setCancelClick(Object o) {
                            }
                        });
                break;
            case R.id.imgView_teachers_distrbution:
                // Type 2 shares the screen's own id in mode 2; type 1 shares the parent course id,
                // in mode 3 for a type "2" record and in mode 2 otherwise.
                if(paramForm.getType() == 2) {
                    teachersDialog = new ShareDialog2(this, paramForm.getId(), 2);
                }else if(paramForm.getType() == 1 && course != null){
                    if(course.getType().equals("2")){
                        teachersDialog = new ShareDialog2(this, Integer.parseInt(course.getCourse_id()),3);
                    }else {
                        teachersDialog = new ShareDialog2(this, Integer.parseInt(course.getCourse_id()), 2);
                    }
                }
                // If no branch matched, a dialog made by an earlier tap is shown again.
                if (teachersDialog != null) {
                    teachersDialog.show();
                }
                break;
            case R.id.ll_go_class_room://进入教室
                // A course with zero coursewares gives a toast instead of opening the classroom;
                // only non-empty ids are copied into the form.
                if(course.getCourse_wares_count().equals("0")){
                    showToast("讲师暂未完善课程");
                    return;
                }
                if(!TextUtils.isEmpty(course.getCourse_id())){
                    baseForm.setCourse_id(course.getCourse_id());
                }
                if(!TextUtils.isEmpty(course.getId())){
                    baseForm.setChapter_id(course.getId());
                }
                goTo(ClassRoomActivity.class, baseForm);
                break;
            case R.id.layout_video_view://课程视频

                WebForm webForm = new WebForm();
                webForm.setTitle(course.getTitle());
                webForm.setUrl(course.getVideo().startsWith("www") ? "http://" + course.getVideo() : course.getVideo());
                goTo(WebActivity.class, webForm);
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The content view is set before the base class runs, and the header and footer are
        // attached before initView looks up their children.
        setContentView(R.layout.activity_course_preview);
        super.onCreateContent(savedInstanceState);
        courseListView = (PullToRefreshListView) findViewById(R.id.ptr_course_list);
        nullView = findViewById(R.id.view_null);
        // Pull to refresh is turned off; the widget is used only for its inner ListView.
        courseListView.setPullToRefreshEnabled(false);
        listView = courseListView.getRefreshableView();
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_coursepreview_head, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.activity_coursepreview_footer, null);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        // paramForm carries the screen type (1 or 2) and the id; onStart skips loading when it is
        // null.
        paramForm = (BaseForm) getParam();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every JZ player when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
        JZVideoPlayer.setJzUserAction(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JZVideoPlayer.setJzUserAction(videoPlayListener);

        // Locks the screen back to portrait on resume, for example after full-screen video.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * Reloads on each start while needRefresh is true, so returning from an editing screen shows
     * fresh data; any type other than 1 or 2 loads nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (paramForm != null) {
            if(needRefresh){
                if(paramForm.getType() == 2 ){
                    presenter.loadCourseDetail(paramForm.getId() + "");
                }else if(paramForm.getType() == 1){
                    presenter.loadCourse(paramForm.getId() + "");
                }
                chapterId = paramForm.getId();
            }

        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress();
    }


    /**
     * Hides the series-only sections, then shows the learn count for an open record or the
     * document outline and the time-change button for a record that is not open yet.
     */
    @Override
    public void showCourseDetail(final CoursesB courseDetail) {
        showCourse(courseDetail);
        lessonsLayout.setVisibility(View.GONE);
        updateTimesLayout.setVisibility(View.GONE);
        courseListLayout.setVisibility(View.GONE);
        // learnTimesLayout shows only when there is a view count; addSingleText keeps its current
        // visibility and only gets new text.
        if (courseDetail.isIs_open()) {
            if (TextUtils.isEmpty(courseDetail.getView_num())) {
                learnTimesLayout.setVisibility(View.GONE);
            } else {
                learnTimesLayout.setVisibility(View.VISIBLE);
            }
            learnTimesText.setText(AppUtils
                    .formatCount(courseDetail.getView_num()));
            outlineFileLayout.setVisibility(View.GONE);
            addSingleText.setText("回答问题");
        } else {
            learnTimesLayout.setVisibility(View.GONE);
            outlineFileLayout.setVisibility(View.VISIBLE);
            if (courseDetail.isCan_update_publish_time()) {
                changeTimeText.setVisibility(View.VISIBLE);
            } else {
                changeTimeText.setVisibility(View.GONE);
            }
            addSingleText.setVisibility(View.GONE);
        }
        // A positive chapter id from the detail replaces the id from paramForm for later clicks
        // and publish requests.
        if(courseDetail.getChapter_id()>0){
            chapterId = courseDetail.getChapter_id();
        }

    }


    /**
     * Adds the series parts: the lesson counts, the series icon beside the title, and the lesson
     * list.
     */
    @Override
    public void showCourseList(final CoursesB courseList) {
        showCourse(courseList);
        addSingleText.setText("新建单课");
        learnTimesText.setText(AppUtils.formatCount(courseList.getView_num()));
        updateNowText
                .setText(courseList.getHas_chapter_num() + "");
        updateExpectText.setText(courseList.getChapter_num()
                + "");
        titleText
                .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_class_series, 0, 0, 0);
        titleText.setText(courseList.getTitle());
        commissionLayout.setVisibility(View.VISIBLE);
        updateTimesLayout.setVisibility(View.VISIBLE);
        // A null chapter list leaves the lesson section as it was, while an empty list hides it.
        if (courseList.getChapters() != null) {
            if (courseList.getChapters().size() > 0) {
                lessonsLayout.setVisibility(View.VISIBLE);
                // The adapter reads the chapters field on each call, so replacing the field and
                // then notifying is enough to refresh the list; the adapter is created only once.
                chapters = courseList.getChapters();
                if (seriesAdapter == null) {
                    seriesAdapter = new SeriesCatalogueAdapter();
                    seriesListView.setAdapter(seriesAdapter);
                } else {
                    seriesAdapter.notifyDataSetChanged();
                }

            } else {
                lessonsLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Binds the chapters list to the nested series list and reads it again on every call, so it
     * must not be null.
     */
    class SeriesCatalogueAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater
                .from(CoursePreviewActivity.this);

        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public Object getItem(int i) {
            return chapters.get(i);
        }

        /**
         * Parses the chapter id string as the row id, which the item click handler checks and
         * uses; a non-numeric id throws here.
         */
        @Override
        public long getItemId(int i) {
            return Long.parseLong(chapters.get(i).getId());
        }

        /**
         * Reuses the tagged holder when one is present and rebinds every field, so a recycled row
         * shows nothing left over from its previous chapter.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder2 holder;
            ChaptersB chapter = chapters.get(i);
            if (view != null && view.getTag() != null) {// view复用
                holder = (ViewHolder2) view.getTag();
            } else {
                view = inflater.inflate(
                        R.layout.item_activity_courseseries_catalogue,
                        viewGroup, false);
                holder = new ViewHolder2(view);
                view.setTag(holder);
            }
            // The placeholder is set first so that a recycled row does not show the old image
            // while the new one loads or when there is no URL.
            holder.courseImage.setImageResource(R.mipmap.test_image);
            if (!TextUtils.isEmpty(chapter.getSurface_image_url())) {
                imageLoader.displayImage(chapter.getSurface_image_url(),
                        holder.courseImage);
            }
            if (!TextUtils.isEmpty(chapter.getView_num())) {
                holder.viewNumText.setText(AppUtils.formatCount(chapter
                        .getView_num()) + "人次学习");
            } else {
                holder.viewNumText.setText("");
            }
            if (!TextUtils.isEmpty(chapter.getTitle())) {
                holder.contentText.setText(chapter.getTitle());
            } else {
                holder.contentText.setText("");
            }
            if (!TextUtils.isEmpty(chapter.getPublish_at())) {
                // publish_at must be a decimal string that fits in an int; an empty value clears
                // the time.
                holder.timeText.setText(DateUtil.formatDateTime(Integer
                        .valueOf(chapter.getPublish_at())));
            } else {
                holder.timeText.setText("");
            }

            // Status "1" hides the mask and status "0" shows it; any other status leaves the mask
            // as the reused row had it.
            if (chapter.getStatus().equals("1")) {
                holder.nullLayout.setVisibility(View.GONE);
            } else if (chapter.getStatus().equals("0")) {
                holder.nullLayout.setVisibility(View.VISIBLE);
            }

            return view;
        }

        /**
         * Holds the row's child views once so getView does not look them up again on every bind.
         */
        private class ViewHolder2 {
            private ImageView courseImage;
            private TextView viewNumText;
            private TextView contentText;
            private TextView timeText;
            private View nullLayout;

            public ViewHolder2(View view) {
                nullLayout = view.findViewById(R.id.ll_my_course_null);//蒙版
                courseImage = (ImageView) view
                        .findViewById(R.id.image_course_img);
                contentText = (TextView) view
                        .findViewById(R.id.txt_content);
                timeText = (TextView) view
                        .findViewById(R.id.txt_course_time);
                viewNumText = (TextView) view
                        .findViewById(R.id.txt_course_view_num);
            }
        }
    }


}
