/*
 * Runs one question-and-reply round trip across three screens, switching accounts with login
 * before each phase so that each step acts as the account that owns it. The first account creates
 * a course and a chapter through make. The second asks in the classroom. The first answers from
 * the course-messages screen it reaches through openUrl. The second then reads the reply in its
 * own questions list and in a reopened classroom. Every helper blocks on waitFor, which idles the
 * main looper between short sleeps so that callbacks and posted UI work can run before each check.
 */
package com.ixbevan.app.oledu.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.CourseApi;
import com.app.form.BaseForm;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.CoursesB;
import com.app.service.PlayerSeivice;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J76 (my questions): a student's question from the classroom, the teacher's reply, the student reading it. */
@RunWith(StandInServerRunner.class)
public class CourseMessageJobsTest {

    /**
     * The chapter is created with the course's id, so the classroom form can name both. The
     * question and reply strings typed in later are the exact values asserted on the other
     * screens.
     */
    @Test
    public void studentSeesTeacherReplyToClassroomQuestion() {
        login("13900000401");
        String course = make(false, "title", "吉他入门", "price", "0");
        String chapter = make(true, "course_id", course, "title", "第一课 和弦");

        login("13900000402");
        // The player service is created before the classroom is built, so it already exists when
        // the room starts.
        Robolectric.buildService(PlayerSeivice.class).create();
        BaseForm form = new BaseForm();
        form.setChapter_id(chapter);
        form.setCourse_id(course);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassRoomActivity.class).putExtra("param", form);
        ClassRoomActivity room = Robolectric.buildActivity(ClassRoomActivity.class, intent).setup().get();
        // Typing waits until the top title shows the chapter's title, which means the room's data
        // has loaded.
        waitFor(() -> "第一课 和弦".equals(((TextView) room.findViewById(R.id.txt_top_center)).getText().toString()));
        ((EditText) room.findViewById(R.id.edt_ask)).setText("C 和弦怎么按？");
        room.findViewById(R.id.txt_ask).performClick();
        waitFor(() -> room.findViewById(R.id.layout_message).getVisibility() == View.VISIBLE);

        login("13900000401");
        // openUrl is not called from an activity, so the started intent is read from the
        // application's shadow rather than an activity's.
        ControllerFacade.getAccountController().openUrl("app://messages/course?course_id=" + course);
        StudentQuestionsActivity teacher = Robolectric.buildActivity(StudentQuestionsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ExpandableListView asked = ((PullToRefreshExpandableListView) teacher.findViewById(R.id.ptr_questions_list)).getRefreshableView();
        // The adapter can still be null before the first load, so it is null-checked; a group
        // count of exactly 1 means the one question asked above.
        waitFor(() -> asked.getExpandableListAdapter() != null && asked.getExpandableListAdapter().getGroupCount() == 1);
        // Passing a null convertView makes the adapter inflate a fresh group row, so it can be
        // read and clicked outside the list.
        View question = asked.getExpandableListAdapter().getGroupView(0, false, null, asked);
        assertEquals("C 和弦怎么按？", ((TextView) question.findViewById(R.id.txt_student_question)).getText().toString());
        question.findViewById(R.id.txt_student_question_noreply).performClick();
        ((EditText) teacher.findViewById(R.id.edit_myquestions_reply)).setText("食指按二弦一品");
        teacher.findViewById(R.id.txt_myquestions_reply).performClick();
        // The reply shows as a child under group 0, so one child means it was saved and reloaded.
        waitFor(() -> asked.getExpandableListAdapter().getChildrenCount(0) == 1);

        login("13900000402");
        // The original room is still alive, so its message layout opens the student's list through
        // the room's own next started intent.
        room.findViewById(R.id.layout_message).performClick();
        PersonalQuestionsActivity mine = Robolectric.buildActivity(PersonalQuestionsActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        ExpandableListAdapter list = ((PullToRefreshExpandableListView) mine.findViewById(R.id.ptr_courses_questions_list))
                .getRefreshableView().getExpandableListAdapter();
        // The adapter reference is taken once; the wait re-reads its counts, expecting one
        // question with one reply.
        waitFor(() -> list.getGroupCount() == 1 && list.getChildrenCount(0) == 1);
        View reply = list.getChildView(0, 0, true, null, null);
        assertEquals("食指按二弦一品", ((TextView) reply.findViewById(R.id.txt_student_teacher_reply)).getText().toString());

        // The classroom, opened again, lists the question with the reply (below the list's and the room's headers).
        ClassRoomActivity again = Robolectric.buildActivity(ClassRoomActivity.class, intent).setup().get();
        ListView messages = ((PullToRefreshListView) again.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // Headers take positions 0 and 1, so a count of exactly 3 means a single message row at
        // position 2.
        waitFor(() -> messages.getAdapter().getCount() == 3);
        View row = messages.getAdapter().getView(2, null, messages);
        // trim drops any padding the row adds around the question and reply text.
        assertEquals("C 和弦怎么按？", ((TextView) row.findViewById(R.id.txt_problem)).getText().toString().trim());
        assertEquals("食指按二弦一品", ((TextView) row.findViewById(R.id.txt_response)).getText().toString().trim());
    }

    /** The logged-in teacher makes a course (or a chapter of one) through the app's course API; answers its id. */
    private static String make(boolean chapter, String... fields) {
        // fields is read as key, value pairs: ("course_id", "7", "title", "x") gives two pairs. An
        // odd count throws on fields[i + 1].
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < fields.length; i += 2) params.add(new NameValuePair(fields[i], fields[i + 1]));
        AtomicReference<CoursesB> answer = new AtomicReference<>();
        DataCallback<CoursesB> done = new DataCallback<CoursesB>() {
            @Override
            public void dataCallback(CoursesB b) {
                answer.set(b);
            }
        };
        // With chapter true the params go to loadCoursesByParams; otherwise they go to
        // createCourse.
        if (chapter) CourseApi.getInstance().loadCoursesByParams(params, done);
        else CourseApi.getInstance().createCourse(params, done);
        // A callback that delivers null never satisfies the wait, so the caller fails with "timed
        // out" instead of getting an id.
        waitFor(() -> answer.get() != null);
        return answer.get().getId();
    }

    /**
     * Returns only after the login callback hands back a non-null result; a null result fails the
     * wait.
     */
    private static void login(String mobile) {
        AtomicReference<UserDetailP> answer = new AtomicReference<>();
        ControllerFacade.getFansController().loginByPassword(mobile, "123456", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                answer.set(p);
            }
        });
        waitFor(() -> answer.get() != null);
    }

    /**
     * At most 100 rounds of a main-looper idle plus a 50 ms sleep, about 5 seconds. An interrupt
     * ends the loop early, and a last idle and check always run before the assertion.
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
