/*
 * Runs the classroom screen for one chapter: a player area at the top, a pull-to-refresh message
 * list and a courseware list that slides in from the side. onCreateContent binds the views and
 * reads the chapter and course ids from the launch form or from saved state, then addViewAction
 * asks the presenter to load the room. The presenter answers through showChatRoom, which chooses
 * video mode (pendingRequest) or pager-and-audio mode, restores saved progress and installs an
 * orientation listener. Both list adapters read shared data in place: the presenter's message list
 * and the inherited wares list. Turning the device to landscape either toggles the video player's
 * fullscreen or opens PlayActivity with request code 453, and onActivityResult restores the
 * returned state.
 */
package com.ixbevan.app.oledu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.form.BaseForm;
import com.app.form.PlayForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.ChaptersRoomP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.model.protocol.bean.CoursesBen;
import com.app.model.protocol.bean.MessagesB;
import com.app.model.protocol.bean.ReplyMessagesB;
import com.app.service.AudioPlayManager;
import com.app.service.TimeTask;
import com.app.util.CacheStore;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.utils.ScreenSize;
import com.app.views.CircleImageView;
import com.app.views.ViewPagerSlide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.CourseWaresPagerAdapter;
import com.ixbevan.app.oledu.dialog.ShareDialog2;
import com.ixbevan.app.oledu.presenter.ClassRoomPresenter;
import com.ixbevan.app.oledu.view.MessageView;

import app.coursedb.CourseDataManager;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 名称：课堂
 */
public class ClassRoomActivity extends PlayBaseActivity implements MessageView {

    /**
     * Wraps messageList; refreshListener routes its pull gestures to the presenter, and
     * requestDataFinish ends the refresh animation.
     */
    private PullToRefreshListView     pullRefreshList;
    private ListView                  messageList;
    /**
     * Reads presenter.getMessages() directly, so every change to that list must be followed by
     * notifyDataSetChanged on this adapter.
     */
    private MessageListAdapter        messageAdapter;
    private EditText                  questionInput;
    /**
     * Created only in showChatRoom, and only once, for room type 1; it stays null otherwise, so
     * each use checks for null first.
     */
    private CourseListAdapter         courseAdapter;
    private TextView                  askButton;
    /**
     * Created lazily in getPresenter; onCreateContent and addViewAction use it without a null
     * check, so they rely on getPresenter having run first.
     */
    private ClassRoomPresenter        presenter        = null;
    /**
     * This and noConcernedText are shown one at a time; the follow click swaps which of the two is
     * visible.
     */
    private TextView                  concernedText;
    private TextView                  noConcernedText;
    /**
     * Stored playback record for currentAudioId, read in addViewAction; null when nothing was
     * stored, otherwise used for the start seek and to pick the ware to open.
     */
    private CoursesBen                savedCourse;
    private View                      containerLayout;
    /**
     * Backdrop that is shown and hidden as a whole, while coursewareListPanel below is the part
     * that slides.
     */
    private View                      coursewareLayout;
    private View                      coursewareListPanel;
    private View                      coursewareListButton;
    private ListView                  coursewareListView;
    private ImageLoader               imageLoader      = new ImageLoader(-1);
    private TextView                  topTitle;
    private JZVideoPlayerStandard     videoPlayer;

    private View                      messageLayout;
    private boolean                   isInitialized    = false;
    /**
     * Both animations use absolute pixel deltas: this one moves a view 300 px to the right to hide
     * it, and yinchangAnimation moves it from 300 px back to 0 to show it; addMessage reuses the
     * second one.
     */
    TranslateAnimation                animation        = new TranslateAnimation(0, 300, 0, 0);
    TranslateAnimation                yinchangAnimation= new TranslateAnimation(300, 0, 0, 0);
    private ImageView                 avatarView;
    private String                    teacherId;
    /**
     * Holds whichever of the two anonymous listeners showChatRoom built; onDestroy disables it.
     */
    private OrientationEventListener  mOrientationListener;

