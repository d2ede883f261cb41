/*
 * Covers two teacher flows on the course preview. In the first, the teacher uploads a courseware
 * picture: add, then the popup's album button, a pick result carrying a file Uri, and a crop
 * result that hands back the path the screen chose. A second upload screen built from the same
 * intent must then list the courseware with its served image equal to the file. In the second, the
 * teacher makes a course that opens a day later, opens its preview through the app link, and
 * changes the opening day through the date and time dialogs. The new day must be shown both at
 * once and after the preview is reopened. waitFor here gives up after 100 rounds of 50 ms.
 */
package com.ixbevan.app.oledu.activity;

import com.jalvirio.activity.OrderJobsTest;
import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.BaseForm;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.CourseWaresB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.StartJobsTest;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.ixbevan.app.oledu.activity.CourseHomeJobsTest.makeCourse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J75: a teacher's coursewares. */
@RunWith(StandInServerRunner.class)
public class TeacherJobsTest {

    /** From the course preview (app://teachers/course_detail) of an open course (no 更改开课时间) the teacher uploads a courseware picture; reopened, the list holds it. */
    @Test
    public void teacherUploadsCoursewareAndSeesItInList() throws Exception {
        login("13900000401");
        String id = makeCourse("title", "摄影入门", "price", "0");
        BaseForm form = new BaseForm();
        form.setId(Integer.parseInt(id));
        form.setType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePreviewActivity.class).putExtra("param", form);
        CoursePreviewActivity preview = Robolectric.buildActivity(CoursePreviewActivity.class, intent).setup().get();
        TextView title = preview.findViewById(R.id.tv_preview_title);
        waitFor(() -> "摄影入门".equals(title.getText().toString()));
        assertEquals(View.GONE, preview.findViewById(R.id.btn_change_time).getVisibility()); // open: no 更改开课时间

        // The add-file button starts the upload screen, and that intent is kept to build the
        // screen twice.
        preview.findViewById(R.id.btn_add_file).performClick();
        Intent upload = shadowOf(preview).getNextStartedActivity();
        UploadCourseActivity wares = Robolectric.buildActivity(UploadCourseActivity.class, upload).setup().get();
        // Once granted, the shadow application reports the storage and camera permissions as held
        // when the add button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        wares.findViewById(R.id.imgView_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_camera_pop_album).performClick();
        File photo = File.createTempFile("ware", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The album button starts a pick for a result; answering it with the file's Uri makes the
        // screen start its crop step.
        Intent pick = shadowOf(wares).getNextStartedActivityForResult().intent;
        shadowOf(wares).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(wares).getNextStartedActivityForResult().intent;
        // The crop result hands back the path that the screen itself sent, so the screen reads its
        // own target file.
        shadowOf(wares).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", crop.getStringExtra("path")));
        GridView grid = wares.findViewById(R.id.draggableGridView);
        // Two cells are awaited once the upload has come back from the server.
        waitFor(() -> grid.isShown() && grid.getAdapter().getCount() == 2);

        // A new screen from the same upload intent loads the list again, so the check sees what
        // the server kept rather than local state.
        UploadCourseActivity again = Robolectric.buildActivity(UploadCourseActivity.class, upload).setup().get();
        GridView list = again.findViewById(R.id.draggableGridView);
        waitFor(() -> list.isShown() && list.getAdapter().getCount() == 2);
        CourseWaresB ware = (CourseWaresB) list.getAdapter().getItem(0);
        // The served image must equal the uploaded file byte for byte.
        try (InputStream served = new URL(ware.getImage_url()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), served.readAllBytes());
        }
        // The record icon is visible because this courseware has no audio yet.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgView_record).getVisibility());
    }

    /** The preview opened by the course's link shows it; before it opens, 更改开课时间 saves a new day, shown when reopened. */
    @Test
    public void teacherChangesOpeningDayInPreview() {
        login("13900000402");
        // publish_at is in seconds since the epoch, 86400 seconds (one day) ahead, so the course
        // has not opened and the time button is offered.
        String id = makeCourse("title", "吉他入门", "price", "0", "publish_at", "" + (System.currentTimeMillis() / 1000 + 86400));
        StartJobsTest.openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ControllerFacade.getAccountController().openUrl("app://teachers/course_detail?course_id=" + id);
        // The link starts the preview through the application; that intent is caught and used to
        // build the preview.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CoursePreviewActivity preview = Robolectric.buildActivity(CoursePreviewActivity.class, link).setup().get();
        waitFor(() -> "吉他入门".equals(((TextView) preview.findViewById(R.id.tv_preview_title)).getText().toString()));
        OrderJobsTest.tapCentre(preview.findViewById(R.id.imgView_teachers_distrbution)); // 分销推广: its share dialog
        // The share dialog must be showing before the next tap opens the time dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        OrderJobsTest.tapCentre(preview.findViewById(R.id.btn_change_time));
        // The time dialog is kept, because the date and time pickers opened from it each become
        // the latest dialog in turn.
        Dialog times = ShadowDialog.getLatestDialog();
        times.findViewById(R.id.txt_dialog_time_date).performClick();
        Calendar day = Calendar.getInstance();
        // The new day is five days from now, later than the first opening day.
        day.add(Calendar.DAY_OF_MONTH, 5);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from 0, as DatePickerDialog does, so it is passed unchanged.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date dialog's listener run, and that listener opens the time picker
        // handled next.
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the ok button of the first dialog sends the change to the server.
        times.findViewById(R.id.txt_dialog_time_ok).performClick();
        // %tF writes the day as year-month-day with zero padding, followed by the fixed 00:00.
        String shown = String.format("%tF 00:00", day); // the day saved (the preview sends no time of day)
        waitFor(() -> shown.equals(((TextView) preview.findViewById(R.id.tv_preview_date)).getText().toString()));
        CoursePreviewActivity again = Robolectric.buildActivity(CoursePreviewActivity.class, link).setup().get();
        // A preview rebuilt from the same link shows the saved day, so the change was stored on
        // the server.
        waitFor(() -> shown.equals(((TextView) again.findViewById(R.id.tv_preview_date)).getText().toString()));
    }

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

    private static void waitFor(BooleanSupplier done) {
        // 100 rounds of 50 ms give about 5 seconds before the final assertion reports a timeout.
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
