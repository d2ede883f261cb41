/*
 * Shows a book's details above a paged chapter list, and lets the user favorite the book, flip the
 * chapter order, open a description popup, share, and open NovelPlayActivity at a chosen chapter.
 * onCreateContent sets the layout, binds views through initView and registers with EventBus and
 * AudioPlayManager; onDestroy removes both registrations. onAfterCreate reads the passed form,
 * restores the saved sort order from MMKV and asks BookChapterPresenter for the starting page.
 * Results come back through showBookChapter, requestDataFail and requestDataFinish. The fields
 * bookChapter and collected and the adapter's chapter list are shared state, copied into
 * bookChapter before it is handed to the player screen.
 */
package com.ixbevan.app.oledu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerFacade;
import com.app.form.BaseForm;
import com.app.model.BookEventMsg;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.service.AudioPlayManager;
import com.app.views.CircleImageView;
import com.app.widget.AppBarStateChangeListener;
import com.google.android.material.appbar.AppBarLayout;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.ChapterListAdapter;
import com.ixbevan.app.oledu.presenter.BookChapterPresenter;
import com.ixbevan.app.oledu.view.ShareView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mmkv.MMKV;
import com.umeng.loginshare.SharePopwindow;
import com.umeng.loginshare.ThirdManager;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 书籍详情
 */
public class NovelChapterListActivity extends BaseActivity implements View.OnClickListener, ShareView, AudioPlayManager.AudioLinstener {
    /**
     * Header row added to the recycler. sortText and totalAudioText are looked up inside it rather
     * than in the activity layout, so it must be inflated before those lookups.
     */
    private View headerView;
    private View collectionView;
    private XRecyclerView recyclerView;

    private TextView descriptionText;
    private TextView collectionText;
    private TextView nameText;
    private TextView readNumText;
    private TextView chapterNumText;
    private TextView sortText;
    private TextView totalAudioText;
    private TextView titleText;

    private ImageView collectionImage;
    private ImageView playStateImage;
    private ImageView playChapterImage;
    private CircleImageView surfaceImage;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private BookChapterPresenter presenter;
    /**
     * Taken from the background of playStateImage. It is started when this book is playing and
     * stopped in onDestroy.
     */
    private AnimationDrawable playAnimation;
    private ChapterListAdapter adapter;
    /**
     * Assigned in onAfterCreate only when a form was passed. The sort click writes through it.
     */
    private MMKV mmkv;
    /**
     * Whether the book is favorited. showBookChapter, setShareEnabled and the BookEventMsg handler
     * update it, and a collection tap reads it to choose between favoriting and unfavoriting.
     */
    private boolean collected;

    //生成图片加载器
    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * Latest page response, replaced on every showBookChapter call. It is also the object passed
     * to NovelPlayActivity once its chapter list has been swapped for the adapter's full list.
     */
    private BookChapterP bookChapter;
    /**
     * Built on the first description tap and reused afterwards. Its image, name and text are
     * filled in only when it is built.
     */
    PopupWindow bookDesPopup;
    /**
     * Initial backing list given to the adapter. Later reads go through adapter.getChapters().
     */
    private List<CourseWaresB> chapters = new ArrayList<>();

    /**
     * true hides the add icon and shows the collected label in one text color. false shows the
     * icon and the collect label in another color.
     */
    private void setCollectionState(boolean collections) {
        if (collections) {
            collectionImage.setVisibility(View.GONE);
            collectionText.setText("已收藏");
            collectionText.setTextColor(0xFF969696);
        } else {
            collectionImage.setVisibility(View.VISIBLE);
            collectionText.setText("收藏");
            collectionText.setTextColor(0xFFFF7681);
        }
    }

