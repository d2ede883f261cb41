package com.app.jokes;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.feed.api.FeedsApi;
import app.feed.fragment.FeedListFragment;
import app.feed.fragment.JokesMainFragment;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.jokes.activity.FeedsDetailsActivity;
import com.app.jokes.activity.FocusOnTopicActivity;
import com.app.jokes.activity.ManyFeedActivity;
import com.app.jokes.activity.TopicMainActivity;
import com.app.jokes.activity.WriteJokesActivity;
import com.app.jokes.protocol.model.FeedsB;
import com.app.model.protocol.GeneralOSSResultP;
import com.app.model.protocol.UserDetailP;
import com.app.service.PlayerSeivice;
import com.app.yuewangame.DetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.jalvirio.activity.OrderJobsTest.tapCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feed (动态): publish a text feed and see it in the list; comment on a feed in its details; like a feed in the list; a
 * followed user's feed in the 关注 tab; a topic's page and following it.
 */
@RunWith(StandInServerRunner.class)
public class FeedJobsTest {

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void login(String mobile) {
        AtomicReference<UserDetailP> user = new AtomicReference<>();
        ControllerFacade.getFansController().loginByPassword(mobile, "123456", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                user.set(p);
            }
        });
        waitFor(() -> user.get() != null);
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** What the list's adapter shows in its rows. */
    private static boolean rowsShow(ListAdapter adapter, ViewGroup parent, String text) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (shows(adapter.getView(i, null, parent), text)) return true;
        }
        return false;
    }

    /** Clicks the view showing this text (or its nearest clickable parent), as a tap on it does. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Logs in and publishes a feed, which then shows on top of 动态 → 最新; returns that list. */
    private static FeedListFragment publishedInLatest(String mobile, String content) {
        login(mobile);
        Robolectric.buildService(PlayerSeivice.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeedsB feed = new FeedsB();
        feed.setContent(content);
        FeedsApi.getInstance().publishFeed(feed, new DataCallback<GeneralOSSResultP>());
        main.findViewById(com.ixbevan.app.oledu.R.id.tv_moment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.findViewById(com.example.funnyjokeprojects.R.id.tab_layout), "最新");
        FeedListFragment latest = feedList(main, "new");
        waitFor(() -> rowsShow(latest.getAdapter(), latestList(latest), content));
        return latest;
    }

    private static ViewGroup latestList(FeedListFragment latest) {
        return latest.getView().findViewById(com.example.funnyjokeprojects.R.id.prl_view_newlatest);
    }

    /** Publishes a feed and taps its row under 动态 → 最新; returns the details screen it starts. */
    private static Intent openPublishedFeed(String mobile, String content) {
        FeedListFragment latest = publishedInLatest(mobile, content);
        latest.getAdapter().getView(0, null, latestList(latest)).findViewById(com.example.funnyjokeprojects.R.id.view_feed).performClick();
        return shadowOf(latest.getActivity()).getNextStartedActivity();
    }

    /** The 动态 tab's list of the given type (精华 essence, 最新 new). */
    private static FeedListFragment feedList(MainActivity main, String type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof JokesMainFragment)) continue;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof FeedListFragment && type.equals(child.getArguments().getString("type"))) {
                    return (FeedListFragment) child;
                }
            }
        }
        return null;
    }

    /** J58 + J57: the 动态 tab's publish button opens the write screen; a topic is picked; the text published there shows in the list under #topic#. */
    @Test
    public void publishedFeedShowsInFeedList() {
        login("13800000058");
        MainActivity main = moments();
        tap(main.findViewById(com.example.funnyjokeprojects.R.id.tab_layout), "最新");
        main.findViewById(com.example.funnyjokeprojects.R.id.icon_right_edit).performClick();
        Intent write = shadowOf(main).getNextStartedActivity();
        WriteJokesActivity writer = Robolectric.buildActivity(WriteJokesActivity.class, write).setup().get();
        ((EditText) writer.findViewById(com.example.funnyjokeprojects.R.id.edit_content)).setText("今天天气很好 58");
        writer.findViewById(com.example.funnyjokeprojects.R.id.icon_aite).performClick(); // 选择话题: the served topics, searched, one picked
        Intent pick = shadowOf(writer).getNextStartedActivity();
        com.app.jokes.activity.TopicTableActivity picker = Robolectric.buildActivity(com.app.jokes.activity.TopicTableActivity.class, pick).setup().get();
        androidx.recyclerview.widget.RecyclerView served = picker.findViewById(com.example.funnyjokeprojects.R.id.prl_view_topic);
        waitFor(() -> served.getAdapter().getItemCount() > 1);
        int count = served.getAdapter().getItemCount(); // the served topics, before any search
        View topicList = picker.findViewById(com.example.funnyjokeprojects.R.id.view_topic), results = picker.findViewById(com.example.funnyjokeprojects.R.id.view_search_topic);
        assertTrue(topicList.isShown() && !results.isShown()); // before the search: the topic list, not the results
        ((EditText) picker.findViewById(com.example.funnyjokeprojects.R.id.edit_search_content)).setText("宠物");
        picker.findViewById(com.example.funnyjokeprojects.R.id.txt_search).performClick();
        androidx.recyclerview.widget.RecyclerView topics = picker.findViewById(com.example.funnyjokeprojects.R.id.recy_view_search);
        waitFor(() -> topics.isShown() && topics.getAdapter().getItemCount() == 1);
        assertTrue(results.isShown() && !topicList.isShown()); // after 搜索 with a hit: the results, not the list
        picker.findViewById(com.example.funnyjokeprojects.R.id.img_delete_search).performClick(); // ×: the list again
        assertTrue(topicList.isShown() && !results.isShown());
        assertEquals(count, served.getAdapter().getItemCount()); // all its topics again, not only the hit
        ((EditText) picker.findViewById(com.example.funnyjokeprojects.R.id.edit_search_content)).setText("宠物");
        picker.findViewById(com.example.funnyjokeprojects.R.id.txt_search).performClick();
        waitFor(() -> topics.isShown() && topics.getAdapter().getItemCount() == 1);
        androidx.recyclerview.widget.RecyclerView.ViewHolder topic = topics.getAdapter().createViewHolder(topics, topics.getAdapter().getItemViewType(0));
        topics.getAdapter().bindViewHolder(topic, 0);
        String name = ((TextView) topic.itemView.findViewById(com.example.funnyjokeprojects.R.id.txt_topic_name)).getText().toString();
        topic.itemView.performClick();
        shadowOf(writer).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("我的宠物", name);
        assertTrue(name, shows(writer.getWindow().getDecorView(), name));
        writer.findViewById(com.example.funnyjokeprojects.R.id.btn_top_right).performClick();
        FeedListFragment latest = feedList(main, "new");
        ViewGroup list = latest.getView().findViewById(com.example.funnyjokeprojects.R.id.prl_view_newlatest);
        waitFor(() -> rowsShow(latest.getAdapter(), list, "#" + name + "# 今天天气很好 58"));
        assertTrue(rowsShow(latest.getAdapter(), list, "#" + name + "# 今天天气很好 58"));
    }

    /** J58: a topic picked and then taken off again (its ×) is not published with the feed. */
    @Test
    public void removedTopicIsNotPublished() {
        login("13800000580");
        MainActivity main = moments();
        tap(main.findViewById(com.example.funnyjokeprojects.R.id.tab_layout), "最新");
        main.findViewById(com.example.funnyjokeprojects.R.id.icon_right_edit).performClick();
        WriteJokesActivity writer = Robolectric.buildActivity(WriteJokesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) writer.findViewById(com.example.funnyjokeprojects.R.id.edit_content)).setText("早起跑步 58");
        writer.findViewById(com.example.funnyjokeprojects.R.id.icon_aite).performClick(); // 选择话题: the picker answers 我的宠物
        shadowOf(writer).receiveResult(shadowOf(writer).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("topic_name", "我的宠物").putExtra("topic_id", "2"));
        assertTrue(shows(writer.getWindow().getDecorView(), "我的宠物"));
        writer.findViewById(com.example.funnyjokeprojects.R.id.icon_del_topic).performClick();
        writer.findViewById(com.example.funnyjokeprojects.R.id.btn_top_right).performClick();
        FeedListFragment latest = feedList(main, "new");
        ViewGroup list = latest.getView().findViewById(com.example.funnyjokeprojects.R.id.prl_view_newlatest);
        waitFor(() -> rowsShow(latest.getAdapter(), list, "早起跑步 58"));
        assertTrue(rowsShow(latest.getAdapter(), list, "早起跑步 58") && !rowsShow(latest.getAdapter(), list, "#我的宠物# 早起跑步 58"));
    }

    /** J58: eight photos picked from the album for a feed, one taken off again (its ×): seven photos and one add tile. */
    @Test
    public void photoTakenOffLeavesOneAddTile() {
        login("13800000581");
        MainActivity main = moments();
        main.findViewById(com.example.funnyjokeprojects.R.id.icon_right_edit).performClick();
        WriteJokesActivity writer = Robolectric.buildActivity(WriteJokesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        android.widget.GridView grid = writer.findViewById(com.example.funnyjokeprojects.R.id.grid_view);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid.getAdapter().getView(0, null, grid).findViewById(com.example.funnyjokeprojects.R.id.img_photo).performClick(); // the add tile
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.app.baseproduct.R.id.btn_camera_pop_album).performClick();
        java.util.ArrayList<com.app.imagePicker.bean.ImageItem> picked = new java.util.ArrayList<>();
        for (int i = 0; i < 8; i++) picked.add(new com.app.imagePicker.bean.ImageItem(new java.io.File(writer.getCacheDir(), "photo" + i + ".jpg").getPath()));
        shadowOf(writer).receiveResult(shadowOf(writer).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().putExtra("extra_result_items", picked));
        assertEquals(9, grid.getAdapter().getCount()); // eight photos and the add tile
        grid.getAdapter().getView(0, null, grid).findViewById(com.example.funnyjokeprojects.R.id.img_delete).performClick();
        assertEquals(8, grid.getAdapter().getCount()); // seven photos and one add tile
    }

    /** J58: the write screen's add tile → 拍照, with the camera allowed, opens the camera for the feed's photo. */
    @Test
    public void cameraOpensFromWriter() {
        login("13800000582");
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath()); // as on a phone, Pictures lies inside the external storage
        MainActivity main = moments();
        main.findViewById(com.example.funnyjokeprojects.R.id.icon_right_edit).performClick();
        WriteJokesActivity writer = Robolectric.buildActivity(WriteJokesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        android.widget.GridView grid = writer.findViewById(com.example.funnyjokeprojects.R.id.grid_view);
        grid.getAdapter().getView(0, null, grid).findViewById(com.example.funnyjokeprojects.R.id.img_photo).performClick(); // the add tile
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.app.baseproduct.R.id.btn_camera_pop_camera).performClick();
        String[] asked = shadowOf(writer).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        writer.onRequestPermissionsResult(shadowOf(writer).getLastRequestedPermission().requestCode, asked, new int[asked.length]); // allowed
        Intent camera = shadowOf(writer).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme()); // Android 7 and later refuse to hand another app a file:// address
    }

    /** J59 + J57: a feed in the list opens its details; a comment posted there shows in its comments, also when opened again. */
    @Test
    public void commentOnFeedShowsInDetails() {
        Intent open = openPublishedFeed("13800000059", "周末去爬山 59");
        FeedsDetailsActivity details = Robolectric.buildActivity(FeedsDetailsActivity.class, open).setup().get();
        ListView comments = ((PullToRefreshListView) details.findViewById(com.example.funnyjokeprojects.R.id.prl_view_feed_details)).getRefreshableView();
        waitFor(() -> rowsShow(details.getAdapter(), comments, "周末去爬山 59"));
        assertTrue(rowsShow(details.getAdapter(), comments, "周末去爬山 59"));
        ((EditText) details.findViewById(com.example.funnyjokeprojects.R.id.edt_feed_comment)).setText("风景真好");
        details.findViewById(com.example.funnyjokeprojects.R.id.btn_feed_comment_send).performClick();
        waitFor(() -> rowsShow(comments.getAdapter(), comments, "风景真好"));
        assertTrue(rowsShow(comments.getAdapter(), comments, "风景真好"));

        FeedsDetailsActivity again = Robolectric.buildActivity(FeedsDetailsActivity.class, open).setup().get();
        ListView comments2 = ((PullToRefreshListView) again.findViewById(com.example.funnyjokeprojects.R.id.prl_view_feed_details)).getRefreshableView();
        waitFor(() -> rowsShow(comments2.getAdapter(), comments2, "风景真好"));
        assertTrue(rowsShow(comments2.getAdapter(), comments2, "风景真好"));
    }

    /** 动态 → 关注: after I follow a user on their profile, the tab shows the feed they published; its 查看全部 lists their feeds; the row of the topics they follow shows each topic whole and their (default) avatar. */
    @Test
    public void followedPublishersFeedShowsInFollowTab() {
        UserDetailP other = FeedShareJobsTest.login("13800000631");
        FeedShareJobsTest.profile(other.getId());
        for (String id : new String[] {"1", "2"}) { // they follow two topics on their pages (before the feed, whose row stays first)
            com.app.jokes.protocol.MessageForm form = new com.app.jokes.protocol.MessageForm();
            form.setTopicId(id);
            com.app.controller.BaseController.getAppController().goTo(TopicMainActivity.class, form);
            TopicMainActivity topic = Robolectric.buildActivity(TopicMainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            waitFor(() -> shows(topic.getWindow().getDecorView(), "次浏览"));
            tapCentre(topic.findViewById(com.example.funnyjokeprojects.R.id.txt_topic_follow));
            waitFor(() -> shows(topic.getWindow().getDecorView(), "已关注"));
        }
        FeedShareJobsTest.publish("晚饭做了红烧肉 63");
        FeedShareJobsTest.login("13800000632");
        DetailsActivity profile = FeedShareJobsTest.profile(other.getId());
        waitFor(() -> shows(profile.findViewById(com.ixbevan.app.oledu.R.id.layout_attentiod), "＋关注"));
        tapCentre(profile.findViewById(com.ixbevan.app.oledu.R.id.layout_attentiod));
        waitFor(() -> shows(profile.findViewById(com.ixbevan.app.oledu.R.id.layout_attentiod), "已关注"));
        MainActivity main = moments();
        tap(main.findViewById(com.example.funnyjokeprojects.R.id.tab_layout), "关注");
        View list = main.findViewById(com.example.funnyjokeprojects.R.id.prl_view);
        waitFor(() -> shows(list, other.getNickname()) && shows(list, "晚饭做了红烧肉 63"));
        assertTrue(shows(list, "发布了1条动态") && shows(list, "晚饭做了红烧肉 63"));
        ListView rows = ((PullToRefreshListView) list).getRefreshableView(); // the feed's row: their (default) avatar
        View feed = null;
        for (int i = 0; i < rows.getChildCount(); i++) if (shows(rows.getChildAt(i), "晚饭做了红烧肉 63")) feed = rows.getChildAt(i);
        assertTrue(((android.widget.ImageView) feed.findViewById(com.example.funnyjokeprojects.R.id.civ_follow_avatar)).getDrawable() != null);
        tap(list, "查看全部1条动态");
        ManyFeedActivity all = Robolectric.buildActivity(ManyFeedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(all.getWindow().getDecorView(), "晚饭做了红烧肉 63"));
        assertTrue(shows(all.getWindow().getDecorView(), "晚饭做了红烧肉 63"));
        // scrolled to their topics' row: both topics whole in it, and their avatar
        for (int i = 0; i < rows.getAdapter().getCount(); i++) if (shows(rows.getAdapter().getView(i, null, rows), "关注了2个话题")) rows.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) if (shows(rows.getChildAt(i), "关注了2个话题")) row = rows.getChildAt(i);
        View topics = row.findViewById(com.example.funnyjokeprojects.R.id.rv_follow);
        int[] name = new int[2], box = new int[2], screen = new int[2];
        topics.getLocationInWindow(box);
        rows.getLocationInWindow(screen);
        for (String topic : new String[] {"我的宠物", "今日份开心"}) {
            View shown = find(row, topic); // a topic below the inner list's end is not even laid out
            assertTrue(topic, shown != null);
            shown.getLocationInWindow(name);
            assertTrue(topic, name[1] + shown.getHeight() <= Math.min(box[1] + topics.getHeight(), screen[1] + rows.getHeight()));
        }
        View avatar = row.findViewById(com.example.funnyjokeprojects.R.id.civ_avatar);
        assertTrue(avatar.getWidth() > 0 && avatar.getHeight() > 0 && ((android.widget.ImageView) avatar).getDrawable() != null);
    }

    /** 动态 → 关注 → 我关注的话题: a recommended topic opens its page (only its feeds, its counts), followed there it is listed as mine, with how many users opened it. */
    @Test
    public void followedTopicListedWithItsFeeds() {
        UserDetailP me = FeedShareJobsTest.login("13800000641");
        FeedShareJobsTest.profile(me.getId());
        FeedShareJobsTest.publish("读完了三体 64", "3");
        FeedShareJobsTest.publish("今天没有话题 64");
        MainActivity main = moments();
        tap(main.findViewById(com.example.funnyjokeprojects.R.id.tab_layout), "关注");
        tap(main.getWindow().getDecorView(), "我关注的话题");
        Intent open = shadowOf(main).getNextStartedActivity();
        FocusOnTopicActivity mine = Robolectric.buildActivity(FocusOnTopicActivity.class, open).setup().get();
        androidx.recyclerview.widget.RecyclerView topics = mine.findViewById(com.example.funnyjokeprojects.R.id.x_recy_view);
        waitFor(() -> topics.getAdapter().getItemCount() == 3);
        topics.scrollToPosition(3); // down to the third recommended topic (after the pull header)
        waitFor(() -> shows(topics, "读书笔记"));
        tap(topics, "读书笔记");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TopicMainActivity topic = Robolectric.buildActivity(TopicMainActivity.class, opened).setup().get();
        View page = topic.getWindow().getDecorView();
        waitFor(() -> shows(page, "1条动态  1次浏览") && shows(page, "读完了三体 64"));
        assertTrue(shows(page, "1条动态  1次浏览") && shows(page, "读完了三体 64") && !shows(page, "今天没有话题 64"));
        tapCentre(topic.findViewById(com.example.funnyjokeprojects.R.id.txt_topic_follow));
        waitFor(() -> shows(page, "已关注"));
        FeedShareJobsTest.login("13800000642"); // a second user opens the topic's page too
        View other = Robolectric.buildActivity(TopicMainActivity.class, opened).setup().get().getWindow().getDecorView();
        waitFor(() -> shows(other, "2次浏览"));
        FeedShareJobsTest.login("13800000641");
        FocusOnTopicActivity again = Robolectric.buildActivity(FocusOnTopicActivity.class, open).setup().get();
        androidx.recyclerview.widget.RecyclerView listed = again.findViewById(com.example.funnyjokeprojects.R.id.x_recy_view);
        waitFor(() -> shows(listed, "读书笔记") && listed.getAdapter().getItemCount() == 3);
        View first = listed.getLayoutManager().findViewByPosition(1); // after the pull header: my topics, then the recommended under their title
        assertEquals("读书笔记", ((TextView) first.findViewById(com.example.funnyjokeprojects.R.id.txt_topic_name)).getText().toString());
        assertEquals(View.GONE, first.findViewById(com.example.funnyjokeprojects.R.id.rl_title).getVisibility());
        assertEquals("帖子:1    浏览人数:2", ((TextView) first.findViewById(com.example.funnyjokeprojects.R.id.txt_topic_nums)).getText().toString());
    }

    /** The 动态 tab, opened from the app's start. */
    private static MainActivity moments() {
        Robolectric.buildService(PlayerSeivice.class).create(); // what bindService does on a device
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.ixbevan.app.oledu.R.id.tv_moment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** J57: a like tapped on a feed in the list reaches the server; the list, loaded again, shows the feed's new count. */
    @Test
    public void likeInListCountsOnServer() {
        FeedListFragment latest = publishedInLatest("13800000057", "新买的吉他 57");
        ViewGroup list = latestList(latest);
        FeedsB shown = latest.getAdapter().getItem(0);
        latest.getAdapter().getView(0, null, list).findViewById(com.example.funnyjokeprojects.R.id.view_bottom_dianzan).performClick();
        long until = System.currentTimeMillis() + 1000; // the like's answer
        waitFor(() -> System.currentTimeMillis() > until);
        latest.refreshWithLoading();
        BooleanSupplier likedOnce = () -> {
            if (latest.getAdapter().getItem(0) == shown) return false; // not loaded again yet
            View row = latest.getAdapter().getView(0, null, list);
            return "1".equals(((TextView) ((ViewGroup) row.findViewById(com.example.funnyjokeprojects.R.id.view_bottom_dianzan)).getChildAt(1)).getText().toString());
        };
        waitFor(likedOnce);
        assertTrue(likedOnce.getAsBoolean());
    }

    /** J59: a liked comment's row, shown again in a row view another comment had, likes no other comment when tapped. */
    @Test
    public void likedCommentRowLikesNoOtherComment() {
        FeedsDetailsActivity details = Robolectric.buildActivity(FeedsDetailsActivity.class, openPublishedFeed("13800000073", "今天的晚霞 73")).setup().get();
        ListView comments = ((PullToRefreshListView) details.findViewById(com.example.funnyjokeprojects.R.id.prl_view_feed_details)).getRefreshableView();
        java.util.function.Consumer<String> post = text -> { // a new comment goes on top of the list
            ((EditText) details.findViewById(com.example.funnyjokeprojects.R.id.edt_feed_comment)).setText(text);
            details.findViewById(com.example.funnyjokeprojects.R.id.btn_feed_comment_send).performClick();
            waitFor(() -> comments.getAdapter().getCount() > 0 && rowsShow(comments.getAdapter(), comments, text));
        };
        post.accept("第一条");
        post.accept("第二条");
        ((View) find(comments, "第二条").getParent()).findViewById(com.example.funnyjokeprojects.R.id.view_feed_comment).performClick(); // liked
        comments.setSelection(comments.getHeaderViewsCount() + 1); // scrolled down to 第一条
        shadowOf(Looper.getMainLooper()).idle();
        post.accept("第三条"); // 第二条 slides into the row 第一条 showed
        ((View) find(comments, "第二条").getParent()).findViewById(com.example.funnyjokeprojects.R.id.view_feed_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View first = comments.getAdapter().getView(comments.getHeaderViewsCount() + 2, null, comments);
        assertEquals("第一条", ((TextView) first.findViewById(com.example.funnyjokeprojects.R.id.txt_comment_content)).getText().toString());
        assertEquals("0", ((TextView) first.findViewById(com.example.funnyjokeprojects.R.id.txt_comment_nums)).getText().toString());
    }
}
