/*
 * Drives three jobs. A question is asked under a topic and found in the Q&A list. An audio book is
 * browsed from the home tabs, collected, shared and played chapter by chapter. A book screen that
 * was destroyed is checked to ignore later playback. The audio tests create PlayerSeivice and set
 * the shadow media player's info first, so the shared AudioPlayManager can report playing.
 * pickFirst confirms picker dialogs, and toast reads the app's custom toast view. login, toast and
 * waitFor are package-visible statics, so other tests in this package can call them.
 */
package com.ixbevan.app.oledu.activity;

import com.jalvirio.activity.OrderJobsTest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.BaseForm;
import com.app.model.protocol.UserDetailP;
import com.app.service.AudioPlayManager;
import com.app.service.PlayerSeivice;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.fragment.HomeFragmentV22;
import com.umeng.loginshare.SharePopwindow;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static com.ixbevan.app.oledu.StartJobsTest.openMain;
import static com.ixbevan.app.oledu.StartJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q&A (ask a question under a topic, see it in the list) and audio books. */
@RunWith(StandInServerRunner.class)
public class QuestionBookJobsTest {

    /**
     * The list's ask button must start AskQuestionsActivity. That intent builds the ask screen,
     * whose two pickers are each confirmed with their first entry.
     */
    @Test
    public void askQuestionUnderTopicShowsInList() {
        login("13900000761");
        KoalaQuestionActivity list = Robolectric.buildActivity(KoalaQuestionActivity.class).setup().get();
        list.findViewById(R.id.li_top_koalaque_ask).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AskQuestionsActivity.class.getName(), next.getComponent().getClassName());

        AskQuestionsActivity ask = Robolectric.buildActivity(AskQuestionsActivity.class, next).setup().get();
        ask.findViewById(R.id.layout_askque_topic).performClick();
        // The topic picker is confirmed before the title picker; the asserted names are those
        // pickers' first entries.
        pickFirst();
        ask.findViewById(R.id.layout_askque_title).performClick();
        pickFirst();
        assertEquals("职场技能", ((TextView) ask.findViewById(R.id.txt_askque_select_topic)).getText().toString());
        assertEquals("办公软件", ((TextView) ask.findViewById(R.id.txt_askque_select_title)).getText().toString());
        ((EditText) ask.findViewById(R.id.edit_askque_introduction)).setText("Excel 怎样做数据透视表？");
        ask.findViewById(R.id.view_top_right).performClick();
        // The toast is checked for null first, because toast() dereferences the latest toast.
        waitFor(() -> ShadowToast.getLatestToast() != null && "提问成功".equals(toast()));

