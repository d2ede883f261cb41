/*
 * Drives room themes through the app's screens under Robolectric, with a server supplied by the
 * runner. In the first test a room owner buys a theme with diamonds in the theme store, and a
 * visitor's room entrance then reports a theme image. The owner then switches to a newly added
 * free theme. The second test checks that a ChatRoomActivity's theme sheet hides its buy button.
 * The helpers themeSheet and theme are shared by both tests: themeSheet opens or reuses the theme
 * dialog, and theme lays that dialog out so its grid has rows to pick from.
 */
package com.app.chatRoom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.UserDetailP;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.app.chatRoom.RoomTests.*;
import static org.robolectric.Shadows.shadowOf;

/** Room themes (J36): buying one in the theme store and putting it on in the room, against the stand-in server. */
@RunWith(StandInServerRunner.class)
public class RoomThemeJobsTest {

    private UserDetailP me;
    private MainActivity home;

    @Before
    public void logIn() throws Exception {
        me = signIn();
        home = start(me);
    }

    @Test
    public void ownerBuysAThemeWithDiamondsThenSwitchesTheme() throws Exception {
        com.jalvirio.activity.OrderJobsTest.recharge(); // 60 diamonds, which themes are priced in
        // Creates a room of type 2 as the signed-in owner and reads its id from the answer's "id"
        // field.
        int roomId = Integer.parseInt(field(post("/api/rooms/create", "name=主题房&room_tag_ids=1&type=2"), "id"));
        CpRoomActivity room = open(CpRoomActivity.class, enter(roomId));
        // The sheet's buy button is the only way into ThemeStoreActivity, so the sheet is opened
        // first.
        DialogFragment themes = themeSheet(room);
        TextView buy = themes.getDialog().findViewById(R.id.tv_buy_theme);
        assertEquals("购买主题", buy.getText().toString());
        buy.performClick();
        ThemeStoreActivity store = open(ThemeStoreActivity.class, shadowOf(room).getNextStartedActivity());
        // A GridView builds its cell views only during layout, so each poll measures and lays it
        // out at 640x800 and keeps polling until the served themes produce at least one cell.
        GridView grid = await(() -> {
            GridView g = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) store.findViewById(R.id.prl_themeshop)).getRefreshableView();
            g.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            g.layout(0, 0, 640, 800);
            return g.getChildCount() > 0 ? g : null;
        });
        // The last cell is the "更多" entry, so cell 0 is a theme on sale only while themes come
        // before it.
        assertEquals("更多", ((TextView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.txt_theme_more)).getText().toString());
        grid.getChildAt(0).performClick(); // the first theme on sale
        store.findViewById(R.id.txt_shop).performClick();
        await(store::isFinishing);
        assertEquals("购买成功！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString());
        // Signs in a second user; only that user's sid is kept, so the next request asks as
        // someone other than the owner.
        String visitor = signIn().getSid();
        assertTrue(field(postAs(visitor, "/api/rooms/entrance", "id=" + roomId), "theme_image_url").startsWith("http")); // on for visitors
        // amount=0 makes this theme free, so switching to it needs no second purchase.
        post("/api/room_themes", "name=海岸&amount=0&image_url=http://127.0.0.1/sea.png&theme_image_url=http://127.0.0.1/sea_bg.png");
        themes.dismiss(); // back in the room, the sheet opened again lists a new free theme and the bought one, in use
        // The sheet was dismissed, so themeSheet finds no attached dialog and opens a fresh one
        // that reloads the list; the poll waits for its first row.
        View sea = await(() -> theme(themeSheet(room), 0));
        assertEquals("海岸", ((TextView) sea.findViewById(R.id.txt_emoji_name)).getText().toString());
        // The entry at index 1 is the theme already in use, and its label reads "关闭主题" instead of
        // a theme name.
        assertEquals("关闭主题", ((TextView) theme(themeSheet(room), 1).findViewById(R.id.txt_emoji_name)).getText().toString());
        sea.performClick();
        // Polls the visitor's entrance until it reports the new theme's background. A failed
        // request counts as "not yet" and does not end the test.
        await(() -> {
            try {
                return field(postAs(visitor, "/api/rooms/entrance", "id=" + roomId), "theme_image_url").equals("http://127.0.0.1/sea_bg.png");
            } catch (Exception e) {
                return null;
            }
        });
    }

    @Test
    public void aChatRoomsThemeSheetOffersNoBuyButton() throws Exception {
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(RoomJobsTest.postRoom("无商店房", 1)));
        await(() -> theme(themeSheet(room), 0));
        assertEquals(View.GONE, themeSheet(room).getDialog().findViewById(R.id.tv_buy_theme).getVisibility()); // it would lead nowhere
    }

    /** Opens the room menu and picks 主题; the theme sheet it shows. */
    static DialogFragment themeSheet(Activity room) {
        // Returns the sheet if it is still attached. This stops the caller from opening a second
        // copy; after dismiss() isAdded() is false, so the menu path runs again.
        DialogFragment shown = (DialogFragment) ((androidx.fragment.app.FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("themeManageDialog");
        if (shown != null && shown.isAdded()) return shown;
        room.findViewById(R.id.icon_more).performClick();
        DialogFragment menu = await(() -> (DialogFragment) ((androidx.fragment.app.FragmentActivity) room)
                .getSupportFragmentManager().findFragmentByTag("roomMenuDialog"));
        RecyclerView items = menu.getDialog().findViewById(R.id.recycle_menu);
        // The menu items exist only after a layout pass. AT_MOST lets the list take only the
        // height its items need, up to 1920, and that measured height is then used for layout.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, items.getMeasuredHeight());
        // Clicks every item titled "主题", not just the first, and keeps scanning after a click.
        for (int i = 0; i < items.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) items.getChildAt(i);
            if ("主题".equals(((TextView) item.findViewById(R.id.tv_menu_title)).getText().toString())) item.performClick();
        }
        // The fragment can be found by its tag before its dialog is created, so both must be
        // present before the sheet is returned.
        return await(() -> {
            DialogFragment d = (DialogFragment) ((androidx.fragment.app.FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("themeManageDialog");
            return d != null && d.getDialog() != null ? d : null;
        });
    }

    /** The sheet's theme entry at this place, once its page is laid out. */
    static View theme(DialogFragment sheet, int at) {
        // Lays out the whole dialog window at 640x800 so the RecyclerView creates its rows. It
        // returns null when there are fewer than at + 1 rows, which keeps the caller's await
        // polling.
        View root = sheet.getDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 640, 800);
        RecyclerView grid = root.findViewById(R.id.recycle_theme);
        return grid != null && grid.getChildCount() > at ? grid.getChildAt(at) : null;
    }

    Intent enter(int roomId) {
        // Each call removes one queued intent. Draining them all makes sure the intent awaited
        // below is the one started by enterLiveRoom.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before this tap
        }
        UserForm form = new UserForm();
        form.room_id = roomId;
        ControllerFacade.getAccountController().enterLiveRoom(home, form);
        // Enters the room through the app's own entry path and waits for the room screen's intent,
        // which open then starts.
        return await(() -> shadowOf(home).getNextStartedActivity());
    }

}
