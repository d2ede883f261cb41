/*
 * Drives the app's screens under Robolectric against the HTTP server whose base URL is the
 * app.server.url system property. Each test logs in, clicks through activities, popups, dialogs
 * and fragments, and checks what the views show or, for payments, what the server records. The
 * imported await helper waits for asynchronous results, and the main looper is idled after clicks
 * so that posted work runs. A test that acts as two users logs in again before each switch. postAs
 * and get call the server directly, outside the app, to set up data or read payment rows.
 */
package com.app.jokes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.feed.fragment.FeedListFragment;
import app.feed.fragment.JokesMainFragment;
import com.app.chatRoom.ChatRoomActivity;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.QuickRechargeDialog;
import com.app.chatRoom.views.gift.RoomGiftPagerFragment;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.PlayWithApiImpl;
import com.app.form.UserForm;
import com.app.imagePicker.bean.ImageItem;
import com.app.jokes.activity.WriteJokesActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.UserDetailP;
import com.app.service.PlayerSeivice;
import com.google.gson.Gson;
import com.io.agoralib.RtmChatManager;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.ixbevan.app.oledu.fragment.HomeFragmentV22;
import com.jalvirio.activity.GameGodCenterActivity;
import com.jalvirio.activity.OrderRecorderActivity;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static com.app.chatRoom.RoomTests.await;
import static com.jalvirio.activity.OrderJobsTest.addSkill;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feed photos (J58), the skill price picker (J63), refusing an order (J67), quick and first recharge (J68). */
@RunWith(StandInServerRunner.class)
public class FeedOrderWalletJobsTest {

