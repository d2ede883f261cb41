/*
 * Robolectric tests that drive the play-with order screens end to end, each one switching users
 * with the login helper before building the screens that user sees. Setup that needs no screen
 * goes straight through PlayWithApiImpl, wrapped by await, or through form posts sent by post.
 * Each later screen is built from the intent the previous screen started, read from Robolectric's
 * started-activity queue. Asynchronous answers are awaited by polling with waitFor until the
 * expected text or view appears. The view helpers cellOf and find locate cells by their visible
 * text, and tap sends a raw down/up pair and then lets the main looper run for a second.
 */
package com.jalvirio.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.controller.DataCallback;
import com.app.controller.api.PlayWithApiImpl;
import com.app.form.OrderStatusForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.OrderDetailsP;
import com.app.service.PlayerSeivice;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.suke.widget.SwitchButton;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.ixbevan.app.oledu.res.TitleBarJobsTest.mineMenu;
import static com.jalvirio.activity.OrderJobsTest.addSkill;
import static com.jalvirio.activity.OrderJobsTest.login;
import static com.jalvirio.activity.OrderJobsTest.recharge;
import static com.jalvirio.activity.OrderJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Play-with: becoming a skilled player (J66), an order's detail screen, completing and rating (J65), order settings and
 * dispatched orders (J67).
 */
@RunWith(StandInServerRunner.class)
public class OrderFlowJobsTest {

