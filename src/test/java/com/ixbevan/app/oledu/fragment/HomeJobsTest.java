package com.ixbevan.app.oledu.fragment;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.LiveSimpleP;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static com.ixbevan.app.oledu.StartJobsTest.await;
import static com.ixbevan.app.oledu.StartJobsTest.logIn;
import static com.ixbevan.app.oledu.StartJobsTest.openMain;
import static com.ixbevan.app.oledu.StartJobsTest.texts;
import static org.junit.Assert.assertTrue;

@RunWith(StandInServerRunner.class)
public class HomeJobsTest {

    /** J20: a room opened on the server shows in the home tab's room list (推荐). */
    @Test
    public void homeListsShowOpenRooms() {
        com.app.model.protocol.UserDetailP me = logIn();
        LiveSimpleP[] made = new LiveSimpleP[1];
        ControllerFacade.getFansController().createRoom("周末声音派对", new DataCallback<LiveSimpleP>() {
            @Override
            public void dataCallback(LiveSimpleP p) {
                made[0] = p;
            }
        });
        assertTrue(await(() -> made[0] != null && made[0].isErrorNone()));

        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        HomeFragmentV22 home = (HomeFragmentV22) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragmentV22).findFirst().orElse(null);
        assertTrue(await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof HomeFragment2 && f.isVisible() && texts(f.getView()).contains("周末声音派对")
                        && texts(f.getView()).contains("ID:\t" + me.getUid())) return true;
            }
            return false;
        }));
    }
}
