/*
 * Checks that a voice recorded on the recorder screen becomes a courseware's audio. The test feeds
 * a tone to the recorder through ShadowAudioRecord, fakes media info, the microphone permission
 * and mounted storage, then opens the upload screen for a course with one courseware. It taps that
 * courseware's record icon, records until the tone is used up and saves. A freshly built upload
 * screen must then hide the record icon and serve audio equal to the tone as little-endian 16-bit
 * PCM, minus the two dropped reads. login and waitFor are private copies; this waitFor polls
 * longer than the others.
 */
package com.ixbevan.app.oledu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.CourseApi;
import com.app.form.BaseForm;
import com.app.model.protocol.CourseWaresP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.CourseWaresB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import static com.ixbevan.app.oledu.activity.CourseHomeJobsTest.makeCourse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J75: a teacher records the voice of a courseware picture. */
@RunWith(StandInServerRunner.class)
public class RecordLessonJobsTest {

    /** Tapping a courseware without voice opens the recorder; the recording, saved, is the courseware's audio. */
    @Test
    public void teacherRecordsVoiceForCourseware() throws Exception {
        login("13900000402");
        String id = makeCourse("title", "录音课", "price", "0");
        makeWare(id);
        // The microphone: two seconds of a 440 Hz tone (16-bit mono at 44.1 kHz), then silence with no data; the recorder
        // drops its first two reads, the microphone's start noise.
        short[] tone = new short[44100 * 2];
        // The amplitude of 8000 keeps every sample well inside the short range of ±32767; the
        // array holds 88200 samples.
        for (int i = 0; i < tone.length; i++) tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
        AtomicInteger heard = new AtomicInteger();
        List<Integer> reads = new CopyOnWriteArrayList<>();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // heard is the cursor into the tone; each read copies at most size samples from
                // there, and returns 0 once all are used.
                int n = Math.min(size, tone.length - heard.get());
                System.arraycopy(tone, heard.get(), buffer, offset, n);
                heard.addAndGet(n);
                // Each read's length is kept so the two dropped reads can be skipped when the
                // expected audio is built.
                reads.add(n);
                return n;
            }
        });
        // Every media source reports a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a phone with its shared storage mounted and free, where the recording is kept
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // Registers block counts for the storage directory, so free-space checks on it find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

        BaseForm form = new BaseForm();
        form.setId(Integer.parseInt(id));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadCourseActivity.class).putExtra("param", form);
        UploadCourseActivity wares = Robolectric.buildActivity(UploadCourseActivity.class, intent).setup().get();
        GridView grid = wares.findViewById(R.id.draggableGridView);
        // Waits for the grid to be visible with two cells; the courseware made above is at
        // position 0.
        waitFor(() -> grid.isShown() && grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgView_record).performClick();
        // The record icon starts the recorder for a result, and that intent is used to build the
        // RecorderActivity.
        Intent record = shadowOf(wares).getNextStartedActivityForResult().intent;
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, record).setup().get();
        recorder.findViewById(R.id.imgView_record).performClick();
        // Saving only after every sample has been handed out puts the whole tone in the recording.
        waitFor(() -> heard.get() == tone.length);
        recorder.findViewById(R.id.btn_top_right).performClick();
        waitFor(recorder::isFinishing);
        // The recorder must finish with RESULT_OK, the result the upload screen receives.
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());

        // A new screen from the same intent reloads the coursewares, so the checks see what the
        // server stored.
        UploadCourseActivity again = Robolectric.buildActivity(UploadCourseActivity.class, intent).setup().get();
        GridView list = again.findViewById(R.id.draggableGridView);
        waitFor(() -> list.isShown() && list.getAdapter().getCount() == 2);
        // The record icon is hidden now that the courseware has audio; in the other test it is
        // VISIBLE for a courseware without any.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgView_record).getVisibility());
        // The recorder drops its first two reads, so the saved audio starts after them: two reads
        // of 1024 samples make from 2048.
        int from = reads.get(0) + reads.get(1);
        byte[] pcm = new byte[(tone.length - from) * 2];
        for (int i = from; i < tone.length; i++) {
            // Each sample is written low byte first: the sample 0x1234 becomes the bytes 0x34 and
            // then 0x12.
            pcm[2 * (i - from)] = (byte) tone[i];
            pcm[2 * (i - from) + 1] = (byte) (tone[i] >> 8);
        }
        // The audio URL is read straight from the server and must match byte for byte.
        try (InputStream served = new URL(((CourseWaresB) list.getAdapter().getItem(0)).getAudio_url()).openStream()) {
            assertArrayEquals(pcm, served.readAllBytes());
        }
    }

    /** The logged-in teacher adds a courseware picture to the course (as the upload screen does). */
    private static void makeWare(String courseId) throws Exception {
        // An 8×8 JPEG on disk is enough to serve as a courseware picture.
        File photo = File.createTempFile("ware", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        CourseWaresB ware = new CourseWaresB();
        ware.setImagePath(photo.getPath());
        AtomicReference<CourseWaresP> answer = new AtomicReference<>();
        // The ware carries only a local image path; createCourseWare sends it for the given
        // course.
        CourseApi.getInstance().createCourseWare(courseId, ware, new DataCallback<CourseWaresP>() {
            @Override
            public void dataCallback(CourseWaresP p) {
                answer.set(p);
            }
        });
        waitFor(() -> answer.get() != null);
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
        // Up to 400 rounds of 50 ms, about 20 seconds; each round idles the main looper so posted
        // callbacks run.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt stops the polling; the final check below still decides the outcome.
                break;
            }
        }
        // One last idle runs work that was posted after the last round, before the condition is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
