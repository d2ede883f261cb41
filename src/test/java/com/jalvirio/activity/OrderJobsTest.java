/*
 * Robolectric tests that drive the play-with order flow against the server named by the
 * app.server.url system property, through the app's screens and its API classes. The helpers
 * login, addSkill and recharge issue API calls whose callbacks fill an AtomicReference, and
 * waitFor polls that reference. Each call acts as whoever logged in last, so a test logs in the
 * player, adds the skill, then logs in the buyer. The served and submit helpers fetch a web
 * screen's page over HTTP so that tests can read its HTML and follow its links.
 */
package com.jalvirio.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.app.activity.WebActivity;
import com.app.controller.DataCallback;
import com.app.controller.ControllerFacade;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.PlayWithApiImpl;
import com.app.form.OrderStatusForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.SkillAuthRequestInfoB;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.activity.MyPurseActivity;
import com.ixbevan.app.oledu.activity.SpendDetailActivity;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import java.io.IOException;
import java.net.HttpURLConnection;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play-with orders: place an order for a player's skill, and follow it in the order lists. */
@RunWith(StandInServerRunner.class)
public class OrderJobsTest {

    /**
     * J64/J65: an order placed after a recharge is listed 待接单; its buyer cancels it from its detail's 取消 page (J65),
     * and 收支明细 shows its payment and the refund (J69).
     */
    @Test
    public void placedOrderShowsInMyOrderListAndTheBuyerCancelsIt() throws Exception {
        // login returns the player's id for the order form, and addSkill runs as this player
        // because it logged in last; the buyer's login must come after.
        int player = login("13900000101");
        addSkill(3, "25");
        login("13900000102");

        CreateOrderActivity create = openOrderForm(player, 3);
        TextView unitPrice = create.findViewById(R.id.tv_game_unit_price);
        // The unit price is filled only once the player's skills arrive, so the tap below must
        // wait for it.
        waitFor(() -> unitPrice.getText().length() > 0);
        // One tap makes the count two, so the total asserted next is 25 × 2 = 50钻, which the order
        // list later shows as X2.
        create.findViewById(R.id.img_add).performClick();
        assertEquals("50钻", ((TextView) create.findViewById(R.id.tv_total_pay_money)).getText().toString());
        create.findViewById(R.id.tv_service_time).performClick();
        // Idling lets the dialog fragment attach so the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment time = (DialogFragment) create.getSupportFragmentManager().findFragmentByTag("selectTimeDialog");
        time.getView().findViewById(com.app.hx.R.id.tv_submit).performClick();
        create.findViewById(R.id.tv_submit_order).performClick(); // a new user has no diamonds: the recharge prompt
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_show_msg) != null);
        assertEquals("您的钻石余额不足，请充值后再赠送", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_show_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick(); // 去充值: the recharge page's pay links (J68)
        // The intent that 去充值 started builds the recharge WebActivity, and served returns the HTML
        // it points at.
        String offer = served(Robolectric.buildActivity(WebActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get());
        assertTrue(offer, offer.contains("/api/payments/pay?payment_type=weixin&product_id=1") && offer.contains("/api/payments/pay?payment_type=alipay_sdk&product_id=1"));
        // After the recharge the same form is reused; its submit label must read 下单 and no longer
        // lead to the balance prompt.
        recharge();
        TextView submit = create.findViewById(R.id.tv_submit_order);
        assertEquals("下单", submit.getText().toString());
        // tapCentre sends a real touch, so the button must be laid out and on screen, not merely
        // clickable.
        tapCentre(submit);
        waitFor(create::isFinishing);
        assertEquals("下单成功", toast());

        MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.x_recyclerView);
        // The first bound row's status view appears only after the list loads from the server.
        waitFor(() -> rows.findViewById(R.id.tv_status) != null);
        assertEquals("待接单", ((TextView) rows.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("50钻", ((TextView) rows.findViewById(R.id.tv_price)).getText().toString());
        assertTrue(((TextView) rows.findViewById(R.id.tv_game_price)).getText().toString().endsWith("X2"));

        // The click goes to the row's item view, which opens the order details through an intent
        // read from the list's shadow.
        rows.findContainingItemView(rows.findViewById(R.id.tv_status)).performClick();
        ActivityController<OrderDetailsActivity> details = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        TextView status = details.get().findViewById(R.id.tv_order_status_content);
        waitFor(() -> "待接单".equals(status.getText().toString()));
        TextView cancel = details.get().findViewById(R.id.btn_top_right);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        String html = served(page);
        // Captures the href of the link whose text is 确认取消订单 on the cancel page.
        Matcher link = Pattern.compile("href=\"([^\"]*)\">确认取消订单").matcher(html);
        assertTrue(html, link.find());
        android.webkit.WebView engine = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.cwebview_main)).getView();
        // false means the app lets the web view load this URL itself, so fetching it directly
        // below stands in for the page's own navigation.
        assertFalse(shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, link.group(1))); // the page loads it
        String done = new String(new URL(link.group(1)).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(done, done.contains("订单已取消，已退回50钻"));
        // The test relies on the details screen re-reading the order on resume to show 已取消.
        details.pause().resume();
        waitFor(() -> "已取消".equals(status.getText().toString()));

        MyPurseActivity purse = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
        purse.findViewById(R.id.rl_spend).performClick();
        SpendDetailActivity spend = Robolectric.buildActivity(SpendDetailActivity.class, shadowOf(purse).getNextStartedActivity()).setup().get();
        // The pull-to-refresh list wraps its data adapter in a HeaderViewListAdapter, so the rows
        // are counted on the wrapped adapter.
        android.widget.ListView records = ((PullToRefreshListView) spend.findViewById(R.id.pullToRefreshListView_spend)).getRefreshableView();
        android.widget.ListAdapter spent = ((android.widget.HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter();
        // Exactly two records are expected: the refund at position 0 and the order payment at
        // position 1.
        waitFor(() -> spent.getCount() == 2);
        assertEquals("【收入】陪玩订单退款 和平精英x2 +50钻石", line(spent.getView(0, null, records)));
        assertEquals("【支出】陪玩订单 和平精英x2 -50钻石", line(spent.getView(1, null, records)));
    }

    /** The page a web screen shows, as served (Robolectric's web view takes its url but fetches no page). */
    public static String served(WebActivity page) throws IOException {
        // The URL is set asynchronously, so it is polled before it is fetched.
        com.tencent.smtt.sdk.WebView view = page.findViewById(R.id.cwebview_main);
        waitFor(() -> view.getUrl() != null);
        return new String(new URL(view.getUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Fills in the form of the page a web screen shows (name, value, ...) and sends it as the page does; answers the page sent back. */
    public static String submit(WebActivity page, String... fields) throws IOException {
        // Builds a GET URL from the page's first form action, every hidden input in order, then
        // the caller's name/value pairs; fields must come in pairs or fields[i + 1] throws.
        String html = served(page);
        Matcher form = Pattern.compile("<form action=\"([^\"]*)\"").matcher(html);
        assertTrue(html, form.find());
        java.util.StringJoiner query = new java.util.StringJoiner("&", form.group(1) + "?", "");
        // The pattern matches only inputs written with type, name and value in that order and
        // double quotes.
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) query.add(hidden.group(1) + "=" + java.net.URLEncoder.encode(hidden.group(2), StandardCharsets.UTF_8));
        // Values are URL-encoded, so submit(page, "note", "a b") appends note=a+b.
        for (int i = 0; i < fields.length; i += 2) query.add(fields[i] + "=" + java.net.URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        android.webkit.WebView engine = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.cwebview_main)).getView();
        assertFalse(shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, query.toString())); // the page loads it
        // The fetch repeats the navigation the assertion above allowed, and returns the page the
        // server answers with.
        return new String(new URL(query.toString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Title and amount joined by one space, the form the spend-detail assertions compare against.
     */
    private static String line(android.view.View row) {
        return ((TextView) row.findViewById(R.id.txt_spend_title)).getText() + " " + ((TextView) row.findViewById(R.id.txt_spend_spend)).getText();
    }

    /**
     * The buyer orders one unit of the player's type 5 skill; the player then accepts and starts
     * it from the order records, moving the status to 待服务 and then 进行中.
     */
    @Test
    public void playerAcceptsOrderInOrderRecords() {
        int player = login("13900000103");
        addSkill(5, "30");
        login("13900000104");
        // Recharging before the form opens lets the first submit place the order without the
        // balance prompt.
        recharge();
        CreateOrderActivity create = openOrderForm(player, 5);
        waitFor(() -> ((TextView) create.findViewById(R.id.tv_game_unit_price)).getText().length() > 0);
        create.findViewById(R.id.tv_service_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) create.getSupportFragmentManager().findFragmentByTag("selectTimeDialog"))
                .getView().findViewById(com.app.hx.R.id.tv_submit).performClick();
        create.findViewById(R.id.tv_submit_order).performClick();
        waitFor(create::isFinishing);

        // Logging back in as the player makes the records list show orders received rather than
        // placed.
        login("13900000103");
        OrderRecorderActivity records = Robolectric.buildActivity(OrderRecorderActivity.class).setup().get();
        RecyclerView rows = records.findViewById(R.id.x_recyclerView);
        waitFor(() -> rows.findViewById(R.id.tv_status) != null);
        TextView accept = rows.findViewById(R.id.tv_start_order);
        assertEquals("接单", accept.getText().toString());
        accept.performClick();
        // The same row's action view is reused, so its status and label are re-read after each
        // step.
        waitFor(() -> "待服务".equals(((TextView) rows.findViewById(R.id.tv_status)).getText().toString()));
        TextView start = rows.findViewById(R.id.tv_start_order);
        assertEquals("立即服务", start.getText().toString());
        start.performClick();
        // 立即服务 asks for confirmation in a dialog; its btn_sure_event confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_event).performClick();
        waitFor(() -> "进行中".equals(((TextView) rows.findViewById(R.id.tv_status)).getText().toString()));
    }

    /** J64: the order form of a player whose skill has no price set opens and stays open. */
    @Test
    public void orderFormOpensForASkillWithoutAPrice() {
        // An empty price string gives the skill no price; the form must still show a unit price
        // and not finish.
        int player = login("13900000106");
        addSkill(3, "");
        login("13900000107");
        CreateOrderActivity create = openOrderForm(player, 3);
        waitFor(() -> ((TextView) create.findViewById(R.id.tv_game_unit_price)).getText().length() > 0);
        assertFalse(create.isFinishing());
    }

    /** J64: the order form opened while the network is down ends its loading. */
    @Test
    public void orderFormOpenedWithTheNetworkDownEndsItsLoading() {
        int player = login("13900000108");
        addSkill(3, "25");
        login("13900000109");
        // The previous URL is saved so the finally block can restore it for the tests that follow.
        String server = System.getProperty("app.server.url");
        System.setProperty("app.server.url", "http://127.0.0.1:9"); // the network drops
        try {
            openOrderForm(player, 3); // its 加载中... waits for the player's skills
            // Passes once the latest dialog, the loading one, is no longer showing after the
            // request fails.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("app.server.url", server);
        }
    }

    /** J42: the room list's 陪玩 tab (a home room-type entry opens it) lists the rooms taking play-with orders when first shown. */
    @Test
    public void playWithRoomTabListsRoomsWhenShown() {
        // Creates a room and, inside its callback, switches its play-with status to 1, so the
        // switch runs only once the room exists.
        login("13900000105");
        AtomicReference<Object> answer = new AtomicReference<>();
        ApiServiceImpl.getInstance().createRoom("陪玩房间105", "1", new DataCallback<com.app.model.protocol.LiveSimpleP>() {
            @Override
            public void dataCallback(com.app.model.protocol.LiveSimpleP p) {
                ApiServiceImpl.getInstance().changePlayWithStatus(p.getId(), 1, new DataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP r) {
                        // Only the inner callback fills answer, so the wait below covers both
                        // calls.
                        answer.set(r);
                    }
                });
            }
        });
        waitFor(() -> answer.get() != null);
        com.app.form.UserForm form = new com.app.form.UserForm();
        // src party with room_type_code play_order is the parameter the home room-type entry
        // passes to open the 陪玩 tab.
        form.src = "party";
        form.room_type_code = "play_order";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.ixbevan.app.oledu.activity.RoomListV2Activity.class).putExtra("param", form);
        androidx.fragment.app.FragmentActivity list = Robolectric.buildActivity(com.ixbevan.app.oledu.activity.RoomListV2Activity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the tab it picks after 50 ms
        // Searches each RoomListFragment's view text for the new room's name, since the list loads
        // asynchronously.
        waitFor(() -> list.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof app.order.list.RoomListFragment
                && com.ixbevan.app.oledu.StartJobsTest.texts(f.getView()).contains("陪玩房间105")));
    }

    /**
     * Builds the order form's param extra from the receiver's id and the skill type; setup runs
     * the activity through create, start and resume.
     */
    static CreateOrderActivity openOrderForm(int receiver, int type) {
        OrderStatusForm form = new OrderStatusForm();
        form.order_receive_UserId = receiver;
        form.type = type;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class).putExtra("param", form);
        return Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
    }

    /** Logs in (or makes) the user with this phone number through the app's API; answers the user's id. */
    static int login(String mobile) {
        AtomicReference<UserDetailP> answer = new AtomicReference<>();
        // Every test account uses the same password; the phone number alone picks the user.
        ControllerFacade.getFansController().loginByPassword(mobile, "123456", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                answer.set(p);
            }
        });
        waitFor(() -> answer.get() != null);
        // If the callback never fires, waitFor fails with timed out before this line.
        return answer.get().getId();
    }

    /** The logged-in user buys 60 diamonds in the app; the pay provider's notice of the payment is the test's own call. */
    public static void recharge() {
        AtomicReference<PaymentsP> payment = new AtomicReference<>();
        // The callback receives the payment whose prepayid identifies it to the notify call below.
        ApiServiceImpl.getInstance().createPayment("1", "1", new DataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP p) {
                payment.set(p);
            }
        });
        waitFor(() -> payment.get() != null);
        try {
            // POSTs the payment notice directly to the server and requires "error":0 in the
            // answer, so the balance is credited before returning.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.url") + "/api/payments/notify?prepayid=" + payment.get().getPrepayid()).openConnection();
            c.setRequestMethod("POST");
            assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"error\":0"));
        } catch (IOException e) {
            // Wrapping the IOException lets callers use this helper without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The logged-in user becomes a player of this skill type at this price. */
    public static void addSkill(int type, String price) {
        SkillAuthRequestInfoB skill = new SkillAuthRequestInfoB();
        skill.setType(type);
        skill.setPrice(price);
        // The remaining fields below fill what the skill application asks for besides type and
        // price.
        skill.setIntroduce("老玩家"); // what the skill form asks, so that it passes review
        skill.setSegment(1);
        skill.setCycle("1,7");
        skill.setReceive_start_time("10:00");
        skill.setReceive_end_time("22:00");
        AtomicReference<GeneralResultP> answer = new AtomicReference<>();
        PlayWithApiImpl.getInstance().applySkillAuth(skill, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                answer.set(p);
            }
        });
        // Only arrival of an answer is awaited; its result is not checked.
        waitFor(() -> answer.get() != null);
    }

    /** A finger tap at the view's on-screen centre, dispatched to its window as a user's tap is. */
    public static void tapCentre(View view) {
        // Idling first lets pending layout run, so width, height and position are current.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For a 200×80 view at window position (100, 400), the tap lands at (200, 440).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        // Touches dispatched outside the root's bounds would reach no view, so this fails early
        // instead.
        assertTrue("off screen", x < root.getWidth() && y < root.getHeight());
        // Down then up at one point through the root, so hit testing and the view's own touch
        // handling decide the click as with a finger.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Idling afterwards runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast (the app's toasts are custom views). */
    static String toast() {
        // The toast's text is read from the txt_toast_message view inside its custom layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms each round, about 5 seconds
     * in all; an interrupt stops early. A final idle and check follow, so waitFor(() -> true) just
     * idles once.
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
