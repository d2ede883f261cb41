package com.ixbevan.app.oledu.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.CourseApi;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.CoursesB;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.fragment.AnswerDetailFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q&A: a teacher's answer to a question shows on the question's detail screen, where the asker likes it. */
@RunWith(StandInServerRunner.class)
public class AnswerJobsTest {

    /** The teacher who answered the question opened by answerPage. */
    private UserDetailP teacher;

    @Test
    public void teacherAnswerShowsOnDetailAndIsLiked() {
        // Each test passes its own pair of mobile numbers, question and course title.
        AnswerDetailFragment page = answerPage("13900000801", "13900000802", "怎样做好工作汇报？", "工作汇报技巧");
        // The pull-to-refresh widget wraps a plain ListView; getRefreshableView returns the list
        // that holds the header and data rows.
        ListView answerView = ((PullToRefreshListView) page.getView().findViewById(R.id.ptr_koalaquedetails_list)).getRefreshableView();
        assertEquals("怎样做好工作汇报？", text(page, R.id.txt_koaladetails_headtitle));
        assertEquals(teacher.getNickname(), text(page, R.id.txt_koaladetails_headname));
        assertEquals("先讲结论，再讲过程。", text(page, R.id.txt_koaladetails_headcontent));
        // The count line must reflect the single answer posted by answerPage.
        assertEquals("共1个回答", text(page, R.id.txt_koaladetails_num));
        // Rows before getHeaderViewsCount() are headers, so the first data item sits at that
        // index, and it must be the course the teacher recommended.
        assertEquals("工作汇报技巧", ((CoursesB) answerView.getItemAtPosition(answerView.getHeaderViewsCount())).getTitle());
        // The like count starts at zero, before the asker likes.
        assertEquals("0", text(page, R.id.txt_koaladetails_headnum));

        page.getView().findViewById(R.id.li_koaladetails_like).performClick();
        waitFor(() -> "1".equals(text(page, R.id.txt_koaladetails_headnum)));
        assertTrue(page.getView().findViewById(R.id.imgView_koaladetails_headlike).isSelected());
        // The toast uses a custom view, so its message is read from that view's txt_toast_message.
        assertEquals("点赞成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString());
    }

    /** J76: the answer's course list pulled up at its end asks for more, and tells that it is the last page. */
    @Test
    public void answerCoursesPulledUpAtTheirEndTellTheLastPage() {
        AnswerDetailFragment page = answerPage("13900000803", "13900000804", "孩子晚上几点睡合适？", "作息习惯养成");
        PullToRefreshListView list = page.getView().findViewById(R.id.ptr_koalaquedetails_list);
        // Four synthetic touch events at x = 100: down at y = 500, moves to 300 and 100, up at
        // 100. Together they form a 400-pixel upward drag, which the list takes as a pull-up at
        // its end.
        for (int[] at : new int[][]{{MotionEvent.ACTION_DOWN, 500}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, at[0], 100, at[1], 0));
        }
        // The drag must already have started a load, before the looper runs.
        assertTrue(list.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the last page's loading ends after 200 ms
        // Once the delayed work has run, the list must have left the refreshing state and shown
        // the last-page toast.
        assertTrue(!list.isRefreshing());
        assertEquals("已经是最后一页了", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString());
    }

    /** The asker asks a question, the teacher answers it recommending a new course, and the asker opens the answer's page. */
    private AnswerDetailFragment answerPage(String asker, String teacherMobile, String question, String course) {
        // The question has to belong to the asker's session, so the login comes first.
        login(asker);
        AtomicReference<ProductListP> asked = new AtomicReference<>();
        CourseApi.getInstance().askQuestion("1", "12", question, callback(asked));
        waitFor(() -> asked.get() != null);

        // The teacher answers (the server's own answering, which no app screen calls) and recommends a course.
        teacher = login(teacherMobile);
        // Created while logged in as the teacher, so the course belongs to the teacher.
        String courseId = createCourse(course);
        AtomicReference<ProductListP> questions = new AtomicReference<>();
        // With a null first argument the list is loaded unfiltered, and its first question is the
        // one that gets answered.
        CourseApi.getInstance().loadQuestions(null, callback(questions));
        waitFor(() -> questions.get() != null);
        List<NameValuePair> answer = new ArrayList<>();
        // The answer is sent as form pairs: the question's id, the answer text and the recommended
        // course's id.
        answer.add(new NameValuePair("question_id", questions.get().getQuestions().get(0).getId()));
        answer.add(new NameValuePair("content", "先讲结论，再讲过程。"));
        answer.add(new NameValuePair("course_id", courseId));
        AtomicReference<GeneralResultP> answered = new AtomicReference<>();
        // Posts to the URL that RuntimeData builds from the path, with a generic result type; only
        // the arrival of an answer is awaited.
        HTTPCaller.Instance().post(GeneralResultP.class, RuntimeData.getInstance().getURL("/kapi/answers"), answer, callback(answered));
        waitFor(() -> answered.get() != null);

        // Switches back to the asker, so the detail screen is opened and liked under the asker's
        // session.
        login(asker);
        KoalaQuestionActivity list = Robolectric.buildActivity(KoalaQuestionActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ptr_koalaquestion_list)).getRefreshableView();
        // Waits until the list holds at least one data row beyond its headers.
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        int first = rows.getHeaderViewsCount();
        // Clicks the first data row with its view, position and id, as a tap would; the detail
        // intent is then read from the list activity's shadow.
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, rows.getItemIdAtPosition(first));
        Intent next = shadowOf(list).getNextStartedActivity();
        KoalaQueDetailsActivity detail = Robolectric.buildActivity(KoalaQueDetailsActivity.class, next).setup().get();
        ViewPager pages = detail.findViewById(R.id.mViewPager);
        // The pager's adapter is checked for exactly one page before that page is taken.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
        // Takes the adapter's first item, then waits for that fragment's view to exist.
        AnswerDetailFragment page = (AnswerDetailFragment) ((KoalaQueDetailsActivity.QuestionPagerAdapter) pages.getAdapter()).getItem(0);
        waitFor(() -> page.getView() != null);
        ListView answerView = ((PullToRefreshListView) page.getView().findViewById(R.id.ptr_koalaquedetails_list)).getRefreshableView();
        // The page counts as ready when exactly one answer row follows the headers.
        waitFor(() -> answerView.getAdapter().getCount() == answerView.getHeaderViewsCount() + 1);
        return page;
    }

    /**
     * Throws if the fragment has no view yet or the id names something other than a TextView.
     */
    private static String text(AnswerDetailFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Bridges the app's DataCallback to an AtomicReference. A null result leaves the reference
     * empty, so the waiting caller times out.
     */
    private static <T> DataCallback<T> callback(AtomicReference<T> into) {
        return new DataCallback<T>() {
            @Override
            public void dataCallback(T t) {
                into.set(t);
            }
        };
    }

    /** The logged-in teacher makes a single course through the app's course API; answers its id. */
    private static String createCourse(String title) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("title", title));
        params.add(new NameValuePair("price", "0"));
        // The publish time is the current time in whole seconds since the epoch.
        params.add(new NameValuePair("publish_at", "" + System.currentTimeMillis() / 1000));
        AtomicReference<CoursesB> answer = new AtomicReference<>();
        CourseApi.getInstance().createCourse(params, callback(answer));
        waitFor(() -> answer.get() != null);
        // The created course's id, used as the answer's course_id.
        return answer.get().getId();
    }

    private static UserDetailP login(String mobile) {
        AtomicReference<UserDetailP> answer = new AtomicReference<>();
        // Every mobile number in these tests logs in with the same password.
        ControllerFacade.getFansController().loginByPassword(mobile, "123456", callback(answer));
        waitFor(() -> answer.get() != null);
        // Unlike StartJobsTest.logIn, this does not check isErrorNone, so an error answer is
        // returned as is.
        return answer.get();
    }

    /**
     * The same loop as StartJobsTest.await (up to 100 rounds, 50 ms apart), but it fails with
     * "timed out" instead of returning false.
     */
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
        assertTrue("timed out", done.getAsBoolean());
    }
}
