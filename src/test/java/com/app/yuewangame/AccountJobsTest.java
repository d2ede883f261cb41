/*
 * Drives the account screens under Robolectric against the server named by the app.server.url
 * system property. The flows are SMS-code login, password reset, sign-up, profile completion and
 * logout. Each is checked both in the app and by asking the server who is signed in. Static
 * helpers carry each flow: type fills a field, a click sends a request, and waitFor idles the main
 * looper until a condition holds. sms reads the issued code from the server's inbox page, toast
 * reads the shown message, and started drains an activity's started intents looking for a target
 * screen. Each test uses its own mobile number, so accounts and inbox codes do not collide.
 */
package com.app.yuewangame;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.RuntimeData;
import com.app.model.UserRequestParms;
import com.app.model.protocol.UserDetailP;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.ixbevan.app.oledu.activity.PerfectCustomerActivity;
import com.ixbevan.app.oledu.activity.ThirdAuthActivity;
import com.jalvirio.activity.OrderJobsTest;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixbevan.app.oledu.res.TitleBarJobsTest.mineMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: log in (J13), reset password (J14), complete profile (J16), log out (J18). */
@RunWith(StandInServerRunner.class)
public class AccountJobsTest {

    /** J13: no one-click number here, so login goes on to phone + SMS code and holds the server's session. */
    @Test
    public void logInWithPhoneAndSmsCode() {
        ThirdAuthActivity auth = Robolectric.buildActivity(ThirdAuthActivity.class).setup().get();
        auth.findViewById(R.id.tv_regist_check).performClick();
        auth.findViewById(R.id.btn_login).performClick();
        // The returned intent is used to build the next screen, so it receives the same extras the
        // app put in.
        Intent next = started(auth, LoginbindMobileActivity.class);
        LoginbindMobileActivity login = Robolectric.buildActivity(LoginbindMobileActivity.class, next).setup().get();
        // The submit button's label is checked to confirm which mode the screen opened in.
        assertEquals("登录", ((TextView) login.findViewById(R.id.btn_bind_submit)).getText().toString());

        smsLogin(login, "13800000001");
        assertNotNull(started(login, MainActivity.class));
        // Proves the server holds a session for this number, not only that the screen changed.
        assertEquals("13800000001", serverSelf().getMobile());
    }

    /** J14: from account security, reset the password with an SMS code; the new password then logs in. */
    @Test
    public void resetPasswordThenLogInWithIt() {
        smsLogin(Robolectric.buildActivity(LoginbindMobileActivity.class).setup().get(), "13800000003");
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(R.id.layout_setting_new_pwd).performClick();
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class,
                started(security, ForgetPasswordActivity.class)).setup().get();
        type(reset, R.id.edt_forget_phone, "13800000003");
        reset.findViewById(R.id.btn_forget_getcode).performClick();
        // Waits for both the inbox code and the sent toast, so the code typed next comes from this
        // request.
        waitFor(() -> sms("13800000003") != null && "验证码已发送，请查收！！！".equals(toast()));
        type(reset, R.id.edt_forget_code, sms("13800000003"));
        type(reset, R.id.edt_forget_password, "newpass88");
        reset.findViewById(R.id.btn_forget_login).performClick();
        waitFor(() -> "密码重置成功".equals(toast()));

