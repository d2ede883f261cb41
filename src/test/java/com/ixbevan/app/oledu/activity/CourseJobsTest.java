package com.ixbevan.app.oledu.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.CourseApi;
import com.app.form.BaseForm;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.CoursesB;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses: open a teacher's course and collect it. */
@RunWith(StandInServerRunner.class)
public class CourseJobsTest {

    @Test
    public void openCourseAndCollectIt() {
        login("13900000201");
        String id = createCourse("Java 入门", "30");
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

        course.findViewById(R.id.rl_course_collection).performClick();
        waitFor(() -> "已收藏".equals(collection.getText().toString()));
        assertEquals("收藏成功", toast());
    }

    /** The logged-in teacher makes a single course through the app's course API; answers its id. */
    static String createCourse(String title, String price) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("title", title));
        params.add(new NameValuePair("price", price));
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
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    static void waitFor(BooleanSupplier done) {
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
