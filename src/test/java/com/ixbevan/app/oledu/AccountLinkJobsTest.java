package com.ixbevan.app.oledu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.UserRequestParms;
import com.app.model.protocol.UserDetailP;
import com.app.yuewangame.AccountSecurityActivity;
import com.app.yuewangame.LoginbindMobileActivity;
import com.app.yuewangame.MultipleAccountLoginActivity;
import com.app.yuewangame.SettingActivity;
import com.ixbevan.app.oledu.activity.LauncherActivity;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.ixbevan.app.oledu.activity.ThirdAuthActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.ixbevan.app.oledu.PlatformJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and account: a link into a room (J3), several accounts on one phone (J15), bind a phone (J17). */
@RunWith(StandInServerRunner.class)
public class AccountLinkJobsTest {

    /** J3: a link with a room id, resolved through the manifest, opens the app, which enters that room. */
    @Test
    public void j03_linkWithRoomIdEntersThatRoom() throws Exception {
        String owner = field(post("/api/users/login", "mobile=13900000033&password=123456"), "sid");
        int roomId = Integer.parseInt(field(post("/api/rooms/create", "name=链接房&room_tag_ids=1&type=1&sid=" + owner), "id"));
        StartJobsTest.logIn();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.xCode + "://rooms?room_id=" + roomId))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> apps = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, apps.size());
        assertEquals(LauncherActivity.class.getName(), apps.get(0).activityInfo.name);
        link.setClassName(apps.get(0).activityInfo.packageName, apps.get(0).activityInfo.name);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
        Intent next = StartJobsTest.agreeAndAllow(launcher);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = StartJobsTest.openMain(next);
        // the room asks for the microphone, which the person allows
        org.robolectric.shadows.ShadowActivity.PermissionsRequest mic = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(mic.requestedPermissions);
        main.onRequestPermissionsResult(mic.requestCode, mic.requestedPermissions, new int[]{0});
        Intent room = started(main, com.app.chatRoom.ChatRoomActivity.class);
        assertEquals(roomId, ((UserForm) room.getSerializableExtra("param")).room_id);
    }

    /** J17: account security binds a phone: a wrong SMS code is refused with the reason, the right one keeps the phone. */
    @Test
    public void j17_bindPhoneChecksTheCodeAndKeepsThePhone() {
        StartJobsTest.logIn(); // one-click sign-in: an account with no phone
        View form = openBindPhone();
        type(form, R.id.edt_bind_phone, "13800000017");
        form.findViewById(R.id.txt_get_code).performClick();
        assertTrue(await(() -> sms("13800000017") != null));
        String code = sms("13800000017");
        type(form, R.id.edt_bind_code, code.equals("1234") ? "4321" : "1234");
        form.findViewById(R.id.btn_bind_submit).performClick();
        assertTrue(await(() -> "验证码错误".equals(toast())));
        assertTrue(android.text.TextUtils.isEmpty(serverSelf().getMobile()));

        type(form, R.id.edt_bind_code, code);
        form.findViewById(R.id.btn_bind_submit).performClick();
        assertTrue(await(() -> "绑定成功！".equals(toast())));
        assertEquals("13800000017", serverSelf().getMobile());
    }

    /** J17: a number corrected after a refused code: the new number is the one kept and shown as bound. */
    @Test
    public void j17_bindPhoneKeepsTheCorrectedNumber() {
        StartJobsTest.logIn();
        View form = openBindPhone();
        type(form, R.id.edt_bind_phone, "13800000027");
        form.findViewById(R.id.txt_get_code).performClick();
        assertTrue(await(() -> sms("13800000027") != null));
        type(form, R.id.edt_bind_code, "0000");
        form.findViewById(R.id.btn_bind_submit).performClick();
        assertTrue(await(() -> "验证码错误".equals(toast())));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61)); // the resend countdown ends
        type(form, R.id.edt_bind_phone, "13800000028");
        form.findViewById(R.id.txt_get_code).performClick();
        assertTrue(await(() -> sms("13800000028") != null));
        type(form, R.id.edt_bind_code, sms("13800000028"));
        form.findViewById(R.id.btn_bind_submit).performClick();
        assertTrue(await(() -> "绑定成功！".equals(toast())));
        assertEquals("13800000028", serverSelf().getMobile());
        assertEquals("138****0028", ((TextView) form.getRootView().findViewById(R.id.txt_bind_phone)).getText().toString());
    }

    /** J17 in J13's third-party path: the server's app://users/bind_mobile link binds a phone with its SMS code. */
    @Test
    public void j17_bindLinkAfterSignInKeepsThePhone() {
        StartJobsTest.logIn(); // signed in without a phone, as after a third-party sign-in
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.app.controller.ControllerFacade.getAccountController().openUrl("app://users/bind_mobile?src=wechat");
        LoginbindMobileActivity bind = Robolectric.buildActivity(LoginbindMobileActivity.class,
                started(main, LoginbindMobileActivity.class)).setup().get();
        assertEquals("绑定手机", ((TextView) bind.findViewById(R.id.btn_bind_submit)).getText().toString());
        ((EditText) bind.findViewById(R.id.edt_bind_phone)).setText("13800000018");
        bind.findViewById(R.id.txt_get_code).performClick();
        assertTrue(await(() -> sms("13800000018") != null));
        ((EditText) bind.findViewById(R.id.edt_bind_code)).setText(sms("13800000018"));
        bind.findViewById(R.id.btn_bind_submit).performClick();
        assertNotNull(started(bind, MainActivity.class));
        assertEquals("13800000018", serverSelf().getMobile());
    }

    /** J15: a phone bound to a second account logs in to a choice of both; the one picked is signed in. */
    @Test
    public void j15_phoneWithTwoAccountsPicksOne() {
        String phone = "13800000015";
        smsLogin(Robolectric.buildActivity(LoginbindMobileActivity.class).setup().get(), phone);
        UserDetailP first = serverSelf();
        StartJobsTest.logIn(); // a second account, signed in with one click, binds the same phone
        View form = openBindPhone();
        type(form, R.id.edt_bind_phone, phone);
        form.findViewById(R.id.txt_get_code).performClick();
        assertTrue(await(() -> sms(phone) != null));
        type(form, R.id.edt_bind_code, sms(phone));
        form.findViewById(R.id.btn_bind_submit).performClick();
        assertTrue(await(() -> "绑定成功！".equals(toast())));
        UserDetailP second = serverSelf();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.btn_setting_login_out).performClick();
        assertNotNull(started(settings, ThirdAuthActivity.class));

        LoginbindMobileActivity login = Robolectric.buildActivity(LoginbindMobileActivity.class).setup().get();
        smsLogin(login, phone);
        MultipleAccountLoginActivity pick = Robolectric.buildActivity(MultipleAccountLoginActivity.class,
                started(login, MultipleAccountLoginActivity.class)).setup().get();
        ListView accounts = pick.findViewById(R.id.listView);
        assertEquals(2, accounts.getAdapter().getCount());
        // the header over the list: the chosen account
        android.view.ViewGroup screen = (android.view.ViewGroup) accounts.getParent();
        TextView name = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == com.example.agoralib.R.id.txt_name) name = (TextView) screen.getChildAt(i);
        }
        assertEquals(first.getNickname(), name.getText().toString());
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            View row = accounts.getAdapter().getView(i, null, accounts);
            TextView rowName = row.findViewById(com.example.agoralib.R.id.txt_name);
            if (second.getNickname().equals(rowName.getText().toString())) row.performClick();
        }
        assertEquals(second.getNickname(), name.getText().toString());
        pick.findViewById(R.id.txt_go).performClick();
        assertNotNull(started(pick, MainActivity.class));
        assertEquals(second.getId(), serverSelf().getId());
    }

    /** From settings, account security, its bind-phone row and the prompt's "bind now": the bind form. */
    static View openBindPhone() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.layout_setting_account_security).performClick();
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class,
                started(settings, AccountSecurityActivity.class)).setup().get();
        assertEquals("未绑定", ((TextView) security.findViewById(R.id.txt_bind_phone)).getText().toString());
        security.findViewById(R.id.layout_setting_bind_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_event).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return security.getSupportFragmentManager().findFragmentByTag("BindPhoneFragment").getView();
    }

    /** Logs in on the SMS-code screen with the code the phone received. */
    static void smsLogin(LoginbindMobileActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.edt_bind_phone)).setText(mobile);
        login.findViewById(R.id.txt_get_code).performClick();
        assertTrue(await(() -> sms(mobile) != null));
        ((EditText) login.findViewById(R.id.edt_bind_code)).setText(sms(mobile));
        login.findViewById(R.id.btn_bind_submit).performClick();
        assertTrue(await(login::isFinishing));
    }

    /** The text of the latest toast (the app's toasts are a custom view holding one TextView), or null. */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** The signed-in user as the server answers it for the session the app holds. */
    static UserDetailP serverSelf() {
        UserDetailP[] got = new UserDetailP[1];
        ApiServiceImpl.getInstance().getUserDetail(new UserRequestParms(), new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                got[0] = p;
            }
        });
        assertTrue(await(() -> got[0] != null));
        return got[0];
    }

    /** The screen of this class the app started last, or fails. */
    static Intent started(Activity from, Class<?> target) {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        assertNotNull(target.getSimpleName(), found[0]);
        return found[0];
    }

    /** The last SMS code the stand-in sent to this mobile, as the phone shows it, or null. */
    static String sms(String mobile) {
        try (InputStream in = new URL(System.getProperty("app.server.url") + "/sms?mobile=" + mobile).openStream()) {
            String code = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return code.isEmpty() ? null : code;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** What another user's phone posts to the server (the form holds its session). */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.url") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String field(String json, String key) {
        return com.google.gson.JsonParser.parseString(json).getAsJsonObject().get(key).getAsString();
    }
}
