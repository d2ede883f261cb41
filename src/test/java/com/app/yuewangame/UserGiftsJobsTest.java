/*
 * Robolectric tests of a user's received gifts that mix app screens with direct form POSTs to the
 * server named by the app.server.url system property. A signed-in user creates a gift through
 * postAs, then sendsMe makes new users who claim the day's gold and send that gift; the profile
 * and rank screens are then built and polled with waitFor until the server's totals show. Mobile
 * numbers are a fixed prefix plus four random digits.
 */
package com.app.yuewangame;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.protocol.UserDetailP;
import com.google.gson.Gson;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.ContributionActivity;
import com.jalvirio.activity.OrderJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's received gifts and contribution rank (J54), from the gifts sent to them. */
@RunWith(StandInServerRunner.class)
public class UserGiftsJobsTest {

    /** J54: my profile counts the gifts sent to me; its contribution rank puts the one who sent most first. */
    @Test
    public void myProfileShowsGiftsReceivedAndTheirSendersRank() throws Exception {
        // The suffix is 1000 to 9998; Math.random() of 0.5 gives 1000 + 4499 = 5499, so the number
        // is 13600005499.
        UserDetailP me = signIn("1360000" + (1000 + (int) (Math.random() * 8999)));
        // The new gift's id is read from the JSON reply; its amount is 5.
        int rose = Integer.parseInt(field(postAs(me.getSid(), "/api/gifts", "name=玫瑰花&amount=5&pay_type=gold&render_type=gif"
                + "&image_url=http://127.0.0.1/rose.png&image_small_url=http://127.0.0.1/rose_s.png"), "id")); // the gift on sale
        // One sender gives 1 rose and the other 2, so 3 gifts arrive in all.
        UserDetailP small = sendsMe(me, rose, 1);
        UserDetailP big = sendsMe(me, rose, 2);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        TextView count = details.findViewById(R.id.txt_gift_num);
        waitFor(() -> "(3)".equals(count.getText().toString()));
        RecyclerView gifts = details.findViewById(R.id.details_recyclerview);
        // Measuring and laying out makes the RecyclerView create its child views, which getChildAt
        // then reads.
        gifts.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 640, 800);
        // One kind of gift gives one cell, and that cell shows the total of 3.
        assertEquals(1, gifts.getAdapter().getItemCount());
        assertEquals("(3)", ((TextView) gifts.getChildAt(0).findViewById(R.id.item_txt_details_gift)).getText().toString());

        details.findViewById(R.id.rl_details_contribution).performClick();
        ContributionActivity rank = Robolectric.buildActivity(ContributionActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        TextView first = rank.findViewById(R.id.txt_contribution_nickname_1);
        waitFor(() -> big.getNickname().equals(first.getText().toString()));
        // 10 is the top sender's 2 roses × amount 5.
        assertEquals("10", ((TextView) rank.findViewById(R.id.txt_contribution_hb_1)).getText().toString());
        assertEquals(small.getNickname(), ((TextView) rank.findViewById(R.id.txt_contribution_nickname_2)).getText().toString());
    }

    /** J54: on another user's page, a gift they received is sent to them once more from its details (给Ta送礼物). */
    @Test
    public void aReceivedGiftIsSentBackFromItsDetails() throws Exception {
        UserDetailP her = signIn("1360000" + (1000 + (int) (Math.random() * 8999)));
        int rose = Integer.parseInt(field(postAs(her.getSid(), "/api/gifts", "name=玫瑰花&amount=5&pay_type=gold&render_type=gif"
                + "&image_url=http://127.0.0.1/rose.png&image_small_url=http://127.0.0.1/rose_s.png"), "id"));
        sendsMe(her, rose, 1);
        UserDetailP me = signIn("1370000" + (1000 + (int) (Math.random() * 8999)));
        // Without the day's gold the new user would have nothing to send a gold-priced gift with.
        postAs(me.getSid(), "/api/users/sign_in_v4", "from=test"); // the day's gold
        UserForm form = new UserForm();
        form.user_id = her.getId();
        // The UserForm under "param" opens her profile, not mine.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("param", form)).setup().get();
        TextView count = details.findViewById(R.id.txt_gift_num);
        waitFor(() -> "(1)".equals(count.getText().toString()));
        RecyclerView gifts = details.findViewById(R.id.details_recyclerview);
        gifts.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 640, 800);
        gifts.getChildAt(1).performClick(); // the rose (the first cell is 送TA礼物)
        OrderJobsTest.tapCentre(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_pop_grade_more));
        // The count going from (1) to (2) shows the gift sent from the popup reached her.
        waitFor(() -> "(2)".equals(count.getText().toString()));
    }

    /** A new user who signs in for the day's gold and sends num of the gift to the user. */
    static UserDetailP sendsMe(UserDetailP to, int gift, int num) throws Exception {
        String mobile = "1350000" + (1000 + (int) (Math.random() * 8999));
        // Logs in with a raw POST and an empty sid, turning the JSON reply into a UserDetailP for
        // its sid and id.
        UserDetailP fan = new Gson().fromJson(postAs("", "/api/users/login", "mobile=" + mobile + "&password=123456"), UserDetailP.class);
        postAs(fan.getSid(), "/api/users/sign_in_v4", "from=test");
        String sent = postAs(fan.getSid(), "/api/gifts", "gift_id=" + gift + "&gift_num=" + num + "&user_id=" + to.getId());
        // An error field other than "0" fails the test, with the raw reply as the message.
        assertEquals(sent, "0", field(sent, "error"));
        return fan;
    }

    /**
     * Unlike sendsMe, this goes through the app's API, so the app's own session becomes this user.
     */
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

    /**
     * Up to 100 rounds of idle then 50 ms sleep, about 5 s of sleep, then a last idle and an
     * assertion.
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
        assertTrue(done.getAsBoolean());
    }

    /**
     * The sid is added as the last form field; an empty sid is sent as "sid=". The form is not
     * URL-encoded, so its text goes out as raw UTF-8. A non-2xx reply makes getInputStream throw,
     * and the caller's test fails with that exception.
     */
    static String postAs(String sid, String path, String form) throws Exception {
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
     * Reads one top-level field as a string; a missing key makes get return null and the call
     * throw.
     */
    static String field(String json, String key) {
        return com.google.gson.JsonParser.parseString(json).getAsJsonObject().get(key).getAsString();
    }
}
