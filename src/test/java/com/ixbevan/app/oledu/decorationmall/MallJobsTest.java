package com.ixbevan.app.oledu.decorationmall;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.PlayWithApiImpl;
import com.app.form.UserForm;
import com.app.model.protocol.GeneralResultP;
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
