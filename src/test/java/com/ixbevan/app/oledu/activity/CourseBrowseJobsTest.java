/*
 * Tests course search and classroom playback, reusing CourseJobsTest's static helpers and
 * StartJobsTest.openMain. The search test creates two courses and a series whose titles share a
 * keyword, plus one course without it. It then checks the result list first in the course tab and
 * then in the series tab. The playback test opens the home screen first, so that its play widget
 * exists. It makes Robolectric's media player report a 5000 ms length for every source, enters a
 * catalogue course's classroom and follows the playing lesson through AudioPlayManager, the
 * notification and the widget.
 */
package com.ixbevan.app.oledu.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.app.controller.DataCallback;
import com.app.controller.api.CourseApi;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.bean.CoursesB;
import com.app.service.AudioPlayManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.ixbevan.app.oledu.activity.CourseJobsTest.createCourse;
import static com.ixbevan.app.oledu.activity.CourseJobsTest.login;
import static com.ixbevan.app.oledu.activity.CourseJobsTest.openCourse;
import static com.ixbevan.app.oledu.activity.CourseJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses: find a course by search, and enter a free course's classroom from its page and listen to its lesson. */
@RunWith(StandInServerRunner.class)
public class CourseBrowseJobsTest {

    @Test
    public void searchShowsCreatedCoursesByType() throws Exception {
        login("13900000211");
        createCourse("听力训练营 基础", "10");
        createSeries("听力训练营 进阶");
        // This title lacks the search keyword, so it must not appear in the results.
        createCourse("摄影入门", "10");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("听力训练营");
        // Searches in the course tab first.
        search.findViewById(R.id.tv_search_course).performClick();
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.ptr_search_result)).getRefreshableView();
        waitFor(() -> search.findViewById(R.id.layout_search_result).getVisibility() == View.VISIBLE);
        // The course tab must list exactly two data rows after its headers.
        assertEquals(rows.getHeaderViewsCount() + 2, rows.getAdapter().getCount());

        // Switching to the series tab reloads the list; the wait lasts until exactly one data row
        // remains.
        search.findViewById(R.id.layout_search_series).performClick();
        waitFor(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 1);
        // Builds the first data row's view straight from the adapter to read its fields.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // The shown title may have text before the series' title, so only its end has to match.
        assertTrue(((TextView) row.findViewById(R.id.tv_search_title)).getText().toString().endsWith("听力训练营 进阶"));
        // The update field must be visible on this series row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_search_update).getVisibility());
    }

    /** J72/J74: a new user enters a served free course's classroom from its page and listens to its lesson; the home screen's play widget (and the notification) carry the lesson, and the widget reopens its classroom. */
    @Test
    public void chapterOpensInClassroomAndPlays() throws Exception {
        login("13900000213");
        // The home screen is opened before playback so its float widget exists. openMain also
        // registers the player service's binding.
        MainActivity home = com.ixbevan.app.oledu.StartJobsTest.openMain(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
        // Every source reports a 5000 ms length and no preparation delay, so playback can start
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        CourseActivity page = openCourse("1"); // 基金定投入门 of the stand-in's catalogue
        TextView enter = page.findViewById(R.id.btn_buy);
        assertEquals("进入课程", enter.getText().toString());
        enter.performClick();
        // The classroom is built from the intent the course page started.
        ClassRoomActivity room = Robolectric.buildActivity(ClassRoomActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        TextView title = room.findViewById(R.id.txt_top_center);
        // The title shows the first chapter once the classroom has loaded it.
        waitFor(() -> "第一讲 什么是定投".equals(title.getText().toString()));

        room.findViewById(R.id.imgView_play).performClick();
        AudioPlayManager player = AudioPlayManager.instance();
        // Playback state is read from the AudioPlayManager singleton, not from the activity.
        waitFor(() -> player.isPlaying());
        assertEquals("601", player.getCurrentPlayInfo().getId()); // its served courseware

        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The notification is looked up by Notifier.NOTIFICATION_ID. Its RemoteViews are inflated
        // into a throwaway FrameLayout so the title can be read.
        android.app.Notification shown = shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getNotification(com.app.service.Notifier.NOTIFICATION_ID);
        assertEquals("第一讲 什么是定投", ((TextView) shown.contentView.apply(app, new android.widget.FrameLayout(app)).findViewById(com.app.baseproduct.R.id.title)).getText().toString());
        com.jalvirio.activity.OrderJobsTest.tapCentre(home.findViewById(R.id.floatwidgt)); // back home, the lesson's widget
        // The widget's tap must start the classroom from the home activity.
        ClassRoomActivity again = Robolectric.buildActivity(ClassRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> "第一讲 什么是定投".equals(((TextView) again.findViewById(R.id.txt_top_center)).getText().toString()));
        // Reopening the classroom must leave the lesson playing.
        assertTrue(player.isPlaying());
    }

    /** The logged-in teacher makes a series course (one that plans a chapter count). */
    private static void createSeries(String title) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("title", title));
        params.add(new NameValuePair("chapter_num", "5"));
        params.add(new NameValuePair("publish_at", "" + System.currentTimeMillis() / 1000));
        AtomicReference<CoursesB> answer = new AtomicReference<>();
        // The result is only waited for; a null answer leaves the reference empty, and waitFor
        // then fails.
        CourseApi.getInstance().createCourse(params, new DataCallback<CoursesB>() {
            @Override
            public void dataCallback(CoursesB b) {
                answer.set(b);
            }
        });
        waitFor(() -> answer.get() != null);
    }
}
