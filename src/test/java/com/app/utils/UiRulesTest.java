/*
 * Pins down UI helpers and custom views under Robolectric. It covers AppUtils count, duration and
 * relative-time texts, FlowLayout wrapping, TagCloudView text size from an attribute, where the
 * download ring draws in the music row, and the image picker grid. The picker tests share
 * withTwoImageGrid. It sets the ImagePicker singleton to a one-image limit and hands a fresh
 * two-image adapter to a GridCheck lambda. It then resets the singleton in a finally block so
 * later tests see its defaults.
 */
package com.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import app.base.presenter.ImagePicker;
import app.imagepicker.adapter.ImageGridAdapter;
import com.app.baseproduct.R;
import com.app.chatRoom.views.CircleProgressBar;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImageGridActivity;
import com.app.views.FlowLayout;
import com.app.yuewangame.views.TagCloudView;
import com.ixbevan.app.oledu.StandInServerRunner;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** UI rules: count/duration/relative-time texts, flow layout wrapping, a tag cloud's text size, the picker's selection limit, the music row's download ring. */
@RunWith(StandInServerRunner.class)
public class UiRulesTest {

    @Test
    public void countsDurationsAndTimesAreShownAsTheListsShowThem() {
        // 9999 stays as plain digits, while 12345 becomes 1.2 with the 万 suffix. 120000000 becomes
        // 1.2 with the 亿 suffix, and an empty string is expected to read as 0.
        assertEquals("9999", AppUtils.formatCount(9999));
        assertEquals("1.2万", AppUtils.formatCount(12345));
        assertEquals("1.2亿", AppUtils.formatCount(120000000L));
        assertEquals("0", AppUtils.formatCount(""));

        // 65 seconds is shown as padded minutes and seconds, 01:05. 3725 seconds is 1 h 2 min 5 s,
        // so an unpadded hour field appears: 1:02:05.
        assertEquals("01:05", AppUtils.formatDuration(65));
        assertEquals("1:02:05", AppUtils.formatDuration(3725));

        // Times are epoch seconds. Each offset sits a little past its bucket boundary (for example
        // 5 min + 10 s), so the seconds that pass during the run keep it in the expected bucket.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", AppUtils.getRelativeTime(now - 30));
        assertEquals("5分钟前", AppUtils.getRelativeTime(now - 5 * 60 - 10));
        // The String overload takes the same epoch seconds as text.
        assertEquals("3小时前", AppUtils.getRelativeTime(String.valueOf(now - 3 * 3600 - 10)));
        assertEquals("2天前", AppUtils.getRelativeTime(now - 2 * 86400 - 10));
        // Forty days back is past every relative bucket. It is expected as a yyyy-MM-dd date,
        // formatted here the same way in the default locale and zone.
        long old = now - 40 * 86400L;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(old * 1000)),
                AppUtils.getRelativeTime(old));
    }

    @Test
    public void flowLayoutStartsANewRowWhenTheWidthRunsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Three 40x20 children go into a layout exactly 100 wide. Two fit in the first row (80
        // px), but a third would reach 120. It wraps to a second row at top 20, which makes the
        // measured height 40.
        FlowLayout flow = new FlowLayout(activity);
        View[] tags = new View[3];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = new View(activity);
            flow.addView(tags[i], new ViewGroup.MarginLayoutParams(40, 20));
        }
        // The width is EXACTLY 100 and the height is UNSPECIFIED, so the layout reports the height
        // of its own wrapped rows.
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(40, flow.getMeasuredHeight());
        flow.layout(0, 0, 100, flow.getMeasuredHeight());

        assertEquals(Arrays.asList(0, 0), Arrays.asList(tags[0].getLeft(), tags[0].getTop()));
        assertEquals(Arrays.asList(40, 0), Arrays.asList(tags[1].getLeft(), tags[1].getTop()));
        assertEquals(Arrays.asList(0, 20), Arrays.asList(tags[2].getLeft(), tags[2].getTop()));
    }

    @Test
    public void musicRowsDownloadRingIsCentredInTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without a parent, then measured and laid out at an exact 300 px width.
        View row = LayoutInflater.from(activity).inflate(com.ixbevan.app.oledu.R.layout.item_my_music_lib, null);
        CircleProgressBar ring = row.findViewById(com.ixbevan.app.oledu.R.id.cpb_download_status);
        ring.setStatue(CircleProgressBar.STATE_PROGRESS); // a song downloading
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 300, row.getMeasuredHeight());
        // A bare Canvas is enough because Robolectric's legacy canvas shadow records draw calls.
        // getDrawnCircle(0) is the first circle the ring drew, and it is expected at x 150 (half
        // the row's 300 px) and at half the ring's height.
        Canvas canvas = new Canvas();
        ring.draw(canvas);
        ShadowCanvas.CirclePaintHistoryEvent circle = ((ShadowLegacyCanvas) shadowOf(canvas)).getDrawnCircle(0);
        assertEquals(Arrays.asList(150f, ring.getHeight() / 2f), Arrays.asList(circle.centerX, circle.centerY));
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void tagCloudTagsTakeTheTextSizeItsLayoutGives() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagCloudView cloud = new TagCloudView(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.ixbevan.app.oledu.R.attr.tcvTextSize, "12sp").build());
        cloud.setTags(Arrays.asList("唱歌"));
        float twelveSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, activity.getResources().getDisplayMetrics());
        assertEquals(twelveSp, ((TextView) cloud.getChildAt(0)).getTextSize(), 0.5f);
    }

    @Test
    public void pickerGridRefusesImagesPastTheSelectionLimit() {
        withTwoImageGrid((picker, images, grid, adapter) -> {
            // With a null convertView each getView call builds a new row. Both rows come from the
            // same adapter, which keeps the selection count.
            CheckBox first = adapter.getView(0, null, grid).findViewById(R.id.cb_check);
            CheckBox second = adapter.getView(1, null, grid).findViewById(R.id.cb_check);
            first.performClick();
            // With the limit at 1, this second click must be refused. Its box stays unchecked, and
            // the picker holds only the first image.
            second.performClick();

            assertTrue(first.isChecked());
            assertFalse(second.isChecked());
            assertEquals(1, adapter.getSelectedCount());
            assertEquals(Arrays.asList(images.get(0)), picker.getSelectedImages());
        });
    }

    @Test
    public void pickerGridKeepsTheLimitWhenAnImagePickedInThePreviewIsUnchecked() {
        withTwoImageGrid((picker, images, grid, adapter) -> {
            picker.addSelectedImageItem(0, images.get(0), true); // picked in the preview, shown checked in the grid

            CheckBox first = adapter.getView(0, null, grid).findViewById(R.id.cb_check);
            CheckBox second = adapter.getView(1, null, grid).findViewById(R.id.cb_check);
            // The first click unchecks image 0, leaving the selection empty. The second checks
            // image 1, which fills the limit. The third tries to re-check image 0 and is refused,
            // so only image 1 remains selected.
            first.performClick();
            second.performClick();
            first.performClick();

            assertFalse(first.isChecked());
            assertEquals(Arrays.asList(images.get(1)), picker.getSelectedImages());
        });
    }

    @Test
    public void pickerGridClosesWhenItsCameraPermissionRequestIsCancelled() {
        ActivityController<ImageGridActivity> grid = Robolectric.buildActivity(ImageGridActivity.class).setup();
        // Android delivers an empty grantResults array when a permission request is cancelled; the
        // grid is expected to finish itself in response.
        grid.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[0]);
        assertTrue(grid.get().isFinishing());
        // Destroys the activity the controller built.
        grid.destroy();
    }

    /**
     * The body that withTwoImageGrid runs with the configured picker, the image list, the grid and
     * its adapter.
     */
    private interface GridCheck {
        void run(ImagePicker picker, ArrayList<ImageItem> images, GridView grid, ImageGridAdapter adapter);
    }

    /** A grid of two images with a selection limit of 1; the picker's defaults come back after the check. */
    private static void withTwoImageGrid(GridCheck check) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker picker = ImagePicker.getInstance();
        // Clearing first keeps selections left by earlier tests from counting against the limit of
        // 1.
        picker.clearSelectedImages();
        picker.setShowCamera(false);
        picker.setMultiMode(true);
        picker.setSelectLimit(1);
        try {
            GridView grid = new GridView(activity);
            ArrayList<ImageItem> images = new ArrayList<>(Arrays.asList(
                    new ImageItem("/sdcard/DCIM/a.jpg"), new ImageItem("/sdcard/DCIM/b.jpg")));
            // The adapter wraps the same list the check receives, and the checks expect adapter
            // positions 0 and 1 to be images 0 and 1.
            ImageGridAdapter adapter = new ImageGridAdapter(activity, images, grid, new ArrayList<>(), false);
            check.run(picker, images, grid, adapter);
        } finally {
            // Runs even if the check fails. It puts the selection, camera flag and limit back to
            // empty, on and 9 for tests that use the picker later.
            picker.clearSelectedImages();
            picker.setShowCamera(true);
            picker.setSelectLimit(9);
        }
    }
}