    /**
     * J66: a new user, from the 我的 tab's 申请大神, passes 实名认证 on its page (a wrong id number refused; then 动态's 发布
     * opens the writer), applies for a skill, is refused without a segment and approved with one and a recorded voice; the
     * 我的 tab then offers 我的点单; another user opens the skill's page (its voice) and orders from the profile's 陪玩 tab,
     * which lists no refused skill.
     */
    @Test
    public void realNameThenSkillApprovedThenOrderedFromProfile() throws Exception {
        // The id login returns for the player is kept so that a second user can later open this
        // player's profile.
        int player = login("13900000661");
        SelectSkillsActivity select = Robolectric.buildActivity(SelectSkillsActivity.class, mineMenu("申请大神")).setup().get();
        waitFor(() -> cellOf(select, "和平精英") != null);
        // Tapping the skill before real-name approval raises the dialog whose confirm button is
        // tapped next.
        cellOf(select, "和平精英").performClick(); // 请先进行实名认证: 马上去
        OrderJobsTest.tapCentre(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_event));
        // The confirm button starts NameAuthActivity, and the result is held as a WebActivity, so
        // the real-name page is a kind of web screen.
        com.app.activity.WebActivity page = Robolectric.buildActivity(com.app.activity.NameAuthActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        // A four-digit id number is refused with a format message, so the page stays open for a
        // second try.
        assertTrue(OrderJobsTest.submit(page, "id_name", "张三", "id_no", "1234").contains("身份证号格式不正确"));
        // An eighteen-digit id number is accepted and the page reports it as under review.
        assertTrue(OrderJobsTest.submit(page, "id_name", "张三", "id_no", "110101199001011234").contains("审核中"));
        login("13900000661"); // the app reads the status at the next login
        // Built without extras, the details screen shows the logged-in user's own page.
        com.app.yuewangame.DetailsActivity me = Robolectric.buildActivity(com.app.yuewangame.DetailsActivity.class).setup().get();
        me.findViewById(R.id.rl_peduncle).performClick(); // 动态
        // The first queued intent is the feeds screen, and its top-right button then queues the
        // writer's intent.
        Robolectric.buildActivity(com.app.jokes.activity.PersonalFeedsActivity.class, shadowOf(me).getNextStartedActivity()).setup().get()
                .findViewById(R.id.view_top_right).performClick(); // 发布
        // Robolectric keeps one started-activity queue for the app, so asking me's shadow yields
        // the intent the feeds screen started.
        assertEquals(com.app.jokes.activity.WriteJokesActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());

        SkillsAuthActivity auth = openSkill("和平精英");
        // The status line stays hidden until the form has loaded a skill with no earlier
        // application.
        waitFor(() -> auth.findViewById(R.id.tv_auth_status).getVisibility() == View.GONE);
        ((EditText) auth.findViewById(R.id.edt_introduce)).setText("五年老玩家");
        auth.findViewById(R.id.btn_submit).performClick(); // no segment picked
        // A submitted form finishes itself, so isFinishing marks that the server has answered.
        waitFor(auth::isFinishing);
        SkillsAuthActivity again = openSkill("和平精英");
        // Reopening the same skill after the refusal shows the refusal text in the once-hidden
        // status line.
        waitFor(() -> "你的资质审核失败，请重新认证".equals(((TextView) again.findViewById(R.id.tv_auth_status)).getText().toString()));
        again.findViewById(R.id.view_segement).performClick();
        // Idling lets the segment picker's fragment transaction commit, so that findFragmentByTag
        // can find the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.fragment.app.DialogFragment) again.getSupportFragmentManager().findFragmentByTag("bmdialog")).getView().findViewById(R.id.tv_submit).performClick();
        // The voice area stays hidden until a recording has come back.
        assertFalse(again.findViewById(R.id.layout_audio).isShown());
        again.findViewById(R.id.tv_recorder_voice).performClick(); // 录制语音: the recorder answers 19001 with the voice
        Intent recorder = shadowOf(again).getNextStartedActivity();
        assertEquals(com.app.jokes.activity.RecorderJockActivity.class.getName(), recorder.getComponent().getClassName());
        // A three-byte file in the cache gives the returned voice path a real file behind it.
        java.io.File voice = new java.io.File(again.getCacheDir(), "skill_voice.amr");
        java.nio.file.Files.write(voice.toPath(), new byte[]{1, 2, 3});
        // The recorder's reply is the intent it would return: the request code 19001 with the file
        // path and a duration of 12 seconds.
        shadowOf(again).receiveResult(recorder, 19001, new Intent().putExtra("voice_path", voice.getPath()).putExtra("voice_duration", 12));
        assertTrue(again.findViewById(R.id.layout_audio).isShown());
        // A duration of 12 seconds is shown as minutes and seconds, so it reads 00:12.
        assertEquals("00:12", ((TextView) again.findViewById(R.id.txt_audio_timer)).getText().toString());
        // Once a voice is attached, the record button gives way to the voice area.
        assertFalse(again.findViewById(R.id.tv_recorder_voice).isShown());
        again.findViewById(R.id.btn_submit).performClick();
        waitFor(again::isFinishing);
        // A fresh choice screen is built so that the list reflects the approval.
        SelectSkillsActivity approved = Robolectric.buildActivity(SelectSkillsActivity.class).setup().get();
        waitFor(() -> cellOf(approved, "王者荣耀") != null);
        assertEquals(null, cellOf(approved, "和平精英")); // passed skills leave the choice
        // The second skill is submitted without a segment so that it ends refused, and the checks
        // below rely on it not being listed.
        SkillsAuthActivity refused = openSkill("王者荣耀");
        waitFor(() -> refused.findViewById(R.id.tv_auth_status).getVisibility() == View.GONE);
        ((EditText) refused.findViewById(R.id.edt_introduce)).setText("五年老玩家");
        refused.findViewById(R.id.btn_submit).performClick(); // no segment: refused, so not listed to others below
        waitFor(refused::isFinishing);
        // mineMenu returns the intent of the 我的 tab's entry, which is checked to target the
        // skilled player centre before being used.
        Intent centreLink = mineMenu("我的点单");
        assertEquals(GameGodCenterActivity.class.getName(), centreLink.getComponent().getClassName());
        GameGodCenterActivity centre = Robolectric.buildActivity(GameGodCenterActivity.class, centreLink).setup().get();
        ListView mine = centre.findViewById(R.id.listview);
        waitFor(() -> mine.getAdapter() != null); // my 大神中心 lists 和平精英 at its price, not the refused 王者荣耀
        // Only the approved skill has a row, so the adapter holds exactly one.
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals("10钻", ((TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.tv_price)).getText().toString());

        // A second user takes over the session and recharges so that there are diamonds to pay for
        // an order.
        login("13900000662");
        recharge();
        com.app.form.UserForm who = new com.app.form.UserForm();
        who.user_id = player;
        // The player's id travels in a UserForm under the param extra, which opens that player's
        // profile rather than the caller's own.
        com.app.yuewangame.DetailsActivity profile = Robolectric.buildActivity(com.app.yuewangame.DetailsActivity.class, new Intent().putExtra("param", who)).setup().get();
        waitFor(() -> profile.findViewById(R.id.txt_order).isShown());
        profile.findViewById(R.id.txt_order).performClick();
        RecyclerView skills = profile.findViewById(R.id.recycle_skill_list);
        // Polling on the item count waits until the skills have loaded, and a count of one shows
        // the refused skill is left out.
        waitFor(() -> skills.getAdapter() != null && skills.getAdapter().getItemCount() == 1); // 和平精英, not the refused 王者荣耀
        // The width is exact at 1080 and the height at most 1920, so the list measures its rows
        // and can lay them out.
        skills.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        skills.layout(0, 0, 1080, skills.getMeasuredHeight()); // (the profile's layout gives the list no height yet)
        skills.findViewById(R.id.img_game_pic).performClick(); // the skill's page plays its voice
        UserSkillDerailsActivity skill = Robolectric.buildActivity(UserSkillDerailsActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        waitFor(() -> skill.findViewById(R.id.layout_audio) != null && skill.findViewById(R.id.layout_audio).isShown());
        // The skill page writes the same 12 seconds as a number followed by a double prime,
        // U+2033.
        assertEquals("12\u2033", ((TextView) skill.findViewById(R.id.txt_audio_timer)).getText().toString());
        // The order button sits on the same profile row as the picture, so it is still reachable
        // after the skill page was opened.
        skills.findViewById(R.id.tv_control).performClick(); // 下单
        CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // Filling the unit price marks that the order screen has loaded the skill.
        waitFor(() -> ((TextView) create.findViewById(R.id.tv_game_unit_price)).getText().length() > 0);
        create.findViewById(R.id.tv_service_time).performClick();
        // Idling commits the time dialog's fragment, and its submit keeps the time the dialog
        // offers first.
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.fragment.app.DialogFragment) create.getSupportFragmentManager().findFragmentByTag("selectTimeDialog")).getView().findViewById(com.app.hx.R.id.tv_submit).performClick();
        create.findViewById(R.id.tv_submit_order).performClick();
        waitFor(create::isFinishing);
        assertEquals("下单成功", OrderJobsTest.toast());
    }

    /** The skill choice screen's skill of this name, tapped: its application form. */
    private static SkillsAuthActivity openSkill(String name) {
        SelectSkillsActivity select = Robolectric.buildActivity(SelectSkillsActivity.class).setup().get();
        waitFor(() -> cellOf(select, name) != null);
        cellOf(select, name).performClick();
        return Robolectric.buildActivity(SkillsAuthActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
    }

    /**
     * The player accepts an order, then the buyer asks to cancel, the player refuses, the buyer
     * appeals and the player finally agrees; the cancelled order refunds the buyer in full.
     */
    @Test
    public void playerAcceptsThenAgreesToCancelInOrderDetails() throws Exception {
        int player = login("13900000203");
        addSkill(7, "20");
        login("13900000204");
        // With the skill priced at 20 and a count of 2, the order costs 20 × 2 = 40 diamonds, as
        // the payment line checks below.
        recharge(); // 60 diamonds; the order takes 40
        AtomicReference<OrderDetailsP> placed = new AtomicReference<>();
        // The buyer places the order through the API directly, with skill type 7, a count of 2, a
        // service time and an empty remark.
        PlayWithApiImpl.getInstance().placeOrder(player, 7, 2, "今天 20:00", "", new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP p) {
                placed.set(p);
            }
        });
        waitFor(() -> placed.get() != null);
        // The order number from the answer is the key every later screen opens the order by.
        String orderNo = placed.get().getPlay_with_order().getOrder_no();

        login("13900000203");
        // OrderStatusForm carries the order number as orderId, and the same intent is reused later
        // for the buyer's views of this order.
        com.app.form.OrderStatusForm form = new com.app.form.OrderStatusForm();
        form.orderId = orderNo;
        Intent intent = new Intent(RuntimeData.getInstance().getContext(), OrderDetailsActivity.class).putExtra("param", form);
        // The controller is kept so that pause and resume can later make this same screen reload
        // after another user has acted.
        ActivityController<OrderDetailsActivity> controller = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup();
        OrderDetailsActivity details = controller.get();
        TextView status = details.findViewById(R.id.tv_order_status_content);
        waitFor(() -> "待接单".equals(status.getText().toString()));
        assertEquals("40钻", ((TextView) details.findViewById(R.id.tv_payment_amount)).getText().toString());
        // Nothing has been refunded while the order waits to be accepted, so the refund line reads
        // 0钻.
        assertEquals("0钻", ((TextView) details.findViewById(R.id.tv_refund_money)).getText().toString());
        TextView manage = details.findViewById(R.id.tv_manage_order);
        assertEquals("立即接单", manage.getText().toString());
        manage.performClick();
        // Accepting moves the order from 待接单 to 待服务 on the same screen without rebuilding it.
        waitFor(() -> "待服务".equals(status.getText().toString()));

        // The buyer asks to cancel on the detail's 取消 page; the player's screen shows it when it comes back, and the
        // player refuses it (拒绝协商's page); the buyer complains of the refusal (申诉's page); the player then agrees.
        login("13900000204");
        OrderDetailsActivity asking = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        waitFor(() -> "待服务".equals(((TextView) asking.findViewById(R.id.tv_order_status_content)).getText().toString()));
        // On the buyer's details screen the top-right button opens the cancel page, and submit
        // fills in its reason and remark fields.
        asking.findViewById(R.id.btn_top_right).performClick();
        assertTrue(OrderJobsTest.submit(webPage(), "reason", "临时有事", "remark", "改天再约").contains("等待对方处理"));
        login("13900000203");
        // Pausing and resuming makes the player's screen refetch the order under the session just
        // logged in.
        controller.pause().resume();
        waitFor(() -> "对方申请取消订单".equals(status.getText().toString()));
        manage.performClick();
        // With a cancel request pending, the manage button opens the second details screen with
        // the refuse and agree buttons.
        OrderDetailsActivity2 asked = Robolectric.buildActivity(OrderDetailsActivity2.class, shadowOf(details).getNextStartedActivity()).setup().get();
        TextView refuse = asked.findViewById(R.id.tv_order_control_btn_left);
        assertEquals("拒绝", refuse.getText().toString());
        assertTrue(refuse.isShown() && asked.findViewById(R.id.tv_order_control_btn_right).isShown()); // 同意
        refuse.performClick();
        // The refusal goes through its own web page with a reason and a remark.
        assertTrue(OrderJobsTest.submit(webPage(), "reason", "已在服务中", "remark", "已经开始了").contains("等待对方处理"));
        controller.pause().resume(); // answered: the player waits, with no 拒绝/同意 left to tap
        waitFor(() -> "等待对方处理".equals(status.getText().toString()));
        manage.performClick();
        OrderDetailsActivity2 answered = Robolectric.buildActivity(OrderDetailsActivity2.class, shadowOf(details).getNextStartedActivity()).setup().get();
        // The second screen shows the waiting status, and neither answer button is shown.
        assertEquals("等待对方处理", ((TextView) answered.findViewById(R.id.tv_order_status_content)).getText().toString());
        assertFalse(answered.findViewById(R.id.tv_order_control_btn_left).isShown());
        assertFalse(answered.findViewById(R.id.tv_order_control_btn_right).isShown());
        login("13900000204");
        OrderDetailsActivity refused = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        // The buyer's fresh screen reads the refusal as 对方不同意.
        waitFor(() -> "对方不同意".equals(((TextView) refused.findViewById(R.id.tv_order_status_content)).getText().toString()));
        refused.findViewById(R.id.tv_manage_order).performClick();
        // On the buyer's side the left button of the second screen opens the appeal page.
        Robolectric.buildActivity(OrderDetailsActivity2.class, shadowOf(refused).getNextStartedActivity()).setup().get()
                .findViewById(R.id.tv_order_control_btn_left).performClick();
        assertTrue(OrderJobsTest.submit(webPage(), "reason", "对方未提供服务", "remark", "还没开始").contains("等待对方处理"));
        login("13900000203");
        controller.pause().resume();
        // After the appeal, the player's resumed screen shows 用户已申诉, and the manage button again
        // leads to the answer screen.
        waitFor(() -> "用户已申诉".equals(status.getText().toString()));
        manage.performClick();
        OrderDetailsActivity2 cancel = Robolectric.buildActivity(OrderDetailsActivity2.class, shadowOf(details).getNextStartedActivity()).setup().get();
        cancel.findViewById(R.id.tv_order_control_btn_right).performClick();
        // Agreeing raises a confirm dialog, and idling lets it show before its confirm button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_event).performClick();
        // The detail screen hears of the agreement and shows it.
        waitFor(() -> "订单已取消".equals(status.getText().toString()));

        // Cancelled before service, the diamonds go back: the buyer's order shows the refund, the 我的 tab all 60.
        login("13900000204");
        // The buyer's order list switches to the completed tab, and the tab's fragment is searched
        // for its list.
        MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        list.findViewById(R.id.rb_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.order.list.CompletedOrderListFragment).findFirst().get().getView().findViewById(R.id.x_recyclerView);
        waitFor(() -> rows.findViewById(R.id.tv_status) != null);
        // Tapping the row containing the status text opens that order's details.
        rows.findContainingItemView(rows.findViewById(R.id.tv_status)).performClick();
        OrderDetailsActivity mine = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The cancellation came before service, so the whole 40 diamonds show as refunded.
        waitFor(() -> "40钻".equals(((TextView) mine.findViewById(R.id.tv_refund_money)).getText().toString()));
        Robolectric.buildService(PlayerSeivice.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mtabLayout)).getChildAt(0)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The recharge was 60 and the 40 paid came back, so the balance reads 60 again.
        waitFor(() -> "60".equals(((TextView) main.findViewById(R.id.tv_diamond_num)).getText().toString()));
    }

    @Test
    public void buyerCompletesOrderAndRatesIt() {
        int player = login("13900000205");
        addSkill(9, "15");
        login("13900000206");
        recharge();
        PlayWithApiImpl api = PlayWithApiImpl.getInstance();
        // Each API step runs under whoever is logged in, so the order is placed as the buyer and
        // then accepted and put in service as the player.
        String no = await(cb -> api.placeOrder(player, 9, 1, "今天 21:00", "", cb)).getPlay_with_order().getOrder_no();
        login("13900000205");
        await(cb -> api.receiveOrder(no, cb));
        await(cb -> api.applyService(no, cb));
        login("13900000206");

        MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.x_recyclerView);
        waitFor(() -> rows.findViewById(R.id.tv_status) != null);
        TextView status = rows.findViewById(R.id.tv_status);
        // An order in service reads 进行中 in the buyer's list, and its bottom button confirms
        // completion.
        assertEquals("进行中", status.getText().toString());
        rows.findViewById(R.id.tv_bottom_order_status).performClick();
        waitFor(() -> "已完成".equals(status.getText().toString()));
        rows.findContainingItemView(status).performClick(); // its details show when it was completed
        OrderDetailsActivity done = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TextView completed = done.findViewById(R.id.tv_order_complete_time);
        // The completion time must show and match a date and minute pattern, such as 2000-01-31
        // 21:05.
        waitFor(() -> completed.isShown() && completed.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals("完成时间", ((TextView) done.findViewById(R.id.txt_complete_data)).getText().toString());
        TextView review = rows.findViewById(R.id.tv_review);
        assertEquals("评价", review.getText().toString());
        review.performClick();
        ScoringEvaluationActivity rate = Robolectric.buildActivity(ScoringEvaluationActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> "服务：唱歌".equals(((TextView) rate.findViewById(R.id.tv_service_name)).getText().toString()));
        View stars = rate.findViewById(R.id.ratingbar);
        // The tap lands one pixel inside the rating bar's right edge.
        tap(stars, stars.getWidth() - 1);
        ((EditText) rate.findViewById(R.id.edt_content)).setText("声音好听");
        rate.findViewById(R.id.tv_submit).performClick();
        waitFor(rate::isFinishing);
        // After submitting, the same row's button changes from 评价 to 我的评价.
        assertEquals("我的评价", review.getText().toString());

        // The player's skill page lists the rating.
        OrderStatusForm form = new OrderStatusForm();
        // The skill page finds the skill by the player's id and the skill type, here 9 as ordered
        // above.
        form.order_receive_UserId = player;
        form.type = 9;
        UserSkillDerailsActivity skill = Robolectric.buildActivity(UserSkillDerailsActivity.class,
                new Intent(list, UserSkillDerailsActivity.class).putExtra("param", form)).setup().get();
        RecyclerView evaluations = skill.findViewById(R.id.xRecyclerView);
        waitFor(() -> evaluations.getAdapter().getItemCount() == 1);
        // The scroll and the idle lay out the evaluation row so that its content view can be
        // found.
        evaluations.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("声音好听", ((TextView) evaluations.findViewById(com.app.hx.R.id.tv_content)).getText().toString());
    }

    /** J65: an order in service whose buyer asked to cancel reads 申请取消中 in my orders, and a tap there completes nothing. */
    @Test
    public void cancelRequestInMyOrdersIsNotConfirmedAsCompleted() {
        int player = login("13900000216");
        addSkill(9, "15");
        login("13900000217");
        recharge();
        PlayWithApiImpl api = PlayWithApiImpl.getInstance();
        // The order is brought into service exactly as in the completion test, so that the bottom
        // button first reads 确认完成.
        String no = await(cb -> api.placeOrder(player, 9, 1, "今天 21:00", "", cb)).getPlay_with_order().getOrder_no();
        login("13900000216");
        await(cb -> api.receiveOrder(no, cb));
        await(cb -> api.applyService(no, cb));
        login("13900000217");

        MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        com.jcodecraeer.xrecyclerview.XRecyclerView rows = list.findViewById(R.id.x_recyclerView);
        waitFor(() -> rows.findViewById(R.id.tv_status) != null);
        assertEquals("确认完成", ((TextView) rows.findViewById(R.id.tv_bottom_order_status)).getText().toString());
        // The buyer's cancel request is made through createOrder with a reason and an empty
        // remark.
        await(cb -> api.createOrder(no, "临时有事", "", cb)); // the buyer's cancel request
        // refresh reloads the list so that the row shows the cancel request.
        rows.refresh();
        waitFor(() -> "申请取消中".equals(((TextView) rows.findViewById(R.id.tv_bottom_order_status)).getText().toString()));
        rows.findViewById(R.id.tv_bottom_order_status).performClick();
        // Reloading the order from the server shows that the tap left its status at 36.
        assertEquals(36, await(cb -> api.loadOrderDetails(no, cb)).getPlay_with_order().getOrder_status());
    }

    @Test
    public void orderSettingsAreKeptForTheNextVisit() {
        login("13900000207");
        addSkill(1, "10");
        OrderSettingActivity setting = openOrderSetting();
        // A new skilled player starts with service hours of 10:00 to 22:00 every day of the week.
        assertEquals("10:00至22:00", ((TextView) setting.findViewById(R.id.tv_order_time)).getText().toString());
        assertEquals("周一至周日", ((TextView) setting.findViewById(R.id.tv_order_data)).getText().toString());
        SwitchButton send = setting.findViewById(R.id.swbtn_sendorder_set);
        assertFalse(send.isChecked());
        // A tap at x = 1 turns the switch, and tap then lets its animation finish.
        tap(send, 1);
        // The top-right button saves the settings and finishes the screen, and the test waits for
        // that before reopening.
        setting.findViewById(R.id.btn_top_right).performClick();
        waitFor(setting::isFinishing);

        SwitchButton again = openOrderSetting().findViewById(R.id.swbtn_sendorder_set);
        assertTrue(again.isChecked());
    }

    /** J67: a skill switched to 接单中 in the skilled player centre stays so when its row is shown again. */
    @Test
    public void skillSwitchStaysOnWhenItsRowIsShownAgain() {
        login("13900000671");
        addSkill(7, "20");
        GameGodCenterActivity centre = Robolectric.buildActivity(GameGodCenterActivity.class).setup().get();
        ListView mine = centre.findViewById(R.id.listview);
        waitFor(() -> mine.getChildCount() > 0);
        View row = mine.getChildAt(0);
        assertEquals("未开启", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // Turning the switch on shows a dialog, and the test waits until that dialog closes, as
        // the server has then answered.
        tap(row.findViewById(R.id.switch_button), 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Passing the same row back as convertView rebinds it, as a list does when the row scrolls
        // away and back, and the switch must not be turned off by it.
        mine.getAdapter().getView(0, row, mine); // the row scrolled away and back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A new centre reads the skill's state from the server, so 接单中 shows the state was stored.
        ListView again = Robolectric.buildActivity(GameGodCenterActivity.class).setup().get().findViewById(R.id.listview);
        waitFor(() -> again.getChildCount() > 0);
        assertEquals("接单中", ((TextView) again.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
    }

    /** J66: a voice recorded on a skill's form and deleted there is not sent with it; the skill's page shows no voice. */
    @Test
    public void deletedVoiceIsNotSubmittedWithTheSkill() throws Exception {
        int player = login("13900000672");
        addSkill(7, "20");
        GameGodCenterActivity centre = Robolectric.buildActivity(GameGodCenterActivity.class).setup().get();
        ListView mine = centre.findViewById(R.id.listview);
        waitFor(() -> mine.getChildCount() > 0);
        // Tapping the name on the skill's row opens its application form.
        mine.getChildAt(0).findViewById(com.app.chat.R.id.tv_name).performClick();
        SkillsAuthActivity auth = Robolectric.buildActivity(SkillsAuthActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        waitFor(() -> auth.findViewById(R.id.tv_auth_status).getVisibility() == View.GONE);
        auth.findViewById(R.id.tv_recorder_voice).performClick();
        Intent recorder = shadowOf(auth).getNextStartedActivity();
        java.io.File voice = new java.io.File(auth.getCacheDir(), "skill_voice.amr");
        java.nio.file.Files.write(voice.toPath(), new byte[]{1, 2, 3});
        // The recorder's answer is given as in the first test, with request code 19001, a path and
        // 12 seconds.
        shadowOf(auth).receiveResult(recorder, 19001, new Intent().putExtra("voice_path", voice.getPath()).putExtra("voice_duration", 12));
        assertTrue(auth.findViewById(R.id.layout_audio).isShown());
        // Deleting the voice hides the voice area again before the form is submitted.
        auth.findViewById(R.id.img_delete_voice).performClick();
        assertFalse(auth.findViewById(R.id.layout_audio).isShown());
        auth.findViewById(R.id.btn_submit).performClick();
        waitFor(auth::isFinishing);

        OrderStatusForm form = new OrderStatusForm();
        form.order_receive_UserId = player;
        form.type = 7;
        UserSkillDerailsActivity skill = Robolectric.buildActivity(UserSkillDerailsActivity.class,
                new Intent(centre, UserSkillDerailsActivity.class).putExtra("param", form)).setup().get();
        // The price confirms the skill page has loaded before its voice area is checked.
        waitFor(() -> skill.findViewById(R.id.tv_unit_price) != null
                && "20钻".equals(((TextView) skill.findViewById(R.id.tv_unit_price)).getText().toString()));
        assertFalse(skill.findViewById(R.id.layout_audio).isShown());
    }

    /**
     * J67 dispatched orders: a room owner's dispatch for a skill is in the 派单 list of each player of that skill; one
     * takes it (接单 enters its room), then another sees it taken (已被接单) and dismisses it from the list.
     */
    @Test
    public void dispatchedOrderIsTakenByOnePlayer() throws Exception {
        login("13900000208");
        // The room is created through the server's form endpoint, and its id is read from the id
        // field of the JSON answer.
        String room = com.google.gson.JsonParser.parseString(post("/api/rooms/create", "name=派单房&room_tag_ids=1&type=1"))
                .getAsJsonObject().get("id").getAsString();
        // The room is switched to play-with status 1 before the dispatch for skill type 7 is sent.
        post("/api/rooms/change_play_with_status", "id=" + room + "&play_with_status=1");
        post("/api/play_with_orders/send_order", "room_id=" + room + "&type=7&sex=0&remark=会唱歌的来");
        login("13900000209");
        addSkill(7, "20");
        RecyclerView rows = sendOrderList().findViewById(R.id.xrecycleview);
        waitFor(() -> rows.findViewById(R.id.tv_submit) != null);
        assertEquals("派单房", ((TextView) rows.findViewById(R.id.tv_rooName)).getText().toString());
        TextView take = rows.findViewById(R.id.tv_submit);
        assertEquals("接单", take.getText().toString());
        assertTrue(take.isShown());
        // Audio permission is granted first because taking the order enters the room.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO); // a room's mic
        take.performClick();
        AtomicReference<Intent> entered = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so updateAndGet keeps the first
        // non-null intent across polls.
        waitFor(() -> entered.updateAndGet(i -> i != null ? i : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(com.app.chatRoom.ChatRoomActivity.class.getName(), entered.get().getComponent().getClassName());

        login("13900000210");
        addSkill(7, "30");
        RecyclerView taken = sendOrderList().findViewById(R.id.xrecycleview);
        // For a third player of the same skill, the row shows the taken tag instead of the 接单
        // button.
        waitFor(() -> taken.findViewById(R.id.tv_status_finish) != null);
        assertTrue(taken.findViewById(R.id.tv_status_finish).isShown());
        assertFalse(taken.findViewById(R.id.tv_submit).isShown());
        taken.findViewById(com.app.hx.R.id.img_close).performClick();
        // Closing the row removes it, and reopening the list shows only the empty view.
        waitFor(() -> taken.findViewById(R.id.tv_status_finish) == null);
        SendOrderListActivity again = sendOrderList();
        waitFor(() -> again.findViewById(R.id.img_empty).isShown());
    }

    /** The web screen the app has just opened, as set up. */
    private static com.app.activity.WebActivity webPage() {
        // The app's shadow gives the intent last started by any screen, which is how the web pages
        // opened by buttons are reached.
        return Robolectric.buildActivity(com.app.activity.WebActivity.class, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** The 派单 list, opened from the skilled player centre. */
    private static SendOrderListActivity sendOrderList() {
        // The 派单 list is reached only by its button on a new centre, so every call builds a new
        // centre and a new list.
        GameGodCenterActivity god = Robolectric.buildActivity(GameGodCenterActivity.class).setup().get();
        god.findViewById(R.id.tv_send_order).performClick();
        return Robolectric.buildActivity(SendOrderListActivity.class, shadowOf(god).getNextStartedActivity()).setup().get();
    }

    /** The order settings opened from a new skilled player centre once its skills are shown. */
    private static OrderSettingActivity openOrderSetting() {
        GameGodCenterActivity god = Robolectric.buildActivity(GameGodCenterActivity.class).setup().get();
        // The settings button is tapped only after the skill list has an adapter.
        waitFor(() -> ((ListView) god.findViewById(R.id.listview)).getAdapter() != null);
        god.findViewById(R.id.btn_top_right).performClick();
        return Robolectric.buildActivity(OrderSettingActivity.class, shadowOf(god).getNextStartedActivity()).setup().get();
    }

    /** A finger tap at x on a view, then the view's animation runs out. */
    private static void tap(View view, float x) {
        // Both events use time 0, the given x and y = 1, so a view that handles its own touches
        // receives a tap at that point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Calls one of the app's order API methods and waits for its answer. */
    private static OrderDetailsP await(Consumer<DataCallback<OrderDetailsP>> call) {
        // The callback stores the answer, and waitFor polls until it is non-null, so the call
        // returns only with a non-null answer.
        AtomicReference<OrderDetailsP> answer = new AtomicReference<>();
        call.accept(new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP p) {
                answer.set(p);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** The grid cell of the skill with this name on the skill choice screen, or null. */
    private static View cellOf(SelectSkillsActivity screen, String name) {
        // Idling first runs pending main-thread work so that newly loaded cells are in the view
        // tree.
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = find(screen.getWindow().getDecorView(), name);
        // The label's parent is taken as the cell, since the click is handled there.
        return label == null ? null : (View) label.getParent();
    }

    /**
     * Searches depth-first from view, checking each view before its children, and returns the
     * first TextView whose text equals the given one, or null.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A form post to the stand-in server with the current session, as a web page of the app would send it. */
    private static String post(String path, String body) throws Exception {
        // The current session id is put in front unless the body already carries one.
        if (!body.contains("sid=")) body = "sid=" + RuntimeData.getInstance().getSid() + "&" + body;
        // The server's base address comes from the app.server.url system property, to which the
        // path is added.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.url") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The body is sent as UTF-8, matching the form content type set above.
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Any answer without an error code of 0 fails the test, with the answer as the message.
        assertTrue(answer, answer.contains("\"error\":0"));
        return answer;
    }
}
