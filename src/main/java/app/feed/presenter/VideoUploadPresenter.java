package app.feed.presenter;

import com.app.controller.DataCallback;
import com.app.jokes.protocol.model.FeedsB;
import com.app.model.protocol.GeneralOSSResultP;

import app.feed.api.FeedsApi;
import app.feed.view.CourseSelectView;
import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

/**
 * Presenter of the feed publishing screen: keeps the chosen video, passes the removal of a picked
 * image or of the video back to the screen, and publishes the feed.
 */
public class VideoUploadPresenter extends BasePresenter {

    private final CourseSelectView view;
    private String videoPath = "";

    public VideoUploadPresenter(CourseSelectView view) {
        super(view);
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath == null ? "" : videoPath;
    }

    /**
     * The picked video was removed: the screen drops it from the feed.
     */
    public void dismissLoading() {
        view.showCourseEnd();
    }

    /**
     * The picked image at {@code index} is being removed: the screen drops it from the feed.
     */
    public void updateProgress(int index) {
        view.onCourseSelected(index);
    }

    /**
     * Publishes the feed, with the chosen video when there is one; the API reports the outcome.
     */
    public void submitVideo(FeedsB feed) {
        if (feed == null) {
            return;
        }
        if (videoPath.length() > 0) {
            feed.setVideo_file_url(videoPath);
        }
        FeedsApi.getInstance().publishFeed(feed, new DataCallback<GeneralOSSResultP>() {
            @Override
            public void dataCallback(GeneralOSSResultP result) {
                view.requestDataFinish();
            }
        });
    }
}
