/*
 * Robolectric tests of the play-with hall, using OrderJobsTest's login, addSkill and waitFor
 * against the same server. One test reaches the hall as a user would, clicking text found in the
 * view tree of the main screen; the other opens the hall's activity directly. Views are found by
 * their shown text, so the helpers walk view hierarchies and pager fragments rather than use ids
 * alone.
 */
package com.jalvirio.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.order.list.PlayOrderFragment;
import com.app.form.CategoryForm;
import com.app.yuewangame.PlayOrderRoomActivity;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.ixbevan.app.oledu.fragment.HomeFragmentV22;
import com.ixbevan.app.oledu.fragment.RoomListFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.ixbevan.app.oledu.StartJobsTest.openMain;
import static com.ixbevan.app.oledu.StartJobsTest.texts;
import static com.jalvirio.activity.OrderJobsTest.addSkill;
import static com.jalvirio.activity.OrderJobsTest.login;
import static com.jalvirio.activity.OrderJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J63: the play-with hall, reached from the home screen's 派对 tab. */
@RunWith(StandInServerRunner.class)
public class PlayHallJobsTest {

    @Test
    public void hallListsPlayersOfSkillAndOpensTheirSkill() throws Exception {
        // Two players: one with type 3 at 25, one with type 1 at 40; the third login is the
        // viewer.
        int player = login("13900000633");
        addSkill(3, "25");
        login("13900000634");
        addSkill(1, "40"); // another skill: not on the 和平精英 page
        login("13900000635");

        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        HomeFragmentV22 home = (HomeFragmentV22) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragmentV22).findFirst().orElse(null);
        clickText(home.getView(), "派对");
        waitFor(() -> find(home.getView(), "陪玩") != null);
        clickText(home.getView(), "陪玩");
        // The hall fragment is nested two fragment managers deep and exists only after the tab is
        // chosen, so it is looked up again until resumed.
        waitFor(() -> hall(home) != null && hall(home).isResumed());
        PlayOrderFragment hall = hall(home);
        ViewPager pages = hall.getView().findViewById(R.id.mViewPager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 2);
        clickText(hall.getView().findViewById(R.id.tl_7), "和平精英");
        int pubg = 0;
        while (!"和平精英".contentEquals(pages.getAdapter().getPageTitle(pubg))) pubg++;
        // A final copy so the lambdas below can capture the index.
        int shown = pubg;
        waitFor(() -> pages.getCurrentItem() == shown && shows(page(hall, shown), "25钻"));
        assertFalse(shows(page(hall, shown), "40钻"));

        // The player's row is found by 用户 followed by their id, the name the test expects for a
        // new account.
        clickText(page(hall, shown), "用户" + player);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSkillDerailsActivity.class.getName(), open.getComponent().getClassName());
        UserSkillDerailsActivity skill = Robolectric.buildActivity(UserSkillDerailsActivity.class, open).setup().get();
        waitFor(() -> shows(skill.getWindow().getDecorView(), "25钻") && shows(skill.getWindow().getDecorView(), "用户" + player));
    }

    /** J63: a skill's page of the hall lists the players past its first 30 once scrolled to its end. */
    @Test
    public void hallPageLoadsMorePlayersAtItsEnd() {
        // 31 players with a type 3 skill, numbers 13900000640 to 13900000670, one more than the
        // first page's 30.
        for (int i = 0; i < 31; i++) {
            login("139000006" + (40 + i));
            addSkill(3, "25");
        }
        CategoryForm form = new CategoryForm();
        form.setType("3");
        PlayOrderRoomActivity room = Robolectric.buildActivity(PlayOrderRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayOrderRoomActivity.class).putExtra("param", form)).setup().get();
        ViewPager pages = room.findViewById(R.id.mViewPager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 2);
        // instantiateItem returns the current page's fragment so its list can be read.
        RecyclerView list = ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView().findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30);
        list.smoothScrollToPosition(30); // the list's end: its footer after the 30 players
        // A count past 30 means the second page was fetched and appended.
        waitFor(() -> list.getAdapter().getItemCount() > 30);
    }

    /**
     * Returns the PlayOrderFragment inside the visible RoomListFragment tab, or null while none is
     * attached.
     */
    private static PlayOrderFragment hall(HomeFragmentV22 home) {
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (!(tab instanceof RoomListFragment) || !tab.isVisible()) continue;
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof PlayOrderFragment) return (PlayOrderFragment) f;
            }
        }
        return null;
    }

    /** The list of the hall's page i. */
    private static RecyclerView page(PlayOrderFragment hall, int i) {
        ViewPager pages = hall.getView().findViewById(R.id.mViewPager);
        Fragment f = (Fragment) pages.getAdapter().instantiateItem(pages, i);
        // null while the page's fragment has not created its view, which shows treats as not
        // shown.
        return f.getView() == null ? null : f.getView().findViewById(R.id.recycleview);
    }

    private static boolean shows(View view, String text) {
        return view != null && texts(view).contains(text);
    }

    /** Clicks the clickable view holding the given text (as a person taps a tab). */
    private static void clickText(View view, String text) {
        View hit = find(view, text);
        while (hit != null && !hit.hasOnClickListeners()) hit = (View) hit.getParent();
        hit.performClick();
        // Idles the looper once so the click's posted work runs.
        waitFor(() -> true);
    }

    /**
     * Depth-first search in child order for a TextView whose text equals the given text exactly;
     * returns the first match or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