    /**
     * An "asc" order ends with the positive icon, because the second call replaces the first. Any
     * other order gets the inverted icon.
     */
    private void updateSortIcon() {
        if (presenter.getSortOrder().equals("asc")) {
            sortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_novelplay_list_inverted, 0, 0, 0);
            sortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_novelplay_list_positive, 0, 0, 0);
        } else {
            sortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_novelplay_list_inverted, 0, 0, 0);
        }
    }

    /**
     * Fills the header from page-0 data. The chapter count feeds both the chapter label and the
     * audio-count label.
     */
    private void bindBookInfo(BookChapterP item) {
        if (!TextUtils.isEmpty(item.getSurface_image_small_url())) {
            imageLoader.display(item.getSurface_image_small_url(), surfaceImage);
        }
        setCollectionState(item.isIs_collection());
        nameText.setText(item.getName());
        chapterNumText.setText(item.getChapter_number() + "章节");
        totalAudioText.setText("共" + item.getChapter_number() + "个声音");
        readNumText.setText(item.getPlay_num() + "阅读");
        titleText.setText(item.getName());
        // An empty description hides the text but keeps its space, and makes it unclickable so no
        // popup opens.
        if(TextUtils.isEmpty(item.getDescription())){
            descriptionText.setVisibility(View.INVISIBLE);
            descriptionText.setClickable(false);
        }
        descriptionText.setText("" + item.getDescription());
        CourseWaresB currentPlayInfo = AudioPlayManager.instance().getCurrentPlayInfo();
        // The play indicator is animated only when the current player item is of type "book" and
        // the playing audio ID equals this book's id.
        if (currentPlayInfo == null || !"book".equals(currentPlayInfo.getType())) {
            return;
        }
        if (item.getId().equals(RuntimeDataBase.getInstance().getPlayAudioID()) && playAnimation != null) {
            playStateImage.setVisibility(View.VISIBLE);
            playAnimation.start();
        }
    }

    /**
     * Does nothing until book data has arrived. While the popup is open the window is dimmed to
     * alpha 0.4, and the dismiss listener restores it to 1.
     */
    private void showBookDesPopup(BookChapterP bookChapter) {
        if (bookChapter == null) {
            return;
        }
        if (bookDesPopup == null) {
            View popupView = View.inflate(this, R.layout.pop_book_des, null);
            bookDesPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bookDesPopup.setAnimationStyle(R.style.animation_camera_pop_menu);
            CircleImageView surfaceImage = (CircleImageView) popupView.findViewById(R.id.img_des_book_surface);
            surfaceImage.setCornerRadius(4, 4);
            ImageView closeImage = (ImageView) popupView.findViewById(R.id.img_close_des_pop);
            TextView nameText = (TextView) popupView.findViewById(R.id.tv_book_name);
            TextView desText = (TextView) popupView.findViewById(R.id.tv_des);
            if (!TextUtils.isEmpty(bookChapter.getSurface_image_small_url())) {
                imageLoader.display(bookChapter.getSurface_image_small_url(), surfaceImage);
            }
            nameText.setText(bookChapter.getName());
            desText.setText(bookChapter.getDescription());
            // A background plus outside touch lets a tap outside the popup close it.
            bookDesPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            bookDesPopup.setOutsideTouchable(true);
            bookDesPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookDesPopup.dismiss();
                }
            });
        }
        // If the popup is already open, dismissing it fires the listener and restores alpha 1. The
        // dim is then reapplied and the popup shown again.
        if (bookDesPopup.isShowing()) {
            bookDesPopup.dismiss();
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        bookDesPopup.showAtLocation(bookDesPopup.getContentView(), Gravity.BOTTOM, 0, 0);
    }

    private View inflateHeader() {
        headerView = View.inflate(this, R.layout.layout_activity_novelchapterlist_header, null);
        return headerView;
    }

    /**
     * inflateHeader must run before the header lookups for totalAudioText and sortText.
     */
    private void initView() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        inflateHeader();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        surfaceImage = (CircleImageView) findViewById(R.id.img_book_surface);
        surfaceImage.setCornerRadius(4, 4);
        nameText = (TextView) findViewById(R.id.tv_book_name);
        playStateImage = (ImageView) findViewById(R.id.img_book_play_state);
        descriptionText = (TextView) findViewById(R.id.tv_book_des);
        collectionText = (TextView) findViewById(R.id.tv_collection);
        playChapterImage = (ImageView) findViewById(R.id.img_play_chapter);
        collectionImage = (ImageView) findViewById(R.id.img_collection);
        collectionView = findViewById(R.id.view_collection);
        readNumText = (TextView) findViewById(R.id.tv_book_readnum);
        chapterNumText = (TextView) findViewById(R.id.tv_chapter_total_num);
        titleText = (TextView) findViewById(R.id.tv_activity_title);
        totalAudioText = (TextView) headerView.findViewById(R.id.tv_total_audio);
        sortText = (TextView) headerView.findViewById(R.id.tv_sort_book);
        recyclerView = (XRecyclerView) findViewById(R.id.recycle_chapter);
        findViewById(R.id.img_share).setOnClickListener(this);
        // The cast requires that the indicator's background is an AnimationDrawable.
        playAnimation = (AnimationDrawable) playStateImage.getBackground();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addHeaderView(headerView);
        // Loading more at the bottom fetches the next page. Pulling down at the top fetches the
        // previous page instead of reloading the current one.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }

            @Override
            public void onRefresh() {
                presenter.loadPrevPage();
            }
        });
        // Clicks are ignored until the first page arrives. The handler stores the clicked
        // chapter's rank, the adapter's accumulated chapters, the collected flag and a
        // came-from-list marker in bookChapter, then opens the player.
        adapter = new ChapterListAdapter(chapters, new ChapterListAdapter.ChapterClickListener() {
            @Override
            public void onChapterClick(CourseWaresB info) {
                if (bookChapter == null) {
                    return;
                }
                bookChapter.setCurrent_rank(info.getRank());
                bookChapter.setBook_chapters(adapter.getChapters());
                bookChapter.setIs_collection(collected);
                bookChapter.setFromChatpetList(true);
                goTo(NovelPlayActivity.class, bookChapter);
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Creates the presenter on first call and returns the same instance afterwards.
     */
    @Override
    public BookChapterPresenter getPresenter() {
        if (presenter == null) {
            presenter = new BookChapterPresenter(this);
        }
        return presenter;

    }

    /**
     * Treats the flag as the collection state. It updates the collection button and the collected
     * field together.
     */
    @Override
    public void setShareEnabled(boolean enable) {
        setCollectionState(enable);
        this.collected = enable;
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            }
        });
        // The toolbar title shows only while the app bar is fully collapsed, when the header's own
        // name is out of view.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.GONE);
                }
            }
        });
        collectionView.setOnClickListener(this);
        sortText.setOnClickListener(this);
        playChapterImage.setOnClickListener(this);
        descriptionText.setOnClickListener(this);
        findViewById(R.id.img_finish).setOnClickListener(this);
    }


    /**
     * Opens the share popup at the bottom of the screen. Each third-party share result, with
     * source id, share way and success flag, is passed to presenter.saveReadingProgress.
     */
    @Override
    public void showShareDetails(ShareDetailsP shareDetailsP) {
        new SharePopwindow(this, shareDetailsP) {
            @Override
            protected void thirdShareReport(int sourceId, int shareWay, int isSuccess) {
                presenter.saveReadingProgress(sourceId, shareWay, isSuccess);
            }

        }.showAtLocation(collectionView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Forwards every result to ThirdManager so third-party login and share flows receive it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdManager.getInstance().LoginResult(this, requestCode, resultCode, data);
    }

    /**
     * Without a form no request is made. The sort key joins "chapter sort" with the book id, so
     * book 12 uses "chapter sort12" and defaults to "asc".
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        BaseForm baseForm = (BaseForm) getParam();
        if (baseForm == null) {
            return;
        }
        mmkv = MMKV.defaultMMKV();
        presenter.setSortOrder(mmkv.decodeString("chapter sort" + baseForm.getId(), "asc"));
        presenter.setBookId("" + baseForm.getId());
        // A paused player also gets the playing icon. Only a player that is neither playing nor
        // paused shows the start icon.
        if (AudioPlayManager.instance().isPlaying() || AudioPlayManager.instance().isPaused()) {
            playChapterImage.setImageResource(R.drawable.activity_chapterlist_state_playing_icon);
        } else {
            playChapterImage.setImageResource(R.drawable.activity_chapterlist_startplay_icon);
        }
        // The page comes from the caller, so the list can open partway through and fill in with
        // previous-page pulls.
        presenter.setCurrentPage(baseForm.getPage());
        presenter.loadCurrentPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_finish:
                finish();
                break;
            // Sends the opposite of the current state. The new state arrives later through
            // setShareEnabled or a BookEventMsg.
            case R.id.view_collection:
                if (collected) {
                    presenter.unfavoriteBook();
                } else {
                    presenter.favoriteBook();
                }
                break;
            case R.id.tv_book_des:
                showBookDesPopup(bookChapter);
                break;
            // Flips the order, saves it under the same key onAfterCreate reads, then reloads the
            // chapters so they come back in the new order.
            case R.id.tv_sort_book:
                if (presenter.getSortOrder().equals("asc")) {
                    presenter.setSortOrder("desc");
                } else {
                    presenter.setSortOrder("asc");
                }
                mmkv.encode("chapter sort" + presenter.getBookId(), presenter.getSortOrder());
                presenter.refreshChapters();
                break;
            // Needs book data and at least one loaded chapter.
            case R.id.img_play_chapter:
                if (bookChapter == null || adapter.getChapters().isEmpty()) {
                    return;
                }
                // If the player holds this book, playback resumes at the playing chapter's rank.
                if (AudioPlayManager.instance().getCurrentPlayInfo() != null && RuntimeDataBase.getInstance().getPlayAudioID().equals(bookChapter.getId())) {
                    bookChapter.setCurrent_rank(AudioPlayManager.instance().getCurrentPlayInfo().getRank());
                    bookChapter.setBook_chapters(adapter.getChapters());
                } else {
                    // Otherwise a stored rank stays as it is. A rank below 1 means none was
                    // chosen, so with rank 0 the first listed chapter's rank is used; in desc
                    // order that is the first row shown.
                    if (bookChapter.getCurrent_rank() < 1) {
                        bookChapter.setCurrent_rank(adapter.getChapters().get(0).getRank());
                    }
                    bookChapter.setBook_chapters(adapter.getChapters());
                }
                goTo(NovelPlayActivity.class, bookChapter);
                break;
            // Shares only for a logged-in user. Otherwise the account controller's saveUserPair is
            // called and nothing is shared.
            case R.id.img_share:
                if(!ControllerFacade.getFansController().isLogin()){
                    ControllerFacade.getAccountController().saveUserPair("","");
                }else{
                    presenter.share();
                }
                break;
        }
    }


    /**
     * The layout is set before super and initView so that the view lookups find their views.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_novelchapterlist);
        super.onCreateContent(savedInstanceState);
        initView();
        EventBus.getDefault().register(this);
        AudioPlayManager.instance().regLinstener(this);
    }

    /**
     * Removes the listeners added in onCreateContent so this activity gets no further events after
     * it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayManager.instance().unRegLinstener(this);
        EventBus.getDefault().unregister(this);
        if (playAnimation != null) {
            playAnimation.stop();
        }
    }

    /**
     * Collection changes made elsewhere, such as on the player screen, update the button, the
     * cached book object and the collected field together.
     */
    @Subscribe
    public void onEventMainThread(BookEventMsg msg) {
        if (msg != null) {
            setCollectionState(msg.collection);
            if (bookChapter != null) {
                bookChapter.setIs_collection(msg.collection);
            }
            collected = msg.collection;
        }
    }

    /**
     * Only the button icon changes. The header indicator keeps whatever state it has.
     */
    @Override
    public void onPausePlayer() {
        playChapterImage.setImageResource(R.drawable.activity_chapterlist_startplay_icon);
    }

    /**
     * Redraws every chapter row and starts the header indicator if it is not already visible.
     */
    @Override
    public void onStartPlay(CourseWaresB info) {
        playChapterImage.setImageResource(R.drawable.activity_chapterlist_state_playing_icon);
        adapter.notifyDataSetChanged();
        if (playStateImage.getVisibility() != View.VISIBLE) {
            playStateImage.setVisibility(View.VISIBLE);
            if (playAnimation != null) {
                playAnimation.start();
            }
        }
    }

    /**
     * Buffering progress is not shown on this screen.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Shows the message when one is given, and always ends the refresh or load-more spinner so the
     * list can be pulled again.
     */
    @Override
    public void requestDataFail(String message) {
        if (message != null) {
            showToast(message);
        }
        recyclerView.refreshComplete();
    }

    /**
     * Ends the list spinner and hides the progress shown by startRequestData.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        recyclerView.refreshComplete();
        hideProgress();
    }

    @Override
    public void startRequestData() {
        showProgress();
    }

    /**
     * Page 0 rebinds the header and replaces the list. Any other page appends, with page == 1
     * passed as the adapter flag: page 1 appends with true, page 3 with false. Empty or null
     * chapter lists leave the rows unchanged.
     */
    @Override
    public void showBookChapter(BookChapterP bookChapter, int page) {
        this.bookChapter = bookChapter;
        collected = bookChapter.isIs_collection();
        if (page == 0) {
            updateSortIcon();
            bindBookInfo(bookChapter);
            if(bookChapter.getBook_chapters()!= null && !bookChapter.getBook_chapters().isEmpty()) {
                adapter.setChapters(bookChapter.getBook_chapters());
            }
        } else {
            if (bookChapter.getBook_chapters() != null && !bookChapter.getBook_chapters().isEmpty()) {
                adapter.addChapters(bookChapter.getBook_chapters(), page == 1);
            }
        }
    }

    /**
     * Playback progress, errors and completion are not reflected on this screen.
     */
    @Override
    public void onPublish(int progress) {

    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onCompletion() {

    }
}
