/*
 * Drives the audio-book chapter player screen around the shared AudioPlayManager singleton.
 * onCreateContent binds the views and opens the MMKV store that onAfterCreate reads. onAfterCreate
 * then takes the chapter list from the launch parameter, or from the last cached list, and picks a
 * chapter. It either starts that chapter or reattaches to playback that is already running.
 * Manager callbacks (onStartPlay, onPublish, onPausePlayer, onBufferingUpdate) keep the seek bar,
 * time labels and play icon in step with the player. Presenter page loads reach
 * showBookChapterPage, which replaces, prepends or appends chapters in the adapter's list.
 */
package com.ixbevan.app.oledu.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseActivity;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.form.BaseForm;
import com.app.form.UserForm;
import com.app.model.BookEventMsg;
import com.app.model.FRuntimeData;
import com.app.model.protocol.BookChapterDetailsP;
import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.model.protocol.bean.CoursesBen;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.service.AudioPlayManager;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.yuewangame.adapter.CourseWaresAdapter;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.BookChapterPresenter2;
import com.ixbevan.app.oledu.view.BookChapterView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mmkv.MMKV;
import com.umeng.loginshare.SharePopwindow;
import com.umeng.loginshare.ThirdManager;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import app.coursedb.CourseDataManager;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NovelPlayActivity extends BaseActivity implements BookChapterView, View.OnClickListener, AudioPlayManager.AudioLinstener, SeekBar.OnSeekBarChangeListener {
    private ImageLoader imageLoader = new ImageLoader(-1);
    protected TextView currentTimeText, completeTimeText, titleText;
    protected SeekBar seekBar;
    protected ImageView playButton;
    private CircleImageView coverImage, smallCoverImage;
    private TextView chapterNameText, supplierNameText;
    private CourseWaresAdapter chapterAdapter;
    private XRecyclerView chapterRecycler;
    private View chapterListLayout, listBackground;
    private ImageView orderButton, collectButton, prevButton, nextButton;
    /**
     * Last seek-bar value, in milliseconds, whose time text was written; onProgressChanged skips
     * values that are less than 1000 away from it.
     */
    private int lastProgress;
    private int lastIndex;
    private CoursesBen currentCourse;
    /**
     * Chapter chosen in onAfterCreate; the play button starts this one when the manager is neither
     * playing nor paused.
     */
    private CourseWaresB currentChapter;
    /**
     * Created lazily by getPresenter and reused by every listener in this class.
     */
    private BookChapterPresenter2 presenter = null;
    /**
     * Loaded on the first open or close of the chapter list and reused after that.
     */
    private Animation showAnimation = null, hideAnimation = null;

    /**
     * Default MMKV store opened in onCreateContent; it holds the last chapter list as JSON under
     * "last player chapter" and each book's sort order under "chapter sort" plus the book id.
     */
    private MMKV cache;

    protected void showPauseIcon() {
        playButton.setImageResource(R.drawable.activity_novelplay_pause);
    }

    protected void showPlayIcon() {
        playButton.setImageResource(R.drawable.activity_novelplay_play);
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(this);
        findViewById(R.id.layout_novelchapterlist).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
        findViewById(R.id.txt_list_close).setOnClickListener(this);
        findViewById(R.id.imgView_list).setOnClickListener(this);
        findViewById(R.id.txt_order).setOnClickListener(this);
        orderButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        // Pull-down asks for the previous page and load-more asks for the next page, because the
        // list can start at a page in the middle of the book.
        chapterRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }

            @Override
            public void onRefresh() {
                presenter.loadPreviousPage();
            }
        });
    }

    /**
     * 根据分页设置列表刷新状态，并更新标题与收藏状态
     */
    private void updateChapterPage(BookChapterP bookChapter) {
        // Only the single-page case and the first-page case change the flags; any later starting
        // page keeps the recycler's current settings. Example: total 3, current 1 turns refresh
        // off and load-more on.
        if (bookChapter.getTotal_page() == 1) {
            chapterRecycler.setPullRefreshEnabled(false);
            chapterRecycler.setLoadingMoreEnabled(false);
        } else {
            if (bookChapter.getCurrent_page() == 1) {
                chapterRecycler.setPullRefreshEnabled(false);
                chapterRecycler.setLoadingMoreEnabled(true);
            }
        }
        titleText.setText(bookChapter.getName());
        setBookEnabled(bookChapter.isIs_collection());
    }

    /**
     * 绑定当前播放的章节
     */
    private void bindCurrentChapter(CourseWaresB currentChapter) {
        // With no small image URL, both covers keep whatever image they already show.
        if (!TextUtils.isEmpty(currentChapter.getSurface_image_small_url())) {
            imageLoader.displayImage(currentChapter.getSurface_image_small_url(), coverImage);
            imageLoader.displayImage(currentChapter.getSurface_image_small_url(), smallCoverImage);
        }
        chapterNameText.setText(currentChapter.getName());
        // When the manager already holds audio (playing or paused), the bar takes the player's
        // real duration and position. Otherwise it uses the chapter's stored audio_time and resume
        // point. All times are milliseconds and are divided by 1000 for formatDuration.
        if (AudioPlayManager.instance().isPlaying() || AudioPlayManager.instance().isPaused()) {
            seekBar.setMax(AudioPlayManager.instance().getDuration());
            currentTimeText.setText(AppUtils.formatDuration(AudioPlayManager.instance().getCurrentPosition() / 1000));
            completeTimeText.setText(AppUtils.formatDuration(currentChapter.getAudio_time() / 1000));
            seekBar.setProgress(AudioPlayManager.instance().getCurrentPosition());
        } else {
            seekBar.setMax(currentChapter.getAudio_time());
            seekBar.setProgress(0);
            // A saved resume point also goes to setStartSeekTo so playback begins there. Example:
            // current_play_time 90500 sets progress 90500 and shows formatDuration(90).
            if (currentChapter.getCurrent_play_time() > 0) {
                seekBar.setProgress(currentChapter.getCurrent_play_time());
                AudioPlayManager.instance().setStartSeekTo(currentChapter.getCurrent_play_time());
                currentTimeText.setText(AppUtils.formatDuration(currentChapter.getCurrent_play_time() / 1000));
            } else {
                currentTimeText.setText("00:00");
            }
            completeTimeText.setText(AppUtils.formatDuration(currentChapter.getAudio_time() / 1000));
        }
        // Preparing counts as playing for the icon, so the pause icon shows while audio loads.
        if (AudioPlayManager.instance().isPlaying() || AudioPlayManager.instance().isPrepare()) {
            showPauseIcon();
        } else {
            showPlayIcon();
        }
        // The floating-window form is built from the currentChapter field, not from the parameter,
        // and is handed both to FRuntimeData and to onOpenRoom.
        UserForm user = new UserForm();
        user.avatar_url = this.currentChapter.getSurface_image_small_url();
        user.nickName = this.currentChapter.getName();
        user.roomType = 3;
        FRuntimeData.getInstance().setFloatUserForm(user);
        ControllerFacade.getAccountController().onOpenRoom(user);
    }

    private void toggleChapterList() {
        // Visibility is switched right after the animation starts, and the dimmed background
        // follows the panel.
        if (chapterListLayout.getVisibility() == View.VISIBLE) {
            if (hideAnimation == null) {
                hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ip_hide_to_bottom);
            }
            chapterListLayout.startAnimation(hideAnimation);
            listBackground.setVisibility(View.GONE);
            chapterListLayout.setVisibility(View.GONE);
        } else {
            if (showAnimation == null) {
                showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ip_show_from_bottom);
            }
            chapterListLayout.startAnimation(showAnimation);
            listBackground.setVisibility(View.VISIBLE);
            chapterListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 反转章节顺序
     */
    public void reverseChapterOrder() {
        // Reverses the adapter's list in place and hands that list to the manager. It then
        // recomputes the index of the current item, so next and previous continue from the playing
        // chapter.
        final List<CourseWaresB> courseWares = chapterAdapter.getCourses();
        Collections.reverse(courseWares);
        chapterAdapter.notifyDataSetChanged();
        AudioPlayManager.instance().setUrls(courseWares);
        int position = AudioPlayManager.instance().getUrls().indexOf(AudioPlayManager.instance().getCurrentPlayInfo());
        AudioPlayManager.instance().setPosition(position);
    }

    @Override
    public void setBookEnabled(boolean isCollection) {
        // Stores the flag on the presenter's request, which the collect click reads to choose like
        // or unlike. It also posts a BookEventMsg so EventBus subscribers learn the new state.
        collectButton.setClickable(true);
        if (isCollection) {
            collectButton.setImageResource(R.drawable.activity_novelplay_heart_collect);
        } else {
            collectButton.setImageResource(R.drawable.activity_novelplay_heart);
        }
        presenter.getRequest().setIs_collection(isCollection);
        BookEventMsg event = new BookEventMsg();
        event.collection = isCollection;
        EventBus.getDefault().post(event);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new BookChapterPresenter2(this);
        }
        return presenter;
    }

    @Override
    public void showBookShare(ShareDetailsP share) {
        // Results of third-party shares are reported back through presenter.rateBook.
        new SharePopwindow(this, share) {
            @Override
            protected void thirdShareReport(int channel, int type, int result) {
                presenter.rateBook(channel, type, result);
            }
        }.showAtLocation(collectButton, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result is passed on to ThirdManager for third-party login and share flows.
        ThirdManager.getInstance().LoginResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Creates the manager with this activity only if none exists yet; the listener registered
        // next is removed again in onDestroy.
        if (AudioPlayManager.instance() == null) {
            AudioPlayManager.instance(this);
        }
        AudioPlayManager.instance().regLinstener(this);
        // The launch parameter wins, and the cached last list is used only when none was passed;
        // if both are missing the screen closes.
        BookChapterP bookChapter = (BookChapterP) getParam();
        String lastbookChapter = cache.decodeString("last player chapter");
        BookChapterP lastChapter = null;
        if (!TextUtils.isEmpty(lastbookChapter)) {
            lastChapter = JSON.parseObject(lastbookChapter, BookChapterP.class);
        }
        if (bookChapter == null && lastChapter == null) {
            finish();
            return;
        }
        if (bookChapter == null) {
            bookChapter = lastChapter;
        }
        presenter.setChapterList(bookChapter);
        ((TextView) findViewById(R.id.txt_title)).setText(bookChapter.getName() + "");
        supplierNameText.setText(bookChapter.getSupplier_name() + "");
        // The chosen list is written back so a later launch without a parameter resumes it.
        cache.encode("last player chapter", JSON.toJSONString(bookChapter));
        // Sort defaults to "asc". The order button's tag mirrors it as a Boolean, true for
        // ascending, and onClick reads that tag.
        presenter.setSort(cache.decodeString("chapter sort" + bookChapter.getId(), "asc"));
        orderButton.setClickable(true);
        if (presenter.getSort().equals("asc")) {//正序
            orderButton.setTag(true);
            orderButton.setImageResource(R.drawable.activity_novelplay_list_positive);
        } else {
            orderButton.setTag(false);
            orderButton.setImageResource(R.drawable.activity_novelplay_list_inverted);
        }
        currentCourse = CourseDataManager.getInstance().queryCourse(bookChapter.getId());
        presenter.setCurrentChapter(bookChapter);
        List<CourseWaresB> response = bookChapter.getBook_chapters();
        // A list with no chapters closes the screen.
        if (response == null || response.size() == 0) {
            finish();
            return;
        }
        // Keeps the last chapter whose rank equals current_rank and which has an audio URL, and
        // falls back to the first entry. Example: ranks 1, 2, 3 and current_rank 2 pick rank 2 if
        // it has audio; otherwise entry 0 is used.
        for (int i = 0; i < response.size(); i++) {
            if (response.get(i).getRank() == bookChapter.getCurrent_rank() && !TextUtils.isEmpty(response.get(i).getAudio_url())) {
                currentChapter = response.get(i);
            }
        }
        if (currentChapter == null) {
            currentChapter = response.get(0);
        }

        // If the manager holds a different chapter, it is stopped and the new chapter and list are
        // started through the play button. If it holds the same chapter, the screen adopts the
        // manager's chapter and list so playback continues without a restart.
        if (AudioPlayManager.instance().isPlaying() || AudioPlayManager.instance().isPaused()) {
            if (!currentChapter.getId().equals(AudioPlayManager.instance().getCurrentPlayInfo().getId())) {
                AudioPlayManager.instance().stop();
                AudioPlayManager.instance().setPlayInfo(currentChapter);
                AudioPlayManager.instance().setUrls(response);
                playButton.performClick();
            } else {
                currentChapter = AudioPlayManager.instance().getCurrentPlayInfo();
                response = AudioPlayManager.instance().getUrls();
            }
        } else {
            // A chapter still preparing is stopped before the new play info is set.
            if (AudioPlayManager.instance().isPrepare()) {
                AudioPlayManager.instance().stop();
            }
            AudioPlayManager.instance().setPlayInfo(currentChapter);
            AudioPlayManager.instance().setUrls(response);
            playButton.performClick();
        }
        // Binds whatever the manager now reports as current, whether just set or already running.
        bindCurrentChapter(AudioPlayManager.instance().getCurrentPlayInfo());
        chapterAdapter = new CourseWaresAdapter(response, new CourseWaresAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(CourseWaresB course) {
                toggleChapterList();
                if (course.getId().equals(AudioPlayManager.instance().getCurrentPlayInfo().getId())) {
                    return;
                }
                //点击了另一个章节
                if (AudioPlayManager.instance().isPlaying()) {
                    AudioPlayManager.instance().pause();
                }
                AppUtils.playAudio(presenter.getBookId(), presenter.getRequest().getName(), course, presenter.getRequest().getSurface_image_url(), presenter.getRequest().isIs_collection());
            }
        });
        chapterRecycler.setAdapter(chapterAdapter);
        // Runs last because it needs the adapter-backed recycler and the presenter request.
        updateChapterPage(bookChapter);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Percent 0 is skipped and leaves the bar as it is. The long cast keeps max times percent from overflowing int.
        if (percent > 0) {
            seekBar.setSecondaryProgress((int) ((long) seekBar.getMax() * percent / 100));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_top_left) {
            finish();
        } else if (id == R.id.layout_novelchapterlist) {
            // If the chapter-list screen opened this player, finishing returns to it; otherwise
            // that screen is opened for the book id, which must parse as an int.
            if (presenter.getChapterList() != null) {
                if (presenter.getChapterList().isFromChatpetList()) {
                    finish();
                } else {
                    BaseForm form = new BaseForm();
                    form.setId(Integer.parseInt(presenter.getChapterList().getId()));
                    BaseController.getAppController().goTo(NovelChapterListActivity.class, form);
                }
            }
        } else if (id == R.id.imgView_play) {
            // Taps during prepare are ignored; otherwise the button cycles pause, resume, or a
            // fresh start of currentChapter.
            if (AudioPlayManager.instance().isPrepare()) {
                return;
            }
            if (AudioPlayManager.instance().isPlaying()) {
                AppUtils.pauseAudio();
            } else if (AudioPlayManager.instance().isPaused()) {
                AppUtils.resumeAudio();
            } else {
                AppUtils.playAudio(presenter.getBookId(), presenter.getRequest().getName(), currentChapter, presenter.getRequest().getSurface_image_url(), presenter.getRequest().isIs_collection());
            }
        } else if (id == R.id.imgView_list || id == R.id.txt_list_close) {
            toggleChapterList();
        } else if (id == R.id.txt_order || id == R.id.imgView_order) {
            // The order button stays disabled until showBookChapterPage enables it again.
            orderButton.setClickable(false);
            if ((boolean) orderButton.getTag()) {//正序
                orderButton.setTag(false);
                orderButton.setImageResource(R.drawable.activity_novelplay_list_inverted);
            } else {
                orderButton.setTag(true);
                orderButton.setImageResource(R.drawable.activity_novelplay_list_positive);
            }
            if (presenter.getSort().equals("asc")) {//正序
                presenter.setSort("desc");
            } else {
                presenter.setSort("asc");
            }
            // Passes the playing chapter's rank to the presenter before it reloads page one in the
            // new order. The new sort is saved under the per-book key that onAfterCreate reads.
            presenter.setRank(AudioPlayManager.instance().getCurrentPlayInfo().getRank());
            presenter.reloadFirstPage();
            cache.encode("chapter sort" + presenter.getRequest().getId(), presenter.getSort());
        } else if (id == R.id.imgView_prev) {
            showToast("上一首");
            AudioPlayManager.instance().playSwitch(AudioPlayManager.PLAYPREVIPUS);
        } else if (id == R.id.imgView_next) {
            showToast("下一首");
            AudioPlayManager.instance().playSwitch(AudioPlayManager.PALYNEXT);
        } else if (id == R.id.imgView_collect) {
            // The collection flag kept on the presenter's request decides whether this sends
            // unlike or like.
            if (presenter.getRequest().isIs_collection()) {
                presenter.unlike();
            } else {
                presenter.like();
            }
        } else if (id == R.id.img_share) {
            // When not logged in, it calls saveUserPair and returns without sharing.
            if (!ControllerFacade.getFansController().isLoggedIn()) {
                ControllerFacade.getAccountController().saveUserPair("", "");
                return;
            }
            presenter.shareBook();
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent, and MMKV is initialized before
        // defaultMMKV is opened.
        setContentView(R.layout.activity_novelplay);
        super.onCreateContent(savedInstanceState);
        MMKV.initialize(getApplicationContext());
        cache = MMKV.defaultMMKV();

        supplierNameText = findViewById(R.id.txt_supplier_name);
        currentTimeText = findViewById(R.id.txt_current_time);
        completeTimeText = findViewById(R.id.txt_complete_time);
        titleText = findViewById(R.id.tv_activity_title);
        playButton = findViewById(R.id.imgView_play);
        seekBar = findViewById(R.id.seekBar);
        coverImage = findViewById(R.id.imgView_cover);
        coverImage.setCornerRadius(10, 10);
        smallCoverImage = findViewById(R.id.imgView_cover_small);
        smallCoverImage.setCornerRadius(8, 8);
        chapterListLayout = findViewById(R.id.layout_list);
        chapterNameText = findViewById(R.id.txt_book_chapter_name);
        listBackground = findViewById(R.id.view_list_bg);
        orderButton = findViewById(R.id.imgView_order);
        collectButton = findViewById(R.id.imgView_collect);
        prevButton = findViewById(R.id.imgView_prev);
        nextButton = findViewById(R.id.imgView_next);
        chapterRecycler = findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chapterRecycler.setLayoutManager(layoutManager);
        findViewById(R.id.img_share).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager stops calling back into this destroyed screen.
        AudioPlayManager.instance().unRegLinstener(this);
    }

    @Override
    public void onPausePlayer() {
        showPlayIcon();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == this.seekBar) {
            // Applies to both user drags and setProgress calls. Example: with lastProgress 5000,
            // progress 5600 is skipped, while 6000 writes formatDuration(6).
            if (Math.abs(progress - lastProgress) < 1000) {
                return;
            }
            currentTimeText.setText(AppUtils.formatDuration(progress / 1000));
            lastProgress = progress;
        }
    }

    @Override
    public void onPublish(int progress) {
        // Progress arrives in milliseconds; the total label comes from the player's duration.
        final int duration = AudioPlayManager.instance().getDuration();
        seekBar.setProgress(progress);
        currentTimeText.setText(AppUtils.formatDuration(progress / 1000));
        completeTimeText.setText(AppUtils.formatDuration(duration / 1000));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStartPlay(CourseWaresB course) {
        // The bar's maximum becomes the player's duration, replacing the stored audio_time used
        // before playback.
        seekBar.setMax(AudioPlayManager.instance().getDuration());
        if (!TextUtils.isEmpty(course.getSurface_image_small_url())) {
            imageLoader.displayImage(course.getSurface_image_small_url(), coverImage);
            imageLoader.displayImage(course.getSurface_image_small_url(), smallCoverImage);
        }
        chapterNameText.setText(course.getName());
        showPauseIcon();
        // Redraws the chapter rows for the newly started chapter.
        chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // When nothing is loaded, the drag is thrown away and the bar returns to 0; otherwise the
        // player seeks to the millisecond position.
        if (!AudioPlayManager.instance().isPlaying() && !AudioPlayManager.instance().isPaused()) {
            seekBar.setProgress(0);
        } else {
            int progress = seekBar.getProgress();
            AudioPlayManager.instance().seekTo(progress);
        }
    }

    @Override
    public void requestDataFail(String message) {
        // A null message gives no toast. The refresh indicator is still ended and the collect
        // button made clickable again.
        if (message != null) {
            showToast(message);
        }
        chapterRecycler.refreshComplete();
        collectButton.setClickable(true);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        chapterRecycler.refreshComplete();
    }


    @Override
    public void showBookChapterPage(BookChapterP response, int type) {
        orderButton.setClickable(true);
        // Type 0 replaces the list, as after a sort change, and allows pull-down only when the
        // page is not the first. It re-syncs the manager's index only when the current item is
        // found.
        if (type == 0) {
            chapterAdapter.replaceCourses(response.getBook_chapters());
            if (response.getCurrent_page() > 1) {
                chapterRecycler.setPullRefreshEnabled(true);
            } else {
                chapterRecycler.setPullRefreshEnabled(false);
            }
            int position = AudioPlayManager.instance().getUrls().indexOf(AudioPlayManager.instance().getCurrentPlayInfo());
            if (position>= 0) {
                AudioPlayManager.instance().setPosition(position);
            }
        } else if (type == 1) {
            // Type 1 prepends the previous page and scrolls past it. Example: 10 chapters added to
            // 20 give 30 items and a scroll to position 11.
            if (response.getBook_chapters() != null) {
                chapterAdapter.getCourses().addAll(0, response.getBook_chapters());
                chapterAdapter.notifyDataSetChanged();
                if (!response.getBook_chapters().isEmpty() && chapterAdapter.getCourses().size() > response.getBook_chapters().size() + 1) {
                    chapterRecycler.scrollToPosition(response.getBook_chapters().size() + 1);
                }
            }
        } else if (type == 2) {
            // Type 2 appends the next page to the end.
            if (response.getBook_chapters() != null) {
                chapterAdapter.getCourses().addAll(response.getBook_chapters());
                chapterAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showBookChapterDetails(BookChapterDetailsP response) {

    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onError(int type) {
    }
}
