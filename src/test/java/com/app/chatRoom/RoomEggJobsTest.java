/*
 * Drives the voice room's egg tree through Robolectric screens, starting from a home screen signed
 * in before each test. Each test creates a room over HTTP, enters it through the account
 * controller the way the app does, and builds ChatRoomActivity from the Intent that call starts.
 * One test spends the day's free watering and then checks that a paid watering brings up the
 * diamond top-up prompt. The other buys kettles after a recharge and reads the count back from the
 * server. Dialogs are found by a view they contain, and post appends the current session id to
 * every form.
 */
package com.app.chatRoom;

import com.jalvirio.activity.OrderJobsTest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.app.chatRoom.RoomTests.*;
import static org.robolectric.Shadows.shadowOf;

/** Lucky draws in a voice room (J40): the egg tree. */
@RunWith(StandInServerRunner.class)
public class RoomEggJobsTest {

    /**
     * Home screen that rooms are entered from; enter drains and reads its started activities, so
     * logIn must set it before any test body runs.
     */
    private MainActivity home;

    @Before
    public void logIn() throws Exception {
        // the phone shows the app's windows (the tree's watering animation plays only in a shown window)
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        // Every test starts from the home screen of a freshly signed-in user.
        home = start(signIn());
    }

    @Test
    public void theDaysFreeWateringWinsAGiftAndTheNextIsRefusedWithoutDiamonds() throws Exception {
        // The room is created over HTTP, and its id is read from the JSON reply's id field. It is
        // then entered and opened as a ChatRoomActivity.
        ChatRoomActivity room = open(enter(Integer.parseInt(field(post("/api/rooms/create", "name=砸金蛋&room_tag_ids=1&type=1"), "id"))));
        View egg = room.findViewById(R.id.imgView_egg);
        // The egg button can appear or become clickable only after the room's data arrives, so the
        // click waits for both.
        await(() -> egg.getVisibility() == View.VISIBLE && egg.isClickable());
        egg.performClick();
        // The tree dialog is not held by reference, so it is located as the showing dialog that
        // contains the single-watering button.
        Dialog tree = await(() -> shown(R.id.imgView_egg_smash_one));
        OrderJobsTest.tapCentre(tree.findViewById(R.id.imgView_egg_smash_one)); // 浇树
        ListView won = tree.findViewById(R.id.listView);
        // The win list gets its adapter only after the draw's reply, so the adapter is awaited.
        // Row 0 is then rendered directly against the list, which is never laid out here.
        View row = await(() -> won.getAdapter()).getView(0, null, won);
        String prize = ((TextView) row.findViewById(R.id.txt_name)).getText().toString();
        // The pattern needs a non-empty name followed by a tab and " x1", so any offered gift
        // passes as long as one of it was won. The message argument shows the actual text on
        // failure.
        assertTrue(prize, prize.matches(".+\t x1")); // one of the gifts the server offers
        // The only free watering has been spent, so the remaining free count must read 0.
        assertEquals("剩余免费浇树次数：0", ((TextView) tree.findViewById(R.id.txt_free_number)).getText().toString());
        // the next watering costs diamonds, which only a payment gives: refused with the top-up prompt
        tree.findViewById(R.id.imgView_egg_prize_close).performClick();
        // A second watering request, made after the prize view is closed.
        tree.findViewById(R.id.imgView_egg_smash_one).performClick();
        // The prompt is another dialog, found by its centre message view.
        Dialog prompt = await(() -> shown(R.id.txt_center_message));
        assertEquals("您的钻石余额不足，请先充值", ((TextView) prompt.findViewById(R.id.txt_center_message)).getText().toString());
    }

    @Test
    public void kettlesBoughtAreTheCountPicked() throws Exception {
        OrderJobsTest.recharge(); // 60 diamonds; a kettle costs 10
        ChatRoomActivity room = open(enter(Integer.parseInt(field(post("/api/rooms/create", "name=买水壶&room_tag_ids=1&type=1"), "id"))));
        View egg = room.findViewById(R.id.imgView_egg);
        await(() -> egg.getVisibility() == View.VISIBLE && egg.isClickable());
        egg.performClick();
        // This time the tree dialog is located by its buy-kettle button.
        Dialog tree = await(() -> shown(R.id.txt_buy_kettle));
        await(() -> ((TextView) tree.findViewById(R.id.txt_free_number)).getText().length() > 0); // the tree's page is loaded
        // Buy-kettle opens the purchase controls. Two plus taps reach the 3 expected below, so the
        // picker starts at one.
        tree.findViewById(R.id.txt_buy_kettle).performClick();
        tree.findViewById(R.id.imgView_plus).performClick();
        tree.findViewById(R.id.imgView_plus).performClick(); // 3 kettles
        tree.findViewById(R.id.txt_buy_immediately).performClick();
        TextView given = tree.findViewById(R.id.txt_get_maho_num);
        // The gift message must be both shown and carry the count, so a hidden or stale text does
        // not pass.
        await(() -> given.isShown() && "赠送水壶x3个".equals(given.getText().toString()));
        // The server's own kettle count confirms the purchase independently of the dialog's text.
        // The empty form still gets the session id from post.
        assertEquals("3", field(post("/api/draw_v3_histories/index_v5", ""), "kettle_num"));
    }

    /**
     * Returns the first dialog that is still showing and contains viewId, or null so that await
     * keeps waiting. Dialogs stay in Robolectric's shown list after being dismissed, which is why
     * isShowing is checked.
     */
    private static Dialog shown(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    private Intent enter(int roomId) {
        // Empties the home screen's queue of started activities first, so the Intent returned
        // below is the one enterLiveRoom starts and not an earlier screen.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before this tap
        }
        UserForm form = new UserForm();
        form.room_id = roomId;
        ControllerFacade.getAccountController().enterLiveRoom(home, form);
        // The room screen may be started only after enterLiveRoom's work completes, so it is
        // awaited rather than read at once.
        return await(() -> shadowOf(home).getNextStartedActivity());
    }

    private static ChatRoomActivity open(Intent intent) {
        // setup takes the activity through creation, start and resume.
        ChatRoomActivity activity = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        // Advances the main looper 100 ms so that tasks posted during creation, and short delays,
        // run before the test reads views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static String post(String path, String form) throws Exception {
        // The server's base URL comes from the app.server.url system property, and each call opens
        // a new connection.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.url") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream os = c.getOutputStream()) {
            // The session id from the app's runtime data is appended to every form, so the call
            // acts as the user signed in through the app. Form values are sent exactly as written,
            // without encoding.
            os.write((form + "&sid=" + RuntimeData.getInstance().getSid()).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // Returns the whole reply body as text. getInputStream throws for an error status,
            // which fails the test.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

}
