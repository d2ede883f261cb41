package com.ixbevan.app.oledu.decorationmall;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.RuntimeData;
import com.app.model.protocol.SignInResultP;
import com.app.form.UserForm;
import com.app.model.protocol.UserDetailP;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.DetailsMoreListActivity;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.decorationmall.fragment.CarListFragment2;
import com.ixbevan.app.oledu.decorationmall.fragment.GiftListFragment;
import com.jalvirio.activity.OrderJobsTest;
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

/** Skilled players (J63) and the decoration mall (J70, J34). */
@RunWith(StandInServerRunner.class)
public class MallJobsTest {

    /** J63: a skill on a player's profile opens the skill's page with the player's name and price from the server. */
    @Test
    @Config(qualifiers = "w360dp-h2400dp") // room for the profile's whole (flat) layout
    public void profileSkillOpensSkillDetails() {
        UserDetailP player = login("13900000631");
        OrderJobsTest.addSkill(3, "25");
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
        offer("name=小金车&amount=" + dailyGold() + "&pay_type=gold&expire_day=7&gift_type=2"); // all the gold I have
        View cars = shop(GiftListFragment.class);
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

    /**
     * J34/J70: a new user finds the served cars in the mall; one bought there is listed in my decorations (装扮); worn
     * there it shows in use, also when the page opens again.
     */
    @Test
    @Config(qualifiers = "w360dp-h1200dp") // room for both cars' cells in the mall's grid
    public void ownedCarIsWornAndTakenOffInMyDecorations() throws Exception {
        login("13900000702");
        dailyGold();
        View shop = shop(GiftListFragment.class);
        View grid = shop.findViewById(R.id.gridView);
        waitFor(() -> shows(grid, "小跑车") && shows(grid, "星光游艇"));
        for (View cell : cells(grid)) if (shows(cell, "小跑车")) cell.findViewById(R.id.rl_myauto).performClick();
        shop.findViewById(R.id.tv_buy2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop_define).performClick();
        waitFor(() -> "续费".equals(((TextView) shop.findViewById(R.id.tv_buy2)).getText().toString()));
        View cars = myCars();
        waitFor(() -> shows(cars, "小跑车") && shows(cars, "立即使用该座驾"));
        cars.findViewById(R.id.rl_myauto).performClick();
        cars.findViewById(R.id.tv_wear).performClick();
        waitFor(() -> shows(cars, "取消使用该座驾"));
        View again = myCars();
        waitFor(() -> shows(again, "取消使用该座驾") && again.findViewById(R.id.ll_auto_unused).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.rl_myauto).performClick();
        again.findViewById(R.id.tv_wear).performClick(); // and takes it off
        waitFor(() -> shows(again, "立即使用该座驾"));
    }

    /**
     * J70: an ornament given from a user's profile (装饰 → 送TA装饰 → the mall, which shows the giver's diamonds) is theirs:
     * their profile counts it, and in the mall's ornament tab it offers them a renewal.
     */
    @Test
    public void ornamentGivenFromProfileCountsForTheReceiver() {
        UserDetailP friend = login("13900000703");
        login("13900000704");
        dailyGold();
        com.jalvirio.activity.OrderJobsTest.recharge(); // 60 diamonds
        DetailsActivity details = profile(friend.getId());
        details.findViewById(R.id.ll_decorate).performClick();
        DetailsMoreListActivity list = Robolectric.buildActivity(DetailsMoreListActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        GridView cells = list.findViewById(R.id.grid_details_more);
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0); // 送TA装饰
        MallActivity mall = Robolectric.buildActivity(MallActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View ornaments = tab(mall, CarListFragment2.class);
        waitFor(() -> shows(ornaments.findViewById(R.id.gridView), "猫耳头饰"));
        assertEquals("60", ((TextView) ornaments.findViewById(R.id.tv_diamond)).getText().toString());
        ornaments.findViewById(R.id.tv_buy3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop_define).performClick();
        TextView count = profile(friend.getId()).findViewById(R.id.txt_decorate_num);
        waitFor(() -> "1个".equals(count.getText().toString()));
        login("13900000703");
        TextView buy = shop(CarListFragment2.class).findViewById(R.id.tv_buy2);
        waitFor(() -> "续费".equals(buy.getText().toString()));
    }

    /** A tab of the mall, opened by its link app://users/shop. */
    private static View shop(Class<?> tab) {
        UserForm form = new UserForm();
        form.client_url = "app://users/shop"; // as the app opens its shop link
        return tab(Robolectric.buildActivity(MallActivity.class, new Intent().putExtra("param", form)).setup().get(), tab);
    }

    private static View tab(MallActivity mall, Class<?> tab) {
        for (androidx.fragment.app.Fragment f : mall.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView();
        }
        return null;
    }

    /** A user's profile, once it shows them. */
    private static DetailsActivity profile(int userId) {
        UserForm form = new UserForm();
        form.user_id = userId;
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("param", form)).setup().get();
        waitFor(() -> ((TextView) details.findViewById(R.id.txt_details_nickname)).length() > 0);
        return details;
    }

    /** The cells of a pull-to-refresh grid. */
    private static java.util.List<View> cells(View grid) {
        ViewGroup g = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) grid).getRefreshableView();
        java.util.List<View> all = new java.util.ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) all.add(g.getChildAt(i));
        return all;
    }

    /** Today's sign-in from the sign-in card: its prize, gold. */
    private static int dailyGold() {
        AtomicReference<SignInResultP> signedIn = new AtomicReference<>();
        ApiServiceImpl.getInstance().signInV4(new DataCallback<SignInResultP>() {
            @Override
            public void dataCallback(SignInResultP p) {
                signedIn.set(p);
            }
        });
        waitFor(() -> signedIn.get() != null);
        return signedIn.get().getGold();
    }

    /** The cars tab of my decorations, opened as the left drawer's 装扮 opens it. */
    private static View myCars() {
        MyDecorationsActivity mine = Robolectric.buildActivity(MyDecorationsActivity.class).setup().get();
        for (androidx.fragment.app.Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ixbevan.app.oledu.decorationmall.fragment.CarListFragment) return f.getView();
        }
        return null;
    }

    /** Puts an item on offer at the stand-in server (the product's catalogue, which no screen of the app edits). */
    private static void offer(String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("app.server.url") + "/api/gifts").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write((form + "&sid=" + RuntimeData.getInstance().getSid()).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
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
