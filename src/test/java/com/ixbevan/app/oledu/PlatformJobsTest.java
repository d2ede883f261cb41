package com.ixbevan.app.oledu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.app.crash.DefaultErrorActivity;
import com.ixbevan.app.oledu.activity.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandInServerRunner.class)
public class PlatformJobsTest {

    static boolean await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Logs in through the app's one-click mobile login (as StartJobsTest does). */
    static com.app.model.protocol.UserDetailP logIn() {
        final com.app.model.protocol.UserDetailP[] login = new com.app.model.protocol.UserDetailP[1];
        com.app.controller.ControllerFacade.getFansController().autoLoginByMobile("token-13800000001",
                new com.app.controller.DataCallback<com.app.model.protocol.UserDetailP>() {
                    @Override
                    public void dataCallback(com.app.model.protocol.UserDetailP obj) {
                        login[0] = obj;
                    }
                });
        assertTrue(await(() -> login[0] != null));
        assertTrue(login[0].isErrorNone());
        return login[0];
    }

    /** The text of the last toast (the app's toasts are custom views). */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    /** Runs the code with the process's end (System.exit) turned into an exception, as the test can't lose its JVM. */
    static void withoutExit(Runnable code) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            code.run();
        } catch (SecurityException ended) {
            // the process would end here
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** J9: an uncaught exception opens the crash screen; its restart button starts the app's launcher screen again. */
    @Test
    public void j09_crashShowsErrorScreenThatRestarts() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the system creates the manifest's content providers at process start
        Robolectric.setupContentProvider(com.app.crash.CaocInitProvider.class, "com.ixbevan.app.oledu.caocinitprovider");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        withoutExit(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom in test")));
        Intent crash = shadowOf(app).getNextStartedActivity();
        assertNotNull(crash);
        assertEquals(DefaultErrorActivity.class.getName(), crash.getComponent().getClassName());

        Activity error = Robolectric.buildActivity(DefaultErrorActivity.class, crash).setup().get();
        Button restart = error.findViewById(com.app.core.R.id.customactivityoncrash_error_activity_restart_button);
        assertEquals("重新启动应用", restart.getText().toString());
        withoutExit(restart::performClick);
        assertTrue(error.isFinishing());
        Intent again = shadowOf(error).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(LauncherActivity.class.getName(), again.getComponent().getClassName());
    }

    /** J11: the app://devices/upload_log link uploads the RTC log files and tells the server's answer. */
    @Test
    public void j11_uploadLogLinkSendsLogFiles() throws Exception {
        logIn();
        File log = new File(com.app.util.FileUtils.getLogDir(), "agora-rtc.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("rtc log line\n".getBytes("UTF-8"));
        }
        Activity settings = Robolectric.buildActivity(com.app.yuewangame.SettingActivity.class).setup().get();
        com.app.controller.ControllerFacade.getAccountController().openUrl("app://devices/upload_log");
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && "上报成功".equals(toast())));
    }

    /** J6: after a cold start the app's service runs; a push the push SDK hands to EduPushService shows in the notification bar, and its tap opens its link. */
    @Test
    public void j06_pushShowsNotificationAndTapOpensItsLink() {
        logIn();
        MainApplication.startCount = 0; // a cold start: a new process, no screen started yet
        android.app.Application app = RuntimeEnvironment.getApplication();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Activity main = StartJobsTest.openMain(StartJobsTest.agreeAndAllow(launcher));
        // the system runs the app's background service with the intent the app started it with
        Intent start = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (MainService.class.getName().equals(i.getComponent().getClassName())) start = i;
        }
        assertNotNull(start);
        Robolectric.buildService(MainService.class, start).create().startCommand(0, 1);
        String payload = "{\"id\":\"77\",\"created_at\":1700000077,\"push_type\":\"transmission\","
                + "\"title\":\"排行榜更新\",\"body\":\"你上榜了\",\"client_url\":\"app://users/rank\"}";
        EduPushService push = Robolectric.buildService(EduPushService.class).create().get();
        push.onReceiveMessageData(app, new com.igexin.sdk.message.GTTransmitMessage(payload.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();

        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("排行榜更新", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("你上榜了", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // a second push shows beside the first rather than in its place
        push.onReceiveMessageData(app, new com.igexin.sdk.message.GTTransmitMessage(payload.replace("77", "78").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        int pushes = 0;
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) if ("排行榜更新".equals(n.extras.getString(android.app.Notification.EXTRA_TITLE))) pushes++;
        assertEquals(2, pushes);
        // the tap: the system delivers the notification's broadcast to its receiver
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        new YWReceiver().onReceive(app, tap);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = null;
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && com.app.yuewangame.RankListActivity.class.getName().equals(i.getComponent().getClassName())) next = i;
        }
        assertNotNull(next);
    }

    /** J10: "check update" in the settings finds the newer release, and "update now" downloads its package and opens the installer. */
    @Test
    public void j10_checkUpdateDownloadsAndInstallsNewVersion() throws Exception {
        logIn();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Activity settings = Robolectric.buildActivity(com.app.yuewangame.SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_setting_check_update).performClick();
        // the system runs the app's service with each intent the app starts it with (the update check: type 3)
        Intent check = shadowOf(app).getNextStartedService();
        while (check != null && check.getIntExtra("type", -1) != 3) {
            check = shadowOf(app).getNextStartedService();
        }
        assertNotNull(check);
        org.robolectric.android.controller.ServiceController<MainService> service =
                Robolectric.buildService(MainService.class, check).create().startCommand(0, 1);
        assertTrue(await(() -> android.app.AlertDialog.class.isInstance(org.robolectric.shadows.ShadowDialog.getLatestDialog())
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.0.6"));

        // a phone with its shared storage mounted, where the package is saved
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // a longer file of the same name left there by an earlier download
        File old = new File(com.app.download.DownloadManager.getInstance().getConfig().getDownloadPath(), "oledu-1.0.6.apk");
        old.getParentFile().mkdirs();
        java.nio.file.Files.write(old.toPath(), new byte[400 * 1024]);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedService();
        assertNotNull(download);
        service.withIntent(download).startCommand(0, 2);
        Intent[] install = new Intent[1];
        assertTrue(await(() -> {
            if (install[0] == null) install[0] = shadowOf(app).getNextStartedActivity();
            return install[0] != null;
        }));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("oledu-1.0.6.apk", apk.getName());
        assertEquals(300 * 1024, apk.length());
    }

    /** A lesson of the player's list. */
    static com.app.model.protocol.bean.CourseWaresB lesson(String id) {
        com.app.model.protocol.bean.CourseWaresB b = new com.app.model.protocol.bean.CourseWaresB();
        b.setId(id);
        b.setAudio_url("http://127.0.0.1/audio/" + id + ".mp3");
        return b;
    }

    /** Clicks a button of the audio notification as shown in the status bar. */
    static void tapNotificationButton(android.app.Application app, int button) {
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(nm).getNotification(com.app.service.Notifier.NOTIFICATION_ID);
        assertNotNull(shown);
        android.view.View bar = shown.contentView.apply(app, new android.widget.FrameLayout(app));
        bar.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J7: the audio notification's buttons pause the lesson playing in the background and skip to the next one. */
    @Test
    public void j07_audioNotificationButtonsControlPlayback() {
        logIn();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(com.app.service.PlayerSeivice.class).create();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        com.app.service.AudioPlayManager player = com.app.service.AudioPlayManager.instance();
        player.play(new java.util.ArrayList<>(java.util.Arrays.asList(lesson("501"), lesson("502"))));
        assertTrue(await(player::isPlaying));

        tapNotificationButton(app, com.app.baseproduct.R.id.play);
        assertTrue(await(player::isPaused));
        tapNotificationButton(app, com.app.baseproduct.R.id.play);
        assertTrue(await(player::isPlaying));
        tapNotificationButton(app, com.app.baseproduct.R.id.next);
        assertTrue(await(() -> player.isPlaying() && "502".equals(player.getCurrentPlayInfo().getId())));
        // the list's last lesson played to its end: the player is no longer playing
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(await(() -> !player.isPlaying()));
    }

    /** J12: the Wi-Fi check (the 我的 tab's 设备检测) scans the phone's network (here the Wi-Fi is this machine, 127.0.0.1) and lists the devices, this phone first. */
    @Test
    public void j12_wifiCheckScansNetworkAndListsDevices() throws Exception {
        logIn();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // a phone on a Wi-Fi whose address is this machine's loopback, so the scan stays on this machine
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);

        Activity check = Robolectric.buildActivity(com.app.ui.CameraWifiCheckActivity.class, com.ixbevan.app.oledu.res.TitleBarJobsTest.mineMenu("设备检测")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("本机IP：127.0.0.1", ((TextView) check.findViewById(R.id.tv_user_ip)).getText().toString());
        assertEquals("开始检测", ((TextView) check.findViewById(R.id.tv_check)).getText().toString());
        check.findViewById(R.id.tv_check).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TextView result = check.findViewById(R.id.tv_check_result);
        assertEquals("当前状态：正在检测", result.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(await(() -> result.getText().toString().startsWith("当前状态：检测完成（")));

        check.findViewById(R.id.tv_check_all_device).performClick();
        Intent all = shadowOf(check).getNextStartedActivity();
        assertEquals(com.app.ui.DeviceScanActivity.class.getName(), all.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(com.app.ui.DeviceScanActivity.class, all).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.recycle_device_scan);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        android.view.View phone = rows.getChildAt(0);
        assertEquals("本机IP：127.0.0.1", ((TextView) phone.findViewById(R.id.device_ip)).getText().toString());
        assertTrue(((TextView) phone.findViewById(R.id.device_name)).getText().toString().startsWith("本机"));
    }
}