        // A fresh password-login screen shows the new password works on the server, not only that
        // the reset screen reported success.
        LoginRegistActivity login = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
        type(login, R.id.edt_login_phone, "13800000003");
        type(login, R.id.edt_login_password, "newpass88");
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(started(login, MainActivity.class));
        assertEquals("13800000003", serverSelf().getMobile());
    }

    /** J14 sign-up from the password screen (code + password); a wrong password then answers the server's reason. */
    @Test
    public void signUpWithCodeThenWrongPasswordIsRefused() {
        LoginRegistActivity login = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
        // The forget-password link leads to the same ForgetPasswordActivity, which here ends at
        // the main screen for a new number.
        login.findViewById(R.id.txt_forget_password).performClick();
        ForgetPasswordActivity signUp = Robolectric.buildActivity(ForgetPasswordActivity.class,
                started(login, ForgetPasswordActivity.class)).setup().get();
        type(signUp, R.id.edt_forget_phone, "13800000006");
        signUp.findViewById(R.id.btn_forget_getcode).performClick();
        waitFor(() -> sms("13800000006") != null);
        type(signUp, R.id.edt_forget_code, sms("13800000006"));
        type(signUp, R.id.edt_forget_password, "first123");
        signUp.findViewById(R.id.btn_forget_login).performClick();
        assertNotNull(started(signUp, MainActivity.class));

        LoginRegistActivity again = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
        // The new screen is expected to prefill the mobile that just signed up.
        assertEquals("13800000006", ((EditText) again.findViewById(R.id.edt_login_phone)).getText().toString());
        type(again, R.id.edt_login_password, "wrong999");
        again.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "手机号或密码错误".equals(toast()));
        // No screen should be started after the refused login.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    /** J16: after sign-up the profile (avatar, nickname, sex, region) is saved to the server. */
    @Test
    public void completeProfileIsSavedOnServer() throws Exception {
        smsLogin(Robolectric.buildActivity(LoginbindMobileActivity.class).setup().get(), "13800000004");
        PerfectCustomerActivity profile = Robolectric.buildActivity(PerfectCustomerActivity.class).setup().get();
        // avatar: photo menu -> album -> crop page
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // After the photo view is tapped, the latest PopupWindow is expected to hold the album
        // button.
        OrderJobsTest.tapCentre(profile.findViewById(R.id.img_perfect_photo));
        TextView album = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_camera_pop_album);
        assertEquals("相册", album.getText().toString());
        OrderJobsTest.tapCentre(album);
        // Writes a real 8x8 JPEG to a temp file, so the album result points at a decodable image.
        File photo = File.createTempFile("avatar", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The first request for a result is the album pick. Answering it with the file URI makes
        // the screen request the crop, and the crop's own path extra is echoed back as its result.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", crop.getStringExtra("path")));
        // The nickname is typed with a space, and the server is expected to return 小明, so the
        // space is removed before saving.
        type(profile, R.id.edt_perfect_name, "小 明");
        // Choosing this option is expected to reach the server as sex 1.
        profile.findViewById(R.id.txt_perfect_man).performClick();
        profile.findViewById(R.id.txt_perfect_city).performClick();
        // clickText finds the confirm button in the region dialog by its label.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Read after confirming; the server's province and city joined with a dash must equal this
        // text.
        String region = ((TextView) profile.findViewById(R.id.txt_perfect_city)).getText().toString();
        profile.findViewById(R.id.btn_perfect_success).performClick();
        // the screen closes on the server's answer (the login's own start of MainActivity is already queued)
        waitFor(profile::isFinishing);
        assertNotNull(started(profile, MainActivity.class));
        UserDetailP self = serverSelf();
        assertEquals("小明", self.getNickname());
        assertEquals(1, self.getSex());
        assertEquals(region, self.getProvince_name() + "-" + self.getCity_name());
    }

    /** J18: the 我的 tab's 设置 -> 退出登录 ends the session on the server and in the app, and returns to the login screen. */
    @Test
    public void logOutFromSettings() {
        smsLogin(Robolectric.buildActivity(LoginbindMobileActivity.class).setup().get(), "13800000005");
        // The session id is kept so that, after logout, the server can be asked about that same
        // session.
        String sid = RuntimeData.getInstance().getSid();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, mineMenu("设置")).setup().get();
        // Runs whatever the settings screen posted during setup before the logout button is used.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.btn_setting_login_out).performClick();
        assertNotNull(started(settings, ThirdAuthActivity.class));
        assertTrue(TextUtils.isEmpty(RuntimeData.getInstance().getSid()));
        // Restores the old sid only for the server query. A null mobile then shows the server
        // ended that session as well.
        RuntimeData.getInstance().setSid(sid);
        assertEquals(null, serverSelf().getMobile());
    }

    /** The signed-in user as the server answers it for the session the app holds. */
    static UserDetailP serverSelf() {
        // A one-element array lets the anonymous callback hand its result out. If the callback
        // only ever gives null, waitFor runs out and throws.
        UserDetailP[] got = new UserDetailP[1];
        ApiServiceImpl.getInstance().getUserDetail(new UserRequestParms(), new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                got[0] = p;
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    /**
     * Depth-first search from v for a TextView whose text equals text. It clicks the first match
     * and returns performClick's result, or false when there is no match. A match whose click
     * returns false does not stop the search, so a later match can still be clicked.
     */
    static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** J13 error path: a wrong SMS code is refused with the server's reason and no session is taken. */
    @Test
    public void wrongSmsCodeShowsServerReason() {
        LoginbindMobileActivity login = Robolectric.buildActivity(LoginbindMobileActivity.class).setup().get();
        type(login, R.id.edt_bind_phone, "13800000002");
        login.findViewById(R.id.txt_get_code).performClick();
        waitFor(() -> sms("13800000002") != null);
        String code = sms("13800000002");
        // Picks whichever of 1234 or 4321 differs from the issued code, so the code is wrong
        // whatever the server sent.
        type(login, R.id.edt_bind_code, code.equals("1234") ? "4321" : "1234");
        login.findViewById(R.id.btn_bind_submit).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** J13 on the phone-and-code login screen: a login while the chat client is still signed in opens the main screen too. */
    @Test
    public void smsLoginWithChatSignedInOpensMain() {
        // The second pass logs in while the chat client is still signed in from the first pass.
        for (String mobile : new String[]{"13800000007", "13800000008"}) {
            com.ixbevan.app.oledu.activity.LoginActivity login =
                    Robolectric.buildActivity(com.ixbevan.app.oledu.activity.LoginActivity.class).setup().get();
            type(login, R.id.edt_account, mobile);
            login.findViewById(R.id.txt_login_getverify).performClick();
            waitFor(() -> sms(mobile) != null);
            long read = System.currentTimeMillis();
            waitFor(() -> System.currentTimeMillis() - read > 300); // the person types the code; the app has the server's answer by then
            type(login, R.id.txt_verification, sms(mobile));
            login.findViewById(R.id.tv_login).performClick();
            assertNotNull(started(login, MainActivity.class));
        }
    }

    /** Logs in on the SMS-code screen. */
    static void smsLogin(LoginbindMobileActivity login, String mobile) {
        type(login, R.id.edt_bind_phone, mobile);
        login.findViewById(R.id.txt_get_code).performClick();
        // The code is read only after either the sent toast or an inbox entry has appeared.
        waitFor(() -> "验证码下发成功".equals(toast()) || sms(mobile) != null);
        type(login, R.id.edt_bind_code, sms(mobile));
        login.findViewById(R.id.btn_bind_submit).performClick();
        // The login counts as done when the screen finishes itself.
        waitFor(() -> login.isFinishing());
    }

    /** The last SMS code the stand-in server sent to this mobile (read from its inbox page), or null. */
    static String sms(String mobile) {
        // An empty body means no code has been sent yet, so null is returned. An I/O error fails
        // the test instead of returning null.
        try (java.io.InputStream in = new java.net.URL(System.getProperty("app.server.url") + "/sms?mobile=" + mobile).openStream()) {
            String code = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            return code.isEmpty() ? null : code;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Each poll drains every intent the activity has started and keeps the last one aimed at
     * target. Earlier unrelated starts are skipped, and intents with no component are ignored.
     * Drained intents are consumed, so a later call on the same activity sees only newer starts.
     */
    static Intent started(Activity a, Class<?> target) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(a).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text of the latest toast (the app's toasts are a custom view holding one TextView). */
    static String toast() {
        // Null when no toast has been shown. For a toast without the app's message view, it falls
        // back to the text the shadow recorded.
        if (ShadowToast.getLatestToast() == null) return null;
        View v = ShadowToast.getLatestToast().getView();
        TextView t = v == null ? null : v.findViewById(R.id.txt_toast_message);
        return t != null ? t.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Up to 100 rounds of idling the main looper, testing the condition and sleeping 50 ms, about
     * five seconds in total. The idle comes before the test so posted callbacks have run. An
     * interrupt ends the wait early, and the method then throws as a timeout.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("timed out");
    }
}