    /** J58: photos picked from the album on the write screen show in the published feed's row, each loaded, the first too. */
    @Test
    public void feedWithAPhotoShowsThePhotoInTheList() throws Exception {
        // Logs in through the app's controller, so the screens built below load this user's data.
        login("13800005801");
        Robolectric.buildService(PlayerSeivice.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_moment).performClick();
        // Idling lets the click's fragment work run, so the tab layout exists before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // tap finds the tab showing "最新"; the list fragment looked up later is the one whose
        // "type" argument is "new".
        tap(main.findViewById(com.example.funnyjokeprojects.R.id.tab_layout), "最新");
        main.findViewById(com.example.funnyjokeprojects.R.id.icon_right_edit).performClick();
        // The write screen is built from the intent MainActivity actually started, so it gets
        // whatever extras the app put in it.
        WriteJokesActivity writer = Robolectric.buildActivity(WriteJokesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) writer.findViewById(com.example.funnyjokeprojects.R.id.edit_content)).setText("海边的日落 5801");
        // Robolectric reports a permission as denied unless it is granted on the shadow
        // application, so storage is granted before the photo icon is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        writer.findViewById(com.example.funnyjokeprojects.R.id.icon_photo).performClick();
        // The album choice sits in the most recent popup window, which the photo icon opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.app.core.R.id.btn_camera_pop_album).performClick();
        // Two real 64x48 JPEG files are written to the cache directory, so loading the picked
        // photos reads actual images and not missing paths.
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (String name : new String[] {"sunset.jpg", "beach.jpg"}) {
            java.io.File photo = new java.io.File(writer.getCacheDir(), name);
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
            picked.add(new ImageItem(photo.getPath()));
        }
        // Hands the picked items back as the result of the activity the writer started, under the
        // "extra_result_items" key, as the album picker would.
        shadowOf(writer).receiveResult(shadowOf(writer).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra_result_items", picked));
        // The top-right button publishes the text together with the two photos.
        writer.findViewById(com.example.funnyjokeprojects.R.id.btn_top_right).performClick();

        // Searches the child fragments of every JokesMainFragment for the list whose "type"
        // argument is "new"; if several match, the last one wins.
        FeedListFragment latest = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof JokesMainFragment)) continue;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof FeedListFragment && "new".equals(child.getArguments().getString("type"))) latest = (FeedListFragment) child;
            }
        }
        FeedListFragment list = latest;
        ViewGroup parent = list.getView().findViewById(com.example.funnyjokeprojects.R.id.prl_view_newlatest);
        // await keeps polling until the lambda gives non-null. Each pass builds every adapter row
        // afresh and returns the photo grid of the row that holds the published text.
        GridView grid = await(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, parent);
                if (texts(row).contains("海边的日落 5801")) return row.findViewById(com.example.funnyjokeprojects.R.id.grid_view);
            }
            return null;
        });
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Two photos were picked, so the grid adapter has two items.
        assertEquals(2, grid.getAdapter().getCount());
        // The row built at 102 is detached, so the grid attached under the list's parent is looked
        // up separately to check real loading.
        GridView shown = await(() -> (GridView) parent.findViewById(com.example.funnyjokeprojects.R.id.grid_view)); // the row on screen
        // Waits until both cells' image drawables come from a resource other than the default
        // placeholder, so each photo, the first as well, has been loaded.
        await(() -> shown.getChildCount() == 2 && java.util.stream.IntStream.range(0, 2).allMatch(i -> shadowOf(((android.widget.ImageView) shown.getChildAt(i)
                .findViewById(com.example.funnyjokeprojects.R.id.civ_nine_photo)).getDrawable()).getCreatedFromResId() != com.example.funnyjokeprojects.R.drawable.icon_hotroom_defalut));
    }

    /** J63: the skilled player centre's price opens a picker with the served prices; the one picked becomes the skill's price. */
    @Test
    public void skillPricePickerSetsThePickedPrice() {
        // addSkill comes from OrderJobsTest; the "20" is the price the row shows below as "20钻".
        login("13800006301");
        addSkill(7, "20");
        GameGodCenterActivity god = openGodCentre();
        ListView skills = god.findViewById(R.id.listview);
        // getView builds a fresh row. The test keeps that one TextView and reads it again after
        // submitting, so the update must reach this view.
        TextView price = skills.getAdapter().getView(0, null, skills).findViewById(R.id.tv_price);
        assertEquals("20钻", price.getText().toString());
        price.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found by its fragment tag "priseDialog", spelled as the app uses it.
        DialogFragment picker = (DialogFragment) god.getSupportFragmentManager().findFragmentByTag("priseDialog");
        GridView choices = picker.getView().findViewById(R.id.gridview);
        // The server offers six prices.
        assertEquals(6, choices.getAdapter().getCount());
        choices.getAdapter().getView(3, null, choices).performClick(); // 50
        picker.getView().findViewById(R.id.tv_submit).performClick();
        assertEquals("50钻", price.getText().toString());

        // Opening the centre again reloads the skills, so the assertion shows that the new price
        // was stored and not only drawn.
        ListView again = openGodCentre().findViewById(R.id.listview);
        assertEquals("50钻", ((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.tv_price)).getText().toString());
    }

    /** J67: the player refuses a new order in the order list; it shows as cancelled, not completed. */
    @Test
    public void playerRefusesAnOrderInTheOrderList() {
        // The player's id is kept because the order below is placed with it.
        int player = login("13800006701");
        addSkill(3, "30");
        // The second user becomes the customer and is recharged before ordering.
        login("13800006702");
        com.jalvirio.activity.OrderJobsTest.recharge();
        AtomicReference<OrderDetailsP> placed = new AtomicReference<>();
        // The 3 matches the skill added at 142, so the order goes to that skill.
        PlayWithApiImpl.getInstance().placeOrder(player, 3, 1, "今天 20:00", "", new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP p) {
                placed.set(p);
            }
        });
        // Waits until the order callback has delivered a result.
        await(placed::get);

        // Switches back to the player, who sees the new order.
        login("13800006701");
        GameGodCenterActivity god = openGodCentre();
        god.findViewById(R.id.tv_receive_order).performClick();
        // The order list is built from the intent that the receive-order link started.
        OrderRecorderActivity records = Robolectric.buildActivity(OrderRecorderActivity.class, shadowOf(god).getNextStartedActivity()).setup().get();
        RecyclerView rows = records.findViewById(R.id.x_recyclerView);
        // findViewById returns the first bound row's status, so the wait ends once at least one
        // row is shown.
        await(() -> rows.findViewById(R.id.tv_status) != null);
        // Before refusing, the order shows as "待接单".
        assertEquals("待接单", ((TextView) rows.findViewById(R.id.tv_status)).getText().toString());
        rows.findViewById(com.app.hx.R.id.tv_refuse).performClick();
        // The refusal must be confirmed in the dialog it opens; without this click the status
        // stays unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_event).performClick();
        // After confirming, the same row's status turns to "已取消".
        await(() -> "已取消".equals(((TextView) rows.findViewById(R.id.tv_status)).getText().toString()));
    }

    /** J68: a gift dearer than the gold opens the quick recharge with the served product; WeChat Pay leaves it unpaid. */
    @Test
    public void giftShortOfGoldOpensQuickRechargeThatStaysUnpaid() throws Exception {
        // The chat room is entered below, so record-audio is granted to keep that from being
        // denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildService(PlayerSeivice.class).create();
        // The room owner logs in over raw HTTP, so the app's own current user stays untouched;
        // that sid then creates the room.
        String ownerSid = new Gson().fromJson(postAs("", "/api/users/login", "mobile=13800006801&password=123456"), UserDetailP.class).getSid();
        // The room id is read from the "id" field of the JSON reply.
        String roomId = com.google.gson.JsonParser.parseString(postAs(ownerSid, "/api/rooms/create", "name=充值房&room_tag_ids=1&type=1"))
                .getAsJsonObject().get("id").getAsString();
        // The sending user also logs in over HTTP, and is then installed in the app by hand
        // through saveCurrentUser and the RuntimeData sid.
        UserDetailP me = new Gson().fromJson(postAs("", "/api/users/login", "mobile=13800006802&password=123456"), UserDetailP.class);
        ApiServiceImpl.getInstance().saveCurrentUser(me);
        RuntimeData.getInstance().setSid(me.getSid());
        // Creates the gift that is sent later; it is priced at 100 in gold.
        postAs(me.getSid(), "/api/gifts", "name=城堡&amount=100&pay_type=gold&render_type=gif&image_url=http://127.0.0.1/c.png&image_small_url=http://127.0.0.1/c_s.png");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Room entry goes ahead only after the RTM client reports it is logged in.
        await(() -> RtmChatManager.getInstance().isLoggedIn());
        UserForm form = new UserForm();
        form.room_id = Integer.parseInt(roomId);
        ControllerFacade.getAccountController().enterLiveRoom(home, form);
        // enterLiveRoom starts the room screen; the test waits for that intent and builds the
        // activity from it.
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, await(() -> shadowOf(home).getNextStartedActivity())).setup().get();

        room.findViewById(R.id.img_room_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GiftDialog2 panel = (GiftDialog2) room.getSupportFragmentManager().findFragmentByTag("giftdialog");
        ((ViewPager) panel.getDialog().findViewById(R.id.view_pager)).setCurrentItem(1);
        // Waits for a gift page fragment whose first inner page is a RecyclerView that already has
        // items, and returns that list.
        RecyclerView grid = await(() -> {
            for (Fragment f : panel.getChildFragmentManager().getFragments()) {
                if (f instanceof RoomGiftPagerFragment && f.getView() != null) {
                    ViewPager pages = f.getView().findViewById(R.id.viewpager_normal_gift);
                    if (pages.getChildCount() > 0 && ((RecyclerView) pages.getChildAt(0)).getAdapter().getItemCount() > 0) return (RecyclerView) pages.getChildAt(0);
                }
            }
            return null;
        });
        // A RecyclerView creates no child views until it is measured and laid out, so it gets an
        // explicit 640x400 layout before getChildAt(0) is used.
        grid.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 640, 400);
        grid.getChildAt(0).performClick();
        panel.getDialog().findViewById(R.id.btn_gift_send).performClick();

        // The quick recharge dialog is found by its tag "powerDialog".
        QuickRechargeDialog recharge = await(() -> (QuickRechargeDialog) room.getSupportFragmentManager().findFragmentByTag("powerDialog"));
        View dialog = recharge.getDialog().getWindow().getDecorView();
        // The offered product shows 300 diamonds for "30元".
        assertEquals("300", ((TextView) dialog.findViewById(R.id.tv_diamond_num)).getText().toString());
        assertEquals("30元", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        dialog.findViewById(R.id.img_pay_wx).performClick();
        String mine = "/api/payments?user_id=" + me.getId();
        // Polls this user's payments until product "2" shows up, then returns a fresh copy of the
        // body for the status check.
        String payments = await(() -> get(me.getSid(), mine).contains("\"product_id\":\"2\"") ? get(me.getSid(), mine) : null);
        // The payment body is the assertion message, so a failure shows what the server stored.
        assertTrue(payments, payments.contains("\"pay_status\":\"wait\""));
    }

    /** J68: the home advert opens the first-recharge offer with the served packages; the one picked is paid for, and stays unpaid. */
    @Test
    public void homeAdvertOpensTheFirstRechargeOffer() {
        // The id is kept to query this user's payments at the end.
        int me = login("13800006803");
        Robolectric.buildService(PlayerSeivice.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the home fragment has been added to the main activity.
        HomeFragmentV22 home = await(() -> (HomeFragmentV22) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragmentV22).findFirst().orElse(null));
        View advert = home.getView().findViewById(R.id.img_sign);
        // The advert is clicked only once it has become visible.
        await(() -> advert.getVisibility() == View.VISIBLE);
        advert.performClick();
        // The offer dialog belongs to the home fragment's child fragment manager, with tag
        // "FirstRechargeDialog".
        FirstRechargeDialog offer = await(() -> (FirstRechargeDialog) home.getChildFragmentManager().findFragmentByTag("FirstRechargeDialog"));
        View dialog = offer.getDialog().getWindow().getDecorView();
        RecyclerView prices = dialog.findViewById(R.id.recycle_price);
        // Laid out as at 198, so that the package items exist as child views.
        prices.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        prices.layout(0, 0, 640, 400);
        assertEquals(3, prices.getAdapter().getItemCount());
        // Before any choice, the text describes the first package.
        assertEquals("首充6元，得60钻石", ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString());
        // Picking the second item changes the text to its 30 and 300 figures, checked after
        // idling.
        prices.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("首充30元，得300钻石", ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString());
        assertTrue(texts(prices).contains("¥30"));
        dialog.findViewById(R.id.img_pay_wx).performClick();
        // Uses the sid held in RuntimeData, since this test logged in through the controller and
        // kept no sid of its own.
        String mine = "/api/payments?user_id=" + me;
        String payments = await(() -> get(RuntimeData.getInstance().getSid(), mine).contains("\"product_id\":\"2\"") ? get(RuntimeData.getInstance().getSid(), mine) : null);
        assertTrue(payments, payments.contains("\"pay_status\":\"wait\""));
    }

    // ---- helpers ----

    private static int login(String mobile) {
        // Waits for the login callback and returns the user's id; every user here logs in with the
        // password "123456".
        AtomicReference<UserDetailP> user = new AtomicReference<>();
        ControllerFacade.getFansController().loginByPassword(mobile, "123456", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                user.set(p);
            }
        });
        return await(user::get).getId();
    }

    /** The skilled player centre, opened by its link in the drawer's menu, once its skills are listed. */
    private static GameGodCenterActivity openGodCentre() {
        // The link is opened without an activity, so the started intent is taken from the shadow
        // application.
        ControllerFacade.getAccountController().openUrl("app://play_with_users/user_type_list");
        GameGodCenterActivity god = Robolectric.buildActivity(GameGodCenterActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // await ends once the skill list has an adapter.
        await(() -> ((ListView) god.findViewById(R.id.listview)).getAdapter());
        return god;
    }

    /** Taps the view showing this text (or its nearest clickable parent). */
    private static void tap(View root, String text) {
        // Takes the last direct child whose text contains the target. It recurses into that child
        // unless it is a TextView, and then climbs from the match, or from root if nothing
        // matched, to the nearest view with a click listener.
        View v = root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                if (texts(child).contains(text)) v = child;
            }
        }
        if (v != root && !(v instanceof TextView)) {
            tap(v, text);
            return;
        }
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects every TextView text depth-first, each ending in a newline, so contains can test a
     * whole subtree; a view that is neither text nor a group adds "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Sends the form as a POST body with "&sid=" appended; an empty sid, as in the logins, sends
     * "sid=". A reply with an error status makes getInputStream throw, and postAs passes that on.
     */
    private static String postAs(String sid, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.url") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream os = c.getOutputStream()) {
            os.write((form + "&sid=" + sid).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Appends "&sid=", so path must already carry a query string. IOException is wrapped as
     * unchecked, so get can be called inside the await lambdas.
     */
    private static String get(String sid, String path) {
        try (InputStream in = new URL(System.getProperty("app.server.url") + path + "&sid=" + sid).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
