package com.ixbevan.app.oledu.fragment;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.LiveSimpleP;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.ixbevan.app.oledu.StartJobsTest.await;
import static com.ixbevan.app.oledu.StartJobsTest.logIn;
import static com.ixbevan.app.oledu.StartJobsTest.openMain;
import static com.ixbevan.app.oledu.StartJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(StandInServerRunner.class)
public class HomeJobsTest {

    /** J20: a room opened on the server shows in the home tab's room list (推荐). */
    @Test
    public void homeListsShowOpenRooms() {
        com.app.model.protocol.UserDetailP me = logIn();
        // A one-slot array lets the anonymous callback store its result, since a local captured by
        // it must stay effectively final.
        LiveSimpleP[] made = new LiveSimpleP[1];
        ControllerFacade.getFansController().createRoom("周末声音派对", new DataCallback<LiveSimpleP>() {
            @Override
            public void dataCallback(LiveSimpleP p) {
                made[0] = p;
            }
        });
        // Polls until the callback has delivered a result and that result reports no error, so the
        // room exists before the main screen loads its list.
        assertTrue(await(() -> made[0] != null && made[0].isErrorNone()));

        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // `HomeFragmentV22` is taken from the main screen's fragments; it is null if none is
        // there, and the poll below then throws on it.
        HomeFragmentV22 home = (HomeFragmentV22) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragmentV22).findFirst().orElse(null);
        // Both texts must appear in one visible `HomeFragment2`: the room's name and the owner's
        // uid after `ID:` and a tab.
        assertTrue(await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof HomeFragment2 && f.isVisible() && texts(f.getView()).contains("周末声音派对")
                        && texts(f.getView()).contains("ID:\t" + me.getUid())) return true;
            }
            return false;
        }));
    }

    /** J20: with the served banner among four or more hot rooms (推荐), both columns of the grid keep 20 px outer edges. */
    @Test
    public void hotRoomGridWithBannerKeepsItsOuterEdges() throws Exception {
        // Five rooms plus the banner give the six children the poll below waits for.
        for (int i = 0; i < 5; i++) {
            // Each pass signs up a random mobile: for example a draw of 0.5 gives 1000 + 4499 =
            // 5499 and the mobile `13800005499`; the empty `sid` is still appended.
            String login = post("", "/api/users/login", "mobile=1380000" + (1000 + (int) (Math.random() * 8999)) + "&password=123456");
            String sid = com.google.gson.JsonParser.parseString(login).getAsJsonObject().get("sid").getAsString();
            post(sid, "/api/rooms/create", "name=热门房间" + i + "&type=1");
        }
        // Signs the app in afterwards, so the main screen's session belongs to this user and not
        // to the seeding accounts.
        logIn();
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        HomeFragmentV22 home = (HomeFragmentV22) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragmentV22).findFirst().orElse(null);
        androidx.recyclerview.widget.RecyclerView[] hot = new androidx.recyclerview.widget.RecyclerView[1];
        assertTrue(await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                // The recycler is taken from the last visible `HomeFragment2`, and is looked up
                // again on every poll.
                if (f instanceof HomeFragment2 && f.isVisible()) hot[0] = f.getView().findViewById(com.ixbevan.app.oledu.R.id.recyclerView_hotList);
            }
            return hot[0] != null && hot[0].getChildCount() >= 6;
        }));
        for (int i = 0; i < hot[0].getChildCount(); i++) {
            android.view.View cell = hot[0].getChildAt(i);
            // The adapter position is used, not the child index, so the column is worked out from
            // where the cell sits in the list.
            int position = hot[0].getChildLayoutPosition(cell);
            if (position == 4) { // the banner, across both columns
                assertTrue(cell.getWidth() > hot[0].getWidth() / 2);
                continue;
            }
            // Before the banner, even positions are left (0 and 2 left, 1 and 3 right); the banner
            // at position 4 shifts parity, so 5 is left and 6 is right.
            boolean leftColumn = position < 4 ? position % 2 == 0 : position % 2 != 0;
            // A left cell must start 20 px from the grid's left edge, and a right cell must end 20
            // px before its right edge.
            if (leftColumn) assertEquals("cell " + position, 20, cell.getLeft());
            else assertEquals("cell " + position, 20, hot[0].getWidth() - cell.getRight());
        }
    }

    /**
     * Sends a form body with `sid` appended and returns the response text; writing to the output
     * stream makes `HttpURLConnection` send a POST, and an error status makes `getInputStream`
     * throw.
     */
    private static String post(String sid, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.url") + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write((form + "&sid=" + sid).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
