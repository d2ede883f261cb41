package com.jalvirio.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.app.controller.DataCallback;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.RuntimeData;
import com.app.model.protocol.OrderDetailsP;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.jalvirio.activity.OrderJobsTest.addSkill;
import static com.jalvirio.activity.OrderJobsTest.login;
import static com.jalvirio.activity.OrderJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play-with: becoming a skilled player (J66), and an order's detail screen (J65). */
@RunWith(StandInServerRunner.class)
public class OrderFlowJobsTest {

    @Test
    public void skillApplicationIsSentAndShownUnderReview() throws Exception {
        login("13900000201");
        // The real-name page (H5) posts the user's name and id number; the app reads the status at the next login.
        post("/api/id_card_auths", "auth_type=id_card&id_name=张三&id_no=110101199001011234");
        login("13900000201");

        SelectSkillsActivity select = Robolectric.buildActivity(SelectSkillsActivity.class).setup().get();
        waitFor(() -> cellOf(select, "和平精英") != null);
        cellOf(select, "和平精英").performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(SkillsAuthActivity.class.getName(), next.getComponent().getClassName());

        SkillsAuthActivity auth = Robolectric.buildActivity(SkillsAuthActivity.class, next).setup().get();
        waitFor(() -> auth.findViewById(R.id.tv_auth_status).getVisibility() == View.GONE);
        ((EditText) auth.findViewById(R.id.edt_introduce)).setText("五年老玩家");
        auth.findViewById(R.id.btn_submit).performClick();
        waitFor(auth::isFinishing);
        assertEquals(SKillAuthResultActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());

        SelectSkillsActivity again = Robolectric.buildActivity(SelectSkillsActivity.class).setup().get();
        waitFor(() -> cellOf(again, "和平精英") != null);
        TextView status = cellOf(again, "和平精英").findViewById(R.id.tv_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("审核中", status.getText().toString());
    }

    @Test
    public void playerAcceptsThenAgreesToCancelInOrderDetails() throws Exception {
        int player = login("13900000203");
        addSkill(7, "20");
        login("13900000204");
        String buyerSid = RuntimeData.getInstance().getSid();
        AtomicReference<OrderDetailsP> placed = new AtomicReference<>();
        PlayWithApiImpl.getInstance().placeOrder(player, 7, 2, "今天 20:00", "", new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP p) {
                placed.set(p);
            }
        });
        waitFor(() -> placed.get() != null);
        String orderNo = placed.get().getPlay_with_order().getOrder_no();

        login("13900000203");
        com.app.form.OrderStatusForm form = new com.app.form.OrderStatusForm();
        form.orderId = orderNo;
        Intent intent = new Intent(RuntimeData.getInstance().getContext(), OrderDetailsActivity.class).putExtra("param", form);
        ActivityController<OrderDetailsActivity> controller = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup();
        OrderDetailsActivity details = controller.get();
        TextView status = details.findViewById(R.id.tv_order_status_content);
        waitFor(() -> "待接单".equals(status.getText().toString()));
        assertEquals("40钻", ((TextView) details.findViewById(R.id.tv_payment_amount)).getText().toString());
        TextView manage = details.findViewById(R.id.tv_manage_order);
        assertEquals("立即接单", manage.getText().toString());
        manage.performClick();
        waitFor(() -> "待服务".equals(status.getText().toString()));

        // The buyer asks to cancel on the web page; the player's screen shows it when it comes back.
        post("/api/play_with_orders/apply_cancel", "sid=" + buyerSid + "&order_no=" + orderNo + "&cancel_reason=临时有事");
        controller.pause().resume();
        waitFor(() -> "对方申请取消订单".equals(status.getText().toString()));
        manage.performClick();
        Intent handle = shadowOf(details).getNextStartedActivity();
        OrderDetailsActivity2 cancel = Robolectric.buildActivity(OrderDetailsActivity2.class, handle).setup().get();
        cancel.findViewById(R.id.tv_order_control_btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_event).performClick();
        // The detail screen hears of the agreement and shows it.
        waitFor(() -> "订单已取消".equals(status.getText().toString()));
    }

    /** The grid cell of the skill with this name on the skill choice screen, or null. */
    private static View cellOf(SelectSkillsActivity screen, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = find(screen.getWindow().getDecorView(), name);
        return label == null ? null : (View) label.getParent();
    }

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
    private static void post(String path, String body) throws Exception {
        if (!body.contains("sid=")) body = "sid=" + RuntimeData.getInstance().getSid() + "&" + body;
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.url") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(answer, answer.contains("\"error\":0"));
    }
}
