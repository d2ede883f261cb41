package com.ixbevan.app.oledu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import com.ixbevan.app.oledu.activity.GuideActivity;
import com.ixbevan.app.oledu.activity.LauncherActivity;
import com.ixbevan.app.oledu.activity.MainActivity;
import java.util.function.BooleanSupplier;
import app.feed.fragment.JokesMainFragment;
import com.app.foundwidget.FindFragment;
import com.app.yuewangame.fragment.MessageFragment;
import com.ixbevan.app.oledu.fragment.HomeFragmentV22;
import com.ixbevan.app.oledu.fragment.MineFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandInServerRunner.class)
public class StartJobsTest {

    /**
     * Polls up to 100 times, about 50 ms apart (roughly five seconds), idling the main looper
     * before each sleep so posted callbacks run. It returns the condition's final value instead of
     * failing, so each caller decides whether a timeout is an error; agreeAndAllow reads false as
     * "no dialog".
     */
    public static boolean await(BooleanSupplier done) {
        // The condition is checked before each round, so one that already holds skips the sleeps
        // and goes straight to the final idle.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the polling early; the final idle and check below still run.
                break;
            }
        }
        // One last idle, so work posted during the final sleep has run before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** J1: first run without a session: agree to the privacy terms, pass the phone-permission prompt, reach the guide. */
    @Test
    public void j01_firstRunAgreeLeadsToGuide() {
        // a fresh install: the stores and the runtime session outlive an Application in one Robolectric sandbox
        com.app.model.RuntimeData.getInstance().setSid(null);
        // Wipes the default MMKV store so nothing an earlier test saved there carries over.
        // Together with the nulled sid, this gives the launcher a first run.
        com.tencent.mmkv.MMKV.defaultMMKV().clear().commit();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The dialog appears only after background work lands on the main looper, so it is awaited
        // rather than read right after setup.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Checks the dialog by its title text, so a different dialog shown first fails here
        // instead of being agreed to.
        assertEquals("用户协议与隐私政策", ((android.widget.TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        Intent next = agreeAndAllow(activity);
        // agreeAndAllow clicked this dialog's agree button, which must have dismissed it.
        assertTrue(!privacy.isShowing());
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Answers the privacy and phone-permission prompts of a launch the way a person agrees; returns the next screen's intent. */
    public static Intent agreeAndAllow(LauncherActivity activity) {
        // Each prompt is optional. If no dialog is showing within await's time, the agree step is
        // skipped and the later steps still run.
        if (await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The permission prompt is a DialogFragment found by its tag; it is null when nothing put
        // it up.
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("peqDialog");
        if (prompt != null) {
            // Its submit button is a view from the com.app.baseproduct module's resources, hence
            // that module's R class.
            prompt.getDialog().findViewById(com.app.baseproduct.R.id.tv_submit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric records the last requestPermissions call instead of showing a system prompt,
        // and the code below answers it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // One result per requested permission, all PERMISSION_GRANTED; for example, two
            // requested names give {GRANTED, GRANTED}.
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Also grants the permissions on the application's shadow, so later permission checks
            // agree with the result delivered below.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // Delivers the result with the activity's own request code, as the system does after a
            // person allows.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The launcher's next started activity, or null if it started none; callers assert on its
        // target class.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** J1 with a session: after logging in, a launch leads to MainActivity, whose five tabs each show their content, and the teenager-mode tip. */
    @Test
    public void j01b_withSessionLeadsToMainAndItsTabs() {
        // Logging in first puts a session in place, so this launch routes to MainActivity rather
        // than the guide.
        com.app.model.protocol.UserDetailP user = logIn();

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = agreeAndAllow(launcher);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = openMain(next);
        com.flyco.tablayout.CommonTabLayout tabLayout = main.findViewById(R.id.mtabLayout);
        // The arrays are index-aligned: tab i must carry titles[i], show a fragment of class
        // tabs[i], and that fragment's views must contain content[i].
        String[] titles = {"首页", "动态", "消息", "发现", "我的"};
        Class<?>[] tabs = {HomeFragmentV22.class, JokesMainFragment.class, MessageFragment.class, FindFragment.class, MineFragment.class};
        // a text each tab's own content shows (the mine tab: the logged-in user's id from the server)
        String[] content = {"推荐", "最新", "联系人", "发现", "ID:\t" + user.getUid()};
        assertEquals(5, tabLayout.getTabCount());
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(titles[i], tabLayout.getTitleView(i).getText().toString());
            ((android.view.ViewGroup) tabLayout.getChildAt(0)).getChildAt(i).performClick();
            // A one-element array lets the lambda hand the found fragment out, because lambdas
            // capture only effectively final locals.
            androidx.fragment.app.Fragment[] shown = new androidx.fragment.app.Fragment[1];
            String expected = content[i];
            assertTrue(titles[i], await(() -> {
                shown[0] = null;
                for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                    // If more than one fragment is visible in the container, the last one in the
                    // manager's list is kept.
                    if (f.isVisible() && f.getId() == R.id.main_container) shown[0] = f;
                }
                return shown[0] != null && texts(shown[0].getView()).contains(expected);
            }));
            // Only after the expected text appears is the shown fragment's class checked.
            assertEquals(tabs[i], shown[0].getClass());
        }
        // the day's first start: the teenager-mode tip, whose 进入青少年模式 opens the 家长监护 page
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        // The clock was advanced 1.5 s on the paused looper, so delayed work posted there has run;
        // the latest dialog is expected to be the tip.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) tip.findViewById(R.id.tv_content)).getText().toString().contains("青少年模式"));
        tip.findViewById(R.id.tv_teenagers_mode).performClick();
        // The next page's intent is read from the application's shadow, not from MainActivity's.
        Intent page = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The WebForm passed as the "param" extra carries the page address; only the path part is
        // checked.
        assertTrue(((com.app.model.form.WebForm) page.getSerializableExtra("param")).getUrl().contains("/m/users/parent_monitor"));
    }

    /** Logs in through the app's own login call (the one-click mobile login); the stand-in answers a session sid. */
    public static com.app.model.protocol.UserDetailP logIn() {
        // A holder array for the callback's result, for the same lambda-capture reason as above.
        final com.app.model.protocol.UserDetailP[] login = new com.app.model.protocol.UserDetailP[1];
        com.app.controller.ControllerFacade.getFansController().autoLoginByMobile("token-13800000000",
                new com.app.controller.DataCallback<com.app.model.protocol.UserDetailP>() {
                    @Override
                    public void dataCallback(com.app.model.protocol.UserDetailP obj) {
                        login[0] = obj;
                    }
                });
        // The callback arrives through the main looper, so await idles it; the assertion fails if
        // no answer arrives within about five seconds.
        assertTrue(await(() -> login[0] != null));
        // An error answer would also satisfy the wait above, so success is checked separately.
        assertTrue(login[0].isErrorNone());
        return login[0];
    }

    /** Opens MainActivity with the intent that started it. */
    public static MainActivity openMain(Intent intent) {
        // Robolectric's bindService answers without creating the service; create it as the system would on BIND_AUTO_CREATE
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // An explicit intent naming the service class; its component is what Robolectric matches
        // later bindService calls against.
        Intent player = new Intent(app, com.app.service.PlayerSeivice.class);
        // Registers a binder from a really created service instance, so MainActivity's binding
        // connects to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(player, player.getComponent(),
                Robolectric.buildService(com.app.service.PlayerSeivice.class, player).create().get().onBind(player));
        // setup drives the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the work those lifecycle calls posted before handing the activity back.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The texts a person sees in a view tree. */
    public static java.util.List<String> texts(android.view.View view) {
        // Collects the texts depth-first: a parent's own text comes before its children's, and
        // children come in child order.
        java.util.List<String> out = new java.util.ArrayList<>();
        // Null, INVISIBLE or GONE views give an empty list and their children are skipped. Only
        // the given view and its descendants are checked, not its ancestors.
        if (view == null || view.getVisibility() != android.view.View.VISIBLE) return out;
        // Text views with empty text are left out.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** J2: the guide's four pages, stepped through with "next", end on ThirdAuthActivity. */
    @Test
    public void j02_guidePagesLeadToAuth() {
        // The guide is started without intent extras, so its flow does not depend on earlier
        // screens.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tips dialog must be up before the pages are used; it is found by its fragment tag.
        DialogFragment tips = (DialogFragment) guide.getSupportFragmentManager().findFragmentByTag("GuideTipsDialog");
        assertNotNull(tips);
        // Taps the dialog's ivVolume view, then idles so the click's posted work runs.
        tips.getDialog().findViewById(R.id.ivVolume).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pager = guide.findViewById(R.id.viewPager);
        // The expected title of each of the four pages, in pager order.
        String[] titles = {"聊天室扩列", "速配私聊", "真人闹钟", "互动聊天"};
        for (int i = 0; i < titles.length; i++) {
            // Each "next" press must advance the pager by exactly one page.
            assertEquals(i, pager.getCurrentItem());
            // The pager can keep neighbouring pages attached, so the current one is the
            // GuideFragment attached to the pager whose user-visible hint is set.
            androidx.fragment.app.Fragment page = guide.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof com.ixbevan.app.oledu.fragment.GuideFragment && f.getView() != null
                            && f.getView().getParent() == pager && f.getUserVisibleHint()).findFirst().orElse(null);
            assertNotNull(page);
            assertEquals(titles[i], ((android.widget.TextView) page.getView().findViewById(R.id.ivTitle)).getText().toString());
            // On the last page, "next" leaves the guide instead of paging.
            guide.findViewById(R.id.tvNextStep).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(com.ixbevan.app.oledu.activity.ThirdAuthActivity.class.getName(), next.getComponent().getClassName());
        // The guide must finish itself after starting the auth screen.
        assertTrue(guide.isFinishing());
        // Builds ThirdAuthActivity from that intent; this part passes as long as its setup throws
        // nothing.
        Robolectric.buildActivity(com.ixbevan.app.oledu.activity.ThirdAuthActivity.class, next).setup();
    }
}
