/*
 * Lists the user's listening history with pull-down refresh and pull-up paging through
 * ListenHistoryPresenter, and starts course audio for a chosen history. onCreateView calls
 * initView, which registers this fragment with AudioPlayManager and EventBus, builds the adapter
 * over the presenter and starts the first refresh under a cancelable progress dialog;
 * onDestroyView undoes both registrations. Audio callbacks and EventBus audio events only redraw
 * the adapter, and presenter callbacks switch between the list and the empty view.
 */
package com.ixbevan.app.oledu.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.dialog.DialogHelper;
import com.app.form.BaseForm;
import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.ChaptersRoomP;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.model.protocol.bean.CoursesBen;
import com.app.model.protocol.bean.ListenHistoriesB;
import com.app.service.AudioPlayManager;
import com.app.utils.AppUtils;
import com.app.utils.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.ClassRoomActivity;
import com.ixbevan.app.oledu.adapter.ListenHistoryAdapter;
import com.ixbevan.app.oledu.presenter.ListenHistoryPresenter;
import com.ixbevan.app.oledu.view.ChapterView;

import java.util.List;

import app.base.presenter.BasePresenter2;
import app.coursedb.CourseDataManager;
import app.base.ProgressDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 听课历史
 */
public class ListenHistoryFragment extends ProgressDialogFragment implements ChapterView, AudioPlayManager.AudioLinstener {

    private ListenHistoryPresenter presenter;
    private Context context;
    private LinearLayout listContainer;

    private ListView listView;
    private PullToRefreshListView refreshListView;
    private View emptyView;                 //空白页
    private ListenHistoryAdapter adapter;

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.refreshHistories();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMoreHistories();
        }
    };

    private void initView() {
        // onAttach normally supplies the context; the RuntimeData context is only a fallback.
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
        }
        refreshListView = (PullToRefreshListView) findView(R.id.ptr_listen_list);
        emptyView = findView(R.id.layout_empty);

        listView = refreshListView.getRefreshableView();
        // Paired with unRegLinstener in onDestroyView, so a re-created view registers only once.
        AudioPlayManager.instance().regLinstener(this);
        adapter = new ListenHistoryAdapter(presenter, context);
        listView.setAdapter(adapter);
        showCancelableProgress("正在加载", true);
        presenter.refreshHistories();
        // EventBus rejects a second registration of the same subscriber, so this relies on the
        // unregister in onDestroyView running before the next onCreateView.
        EventBus.getDefault().register(this);
    }

    public static ListenHistoryFragment newInstance() {
        return new ListenHistoryFragment();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new ListenHistoryPresenter(this);
        }
        return presenter;
    }

    @Override
    public void hideChapterLoading() {
        // Visibility follows the presenter's history count: with none, the empty view shows and
        // the list is hidden.
        adapter.notifyDataSetChanged();
        if (presenter.getHistories().size() > 0) {
            emptyView.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showChapterLoading() {
        // Reports a removed history, then reloads the list after 1000 ms on the calling thread's
        // looper.
        showToast("听课记录移除成功！");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.refreshHistories();
            }
        }, 1000);
    }

    @Override
    public void onChapterError() {
        showProgress("正在加载");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Uses refreshListView and listView, so initView must have run first.
        refreshListView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // List position p maps to history p - 1, so position 3 reads history 2. A status
                // other than "0" opens the chapter's classroom; "0" offers to clear the entry.
                if (!presenter.getHistory(position - 1).getStatus().equals("0")) {
                    ListenHistoriesB listenHistoriesB = presenter.getHistory(position - 1);
                    BaseForm baseForm = new BaseForm();
                    baseForm.setChapter_id(listenHistoriesB.getChapter_id());
                    goTo(ClassRoomActivity.class, baseForm);
                } else {
                    DialogHelper.getInstance().showCurrencyDialog("此课程已下架，是否清除。", "取消", "清除");
                    // Deletion runs from setCancelClick; setSureClick does nothing.
                    DialogHelper.getInstance().setCallback(new DialogHelper.DialogCallback() {
                        @Override
                        public void setSureClick(Object o) {

                        }

                        @Override
                        public void setCancelClick(Object object) {
                            presenter.deleteHistory(presenter.getHistory(position - 1).getId());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showChapterRoom(String courseId, ChaptersRoomP chaptersRoomP, String imgUrl) {
        // Needs at least one course ware; with none, nothing plays and only the adapter redraws.
        List<CourseWaresB> wares = chaptersRoomP.getCourse_wares();
        CoursesBen coursesBen = CourseDataManager.getInstance().queryCourse(courseId);
        AudioPlayManager audioPlayManager = AudioPlayManager.instance();
        if (audioPlayManager != null && wares.size() > 0) {
            // 播放音频
            if (chaptersRoomP.getRoom_type() == 2 || chaptersRoomP.getRoom_type() == 3) {
                CourseWaresB bean = wares.get(0);
                if (coursesBen != null && coursesBen.getProgress() > 0) {
                    audioPlayManager.setStartSeekTo((int) (coursesBen.getProgress()));
                }
                AppUtils.playAudio(courseId, chaptersRoomP.getTitle(), bean, imgUrl, chaptersRoomP.isIs_collection());
            } else if (chaptersRoomP.getRoom_type() == 1) {
                // Room type 1 plays the whole ware list from the ware whose id matches the saved
                // course's ware id, so a match at wares[2] starts at index 2; with no match or no
                // saved course it starts at 0.
                int selectIndex = 0;
                if (coursesBen != null) {
                    for (int i = 0; i < wares.size(); i++) {
                        if (coursesBen.getCourseWaresId().equals(wares.get(i).getId())) {
                            selectIndex = i;
                            break;
                        }
                    }
                    if (coursesBen.getProgress() > 0) {
                        audioPlayManager.setStartSeekTo((int) (coursesBen.getProgress()));
                    }
                }
                AppUtils.playAudioList(courseId, chaptersRoomP.getTitle(), wares, imgUrl, selectIndex, chaptersRoomP.isIs_collection());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the attach context for initView.
        if (context != null) {
            this.context = context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prgramhistory, container, false);
        setRootView(view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        AudioPlayManager.instance().unRegLinstener(this);
    }

    @Override
    public void onStartPlay(CourseWaresB mResponse) {
        adapter.notifyDataSetChanged();
        // Playback start closes the progress dialog opened by initView or onChapterError.
        hideProgress();
    }

    @Override
    public void onPublish(int progress) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion() {
        // The stored playing id is reset and the list redrawn only when the play queue is empty.
        if (AudioPlayManager.instance().getUrls().size() <= 0) {
            RuntimeDataBase.getInstance().setPlayAudioID("");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int percent) {

    }

    @Override
    public void onPausePlayer() {

    }

    @Subscribe
    public void onEventMainThread(Integer type) {
        // Each of the four audio events only redraws the adapter; other values are ignored.
        if (type == ScreenSize.EVENT_AUDIO_START) {
            adapter.notifyDataSetChanged();
        }
        if (type == ScreenSize.EVENT_AUDIO_CHANGE) {
            adapter.notifyDataSetChanged();
        }
        if (type == ScreenSize.EVENT_AUDIO_PAUSE) {
            adapter.notifyDataSetChanged();
        }
        if (type == ScreenSize.EVENT_AUDIO_STOP) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        showToast(error);
        // Any failure hides the list and shows the empty view, even if entries were shown before.
        emptyView.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Closes the progress dialog and ends the pull gesture in either direction.
        hideProgress();
        refreshListView.onRefreshComplete();
    }
}
