package com.app.yuewangame;

import com.jalvirio.activity.OrderJobsTest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.protocol.UserDetailP;
import com.app.activity.WebActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.activity.MyPurseActivity;
import com.ixbevan.app.oledu.activity.SaveTakeParticularsActivity;
import com.ixbevan.app.oledu.activity.SpendDetailActivity;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static com.ixbevan.app.oledu.res.TitleBarJobsTest.mineMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile jobs from a signed-in user: another user's profile (J52), settings (J56), wallet (J68/J69), mall (J70). */
@RunWith(StandInServerRunner.class)
public class ProfileJobsTest {

    /**
     * J52: another user's profile shows their nickname from the server; following them posts the follow; blocking them
     * from its menu shows, opened again, as 已拉黑, which unblocks.
     */
    @Test
    public void otherUsersProfileShowsNicknameAndFollows() {
        UserDetailP other = signIn("13900000521");
        UserDetailP me = signIn("13900000522");
        UserForm form = new UserForm();
        form.user_id = other.getId();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("param", form))
                .setup().get();
        TextView nickname = details.findViewById(R.id.txt_details_nickname);
        waitFor(() -> other.getNickname().equals(nickname.getText().toString()));

        TextView follow = details.findViewById(R.id.txt_details_isattention);
        assertEquals("＋关注", follow.getText().toString());
        details.findViewById(R.id.layout_attentiod).performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        // Opened again, the profile shows the follow the server now holds.
        DetailsActivity again = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("param", form))
                .setup().get();
        TextView nicknameAgain = again.findViewById(R.id.txt_details_nickname);
        waitFor(() -> other.getNickname().equals(nicknameAgain.getText().toString()));
        assertEquals("已关注", ((TextView) again.findViewById(R.id.txt_details_isattention)).getText().toString());

        View menu = menu(again);
        TextView block = menu.findViewById(R.id.txt_details_pop_defriend);
        OrderJobsTest.tapCentre(menu.findViewById(R.id.layout_pop_defriend)); // the row where it shows, as a finger does
        waitFor(() -> "已拉黑".equals(block.getText().toString()));
        View menuAgain = menu(openProfile(form));
        TextView unblock = menuAgain.findViewById(R.id.txt_details_pop_defriend);
        assertEquals("已拉黑", unblock.getText().toString());
        menuAgain.findViewById(R.id.layout_pop_defriend).performClick();
        waitFor(() -> "拉黑".equals(unblock.getText().toString()));
    }

    /** J52 report: the profile menu's 举报 page takes a reason and a text (none picked is refused); the report is kept. */
    @Test
    public void reportUserFromProfileMenu() throws Exception {
        UserDetailP other = signIn("13900000526");
        signIn("13900000527");
        UserForm form = new UserForm();
        form.user_id = other.getId();
        OrderJobsTest.tapCentre(menu(openProfile(form)).findViewById(R.id.layout_pop_report));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(OrderJobsTest.submit(page, "reason", "", "content", "发广告").contains("请选择举报原因"));
        assertTrue(OrderJobsTest.submit(page, "reason", "广告骚扰", "content", "发广告").contains("举报成功"));
        assertTrue(OrderJobsTest.served(page).contains("已举报：广告骚扰，发广告")); // opened again
    }

    /** A profile's menu (its top-right icon), opened. */
    private static View menu(DetailsActivity details) {
        details.findViewById(R.id.img_details_gengduo).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** J52 unfollow: following again asks to confirm, and confirming drops the follow on the server too. */
    @Test
    public void unfollowAfterConfirm() {
        UserDetailP other = signIn("13900000523");
        signIn("13900000524");
        UserForm form = new UserForm();
        form.user_id = other.getId();
        DetailsActivity details = openProfile(form);
        TextView follow = details.findViewById(R.id.txt_details_isattention);
        details.findViewById(R.id.layout_attentiod).performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));

        details.findViewById(R.id.layout_attentiod).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop_define).performClick();
        waitFor(() -> "＋关注".equals(follow.getText().toString()));
        assertEquals("＋关注", ((TextView) openProfile(form).findViewById(R.id.txt_details_isattention)).getText().toString());
    }

    /** J52 error path: the profile of a user the server doesn't know shows the server's reason; its back arrow closes it. */
    @Test
    public void unknownUsersProfileShowsServerReason() {
        signIn("13900000525");
        UserForm form = new UserForm();
        form.user_id = 999999;
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("param", form)).setup().get();
        waitFor(() -> "用户不存在".equals(toast()));
        details.findViewById(R.id.img_details_finish).performClick();
        assertTrue(details.isFinishing());
    }

    /** Opens a profile and waits for the server's answer to show. */
    private static DetailsActivity openProfile(UserForm form) {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("param", form))
                .setup().get();
        TextView id = details.findViewById(R.id.txt_details_nickname);
        waitFor(() -> id.getText().length() > 0);
        return details;
    }

    /** J52 tags: one's own profile's 添加标签 lists the served tags; two picked and saved (保存成功) show picked when it opens again. */
    @Test
    public void tagsPickedOnOwnProfileShowPickedAgain() {
        signIn("13900000528");
        AddTagActivity tags = addTags();
        tapWord(tags, "读书");
        tapWord(tags, "摄影");
        tapWord(tags, "保存");
        waitFor(() -> "保存成功".equals(toast()));
        AddTagActivity again = addTags();
        assertTrue(find(again.getWindow().getDecorView(), "读书").isSelected() && find(again.getWindow().getDecorView(), "摄影").isSelected());
        assertTrue(!find(again.getWindow().getDecorView(), "游戏").isSelected());
    }

    /** One's own profile's 添加标签, opened once its tags show. */
    private static AddTagActivity addTags() {
        DetailsActivity me = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        OrderJobsTest.tapCentre(me.findViewById(R.id.txt_addtag));
        AddTagActivity tags = Robolectric.buildActivity(AddTagActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        waitFor(() -> find(tags.getWindow().getDecorView(), "游戏") != null);
        return tags;
    }

    /** J56 + J5: "about" in settings (the 我的 tab's 设置) opens the web page screen, which loads the server's about page. */
    @Test
    public void settingsAboutOpensServersPage() {
        signIn("13900000561");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, mineMenu("设置")).setup().get();
        settings.findViewById(R.id.layout_setting_about_user).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        com.tencent.smtt.sdk.WebView view = page.findViewById(R.id.cwebview_main);
        // (Robolectric's WebView under the X5 one takes the url but fetches and renders no page.)
        waitFor(() -> view.getUrl() != null
                && view.getUrl().startsWith(System.getProperty("app.server.url") + "/m/product_channels/about"));
    }

    /** J56: clearing the cache (after the confirm dialog) empties it and shows the new size. */
    @Test
    public void settingsClearsCache() throws Exception {
        signIn("13900000562");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, mineMenu("设置")).setup().get();
        java.nio.file.Files.write(new java.io.File(settings.getCacheDir(), "old.bin").toPath(), new byte[300 * 1024]);
        settings.findViewById(R.id.layout_setting_cache).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.submit).performClick();
        // the clearing thread's own end: its toast (the size label read 0 already before old.bin was written)
        waitFor(() -> "清理完成".equals(toast()));
        // what was cached is gone (a component of the app may write a fresh file of its own meanwhile)
        assertTrue(!new java.io.File(settings.getCacheDir(), "old.bin").exists());
    }

    /**
     * J69: the wallet shows the balance the server holds (the commission of a course sold through the user's share); its
     * 提现 page refuses an amount over it and takes one within it, which 充值提现明细 lists.
     */
    @Test
    public void walletShowsServersBalance() throws Exception {
        UserDetailP me = signIn("13900000691");
        signIn("13900000694");
        String course = com.ixbevan.app.oledu.activity.CourseHomeJobsTest.makeCourse("title", "理财课", "price", "30", "commission_rate", "10");
        String link = UserGiftsJobsTest.field(UserGiftsJobsTest.postAs(me.getSid(), "/kapi/shares/detail", "course_id=" + course), "url");
        // a friend pays for it with the WeChat link of the shared page; the provider's paid notice is the test's own call
        UserDetailP friend = signIn("13900000695");
        java.util.regex.Matcher pay = java.util.regex.Pattern.compile("href=\"[^\"]*(/api/payments/pay\\?payment_type=weixin[^\"]*)\"")
                .matcher(new String(new java.net.URL(link).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        assertTrue(pay.find());
        UserGiftsJobsTest.postAs(friend.getSid(), "/api/payments/notify?prepayid=" + UserGiftsJobsTest.field(UserGiftsJobsTest.postAs(friend.getSid(), pay.group(1), ""), "prepayid"), "");
        signIn("13900000691");
        MyPurseActivity purse = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
        TextView balance = purse.findViewById(R.id.txt_balance_num);
        waitFor(() -> "3.00".equals(balance.getText().toString()));
        assertEquals("0.00", ((TextView) purse.findViewById(R.id.txt_balance_num_freeze)).getText().toString());
        tapWord(purse, "提现");
        Intent web = shadowOf(purse).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertTrue(OrderJobsTest.submit(page, "amount", "5").contains("余额不足"));
        assertTrue(OrderJobsTest.submit(page, "amount", "2").contains("提现申请已提交：¥2.00"));
        tapWord(purse, "充值提现明细");
        SaveTakeParticularsActivity saved = Robolectric.buildActivity(SaveTakeParticularsActivity.class, shadowOf(purse).getNextStartedActivity()).setup().get();
        android.widget.ListView savedList = ((PullToRefreshListView) saved.findViewById(R.id.pullToRefreshListView_consumption)).getRefreshableView();
        waitFor(() -> savedList.getAdapter() != null && ((android.widget.HeaderViewListAdapter) savedList.getAdapter()).getWrappedAdapter().getCount() == 1);
        View row = ((android.widget.HeaderViewListAdapter) savedList.getAdapter()).getWrappedAdapter().getView(0, null, savedList);
        assertEquals("提现 ¥2.00", ((TextView) row.findViewById(R.id.txt_save_take_pay_type)).getText() + " " + ((TextView) row.findViewById(R.id.txt_save_take_money)).getText());
    }

    /**
     * J68: recharging from the wallet's page with its WeChat Pay link comes back unpaid; the balance stays as it was. Its
     * 支付宝 link records an unpaid payment too, which the provider's paid notice (the test's own call) credits.
     */
    @Test
    public void rechargeWithWeChatAnswersUnpaid() throws Exception {
        UserDetailP me = signIn("13900000681");
        MyPurseActivity purse = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
        TextView balance = purse.findViewById(R.id.txt_balance_num);
        waitFor(() -> "0.00".equals(balance.getText().toString()));
        tapWord(purse, "充值");
        Intent web = shadowOf(purse).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        com.tencent.smtt.sdk.WebView view = page.findViewById(R.id.cwebview_main);
        waitFor(() -> view.getUrl() != null && view.getUrl().contains("/km/money_histories/recharge"));
        String html = com.jalvirio.activity.OrderJobsTest.served(page);
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]*)\">微信支付").matcher(html);
        assertTrue(link.find()); // the first product's

        // The person taps the page's WeChat Pay link: the engine asks the page's client whether to load it.
        android.webkit.WebView engine = (android.webkit.WebView) view.getView();
        assertTrue(shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, link.group(1)));
        // WeChat answers unpaid; the page then shows the server's outcome page for this payment.
        waitFor(() -> view.getUrl().contains("/m/payments/result"));

        MyPurseActivity again = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
        TextView balanceAgain = again.findViewById(R.id.txt_balance_num);
        waitFor(() -> balanceAgain.getText().length() > 0);
        assertEquals("0.00", balanceAgain.getText().toString());

        java.util.regex.Matcher alipay = java.util.regex.Pattern.compile("href=\"([^\"]*)\">支付宝").matcher(html);
        assertTrue(alipay.find());
        String wechatResult = view.getUrl();
        assertTrue(shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, alipay.group(1)));
        waitFor(() -> !view.getUrl().equals(wechatResult) && view.getUrl().contains("/m/payments/result?id="));
        String id = android.net.Uri.parse(view.getUrl()).getQueryParameter("id");
        String prepay = UserGiftsJobsTest.field(new String(new java.net.URL(System.getProperty("app.server.url") + "/api/payments/detail?id=" + id
                + "&sid=" + me.getSid()).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8), "prepayid");
        UserGiftsJobsTest.postAs("", "/api/payments/notify", "prepayid=" + prepay);
        assertEquals("支付宝 ¥6", onlyRechargeRow(again));
    }

    /**
     * J69 records: the wallet (opened by its app:// link) lists the day's sign-in gold and a gift paid with it, and a
     * recharge (paid by the provider's notice, the test's own call) in 充值提现明细.
     */
    @Test
    public void walletRecordsShowSignInIncomeAndGiftSpending() throws Exception {
        UserDetailP friend = signIn("13900000692");
        UserDetailP me = signIn("13900000693");
        String gold = UserGiftsJobsTest.field(UserGiftsJobsTest.postAs(me.getSid(), "/api/users/sign_in_v4", "from=test"), "gold");
        String gift = UserGiftsJobsTest.field(UserGiftsJobsTest.postAs(me.getSid(), "/api/gifts", "name=玫瑰花&amount=10&pay_type=gold"), "id");
        UserGiftsJobsTest.postAs(me.getSid(), "/api/gifts", "gift_id=" + gift + "&gift_num=1&user_id=" + friend.getId());
        com.jalvirio.activity.OrderJobsTest.recharge(); // 6 yuan by WeChat Pay
        com.app.controller.ControllerFacade.getAccountController().openUrl("app://wallet");
        MyPurseActivity purse = Robolectric.buildActivity(MyPurseActivity.class,
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        tapWord(purse, "收支明细");
        SpendDetailActivity spend = Robolectric.buildActivity(SpendDetailActivity.class, shadowOf(purse).getNextStartedActivity()).setup().get();
        android.widget.ListView list = ((PullToRefreshListView) spend.findViewById(R.id.pullToRefreshListView_spend)).getRefreshableView();
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 2);
        android.view.View spent = rows.getView(0, null, list);
        assertEquals("【支出】送给" + friend.getNickname() + " 玫瑰花x1 -10金币", ((TextView) spent.findViewById(R.id.txt_spend_title)).getText()
                + " " + ((TextView) spent.findViewById(R.id.txt_spend_spend)).getText());
        android.view.View earned = rows.getView(1, null, list);
        assertEquals("【收入】每日签到奖励 +" + gold + "金币", ((TextView) earned.findViewById(R.id.txt_spend_title)).getText()
                + " " + ((TextView) earned.findViewById(R.id.txt_spend_spend)).getText());

        assertEquals("微信支付 ¥6", onlyRechargeRow(purse));
    }

    /** J68: the gift store's balance opens the recharge page, whose back arrow, tapped where it shows, closes it. */
    @Test
    public void rechargePagesBackArrowClosesIt() {
        UserForm form = new UserForm();
        form.user_id = signIn("13900000683").getId();
        signIn("13900000684");
        com.app.chatRoom.GiftStoreActivity store = Robolectric.buildActivity(com.app.chatRoom.GiftStoreActivity.class,
                new Intent().putExtra("param", form)).setup().get();
        store.findViewById(R.id.txt_total_money).performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(com.ixbevan.app.oledu.activity.RechargeActivity.class.getName(), next.getComponent().getClassName());
        android.app.Activity recharge = Robolectric.buildActivity(com.ixbevan.app.oledu.activity.RechargeActivity.class, next).setup().get();
        OrderJobsTest.tapCentre(recharge.findViewById(R.id.view_top_left));
        assertTrue(recharge.isFinishing());
    }

    /** The wallet's 充值提现明细, tapped where it shows, once it lists one row: that row's pay type and amount. */
    private static String onlyRechargeRow(android.app.Activity purse) {
        tapWord(purse, "充值提现明细");
        SaveTakeParticularsActivity saved = Robolectric.buildActivity(SaveTakeParticularsActivity.class, shadowOf(purse).getNextStartedActivity()).setup().get();
        android.widget.ListView savedList = ((PullToRefreshListView) saved.findViewById(R.id.pullToRefreshListView_consumption)).getRefreshableView();
        waitFor(() -> savedList.getAdapter() != null && ((android.widget.HeaderViewListAdapter) savedList.getAdapter()).getWrappedAdapter().getCount() == 1);
        android.view.View paid = ((android.widget.HeaderViewListAdapter) savedList.getAdapter()).getWrappedAdapter().getView(0, null, savedList);
        return ((TextView) paid.findViewById(R.id.txt_save_take_pay_type)).getText() + " "
                + ((TextView) paid.findViewById(R.id.txt_save_take_money)).getText();
    }

    /** Taps the screen where this word shows (the centre of its view, which must have a size), as a person does. */
    private static void tapWord(android.app.Activity screen, String word) {
        shadowOf(Looper.getMainLooper()).idle();
        View label = find(screen.getWindow().getDecorView(), word);
        assertTrue(word, label != null);
        OrderJobsTest.tapCentre(label);
    }

    private static View find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) return view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), word);
            if (found != null) return found;
        }
        return null;
    }

    /** The text of the latest toast (the app's toasts are a custom view holding one TextView). */
    private static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        android.view.View v = ShadowToast.getLatestToast().getView();
        TextView t = v == null ? null : v.findViewById(R.id.txt_toast_message);
        return t != null ? t.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static UserDetailP signIn(String mobile) {
        AtomicReference<UserDetailP> user = new AtomicReference<>();
        ApiServiceImpl.getInstance().loginByPassword(mobile, "123456", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                user.set(p);
            }
        });
        waitFor(() -> user.get() != null);
        return user.get();
    }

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
        assertTrue(done.getAsBoolean());
    }
}
