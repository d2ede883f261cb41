/*
 * Drives two course scenarios end to end. The first has a buyer on a course with a group price try
 * group-buy, share, a WeChat pay link and the group invite. The second has a teacher edit a course
 * title from its preview screen. Courses come from CourseHomeJobsTest.makeCourse under the
 * logged-in teacher account. View texts come from StartJobsTest.texts, and touches at a view's
 * centre from OrderJobsTest.tapCentre. login and waitFor match the helpers in the other job tests:
 * each blocks by idling the main looper until a condition holds or about 5 seconds pass.
 */
package com.ixbevan.app.oledu.activity;

import com.jalvirio.activity.OrderJobsTest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.app.activity.WebActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.BaseForm;
import com.app.model.form.WebForm;
import com.app.model.protocol.UserDetailP;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.ixbevan.app.oledu.StartJobsTest.texts;
import static com.ixbevan.app.oledu.activity.CourseHomeJobsTest.makeCourse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses: group-buy and share a course; the teacher's course editing; questions; audio books. */
@RunWith(StandInServerRunner.class)
public class CourseMoreJobsTest {

    /**
     * J73: a paid course with a group price offers both; group-buy goes to the pay page; sharing's 复制链接, tapped
     * where it shows, copies its link; the pay page's WeChat link (unpaid) holds my place in a new group, which the
     * course then invites friends to.
     */
    @Test
    public void groupBuyGoesToPayAndShareCopiesLink() throws Exception {
        // The course is made by one account and bought by another, so the buyer is logged in only
        // after makeCourse returns.
        login("13900000301");
        // Price 30 with commission_rate 10 is what the share title's 每单可赚3元 is checked against:
        // 10% of 30 is 3. The group price 20 is the ￥20 shown beside ￥30.
        String id = makeCourse("title", "Kotlin 实战", "price", "30", "spell_course_price", "20", "commission_rate", "10");
        login("13900000302");

        BaseForm form = new BaseForm();
        form.setId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class).putExtra("param", form);
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        View groupBuy = course.findViewById(R.id.ll_course_fight_class);
        // The group-buy row becomes visible only once the course has loaded, so the price texts
        // are read after it shows.
        waitFor(() -> groupBuy.isShown());
        assertEquals("￥20", ((TextView) course.findViewById(R.id.txt_course_fight_class)).getText().toString());
        assertEquals("￥30", ((TextView) course.findViewById(R.id.txt_course_price)).getText().toString());

        groupBuy.performClick();
        Intent pay = shadowOf(course).getNextStartedActivity();
        // The pay intent carries a WebForm whose URL names activity_type=2 and this course's id.
        // The same intent is reused below to open the pay page.
        assertTrue(((WebForm) pay.getSerializableExtra("param")).getUrl().contains("/km/money_histories/pay?activity_type=2&course_id=" + id));

        course.findViewById(R.id.imgView_classroom_share).performClick();
        // The share dialog is the latest one shown; its title is filled in later, hence the wait
        // on its text.
        Dialog share = ShadowDialog.getLatestDialog();
        TextView title = share.findViewById(R.id.tv_share_title);
        waitFor(() -> "分享课程，每单可赚3元".equals(title.getText().toString()));
        TextView copy = share.findViewById(R.id.tv_copy_link); // 复制链接, tapped where it shows
        assertEquals("复制链接", copy.getText().toString());
        OrderJobsTest.tapCentre(copy);
        ClipboardManager clip = (ClipboardManager) course.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must hold the course's detail link with its id.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("/m/courses/detail?id=" + id));

        // The pay page is built from the intent that group-buy started, not from a new one.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, pay).setup().get();
        com.tencent.smtt.sdk.WebView view = page.findViewById(R.id.cwebview_main);
        waitFor(() -> view.getUrl() != null);
        // A hidden network-error button means the page load was not reported as failed.
        assertTrue(!page.findViewById(R.id.btn_network_error).isShown());
        // (Robolectric's web view fetches no page: read the one it was given as served.)
        String html = new String(new URL(view.getUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Kotlin 实战") && html.contains("拼课价 ¥20"));
        // The capture group takes the first href containing payment_type=weixin, without its
        // quotes, so it can be passed on as a URL.
        Matcher weixin = Pattern.compile("href=\"([^\"]*payment_type=weixin[^\"]*)\"").matcher(html);
        assertTrue(html, weixin.find());
        android.webkit.WebView engine = (android.webkit.WebView) view.getView();
        // Calling the web view client's shouldOverrideUrlLoading acts out a tap on the link; true
        // means the app takes over that URL instead of the engine.
        assertTrue(shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, weixin.group(1)));
        // The web view then moves to the payment result page, which holds the buyer's place in a
        // new group.
        waitFor(() -> view.getUrl().contains("/m/payments/result"));

        // Reopening the course with the same intent shows the joined state: the group row's title
        // becomes the invite text.
        CourseActivity again = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        TextView invite = again.findViewById(R.id.txt_course_fight_class_title);
        waitFor(() -> "点击邀请好友拼课".contentEquals(invite.getText()));
        again.findViewById(R.id.ll_course_fight_class).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        // After joining, the group row starts SpellBuyCourseActivity rather than the pay page.
        assertEquals(SpellBuyCourseActivity.class.getName(), next.getComponent().getClassName());
        SpellBuyCourseActivity group = Robolectric.buildActivity(SpellBuyCourseActivity.class, next).setup().get();
        // The group page's visible texts, collected from its decor view, must include the
        // remaining-members message.
        waitFor(() -> texts(group.getWindow().getDecorView()).contains("还差2人即可拼课成功，赶紧邀请好友一起上课~"));
    }

    /** J75: the teacher previews a course (app://teachers/course_detail), edits its title and sees it saved. */
    @Test
    public void teacherEditsCourseInPreview() {
        // setId gets the id parsed to an int here, and type 1 is set on the form before the
        // preview opens.
        login("13900000303");
        String id = makeCourse("title", "声乐基础课", "price", "0");
        BaseForm form = new BaseForm();
        form.setId(Integer.parseInt(id));
        form.setType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePreviewActivity.class).putExtra("param", form);
        // The controller is kept so the preview's lifecycle can be driven again after the edit.
        ActivityController<CoursePreviewActivity> previewing = Robolectric.buildActivity(CoursePreviewActivity.class, intent).setup();
        CoursePreviewActivity preview = previewing.get();
        TextView title = preview.findViewById(R.id.tv_preview_title);
        waitFor(() -> "声乐基础课".equals(title.getText().toString()));

        preview.findViewById(R.id.btn_top_right).performClick();
        CurriculumEditorActivity editor = Robolectric.buildActivity(CurriculumEditorActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.et_cunrric_edit_title)).setText("声乐基础课（第二版）");
        editor.findViewById(R.id.btn_top_right).performClick();
        // Saving asks for confirmation; the dialog's right button confirms, and the editor
        // finishing marks the save as done.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_currency_bnt_right).performClick();
        waitFor(editor::isFinishing);

        // Walking the preview through pause, stop, restart, start and resume runs its
        // return-to-front path, where the saved title must show up.
        previewing.pause().stop().restart().start().resume();
        waitFor(() -> "声乐基础课（第二版）".equals(title.getText().toString()));
    }

    /**
     * Blocks until the login callback delivers a non-null result, so later calls run as this
     * account.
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
     * Up to 100 rounds of looper idle and 50 ms sleep, then one final idle before the assertion;
     * an interrupt cuts the rounds short.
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
