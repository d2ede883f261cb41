/*
 * Robolectric tests of a course page against the test server: open and collect, evaluate, apply,
 * report, chapters, and a teacher's page and follows. A typical test logs in as a teacher, makes a
 * course through CourseApi, logs in as another user and opens CourseActivity with a BaseForm under
 * the "param" extra. Screens reached from it are built from the intents it started. Each
 * asynchronous answer is awaited with waitFor, which idles the main looper between short sleeps.
 * login, waitFor, toast, openCourse and createCourse are shared with other tests.
 */
package com.ixbevan.app.oledu.activity;

import com.jalvirio.activity.OrderJobsTest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.CourseApi;
import com.app.form.BaseForm;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.CoursesB;
import com.app.utils.AppUtils;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses: open a teacher's course and collect it; apply for one not yet open; evaluate it; report it; a series course's chapters. */
@RunWith(StandInServerRunner.class)
public class CourseJobsTest {

    @Test
    public void openCourseAndCollectIt() {
        login("13900000201");
        String id = createCourse("Java 入门", "30");
        // The viewer differs from the course's maker.
        login("13900000202");

        BaseForm form = new BaseForm();
        form.setId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class).putExtra("param", form);
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        TextView title = course.findViewById(R.id.txt_title);
        waitFor(() -> title.getText().toString().contains("Java 入门"));
        assertEquals("\u00a530", ((TextView) course.findViewById(R.id.txt_price)).getText().toString());
        TextView collection = course.findViewById(R.id.txt_course_collection);
        assertEquals("收藏", collection.getText().toString());

