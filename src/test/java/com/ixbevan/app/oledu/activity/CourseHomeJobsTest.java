package com.ixbevan.app.oledu.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.CourseApi;
import com.app.form.BaseForm;
import com.app.model.RuntimeData;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.CourseWaresP;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.model.protocol.bean.CoursesB;
import com.app.service.AudioPlayManager;
import com.app.service.PlayerSeivice;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.fragment.CategoryCoursesFragment;
import com.ixbevan.app.oledu.fragment.HomeFragmentV22;
import com.ixbevan.app.oledu.fragment.MicrocultureFragment;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.ixbevan.app.oledu.StartJobsTest.openMain;
import static com.ixbevan.app.oledu.StartJobsTest.texts;
import static com.ixbevan.app.oledu.activity.CourseJobsTest.login;
import static com.ixbevan.app.oledu.activity.CourseJobsTest.waitFor;
import static com.ixbevan.app.oledu.res.TitleBarJobsTest.mineMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Courses and books from the home sub-tabs and the app:// links: categories, micro-trainings and sale zones, a
 * group-buy, my questions and an answer, a book chapter's player and my collections, the listen history.
 */
@RunWith(StandInServerRunner.class)
public class CourseHomeJobsTest {

    /**
     * J71: the home 派对 tab's sub-tabs: a category lists its own courses; the 微课 tab the served micro-trainings, one
     * of which opens with its courses, and a course of it opens its page.
     */
    @Test
    public void homeSubTabsListCategoryCoursesAndMicroTrainings() throws Exception {
        login("13900000711");
        // post answers the server's JSON as a map, and id turns its id into a string, so the new
        // category's id can be sent as a course's category_id.
        String design = id(post("/kapi/categories", "name=平面设计&code=design"));
        String music = id(post("/kapi/categories", "name=乐理&code=music"));
        makeCourse("title", "海报排版八讲", "category_id", design);
        makeCourse("title", "五线谱入门", "category_id", music);

        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The home fragment is picked by type from the activity's fragments; if there is none, the
        // null fails on the click below.
        HomeFragmentV22 home = (HomeFragmentV22) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragmentV22).findFirst().orElse(null);
        // clickText taps the nearest clickable ancestor of the text and idles once, so the sub-tab
        // strip is laid out before the search for 微课.
        clickText(home.getView(), "派对");
        waitFor(() -> find(home.getView(), "微课") != null);
        clickText(home.getView(), "微课");
        // The wait needs a user-visible MicrocultureFragment whose rows are not "[]", which is
        // what rows gives for an adapter with no items.
        waitFor(() -> child(home, MicrocultureFragment.class) != null && !"[]".equals(rows(child(home, MicrocultureFragment.class))));
        ListView trainings = ((PullToRefreshListView) child(home, MicrocultureFragment.class).getView().findViewById(R.id.microculture_list)).getRefreshableView();
        // ListView.getAdapter wraps headers into the adapter, so position getHeaderViewsCount is
        // the first data row, e.g. 1 with one pull-to-refresh header.
        View training = trainings.getAdapter().getView(trainings.getHeaderViewsCount(), null, trainings);
        String title = ((TextView) training.findViewById(R.id.txt_microculture_title)).getText().toString();
        // The click goes to the row's ll_anniu child, and the started intent is taken from the
        // application's queue; getNextStartedActivity removes it, so each intent is read once.
        training.findViewById(R.id.ll_anniu).performClick();
        MicroListActivity micro = Robolectric.buildActivity(MicroListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(texts(micro.getWindow().getDecorView()).contains(title));
        ListView courses = ((PullToRefreshListView) micro.findViewById(R.id.micro_list_list)).getRefreshableView();
        // The courses have arrived once the adapter holds more than its header and footer rows.
        waitFor(() -> courses.getAdapter().getCount() > courses.getHeaderViewsCount() + courses.getFooterViewsCount());
        View course = courses.getAdapter().getView(courses.getHeaderViewsCount(), null, courses);
        String courseTitle = ((TextView) course.findViewById(R.id.tv_course_title)).getText().toString();
        // The item click uses the same header-offset position as the view it passes, so the
        // listener sees the first course.
        courses.performItemClick(course, courses.getHeaderViewsCount(), 0);
        CourseActivity page = Robolectric.buildActivity(CourseActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // CourseActivity fills its texts after its own request answers, hence the wait rather than
        // an assert.
        waitFor(() -> texts(page.getWindow().getDecorView()).contains(courseTitle));

        // The home fragment still holds its tab strip, so the category created above is tapped by
        // its name.
        clickText(home.getView(), "平面设计");
        waitFor(() -> child(home, CategoryCoursesFragment.class) != null && rows(child(home, CategoryCoursesFragment.class)).contains("海报排版八讲"));
        // The other category's course must be absent, which shows the list is filtered by
        // category_id.
        assertTrue(!rows(child(home, CategoryCoursesFragment.class)).contains("五线谱入门"));
    }

    /** J71: app://courses/sale_zone lists only the courses of its zone, under the zone's title. */
    @Test
    public void saleZoneListsItsCourses() throws Exception {
        login("13900000712");
        // The course flagged postgraduate=1 is expected in the zone whose link carries
        // sale_zone_code=postgraduate; the one flagged children is the control.
        makeCourse("title", "考研英语真题精讲", "postgraduate", "1");
        makeCourse("title", "少儿编程启蒙", "children", "1");
        openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ControllerFacade.getAccountController().openUrl("app://courses/sale_zone?id=1&title=考研专区&sale_zone_code=postgraduate");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PartitionActivity.class.getName(), next.getComponent().getClassName());
        PartitionActivity zone = Robolectric.buildActivity(PartitionActivity.class, next).setup().get();
        ListView rows = ((PullToRefreshListView) zone.findViewById(R.id.ptr_partition_list)).getRefreshableView();
        // Rows beyond the header count mean the zone's courses have loaded.
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        assertTrue(texts(zone.getWindow().getDecorView()).contains("考研专区"));
        assertTrue(rows(rows).contains("考研英语真题精讲"));
        assertTrue(!rows(rows).contains("少儿编程启蒙"));
    }