        KoalaQuestionActivity again = Robolectric.buildActivity(KoalaQuestionActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) again.findViewById(R.id.ptr_koalaquestion_list)).getRefreshableView();
        // The list has header views, so a count above the header count means at least one question
        // row. Position getHeaderViewsCount() is the first such row.
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("Excel 怎样做数据透视表？", ((TextView) row.findViewById(R.id.txt_koalaque_subname)).getText().toString());
        assertEquals("职场技能", ((TextView) row.findViewById(R.id.txt_koalaque_subtitle)).getText().toString());
        assertEquals("办公软件", ((TextView) row.findViewById(R.id.txt_koalaque_two_subtitle)).getText().toString());
    }

    /**
     * Walks one book from the home tabs to playing, then checks that the floating play widget
     * follows whatever plays last, first the book and then a course lesson.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp") // room for the books' grid under the FM icon and search row
    public void bookChaptersCollectAndPlay() throws Exception {
        login("13900000771");
        Robolectric.buildService(PlayerSeivice.class).create();
        // Every media source reports a 600000 ms duration with no preparation delay, so playback
        // can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // the 派对 tab's 有声书 sub-tab lists the books held; a book there opens its chapters
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The home fragment is found among the main activity's fragments; if none is there, orElse
        // gives null and home.getView() throws.
        HomeFragmentV22 home = (HomeFragmentV22) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragmentV22).findFirst().orElse(null);
        CourseHomeJobsTest.clickText(home.getView(), "派对");
        waitFor(() -> CourseHomeJobsTest.find(home.getView(), "有声书") != null);
        CourseHomeJobsTest.clickText(home.getView(), "有声书");
        waitFor(() -> CourseHomeJobsTest.find(home.getView(), "西游记") != null);
        CourseHomeJobsTest.clickText(home.getView(), "西游记");
        // The book is opened from the fragment, so its intent is read from the application's
        // shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NovelChapterListActivity book = Robolectric.buildActivity(NovelChapterListActivity.class, next).setup().get();
        TextView name = book.findViewById(R.id.tv_book_name);
        waitFor(() -> "西游记".equals(name.getText().toString()));
        assertEquals("共5个声音", ((TextView) book.findViewById(R.id.tv_total_audio)).getText().toString());

        TextView collection = book.findViewById(R.id.tv_collection);
        assertEquals("收藏", collection.getText().toString());
        OrderJobsTest.tapCentre(collection); // the collect area lies over its word
        // The collect label switching to 已收藏 is the sign that the collect call succeeded.
        waitFor(() -> "已收藏".equals(collection.getText().toString()));
        OrderJobsTest.tapCentre(book.findViewById(R.id.img_share));
        // Sharing opens a popup window, not a dialog, so the application's latest popup is checked
        // for SharePopwindow.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopwindow);

        book.findViewById(R.id.img_play_chapter).performClick();
        Intent play = shadowOf(book).getNextStartedActivity();
        assertEquals(NovelPlayActivity.class.getName(), play.getComponent().getClassName());
        NovelPlayActivity player = Robolectric.buildActivity(NovelPlayActivity.class, play).setup().get();
        waitFor(() -> AudioPlayManager.instance().isPlaying());
        // Chapter "101" is the first one played; its audio URL is then fetched directly.
        assertEquals("101", AudioPlayManager.instance().getCurrentPlayInfo().getId());
        byte[] audio = new java.net.URL(AudioPlayManager.instance().getCurrentPlayInfo().getAudio_url()).openStream().readAllBytes();
        // More than 1000 bytes starting with the ASCII "RIFF" container header shows that real
        // audio is served, not an error page.
        assertTrue(audio.length > 1000 && new String(audio, 0, 4, java.nio.charset.StandardCharsets.US_ASCII).equals("RIFF")); // its sound is served

        View chapters = player.findViewById(R.id.layout_list); // 目录 opens the chapter list, its 关闭 closes it
        assertTrue(!chapters.isShown());
        OrderJobsTest.tapCentre(player.findViewById(R.id.imgView_list));
        waitFor(() -> chapters.isShown() && texts(chapters).contains("西游记 第1回"));
        assertTrue(texts(chapters).contains("西游记 第2回"));
        OrderJobsTest.tapCentre(player.findViewById(R.id.txt_list_close));
        assertTrue(!chapters.isShown());

        player.findViewById(R.id.imgView_next).performClick(); // 第2回 plays
        waitFor(() -> "102".equals(AudioPlayManager.instance().getCurrentPlayInfo().getId()) && AudioPlayManager.instance().isPlaying());
        // The main activity is still alive, so its floating widget can be tapped. peek waits
        // without consuming the intent, and get then takes it.
        OrderJobsTest.tapCentre(main.findViewById(R.id.floatwidgt)); // back home, the play widget reopens the book
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        NovelPlayActivity again = Robolectric.buildActivity(NovelPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("西游记", ((TextView) again.findViewById(R.id.tv_activity_title)).getText().toString());
        // The reopened player shows the second chapter, the one still playing, not the first.
        assertEquals("西游记 第2回", ((TextView) again.findViewById(R.id.txt_book_chapter_name)).getText().toString()); // still the chapter playing
        assertEquals("102", AudioPlayManager.instance().getCurrentPlayInfo().getId());

        // Course "1" opens through CourseJobsTest.openCourse; its buy button leads into the
        // classroom.
        CourseActivity course = CourseJobsTest.openCourse("1"); // then a lesson plays: the widget reads it, not the book
        course.findViewById(R.id.btn_buy).performClick();
        ClassRoomActivity room = Robolectric.buildActivity(ClassRoomActivity.class, shadowOf(course).getNextStartedActivity()).setup().get();
        waitFor(() -> "第一讲 什么是定投".equals(((TextView) room.findViewById(R.id.txt_top_center)).getText().toString()));
        room.findViewById(R.id.imgView_play).performClick();
        // "601" is the lesson's id once it plays, replacing the book chapter in AudioPlayManager.
        waitFor(() -> "601".equals(AudioPlayManager.instance().getCurrentPlayInfo().getId()));
        // Child 1 of the floating widget is read as the TextView holding the current title, now
        // the lesson's.
        assertEquals("第一讲 什么是定投", ((TextView) ((android.view.ViewGroup) main.findViewById(R.id.floatwidgt)).getChildAt(1)).getText().toString());
    }

    /** A closed book screen stops following the player: a chapter played later leaves its play button alone. */
    @Test
    public void closedBookScreenStopsFollowingThePlayer() {
        // A first book screen is set up and destroyed. A second screen then starts playback, and
        // the first screen's play icon must stay on its start-play drawable.
        login("13900000775");
        Robolectric.buildService(PlayerSeivice.class).create();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        BaseForm form = new BaseForm();
        form.setId(1); // 西游记
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NovelChapterListActivity.class).putExtra("param", form);
        ActivityController<NovelChapterListActivity> closed = Robolectric.buildActivity(NovelChapterListActivity.class, open).setup();
        // The play image is kept from the first instance before it is destroyed, so it can be
        // inspected afterwards.
        ImageView closedPlay = closed.get().findViewById(R.id.img_play_chapter);
        closed.pause().stop().destroy();

        NovelChapterListActivity book = Robolectric.buildActivity(NovelChapterListActivity.class, open).setup().get();
        waitFor(() -> "西游记".equals(((TextView) book.findViewById(R.id.tv_book_name)).getText().toString()));
        book.findViewById(R.id.img_play_chapter).performClick();
        // Building the player from the book's intent is what starts playback.
        Robolectric.buildActivity(NovelPlayActivity.class, shadowOf(book).getNextStartedActivity()).setup();
        waitFor(() -> AudioPlayManager.instance().isPlaying());
        // getCreatedFromResId shows which drawable resource the image was last given; it must
        // still be the start-play icon.
        assertEquals(R.drawable.activity_chapterlist_startplay_icon, shadowOf(closedPlay.getDrawable()).getCreatedFromResId());
    }

    /** Confirms the wheel picker dialog with its first entry, once it has opened. */
    private static void pickFirst() {
        // Every shown dialog is scanned, and the last one that is showing and has an OK button
        // wins. Clicking it and idling the looper lets the choice land on the screen.
        AtomicReference<View> ok = new AtomicReference<>();
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.txt_dialog_ok) != null) ok.set(d.findViewById(R.id.txt_dialog_ok));
            }
            return ok.get() != null;
        });
        ok.get().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Blocks until the login callback delivers a non-null result, failing with "timed out"
     * otherwise.
     */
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
        // Throws if no toast was shown or its view lacks txt_toast_message, so callers check for a
        // toast first.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    /**
     * Up to 100 rounds of idle and 50 ms sleep, about 5 seconds, stopping early on success or
     * interrupt. A last idle runs before the final check.
     */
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