    /**
     * Routes clicks by view id, and then hands every click, including the ones handled here, to
     * super.onClick.
     */
    @Override
    public void onClick(View v) {
        // finish() does not return, so the switch and super.onClick still run for the back view.
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
        switch (v.getId()) {
            case R.id.ll_container:// 关注
                // Flips the follow indicator right away, before any reply. enterRoom receives
                // teacherId in both branches.
                if (concernedText.getVisibility() == View.VISIBLE) {
                    concernedText.setVisibility(View.GONE);
                    noConcernedText.setVisibility(View.VISIBLE);

                }
                else {
                    concernedText.setVisibility(View.VISIBLE);
                    noConcernedText.setVisibility(View.GONE);
                }
                // 关注教师
                presenter.enterRoom(teacherId);
                break;
            case R.id.txt_ask:// 提问
                // The progress indicator goes up first; the typed text goes to the presenter, and
                // addMessage clears the input when the message comes back.
                showProgress();
                presenter.loadMessages(questionInput.getText().toString());
                break;
            case R.id.imgView_share:// 分享
                // Stays -1 when the course id does not parse. For example, "12" opens the share
                // dialog for product 12, while an empty or non-numeric id throws, is logged and
                // shows nothing.
                int product_id=-1;
                try {
                //分享课程
                    product_id=Integer.parseInt(presenter.getCourseId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (product_id>=0){
                    new ShareDialog2(this,product_id,4).show();
                }
                break;
            // Saves the pager page, the seek position and the play state in a PlayForm so
            // PlayActivity can carry them on. isPaused is read before AppUtils.pauseAudio, so it
            // records the state from before this pause.
            case R.id.imgView_full_screen:// 全屏
                if (room != null) {
                    PlayForm form = new PlayForm(room);
                    form.isPaused = AudioPlayManager.instance().isPaused();
                    AppUtils.pauseAudio();
                    form.curItem = viewPager.getCurrentItem();
                    form.progress = seekBar.getProgress();
                    form.isPlaying = AudioPlayManager.instance().isPlaying();
                    // Request code 453 is the one onActivityResult checks for before it restores
                    // state.
                    goToForResult(PlayActivity.class,form,453);
                }
                break;
            // Passing true to setGuideVisible hides the three guide views.
            case R.id.layout_guide_confirm:
                setGuideVisible(true);
                break;
            case R.id.imgView_avatar:// 头像(老师主页)
                BaseForm p = new BaseForm();
                // The teacher id is sent to the teacher page as an int parsed from the string that
                // showChatRoom stored.
                p.setId(Integer.parseInt(teacherId));
                goTo(TeacherHomeActivity.class, p);
                break;
            // Opens the chapter's question list only when a chapter id is known; with an empty id
            // the click does nothing.
            case R.id.layout_message:
                // 直播间消息
                if (TextUtils.isEmpty(presenter.getChapterId())) {
                    break;
                }
                BaseForm baseForm = new BaseForm();
                baseForm.setChapter_id(presenter.getChapterId());
                goTo(PersonalQuestionsActivity.class, baseForm);
                break;
            case R.id.imgView_courseware_list:
            case R.id.layout_courseware:
                // While the list is showing, the panel slides out and the backdrop is hidden 300
                // ms later, matching the animation's length, so it does not vanish mid-slide.
                // Otherwise the list is refreshed so its play icons match the current audio URL,
                // and then the backdrop is shown and the panel slides in.
                if (coursewareLayout.getVisibility() == View.VISIBLE) {
                    animation.setDuration(300);
                    coursewareListPanel.startAnimation(animation);
                    // 动画执行完后再设置背景为隐藏状态
                    new Handler().postDelayed(new Runnable() {
                        // Runs on the handler created on the UI thread, so changing the view's
                        // visibility here is allowed.
                        @Override
                        public void run() {
                            coursewareLayout.setVisibility(View.GONE);
                        }
                    }, 300);
                }
                else {
                    yinchangAnimation.setDuration(300);
                    if (courseAdapter!=null){
                        courseAdapter.notifyDataSetChanged();
                    }
                    coursewareLayout.setVisibility(View.VISIBLE);
                    coursewareListPanel.startAnimation(yinchangAnimation);
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Works like the fullscreen click but also passes the orientation PlayActivity should use;
     * only the audio-mode orientation listener calls it. It does nothing until room is set.
     */
    private void launchPlayActivity(int orientation){
        if (room != null) {
            PlayForm form = new PlayForm(room);
            form.isPaused = AudioPlayManager.instance().isPaused();
            AppUtils.pauseAudio();
            form.curItem = viewPager.getCurrentItem();
            form.progress = seekBar.getProgress();
            form.orientation = orientation;
            form.isPlaying = AudioPlayManager.instance().isPlaying();
            goToForResult(PlayActivity.class,form,453);
        }
    }

    /**
     * The parameter is inverted: true hides the guide overlay and false shows it. In video mode
     * (pendingRequest) the show request returns early, so the guide never appears there.
     */
    private void setGuideVisible(boolean isVisible) {

        if (isVisible) {
            // 设置为不可见
            findViewById(R.id.view_guide).setVisibility(View.GONE);
            findViewById(R.id.layout_guide_confirm).setVisibility(View.GONE);
            findViewById(R.id.layout_guide).setVisibility(View.GONE);
        }
        else {
            if (pendingRequest) {
                return;
            }
            // 设置为可见
            findViewById(R.id.view_guide).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_guide_confirm).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_guide).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Wires listeners and starts the chapter-room request, whose result arrives in showChatRoom.
     * The saved course is looked up by currentAudioId, which onCreateContent sets, so
     * onCreateContent has to run before this method.
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("课程标题");
        findViewById(R.id.view_top_left).setOnClickListener(this);
        findViewById(R.id.imgView_share).setOnClickListener(this);
        findViewById(R.id.layout_guide_confirm).setOnClickListener(this);
        presenter.loadChapterRoom();
        pullRefreshList.setOnRefreshListener(refreshListener);
        // 读取本章节保存的播放记录
        savedCourse = CourseDataManager.getInstance().queryCourse(currentAudioId);
        askButton.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        coursewareListButton.setOnClickListener(this);
        coursewareLayout.setOnClickListener(this);
    }

    /**
     * 判断是否第一次执行
     */
    private boolean checkFirstLaunch() {
        // Reads the "FIRST" flag (default true) and writes false with a synchronous commit the
        // first time. It therefore returns true only on the first call for this preferences store,
        // unless something else resets the key.
        SharedPreferences p = CacheStore.getInstance().getPreferences();
        Boolean isFirst = p.getBoolean("FIRST", true);
        if (isFirst) {// 第一次
            p.edit().putBoolean("FIRST", false).commit();
        }
        return isFirst;
    }

    /**
     * Builds the ClassRoomPresenter on first request and returns the same instance after that.
     */
    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new ClassRoomPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showMessageError(String error) {
        showToast(error);
    }

    /**
     * Inserts at index 1 because index 0 is the pinned header row that getView draws from room's
     * copywritings. The adapter is notified 450 ms later through the inherited handler.
     */
    @Override
    public void showMessage(MessagesB message) {
        presenter.getMessages().add(1, message);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }, 450);

    }

    /**
     * Puts an empty MessagesB at index 0 to act as the header row. getView fills position 0 from
     * room's copywritings and ignores this object's own fields.
     */
    @Override
    public void showProductPanel(ProductListP productListPage) {
        // 一条消息
        presenter.getMessages().add(0, new MessagesB());
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the loaded room. It sets the title, follow state and teacher id, chooses video mode
     * or pager mode, resumes saved progress, sizes the player area and installs the matching
     * orientation listener. Later code reads several fields set here (room, teacherId,
     * pendingRequest, wares), so it can only work after this call.
     */
    @Override
    public void showChatRoom(final ChaptersRoomP room) {
        findViewById(R.id.view_null).setVisibility(View.VISIBLE);
        topTitle.setText("" + room.getTitle());
        topTitle.setSelected(true);
        // 是否关注
        if (room.isIs_follow()) {
            // Only the followed case is applied here; otherwise the indicators keep the state they
            // had from the layout or from earlier clicks.
            concernedText.setVisibility(View.VISIBLE);
            noConcernedText.setVisibility(View.GONE);
        }
        // teacherId keeps its previous value, null at first, when the room carries no teacher id.
        if (!TextUtils.isEmpty(room.getTeacher_id())) {
            teacherId = room.getTeacher_id().toString();
        }
        // Stored in the inherited field so the adapters, the click handlers and the orientation
        // listeners can read it later.
        this.room = room;
        presenter.setCourseId(room.getCourse_id());

        // True only for room type 4 with a non-empty video URL. This flag chooses video mode here
        // and in onPause, onDestroy, setGuideVisible and the audio orientation listener.
        pendingRequest = (room.getRoom_type() == 4 && !TextUtils.isEmpty(room
                .getCourse_ware_video_url()));

        // On first launch checkFirstLaunch returns true, so setGuideVisible(false) shows the
        // guide; on later launches it returns false, so the guide is hidden. The first-launch flag
        // is used up even in video mode, where the guide stays hidden.
        setGuideVisible(!checkFirstLaunch());

        // Video mode hides the courseware list button and shows the video player instead of the
        // pager.
        if (pendingRequest) {
            coursewareListButton.setVisibility(View.INVISIBLE);
            videoPlayer.setVisibility(View.VISIBLE);
        }
        else if (room.getCourse_wares() != null) {

            // Clearing first keeps a repeat call from adding the same wares twice to the shared
            // list.
            wares.clear();
            wares.addAll(room.getCourse_wares());
            // For room types 2 and 3, each ware is given the room-level audio URL and the list
            // button is hidden.
            if (room.getRoom_type() == 2 || room.getRoom_type() == 3) {
                coursewareListButton.setVisibility(View.INVISIBLE);
                for (CourseWaresB courseWareB : wares){
                    courseWareB.setAudio_url(room.getCourse_ware_audio_url());
                }
            }
            updatePageIndicator(0);
        }
        // The room's id is used only when the launch form gave no chapter id. presenter.refresh()
        // is called only after the id is settled.
        if (TextUtils.isEmpty(presenter.getChapterId())) {
            // 章节ID
            presenter.setChapterId(room.getId());
        }
        // 初始化消息
        presenter.refresh();

        // 老师信息
        if (!TextUtils.isEmpty(room.getTeacher_avatar_url())) {
            // The avatar is loaded only when the room has a URL; otherwise the layout's image
            // stays in place.
            imageLoader.displayImage(room.getTeacher_avatar_url(), avatarView);
        }

        ((TextView) findViewById(R.id.txt_name)).setText("" + room.getTeacher_nickname());

        // Runs before ScreenSize.screenWidth is read below.
        AppUtils.initScreenSize(this);

        View top = findViewById(R.id.layout_player);
        ViewGroup.LayoutParams lp = top.getLayoutParams();
        // Sets a 16:9 player area. For example, a width of 1080 gives 1080 * 9 / 16 = 607 after
        // integer division.
        lp.height = ScreenSize.screenWidth * 9 / 16;
        Logger.debugTag("XX", "viewPager_player高度:" + lp.height);
        top.setLayoutParams(lp);

        if (pendingRequest) {
            /*播放视频时要暂停所有音频的播放*/
            JZVideoPlayer.NORMAL_ORIENTATION = 1;
            // Stops any playing audio before the video is set up, so the two do not play at once.
            AudioPlayManager manager = AudioPlayManager.instance();
            if (manager != null && manager.isPlaying()) {
                manager.pause();
            }
            // Without a cover URL, the thumbnail falls back to a bundled image.
            if (!TextUtils.isEmpty(room.getSurface_image_url())) {
                imageLoader.displayImage(room.getSurface_image_url(), videoPlayer.thumbImageView);
            }else{
                videoPlayer.thumbImageView.setImageResource(R.mipmap.test_image);
            }
            videoPlayer.setUp(room.getCourse_ware_video_url(), 0, "");
            // The listener is static on JZVideoPlayer, so it replaces any listener set elsewhere;
            // onPause clears it when this screen finishes. On start it records the cover URL,
            // saves a draft course keyed by the room id, and exits any current room whose id is
            // positive.
            JZVideoPlayer.setJzUserAction(new VideoPlayListener() {

                @Override
                public void onStartPlay() {
                    RuntimeDataBase.getInstance().setPlayImageUrl(room.getSurface_image_url());
                    CourseDataManager.getInstance().saveDraftCourse(room.getId(), room.getSurface_image_url(), "");
                    if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
                        ControllerFacade.getAccountController().exitRoom(FRuntimeData.getInstance().getCurrentRoomId());
                    }
                }

                @Override
                public void onStopPlay() {
                }

            });
            //如果播放过，则跳转到相应的播放位置
            if (savedCourse != null && savedCourse.getProgress() > 0) {
                // Resumes the video at the saved position when a record exists and its progress is
                // positive.
                videoPlayer.seekToInAdvance = (savedCourse.getProgress());
            }
            // Video-mode listener. isFlip means the device was last seen upright, and isLandscape
            // means a side band has been seen. Trace: upright at 5° sets isFlip true; tilting to
            // 90° then enters fullscreen and clears isFlip; coming back to 5° calls backPress and
            // sets isFlip again. A first reading at 90° only sets isLandscape.
            mOrientationListener = new OrientationEventListener(this,SensorManager.SENSOR_DELAY_NORMAL) {
                private boolean isFlip   = false;

                private boolean isLandscape = false;
                @Override
                public void onOrientationChanged(int rotation) {

                    // If the system auto-rotate setting is off, rotation is ignored. If the
                    // setting cannot be read, the exception is logged and handling goes on.
                    try {
                        int animationState = Settings.System.getInt(ClassRoomActivity.this.getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION);
                        if (animationState == 0) {
                            return;
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Readings are ignored while another activity is current.
                    if (RuntimeData.getInstance().getCurrentActivity() != ClassRoomActivity.this) {
                        return;
                    }
                    // -1 is OrientationEventListener's unknown-orientation value, reported for
                    // example when the device lies flat.
                    if (rotation == -1) {
                        return;
                    }

                    Logger.verboseTag("XX", "视频屏幕方向: "+rotation);

                    // Angles from 20° to 340° count as tilted, and only the three bands near 90°,
                    // 180° and 270° act inside that range. Readings below 20° or above 340° count
                    // as upright.
                    if ((rotation <= 340) && (rotation >= 20)) { // 这里不设为0和360是为了避免当角度在0/360度附近时自动旋转出现的死循环现象（转到另一个方向后又转回来）
                        if ((rotation > 80) && (rotation < 100)){ // 当手机是左旋转90度
                            if (isFlip) {
                                isFlip = false;
                                // If the player is not in state 3, it is started before the
                                // fullscreen click.
                                if (videoPlayer.currentState != 3) {
                                    videoPlayer.startButton.performClick();
                                }
                                JZVideoPlayer.FULLSCREEN_ORIENTATION = 4;
                                videoPlayer.fullscreenButton.performClick();
                                Logger.debugTag("XX", "视频屏幕:横屏90");
                            }
                            isLandscape = true;
                        } else if ((rotation > 170) && (rotation < 190)) { // 当手机是设备上下颠倒时
                            // Upside down only clears isFlip, so the device must pass through
                            // upright again before a side band can enter fullscreen.
                            isFlip = false;
                        } else if ((rotation > 260) && (rotation < 280)) { // 当手机是设备右旋转90度
                            if (isFlip) {
                                isFlip = false;
                                if (videoPlayer.currentState != 3) {
                                    videoPlayer.startButton.performClick();
                                }
                                JZVideoPlayer.FULLSCREEN_ORIENTATION = 4;
                                videoPlayer.fullscreenButton.performClick();
                                Logger.debugTag("XX", "视频屏幕:横屏270");
                            }
                            isLandscape = true;
                        }
                    } else {
                        // 当手机是竖持时
                        if (isLandscape && !isFlip) {
                            // Leaves fullscreen through backPress only when a side band has been
                            // seen and the device was not already marked upright.
                            isFlip = true;
                            JZVideoPlayer.backPress();
                        }
                        isFlip = true;
                    }
                }
            };

            // Enabled only when the sensor can report orientation; otherwise it is explicitly
            // disabled.
            if (mOrientationListener .canDetectOrientation()) {
                Logger.verboseTag("XX", "Can detect orientation");
                mOrientationListener .enable();
            } else {
                Logger.verboseTag("XX", "Cannot detect orientation");
                mOrientationListener .disable();
            }
        }
        else {

            // Pager mode: tapping a page toggles the inherited control panel, but only while not
            // paused.
            adapter = new CourseWaresPagerAdapter(this, wares, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!paused) {
                        if (controlPanel.getVisibility() == View.VISIBLE) {
                            controlPanel.setVisibility(View.INVISIBLE);
                        }
                        else {
                            controlPanel.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // The page is reset to 0 here; the restore logic below may move it to a saved or
            // currently playing ware.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            viewPager.addOnPageChangeListener(this);

            // The side list adapter is built only for room type 1, and only once even if
            // showChatRoom runs again.
            if (room.getRoom_type() == 1 && courseAdapter == null) {
                courseAdapter = new CourseListAdapter(this);
                coursewareListView.setAdapter(courseAdapter);
            }
            AudioPlayManager manager = AudioPlayManager.instance();
            // Restores audio state only when there are wares; room types other than 1, 2 and 3
            // skip to the fallback below.
            if (manager != null && wares.size() > 0) {
                //开课前预习和听单集都只有一个音频
                if (room.getRoom_type() == 2 || room.getRoom_type() == 3) {
                    // Types 2 and 3 have a single audio, shared by every ware, so the first ware
                    // stands for it. A different or empty last-played URL means a fresh start; the
                    // same URL means the running audio is shown as it is.
                    currentWare = wares.get(0);
                    //判断第一次打开播放是否播过相同的音频(缓存机制)
                    if (TextUtils.isEmpty(RuntimeDataBase.getInstance().getPlayAudioUrl())
                            || !RuntimeDataBase.getInstance().getPlayAudioUrl().equals(currentWare.getAudio_url())) {
                        // Stops only audio that is actually running. It then shows the play icon,
                        // marks the screen paused and queues the saved progress as the start seek.
                        if (manager.isPlaying() && !AudioPlayManager.instance().isPaused()) {
                            manager.stop();
                        }
                        playImage.setImageResource(R.mipmap.activity_classroom_play);
                        paused = true;
                        if (savedCourse != null && savedCourse.getProgress() > 0) {
                            manager.setStartSeekTo((int) savedCourse.getProgress());
                        }
                    }
                    else {
                        // 与上次所选择的音频为同一个音频
                        if (manager.isPlaying() && !AudioPlayManager.instance().isPaused()) {
                            // The same audio is still running, so the pause icon, the seek bar
                            // maximum and the total time are taken from the manager.
                            playImage.setImageResource(R.mipmap.activity_classroom_pause_big);
                            seekBar.setMax(getTotalDuration(AudioPlayManager.instance()));
                            paused = false;
                            completeTimeText.setText(AppUtils.formatDuration((int) (getTotalDuration(AudioPlayManager
                                    .instance()) / 1000f)));
                        }
                        else {
                            playImage.setImageResource(R.mipmap.activity_classroom_play);
                            paused = true;
                        }
                    }
                }
                else if(room.getRoom_type() == 1){
                    // Missing durations are fetched in the background, and swiping the pager is
                    // turned off for this type.
                    fetchMissingAudioTimes();
                    // A fresh start applies when no URL was played or the last played audio
                    // belongs to another chapter id. The saved course then chooses the ware by its
                    // id, and its progress becomes the start seek.
                    viewPager.setScrollble(false);
                 //判断第一次打开播放是否播过相同的音频(缓存机制)
                if (TextUtils.isEmpty(RuntimeDataBase.getInstance().getPlayAudioUrl())
                        || !RuntimeDataBase.getInstance().getPlayAudioID().equals(room.getId())) {
                    // 与上次所选择的音频不是同一个音频，停掉当前音频，改为上次选中的课
                    if (manager.isPlaying() && !AudioPlayManager.instance().isPaused()) {
                        manager.stop();
                    }
                    playImage.setImageResource(R.mipmap.activity_classroom_play);
                    //不是同一节课
                    paused = true;
                    if(savedCourse!=null) {
                        for (int i = 0; i < wares.size(); i++) {
                            // Selects the first ware whose id matches the saved ware id; if none
                            // matches, currentWare keeps its earlier value.
                            if (savedCourse.getCourseWaresId().equals(wares.get(i).getId())) {
                                currentWare = wares.get(i);
                                viewPager.setCurrentItem(i);
                                break;
                            }
                        }
                        if (savedCourse.getProgress() > 0) {
                            manager.setStartSeekTo((int) savedCourse.getProgress());
                        }
                    }
                }
                else {
                    // Same chapter: the ware whose audio URL equals the last played URL is
                    // selected. Wares with empty URLs are skipped.
                    if (!TextUtils.isEmpty(RuntimeDataBase.getInstance().getPlayAudioUrl())){
                        for (int i = 0; i < wares.size(); i++) {
                            if (!TextUtils.isEmpty(wares.get(i).getAudio_url())){
                                if (wares.get(i).getAudio_url().equals(RuntimeDataBase.getInstance().getPlayAudioUrl())){
                                    currentWare = wares.get(i);
                                    viewPager.setCurrentItem(i);
                                    break;
                                }
                            }
                        }
                    }
                    // 与上次所选择的音频为同一个音频
                    if (manager.isPlaying() && !AudioPlayManager.instance().isPaused()) {
                        // Shows the pause icon and the total time only when audio is running and
                        // not paused.
                        playImage.setImageResource(R.mipmap.activity_classroom_pause_big);
                        paused = false;
                        completeTimeText.setText(AppUtils.formatDuration((int) (getTotalDuration(AudioPlayManager
                                .instance()) / 1000f)));
                    }
                    else {
                        playImage.setImageResource(R.mipmap.activity_classroom_play);
                    }
                }
                }
                // Falls back to the first ware when nothing was chosen. The line after it
                // overwrites any total time set above with this ware's stored duration; for
                // example, 95000 ms gives 95 s, and the current time resets to 00:00.
                if (currentWare == null){
                    currentWare = wares.get(0);
                }
                completeTimeText.setText(AppUtils.formatDuration(currentWare.getAudio_time() / 1000));
                currentTimeText.setText("00:00");
            }

            // Pager-mode listener. A reading near 90° or 270° opens PlayActivity once, and isFlip
            // blocks further launches until the reading leaves those bands. Any other angle,
            // including upright below 10° or above 350°, clears isFlip.
            mOrientationListener = new OrientationEventListener(this,SensorManager.SENSOR_DELAY_NORMAL) {
                private boolean isFlip   = false;
                @Override
                public void onOrientationChanged(int rotation) {

                    try {
                        int animationState = Settings.System.getInt(ClassRoomActivity.this.getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION);
                        if (animationState == 0) {
                            return;
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (RuntimeData.getInstance().getCurrentActivity() != ClassRoomActivity.this) {
                        return;
                    }
                    if (rotation == -1) {
                        return;
                    }

                    Logger.verboseTag("XX", "屏幕方向: "+rotation);

                    // The window here is 10° to 350°, wider than the video listener's 20° to 340°.
                    if ((rotation <= 350) && (rotation >= 10)) { // 这里不设为0和360是为了避免当角度在0/360度附近时自动旋转出现的死循环现象（转到另一个方向后又转回来）
                        if ((rotation > 80) && (rotation < 100)){ // 当手机是左旋转90度
                            // The pendingRequest check keeps this listener from launching the
                            // player in video mode.
                            if (isFlip || pendingRequest){
                                return;
                            }
                            isFlip = true;
                            launchPlayActivity(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

                        } else if ((rotation > 170) && (rotation < 190)) { // 当手机是设备上下颠倒时
                            // Upside down, other tilts and upright all clear isFlip, which arms
                            // the next landscape launch.
                            isFlip = false;
                        } else if ((rotation > 260) && (rotation < 280)) { // 当手机是设备右旋转90度
                            if (isFlip || pendingRequest){
                                return;
                            }
                            isFlip = true;
                            launchPlayActivity(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }else{
                            isFlip = false;
                        }
                    } else {
                        isFlip = false;
                    }
                }
            };

            if (mOrientationListener.canDetectOrientation()) {
                Logger.verboseTag("XX", "Can detect orientation");
                mOrientationListener.enable();
            } else {
                Logger.verboseTag("XX", "Cannot detect orientation");
                mOrientationListener.disable();
            }
        }
}
    /**
     * 遍历音频、获取各音频时长
     */
    private void fetchMissingAudioTimes(){

        if(wares.size()<0){
            return;
        }
        // Starts one TimeTask for each ware whose audio_time is zero or less. Each callback writes
        // its result into the ware it was created for, because it captures that final element. The
        // side list is not notified here; new durations show up on its next notifyDataSetChanged,
        // for example when the panel is opened.
        for(int i=0;i<wares.size();i++){
            //获取播放过的录音的时长
            final CourseWaresB ware=wares.get(i);
            if (ware.getAudio_time()<=0){
                TimeTask task = new TimeTask(wares.get(i).getAudio_url());
                task.execute();
                task.setOnDoInBackgroundListener(new TimeTask.OnDoInBackgroundListener(){
                    @Override
                    public void onDoInBackground(Integer integer) {
                        //获取到时长后更新数据源
                        ware.setAudio_time(integer);
                    }
                });
            }
        }
    }


    /**
     * Called when the posted question comes back: clears the input and slides messageLayout in
     * from 300 px.
     */
    @Override
    public void addMessage(MessagesB message) {
        questionInput.setText("");
        messageLayout.setVisibility(View.VISIBLE);

        yinchangAnimation.setDuration(300);
        messageLayout.startAnimation(yinchangAnimation);
    }
    /**
     * Three row kinds share one layout. Row 0 is a header filled from room's copywritings, rows
     * whose message carries a CourseWaresB show a courseware preview, and all other rows show a
     * question with its replies.
     */
    private class MessageListAdapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater inflater;
        private Context        context;

        /**
         * The inflater comes from getActivity(), not from the context passed in.
         */
        public MessageListAdapter(Context con) {
            context = con;
            inflater = LayoutInflater.from(ClassRoomActivity.this.getActivity());
        }

        @Override
        public int getCount() {
            return presenter.getMessages().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getMessages().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * A convertView is reused only when its tag holds a MessageViewHolder; otherwise a fresh
         * row is inflated. Each branch below sets the visibility of all three sections, so a
         * recycled row never keeps a section from its earlier use.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageViewHolder holder = null;
            View view = null;
            MessagesB message = presenter.getMessages().get(position);
            if (convertView == null || convertView.getTag() == null) {
                holder = new MessageViewHolder();
                view = inflater.inflate(R.layout.item_classroom, parent, false);

                view.setTag(null);

                holder.titleText = (TextView) view.findViewById(R.id.txt_tile);
                holder.helpText = (TextView) view.findViewById(R.id.txt_usinghelp);
                holder.avatarImage = (ImageView) view.findViewById(R.id.imgView_avatar);
                holder.nameText = (TextView) view.findViewById(R.id.txt_name);
                holder.wordLayout = view.findViewById(R.id.layout_word);
                holder.voiceLayout = view.findViewById(R.id.layout_voice);

                holder.previewImage = (ImageView) view.findViewById(R.id.imgView_preview);

                // 常见问题
                holder.faqLayout = view.findViewById(R.id.layout_faq);
                holder.studentNameText = (TextView) view.findViewById(R.id.txt_name_student);
                holder.problemText = (TextView) view.findViewById(R.id.txt_problem);
                holder.responseText = (TextView) view.findViewById(R.id.txt_response);

                view.setTag(holder);
            }

            else {
                view = convertView;
                holder = (MessageViewHolder) view.getTag();
            }
            // The avatar is reset to the default before the optional icon load, so a recycled row
            // does not keep an older image.
            if (position == 0) {
                holder.avatarImage.setImageResource(R.mipmap.avatar_default_round);
                if (room != null) {
                    if (room.getCopywritings() != null) {
                        if (!TextUtils.isEmpty(room.getCopywritings().getIcon_url())) {
                            imageLoader.displayImage(room.getCopywritings().getIcon_url(),
                                    holder.avatarImage);
                        }
                        holder.titleText.setText("" + room.getCopywritings().getTitle());
                        holder.helpText.setText("" + room.getCopywritings().getContent());
                    }
                }

                holder.wordLayout.setVisibility(View.VISIBLE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.faqLayout.setVisibility(View.GONE);

            } else if (message.getCourseWaresB()!=null) {
                // Courseware rows show the teacher's name and avatar only when room is loaded.
                if (room != null) {
                    holder.nameText.setText(room.getTeacher_nickname());
                    imageLoader.displayImage(room.getTeacher_avatar_url(), holder.avatarImage);
                }
                holder.wordLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.faqLayout.setVisibility(View.GONE);

                // Row numbers are one ahead of pager pages because of the header row: row 3 maps
                // to page 2. onClick uses this value to choose the page.
                message.setPosition(position - 1);
                if (!TextUtils.isEmpty(message.getCourseWaresB().getImage_url())){
                    imageLoader.displayImage(message.getCourseWaresB().getImage_url(), holder.previewImage);
                }
            }
            else {
                // A question row uses the default avatar when the teacher has no avatar URL.
                if (room != null) {
                    holder.nameText.setText(room.getTeacher_nickname());
                    if (TextUtils.isEmpty(room.getTeacher_avatar_url())){
                        holder.avatarImage.setImageResource(R.mipmap.avatar_default_round);
                    }else{
                        imageLoader.displayImage(room.getTeacher_avatar_url(), holder.avatarImage);
                    }
                }

                holder.studentNameText.setText("@" + message.getSender_nickname());
                // The two leading spaces leave room for the icon: the span covers index 0 to 1.
                // For example, "How?" becomes "  How?" with the ask icon in place of the first
                // space.
                SpannableStringBuilder questionText = new SpannableStringBuilder("  " + message.getContent());
                ImageSpan askIcon = new ImageSpan(ClassRoomActivity.this, R.mipmap.activity_classroom_ask);
                questionText.setSpan(askIcon, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.problemText.setText(questionText);
                // Must be non-null, because its size is read in the loop. For two replies "A" and
                // "B" the text becomes "  A\n\nB", with the answer icon at index 0.
                List<ReplyMessagesB> replyList = message.getReply_messages();
                SpannableStringBuilder answerText = new SpannableStringBuilder();

                ImageSpan answerIcon = new ImageSpan(ClassRoomActivity.this, R.mipmap.activity_classroom_answer);
                for (int i = 0; i < replyList.size(); i++) {
                    ReplyMessagesB replyMessage = replyList.get(i);
                    // Only the first reply carries the answer icon, since answerIcon is a single span
                    // on index 0; later replies are set off by a blank line.
                    if (i == 0) {
                        answerText.append("  " + replyMessage.getContent());
                        answerText.setSpan(answerIcon, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else {
                        answerText.append("\n\n" + replyMessage.getContent());
                    }
                }
                holder.responseText.setText(answerText);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.wordLayout.setVisibility(View.GONE);
                holder.faqLayout.setVisibility(View.VISIBLE);
            }
            // Stores the message under the layout id as a second tag, apart from the holder tag,
            // so onClick can read it.
            view.setTag(R.layout.item_classroom, message);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            // Only courseware rows react. The click sets the pause icon, clears paused and moves
            // the pager to the message's saved page.
            MessagesB message = (MessagesB) v.getTag(R.layout.item_classroom);
            if (message != null && message.getCourseWaresB() != null) {
                playImage.setImageResource(R.mipmap.activity_classroom_pause_big);
                paused = false;
                viewPager.setCurrentItem(message.getPosition());
            }
        }

        private class MessageViewHolder {
            private TextView  titleText;
            private TextView  helpText;
            private ImageView avatarImage;
            private View      wordLayout;
            private View      voiceLayout;
            private View      faqLayout;

            private TextView  nameText;
            private ImageView previewImage;

            private TextView  studentNameText;
            private TextView  problemText;
            private TextView  responseText;
        }
    }

    /**
     * Side list of the inherited wares, built only for room type 1. Its rows show a 1-based
     * number, a cover, a duration and a play icon for the ware whose URL the audio manager is
     * playing.
     */
    private class CourseListAdapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater inflater;
        private Context        context;

        public CourseListAdapter(Context con) {
            context = con;
            inflater = LayoutInflater.from(ClassRoomActivity.this.getActivity());
        }

        @Override
        public int getCount() {
            return wares.size();
        }

        @Override
        public Object getItem(int position) {
            return wares.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * A convertView is reused when it carries a tag; otherwise a row is inflated and its
         * CourseViewHolder is stored as that tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseViewHolder holder = null;
            View view = null;
            CourseWaresB ware = wares.get(position);
            if (convertView == null || convertView.getTag() == null) {
                holder = new CourseViewHolder();
                view = inflater.inflate(R.layout.item_classroom_courselist, parent, false);

                holder.sequenceText = (TextView) view.findViewById(R.id.txt_sequence);
                holder.coverImage = (CircleImageView) view.findViewById(R.id.imgView);

                holder.coverImage.setCornerRadius(4, 4);
                holder.timeText = (TextView) view.findViewById(R.id.txt_time);
                holder.playIcon = view.findViewById(R.id.imgView_play);
                view.setTag(holder);

            }
            else {
                view = convertView;
                holder = (CourseViewHolder) view.getTag();
            }

            // The cover is reset to the default before the optional load, so recycled rows do not
            // keep the previous ware's image.
            holder.coverImage.setImageResource(R.mipmap.image_default);
            if (!TextUtils.isEmpty(ware.getImage_url())) {
                imageLoader.displayImage(ware.getImage_url(), holder.coverImage);
            }
            // audio_time is in milliseconds. A value of zero or less shows "未知" until
            // fetchMissingAudioTimes fills it in and the list is refreshed.
            if (ware.getAudio_time()>0) {
                holder.timeText.setText(AppUtils.formatDuration((ware.getAudio_time() / 1000)));
            }
            else {
                holder.timeText.setText("未知");
            }
            // The play icon is shown only on the ware whose audio URL equals the manager's current
            // play URL.
            if (AudioPlayManager.instance() != null
                    && AudioPlayManager.instance().getPlayUrl().equals(ware.getAudio_url())) {// 播放
                holder.playIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.playIcon.setVisibility(View.GONE);
            }
            // The label is 1-based, while the ware keeps its 0-based index for onClick: row 0
            // shows "1" and stores position 0.
            holder.sequenceText.setText("" + (position + 1));
            ware.setPosition(position);// 正确位置
            view.setTag(R.layout.item_classroom_courselist, ware);
            view.setTag(R.id.imgView_play, holder.playIcon);
            view.setOnClickListener(this);
            return view;
        }

        /**
         * Tapping the ware already on the current page plays it directly and loads its detail.
         * Tapping any other ware only moves the pager there. For example, with the pager on 2,
         * tapping row 2 plays it and tapping row 4 just turns to page 4.
         */
        @Override
        public void onClick(View v) {
            CourseWaresB ware = (CourseWaresB) v.getTag(R.layout.item_classroom_courselist);
            if (ware != null) {
                playImage.setImageResource(R.mipmap.activity_classroom_pause_big);
                paused = false;
                if (viewPager.getCurrentItem() == ware.getPosition()) {
                    showProgress();
                    Logger.infoTag("XX", "选择列表播放：" + ware.getPosition() + ",音频地址:" + ware.getAudio_url());
                    currentWare = ware;
                    // Starts playback with the room's id, title, small cover and collection flag,
                    // then tells the manager which list position is playing.
                    AppUtils.playAudio(room.getId(), room.getTitle(), ware, room.getSurface_image_small(), room.isIs_collection());
                    AudioPlayManager.instance().setPosition(ware.getPosition());
                    loadWareDetail(ware.getId());
                }
                else {
                    viewPager.setCurrentItem(ware.getPosition());
                }
            }
        }

        private class CourseViewHolder {

            private TextView         sequenceText;
            private CircleImageView  coverImage;
            private TextView         timeText;
            private View             playIcon;

        }
    }

    /**
     * Only a successful result for request 453, from PlayActivity, is handled. The returned
     * PlayForm is passed to restoreState, and then the play icon and paused flag are synced to the
     * manager's actual state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 453 && resultCode == RESULT_OK) {
            Logger.debugTag("XX","ClassRoomActivity:onActivityResult");
            PlayForm form = (PlayForm) BaseController.getAppController().parseIntent(data);
            if (form != null) {
                restoreState(form);
            }

            if (AudioPlayManager.instance().isPlaying()
                    && !AudioPlayManager.instance().isPaused()) {
                playImage.setImageResource(R.mipmap.activity_classroom_pause_big);
                paused = false;
            }
            else {
                playImage.setImageResource(R.mipmap.activity_classroom_play);
                paused = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Tears the screen down: the presenter is told the chapter is dismissed, and the orientation
     * listener is switched off so it stops firing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dismissChapter();
        // If audio is still playing for a chosen ware, the wares list is handed to the manager's
        // URL list.
        if (currentWare != null && AudioPlayManager.instance().isPlaying()) {
            if (wares.size() > 0) {
                AudioPlayManager.instance().setUrls(wares);//退出时更新缓存列表
            }
        }

        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        // In video mode, a positive playback position is saved under currentAudioId; showChatRoom
        // reads it back as savedCourse the next time the chapter opens.
        if(pendingRequest){
            if (videoPlayer.getCurrentPositionWhenPlaying() > 0) {
                CourseDataManager.getInstance().saveCourse(currentAudioId, "", videoPlayer.getCurrentPositionWhenPlaying(), "");
            }
        }
        // Releases all JZ video players, not just this screen's one.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Timers are cancelled on every pause. In video mode the current position is saved here too,
     * so progress survives even if onDestroy never runs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelTimers();
        if(pendingRequest){
            if (videoPlayer.getCurrentPositionWhenPlaying() > 0) {

                CourseDataManager.getInstance().saveCourse(currentAudioId, "", videoPlayer.getCurrentPositionWhenPlaying(), "");
            }
            // Cleared here rather than in onDestroy, which runs after the screen below has
            // resumed and set its own listener.
            if (isFinishing()) {
                JZVideoPlayer.setJzUserAction(null);
            }
        }
    }

    /**
     * Restores only the window's view hierarchy from the framework's standard bundle key, and only
     * when both the window and that bundle exist.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (getWindow() != null) {
            Bundle windowState = savedInstanceState.getBundle("android:viewHierarchyState");
            if (windowState != null) {
                getWindow().restoreHierarchyState(windowState);
            }
        }
        Logger.warnTag("XX", "onRestoreInstanceState:" + getLocalClassName());
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent.
        setContentView(R.layout.activity_class_room);
        super.onCreateContent(savedInstanceState);

        coursewareLayout = findViewById(R.id.layout_courseware);
        coursewareListPanel = findViewById(R.id.layout_courseware_list);
        coursewareListView = (ListView) findViewById(R.id.listView_courseware);

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

        concernedText = (TextView) findViewById(R.id.txt_is_concerned);
        noConcernedText = (TextView) findViewById(R.id.txt_no_concerned);

        topTitle = (TextView) findViewById(R.id.txt_top_center);
        containerLayout = findViewById(R.id.ll_container);
        avatarView = (ImageView) findViewById(R.id.imgView_avatar);
        topTitle.setSelected(true);
        containerLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // The message ListView inside the pull-to-refresh wrapper gets the adapter; the wrapper
        // handles only the refresh gestures.
        messageList = pullRefreshList.getRefreshableView();
        messageAdapter = new MessageListAdapter(getActivity());
        messageList.setAdapter(messageAdapter);
        questionInput = (EditText) findViewById(R.id.edt_ask);
        // On Lollipop and later, the content is drawn under a transparent status bar. Older
        // versions instead give the back view a 15 px top and left margin.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            //清除透明状态栏和透明导航栏flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

           //内容延伸到状态栏下
            window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else {
            View layoutTopLeft = findViewById(R.id.view_top_left);
            ViewGroup.MarginLayoutParams topLeftParams = (ViewGroup.MarginLayoutParams) layoutTopLeft.getLayoutParams();
            topLeftParams.setMargins(15,15, 0,0);
            layoutTopLeft.requestLayout();
        }

        // The title area's margins are in pixels; on Lollipop and later the top margin is 30 dp
        // converted to pixels, which makes room for the status bar the content now sits under.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            View layoutTopCenter = findViewById(R.id.layout_top_center);
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutTopCenter.getLayoutParams();
            margin.setMargins(88,15 ,  111, 0);
            layoutTopCenter.requestLayout();
        }else{
            View layoutTopCenter = findViewById(R.id.layout_top_center);
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutTopCenter.getLayoutParams();
            margin.setMargins(136,ScreenUtil.dp2px(this,30.0F) ,  155, 0);
            layoutTopCenter.requestLayout();
        }
        coursewareListButton = findViewById(R.id.imgView_courseware_list);
        viewPager = (ViewPagerSlide) findViewById(R.id.viewPager_player);
        askButton = (TextView) findViewById(R.id.txt_ask);
        messageLayout = findViewById(R.id.layout_message);
        playImage = (ImageView) findViewById(R.id.imgView_play);

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        currentTimeText = (TextView) findViewById(R.id.txt_current_time);
        completeTimeText = (TextView) findViewById(R.id.txt_complete_time);
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.video_play_view);
        // Ids come from the launch form first, then from the "BaseForm" entry that
        // onSaveInstanceState wrote. With neither, the screen finishes and returns before any id
        // is set.
        BaseForm param = (BaseForm) getParam();
        if (param == null) {
            Serializable object = savedInstanceState == null ? null : savedInstanceState.getSerializable("BaseForm");
            if (object != null) {
                param = (BaseForm) object;
            }
            else {
                finish();
                return;
            }
        }
        // The chapter id also becomes currentAudioId, the key under which CourseDataManager stores
        // and looks up playback progress.
        presenter.setChapterId(param.getChapter_id());
        currentAudioId = param.getChapter_id();

        presenter.setCourseId(param.getCourse_id());
    }

    /**
     * 下拉/上拉刷新
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        // Pulling down reloads the messages from the start, and pulling up asks the presenter for
        // more.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 下拉刷新
            presenter.refresh();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMore();
        }
    };

    /**
     * The side list is refreshed so its play icon moves to the ware that just started.
     */
    @Override
    public void onStartPlay(CourseWaresB ware) {
        super.onStartPlay(ware);
        if (courseAdapter != null) {
            courseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the pull-to-refresh animation after each finished request.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        pullRefreshList.onRefreshComplete();
    }
    /**
     * When JZVideoPlayer.backPress returns true, the press is used up and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        //退出与停止视频播放
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Only logs the new orientation; the layout is not rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.debugTag("XX", "横屏");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            Logger.debugTag("XX", "竖屏");
        }
    }

    /**
     * Saves the presenter's chapter and course ids as a BaseForm under "BaseForm", which
     * onCreateContent reads back after the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BaseForm p = new BaseForm();
        p.setChapter_id(presenter.getChapterId());
        p.setCourse_id(presenter.getCourseId());
        outState.putSerializable("BaseForm", p);
    }

    /**
     * Same as the one-argument version, but it also copies the presenter's chapter id into
     * currentAudioId.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        BaseForm p = new BaseForm();
        currentAudioId = presenter.getChapterId();
        p.setChapter_id(presenter.getChapterId());
        p.setCourse_id(presenter.getCourseId());
        outState.putSerializable("BaseForm", p);
    }
}