    /** J73: app://shares/spell_course shows the course's group-buy: its price, the places left, the time left; 扫码 its QR code. */
    @Test
    public void groupBuyLinkShowsTheGroup() {
        login("13900000731");
        String course = makeCourse("title", "吉他弹唱速成", "price", "60", "spell_course_price", "39");
        // The course is made by one user and its group buy viewed by another.
        login("13900000732");
        openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ControllerFacade.getAccountController().openUrl("app://shares/spell_course?course_id=" + course);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SpellBuyCourseActivity group = Robolectric.buildActivity(SpellBuyCourseActivity.class, next).setup().get();
        TextView title = group.findViewById(R.id.txt_spell_course_title);
        waitFor(() -> "吉他弹唱速成".contentEquals(title.getText()));
        // The group price shows spell_course_price and the second text the full price.
        assertEquals("¥39", ((TextView) group.findViewById(R.id.txt_spell_course_spell_price)).getText().toString());
        assertEquals("¥60", ((TextView) group.findViewById(R.id.txt_spell_course_price)).getText().toString());
        assertTrue(texts(group.getWindow().getDecorView()).contains("还差3人即可拼课成功，赶紧邀请好友一起上课~"));
        // A group just opened shows 23:59 and some seconds left of its day, so the match holds
        // while the test runs within its first minute.
        assertTrue(texts(group.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("23:59:\\d\\d"))); // the group's day, counting down
        group.findViewById(R.id.txt_spell_er_code).performClick();
        // The conditions are chained with && so each is checked only once the one before holds: a
        // dialog, then its img_qrcode view, then a drawable set on it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.img_qrcode) != null
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img_qrcode)).getDrawable() != null);
    }

    /**
     * J76: my questions: the one asked in a course's classroom under app://messages/user, and, in the classroom's
     * 我的问答 on its 问答 tab, the Q&A questions I asked (not another user's), whose answer opens on the detail.
     */
    @Test
    public void myQuestionsListedAndAnsweredOneOpens() throws Exception {
        login("13900000760");
        // A question from another user, which must not appear in this user's list.
        post("/kapi/questions/ask", "label_id=2&second_label_id=21&title=绘本怎么选？");
        login("13900000761");
        // A teacher makes a free course with one chapter for the classroom below.
        String course = makeCourse("title", "素描基础", "price", "0");
        String chapter = makeChapter(course, "第一课 线条");
        login("13900000762");
        String mine = id(post("/kapi/questions/ask", "label_id=3&second_label_id=31&title=晚饭吃多少合适？"));
        // The answer is posted directly, as the comment says, so the detail page has one to show.
        post("/kapi/answers", "question_id=" + mine + "&content=七分饱即可。"); // the answering side has no app screen
        ClassRoomActivity room = openClassroom(course, chapter, "第一课 线条");
        ((EditText) room.findViewById(R.id.edt_ask)).setText("铅笔选几B的？");
        // txt_ask sends what edt_ask holds; the message entry becomes visible once the question is
        // accepted.
        room.findViewById(R.id.txt_ask).performClick();
        waitFor(() -> room.findViewById(R.id.layout_message).getVisibility() == View.VISIBLE);

        // The link opens this course's questions as expandable groups; exactly one group, the one
        // just asked, is expected.
        ControllerFacade.getAccountController().openUrl("app://messages/user?course_id=" + course);
        MyQuestionsActivity asked = Robolectric.buildActivity(MyQuestionsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ExpandableListView messages = ((PullToRefreshExpandableListView)
                asked.findViewById(R.id.ptr_my_questions_list)).getRefreshableView();
        waitFor(() -> messages.getExpandableListAdapter() != null && messages.getExpandableListAdapter().getGroupCount() == 1);
        // getGroupView with a null convertView builds a fresh view whose texts are read.
        assertTrue(texts(messages.getExpandableListAdapter().getGroupView(0, false, null, messages)).contains("铅笔选几B的？"));

        room.findViewById(R.id.layout_message).performClick();
        // The intent is taken from the classroom's shadow, since the classroom started it.
        PersonalQuestionsActivity qa = Robolectric.buildActivity(PersonalQuestionsActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        // txt_function_right switches to the tab whose rows are the Q&A questions.
        qa.findViewById(R.id.txt_function_right).performClick();
        ListView rows = ((PullToRefreshListView) qa.findViewById(R.id.ptr_my_questions_list)).getRefreshableView();
        waitFor(() -> rows(rows).contains("晚饭吃多少合适？"));
        assertTrue(!rows(rows).contains("绘本怎么选？"));
        int first = rows.getHeaderViewsCount();
        // The first data row is clicked with its header-offset position and the adapter's id for
        // it.
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, rows.getItemIdAtPosition(first));
        KoalaQueDetailsActivity detail = Robolectric.buildActivity(KoalaQueDetailsActivity.class, shadowOf(qa).getNextStartedActivity()).setup().get();
        ViewPager pages = detail.findViewById(R.id.mViewPager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
        // The page fragment is taken from the pager adapter; the wait below covers both its view
        // and the answer text.
        Fragment page = ((KoalaQueDetailsActivity.QuestionPagerAdapter) pages.getAdapter()).getItem(0);
        waitFor(() -> page.getView() != null && texts(page.getView()).contains("七分饱即可。"));
        assertTrue(texts(page.getView()).contains("晚饭吃多少合适？"));
    }

    /**
     * J77/J78: app://book_chapters/detail opens the player on that chapter; played and paused it counts one play of its
     * book, and reopened it shows the chapter's length; its collect button collects the book, which my collections
     * (我的 menu, tabs 课程, 书籍, 讲师) list, and the book played is on the books tab of my listen history (我的 menu).
     */
    @Test
    public void chapterLinkPlaysAndCollects() {
        login("13900000771");
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Every data source the shadow player gets reports 600000 ms (10 minutes) with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ControllerFacade.getAccountController().openUrl("app://book_chapters/detail?id=103");
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NovelPlayActivity player = Robolectric.buildActivity(NovelPlayActivity.class, next).setup().get();
        // The player starts on its own once opened; the current play info must carry the link's
        // id.
        waitFor(() -> AudioPlayManager.instance().isPlaying());
        assertEquals("103", AudioPlayManager.instance().getCurrentPlayInfo().getId());
        ImageView collect = player.findViewById(R.id.imgView_collect);
        // This click pauses playback, and the pause reports the play counted below.
        player.findViewById(R.id.imgView_play).performClick(); // a pause reports the play again
        collect.performClick();
        // The collected state is read from the resource the heart drawable was made from.
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.activity_novelplay_heart_collect);
        // A second player is built from the same intent; while paused it shows the 600000 ms as
        // 10:00.
        TextView total = Robolectric.buildActivity(NovelPlayActivity.class, next).setup().get().findViewById(R.id.txt_complete_time);
        waitFor(() -> "10:00".equals(total.getText().toString())); // reopened while paused: the chapter's 600 s

        MyFocusActivity collections = Robolectric.buildActivity(MyFocusActivity.class, mineMenu(main, "我的收藏")).setup().get();
        // The three tabs are checked in order left, center, right against their labels.
        int[] tabs = {R.id.txt_function_left, R.id.txt_function_center, R.id.txt_function_right};
        String[] labels = {"课程", "书籍", "讲师"};
        for (int i = 0; i < tabs.length; i++) assertEquals(labels[i], ((TextView) collections.findViewById(tabs[i])).getText().toString());
        collections.findViewById(R.id.txt_function_center).performClick();
        // The list exists only once the center (书籍) tab is shown, so both are awaited together.
        waitFor(() -> collections.findViewById(R.id.ptr_list) != null
                && rows(((PullToRefreshListView) collections.findViewById(R.id.ptr_list)).getRefreshableView()).contains("西游记"));
        ListView shelf = ((PullToRefreshListView) collections.findViewById(R.id.ptr_list)).getRefreshableView();
        // txt_play of the first book reads 1, the single play counted from the play and pause
        // above.
        assertEquals("1", ((TextView) shelf.getAdapter().getView(shelf.getHeaderViewsCount(), null, shelf).findViewById(R.id.txt_play)).getText().toString());

        ListenHistoryActivity history = Robolectric.buildActivity(ListenHistoryActivity.class, mineMenu(main, "我的历史")).setup().get();
        // txt_program is the books tab of the history screen.
        TextView books = history.findViewById(R.id.txt_program);
        assertEquals("书籍", books.getText().toString());
        books.performClick();
        waitFor(() -> history.findViewById(R.id.ptr_list) != null
                && rows(((PullToRefreshListView) history.findViewById(R.id.ptr_list)).getRefreshableView()).contains("西游记"));
    }

    /** J77: the book player's buffered bar follows what the streaming chapter has buffered, 1% and then all of it. */
    @Test
    public void bookPlayersBufferedBarFollowsTheStream() {
        login("13900000773");
        openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Same 10-minute media as above.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ControllerFacade.getAccountController().openUrl("app://book_chapters/detail?id=201");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        NovelPlayActivity player = Robolectric.buildActivity(NovelPlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(() -> AudioPlayManager.instance().isPlaying());
        android.widget.SeekBar bar = player.findViewById(R.id.seekBar);
        // onBufferingUpdate is called directly with a percentage.
        AudioPlayManager.instance().onBufferingUpdate(null, 1); // the platform's player reports the stream buffered
        // Secondary progress is max times the percentage over 100; with a max of 1000, 1% gives
        // 10, and 100% gives the full 1000 below.
        assertEquals(bar.getMax() / 100, bar.getSecondaryProgress());
        AudioPlayManager.instance().onBufferingUpdate(null, 100);
        assertEquals(bar.getMax(), bar.getSecondaryProgress());
    }

    /** J78: a lesson played in the classroom is listed in the listen history (我的 menu). */
    @Test
    public void playedLessonShowsInListenHistory() throws Exception {
        login("13900000781");
        String course = makeCourse("title", "粤语日常会话", "price", "0");
        String chapter = makeChapter(course, "第三课 点餐");
        CourseWaresB ware = new CourseWaresB();
        // A 60000 ms courseware whose 3-byte temp file only gives the player a path; its length
        // comes from the media info set below.
        ware.setAudio_time(60000);
        File audio = File.createTempFile("ware", ".mp3");
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        ware.setAudio_url(audio.getPath());
        AtomicReference<CourseWaresP> wareMade = new AtomicReference<>();
        // The teacher attaches the courseware to the chapter, and the callback's value shows it is
        // made.
        CourseApi.getInstance().createCourseWare(chapter, ware, new DataCallback<CourseWaresP>() {
            @Override
            public void dataCallback(CourseWaresP p) {
                wareMade.set(p);
            }
        });
        waitFor(() -> wareMade.get() != null);
        login("13900000782");
        // The player's media length matches the courseware's audio_time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ClassRoomActivity room = openClassroom(course, chapter, "第三课 点餐");
        room.findViewById(R.id.imgView_play).performClick();
        waitFor(() -> AudioPlayManager.instance().isPlaying());

        // The main screen is opened after playing, so the history is loaded once the play is
        // recorded.
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListenHistoryActivity history = Robolectric.buildActivity(ListenHistoryActivity.class, mineMenu(main, "我的历史")).setup().get();
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.ptr_listen_list)).getRefreshableView();
        waitFor(() -> rows(rows).contains("第三课 点餐"));
    }

    /** The main screen a test opened stops hearing the shared player when the test ends, as when the app's process ends. */
    @After
    public void leaveMain() {
        // Each resumed MainActivity is unregistered; the singleton would otherwise keep a finished
        // test's main screen listening.
        for (android.app.Activity open : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (open instanceof MainActivity) AudioPlayManager.instance().unRegLinstener((MainActivity) open);
        }
    }

    static String rows(Fragment page) {
        // The list id depends on the fragment's type; "" comes back while the view or the list is
        // missing.
        View list = page.getView() == null ? null : page.getView().findViewById(page instanceof MicrocultureFragment ? R.id.microculture_list : R.id.ptr_course_list);
        return list == null ? "" : rows(((PullToRefreshListView) list).getRefreshableView());
    }

    /** The texts of a list's rows, as its adapter makes them. */
    public static String rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Each row is built afresh with a null convertView and its texts flattened; the result is
        // List.toString, e.g. "[海报排版八讲, 五线谱入门]", so callers check substrings.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T child(HomeFragmentV22 home, Class<T> type) {
        // A breadth-first walk: children of added fragments are appended while indexing, and the
        // first of the type that is user-visible wins, so a pager's hidden pages are passed over.
        List<Fragment> all = new ArrayList<>(home.getChildFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i)) && all.get(i).getUserVisibleHint()) return (T) all.get(i);
            if (all.get(i).isAdded()) all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The logged-in teacher makes a course with the given fields (publish_at: now unless given); answers its id. */
    public static String makeCourse(String... fields) {
        List<NameValuePair> params = new ArrayList<>();
        // publish_at defaults to now in seconds; the given fields follow as name, value pairs and
        // must come in even numbers.
        params.add(new NameValuePair("publish_at", "" + System.currentTimeMillis() / 1000));
        for (int i = 0; i < fields.length; i += 2) params.add(new NameValuePair(fields[i], fields[i + 1]));
        AtomicReference<CoursesB> answer = new AtomicReference<>();
        CourseApi.getInstance().createCourse(params, new DataCallback<CoursesB>() {
            @Override
            public void dataCallback(CoursesB b) {
                answer.set(b);
            }
        });
        // Blocks until the server's answer, whose id is returned.
        waitFor(() -> answer.get() != null);
        return answer.get().getId();
    }

    /** The logged-in teacher adds a chapter to a course; answers its id. */
    static String makeChapter(String course, String title) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("course_id", course));
        params.add(new NameValuePair("title", title));
        AtomicReference<CoursesB> answer = new AtomicReference<>();
        // The chapter is made through loadCoursesByParams with course_id and title.
        CourseApi.getInstance().loadCoursesByParams(params, new DataCallback<CoursesB>() {
            @Override
            public void dataCallback(CoursesB b) {
                answer.set(b);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get().getId();
    }

    /** A chapter's classroom, as a course page opens it, once its title shows. */
    static ClassRoomActivity openClassroom(String course, String chapter, String title) {
        // The player service is created before the classroom opens.
        Robolectric.buildService(PlayerSeivice.class).create();
        BaseForm form = new BaseForm();
        form.setChapter_id(chapter);
        form.setCourse_id(course);
        ClassRoomActivity room = Robolectric.buildActivity(ClassRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassRoomActivity.class).putExtra("param", form)).setup().get();
        // The chapter's title in the top bar shows the classroom has loaded.
        waitFor(() -> title.contentEquals(((TextView) room.findViewById(R.id.txt_top_center)).getText()));
        return room;
    }

    static void clickText(View view, String text) {
        View hit = find(view, text);
        while (hit != null && !hit.hasOnClickListeners()) hit = (View) hit.getParent();
        // If the text is not found, hit is null and the test fails here.
        hit.performClick();
        // With a condition already true, waitFor skips its loop and only idles the main looper
        // once.
        waitFor(() -> true);
    }

    static View find(View view, String text) {
        // Depth-first and pre-order: the first TextView whose whole text equals the given one is
        // returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    static String id(Map<String, Object> record) {
        Object id = record.get("id");
        // Gson reads JSON numbers into a Map as Double, so 12.0 becomes "12"; a string id is
        // returned as it is.
        return id instanceof Number ? String.valueOf(((Number) id).intValue()) : (String) id;
    }

    /** Content no screen edits (categories, micro-trainings) is put on the stand-in as its operator would. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> post(String path, String form) throws Exception {
        // Setting doOutput makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.url") + path).openConnection();
        c.setDoOutput(true);
        // The logged-in session's sid is appended to the form, e.g. "name=乐理&code=music" gains
        // "&sid=" and the sid.
        c.getOutputStream().write((form + "&sid=" + RuntimeData.getInstance().getSid()).getBytes(StandardCharsets.UTF_8));
        return new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), Map.class);
    }
}
