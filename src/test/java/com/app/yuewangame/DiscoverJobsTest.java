package com.app.yuewangame;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.app.chatRoom.ranking.CpRankFragment;
import com.app.chatRoom.ranking.RankTabFragment2;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.UserDetailP;
import com.app.yuewangame.fragment.FindRoomFragment;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static com.app.yuewangame.ProfileJobsTest.signIn;
import static com.jalvirio.activity.OrderJobsTest.tapCentre;
import static com.app.yuewangame.ProfileJobsTest.waitFor;
import static com.ixbevan.app.oledu.StartJobsTest.openMain;
import static com.ixbevan.app.oledu.StartJobsTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discovery jobs of a signed-in user: searching rooms (J23), the leaderboards (J24), the daily sign-in (J19). */
@RunWith(StandInServerRunner.class)
public class DiscoverJobsTest {

    /** J23: typing part of a room's name in the search screen shows that room, and not a room of another name. */
    @Test
    public void searchShowsTheRoomNamedByTheKeyword() {
        signIn("13900000231");
        createRoom("星空夜话电台");
        signIn("13900000232");
        createRoom("清晨读书会");

        SearchModuleActivity search = Robolectric.buildActivity(SearchModuleActivity.class).setup().get();
        Fragment rooms = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FindRoomFragment).findFirst().get();
        ((EditText) rooms.getView().findViewById(R.id.edit_search_content)).setText("星空夜话");
        rooms.getView().findViewById(R.id.txt_search).performClick();

        View list = rooms.getView().findViewById(R.id.lst_view_room);
        waitFor(() -> texts(list).contains("星空夜话电台"));
        assertFalse(texts(list).contains("清晨读书会"));
    }

    /** J24: the charm leaderboard shows the users the server ranks, the newly signed-in user among them; the wealth and
     *  CP boards come up when their tabs are tapped. */
    @Test
    public void charmLeaderboardShowsRankedUsers() {
        UserDetailP me = signIn("13900000241");
        RankListActivity ranks = Robolectric.buildActivity(RankListActivity.class).setup().get();
        View board = ranks.findViewById(R.id.layout_rank);
        waitFor(() -> texts(board).contains(me.getNickname()));

        tapCentre(ranks.findViewById(R.id.rbtn_wealth_list));
        assertTrue(shown(ranks) instanceof RankTabFragment2);
        tapCentre(ranks.findViewById(R.id.rbtn_cp_list));
        assertTrue(shown(ranks) instanceof CpRankFragment);
    }

    /** J24: 分享 tapped again after switching to the wealth board shares the board shown now; the earlier capture is freed. */
    @Test
    public void leaderboardShareTakesTheBoardShownAtTheTap() throws Exception {
        UserDetailP me = signIn("13900000242");
        RankListActivity ranks = Robolectric.buildActivity(RankListActivity.class).setup().get();
        waitFor(() -> texts(ranks.findViewById(R.id.layout_rank)).contains(me.getNickname()));
        java.lang.reflect.Field capture = RankListActivity.class.getDeclaredField("shareBitmap");
        java.lang.reflect.Field shared = com.umeng.loginshare.SharePopwindow.class.getDeclaredField("bitmap");
        capture.setAccessible(true);
        shared.setAccessible(true);
        tapCentre(ranks.findViewById(R.id.iv_rank_share));
        android.graphics.Bitmap first = (android.graphics.Bitmap) capture.get(ranks);

        tapCentre(ranks.findViewById(R.id.rbtn_wealth_list));
        tapCentre(ranks.findViewById(R.id.iv_rank_share));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(shared.get(popup) == capture.get(ranks) && first.isRecycled());
    }

    private static Fragment shown(RankListActivity ranks) {
        List<Fragment> visible = ranks.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.layout_rank && f.isVisible()).collect(java.util.stream.Collectors.toList());
        return visible.size() == 1 ? visible.get(0) : null;
    }

    /** J19: a user not signed in today gets the sign-in box on the home screen; signing in shows the day's prize. */
    @Test
    public void dailySignInShowsTheDaysPrize() {
        signIn("13900000191");
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // the day's first start shows the teenager-mode tip first; its 我知道了 lets the sign-in box come
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        tapCentre(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        waitFor(() -> dialog(main, "signEverydayDialog") != null);
        DialogFragment box = dialog(main, "signEverydayDialog");
        tapCentre(box.getDialog().findViewById(R.id.tvConfirmBtn)); // the 签到 button, where it shows

        int day = java.time.LocalDate.now().getDayOfWeek().getValue();
        waitFor(() -> dialog(main, "SignSuccessDialog") != null
                && texts(dialog(main, "SignSuccessDialog").getDialog().getWindow().getDecorView()).contains("金币x" + 10 * day));
        assertTrue(dialog(main, "signEverydayDialog") == null);
    }

    /** J19: the day's prize still shows in the success box when the app comes back from the background. */
    @Test
    public void signInPrizeStillShowsAfterTheAppComesBack() {
        signIn("13900000192");
        ActivityController<MainActivity> controller = mainWithPlayer();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        tapCentre(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        waitFor(() -> dialog(main, "signEverydayDialog") != null);
        tapCentre(dialog(main, "signEverydayDialog").getDialog().findViewById(R.id.tvConfirmBtn));
        String prize = "金币x" + 10 * java.time.LocalDate.now().getDayOfWeek().getValue();
        waitFor(() -> dialog(main, "SignSuccessDialog") != null
                && texts(dialog(main, "SignSuccessDialog").getDialog().getWindow().getDecorView()).contains(prize));

        controller.pause().stop(); // the app goes to the background
        controller.restart().start().resume(); // and comes back
        waitFor(() -> dialog(main, "SignSuccessDialog") != null
                && texts(dialog(main, "SignSuccessDialog").getDialog().getWindow().getDecorView()).contains(prize));
    }

    /** J19: the phone turned while the sign-in box shows: the home screen comes back with the box, whose 签到 still works. */
    @Test
    public void signInBoxWorksAfterThePhoneTurns() {
        signIn("13900000193");
        ActivityController<MainActivity> controller = mainWithPlayer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        tapCentre(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        waitFor(() -> dialog(controller.get(), "signEverydayDialog") != null);
        controller.recreate();
        MainActivity main = controller.get();
        waitFor(() -> dialog(main, "signEverydayDialog") != null);
        tapCentre(dialog(main, "signEverydayDialog").getDialog().findViewById(R.id.tvConfirmBtn));
        waitFor(() -> dialog(main, "SignSuccessDialog") != null);
    }

    /** The home screen, set up with the audio player service it binds to. */
    private static ActivityController<MainActivity> mainWithPlayer() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent player = new Intent(app, com.app.service.PlayerSeivice.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(player, player.getComponent(),
                Robolectric.buildService(com.app.service.PlayerSeivice.class, player).create().get().onBind(player));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        return controller;
    }

    private static DialogFragment dialog(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f instanceof DialogFragment && f.isAdded() && ((DialogFragment) f).getDialog() != null
                && ((DialogFragment) f).getDialog().isShowing() ? (DialogFragment) f : null;
    }

    private static void createRoom(String name) {
        LiveSimpleP[] made = new LiveSimpleP[1];
        ControllerFacade.getFansController().createRoom(name, new DataCallback<LiveSimpleP>() {
            @Override
            public void dataCallback(LiveSimpleP p) {
                made[0] = p;
            }
        });
        waitFor(() -> made[0] != null && made[0].isErrorNone());
    }
}
