package com.ixbevan.app.oledu;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Method;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host phone's setup before each test: like a phone out of the box, it has a default ringtone
 * (a 30 s sound the media player can play), which Robolectric's empty device lacks. After each test its windows
 * close, as the phone's would, so that a late answer of the test's background work lays out no window of it in the
 * next test's setup.
 */
public class HostTestLifecycle extends DefaultTestLifecycle {

    @Override
    public void beforeTest(Method method) {
        super.beforeTest(method);
        Context context = RuntimeEnvironment.getApplication();
        Uri tone = Uri.parse("content://media/internal/audio/media/1");
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, tone);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, tone), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Uri byDefault = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE); // the same sound by its settings name
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, byDefault), new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    @Override
    public void afterTest(Method method) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View view : windows.getWindowViews()) {
            windows.removeView(view, true);
        }
        super.afterTest(method);
    }
}
