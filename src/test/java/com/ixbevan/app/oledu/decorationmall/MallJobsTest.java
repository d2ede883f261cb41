package com.ixbevan.app.oledu.decorationmall;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.RuntimeData;
import com.app.model.protocol.SignInResultP;
import com.app.form.UserForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.SkillAuthRequestInfoB;
import com.app.yuewangame.DetailsActivity;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.jalvirio.activity.UserSkillDerailsActivity;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Skilled players (J63) and the decoration mall (J70). */
@RunWith(StandInServerRunner.class)
public class MallJobsTest {

    /** J63: a skill on a player's profile opens the skill's page with the player's name and price from the server. */
    @Test
    @Config(qualifiers = "w360dp-h2400dp") // room for the profile's whole (flat) layout
    public void profileSkillOpensSkillDetails() {
        UserDetailP player = login("13900000631");
        addSkill(3, "25");
        login("13900000632");
        UserForm form = new UserForm();
        form.user_id = player.getId();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("param", form))
                .setup().get();
        waitFor(() -> shows(details.findViewById(R.id.txt_details_nickname), player.getNickname()));
        details.findViewById(R.id.txt_order).performClick(); // the profile's skills tab
        View skills = details.findViewById(R.id.recycle_skill_list);
        waitFor(() -> shows(skills, "和平精英"));
        skills.findViewById(R.id.img_game_pic).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(UserSkillDerailsActivity.class.getName(), open.getComponent().getClassName());
        UserSkillDerailsActivity skill = Robolectric.buildActivity(UserSkillDerailsActivity.class, open).setup().get();
        View page = skill.getWindow().getDecorView();
        waitFor(() -> shows(page, "25钻") && shows(page, player.getNickname()));
    }

    /**
     * J70: a car bought in the mall (app://users/shop) with the buyer's gold shows as owned (renew), and the gold is
     * spent: renewing it with none left is refused with the top-up prompt.
     */
    @Test
    public void carBoughtInMallIsPaidForAndOwned() throws Exception {
        login("13900000701");
        AtomicReference<SignInResultP> signedIn = new AtomicReference<>();
        ApiServiceImpl.getInstance().signInV4(new DataCallback<SignInResultP>() {
            @Override
            public void dataCallback(SignInResultP p) {
                signedIn.set(p);
            }
        });
        waitFor(() -> signedIn.get() != null); // today's sign-in prize: gold
        offer("name=小金车&amount=" + signedIn.get().getGold() + "&pay_type=gold&expire_day=7&gift_type=2");
        UserForm form = new UserForm();
        form.client_url = "app://users/shop"; // as the app opens its shop link
        MallActivity mall = Robolectric.buildActivity(MallActivity.class, new Intent().putExtra("param", form)).setup().get();
        View cars = null;
        for (androidx.fragment.app.Fragment f : mall.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ixbevan.app.oledu.decorationmall.fragment.GiftListFragment) cars = f.getView();
        }
        TextView buy = cars.findViewById(R.id.tv_buy2);
        View grid = cars.findViewById(R.id.gridView);
        waitFor(() -> shows(grid, "小金车") && "购买".equals(buy.getText().toString()));

        buy.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop_define).performClick();
        waitFor(() -> "续费".equals(buy.getText().toString()));

        buy.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop_define).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_show_msg) != null);
        assertEquals("您的钻石余额不足，请充值后再购买",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_show_msg)).getText().toString());
    }

    /** J70: a car I own is listed in my decorations (装扮); worn there it shows in use, also when the page opens again. */
    @Test
    public void ownedCarIsWornAndTakenOffInMyDecorations() throws Exception {
        login("13900000702");
        int car = offer("name=小银车&amount=0&pay_type=gold&expire_day=7&gift_type=2");
        AtomicReference<GiftBackP> bought = new AtomicReference<>();
        ApiServiceImpl.getInstance().sendGift(car, 1, 0, "profile", 0, new DataCallback<GiftBackP>() {
            @Override
            public void dataCallback(GiftBackP p) {
                bought.set(p);
            }
        });
        waitFor(() -> bought.get() != null);
        View cars = myCars();
        waitFor(() -> shows(cars, "小银车") && shows(cars, "立即使用该座驾"));
        cars.findViewById(R.id.rl_myauto).performClick();
        cars.findViewById(R.id.tv_wear).performClick();
        waitFor(() -> shows(cars, "取消使用该座驾"));
        View again = myCars();
        waitFor(() -> shows(again, "取消使用该座驾") && again.findViewById(R.id.ll_auto_unused).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.rl_myauto).performClick();
        again.findViewById(R.id.tv_wear).performClick(); // and takes it off
        waitFor(() -> shows(again, "立即使用该座驾"));
    }

    /** The cars tab of my decorations, opened as the left drawer's 装扮 opens it. */
    private static View myCars() {
        MyDecorationsActivity mine = Robolectric.buildActivity(MyDecorationsActivity.class).setup().get();
        for (androidx.fragment.app.Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ixbevan.app.oledu.decorationmall.fragment.CarListFragment) return f.getView();
        }
        return null;
    }

    /** Puts an item on offer at the stand-in server (the product's catalogue, which no screen of the app edits); its id. */
    private static int offer(String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("app.server.url") + "/api/gifts").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write((form + "&sid=" + RuntimeData.getInstance().getSid()).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\":(\\d+)")
                .matcher(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        return id.find() ? Integer.parseInt(id.group(1)) : 0; // the new item's id
    }

    /** The logged-in user becomes a player of this skill type at this price. */
    private static void addSkill(int type, String price) {
        SkillAuthRequestInfoB skill = new SkillAuthRequestInfoB();
        skill.setType(type);
        skill.setPrice(price);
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
        waitFor(() -> answer.get() != null);
    }

    private static UserDetailP login(String mobile) {
        AtomicReference<UserDetailP> answer = new AtomicReference<>();
        ControllerFacade.getFansController().loginByPassword(mobile, "123456", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                answer.set(p);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // lets the screen lay out its lists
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