        OrderJobsTest.tapCentre(collection); // the row is tapped on its word
        // The label changes only after the server accepts the collect.
        waitFor(() -> "已收藏".equals(collection.getText().toString()));
        assertEquals("收藏成功", toast());
    }

    @Test
    public void evaluateCourseAndSeeItListed() {
        login("13900000203");
        String id = createCourse("Python 入门", "0");
        login("13900000204");
        CourseActivity course = openCourse(id);
        course.findViewById(R.id.ll_evaluation_click).performClick();
        EvaluationListActivity list = Robolectric.buildActivity(EvaluationListActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.txt_evalist_submit).performClick();
        // The evaluation form is started for a result, and its intent is kept to deliver that
        // result below.
        Intent write = shadowOf(list).getNextStartedActivityForResult().intent;
        CourseEvaluationActivity eva = Robolectric.buildActivity(CourseEvaluationActivity.class, write).setup().get();
        ((TextView) eva.findViewById(R.id.edit_courseeva_introduction)).setText("讲得清楚");
        View stars = eva.findViewById(R.id.rb_courseeva_score);
        // A down event at 70% of the bar's width sets the stars that the course page later shows
        // as 4.0分.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.7f, 5, 0));
        eva.findViewById(R.id.txt_courseeva_submit).performClick();
        // The form finishes once its submit has been accepted.
        waitFor(eva::isFinishing);
        // Robolectric does not hand the result back by itself, so the list receives it here and
        // reloads.
        shadowOf(list).receiveResult(write, Activity.RESULT_OK, shadowOf(eva).getResultIntent());
        ListView rows = list.findViewById(R.id.ptr_evaluation_list).findViewById(android.R.id.list);
        // Position 1 holds the count header after the list's own header; position 2 the first
        // evaluation.
        assertEquals("1条评论", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.txt_evalist_headnum)).getText().toString());
        assertEquals("讲得清楚", ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.txt_evaluation_subcontent)).getText().toString());

        // The score is read from a fresh course page, loaded after the evaluation.
        TextView score = openCourse(id).findViewById(R.id.txt_evalist_headscore);
        assertEquals("4.0分", score.getText().toString());
    }

    /** J72: the served free course not yet open offers 报名课程; once applied, its page shows the start date, greyed. */
    @Test
    public void applyForCourseNotYetOpen() {
        login("13900000215");
        String id = "3"; // 理财规划入门 of the stand-in's catalogue (微课 三分钟读懂理财), open days after its start
        TextView apply = openCourse(id).findViewById(R.id.btn_buy);
        assertEquals("报名课程", apply.getText().toString());
        apply.performClick();
        // Applying answers with a toast, awaited before its text is read.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("报名课程成功", toast());

        TextView applied = openCourse(id).findViewById(R.id.btn_buy);
        String shown = applied.getText().toString(); // the start, a date to come ("yyyy-MM-dd HH:mm" sorts as time)
        // formatDateTime takes seconds; a start later than now formats to a string that compares
        // greater.
        assertTrue(shown, shown.endsWith("开课") && shown.compareTo(AppUtils.formatDateTime(System.currentTimeMillis() / 1000)) > 0);
        assertFalse(applied.isEnabled());
    }

    @Test
    public void reportCourse() {
        login("13900000205");
        String id = createCourse("Go 入门", "0");
        login("13900000206");
        CourseActivity course = openCourse(id);
        course.findViewById(R.id.imgView_report).performClick();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().get();
        // The type picker opens once the report types have come.
        waitFor(() -> report.findViewById(R.id.ll_report).performClick() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_ok) != null); // not the course page's progress dialog
        // Confirming the picker puts the chosen type into txt_report_title.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_ok).performClick();
        assertEquals("内容违规", ((TextView) report.findViewById(R.id.txt_report_title)).getText().toString());
        ((TextView) report.findViewById(R.id.edt_report_content)).setText("广告");
        // On this screen btn_buy submits the report.
        report.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("举报成功！", toast());
    }

    @Test
    public void seriesCourseListsItsChapters() {
        login("13900000207");
        String id = createCourse("Kotlin 系列", "0");
        List<NameValuePair> chapter = new ArrayList<>();
        chapter.add(new NameValuePair("course_id", id));
        chapter.add(new NameValuePair("title", "第一章 变量"));
        AtomicReference<CoursesB> made = new AtomicReference<>();
        // The chapter is made through loadCoursesByParams with course_id and title.
        CourseApi.getInstance().loadCoursesByParams(chapter, new DataCallback<CoursesB>() {
            @Override
            public void dataCallback(CoursesB b) {
                made.set(b);
            }
        });
        waitFor(() -> made.get() != null);
        login("13900000208");
        CourseActivity course = openCourse(id);
        course.findViewById(R.id.layout_view_more).performClick();
        StuChapterListActivity chapters = Robolectric.buildActivity(StuChapterListActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().get();
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) chapters.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // More than one row means the chapter arrived beyond the header; it is at position 1.
        waitFor(() -> rows.getAdapter().getCount() > 1);
        assertEquals("第一章 变量", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_course_title)).getText().toString());
    }

    /** J72: a served course's teacher opens their page with their courses; following them lists them in my follows. */
    @Test
    public void followTeacherFromTheirPageAndSeeThemInMyFollows() {
        login("13900000210");
        CourseActivity course = openCourse("1"); // 基金定投入门, served
        course.findViewById(R.id.imgView_avatar).performClick();
        TeacherHomeActivity home = Robolectric.buildActivity(TeacherHomeActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().get();
        TextView name = home.findViewById(R.id.txt_teacherhome_name);
        TextView single = home.findViewById(R.id.txt_teacherhome_singlecourse_titleone);
        // The name and the first single course load separately, so both are awaited.
        waitFor(() -> "小白老师".equals(name.getText().toString()) && "基金定投入门".equals(single.getText().toString()));
        home.findViewById(R.id.li_teacherhome_singlemore).performClick(); // 全部单课: the teacher's single courses
        TeacherSingleListActivity all = Robolectric.buildActivity(TeacherSingleListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView courses = ((com.handmark.pulltorefresh.library.PullToRefreshListView) all.findViewById(R.id.ptr_teacher_course_list)).getRefreshableView();
        // Positions 1 and 2 hold the two single courses.
        waitFor(() -> courses.getAdapter().getCount() == 3); // below the list's header
        assertEquals("基金定投入门", ((TextView) courses.getAdapter().getView(1, null, courses).findViewById(R.id.txt_teacher_series_title)).getText().toString());
        assertEquals("理财规划入门", ((TextView) courses.getAdapter().getView(2, null, courses).findViewById(R.id.txt_teacher_series_title)).getText().toString());
        TextView follow = home.findViewById(R.id.txt_teacherhome_attention);
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        // The count reads 1 after the follow.
        assertEquals("1 粉丝", ((TextView) home.findViewById(R.id.txt_teacherhome_num)).getText().toString());

        MyFocusActivity focus = Robolectric.setupActivity(MyFocusActivity.class);
        // The right tab lists followed teachers.
        focus.findViewById(R.id.txt_function_right).performClick();
        waitFor(() -> focus.findViewById(R.id.ptr_focus_list) != null);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) focus.findViewById(R.id.ptr_focus_list)).getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() > 1);
        // The followed teacher's name must match the one on their page.
        assertEquals(name.getText().toString(), ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.txt_focus_title)).getText().toString());
    }

    /** J72: 全部单课 tapped while the teacher's page is still loading opens the teacher's single courses. */
    @Test
    public void teacherSingleCoursesOpenBeforeTheirPageLoads() {
        login("13900000218");
        CourseActivity course = openCourse("1");
        course.findViewById(R.id.imgView_avatar).performClick();
        TeacherHomeActivity home = Robolectric.buildActivity(TeacherHomeActivity.class,
                shadowOf(course).getNextStartedActivity()).create().get(); // its answers not yet in
        home.findViewById(R.id.li_teacherhome_singlemore).performClick();
        TeacherSingleListActivity all = Robolectric.buildActivity(TeacherSingleListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView courses = ((com.handmark.pulltorefresh.library.PullToRefreshListView) all.findViewById(R.id.ptr_teacher_course_list)).getRefreshableView();
        // The list still fills with the header and the teacher's two courses.
        waitFor(() -> courses.getAdapter().getCount() == 3);
    }

    static CourseActivity openCourse(String id) {
        BaseForm form = new BaseForm();
        form.setId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class).putExtra("param", form);
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        TextView title = course.findViewById(R.id.txt_title);
        // Any title text means the course's details have arrived.
        waitFor(() -> title.getText().length() > 0);
        return course;
    }

    /** The logged-in teacher makes a single course through the app's course API; answers its id. */
    static String createCourse(String title, String price) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("title", title));
        params.add(new NameValuePair("price", price));
        // publish_at is now in seconds.
        params.add(new NameValuePair("publish_at", "" + System.currentTimeMillis() / 1000));
        AtomicReference<CoursesB> answer = new AtomicReference<>();
        CourseApi.getInstance().createCourse(params, new DataCallback<CoursesB>() {
            @Override
            public void dataCallback(CoursesB b) {
                answer.set(b);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get().getId();
    }

    static void login(String mobile) {
        AtomicReference<UserDetailP> answer = new AtomicReference<>();
        // Every test user shares the password 123456; the callback's arrival ends the wait.
        ControllerFacade.getFansController().loginByPassword(mobile, "123456", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                answer.set(p);
            }
        });
        waitFor(() -> answer.get() != null);
    }

    /** The text of the last toast (the app's toasts are custom views). */
    static String toast() {
        // The app's toast is a custom view, so the message is read from its txt_toast_message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    static void waitFor(BooleanSupplier done) {
        // Up to 100 rounds of idling the main looper and sleeping 50 ms, about 5 seconds, give
        // background answers time to reach the looper.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the waiting early; the final check still decides.
                break;
            }
        }
        // A last idle runs callbacks posted during the final sleep before the condition is judged.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
